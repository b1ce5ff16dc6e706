package COM.nornevel;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A debugger started as a user starts it: its main class in a new JVM, in a folder of its own
 * that is also its home, typed commands on its standard input, its console read back. Started
 * with inThisJvm, the main class runs in the test's JVM instead, so that a test reaches its
 * windows.
 */
public class DebuggerSession {
    public static final String CLASSES = new File("target/classes").getAbsolutePath();
    public static final String DEBUGGEE = "COM.nornevel.debuggee.Counter";

    public final File dir;
    private Process process;
    private Thread session;
    private Writer in;
    private final StringBuffer out = new StringBuffer();
    private int mark = 0;

    public DebuggerSession(String mainClass, String... args) throws Exception {
        this(Files.createTempDirectory("sniffjdb").toFile(), mainClass, args);
    }

    public DebuggerSession(File dir, String mainClass, String... args) throws Exception {
        this.dir = dir;
        List<String> cmd = new ArrayList<>(Arrays.asList("java", "-Duser.home=" + dir,
            "-cp", System.getProperty("java.class.path"), mainClass));
        cmd.addAll(Arrays.asList(args));
        process = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
        // a test that fails leaves its debugger running: it ends with the tests
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroyForcibly));
        in = new OutputStreamWriter(process.getOutputStream());
        final InputStream stream = process.getInputStream();
        Thread reader = new Thread() {
            public void run() {
                byte[] buf = new byte[4096];
                try {
                    for (int n; (n = stream.read(buf)) > 0; ) {
                        out.append(new String(buf, 0, n));
                    }
                } catch (Exception e) {
                }
            }
        };
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * The debugger's main class started in dir as the README starts it, with -sniffdir and
     * -classpath, then args; returned at its first prompt.
     */
    public static DebuggerSession start(String mainClass, File dir, String... args) throws Exception {
        String[] all = new String[args.length + 4];
        all[0] = "-sniffdir";
        all[1] = ".";
        all[2] = "-classpath";
        all[3] = CLASSES;
        System.arraycopy(args, 0, all, 4, args.length);
        DebuggerSession s = new DebuggerSession(dir, mainClass, all);
        s.waitFor("(sniffjdb) ");
        return s;
    }

    private DebuggerSession(File dir) {
        this.dir = dir;
    }

    private static final InputStream STDIN = System.in;
    private static final PrintStream STDOUT = System.out;

    /** Runs mainClass.main in this JVM, with this session's folder as user.dir and user.home. */
    public static DebuggerSession inThisJvm(final String mainClass, final String... args) throws Exception {
        final DebuggerSession s = new DebuggerSession(Files.createTempDirectory("sniffjdb").toFile());
        System.setProperty("user.dir", s.dir.getPath());
        System.setProperty("user.home", s.dir.getPath());
        PipedOutputStream typed = new PipedOutputStream();
        System.setIn(new PipedInputStream(typed));
        s.in = new OutputStreamWriter(typed);
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int b) {
                s.out.append((char) b);
            }
        }, true));
        s.session = new Thread() {
            public void run() {
                try {
                    Class.forName(mainClass).getMethod("main", String[].class).invoke(null, (Object) args);
                } catch (Exception e) {
                    s.out.append(e.toString());
                }
            }
        };
        s.session.start();
        return s;
    }

    /** Types a command. */
    public void send(String line) throws Exception {
        in.write(line + "\n");
        in.flush();
    }

    /** Types a command and waits for the text it must print; returns what came since the last wait. */
    public String call(String line, String expected) throws Exception {
        send(line);
        return waitFor(expected);
    }

    /** Waits for a text not seen before; fails after 30 s with all that was printed. */
    public String waitFor(String expected) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            int at = out.indexOf(expected, mark);
            if (at >= 0) {
                String seen = out.substring(mark, at + expected.length());
                mark = at + expected.length();
                return seen;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no \"" + expected + "\" in:\n" + out.substring(mark));
    }

    /** Closes the input and waits for the debugger to end; returns the rest of its output. */
    public String close() throws Exception {
        in.close();
        boolean ended;
        if (process != null) {
            ended = process.waitFor(30, TimeUnit.SECONDS);
            if (!ended) {
                process.destroyForcibly();
            }
        } else {
            session.join(30000);
            ended = !session.isAlive();
            System.setIn(STDIN);
            System.setOut(STDOUT);
        }
        if (!ended) {
            throw new AssertionError("debugger did not end:\n" + out.substring(mark));
        }
        Thread.sleep(200);
        return out.substring(mark);
    }

    /**
     * Ends a debugger in this JVM that goes on past the end of its input: its next read of the
     * input fails, which ends its main.
     */
    public void abandon() throws Exception {
        System.setIn(new InputStream() {
            public int available() throws IOException {
                throw new IOException("session abandoned");
            }

            public int read() throws IOException {
                throw new IOException("session abandoned");
            }
        });
        session.join(30000);
        System.setIn(STDIN);
        System.setOut(STDOUT);
        if (session.isAlive()) {
            throw new AssertionError("debugger did not end:\n" + out.substring(mark));
        }
    }

    /** All that was printed so far. */
    public String output() {
        return out.toString();
    }
}

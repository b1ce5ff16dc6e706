package COM.nornevel;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A debugger started as a user starts it: its main class in a new JVM, in a folder of its own
 * that is also its home, typed commands on its standard input, its console read back.
 */
public class DebuggerSession {
    public static final String CLASSES = new File("target/classes").getAbsolutePath();
    public static final String DEBUGGEE = "COM.nornevel.debuggee.Counter";

    public final File dir;
    private final Process process;
    private final Writer in;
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
        if (!process.waitFor(30, java.util.concurrent.TimeUnit.SECONDS)) {
            process.destroyForcibly();
            throw new AssertionError("debugger did not end:\n" + out.substring(mark));
        }
        Thread.sleep(200);
        return out.substring(mark);
    }

    /** All that was printed so far. */
    public String output() {
        return out.toString();
    }
}

// Replacement of sun.tools.debug, written over JDI (com.sun.jdi): the main class of the debuggee
// VM. It waits until RemoteDebugger.run starts the debugged class; the debugger keeps its idle
// thread suspended in idle() and calls the methods below on it.
package sun.tools.debug;

public class WaitingMain {
    static boolean started;
    static boolean launched;    // set by the debugger that launched this VM

    public static void main(String[] argv) throws Exception {
        Thread idler = new Thread("debugger agent") {
            public void run() {
                while (true) {
                    idle();
                    if (launched && !started)    // its debugger has gone
                        System.exit(0);
                    try {
                        sleep(200);
                    } catch (InterruptedException e) {
                    }
                }
            }
        };
        idler.setDaemon(true);
        idler.start();
        synchronized (WaitingMain.class) {
            while (!started)
                WaitingMain.class.wait();
        }
    }

    static void idle() {
    }

    /** Loads and links a class without initializing it. */
    static Class load(String name) throws Exception {
        Class c = Class.forName(name, false, ClassLoader.getSystemClassLoader());
        c.getDeclaredMethods();
        return c;
    }

    /** Runs name.main(args) in a new thread of a new thread group, and returns the group. */
    static ThreadGroup start(String name, final String[] args) throws Exception {
        final java.lang.reflect.Method main = load(name).getMethod("main", String[].class);
        main.setAccessible(true);
        ThreadGroup group = new ThreadGroup(name);
        Thread t = new Thread(group, "main") {
            public void run() {
                try {
                    main.invoke(null, (Object) args);
                } catch (java.lang.reflect.InvocationTargetException e) {
                    getUncaughtExceptionHandler().uncaughtException(this, e.getCause());
                } catch (IllegalAccessException e) {
                }
            }
        };
        t.setDaemon(false);    // not the idle thread's
        t.start();
        synchronized (WaitingMain.class) {
            started = true;
            WaitingMain.class.notifyAll();
        }
        return group;
    }

    static Throwable death() {
        return new ThreadDeath();
    }

    static long totalMemory() {
        return Runtime.getRuntime().totalMemory();
    }

    static long freeMemory() {
        return Runtime.getRuntime().freeMemory();
    }
}

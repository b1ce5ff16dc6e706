package COM.nornevel.sniffjdijdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import COM.nornevel.DebuggerSession;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The debugger's windows, with the debugger running in the test's JVM.
 */
public class SniffJdbWindowsTest {
    DebuggerSession s;

    /** Starts the debugger and runs the debuggee to a breakpoint at the line. */
    void stopAt(int line) throws Exception {
        s = DebuggerSession.inThisJvm("COM.nornevel.sniffjdijdb.SniffJdb",
            "-sniffdir", ".", "-classpath", DebuggerSession.CLASSES);
        s.waitFor("(sniffjdb) ");
        s.call("stop at " + DebuggerSession.DEBUGGEE + ":" + line, "line " + line + ".");
        s.call("run " + DebuggerSession.DEBUGGEE, "Counter.java:" + line + " reached.");
    }

    @After
    public void quit() throws Exception {
        s.send("quit");
        s.close();
    }

    static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Waits until the windows of the type number n. */
    static <T extends Window> List<T> windows(Class<T> type, int n) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            if (windows(type).size() == n) {
                break;
            }
        }
        assertEquals(n, windows(type).size());
        return windows(type);
    }

    static <T extends Window> List<T> windows(Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Window w : Window.getWindows()) {
            if (type.isInstance(w) && w.isDisplayable()) {
                found.add(type.cast(w));
            }
        }
        return found;
    }

    /** The button or menu item with the text, menus included. */
    static AbstractButton button(Container c, String text) {
        Component[] children = (c instanceof JMenu) ? ((JMenu) c).getMenuComponents() : c.getComponents();
        for (Component k : children) {
            if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())) {
                return (AbstractButton) k;
            }
            if (k instanceof Container) {
                AbstractButton b = button((Container) k, text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    static void click(Container c, String text) throws Exception {
        final AbstractButton b = button(c, text);
        onEdt(new Runnable() { public void run() { b.doClick(); } });
    }

    static int row(JList list, String text) {
        for (int i = 0; i < list.getModel().getSize(); i++) {
            if (list.getModel().getElementAt(i).toString().startsWith(text)) {
                return i;
            }
        }
        throw new AssertionError("no row " + text + " in " + rows(list));
    }

    static String rows(JList list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getModel().getSize(); i++) {
            b.append(list.getModel().getElementAt(i)).append("\n");
        }
        return b.toString();
    }

    static void select(final JList list, final String text) throws Exception {
        onEdt(new Runnable() { public void run() { list.setSelectedIndex(row(list, text)); } });
    }

    static void doubleClick(final Component c) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_MASK, 5, 5, 2, false));
            }
        });
    }

    @Test
    public void threadsViewCascadesFromGroupToVariables() throws Exception {
        stopAt(24);
        final ThreadsView tv = windows(ThreadsView.class).get(0);
        select(tv.tvThreadgroups, "main ");
        assertTrue(rows(tv.tvThreads), rows(tv.tvThreads).contains("main At Breakpoint"));
        select(tv.tvThreads, "main ");
        assertTrue(rows(tv.tvStack), rows(tv.tvStack).startsWith("main(COM.nornevel.debuggee.Counter) (PC: "));
        assertTrue(rows(tv.tvVariables), rows(tv.tvVariables).contains("int sum"));

        // the buttons refresh their lists
        onEdt(new Runnable() { public void run() { tv.tvVariables.setListData(new Object[0]); } });
        click(tv, "Local variables");
        assertTrue(rows(tv.tvVariables), rows(tv.tvVariables).contains("int sum"));

        // a double-click on a frame shows its source position
        onEdt(new Runnable() { public void run() { tv.tvStack.setSelectedIndex(0); } });
        doubleClick(tv.tvStack);
        s.waitFor("Counter.java:24:xxx");

        // the chosen thread becomes the active one, at its top frame, in its group
        Global.fgActThreadFrameIdx = 1;
        Global.actThreadGroup = null;
        click(tv, "Set active thread");
        assertEquals(0, Global.fgActThreadFrameIdx);
        assertEquals("main", Global.actThreadGroup.name());

        // a frozen view stays as it is: vt opens another one
        tv.check.setSelected(true);
        s.send("vt");
        windows(ThreadsView.class, 2);
    }

    @Test
    public void aboutBoxOpensFromTheMenuAndCloses() throws Exception {
        stopAt(24);
        click(windows(ThreadsView.class).get(0), "About SNiFF+ Jdb...");
        final JdbAboutBox about = windows(JdbAboutBox.class, 1).get(0);
        onEdt(new Runnable() {
            public void run() { about.dispatchEvent(new WindowEvent(about, WindowEvent.WINDOW_CLOSING)); }
        });
        assertFalse(about.isDisplayable());
    }

    @Test
    public void printShowsTheVariableAndAnEditReachesTheDebuggee() throws Exception {
        stopAt(23);
        s.send("print counter");
        final VarDumpFrame f = windows(VarDumpFrame.class, 1).get(0);
        assertEquals("Variable Viewer (counter)", f.getTitle());
        final JTree tree = f.tree;
        click(f.getJMenuBar(), "Expand one level");
        onEdt(new Runnable() {
            public void run() {
                for (int i = 0; i < tree.getRowCount(); i++) {
                    if (tree.getPathForRow(i).getLastPathComponent().toString().contains("total")) {
                        tree.setSelectionRow(i);
                    }
                }
            }
        });
        click(f.getJMenuBar(), "Edit");
        assertTrue(f.editField.isEditable());
        assertEquals("0", f.editField.getText());
        onEdt(new Runnable() {
            public void run() {
                f.editField.setText("40");
                f.editField.postActionEvent();
            }
        });
        s.call("clear at " + DebuggerSession.DEBUGGEE + ":23", "Deleted breakpoint");
        s.call("cont", "counter 1: total 41");
    }
}

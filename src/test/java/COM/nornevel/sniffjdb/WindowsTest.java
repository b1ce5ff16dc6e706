package COM.nornevel.sniffjdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import COM.nornevel.DebuggerSession;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The windows of the old-API debugger under Xvfb: the debugger runs in this VM, started by its
 * main with typed commands, so that its windows can be worked as a user works them.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WindowsTest {
    static final StringBuffer out = new StringBuffer();
    static PipedOutputStream typed;
    static int mark = 0;

    @BeforeClass
    public static void startAtABreakpoint() throws Exception {
        System.setProperty("user.home", Files.createTempDirectory("sniffjdb").toString());
        typed = new PipedOutputStream();
        System.setIn(new PipedInputStream(typed));
        final PrintStream console = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int b) {
                out.append((char) b);
                console.write(b);
            }
        }, true));
        Thread debugger = new Thread() {
            public void run() {
                try {
                    SniffJdb.main(new String[] { "-sniffdir", new File("").getAbsolutePath(), "-classpath",
                        DebuggerSession.CLASSES, DebuggerSession.DEBUGGEE });
                } catch (Exception e) {
                }
            }
        };
        debugger.setDaemon(true);
        debugger.start();
        waitFor("Counter)0x");
        type("stop at " + DebuggerSession.DEBUGGEE + ":24");
        type("run");
        waitFor("Counter.java:24:");
    }

    static void type(String line) throws Exception {
        typed.write((line + "\n").getBytes());
        typed.flush();
    }

    static String waitFor(String text) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            int at = out.indexOf(text, mark);
            if (at >= 0) {
                String seen = out.substring(mark, at + text.length());
                mark = at + text.length();
                return seen;
            }
        }
        throw new AssertionError("no \"" + text + "\" in:\n" + out.substring(mark));
    }

    static Object await(java.util.concurrent.Callable<Object> c) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            Object o = c.call();
            if (o != null)
                return o;
        }
        throw new AssertionError("window not shown");
    }

    /** The button or menu item of this text in a window, menus included. */
    static AbstractButton find(Container c, String text) {
        Component[] cs = c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents();
        for (Component k : cs) {
            if (k instanceof AbstractButton && !(k instanceof JMenu) && text.equals(((AbstractButton) k).getText()))
                return (AbstractButton) k;
            if (k instanceof Container && find((Container) k, text) != null)
                return find((Container) k, text);
        }
        return null;
    }

    static void doubleClick(JList list) {
        MouseEvent e = new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_DOWN_MASK, 5, 5, 2, false,
            MouseEvent.BUTTON1);
        list.getMouseListeners()[list.getMouseListeners().length - 1].mouseClicked(e);
    }

    static int indexOf(JList list, String prefix) {
        for (int i = 0; i < list.getModel().getSize(); i++) {
            if (list.getModel().getElementAt(i).toString().startsWith(prefix))
                return i;
        }
        return -1;
    }

    @Test
    public void aVarDumpFrameShowsAValueEditsItAndKeepsItsHistory() throws Exception {
        type("print counter");
        VarDumpFrame f = (VarDumpFrame) await(() -> VarDumpFrame.dfList == null ? null : VarDumpFrame.dfList.elementAt(0));
        assertTrue(f.isShowing());
        DumpNode counter = (DumpNode) f.tree.baseNode.getChildAt(0);
        assertTrue(counter.toString().startsWith("COM.nornevel.debuggee.Counter counter = (COM.nornevel.debuggee.Counter)0x"));
        f.tree.expandRow(1);
        DumpNode total = (DumpNode) counter.getChildAt(1);
        assertEquals("int total = 1", total.toString());
        f.tree.setSelectionPath(new TreePath(total.getPath()));
        find(f.getJMenuBar(), "Edit").doClick();
        assertTrue(f.editField.isEditable());
        f.editField.setText("100");
        f.editField.postActionEvent();
        assertEquals("int total = 100", total.toString());

        find(f.getJMenuBar(), "Show typed names on/off").doClick();
        assertTrue(f.history.size() > 1 && find(f.getJMenuBar(), "1 counter") != null);
        find(f.getJMenuBar(), "Dump content").doClick();
        assertTrue(waitFor("End of dumping VariableView.").contains("Begin of dumping VariableView:"));
        find(f.getJMenuBar(), "Duplicate Tool").doClick();
        assertEquals(2, VarDumpFrame.dfList.size());
        VarDumpFrame copy = (VarDumpFrame) VarDumpFrame.dfList.elementAt(1);
        int h = copy.history.size();
        find(f.getJMenuBar(), "1 counter").doClick();    // shown in the unfrozen copy
        assertTrue(copy.history.size() > h);
        h = copy.history.size();

        f.tree.setSelectionPath(new TreePath(((DumpNode) f.tree.baseNode.getChildAt(0)).getPath()));
        MouseEvent shiftClick = new MouseEvent(f.tree, MouseEvent.MOUSE_CLICKED, 0,
            InputEvent.SHIFT_DOWN_MASK | InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1);
        f.tree.getMouseListeners()[f.tree.getMouseListeners().length - 1].mouseClicked(shiftClick);
        assertTrue(copy.history.size() > h);
        find(f.getJMenuBar(), "Close Tool").doClick();
        await(() -> f.isDisplayable() ? null : f);
        assertEquals(1, VarDumpFrame.dfList.size());

        type("cont");
        waitFor("Counter.java:24:");
        type("locals");
        waitFor("sum= 102");    // total was 100 in the debuggee
        waitFor("(sniffjdb) main 0: ");
    }

    @Test
    public void bThreadsViewListsThreadsWorksItsMenusAndShowsTheAboutBox() throws Exception {
        type("vt");
        ThreadsView v = (ThreadsView) await(() -> ThreadsView.tvList == null
            || !((ThreadsView) ThreadsView.tvList.elementAt(0)).isShowing() ? null : ThreadsView.tvList.elementAt(0));
        assertEquals(0, indexOf(v.tvThreadgroups, "system "));
        v.tvThreadgroups.setSelectedIndex(indexOf(v.tvThreadgroups, DebuggerSession.DEBUGGEE + " "));
        assertEquals("main at breakpoint", v.tvThreads.getModel().getElementAt(0).toString());
        v.tvThreads.setSelectedIndex(0);
        assertTrue(v.tvStack.getModel().getElementAt(0).toString().startsWith("main((COM.nornevel.debuggee.Counter)0x"));
        assertTrue(v.tvStack.getModel().getElementAt(0).toString().endsWith(" / Line: 24)"));
        v.tvStack.setSelectedIndex(0);
        assertTrue(indexOf(v.tvVariables, "int sum") >= 0);
        doubleClick(v.tvThreads);
        waitFor("Counter.java:24:");
        doubleClick(v.tvStack);
        waitFor("Counter.java:24:");

        find(v.getContentPane(), "Threadgroups").doClick();
        find(v.getContentPane(), "Threads").doClick();
        find(v.getContentPane(), "Stackframes").doClick();
        find(v.getContentPane(), "Local/Method-variables").doClick();
        find(v.getContentPane(), "Update").doClick();
        find(v.getContentPane(), "Auto-Update (fast)").doClick();
        assertTrue(v.updateThread.isAlive());
        find(v.getContentPane(), "Auto-Update off").doClick();
        find(v.getContentPane(), "Show source").doClick();
        waitFor("Counter.java:24:");

        v.tvVariables.setSelectedIndex(indexOf(v.tvVariables, "int i"));
        doubleClick(v.tvVariables);
        await(() -> VarDumpFrame.dfList != null && "i".equals(((Frame) VarDumpFrame.dfList.lastElement()).getTitle()) ? v : null);

        find(v.getContentPane(), "Suspend thread").doClick();
        assertEquals("main at breakpoint", v.tvThreads.getModel().getElementAt(0).toString());

        v.check.setSelected(true);    // Frozen: vt opens another window
        type("vt");
        await(() -> ThreadsView.tvList.size() == 2 && ((ThreadsView) ThreadsView.tvList.elementAt(1)).isShowing() ? v : null);
        ThreadsView w = (ThreadsView) ThreadsView.tvList.elementAt(1);
        find(w.getContentPane(), "Close Tool").doClick();
        await(() -> w.isDisplayable() ? null : w);

        find(v.getContentPane(), "About SNiFF+ Jdb...").doClick();
        Frame about = null;
        for (Frame k : Frame.getFrames()) {
            if (k instanceof JdbAboutBox && k.isShowing())
                about = k;
        }
        Button ok = (Button) ((JdbAboutBox) about).getContentPane().getComponent(1);
        ok.dispatchEvent(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, ok.getLabel()));
        assertFalse(about.isDisplayable());

        find(v.getContentPane(), "Resume thread").doClick();
        waitFor(": total ");
        waitFor("Counter.java:24:");
        v.tvThreadgroups.setSelectedIndex(indexOf(v.tvThreadgroups, DebuggerSession.DEBUGGEE + " "));
        find(v.getContentPane(), "Stop threadgroup(s)").doClick();
        waitFor("program exited");
    }
}

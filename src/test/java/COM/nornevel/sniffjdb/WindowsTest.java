package COM.nornevel.sniffjdb;

import static COM.nornevel.Windows.await;
import static COM.nornevel.Windows.button;
import static COM.nornevel.Windows.doubleClick;
import static COM.nornevel.Windows.row;
import static COM.nornevel.Windows.windows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import COM.nornevel.DebuggerSession;

import java.awt.Button;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.tree.TreePath;

import org.junit.AfterClass;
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
    /**
     * Started once in startAtABreakpoint and abandoned in end; every test sends its commands
     * through it.
     */
    static DebuggerSession s;

    @BeforeClass
    public static void startAtABreakpoint() throws Exception {
        // The empty File resolves to the working directory, which becomes the sniff directory; the
        // debuggee class is passed as the program to run.
        s = DebuggerSession.inThisJvm("COM.nornevel.sniffjdb.SniffJdb", "-sniffdir", new File("").getAbsolutePath(),
            "-classpath", DebuggerSession.CLASSES, DebuggerSession.DEBUGGEE);
        // Commands are sent only after this text appears, the same text the third test waits for
        // when the next debuggee VM comes up.
        s.waitFor("Counter)0x");
        s.send("stop at " + DebuggerSession.DEBUGGEE + ":24");
        s.send("run");
        s.waitFor("Counter.java:24:");
    }

    @AfterClass
    public static void end() throws Exception {
        s.abandon();
    }

    @Test
    public void aVarDumpFrameShowsAValueEditsItAndKeepsItsHistory() throws Exception {
        s.send("print counter");
        // dfList stays null until the first viewer exists, so the supplier returns null until
        // then.
        VarDumpFrame f = (VarDumpFrame) await(() -> VarDumpFrame.dfList == null ? null : VarDumpFrame.dfList.elementAt(0));
        assertTrue(f.isShowing());
        // The base node's first child is the printed variable; on screen it is row 1, and
        // expanding that row shows its fields, where child 1 is total.
        DumpNode counter = (DumpNode) f.tree.baseNode.getChildAt(0);
        assertTrue(counter.toString().startsWith("COM.nornevel.debuggee.Counter counter = (COM.nornevel.debuggee.Counter)0x"));
        f.tree.expandRow(1);
        DumpNode total = (DumpNode) counter.getChildAt(1);
        assertEquals("int total = 1", total.toString());
        f.tree.setSelectionPath(new TreePath(total.getPath()));
        button(f.getJMenuBar(), "Edit").doClick();
        assertTrue(f.editField.isEditable());
        f.editField.setText("100");
        // Posting the action commits the edit as Enter would; the new value reaches the debuggee,
        // which the locals check at the end of this test proves.
        f.editField.postActionEvent();
        assertEquals("int total = 100", total.toString());

        button(f.getJMenuBar(), "Show typed names on/off").doClick();
        // Toggling typed names records another history entry, and the history menu gains an item
        // "1 counter".
        assertTrue(f.history.size() > 1 && button(f.getJMenuBar(), "1 counter") != null);
        button(f.getJMenuBar(), "Dump content").doClick();
        // The dump goes to the debugger's output between a begin and an end marker; waitFor
        // returns the output up to the end marker, so both must be in it.
        assertTrue(s.waitFor("End of dumping VariableView.").contains("Begin of dumping VariableView:"));
        button(f.getJMenuBar(), "Duplicate Tool").doClick();
        assertEquals(2, VarDumpFrame.dfList.size());
        VarDumpFrame copy = (VarDumpFrame) VarDumpFrame.dfList.elementAt(1);
        int h = copy.history.size();
        button(f.getJMenuBar(), "1 counter").doClick();    // shown in the unfrozen copy
        assertTrue(copy.history.size() > h);
        h = copy.history.size();

        f.tree.setSelectionPath(new TreePath(((DumpNode) f.tree.baseNode.getChildAt(0)).getPath()));
        MouseEvent shiftClick = new MouseEvent(f.tree, MouseEvent.MOUSE_CLICKED, 0,
            InputEvent.SHIFT_DOWN_MASK | InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1);
        // The click goes straight to the tree's last mouse listener, not through the event queue;
        // with the variable row selected, a shift-click shows it in the unfrozen copy.
        f.tree.getMouseListeners()[f.tree.getMouseListeners().length - 1].mouseClicked(shiftClick);
        assertTrue(copy.history.size() > h);
        button(f.getJMenuBar(), "Close Tool").doClick();
        // Closing is done once the frame is no longer displayable; the copy stays in dfList and is
        // frozen again by the third test.
        await(() -> f.isDisplayable() ? null : f);
        assertEquals(1, VarDumpFrame.dfList.size());

        s.send("cont");
        s.waitFor("Counter.java:24:");
        s.send("locals");
        s.waitFor("sum= 102");    // total was 100 in the debuggee
        // Waiting for the prompt keeps this stop's prompt out of the next test's output.
        s.waitFor("(sniffjdb) main 0: ");
    }

    @Test
    public void bThreadsViewListsThreadsWorksItsMenusAndShowsTheAboutBox() throws Exception {
        s.send("vt");
        // Waits until the view exists and is showing, since vt opens it asynchronously.
        ThreadsView v = (ThreadsView) await(() -> ThreadsView.tvList == null
            || !((ThreadsView) ThreadsView.tvList.elementAt(0)).isShowing() ? null : ThreadsView.tvList.elementAt(0));
        assertEquals(0, row(v.tvThreadgroups, "system "));
        v.tvThreadgroups.setSelectedIndex(row(v.tvThreadgroups, DebuggerSession.DEBUGGEE + " "));
        assertEquals("main at breakpoint", v.tvThreads.getModel().getElementAt(0).toString());
        v.tvThreads.setSelectedIndex(0);
        assertTrue(v.tvStack.getModel().getElementAt(0).toString().startsWith("main((COM.nornevel.debuggee.Counter)0x"));
        assertTrue(v.tvStack.getModel().getElementAt(0).toString().endsWith(" / Line: 24)"));
        v.tvStack.setSelectedIndex(0);
        // A negative row index means no such row, so this asserts that sum is listed.
        assertTrue(row(v.tvVariables, "int sum") >= 0);
        // A double-click on a thread and on a stack frame each shows the source position again,
        // printed as Counter.java:24.
        doubleClick(v.tvThreads);
        s.waitFor("Counter.java:24:");
        doubleClick(v.tvStack);
        s.waitFor("Counter.java:24:");

        button(v.getContentPane(), "Threadgroups").doClick();
        button(v.getContentPane(), "Threads").doClick();
        button(v.getContentPane(), "Stackframes").doClick();
        button(v.getContentPane(), "Local/Method-variables").doClick();
        button(v.getContentPane(), "Update").doClick();
        button(v.getContentPane(), "Auto-Update (fast)").doClick();
        // The fast auto-update runs on updateThread; it is switched off at once, so that it does
        // not refresh the lists during the later steps.
        assertTrue(v.updateThread.isAlive());
        button(v.getContentPane(), "Auto-Update off").doClick();
        button(v.getContentPane(), "Show source").doClick();
        s.waitFor("Counter.java:24:");

        v.tvVariables.setSelectedIndex(row(v.tvVariables, "int i"));
        doubleClick(v.tvVariables);
        // A double-click on a variable opens a viewer titled with the variable's name.
        await(() -> VarDumpFrame.dfList != null && "i".equals(((Frame) VarDumpFrame.dfList.lastElement()).getTitle()) ? v : null);

        button(v.getContentPane(), "Suspend thread").doClick();
        assertEquals("main at breakpoint", v.tvThreads.getModel().getElementAt(0).toString());

        v.check.setSelected(true);    // Frozen: vt opens another window
        s.send("vt");
        await(() -> ThreadsView.tvList.size() == 2 && ((ThreadsView) ThreadsView.tvList.elementAt(1)).isShowing() ? v : null);
        ThreadsView w = (ThreadsView) ThreadsView.tvList.elementAt(1);
        button(w.getContentPane(), "Close Tool").doClick();
        await(() -> w.isDisplayable() ? null : w);

        button(v.getContentPane(), "About SNiFF+ Jdb...").doClick();
        JdbAboutBox about = windows(JdbAboutBox.class, 1).get(0);
        // Component 1 of the about box is its OK button, and the action event is dispatched to it
        // directly.
        Button ok = (Button) about.getContentPane().getComponent(1);
        ok.dispatchEvent(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, ok.getLabel()));
        assertFalse(about.isDisplayable());

        button(v.getContentPane(), "Resume thread").doClick();
        // Resuming lets the debuggee print a total and reach the breakpoint again.
        s.waitFor(": total ");
        s.waitFor("Counter.java:24:");
        v.tvThreadgroups.setSelectedIndex(row(v.tvThreadgroups, DebuggerSession.DEBUGGEE + " "));
        // The debuggee's group is selected again before stopping it; stopping it ends the program.
        button(v.getContentPane(), "Stop threadgroup(s)").doClick();
        s.waitFor("program exited");
    }

    @Test
    public void cADuplicatedArrayShowsTheOldValueOfEachRangeOnce() throws Exception {
        s.waitFor("Counter)0x");    // the next debuggee VM; the breakpoint is set again
        s.send("run");
        s.waitFor("Counter.java:24:");
        s.waitFor("(sniffjdb) main 0: ");
        // Every viewer still open is frozen, so the next print cannot reuse one of them.
        for (Object f : VarDumpFrame.dfList) {
            ((VarDumpFrame) f).check.setSelected(true);    // Frozen: print opens a window
        }
        s.send("print *java.lang.Integer.digits");    // 36 elements, in ranges of 10
        // Waits for the new viewer and for its four range children: 36 elements in ranges of 10
        // give ranges of 10, 10, 10 and 6.
        VarDumpFrame f = (VarDumpFrame) await(() -> "java.lang.Integer.digits".equals(((Frame) VarDumpFrame.dfList.lastElement()).getTitle())
            && ((VarDumpFrame) VarDumpFrame.dfList.lastElement()).tree.baseNode.getChildAt(0).getChildCount() == 4 ? VarDumpFrame.dfList.lastElement() : null);
        button(f.getJMenuBar(), "Duplicate Tool").doClick();
        VarDumpFrame copy = (VarDumpFrame) VarDumpFrame.dfList.lastElement();
        DumpNode range = (DumpNode) copy.tree.baseNode.getChildAt(0).getChildAt(0);
        String shown = range.toString();
        // The copy shows the old value in brackets after the current one; calling toString a
        // second time must not append it again.
        assertTrue(shown.endsWith("digits = { 0, 1, 2, 3, 4, ... } [ = { 0, 1, 2, 3, 4, ... }]"));
        assertEquals(shown, range.toString());
    }
}

package COM.nornevel.sniffjdijdb;

import static COM.nornevel.Windows.await;
import static COM.nornevel.Windows.click;
import static COM.nornevel.Windows.doubleClick;
import static COM.nornevel.Windows.onEdt;
import static COM.nornevel.Windows.rows;
import static COM.nornevel.Windows.select;
import static COM.nornevel.Windows.windows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import COM.nornevel.DebuggerSession;

import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JTree;

import org.junit.After;
import org.junit.Test;

/**
 * The debugger's windows, with the debugger running in the test's JVM.
 */
public class SniffJdbWindowsTest {
    DebuggerSession s;

    /** Starts the debugger and runs the debuggee with the arguments to a breakpoint at the line. */
    void stopAt(int line, String... args) throws Exception {
        s = DebuggerSession.inThisJvm("COM.nornevel.sniffjdijdb.SniffJdb",
            "-sniffdir", ".", "-classpath", DebuggerSession.CLASSES);
        s.waitFor("(sniffjdb) ");
        s.call("stop at " + DebuggerSession.DEBUGGEE + ":" + line, "line " + line + ".");
        s.call("run " + DebuggerSession.DEBUGGEE + " " + String.join(" ", args), "Counter.java:" + line + " reached.");
    }

    /** Ends the debuggee and the debugger, and lets the closed windows leave their lists. */
    @After
    public void quit() throws Exception {
        s.call("quit", "Program exited");
        s.close();
        onEdt(() -> { });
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
        onEdt(() -> tv.tvVariables.setListData(new Object[0]));
        click(tv, "Local variables");
        assertTrue(rows(tv.tvVariables), rows(tv.tvVariables).contains("int sum"));

        // a double-click on a frame shows its source position
        onEdt(() -> tv.tvStack.setSelectedIndex(0));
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
        onEdt(() -> about.dispatchEvent(new WindowEvent(about, WindowEvent.WINDOW_CLOSING)));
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
        onEdt(() -> {
            for (int i = 0; i < tree.getRowCount(); i++) {
                if (tree.getPathForRow(i).getLastPathComponent().toString().contains("total")) {
                    tree.setSelectionRow(i);
                }
            }
        });
        click(f.getJMenuBar(), "Edit");
        assertTrue(f.editField.isEditable());
        assertEquals("0", f.editField.getText());
        onEdt(() -> {
            f.editField.setText("40");
            f.editField.postActionEvent();
        });
        s.send("cont");
        // the edit reaches the output, and the program stops there again, so that quit does not
        // meet the program's own end
        await(() -> {
            String o = s.output(), hit = "Counter.java:23 reached.";
            return o.contains("counter 1: total 41") && o.indexOf(hit) != o.lastIndexOf(hit) ? o : null;
        });
    }

    /** The labels of the tree's shown rows. */
    static List<String> labels(final JTree tree) throws Exception {
        final List<String> rows = new ArrayList<String>();
        onEdt(() -> {
            for (int i = 0; i < tree.getRowCount(); i++) {
                rows.add(tree.getPathForRow(i).getLastPathComponent().toString());
            }
        });
        return rows;
    }

    @Test
    public void arrayGroupsShowTheirValuesAndClassListsAreSorted() throws Exception {
        stopAt(23, "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k");
        s.send("print args");
        final VarDumpFrame f = windows(VarDumpFrame.class, 1).get(0);
        click(f.getJMenuBar(), "Expand one level");
        List<String> rows = labels(f.tree);
        assertTrue(rows.get(2), rows.get(2).startsWith("Indices from 0 to 9 ") && rows.get(2).contains("\"i\", \"j\" ... }"));
        assertTrue(rows.get(13), rows.get(13).endsWith("= { ..., \"k\" }"));

        // the copy shows the old values beside the groups, once however often it is drawn
        click(f.getJMenuBar(), "Duplicate Tool");
        List<VarDumpFrame> both = windows(VarDumpFrame.class, 2);
        final VarDumpFrame copy = both.get(both.get(0) == f ? 1 : 0);
        click(copy.getJMenuBar(), "Expand one level");
        assertEquals(labels(copy.tree), labels(copy.tree));

        // a package's classes, in the copy, which is not frozen
        s.send("print java.lang.ref");
        rows = await(() -> {
            List<String> shown = labels(copy.tree);
            return shown.get(0).endsWith("- class list") ? shown.subList(1, shown.size()) : null;
        });
        List<String> sorted = new ArrayList<String>(rows);
        Collections.sort(sorted);
        assertEquals(sorted, rows);
    }
}

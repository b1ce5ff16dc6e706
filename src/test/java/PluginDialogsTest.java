/*
 * Checks the plug-in's dialogs by opening each one modally over a MyFrame and pressing one of its
 * buttons, then looking at the files in a temporary project folder. Before each test, the project
 * folder gets a read-only Old.java, and a DocumentContext for the class New is made whose design
 * file is New.design. The press method shows a dialog as the host would, clicks the button while
 * the modal loop is running, and waits for setVisible to return. It then asserts that the dialog
 * was showing and has been disposed, and returns the text of its first Label, so a test can check
 * both the message and the effect on disk.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pacist.app.DocumentContext;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import COM.nornevel.Windows;

/**
 * The plug-in's dialogs, opened over a MyFrame as the host opens them, with their buttons pressed.
 */
public class PluginDialogsTest {
    File dir, old;
    NorneVelPlugin plugin;
    DocumentContext context;
    MyFrame frame = new MyFrame("host");

    @Before
    public void project() throws Exception {
        dir = Files.createTempDirectory("project").toFile();
        old = new File(dir, "Old.java");
        Files.writeString(old.toPath(), "class Old {}\n");
        // Old.java is made read only so that a "Yes" in the checkout and overwrite dialogs can be
        // seen as the owner's write bit coming back.
        old.setWritable(false);
        plugin = new NorneVelPlugin("demo", dir.getPath());
        // The design text is the class body: saving writes it to New.design as it stands, and
        // generating wraps it in "public class New {" and "}".
        context = new DocumentContext("New", new File(dir, "New.design"), "    int count;\n");
    }

    @After
    public void close() {
        frame.dispose();
    }

    /** Shows the dialog modal as the host does, presses the button and sees it close; returns its text. */
    static String press(final Dialog d, String label) throws Exception {
        final Button b = (Button) find(d, Button.class, label);
        // Index 0 records whether the dialog was showing when the button was pressed, and index 1
        // whether setVisible(true) has returned. An array is used because lambdas can only capture
        // effectively final locals.
        final boolean[] shownAndReturned = new boolean[2];
        // on the event thread, the press comes while the dialog is shown and its modal loop runs
        SwingUtilities.invokeLater(() -> {
            // For a modal dialog, setVisible(true) blocks inside a nested event loop until the
            // dialog is closed, so the invokeAndWait task queued behind it runs inside that loop,
            // while the dialog is on screen.
            d.setVisible(true);
            shownAndReturned[1] = true;
        });
        SwingUtilities.invokeAndWait(() -> {
            shownAndReturned[0] = d.isShowing();
            b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, label));
        });
        // The lambda gives d only after setVisible has returned in the first task, which happens
        // only once the press has closed the dialog.
        Windows.await(() -> shownAndReturned[1] ? d : null);
        assertTrue(shownAndReturned[0]);
        // isDisplayable is false only after dispose, so a dialog that was merely hidden fails this
        // check.
        assertFalse(d.isDisplayable());
        // With a null label, find returns the first Label in depth-first order, which is taken as
        // the dialog's message.
        return ((Label) find(d, Label.class, null)).getText();
    }

    /**
     * Searches depth first, checking each child before descending into it, and returns null if
     * nothing matches. The Button cast on the label is reached only when a label is given, so a
     * label should be passed only when type is Button.
     */
    static Component find(Container c, Class<?> type, String label) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k) && (label == null || label.equals(((Button) k).getLabel()))) {
                return k;
            }
            Component found = (k instanceof Container) ? find((Container) k, type, label) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    boolean writable() throws Exception {
        // Reads POSIX permissions, so it throws UnsupportedOperationException on a file system
        // without them, such as the default one on Windows.
        return Files.getPosixFilePermissions(old.toPath()).contains(PosixFilePermission.OWNER_WRITE);
    }

    @Test
    public void checkoutMakesTheReadOnlyFileWritable() throws Exception {
        // A "No" must leave the file read only. A new dialog is then built for "Yes", because the
        // first one was disposed by its press.
        press(new CheckoutDlg(plugin, frame, "Old.java"), "No");
        assertFalse(writable());
        assertEquals("Old.java is read only. Check out file?", press(new CheckoutDlg(plugin, frame, "Old.java"), "Yes"));
        assertTrue(writable());
    }

    @Test
    public void overWriteChecksTheFileOutOfTheProject() throws Exception {
        press(new NorneVelOverWriteDlg(plugin, frame, "Old.java"), "No");
        assertFalse(writable());
        // The message names the file and, in parentheses, the project name "demo" given to the
        // plugin.
        assertEquals("Writeable Old.java(demo) exists. Remove it?", press(new NorneVelOverWriteDlg(plugin, frame, "Old.java"), "Yes"));
        assertTrue(writable());
    }

    @Test
    public void saveJavaSavesTheDesign() throws Exception {
        File design = new File(dir, "New.design");
        press(new SaveJavaDlg(plugin, frame, context), "No");
        // A "No" from SaveJavaDlg must write nothing, so the design file must not exist yet.
        assertFalse(design.exists());
        press(new SaveJavaDlg(plugin, frame, context), "Yes");
        assertEquals("    int count;\n", Files.readString(design.toPath()));
    }

    @Test
    public void renameClassReplacesTheOldSourceWithTheNewOne() throws Exception {
        File created = new File(dir, "New.java");
        press(new RenameClassDlg(plugin, frame, "Old", "New", context), "No");
        assertTrue(old.exists() && !created.exists());
        // New.java can't be generated (a folder of that name stands there): Old.java stays
        created.mkdir();
        press(new RenameClassDlg(plugin, frame, "Old", "New", context), "Yes");
        assertTrue(old.exists());
        // Removing the empty folder lets the third "Yes" create New.java, after which Old.java is
        // expected to be gone.
        created.delete();
        press(new RenameClassDlg(plugin, frame, "Old", "New", context), "Yes");
        assertFalse(old.exists());
        // The generated source is the context's design text "    int count;\n" wrapped in the
        // class declaration for New.
        assertEquals("public class New {\n    int count;\n}\n", Files.readString(created.toPath()));
    }

    @Test
    public void messageClosesOnOk() throws Exception {
        // The message dialog has only an "Ok" button, and press returns the text it was given.
        assertEquals("Old is now New.", press(new NorneVelMessageDlg(frame, "Old is now New."), "Ok"));
    }
}

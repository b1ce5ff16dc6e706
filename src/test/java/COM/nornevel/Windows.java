/*
 * Static helpers that drive the debuggers' Swing windows from a test thread: they find displayable
 * windows of a type, search a container tree for a button or menu item by its text, and act on the
 * event dispatch thread. The polling helpers (await, and windows with a count) retry every 50 ms
 * for up to 30 s, so a test can wait for a window that the debugger opens on another thread.
 * Actions go through onEdt, which blocks until the event thread has run them, so a check that
 * follows sees their effect.
 */
package COM.nornevel;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

/**
 * What a user does with the debuggers' windows: find them, click their buttons and menu items,
 * double-click their lists.
 */
public class Windows {

    /**
     * invokeAndWait blocks the caller until r has run on the event thread, and it throws if called
     * from the event thread itself.
     */
    public static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Waits until c gives something; fails after 30 s. */
    public static <T> T await(Callable<T> c) throws Exception {
        // The sleep sits in the loop's update, so c is tried once straight away, and a null result
        // means "not yet".
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            T found = c.call();
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("not shown in time");
    }

    /** The shown windows of the type. */
    public static <T extends Window> List<T> windows(Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Window w : Window.getWindows()) {
            if (type.isInstance(w) && w.isDisplayable()) {
                found.add(type.cast(w));
            }
        }
        return found;
    }

    /** Waits until the windows of the type number n. */
    public static <T extends Window> List<T> windows(final Class<T> type, final int n) throws Exception {
        // The lambda returns the class only as a non-null token. The count is read again after the
        // wait, so a window opened or closed in between makes assertEquals fail with both counts.
        await(() -> windows(type).size() == n ? type : null);
        assertEquals(n, windows(type).size());
        return windows(type);
    }

    /** The button or menu item with the text, menus included. */
    public static AbstractButton button(Container c, String text) {
        // A JMenu keeps its items in a popup, not as child components, so its menu components are
        // searched instead; without this no menu item would be found.
        Component[] children = (c instanceof JMenu) ? ((JMenu) c).getMenuComponents() : c.getComponents();
        for (Component k : children) {
            // A JMenu is itself an AbstractButton, so it is never matched, only descended into;
            // the search is depth-first, the first match wins, and null means none.
            if (k instanceof AbstractButton && !(k instanceof JMenu) && text.equals(((AbstractButton) k).getText())) {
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

    public static void click(Container c, String text) throws Exception {
        final AbstractButton b = button(c, text);
        onEdt(() -> b.doClick());
    }

    public static void doubleClick(final Component c) throws Exception {
        // The event is a left-button MOUSE_CLICKED with click count 2 at (5, 5), sent straight to
        // c, so a listener that checks for two clicks reacts as to a double click; no press or
        // release events are sent.
        onEdt(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0,
            InputEvent.BUTTON1_MASK, 5, 5, 2, false, MouseEvent.BUTTON1)));
    }

    /** The index of the first row that starts with text, or -1. */
    public static int row(JList list, String text) {
        for (int i = 0; i < list.getModel().getSize(); i++) {
            // Rows are matched by the prefix of their toString, so "main" also matches a row "main
            // 3 ...".
            if (list.getModel().getElementAt(i).toString().startsWith(text)) {
                return i;
            }
        }
        return -1;
    }

    public static String rows(JList list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getModel().getSize(); i++) {
            b.append(list.getModel().getElementAt(i)).append("\n");
        }
        return b.toString();
    }

    public static void select(final JList list, final String text) throws Exception {
        onEdt(() -> list.setSelectedIndex(row(list, text)));
    }
}

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;

import org.junit.Test;

import com.pacist.diamonds.SuperGridLayout;
import com.pacist.mwt.FramedPanel;

import COM.nornevel.Windows;

/**
 * Each layout example applet as its host runs it: init and start, a press of its button, the frame
 * that this shows with the components of its layout, and closing the frame.
 */
public class ExampleAppletsTest {

    /** The host's side of an applet: its document base and its images. */
    static Object host(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
            switch (m.getName()) {
            case "getDocumentBase":
                return new File("applets/").toURI().toURL();
            case "getAppletContext":
                return host(AppletContext.class);
            case "getImage":
                return Toolkit.getDefaultToolkit().getImage((URL) a[0]);
            default:
                return null;
            }
        });
    }

    /** Runs the applet as its host does, on the event thread, and presses its button. */
    static void press(Applet applet) throws Exception {
        applet.setStub((AppletStub) host(AppletStub.class));
        Windows.onEdt(() -> {
            applet.init();
            applet.start();
        });
        Button b = (Button) applet.getComponent(0);
        Windows.onEdt(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel())));
    }

    static void close(Frame f) throws Exception {
        Windows.onEdt(() -> f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING)));
        assertFalse(f.isDisplayable());
    }

    static void at(int x, int y, Component c) {
        assertEquals(new Point(x, y), c.getLocation());
    }

    @Test
    public void bord1() throws Exception {
        example_bord1 a = new example_bord1();
        press(a);
        assertTrue(a.f.isShowing());
        assertTrue(a.p.getLayout() instanceof BorderLayout);
        // North, East, South, West, Center
        at(0, 0, a.b2[0]);
        at(0, a.b2[4].getY() + a.b2[4].getHeight(), a.b2[2]);
        at(0, a.b2[0].getHeight(), a.b2[3]);
        at(a.b2[3].getWidth(), a.b2[0].getHeight(), a.b2[4]);
        at(a.b2[4].getX() + a.b2[4].getWidth(), a.b2[0].getHeight(), a.b2[1]);
        close(a.f);
    }

    @Test
    public void bord2() throws Exception {
        example_bord2 a = new example_bord2();
        press(a);
        assertTrue(a.f.isShowing());
        assertTrue(a.f instanceof MyFrame);
        assertEquals(4, a.tb.getComponentCount());
        at(0, 0, a.tb);
        at(0, a.tb.getHeight(), a.ta);
        at(0, a.ta.getY() + a.ta.getHeight(), a.sb);
        assertEquals(a.p.getHeight(), a.sb.getY() + a.sb.getHeight());
        // the text area's input methods give the frame a listener of theirs
        Windows.onEdt(() -> a.ta.requestFocus());
        Windows.await(() -> a.ta.isFocusOwner() ? a : null);
        close(a.f);
    }

    @Test
    public void flow() throws Exception {
        example_flow a = new example_flow();
        press(a);
        assertTrue(a.f.isShowing());
        assertTrue(a.p instanceof FramedPanel && a.p.getLayout() instanceof FlowLayout);
        assertEquals(8, a.p.getComponentCount());
        // One row, left to right in the order of adding, inside the frame
        int x = a.p.getInsets().left;
        for (Component c : a.p.getComponents()) {
            assertTrue(c.getX() > x);
            x = c.getX() + c.getWidth();
        }
        assertTrue(x < a.p.getWidth() - a.p.getInsets().right);
        close(a.f);
    }

    @Test
    public void gbl() throws Exception {
        example_gbl a = new example_gbl();
        press(a);
        assertTrue(a.frame1.isShowing());
        assertTrue(a.panel2.getLayout() instanceof GridBagLayout);
        assertEquals(13, a.panel2.getComponentCount());
        // The flags take their image's size; "Flags of the" spans row 1 under the row of flags
        Windows.await(() -> a.flexiButton1.getHeight() > 16 ? a : null);
        at(0, 0, a.flexiButton1);
        at(0, a.flexiButton1.getHeight(), a.button6);
        assertEquals(a.panel2.getWidth(), a.button6.getWidth());
        at(0, a.button6.getY() + a.button6.getHeight(), a.flexiButton5);
        close(a.frame1);
    }

    @Test
    public void grid() throws Exception {
        example_grid a = new example_grid();
        press(a);
        assertTrue(a.f.isShowing());
        assertTrue(a.p.getLayout() instanceof GridLayout);
        int w = a.b2.getWidth() + 5, h = a.b2.getHeight() + 5;
        at(0, 0, a.b2);
        at(w, 0, a.t);
        at(0, h, a.l);
        at(w, h, a.c);
        close(a.f);
    }

    @Test
    public void supergrid() throws Exception {
        example_supergrid a = new example_supergrid();
        press(a);
        assertTrue(a.f.isShowing());
        assertTrue(a.p.getLayout() instanceof SuperGridLayout);
        int w = a.b2.getWidth() + 5, h = a.b2.getHeight() + 5;
        at(0, 0, a.b2);
        at(w, 0, a.t);
        at(0, h, a.l);
        at(w, h, a.c);
        // Each row as tall as its tallest: the 50 pixel canvas makes the second row taller
        assertTrue(a.c.getHeight() >= 50 && a.c.getHeight() > a.b2.getHeight());
        close(a.f);
    }
}

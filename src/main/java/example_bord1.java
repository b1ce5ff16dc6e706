/*
 * Applet with a single button that opens a separate frame demonstrating BorderLayout. init builds
 * the frame with a two-line caption on top and five buttons in the five regions, then packs it and
 * leaves it hidden. start attaches the listener that shows the frame, and the nested fAdaptor
 * disposes it when it is closed.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class example_bord1 extends Applet {

  Button b;

  Frame f;
  Panel p;
  Panel p2;

  Button[] b2;

  /**
   * Static, so it holds the applet explicitly in order to reach field f.
   */
  static class fAdaptor extends WindowAdapter {
    private example_bord1 applet;
    public void windowClosing(WindowEvent evt) {
      applet.f.dispose();
    }
    fAdaptor(example_bord1 e) {	// constructor
	applet = e;
    }
  }
    

  public void init() {
    b = new Button("Border Layout Example 1");
    add(b);
  
    f = new Frame("Border Layout Example 1");
    f.setLayout(new BorderLayout());

    p2 = new Panel();
    p2.setLayout(new GridLayout(2,1));
    p2.add(new Label("This Frame contains a Panel which has had its layout set to BorderLayout.",
		     Label.CENTER));
    p2.add(new Label("Try resizing me!",
		     Label.CENTER));
    // The frame also uses BorderLayout, so the caption takes the north strip and the button panel
    // fills the center.
    f.add("North", p2);

    p = new Panel();
    p.setLayout(new BorderLayout());
    b2 = new Button[5];
    b2[0] = new Button("North");
    b2[1] = new Button("East");
    b2[2] = new Button("South");
    b2[3] = new Button("West");
    b2[4] = new Button("Center");
    p.add("North", b2[0]);
    p.add("East", b2[1]);
    p.add("South",  b2[2]);
    p.add("West", b2[3]);
    p.add("Center", b2[4]);

    f.add("Center", p);

    f.addWindowListener(new fAdaptor(this));
    f.pack();
  }

  public void start() {
    // connect callback object to button
    b.addActionListener (new ActionListener () {
      public void actionPerformed (ActionEvent e) {
	// After a close has disposed the frame, show displays it again with the components added in
	// init still in place.
	f.show();
      }
    }
    );
  }

}

/*
 * Applet with one button that opens a frame demonstrating FlowLayout. init builds a frame with a
 * two-line caption in the north and, in the center, a FramedPanel holding eight components:
 * Button, TextField, Label and Checkbox, added twice in that order. start wires the button to show
 * the frame, and fAdaptor disposes it when it is closed.
 */
import com.pacist.mwt.FramedPanel;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class example_flow extends Applet {

  Button b;

  Frame f;
  FramedPanel p;
  Panel p2;

  Button b2;
  TextField t;
  Label l;
  Checkbox c;
  Button b3;
  TextField t2;
  Label l2;
  Checkbox c2;
  
  /**
   * Static nested adapter; the applet reference it holds gives it access to f.
   */
  static class fAdaptor extends WindowAdapter {
    private example_flow applet;
    public void windowClosing(WindowEvent evt) {
      applet.f.dispose();
    }
    fAdaptor(example_flow e) {	// constructor
	applet = e;
    }
  }
    
  public void init() {
    b = new Button("FlowLayout example");
    add(b);
  
    f = new Frame("Flow Layout Example");
    f.setLayout(new BorderLayout());

    p2 = new Panel();
    p2.setLayout(new GridLayout(2,1));
    p2.add(new Label("This Frame contains a Panel which has had its layout set to FlowLayout.",
		     Label.CENTER));
    p2.add(new Label("Try making me really short or really long",
		     Label.CENTER));
    f.add("North", p2);

    p = new FramedPanel();
    // FlowLayout places the components left to right in the order they are added, and wraps them
    // into new rows when the frame is narrowed, which the caption invites the user to try.
    p.setLayout(new FlowLayout());

    b2 = new Button("Component1");
    t = new TextField("Component2");
    l = new Label("Component3"); l.setAlignment(Label.CENTER);
    c = new Checkbox("Component4");
    b3 = new Button("Component5");
    t2 = new TextField("Component6");
    l2 = new Label("Component7");  l2.setAlignment(Label.CENTER);
    c2 = new Checkbox("Component8");
    
    p.add(b2);
    p.add(t);
    p.add(l);
    p.add(c);
    p.add(b3);
    p.add(t2);
    p.add(l2);
    p.add(c2);

    f.add("Center", p);
    
    f.addWindowListener(new fAdaptor(this));
    // pack sizes the frame to fit the components in a single row before it is first shown.
    f.pack();
  }

  public void start() {
    // connect callback object to button
    b.addActionListener (new ActionListener () {
      public void actionPerformed (ActionEvent e) {
	f.show();
      }
    }
    );
  }

}

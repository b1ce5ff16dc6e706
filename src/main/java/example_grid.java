/*
 * Applet with one button that opens a prebuilt frame demonstrating GridLayout. The frame has three
 * centered labels across the top and a 2x2 grid of four different components below. init builds
 * and packs the hidden frame, start attaches the click that shows it, and fAdaptor disposes the
 * frame on close.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class example_grid extends java.applet.Applet {
	Button b;
	Frame f;
	Panel p;
	Panel p2;

	Button b2;
	TextField t;
	Label l;
	Checkbox c;

	// Listener that disposes the frame when it is closed
	static class fAdaptor extends WindowAdapter {
		private example_grid adaptee;

		fAdaptor(example_grid adaptee) {
			this.adaptee = adaptee;
		}

		public void windowClosing(WindowEvent e) {
			adaptee.f.dispose();
		}
	}

	public void init() {
		// Create the button in the applet

		b = new java.awt.Button("GridLayout example");
		add(b);

		// Create the frame but don't show it.

		f = new java.awt.Frame("Grid Layout Example");
		f.setLayout(new java.awt.BorderLayout());

		p2 = new java.awt.Panel();
		// Three rows by one column, so the three labels stack in equal-height rows.
		p2.setLayout(new java.awt.GridLayout(3, 1));

		p2.add(
			new java.awt.Label(
				"This GridLayout has 2 rows, 2 columns, and gaps of 5.",
				java.awt.Label.CENTER));
		p2.add(
			new java.awt.Label(
				"This Frame contains a Panel which has had its layout set to GridLayout.",
				java.awt.Label.CENTER));
		p2.add(new java.awt.Label("Try resizing me!", java.awt.Label.CENTER));
		f.add("North", p2);

		p = new java.awt.Panel();
		// GridLayout fills cells row by row in add order, so b2, t, l and c land top left, top
		// right, bottom left and bottom right, with 5-pixel gaps between cells.
		p.setLayout(new java.awt.GridLayout(2, 2, 5, 5));

		b2 = new java.awt.Button("Top left (Button)");
		t = new java.awt.TextField("Top right (TextField)");
		l = new java.awt.Label("Bottom left (Label)");
		l.setAlignment(java.awt.Label.CENTER);
		c = new java.awt.Checkbox("Bottom right (Checkbox)");

		// Add to the panel

		p.add(b2);
		p.add(t);
		p.add(l);
		p.add(c);

		// Now add the panel to the frame

		f.add("Center", p);
		f.addWindowListener(new fAdaptor(this));
		f.pack();

	}

	public void start() {
		b.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				f.show();
			}
		});
	}

}

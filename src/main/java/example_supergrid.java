/*
 * Applet with one button that opens a prebuilt frame demonstrating SuperGridLayout. Three centered
 * labels in a GridLayout run across the top. Below them, a panel using SuperGridLayout(2, 2, 5, 5)
 * holds a button, a text field, a label and a red canvas. init builds and packs the hidden frame,
 * start attaches the click that shows it, and fAdaptor disposes the frame on close.
 */
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class example_supergrid extends java.applet.Applet {
	Button b;
	Frame f;
	Panel p;
	Panel p2;

	Button b2;
	TextField t;
	Label l;
	Canvas c;

	// Listener that disposes the frame when it is closed
	static class fAdaptor extends WindowAdapter {
		private example_supergrid adaptee;

		fAdaptor(example_supergrid adaptee) {
			this.adaptee = adaptee;
		}

		public void windowClosing(WindowEvent e) {
			adaptee.f.dispose();
		}
	}

	public void init() {
		// Create the button in the applet

		b = new java.awt.Button("SuperGridLayout example");
		add(b);

		// Create the frame but don't show it.

		f = new java.awt.Frame("SuperGrid Layout Example");
		f.setLayout(new java.awt.BorderLayout());

		p2 = new java.awt.Panel();
		p2.setLayout(new java.awt.GridLayout(3, 1));

		p2.add(
			new java.awt.Label(
				"This SuperGridLayout has 2 rows, 2 columns, and gaps of 5.",
				java.awt.Label.CENTER));
		p2.add(
			new java.awt.Label(
				"This Frame contains a Panel which has had its layout set to SuperGridLayout.",
				java.awt.Label.CENTER));
		p2.add(new java.awt.Label("Try resizing me!", java.awt.Label.CENTER));
		f.add("North", p2);

		p = new java.awt.Panel();
		p.setLayout(new com.pacist.diamonds.SuperGridLayout(2, 2, 5, 5));

		b2 = new java.awt.Button("Top left (Button)");
		// A width of 5 columns sizes the field's preferred width for about five characters,
		// narrower than its 21-character text.
		t = new java.awt.TextField("Top right (TextField)", 5);
		l = new java.awt.Label("Bottom left (Label)");
		l.setAlignment(java.awt.Label.CENTER);
		// A Canvas draws nothing by itself; the 50x50 size and red background make it visible in
		// its cell.
		c = new java.awt.Canvas();
		c.setSize(new java.awt.Dimension(50, 50));
		c.setBackground(java.awt.Color.red);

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

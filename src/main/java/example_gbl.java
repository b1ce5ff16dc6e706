/*
 * Applet that shows one button and, on click, a prebuilt frame whose panel arranges four text
 * buttons and nine flag-image FlexiButtons with a GridBagLayout. init builds everything and packs
 * the hidden frame, and start wires the click that shows it. Flag images load in the background,
 * so RelayoutObserver revalidates the panel as each image completes. fAdaptor disposes the frame
 * when its window is closed.
 */
import com.pacist.diamonds.FlexiButton;
import com.pacist.ewt.JDImages;

import java.awt.Button;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.ImageObserver;

public class example_gbl extends java.applet.Applet {
	protected Frame frame1;
	protected Panel panel2;
	protected Button button;
	protected Button button4;
	protected Button button6;
	protected Button button10;
	protected Button button15;

	protected FlexiButton flexiButton1;
	protected FlexiButton flexiButton2;
	protected FlexiButton flexiButton3;
	protected FlexiButton flexiButton4;
	protected FlexiButton flexiButton5;
	protected FlexiButton flexiButton6;
	protected FlexiButton flexiButton7;
	protected FlexiButton flexiButton8;
	protected FlexiButton flexiButton9;
	
	/**
	 * Holds nine images; flags[i] is shown by flexiButton i+1, so the array must keep at least
	 * nine entries.
	 */
	protected Image[] flags;

	// Listener that disposes the frame when it is closed
	static class fAdaptor extends WindowAdapter {
		private example_gbl adaptee;

		fAdaptor(example_gbl adaptee) {
			this.adaptee = adaptee;
		}

		public void windowClosing(WindowEvent e) {
			adaptee.frame1.dispose();
		}
	}

	/*
	 * All this does is ensure the panel is relaid out when the images load.
	 */
	class RelayoutObserver implements ImageObserver {
		/**
		 * The toolkit calls this as image data arrives. ALLBITS means the image is complete:
		 * invalidating the frame and validating the panel makes GridBagLayout recompute sizes from
		 * the real image dimensions, and returning false stops further updates. Any other state
		 * returns true so updates keep coming.
		 */
		public boolean imageUpdate(Image img, int infoflags, int x, int y,
				int width, int height) {
			if ((infoflags & ALLBITS) != 0) {
				frame1.invalidate();
				panel2.validate();
				return false;
			}
			return true;
		}
	}

	public void init() {

		button = new java.awt.Button("GridBagLayout Example");
		add(button);

		// Create the frame only

		frame1 = new java.awt.Frame("GridBag Layout Example");
		panel2 = new java.awt.Panel();
		panel2.setLayout(new java.awt.GridBagLayout());

		button4 = new java.awt.Button();
		button4.setLabel("World");
		button4.setFont(new java.awt.Font("Dialog", Font.ITALIC, 18));
		button6 = new java.awt.Button();
		button6.setLabel("Flags of the");
		button6.setFont(new java.awt.Font("Dialog", Font.ITALIC, 18));
		button10 = new java.awt.Button();
		button10.setLabel("GridBag");
		button10.setFont(new java.awt.Font("Dialog", Font.ITALIC, 18));
		button15 = new java.awt.Button();
		button15.setLabel("Example");
		button15.setFont(new java.awt.Font("Dialog", Font.ITALIC, 18));

		// getImage returns at once and loads the data in the background, so the images may have no
		// size yet when the buttons below are built.
		flags = new Image[9];
		flags[0] =
			Toolkit.getDefaultToolkit().getImage(JDImages.getImageURL("italy.gif"));
		flags[1] =
			Toolkit.getDefaultToolkit().getImage(JDImages.getImageURL("canada.gif"));
		flags[2] =
			Toolkit.getDefaultToolkit().getImage(JDImages.getImageURL("korea.gif"));
		flags[3] =
			Toolkit.getDefaultToolkit().getImage(JDImages.getImageURL("norway.gif"));
		flags[4] =
			Toolkit.getDefaultToolkit().getImage(JDImages.getImageURL("iceland.gif"));
		flags[5] =
			Toolkit.getDefaultToolkit().getImage(JDImages.getImageURL("usa.gif"));
		flags[6] =
			Toolkit.getDefaultToolkit().getImage(JDImages.getImageURL("eu.gif"));
		flags[7] =
			Toolkit.getDefaultToolkit().getImage(JDImages.getImageURL("spain.gif"));
		flags[8] =
			Toolkit.getDefaultToolkit().getImage(JDImages.getImageURL("taiwan.gif"));

		// getHeight is called only so that a RelayoutObserver is registered on each image. Until loading
		// completes it may return -1, so the return value is ignored.
		for (int i = 0; i < flags.length; i++)
			flags[i].getHeight(new RelayoutObserver());

		flexiButton1 = new FlexiButton(flags[0]);
		flexiButton1.setImagePosition(9);
		flexiButton1.setBehaviour(0);

		flexiButton2 = new FlexiButton(flags[1]);
		flexiButton2.setImagePosition(9);
		flexiButton2.setBehaviour(0);

		flexiButton3 = new FlexiButton(flags[2]);
		flexiButton3.setImagePosition(9);
		flexiButton3.setBehaviour(0);

		flexiButton4 = new FlexiButton(flags[3]);
		flexiButton4.setImagePosition(9);
		flexiButton4.setBehaviour(0);

		flexiButton5 = new FlexiButton(flags[4]);
		flexiButton5.setImagePosition(9);
		flexiButton5.setBehaviour(0);

		flexiButton6 = new FlexiButton(flags[5]);
		flexiButton6.setImagePosition(9);
		flexiButton6.setBehaviour(0);

		flexiButton7 = new FlexiButton(flags[6]);
		flexiButton7.setImagePosition(9);
		flexiButton7.setBehaviour(0);

		flexiButton8 = new FlexiButton(flags[7]);
		flexiButton8.setImagePosition(9);
		flexiButton8.setBehaviour(0);

		flexiButton9 = new FlexiButton(flags[8]);
		flexiButton9.setImagePosition(9);
		flexiButton9.setBehaviour(0);

		// One constraints object is reused. GridBagLayout stores a copy on each add, so later
		// edits only affect later components, and fields that are never reset, such as fill BOTH,
		// carry over to every add.
		GridBagConstraints gbc = new GridBagConstraints();

		// fill BOTH with weights of 1.0 makes the four text buttons stretch into extra space when
		// the frame is resized.
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridwidth = 2;
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;

		panel2.add(button4, gbc); // 0

		// The text buttons stagger across a 4-column, 5-row grid: button6 spans columns 0-3 of row
		// 1, button4 columns 1-2 of row 2, button10 columns 1-3 of row 3 and button15 columns 2-3
		// of row 4.
		gbc.gridwidth = 4;
		gbc.gridx = 0;
		gbc.gridy = 1;

		panel2.add(button6, gbc); // 1

		gbc.gridwidth = 3;
		gbc.gridx = 1;
		gbc.gridy = 3;

		panel2.add(button10, gbc); // 2

		gbc.gridwidth = 2;
		gbc.gridx = 2;
		gbc.gridy = 4;

		panel2.add(button15, gbc); // 3

		//--------------------------------------------------

		gbc.gridwidth = 1;
		gbc.gridx = 0;
		gbc.gridy = 0;
		// Flags take single cells with zero weight, so they claim no extra space of their own.
		// They fill the cells the text buttons leave: all of row 0, column 0 of rows 2-4, column 3
		// of row 2 and column 1 of row 4.
		gbc.weightx = 0;
		gbc.weighty = 0;

		panel2.add(flexiButton1, gbc);

		gbc.gridx = 1;
		panel2.add(flexiButton2, gbc);

		gbc.gridx = 2;
		panel2.add(flexiButton3, gbc);

		gbc.gridx = 3;
		gbc.gridy = 2;
		panel2.add(flexiButton4, gbc);

		gbc.gridx = 0;
		panel2.add(flexiButton5, gbc);

		gbc.gridx = 3;
		gbc.gridy = 0;
		panel2.add(flexiButton6, gbc);

		gbc.gridx = 0;
		gbc.gridy = 3;
		panel2.add(flexiButton7, gbc);

		gbc.gridy = 4;
		panel2.add(flexiButton8, gbc);

		gbc.gridx = 1;
		panel2.add(flexiButton9, gbc);

		frame1.add("Center", panel2);
		// This pack may run before any flag has loaded, so the first size can be too small; the
		// RelayoutObserver relayouts the panel later.
		frame1.pack();
		frame1.addWindowListener(new fAdaptor(this));
	}

	public void start() {
		// Clicks do nothing until start has attached this listener; each click shows the frame
		// that init already packed.
		button.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				frame1.show();
			}
		});
	}
}

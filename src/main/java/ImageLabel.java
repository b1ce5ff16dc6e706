import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;

/**
 * Canvas that draws one image at its top-left corner and asks for the image's own size.
 */
public class ImageLabel extends Canvas {
	protected Image myImage;
	protected String filename;

	// Constructors
	public ImageLabel(String s) {
		setImageFile(s);
	}

	/**
	 * Filename stays null here, so a later setImageFile with any name always loads.
	 */
	public ImageLabel(Image myImage) {
		super();
		this.myImage = myImage;
	}

	public void setImageFile(String filename) {
		// Reloads only when the name changes.
		if (filename.equals(this.filename))
			return;
		this.filename = filename;
		loadImage();
	}

	public String getImageFile() {
		return filename;
	}

	// Load image file from disk	
	protected void loadImage() {
		// Get the image from the Toolkit
		myImage = Toolkit.getDefaultToolkit().getImage(filename);
		// Prepare it for use.
		MediaTracker mt = new MediaTracker(this);
		mt.addImage(myImage, 1);
		try {
			// Blocks until loading finishes or fails. An interrupt just ends the wait, possibly
			// leaving the image incomplete.
			mt.waitForAll();
		} // Wait till it's loaded
		catch (InterruptedException e) {
		}
	}

	// Draw the Image in the Canvas.

	// A Realistic ImageLabel would honor insets, layoutdirection, etc.
	public void paint(Graphics g) {
		// If no image, nothing to do
		if (myImage == null)
			return;
		g.drawImage(myImage, 0, 0, this);
		// draw at 0,0
	}

	// Give Frame a hint as to how big this Canvas would like to be.
	public Dimension getPreferredSize() {
		// If no image, default to nothing
		if (myImage == null)
			return new Dimension(0, 0);
		else {
			// Ask for the present image size.
			int w = myImage.getWidth(this);
			int h = myImage.getHeight(this);
			// Avoid wierdness during startup, if no image is present.
			w = Math.max(w, 1);
			// getWidth/getHeight return -1 while the size is still unknown. Clamping keeps the
			// hint at least 1x1.
			h = Math.max(h, 1);
			return new Dimension(w, h);
		}
	}
}

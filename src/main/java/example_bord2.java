/*
 * Applet with a button that opens a MyFrame laid out with BorderLayout. The frame holds a toolbar
 * of four images, a text area and a status bar. init loads the images and builds the frame, and
 * the old-style handleEvent shows the frame when the button fires. MyFrame disposes itself when
 * closed.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.TextArea;

public class example_bord2 extends Applet  {
    
    Button b;
    MyFrame f;

    Panel p;
    Panel p2;
    TextArea ta;
    Panel tb;
    Panel sb;
    Button[] b2;
    Image[] img;
    
    public void init() {
	b = new Button("Border Layout Example 2");
	add(b);

	f = new MyFrame("Border Layout Example 2");
	f.setLayout(new BorderLayout());
	
	p = new Panel();
	p.setLayout(new BorderLayout());

	// toolbar
	tb = new Panel();
	tb.setLayout(new FlowLayout(FlowLayout.LEFT));
	System.err.println(getDocumentBase());
	Image []img=new Image[4];
	MediaTracker mt = new MediaTracker(this); 
	// Each image name resolves against the applet's document base, so the gif files are looked up
	// relative to the page's location.
	img[0]=getImage(getDocumentBase(),"tbCut.gif");
	img[1]=getImage(getDocumentBase(),"tbCopy.gif");
	img[2]=getImage(getDocumentBase(),"tbPaste.gif");
	img[3]=getImage(getDocumentBase(),"tbClear.gif");
	for (int i=0; i<4; i++)
	    mt.addImage(img[i],i);
	// Waits for each image by its tracker ID, 0 to 3, so each ImageLabel can take its preferred
	// size from a loaded image. An interrupt skips ahead to the next wait.
	for (int i=0; i<4; i++)
	    try {
		mt.waitForID(i);
	    } catch (InterruptedException e){};
	tb.add(new ImageLabel(img[0]));
	tb.add(new ImageLabel(img[1]));
	tb.add(new ImageLabel(img[2]));
	tb.add(new ImageLabel(img[3]));
	// not nice
	tb.resize(50,50);

	// status bar
	sb = new Panel();
	sb.setLayout(new FlowLayout(FlowLayout.LEFT));
	sb.add(new Label("Status Bar"));
	sb.add(new Label("BorderLayout example window"));

	ta = new TextArea ("TextArea: This Frame contains a Panel which has had its layout set to BorderLayout.\nTry resizing me!", 1, 1);
 	b2 = new Button[5];
 	b2[1] = new Button("East");
 	b2[3] = new Button("West");
	p.add("North", tb);
 	p.add("South", sb);
	p.add("Center", ta);

 	f.add("Center", p);
	// Sized directly to 360x400 instead of packed; the Center text area takes whatever space the
	// toolbar and status bar leave.
	f.resize(new Dimension(360,400));
    }

    public boolean handleEvent(Event e) {
	switch (e.id)  {
	// An ACTION_EVENT from any other source falls through to default and also returns true.
	case Event.ACTION_EVENT:
	    if (e.target == b)  {
		// Returning false leaves this event unhandled so it is passed on to the parent, while
		// every other event is reported handled with true.
		f.show();
		return false;
	    }
	default:
	    return true;
	}
    }
}

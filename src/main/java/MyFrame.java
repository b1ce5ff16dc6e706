import java.awt.Event;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class MyFrame extends Frame {

  public MyFrame(String title) {
    super (title);
    // Closing disposes here: once a frame has a listener, as the input methods give one to a
    // frame with a text component, it gets new-style events only, which never reach handleEvent.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        dispose();
      }
    });
  }  
  public boolean handleEvent(Event event) {

    // Disposes on window close. Returning true reports every event as handled.
    if(event.id == Event.WINDOW_DESTROY) {
      dispose();
        }
        super.handleEvent(event);
    return true;
  }
}

import java.awt.Event;
import java.awt.Frame;

public class MyFrame extends Frame {

  public MyFrame(String title) {
    super (title);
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

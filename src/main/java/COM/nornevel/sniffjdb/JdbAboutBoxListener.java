/*
 * Closes the about box when its window is being closed, and also disposes its frame when the box's
 * disposeFrame flag is set; all other window events are ignored.
 */
package COM.nornevel.sniffjdb;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

class JdbAboutBoxListener implements WindowListener {
	public void windowActivated(WindowEvent evt) {
	}

	public void windowDeactivated(WindowEvent evt) {
	}

	public void windowDeiconified(WindowEvent evt) {
	}

	public void windowClosed(WindowEvent evt) {
	}

	public void windowIconified(WindowEvent evt) {
	}

	public void windowClosing(WindowEvent evt) {
		JdbAboutBox w = (JdbAboutBox) evt.getWindow();
		w.dispose();

		if (w.disposeFrame)
			w.frame.dispose();
	}

	public void windowOpened(WindowEvent evt) {
	}

}

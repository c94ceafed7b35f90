/*
 * A key listener for the advanced settings dialog; only Escape acts, and it hides the dialog
 * without disposing it, so the same dialog can be shown again.
 */
package DorsaRo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

//Hides the settings dialog when Escape is pressed
final class AdvancedConfigEscapeListener extends KeyAdapter {

	private AdvancedConfigDialog frame;
	
	AdvancedConfigEscapeListener( AdvancedConfigDialog dialog_) { frame = dialog_; }
	
	@Override
	public final void keyPressed(KeyEvent e) {
		Object source = e.getSource();
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			frame.setVisible(false);
			return;
		}
	}
}

/*
 * A click on the list hides its dialog and records the list's current selection.
 */
package DorsaRo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ListMouseHandler extends MouseAdapter {
	private ListDialog dialog;
	ListMouseHandler(ListDialog listDialog) {
		dialog = listDialog;
	}
	
	public final void mouseClicked(MouseEvent e) {
		dialog.setVisible(false);
		dialog.recordSelection();
	}
}

/*
 * Handles keys for a ListDialog. Escape hides it, and Enter hides it and records the selection.
 * Any other key highlights the first item that starts with that character, ignoring case.
 */
package DorsaRo;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class ListKeyHandler2 implements KeyListener {
	private ListDialog dialog;
	ListKeyHandler2(ListDialog listDialog) {
		dialog = listDialog;
	}
	
	public final void keyPressed(KeyEvent e) {
		char c;
		if ((c = e.getKeyChar()) =='\033') {
			dialog.setVisible(false);
			return;
		}
		if (c == '\n') {
			dialog.setVisible(false);
			dialog.recordSelection();
			return;
		}
		int count = dialog.model.getSize();
		for (int j = 0; j < count; j++) {
			String item = dialog.model.getElementAt(j).toString();
			// Empty items are skipped, so charAt(0) is only read on strings that have a first
			// character.
			if (item.length() > 0 && Character.toUpperCase(c) == Character.toUpperCase(item.charAt(0))) {
				dialog.list.setSelectedIndex(j);
				return;
			}
		}
	}
	
	public final void keyTyped(KeyEvent e) {}
	public final void keyReleased(KeyEvent e) { }
}

/*
 * Keys on the dialog's buttons and field: Escape cancels without touching result, and F2 fills the
 * name field from picker 1, even with an empty pick.
 */
package DorsaRo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class LabelDialogKeyListener extends KeyAdapter {
    private LabelInputDialog dialog;

    LabelDialogKeyListener(LabelInputDialog owner) {
        dialog = owner;
    }

	public final void keyPressed(KeyEvent e) {
		String tmpLabel;

		if(e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			dialog.cancelled = true;
			dialog.setVisible(false);
		} else if(e.getKeyCode() == KeyEvent.VK_F2) {
			tmpLabel = dialog.main.editorPanel.pickFromDialog(1);
			dialog.nameField.setText(tmpLabel);
		}
	}
}

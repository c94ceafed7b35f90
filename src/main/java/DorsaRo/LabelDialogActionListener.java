/*
 * Handles the label dialog's buttons. Cancel, and Change with a valid label, hide the dialog so
 * the caller can read cancelled and result; the pick button only fills the name field.
 */
package DorsaRo;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LabelDialogActionListener implements ActionListener {
    private LabelInputDialog dialog;

    LabelDialogActionListener(LabelInputDialog owner) {
        dialog = owner;
    }

	public final void actionPerformed(ActionEvent e) {
		Object source;

		if((source = e.getSource()) == dialog.cancelButton) {
			dialog.cancelled = true;
			dialog.result = 0;
			dialog.setVisible(false);
		} else if(source == dialog.changeButton) {
			dialog.cancelled = false;
			// Set before validation, so a rejected Change still leaves result 2 with the dialog
			// open.
			dialog.result = 2;
			if(dialog.isValidLabel()) {
				dialog.messageLabel.setText("");
				dialog.setVisible(false);
			} else {
				dialog.messageLabel.setForeground(Color.red);
				dialog.messageLabel.setText("Invalid replacement label");
				Toolkit.getDefaultToolkit().beep();
			}
		} else if(source == dialog.pickButton) {
			String tmpLabel = "";
			// Kinds 0 and 1 use picker 1; other kinds leave tmpLabel empty and the field
			// unchanged.
			switch(dialog.main.editorPanel.checkInsertKind()) {
				case 0: case 1:
					tmpLabel = dialog.main.editorPanel.pickFromDialog(1);
					break;
				case 2:
					tmpLabel = dialog.main.editorPanel.pickFromDialog(2);
					break;
			}
			if(tmpLabel.equals("") == false) dialog.nameField.setText(tmpLabel);
		}
	}
}

/*
 * Handles the find/replace dialog's actions. Enter in the find field or the Find button records
 * result 1, and Replace records 2; both clear cancelled before hiding the dialog so the modal
 * caller can read them. The pick buttons only fill their text field from the editor's pick dialog.
 */
package DorsaRo;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * FindReplace action listeners
 */

final class FindReplaceActionListener implements ActionListener {

  private FindReplaceDialog dialog;

  FindReplaceActionListener (FindReplaceDialog owner) {
    dialog = owner;
  }

  @Override
  public final void actionPerformed (ActionEvent e) {
    Object source;
    source = e.getSource();
    if ( (source == dialog.findField)
            || (source == dialog.findButton)) {
      dialog.cancelled = false;
      dialog.result = 1;
      dialog.setVisible (false);
    } else if (source == dialog.replaceButton) {
      dialog.cancelled = false;
      dialog.result = 2;
      // On failure the dialog stays open with result already 2; the red warning and the beep are
      // the only response.
      if (dialog.isValidLabel()) {
        dialog.messageLabel.setText ("");
        dialog.setVisible (false);
      } else {
        dialog.messageLabel.setForeground (Color.red);
        dialog.messageLabel.setText ("Invalid replacement label");
        Toolkit.getDefaultToolkit().beep();
      }
    } else if (source == dialog.pickFindButton) {
      String label = dialog.mainWindow.editorPanel.pickFromDialog (1);
      dialog.findField.setText (label);
    } else if (source == dialog.pickReplaceButton) {
      String label = dialog.mainWindow.editorPanel.pickFromDialog (1);
      dialog.replaceField.setText (label);
    }
  }
}

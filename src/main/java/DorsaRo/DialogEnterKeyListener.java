/*
 * Closes a MessageDialog on Enter: it hides the dialog, copies its linked state and a ticked hide
 * box into flags on the owner, then disposes it, and ignores all other keys.
 */
package DorsaRo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/*
 * Close current dialog when Enter key is pressed
 */

final class DialogEnterKeyListener extends KeyAdapter {

  private MessageDialog dialog;

  DialogEnterKeyListener (MessageDialog parent) {
    dialog = parent;
  }

  @Override
  public final void keyPressed (KeyEvent e) {
    if (e.getKeyChar() == '\n') {
      dialog.setVisible (false);
      if (dialog.linked) {
        dialog.owner.skipStatusCheck = false;
      }
      if (dialog.hideBox != null) {
        if (dialog.hideBox.isSelected()) {
          dialog.owner.fileFlagB = true;
        }
      }
      dialog.dispose();
    }
  }
}

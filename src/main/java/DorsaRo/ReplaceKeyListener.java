/*
 * Handles keys on the replace field: Escape marks the dialog cancelled and hides it, leaving
 * result unchanged, while F2 fills the replace field from the editor's pick dialog.
 */
package DorsaRo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/*
 * keyboard listener
 */

final class ReplaceKeyListener extends KeyAdapter {

  private FindReplaceDialog dialog;

  ReplaceKeyListener (FindReplaceDialog parent) {
    dialog = parent;
  }

  @Override
  public final void keyPressed (KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
      dialog.cancelled = true;
      dialog.setVisible (false);
    } else if (e.getKeyCode() == KeyEvent.VK_F2) {
      String s = dialog.mainWindow.editorPanel.pickFromDialog (1);
      dialog.replaceField.setText (s);
    }
  }
}

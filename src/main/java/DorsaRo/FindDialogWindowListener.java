/*
 * Maps the close button of a FindReplaceDialog to cancel, so closing the window reports result 0
 * with cancelled set.
 */
package DorsaRo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class FindDialogWindowListener extends WindowAdapter {

  private FindReplaceDialog dialog;

  FindDialogWindowListener (FindReplaceDialog parent) {
    dialog = parent;
  }

  @Override
  public final void windowClosing (WindowEvent e) {
    Object source;
    if ( (source = e.getSource()) == dialog) {
      dialog.cancel();
    }
  }

}

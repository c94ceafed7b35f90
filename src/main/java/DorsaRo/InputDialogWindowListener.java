/*
 * Treats a close request on the InputDialog's window as a cancel: cancelled is set to true and the
 * dialog is hidden, not disposed.
 */
package DorsaRo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class InputDialogWindowListener extends WindowAdapter {
  private InputDialog dialog;

  InputDialogWindowListener(InputDialog inputDialog) {
    super();
    dialog = inputDialog;
  }

  @Override
  public final void windowClosing(WindowEvent e) {
    Object o = e.getSource();
    if (o == this.dialog){
       this.dialog.cancel();
    }
  }
}

/*
 * Pressing Enter in the InputDialog's field accepts its text. The extra button instead closes the
 * dialog with cancelled false and buttonPressed true, and this path leaves inputText unchanged.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InputDialogActionListener implements ActionListener {
  private InputDialog dialog;

  InputDialogActionListener(InputDialog inputDialog) {
    dialog = inputDialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    Object o = e.getSource();
    if (o == this.dialog.inputField) {
      this.dialog.accept();
    } else

    if (o == this.dialog.extraButton) {
      this.dialog.cancelled = false;
      this.dialog.buttonPressed = true;
      this.dialog.setVisible(false);
    }
  }
}

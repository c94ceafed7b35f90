/*
 * Routes the hex value dialog's button clicks. Cancel hides the dialog and OK submits the typed
 * value; events from any other source are ignored.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ButtonListener implements ActionListener
{
  private HexValueDialog dialog;

  ButtonListener(HexValueDialog newDialog)
  {
    dialog = newDialog;
  }

  public final void actionPerformed(ActionEvent ae)
  {
    Object source;

    if ((source = ae.getSource()) == dialog.cancelButton)
    {
      dialog.hideDialog();
      return;
    }

    if (source == dialog.okButton)
    {
      dialog.submitValue();
      return;
    }
  }
}

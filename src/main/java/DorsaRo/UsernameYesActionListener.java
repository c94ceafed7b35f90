/*
 * Forwards each action event to the static EthernetConfigDialog.usernameYesRadioActionPerformed,
 * handing over the dialog fixed at construction; nothing else is stored or done here.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**----------------------
 *      UsernameYesActionListener
 *
 *      forwards action events to EthernetConfigDialog.usernameYesRadioActionPerformed
 * -----------------------*/
final class UsernameYesActionListener implements ActionListener {

  private EthernetConfigDialog dialog;

  UsernameYesActionListener(EthernetConfigDialog argDialog) {
    dialog = argDialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    EthernetConfigDialog.usernameYesRadioActionPerformed(dialog, e);
  }

}   // <== End UsernameYesActionListener

/*
 * Forwards each action event to the static EthernetConfigDialog.usernameFieldActionPerformed,
 * handing over the dialog fixed at construction, since a static handler has no dialog of its own.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**----------------------
 *      UsernameActionListener
 *
 *      forwards action events to EthernetConfigDialog.usernameFieldActionPerformed
 * -----------------------*/
final class UsernameActionListener implements ActionListener {

  private EthernetConfigDialog dialog;

  UsernameActionListener(EthernetConfigDialog argDialog) {
    dialog = argDialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    EthernetConfigDialog.usernameFieldActionPerformed(dialog, e);
  }

}   // <== End UsernameActionListener

/*
 * Routes action events to a static EthernetConfigDialog handler, passing the dialog supplied at
 * construction as the instance to act on.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**----------------------
 *      MoreUsersActionListener
 *
 *      forwards action events to EthernetConfigDialog.moreUsersButtonActionPerformed
 * -----------------------*/
final class MoreUsersActionListener implements ActionListener {

  private EthernetConfigDialog dialog;

  MoreUsersActionListener(EthernetConfigDialog argDialog) {
    dialog = argDialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // This listener covers action events only, and mouse clicks go through
    // MoreUsersMouseListener's own handler.
    EthernetConfigDialog.moreUsersButtonActionPerformed(dialog, e);
  }

}   // <== End MoreUsersActionListener

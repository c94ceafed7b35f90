/*
 * Routes action events to a static handler in EthernetConfigDialog, and its only state is the
 * dialog given to the constructor.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**----------------------
 *      FserverCountActionListener
 *
 *      forwards action events to EthernetConfigDialog.fserverCountFieldActionPerformed
 * -----------------------*/
final class FserverCountActionListener implements ActionListener {

  private EthernetConfigDialog dialog;

  FserverCountActionListener(EthernetConfigDialog argDialog) {
    dialog = argDialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // Passing the dialog first lets one static handler serve whichever dialog created this
    // listener.
    EthernetConfigDialog.fserverCountFieldActionPerformed(dialog, e);
  }

}   // <== End FserverCountActionListener

/*
 * Relays every action event it receives to the static
 * EthernetConfigDialog.subnetFieldActionPerformed, passing along the dialog that was given to its
 * constructor together with the event.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**----------------------
 *      SubnetActionListener
 *
 *      forwards action events to EthernetConfigDialog.subnetFieldActionPerformed
 * -----------------------*/
final class SubnetActionListener implements ActionListener {

  private EthernetConfigDialog dialog;

  SubnetActionListener(EthernetConfigDialog argDialog) {
    dialog = argDialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    EthernetConfigDialog.subnetFieldActionPerformed(dialog, e);
  }

}   // <== End SubnetActionListener

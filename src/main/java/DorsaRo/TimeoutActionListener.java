/*
 * Forwards each action event to the static EthernetConfigDialog.mbtcpTimeoutFieldActionPerformed,
 * passing along the dialog fixed at construction; the listener keeps no other state and does no
 * work of its own.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**----------------------
 *      TimeoutActionListener
 *
 *      forwards action events to EthernetConfigDialog.mbtcpTimeoutFieldActionPerformed
 * -----------------------*/
final class TimeoutActionListener implements ActionListener {

  private EthernetConfigDialog dialog;

  TimeoutActionListener(EthernetConfigDialog argDialog) {
    dialog = argDialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    EthernetConfigDialog.mbtcpTimeoutFieldActionPerformed(dialog, e);
  }

}   // <== End TimeoutActionListener

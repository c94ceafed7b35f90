/*
 * Forwards each action event to the static EthernetConfigDialog.smtpPortFieldActionPerformed,
 * passing along the dialog fixed at construction; the listener holds no other state and does
 * nothing else itself.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**----------------------
 *      TimeoutFieldActionListener
 *
 *      forwards action events to EthernetConfigDialog.smtpPortFieldActionPerformed
 * -----------------------*/
final class TimeoutFieldActionListener implements ActionListener {

  private EthernetConfigDialog dialog;

  TimeoutFieldActionListener(EthernetConfigDialog argDialog) {
    dialog = argDialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    EthernetConfigDialog.smtpPortFieldActionPerformed(dialog, e);
  }

}   // <== End TimeoutFieldActionListener

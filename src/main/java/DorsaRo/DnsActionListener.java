/*
 * Forwards action events to the static EthernetConfigDialog.dnsFieldActionPerformed. It passes
 * along the dialog given at construction, so the handler acts on that instance.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**----------------------
 *      DnsActionListener
 *
 *
 * -----------------------*/
final class DnsActionListener implements ActionListener {

  private EthernetConfigDialog dialog;

  DnsActionListener(EthernetConfigDialog argDialog) {
    dialog = argDialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    EthernetConfigDialog.dnsFieldActionPerformed(dialog, e);
  }

}   // <== (3) End DnsActionListener

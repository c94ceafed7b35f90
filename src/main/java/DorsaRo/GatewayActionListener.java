/*
 * Connects action events to a static EthernetConfigDialog handler, carrying the dialog supplied at
 * construction as its only state.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**----------------------
 *      GatewayActionListener
 *
 *      forwards action events to EthernetConfigDialog.gatewayFieldActionPerformed
 * -----------------------*/
final class GatewayActionListener implements ActionListener {

  private EthernetConfigDialog dialog;

  GatewayActionListener(EthernetConfigDialog argDialog) {
    dialog = argDialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // The event is passed on unchanged, after the dialog, to the static handler.
    EthernetConfigDialog.gatewayFieldActionPerformed(dialog, e);
  }

}   // <== End GatewayActionListener

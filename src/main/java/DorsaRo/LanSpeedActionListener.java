/*
 * Forwards action events to a static EthernetConfigDialog method, supplying the dialog this
 * listener was built with.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**----------------------
 *      LanSpeedActionListener
 *
 *      forwards action events to EthernetConfigDialog.speedComboActionPerformed
 * -----------------------*/
final class LanSpeedActionListener implements ActionListener {

  private EthernetConfigDialog dialog;

  LanSpeedActionListener(EthernetConfigDialog argDialog) {
    dialog = argDialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // The dialog argument identifies which instance the static handler works on.
    EthernetConfigDialog.speedComboActionPerformed(dialog, e);
  }

}   // <== End LanSpeedActionListener

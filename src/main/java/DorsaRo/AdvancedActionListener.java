/*
 * Lets an action source reach the static advanced-button handler of EthernetConfigDialog, passing
 * along the one dialog stored at construction with each event.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**----------------------
 *      AdvancedActionListener
 *
 *      forwards action events to EthernetConfigDialog.advancedButtonActionPerformed
 * -----------------------*/
final class AdvancedActionListener implements ActionListener {

  /**
   * Set once by the constructor and passed as the handler's first argument on every event.
   */
  private EthernetConfigDialog dialog;

  AdvancedActionListener(EthernetConfigDialog argDialog) {
    dialog = argDialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    EthernetConfigDialog.advancedButtonActionPerformed(dialog, e);
  }

}   // <== End AdvancedActionListener

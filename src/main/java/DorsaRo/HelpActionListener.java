/*
 * Delegates action events to a static EthernetConfigDialog handler along with the dialog captured
 * in the constructor.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**----------------------
 *      HelpActionListener
 *
 *      forwards action events to EthernetConfigDialog.helpButtonActionPerformed
 * -----------------------*/
final class HelpActionListener implements ActionListener {

  private EthernetConfigDialog dialog;

  HelpActionListener(EthernetConfigDialog argDialog) {
    dialog = argDialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // No work is done here beyond the call, and the static handler receives both the dialog and
    // the event.
    EthernetConfigDialog.helpButtonActionPerformed(dialog, e);
  }

}   // <== End HelpActionListener

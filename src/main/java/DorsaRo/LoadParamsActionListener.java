/*
 * Sends action events on to a static EthernetConfigDialog handler, with the dialog set in the
 * constructor as its sole field.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**----------------------
 *      LoadParamsActionListener
 *
 *      forwards action events to EthernetConfigDialog.loadParamsButtonActionPerformed
 * -----------------------*/
final class LoadParamsActionListener implements ActionListener {

  private EthernetConfigDialog dialog;

  LoadParamsActionListener(EthernetConfigDialog argDialog) {
    dialog = argDialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // The call passes the event through untouched.
    EthernetConfigDialog.loadParamsButtonActionPerformed(dialog, e);
  }

}   // <== End LoadParamsActionListener

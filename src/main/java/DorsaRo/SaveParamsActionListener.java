/*
 * Passes a button's action event to a static EthernetConfigDialog handler, together with the
 * dialog it belongs to.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**----------------------
 *      SaveParamsActionListener
 *
 *      forwards action events to EthernetConfigDialog.saveParamsButtonActionPerformed
 * -----------------------*/
final class SaveParamsActionListener implements ActionListener {

  /**
   * Set once by the constructor, so every event is handled for this dialog.
   */
  private EthernetConfigDialog dialog;

  SaveParamsActionListener(EthernetConfigDialog argDialog) {
    dialog = argDialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    EthernetConfigDialog.saveParamsButtonActionPerformed(dialog, e);
  }

}   // <== End SaveParamsActionListener

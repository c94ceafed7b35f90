/*
 * Passes action events to a static EthernetConfigDialog handler, with the dialog stored at
 * construction as its first argument.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**----------------------
 *      SecondaryTimeoutActionListener
 *
 *      forwards action events to EthernetConfigDialog.fserverTimeoutFieldActionPerformed
 * -----------------------*/
final class SecondaryTimeoutActionListener implements ActionListener {

  /**
   * The dialog passed to the handler; nothing reassigns it after construction.
   */
  private EthernetConfigDialog dialog;

  SecondaryTimeoutActionListener(EthernetConfigDialog argDialog) {
    dialog = argDialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    EthernetConfigDialog.fserverTimeoutFieldActionPerformed(dialog, e);
  }

}   // <== End SecondaryTimeoutActionListener

/*
 * Hands action events to a static EthernetConfigDialog handler, pairing each event with the dialog
 * stored at construction.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**----------------------
 *      MbtcpCountActionListener
 *
 *      forwards action events to EthernetConfigDialog.mbtcpCountFieldActionPerformed
 * -----------------------*/
final class MbtcpCountActionListener implements ActionListener {

  private EthernetConfigDialog dialog;

  MbtcpCountActionListener(EthernetConfigDialog argDialog) {
    dialog = argDialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // Because the handler is static, the stored dialog must be passed as its first argument.
    EthernetConfigDialog.mbtcpCountFieldActionPerformed(dialog, e);
  }

}   // <== End MbtcpCountActionListener

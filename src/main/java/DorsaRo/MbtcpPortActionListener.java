/*
 * Forwards action events to the static EthernetConfigDialog.mbtcpPortFieldActionPerformed. It
 * passes along the dialog given at construction, so the handler acts on that instance.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**------------------------------
 *    MbtcpPortActionListener
 *
 *
 * ---------------------------------*/
final class MbtcpPortActionListener implements ActionListener {
  private EthernetConfigDialog dialog;

  MbtcpPortActionListener(EthernetConfigDialog argDialog) {
    dialog = argDialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    EthernetConfigDialog.mbtcpPortFieldActionPerformed(dialog, e);
  }
}   // <== (9) End MbtcpPortActionListener class

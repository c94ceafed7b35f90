/*
 * Forwards action events to the static EthernetConfigDialog.nodeNameFieldActionPerformed. It
 * passes along the dialog given at construction, so the handler acts on that instance.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**-----------------------------
 *     NodeNameActionListener
 *
 *
 * -------------------------------*/
final class NodeNameActionListener implements ActionListener {

  private EthernetConfigDialog dialog;

  NodeNameActionListener(EthernetConfigDialog argDialog) {
    dialog = argDialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    EthernetConfigDialog.nodeNameFieldActionPerformed(dialog, e);
  }

}   // <== (8) End NodeNameActionListener

/*
 * Forwards action events to the static EthernetConfigDialog.serverPortFieldActionPerformed. It
 * passes along the dialog given at construction, so the handler acts on that instance.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**---------------------------
 *   ServerPortActionListener
 *
 *
 * --------------------------*/
final class ServerPortActionListener implements ActionListener {

  private EthernetConfigDialog dialog;

  ServerPortActionListener(EthernetConfigDialog argDialog) {
    dialog = argDialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    EthernetConfigDialog.serverPortFieldActionPerformed(dialog, e);
  }

}   // <== (4) End ServerPortActionListener

/*
 * Forwards focus-lost events to the static EthernetConfigDialog.serverPortFieldFocusLost. It
 * passes along the dialog given at construction; focus-gained events are ignored because only
 * focusLost is overridden.
 */
package DorsaRo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/** -----------------------------------
 *   ServerPortFocusListener extends FocusAdapter
 *
 *
 * ----------------------------------------------*/
final class ServerPortFocusListener extends FocusAdapter {

  private EthernetConfigDialog dialog;

  ServerPortFocusListener(EthernetConfigDialog argDialog) {
    dialog = argDialog;
  }

  @Override
  public final void focusLost(FocusEvent e) {
    EthernetConfigDialog.serverPortFieldFocusLost(dialog, e);
  }

}   // <== (6) End ServerPortFocusListener class

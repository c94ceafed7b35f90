/*
 * Calls a static EthernetConfigDialog handler when focus is lost, passing the dialog captured at
 * construction, while focus gain does nothing.
 */
package DorsaRo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/** -----------------------------------
 *   MbtcpPortFocusListener extends FocusAdapter
 *
 *   forwards focus-lost events to EthernetConfigDialog.mbtcpPortFieldFocusLost
 * ----------------------------------------------*/
final class MbtcpPortFocusListener extends FocusAdapter {

  private EthernetConfigDialog dialog;

  MbtcpPortFocusListener(EthernetConfigDialog argDialog) {
    dialog = argDialog;
  }

  @Override
  public final void focusLost(FocusEvent e) {
    // No other focus event reaches the dialog through this listener.
    EthernetConfigDialog.mbtcpPortFieldFocusLost(dialog, e);
  }

}   // <== End MbtcpPortFocusListener class

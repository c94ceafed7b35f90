/*
 * Forwards only focus loss to a static EthernetConfigDialog handler, and the other FocusAdapter
 * callbacks keep their empty defaults.
 */
package DorsaRo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/** -----------------------------------
 *   MbtcpCountFocusListener extends FocusAdapter
 *
 *   forwards focus-lost events to EthernetConfigDialog.mbtcpCountFieldFocusLost
 * ----------------------------------------------*/
final class MbtcpCountFocusListener extends FocusAdapter {

  private EthernetConfigDialog dialog;

  MbtcpCountFocusListener(EthernetConfigDialog argDialog) {
    dialog = argDialog;
  }

  @Override
  public final void focusLost(FocusEvent e) {
    // The dialog passed here is the one given when the listener was created.
    EthernetConfigDialog.mbtcpCountFieldFocusLost(dialog, e);
  }

}   // <== End MbtcpCountFocusListener class

/*
 * Relays focus loss to a static EthernetConfigDialog handler, and because it extends FocusAdapter,
 * focusGained stays an empty no-op.
 */
package DorsaRo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/** -----------------------------------
 *   FserverCountFocusListener extends FocusAdapter
 *
 *   forwards focus-lost events to EthernetConfigDialog.fserverCountFieldFocusLost
 * ----------------------------------------------*/
final class FserverCountFocusListener extends FocusAdapter {

  private EthernetConfigDialog dialog;

  FserverCountFocusListener(EthernetConfigDialog argDialog) {
    dialog = argDialog;
  }

  @Override
  public final void focusLost(FocusEvent e) {
    // The dialog captured at construction is handed over because the target method is static.
    EthernetConfigDialog.fserverCountFieldFocusLost(dialog, e);
  }

}   // <== End FserverCountFocusListener class

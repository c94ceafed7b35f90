/*
 * Passes focus-lost events to a static EthernetConfigDialog handler, along with the dialog it was
 * built for.
 */
package DorsaRo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/** -----------------------------------
 *   SecondaryTimeoutFocusListener extends FocusAdapter
 *
 *   forwards focus-lost events to EthernetConfigDialog.fserverTimeoutFieldFocusLost
 * ----------------------------------------------*/
final class SecondaryTimeoutFocusListener extends FocusAdapter {

  private EthernetConfigDialog dialog;

  SecondaryTimeoutFocusListener(EthernetConfigDialog argDialog) {
    dialog = argDialog;
  }

  /**
   * This is the only override, so focus-gained events go to FocusAdapter's empty method and reach
   * no handler.
   */
  @Override
  public final void focusLost(FocusEvent e) {
    EthernetConfigDialog.fserverTimeoutFieldFocusLost(dialog, e);
  }

}   // <== End SecondaryTimeoutFocusListener class

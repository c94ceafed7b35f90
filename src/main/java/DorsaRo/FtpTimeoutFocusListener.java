/*
 * Turns a focus-lost event into a call on a static EthernetConfigDialog method, while focus-gained
 * events fall through to FocusAdapter's empty default.
 */
package DorsaRo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/** -----------------------------------
 *   FtpTimeoutFocusListener extends FocusAdapter
 *
 *   forwards focus-lost events to EthernetConfigDialog.ftpTimeoutFieldFocusLost
 * ----------------------------------------------*/
final class FtpTimeoutFocusListener extends FocusAdapter {

  private EthernetConfigDialog dialog;

  FtpTimeoutFocusListener(EthernetConfigDialog argDialog) {
    dialog = argDialog;
  }

  @Override
  public final void focusLost(FocusEvent e) {
    // The stored dialog tells the static handler which instance to update.
    EthernetConfigDialog.ftpTimeoutFieldFocusLost(dialog, e);
  }

}   // <== End FtpTimeoutFocusListener class

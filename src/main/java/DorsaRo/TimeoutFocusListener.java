/*
 * Forwards each focus-lost event to the static EthernetConfigDialog.mbtcpTimeoutFieldFocusLost
 * with the dialog fixed at construction; focus-gained events keep FocusAdapter's empty default and
 * so are ignored.
 */
package DorsaRo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/** -----------------------------------
 *   TimeoutFocusListener extends FocusAdapter
 *
 *   forwards focus-lost events to EthernetConfigDialog.mbtcpTimeoutFieldFocusLost
 * ----------------------------------------------*/
final class TimeoutFocusListener extends FocusAdapter {

  private EthernetConfigDialog dialog;

  TimeoutFocusListener(EthernetConfigDialog argDialog) {
    dialog = argDialog;
  }

  @Override
  public final void focusLost(FocusEvent e) {
    EthernetConfigDialog.mbtcpTimeoutFieldFocusLost(dialog, e);
  }

}   // <== End TimeoutFocusListener class

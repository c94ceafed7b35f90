package DorsaRo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Relays mouse clicks only to EthernetConfigDialog.moreUsersButtonMouseClicked; other mouse events do nothing.
 */
final class MoreUsersMouseListener extends MouseAdapter {

  private EthernetConfigDialog dialog;

  MoreUsersMouseListener(EthernetConfigDialog argDialog) {
    dialog = argDialog;
  }

  @Override
  public final void mouseClicked(MouseEvent e) {
    EthernetConfigDialog.moreUsersButtonMouseClicked(dialog, e);
  }

}   // <== End MoreUsersMouseListener class

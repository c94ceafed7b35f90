package DorsaRo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Relays mouse clicks only to EthernetConfigDialog.helpButtonMouseClicked; other mouse events do nothing.
 */
final class EthernetHelpMouseListener extends MouseAdapter {

  private EthernetConfigDialog dialog;

  EthernetHelpMouseListener(EthernetConfigDialog argDialog) {
    dialog = argDialog;
  }

  @Override
  public final void mouseClicked(MouseEvent e) {
    EthernetConfigDialog.helpButtonMouseClicked(dialog, e);
  }

}   // <== End EthernetHelpMouseListener class

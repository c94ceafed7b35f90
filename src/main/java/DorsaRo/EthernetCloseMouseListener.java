package DorsaRo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Relays mouse clicks only to EthernetConfigDialog.closeButtonMouseClicked; other mouse events do nothing.
 */
final class EthernetCloseMouseListener extends MouseAdapter {

  private EthernetConfigDialog dialog;

  EthernetCloseMouseListener(EthernetConfigDialog argDialog) {
    dialog = argDialog;
  }

  @Override
  public final void mouseClicked(MouseEvent e) {
    EthernetConfigDialog.closeButtonMouseClicked(dialog, e);
  }

}   // <== End EthernetCloseMouseListener class

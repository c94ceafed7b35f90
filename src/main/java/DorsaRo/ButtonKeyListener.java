/*
 * Hides the given EthernetConfigDialog when Escape is pressed on a component this adapter is
 * registered on. Every other key is ignored, because only keyPressed is overridden.
 */
package DorsaRo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** ------------------------------------
 *          ButtonKeyListener extends KeyAdapter
 * -------------------------------------*/

final class ButtonKeyListener extends KeyAdapter {

  private EthernetConfigDialog dialog;

  ButtonKeyListener(EthernetConfigDialog arg) {
    dialog = arg;
  }

  @Override
  public final void keyPressed(KeyEvent e) {
    Object o = e.getSource();

    if (e.getKeyCode()== KeyEvent.VK_ESCAPE) {
      dialog.setVisible(false);
      return;
    }
  }

}   // <== (4) End ButtonKeyListener class

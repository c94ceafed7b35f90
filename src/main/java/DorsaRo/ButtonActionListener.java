/*
 * Routes clicks from MainWindow's four buttons to window methods. The event source is compared by
 * identity against each button field, so a button that was never registered with this listener
 * simply falls through.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**=============================
 *     ButtonActionListener
 * =============================*/

final class ButtonActionListener implements ActionListener {

  private MainWindow window;

  ButtonActionListener (MainWindow pWindow) {
    window = pWindow;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    Object o = e.getSource();

    if (o == window.toggleButton) {
      window.toggleFlag();
    }
    else if (o == window.runButton) {
      window.startRun();
    }
    else if (o == window.viewButton) {
      window.showDataWindow();
    }
    else if (o == window.closeButton) {
      window.stopOrClose();
    }
    return;
  }
  
}   // <== ( 3) End ButtonActionListener class

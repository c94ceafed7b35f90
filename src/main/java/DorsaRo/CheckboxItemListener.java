package DorsaRo;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** ================================
 *         CheckboxItemListener
 * =================================
 * This class controls the checkbox that enables the toggle and run buttons.
 */

final class CheckboxItemListener implements ItemListener {

  private MainWindow window;

  CheckboxItemListener(MainWindow arg) {
    window = arg;
  }

  @Override
  public final void itemStateChanged(ItemEvent e) {
    Object o = e.getSource();
    if (o == window.enableCheck) {
      // In mode 2 with access level above 2, checking is undone and a message shown, so toggle and
      // run stay disabled.
      if (window.enableCheck.getState()) {

        // access level above 2
        if (window.mainFrame.settings.mode == 2
                && window.mainFrame.accessLevel > 2) {

          // uncheck and show dialog
          window.enableCheck.setState(false);
          window.showMessage();

          return;
        }
        window.toggleButton.setEnabled(true);
        window.runButton.setEnabled(true);
      }
      else {
        window.toggleButton.setEnabled(false);
        window.runButton.setEnabled(false);
      }
    }
  }
}   // <== (3) End CheckboxItemListener class

/*
 * When the frame's own window is closing, hides the frame through setVisible(false); close events
 * from other windows are ignored.
 */
package DorsaRo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class MainWindowCloseListener2 extends WindowAdapter {
    private CsvConverterFrame panel;

    MainWindowCloseListener2(CsvConverterFrame panel) {
        this.panel = panel;
    }

    public final void windowClosing(WindowEvent evt) {
      Object source;

      if((source = evt.getSource()) == panel) {
            panel.setVisible(false);
      }
    }
}

package DorsaRo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A class responsible for capturing commands to close the main frame.
 */
final class MainWindowListener extends WindowAdapter {

  private TL50 frame;
  
  MainWindowListener(TL50 parent) {
    frame = parent;
  }
  
  /**
   * Only a close request on the main frame calls showStayTuned; other sources are ignored.
   */
  public final void windowClosing (WindowEvent e) {
     Object source = e.getSource();
     if (source == frame) {
        frame.showStayTuned();
        return;
     }
  }
}

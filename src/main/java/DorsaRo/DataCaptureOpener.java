package DorsaRo;

import javax.swing.JFrame;

/**
 * Opens a new data capture window.
 */
final class DataCaptureOpener implements Runnable
{
  /**
   * Each run creates a fresh frame as the owner of a new DataCapture window.
   */
  public final void run()
  {
    JFrame frame = new JFrame();
    DataCapture dc = new DataCapture(frame, true);
    dc.setVisible(true);
  }
}

/*
 * Keeps the AdcDacCalibrationDialog passed to its constructor and calls one of its instance
 * methods for every action event.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the owning dialog's measuredDacField2ActionPerformed handler.
 */
final class Measured2ActionListener
    implements ActionListener {
  private AdcDacCalibrationDialog owner;

  Measured2ActionListener(AdcDacCalibrationDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // The event object is handed over unchanged.
    owner.measuredDacField2ActionPerformed(e);
  }
}

/*
 * Relays each action event to an instance method on the AdcDacCalibrationDialog given at
 * construction.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the owning dialog's measuredDacField3ActionPerformed handler.
 */
final class Measured3ActionListener
    implements ActionListener {
  private AdcDacCalibrationDialog owner;

  Measured3ActionListener(AdcDacCalibrationDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // No state changes here, because all handling lives in the owner.
    owner.measuredDacField3ActionPerformed(e);
  }
}

/*
 * Holds one AdcDacCalibrationDialog reference and passes every action event straight to one of its
 * instance methods.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the owning dialog's measuredDacField4ActionPerformed handler.
 */
final class Measured4ActionListener
    implements ActionListener {
  private AdcDacCalibrationDialog owner;

  Measured4ActionListener(AdcDacCalibrationDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // The owner must be non-null, since the call dereferences it directly.
    owner.measuredDacField4ActionPerformed(e);
  }
}

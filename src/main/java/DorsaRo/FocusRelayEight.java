/*
 * Forwards focus-gained events to setdacField2FocusGained and focus-lost events to
 * setdacField2FocusLost on the owning AdcDacCalibrationDialog, passing each event unchanged.
 */
package DorsaRo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FocusRelayEight
    extends FocusAdapter {
  private AdcDacCalibrationDialog owner;

  FocusRelayEight(AdcDacCalibrationDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void focusGained(FocusEvent e) {
    owner.setdacField2FocusGained(e);
  }

  @Override
  public final void focusLost(FocusEvent e) {
    owner.setdacField2FocusLost(e);
  }
}

/*
 * Forwards focus-gained events to setdacField3FocusGained and focus-lost events to
 * setdacField3FocusLost on the owning AdcDacCalibrationDialog, passing each event unchanged.
 */
package DorsaRo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FocusRelayNine
    extends FocusAdapter {
  private AdcDacCalibrationDialog owner;

  FocusRelayNine(AdcDacCalibrationDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void focusGained(FocusEvent e) {
    owner.setdacField3FocusGained(e);
  }

  @Override
  public final void focusLost(FocusEvent e) {
    owner.setdacField3FocusLost(e);
  }
}

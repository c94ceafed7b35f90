/*
 * Forwards focus-gained events to adcField8FocusGained and focus-lost events to adcField8FocusLost
 * on the owning AdcDacCalibrationDialog, passing each event unchanged.
 */
package DorsaRo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FocusRelaySeven
    extends FocusAdapter {
  private AdcDacCalibrationDialog owner;

  FocusRelaySeven(AdcDacCalibrationDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void focusGained(FocusEvent e) {
    owner.adcField8FocusGained(e);
  }

  @Override
  public final void focusLost(FocusEvent e) {
    owner.adcField8FocusLost(e);
  }
}

/*
 * Forwards each focus-lost event, unchanged, to measuredDacField2FocusLost on the
 * AdcDacCalibrationDialog given to its constructor.
 */
package DorsaRo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FocusLostRelayFour
    extends FocusAdapter {
  private AdcDacCalibrationDialog owner;

  FocusLostRelayFour(AdcDacCalibrationDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void focusLost(FocusEvent e) {
    owner.measuredDacField2FocusLost(e);
  }
}

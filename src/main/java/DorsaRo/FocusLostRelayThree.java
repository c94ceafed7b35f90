/*
 * Forwards each focus-lost event, unchanged, to measuredDacField1FocusLost on the
 * AdcDacCalibrationDialog given to its constructor.
 */
package DorsaRo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FocusLostRelayThree
    extends FocusAdapter {
  private AdcDacCalibrationDialog owner;

  FocusLostRelayThree(AdcDacCalibrationDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void focusLost(FocusEvent e) {
    owner.measuredDacField1FocusLost(e);
  }
}

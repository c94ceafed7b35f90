/*
 * Forwards each focus-lost event, unchanged, to setdacField1FocusLost on the
 * AdcDacCalibrationDialog given to its constructor.
 */
package DorsaRo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FocusLostRelayTwo
    extends FocusAdapter {
  private AdcDacCalibrationDialog owner;

  FocusLostRelayTwo(AdcDacCalibrationDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void focusLost(FocusEvent e) {
    owner.setdacField1FocusLost(e);
  }
}

/*
 * Forwards each focus-lost event, unchanged, to adcField1FocusLost on the AdcDacCalibrationDialog
 * given to its constructor.
 */
package DorsaRo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FocusLostRelayOne
    extends FocusAdapter {
  private AdcDacCalibrationDialog owner;

  FocusLostRelayOne(AdcDacCalibrationDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void focusLost(FocusEvent e) {
    owner.adcField1FocusLost(e);
  }
}

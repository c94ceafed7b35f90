package DorsaRo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Forwards focus-lost events to the owning dialog's measuredDacField2FocusLost handler.
 */
final class Measured2FocusListener
    extends FocusAdapter {
  private AdcDacCalibrationDialog owner;

  Measured2FocusListener(AdcDacCalibrationDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void focusLost(FocusEvent e) {
    owner.measuredDacField2FocusLost(e);
  }
}

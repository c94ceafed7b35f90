package DorsaRo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Forwards focus-lost events to the owning dialog's measuredDacField3FocusLost handler.
 */
final class Measured3FocusListener
    extends FocusAdapter {
  private AdcDacCalibrationDialog owner;

  Measured3FocusListener(AdcDacCalibrationDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void focusLost(FocusEvent e) {
    owner.measuredDacField3FocusLost(e);
  }
}

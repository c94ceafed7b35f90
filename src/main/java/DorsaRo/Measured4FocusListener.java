package DorsaRo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Forwards focus-lost events to the owning dialog's measuredDacField4FocusLost handler.
 */
final class Measured4FocusListener
    extends FocusAdapter {
  private AdcDacCalibrationDialog owner;

  Measured4FocusListener(AdcDacCalibrationDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void focusLost(FocusEvent e) {
    owner.measuredDacField4FocusLost(e);
  }
}

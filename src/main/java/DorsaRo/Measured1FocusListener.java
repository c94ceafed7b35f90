package DorsaRo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Forwards focus-lost events to the owning dialog's measuredDacField1FocusLost handler.
 */
final class Measured1FocusListener
    extends FocusAdapter {
  private AdcDacCalibrationDialog owner;

  Measured1FocusListener(AdcDacCalibrationDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void focusLost(FocusEvent e) {
    owner.measuredDacField1FocusLost(e);
  }
}

package DorsaRo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Forwards both focus-gained and focus-lost events to the owning dialog's setdacField4 handlers.
 */
final class SetdacField4FocusListener
    extends FocusAdapter {
  private AdcDacCalibrationDialog owner;

  SetdacField4FocusListener(AdcDacCalibrationDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void focusGained(FocusEvent e) {
    owner.setdacField4FocusGained(e);
  }

  @Override
  public final void focusLost(FocusEvent e) {
    owner.setdacField4FocusLost(e);
  }
}

package DorsaRo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Forwards both focus-gained and focus-lost events to the owning dialog's setdacField2 handlers.
 */
final class SetdacField2FocusListener
    extends FocusAdapter {
  private AdcDacCalibrationDialog owner;

  SetdacField2FocusListener(AdcDacCalibrationDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void focusGained(FocusEvent e) {
    owner.setdacField2FocusGained(e);
  }

  @Override
  public final void focusLost(FocusEvent e) {
    owner.setdacField2FocusLost(e);
  }
}

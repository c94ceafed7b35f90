package DorsaRo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Forwards focus-lost events to the owning dialog's setdacField1FocusLost handler.
 */
final class SetdacField1FocusListener
    extends FocusAdapter {
  private AdcDacCalibrationDialog owner;

  SetdacField1FocusListener(AdcDacCalibrationDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void focusLost(FocusEvent e) {
    owner.setdacField1FocusLost(e);
  }
}

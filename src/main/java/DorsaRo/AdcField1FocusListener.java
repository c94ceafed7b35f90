package DorsaRo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Forwards focus-lost events to the owning dialog's adcField1FocusLost handler.
 */
final class AdcField1FocusListener
    extends FocusAdapter {
  private AdcDacCalibrationDialog owner;

  AdcField1FocusListener(AdcDacCalibrationDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void focusLost(FocusEvent e) {
    owner.adcField1FocusLost(e);
  }
}

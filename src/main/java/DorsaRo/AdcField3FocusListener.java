package DorsaRo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Forwards both focus-gained and focus-lost events to the owning dialog's adcField3 handlers.
 */
final class AdcField3FocusListener
    extends FocusAdapter {
  private AdcDacCalibrationDialog owner;

  AdcField3FocusListener(AdcDacCalibrationDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void focusGained(FocusEvent e) {
    owner.adcField3FocusGained(e);
  }

  @Override
  public final void focusLost(FocusEvent e) {
    owner.adcField3FocusLost(e);
  }
}

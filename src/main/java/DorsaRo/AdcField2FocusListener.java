package DorsaRo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Forwards both focus-gained and focus-lost events to the owning dialog's adcField2 handlers.
 */
final class AdcField2FocusListener
    extends FocusAdapter {
  private AdcDacCalibrationDialog owner;

  AdcField2FocusListener(AdcDacCalibrationDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void focusGained(FocusEvent e) {
    owner.adcField2FocusGained(e);
  }

  @Override
  public final void focusLost(FocusEvent e) {
    owner.adcField2FocusLost(e);
  }
}

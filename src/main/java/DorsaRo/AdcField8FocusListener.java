package DorsaRo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Forwards both focus-gained and focus-lost events to the owning dialog's adcField8 handlers.
 */
final class AdcField8FocusListener
    extends FocusAdapter {
  private AdcDacCalibrationDialog owner;

  AdcField8FocusListener(AdcDacCalibrationDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void focusGained(FocusEvent e) {
    owner.adcField8FocusGained(e);
  }

  @Override
  public final void focusLost(FocusEvent e) {
    owner.adcField8FocusLost(e);
  }
}

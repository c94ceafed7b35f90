package DorsaRo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Forwards both focus-gained and focus-lost events to the owning dialog's adcField4 handlers.
 */
final class AdcField4FocusListener
    extends FocusAdapter {
  private AdcDacCalibrationDialog owner;

  AdcField4FocusListener(AdcDacCalibrationDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void focusGained(FocusEvent e) {
    owner.adcField4FocusGained(e);
  }

  @Override
  public final void focusLost(FocusEvent e) {
    owner.adcField4FocusLost(e);
  }
}

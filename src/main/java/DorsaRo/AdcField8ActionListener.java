package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the owning dialog's adcField8ActionPerformed handler.
 */
final class AdcField8ActionListener
    implements ActionListener {
  private AdcDacCalibrationDialog owner;

  AdcField8ActionListener(AdcDacCalibrationDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    owner.adcField8ActionPerformed(e);
  }
}

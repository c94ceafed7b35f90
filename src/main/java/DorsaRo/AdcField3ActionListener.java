package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the owning dialog's adcField3ActionPerformed handler.
 */
final class AdcField3ActionListener
    implements ActionListener {
  private AdcDacCalibrationDialog owner;

  AdcField3ActionListener(AdcDacCalibrationDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    owner.adcField3ActionPerformed(e);
  }
}

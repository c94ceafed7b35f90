package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the owning dialog's adcField2ActionPerformed handler.
 */
final class AdcField2ActionListener
    implements ActionListener {
  private AdcDacCalibrationDialog owner;

  AdcField2ActionListener(AdcDacCalibrationDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    owner.adcField2ActionPerformed(e);
  }
}

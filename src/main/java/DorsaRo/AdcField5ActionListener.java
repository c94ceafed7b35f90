package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the owning dialog's adcField5ActionPerformed handler.
 */
final class AdcField5ActionListener implements ActionListener {
  private AdcDacCalibrationDialog owner;

  AdcField5ActionListener(AdcDacCalibrationDialog owner) {
      this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
      owner.adcField5ActionPerformed(e);
  }
}

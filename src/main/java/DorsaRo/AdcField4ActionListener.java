package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the owning dialog's adcField4ActionPerformed handler.
 */
final class AdcField4ActionListener
    implements ActionListener {
  private AdcDacCalibrationDialog owner;

  AdcField4ActionListener(AdcDacCalibrationDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    owner.adcField4ActionPerformed(e);
  }
}

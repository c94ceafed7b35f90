package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the owning dialog's calibrateOutputsActionPerformed handler.
 */
final class CalibrateOutputsListener implements ActionListener {
  private AdcDacCalibrationDialog owner;

  CalibrateOutputsListener(AdcDacCalibrationDialog owner) {
      this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
      owner.calibrateOutputsActionPerformed(e);
  }
}

package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the owning dialog's calibrateInputsActionPerformed handler.
 */
final class CalibrateInputsListener
    implements ActionListener {
  private AdcDacCalibrationDialog owner;

  CalibrateInputsListener(AdcDacCalibrationDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    owner.calibrateInputsActionPerformed(e);
  }
}

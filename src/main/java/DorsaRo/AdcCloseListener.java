package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the owning dialog's closeActionPerformed handler.
 */
final class AdcCloseListener implements ActionListener {
  private AdcDacCalibrationDialog owner;

  AdcCloseListener(AdcDacCalibrationDialog owner) {
    this.owner = owner;
  }

 @Override
 public final void actionPerformed(ActionEvent e) {
    owner.closeActionPerformed(e);
  }
}

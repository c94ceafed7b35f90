package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the owning dialog's setdacReadActionPerformed handler.
 */
final class SetdacReadListener
    implements ActionListener {
  private AdcDacCalibrationDialog owner;

  SetdacReadListener(AdcDacCalibrationDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    owner.setdacReadActionPerformed(e);
  }
}

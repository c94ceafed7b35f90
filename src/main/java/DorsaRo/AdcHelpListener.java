package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the owning dialog's helpActionPerformed handler.
 */
final class AdcHelpListener
    implements ActionListener {
  private AdcDacCalibrationDialog owner;

  AdcHelpListener(AdcDacCalibrationDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    owner.helpActionPerformed(e);
  }
}

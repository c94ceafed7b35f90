/*
 * Forwards each action event it receives, unchanged, to adcField5ActionPerformed on the
 * AdcDacCalibrationDialog given to its constructor.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelayFive implements ActionListener {
  private AdcDacCalibrationDialog owner;

  ActionRelayFive(AdcDacCalibrationDialog owner) {
      this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
      owner.adcField5ActionPerformed(e);
  }
}

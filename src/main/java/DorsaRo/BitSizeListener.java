/*
 * Keeps the range dialog's use32Bit flag in step with whichever width checkbox fired, then has the
 * dialog refresh its limit labels; other sources only refresh.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BitSizeListener implements ActionListener {

    private DataFlashRangeDialog dialog;

    BitSizeListener(DataFlashRangeDialog owner) {
        dialog = owner;
    }

    public final void actionPerformed(ActionEvent e) {
      Object source;

      if((source = e.getSource()) == dialog.bit16Box) {
        dialog.use32Bit = false;
      } else if(source == dialog.bit32Box) {
        dialog.use32Bit = true;
      }
      dialog.updateLabels();
    }
}

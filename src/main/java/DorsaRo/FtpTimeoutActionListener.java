/*
 * Passes action events through to a static EthernetConfigDialog method, together with the dialog
 * reference stored when the listener was created.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**----------------------
 *      FtpTimeoutActionListener
 *
 *      forwards action events to EthernetConfigDialog.ftpTimeoutFieldActionPerformed
 * -----------------------*/
final class FtpTimeoutActionListener implements ActionListener {

  private EthernetConfigDialog dialog;

  FtpTimeoutActionListener(EthernetConfigDialog argDialog) {
    dialog = argDialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // Nothing is checked or changed here, and all handling happens in the static method.
    EthernetConfigDialog.ftpTimeoutFieldActionPerformed(dialog, e);
  }

}   // <== End FtpTimeoutActionListener

/*
 * Forwards action events to the static EthernetConfigDialog.smtpFieldActionPerformed. It passes
 * along the dialog given at construction, so the handler acts on that instance.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**----------------------
 *  SmtpActionListener
 *
 *
 * -----------------------*/
final class SmtpActionListener implements ActionListener {

  private EthernetConfigDialog dialog;

  SmtpActionListener(EthernetConfigDialog argDialog) {
    dialog = argDialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    EthernetConfigDialog.smtpFieldActionPerformed(dialog, e);
  }

}   // <== (2) End SmtpActionListener class

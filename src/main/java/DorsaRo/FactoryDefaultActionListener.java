/*
 * Bridges an AWT action event to a static handler of EthernetConfigDialog, keeping only the dialog
 * reference it was built with.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**----------------------
 *      FactoryDefaultActionListener
 *
 *      forwards action events to EthernetConfigDialog.factoryDefaultButtonActionPerformed
 * -----------------------*/
final class FactoryDefaultActionListener implements ActionListener {

  private EthernetConfigDialog dialog;

  FactoryDefaultActionListener(EthernetConfigDialog argDialog) {
    dialog = argDialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // The handler is static, so the stored dialog is passed explicitly as the instance to act on.
    EthernetConfigDialog.factoryDefaultButtonActionPerformed(dialog, e);
  }

}   // <== End FactoryDefaultActionListener

/*
 * One listener is shared by the frame's buttons and format combo. It compares the event source
 * with each field in turn and calls the frame method paired with it, ignoring other sources. Only
 * the combo handler receives the event.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainActionListener implements ActionListener {
    private CsvConverterFrame panel;

    MainActionListener(CsvConverterFrame panel) {
        this.panel = panel;
    }
	
    public final void actionPerformed(ActionEvent e) {
      Object source;

      if((source = e.getSource()) == panel.loadButton) {
        panel.startReadTask();
      } else if(source == panel.sendButton) {
        panel.startWriteTask();
      } else if(source == panel.convertButton) {
        panel.startVerifyTask();
      } else if(source == panel.clearButton) {
        panel.loadCsvFile();
      } else if(source == panel.saveButton) {
        panel.saveCsvFile();
      } else if(source == panel.closeButton) {
        panel.openEepromManager();
      } else if(source == panel.formatCombo) {
        panel.onFormatChanged(e);
      }
    }
	
}

/*
 * Reconfigures the LadderEditor's settings controls when its function Choice changes, showing the
 * fields and defaults each mode needs. Every event first shows the browse, cancel and OK buttons,
 * and mode 3 then hides them again. Each mode sets a different default in the end field. Mode 0
 * uses the last circuit index, mode 1 one past the highest named table entry, mode 2 the value
 * 256, and mode 3 the defined row count of the label dialog.
 */
package DorsaRo;

import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class SettingsModeListener implements ItemListener {
	private LadderEditor settings;

	SettingsModeListener(LadderEditor settings) {
		this.settings = settings;
	}

	@Override
	public final void itemStateChanged(ItemEvent e) {

		int lastIndex, mode;
		Object source = e.getSource();

		settings.browseButton.setVisible(true);
		settings.cancelButton.setVisible(true);
		settings.okButton.setVisible(true);

		if (source == settings.functionChoice) {

			if ((mode = settings.functionChoice.getSelectedIndex()) == 0) {
				// Modes 0 to 2 hide the element dialog's circuit Choice while the controls change
				// and show it again at the end.
				settings.program.emDialog.circuitChoice.setVisible(false);
				settings.infoLabel.setText("No. of Element");
				settings.infoLabel.setVisible(true);
				settings.applyButton.setVisible(false);
				settings.nameField.setText(String
						.valueOf(settings.columnCount));
				settings.nameField.setVisible(true);

				// With 40 rows this shows 39; with one row or none it shows 1.
				if ((lastIndex = settings.program.editorPanel.rowCount - 1) > 0)
					settings.endField.setText(String.valueOf(lastIndex));
				else
					settings.endField.setText("1");

				settings.program.emDialog.circuitChoice.setVisible(true);
			} else if (mode == 1) {
				settings.program.emDialog.circuitChoice.setVisible(false);
				settings.infoLabel.setVisible(false);
				settings.nameField.setVisible(false);
				settings.applyButton.setVisible(true);
				TextField endField;
				endField = settings.endField;

				int i;
				int physicalMax = 0;

				// highest index of a named entry over all five tables
				for (int u = 0; u < 5; u++) {
					// Each table is scanned from its end, and the i > physicalMax test keeps the
					// maximum across all tables; named entries at 12 and 30 give 30.
					for (i = settings.program.dfPanel.tables[u].labels.length - 1; i >= 0; i--)
						if ((!settings.program.dfPanel.tables[u].labels[i]
								.equals(""))
								&& (i > physicalMax))
							physicalMax = i;
				}

				// The maximum is limited to 9..255, so the end field shows a value from 10 to 256;
				// a maximum of 30 shows 31 and a maximum of 4 shows 10.
				if (physicalMax > 255)
					physicalMax = 255;
				if (physicalMax < 10)
					physicalMax = 9;

				endField.setText(String.valueOf(physicalMax + 1));

				settings.program.emDialog.circuitChoice.setVisible(true);
			} else if (mode == 2) {
				settings.program.emDialog.circuitChoice.setVisible(false);
				settings.infoLabel.setText("Tab spaces");
				settings.infoLabel.setVisible(true);
				settings.nameField.setText(String.valueOf(settings.tabWidth));
				settings.nameField.setVisible(true);
				settings.applyButton.setVisible(true);
				settings.endField.setText("256");
				settings.program.emDialog.circuitChoice.setVisible(true);
			} else if (mode == 3) {
				// In mode 3, apply is the only action button left visible.
				settings.nameField.setVisible(false);
				settings.infoLabel.setVisible(false);
				settings.browseButton.setVisible(false);
				settings.cancelButton.setVisible(false);
				settings.okButton.setVisible(false);
				settings.applyButton.setVisible(true);
				settings.endField.setText(String
						.valueOf(settings.program.plcPanel.labelDialog.definedRows.length));
			}
		}
	}
}

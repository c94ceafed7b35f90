package DorsaRo;

import java.awt.Color;

/**
 * shows a status message in blue on the owner's status label;
 * passed to SwingUtilities.invokeLater.
 */

final class StatusUpdateTask implements Runnable {

	private CsvConverterFrame owner;
	private String text;

	StatusUpdateTask(CsvConverterFrame owner, String text) {
		this.owner = owner;
		this.text = text;
	}

	@Override
	public final void run() {
		// Blue marks progress messages. showError uses red for failures.
		owner.statusLabel.setBackground(Color.blue);
		owner.statusLabel.setForeground(Color.white);
		owner.statusLabel.setText(text);
		owner.statusLabel.setVisible(true);
	}
}

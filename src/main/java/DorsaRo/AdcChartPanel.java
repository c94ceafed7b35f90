/*
 * Paints five labelled header bars over a background fill, plus a red "Control" tag and, when the
 * device's fontSizeIndex is 2, an "ADC1-8" caption. Heights, y positions and text positions mostly
 * scale with Constants.scale as a percentage.
 */
package DorsaRo;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

final class AdcChartPanel extends JPanel {

	private int barSpacing = 0;
	private int[] barX = {0, 500, 400, 100, 250};
	private int[] barOrder = {0, 4, 3, 1, 2};
	private TL50 device;

    public AdcChartPanel(TL50 device_) {
    	device = device_;
    	setLayout(null);
    }

	@Override
	public final void paintComponent(Graphics g) {

		int width = this.getSize().width;
		int height = this.getSize().height;
		g.setColor(Colors.backgroundColor);
		g.fillRect(0, 0, width, height);
		g.setColor(Color.black);

		// Spare width beyond 610 pixels is split into fifths and clamped at zero. For example,
		// width 860 gives 50, so the bar with order 4 moves right by 200.
		barSpacing = (getSize().width - 610) / 5;
		if (barSpacing < 0) barSpacing = 0;
		if (device.fontSizeIndex == 2) g.drawString("ADC1-8", 5*Constants.scale/100, 13*Constants.scale/100);

		for (int i = 0; i < 5; i++) {
			g.setColor(Colors.barColor);
			// Bar width is the label length times 8 (the << 3), then scaled. A 5-character label
			// at scale 100 is 40 wide.
			g.fillRect(barX[i] + 3 +  barSpacing * barOrder[i], 25*Constants.scale/100, (Constants.chartLabels[i].length() << 3)*Constants.scale/100, 14*Constants.scale/100);
			g.setColor(Colors.textColor);
			g.drawString(Constants.chartLabels[i], barX[i] + 10 + barSpacing * barOrder[i], 36*Constants.scale/100);
		}
		g.setColor(Color.red);
		g.drawString("Control", 500*Constants.scale/100, 20);
	}
}

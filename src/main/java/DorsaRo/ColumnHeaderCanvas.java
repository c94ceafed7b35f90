/*
 * Paints the header strip above the label table: border and column lines placed from
 * DeviceConfig.tableWidth and the percentage Constants.scale, plus the column titles. The value
 * title is drawn only when the current tab's table allows values to be set.
 */
package DorsaRo;

import java.awt.Canvas;
import java.awt.Graphics;

final class ColumnHeaderCanvas extends Canvas {

    private DeviceConfig editor;

    ColumnHeaderCanvas(DeviceConfig tableDialog) {
        super();
        editor = tableDialog;
    }

    /**
     * Draw the column header lines and titles.
     */
    public final void paint(Graphics g) {
        // Each offset is multiplied by Constants.scale before dividing by 100, so at scale 150 the
        // 24-pixel height becomes 36. This line at tableWidth plus 24 separates the label and
        // value columns.
        g.drawLine(
            editor.tableWidth + (24 * Constants.scale / 100), 0,
            editor.tableWidth + (24 * Constants.scale / 100), 24 * Constants.scale / 100);
        g.drawLine(0, 0, editor.tableWidth + (96 * Constants.scale / 100), 0);
        g.drawLine((28 * Constants.scale / 100), 0, (28 * Constants.scale / 100), 24 * Constants.scale / 100);
        g.drawLine(
            editor.tableWidth + (96 * Constants.scale / 100), 0,
            editor.tableWidth + (96 * Constants.scale / 100), 24 * Constants.scale / 100);
        g.drawLine(0, 0, 0, 24 * Constants.scale / 100);

        g.drawString("#", 8 * Constants.scale / 100, 16 * Constants.scale / 100);
        g.drawString("Label Name", 38 * Constants.scale / 100, 16 * Constants.scale / 100);
        if (editor.tables[editor.currentTab].valueEditable) {
            g.drawString(
                "Set Value",
                editor.tableWidth + (30 * Constants.scale / 100), 16 * Constants.scale / 100);
        }  // if
    }  // paint()


}  // ColumnHeaderCanvas

/*
 * Paints two arrow boxes above the table, one at the left edge and one at tableWidth plus 24
 * scaled pixels, each holding a red triangle. The constructor registers the
 * ScrollArrowMouseHandler that turns presses on these boxes into tab changes. All sizes follow the
 * percentage Constants.scale.
 */
package DorsaRo;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;

final class ScrollArrowCanvas extends Canvas {

    /**
     * Read by ScrollArrowMouseHandler to switch tabs and refocus the current table.
     */
    final DeviceConfig editor;

    public ScrollArrowCanvas(DeviceConfig tableDialog) {
        super();
        editor = tableDialog;

        addMouseListener(new ScrollArrowMouseHandler(this));
    }


    /**
     * Draw the left and right tab arrows.
     */
    public final void paint(Graphics g) {
        final int
            width = 28 * Constants.scale / 100,
            height = 20 * Constants.scale / 100;
        final int[]
            xVertices = new int[3],
            yVertices = new int[3];

        // Draw the two arrow boxes
        g.setColor(Colors.arrowBackground);
        g.fillRect(0, 0, width, height);
        g.fillRect(editor.tableWidth + (24 * Constants.scale / 100), 0, width, height);
        g.setColor(Colors.textColor);
        g.drawRect(0, 0, width, height);
        g.drawRect(editor.tableWidth + (24 * Constants.scale / 100), 0, width, height);

        // Figure out the location of the arrows
        xVertices[0] = 8 * Constants.scale / 100;
        // At scale 100 the left arrow has its tip at x 8 and its base at x 17, spanning y 5 to 15,
        // so it points left.
        xVertices[2] = xVertices[1] = xVertices[0] + (9 * Constants.scale / 100);
        yVertices[0] = 10 * Constants.scale / 100;
        yVertices[1] = yVertices[0] - (5 * Constants.scale / 100);
        yVertices[2] = yVertices[0] + (5 * Constants.scale / 100);
        g.setColor(Color.red);
        g.fillPolygon(xVertices, yVertices, 3);

        // The right arrow mirrors the left one: its base is at tableWidth plus 34 and its tip lies
        // 9 pixels further right.
        xVertices[0] = xVertices[2] = editor.tableWidth + (34 * Constants.scale / 100);
        xVertices[1] = xVertices[0] + (9 * Constants.scale / 100);
        yVertices[1] = 10 * Constants.scale / 100;
        yVertices[0] = yVertices[1] - (5 * Constants.scale / 100);
        yVertices[2] = yVertices[1] + (5 * Constants.scale / 100);

        g.setColor(Color.red);
        g.fillPolygon(xVertices, yVertices, 3);

    }  // paint()


}  // ScrollArrowCanvas

package DorsaRo;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

/**
 * Draws the number, label and set-value columns of a TablePane. Only the rows inside the current
 * viewport are drawn.
 */
final class RowCanvas extends Canvas {

    private TablePane pane;

    /**
     * True until the first paint has reset the vertical scroll position and taken the focus.
     */
    private boolean focusPending = true;

    RowCanvas(TablePane tablePane) {
        super();
        pane = tablePane;
    }  // constructor


    /**
     * Draw the visible row numbers and labels, and the set values where the table shows them.
     */
    public final void paint(Graphics g) {
        // Draw the column separator lines
        g.drawLine(
            pane.owner.tableWidth + (26 * Constants.scale / 100), 0,
            pane.owner.tableWidth + (26 * Constants.scale / 100), getSize().height);
        g.drawLine((30 * Constants.scale / 100), 0, (30 * Constants.scale / 100), getSize().height);
        g.drawLine((2 * Constants.scale / 100), 0, (2 * Constants.scale / 100), getSize().height);

        // Figure out the first and last row to show based on the scroll position
        Point point = pane.getScrollPosition();
        // Rows are drawn from firstRow up to, but not including, lastRow. The extra row covers one
        // that is partly scrolled in. With rowHeight 16, scroll y 40 and viewport height 100, that
        // gives rows 2 through 8. lastRow is capped at rowCount so labels[i] and values[i] stay in
        // range.
        int firstRow = point.y / pane.owner.rowHeight;
        int lastRow = (point.y + pane.getViewportSize().height) / pane.owner.rowHeight + 1;
        if (lastRow >= pane.rowCount) {
            lastRow = pane.rowCount;
        }  // if

        // Print out the row numbers and labels
        for (int i = firstRow; i < lastRow; i++) {
            g.setColor(Colors.textColor);
            g.fillRect(
                5, i * pane.owner.rowHeight + 2,
                25 * Constants.scale / 100, pane.owner.rowHeight - 1);
            g.setFont(pane.owner.smallFont);
            g.setColor(Color.white);

            String rowNumberText = String.valueOf(i + 1);
            // Numbers under three digits get Constants.padding added so they start further into
            // the number box. Longer numbers are drawn as they are.
            if (rowNumberText.length() == 1) {
                rowNumberText = Constants.padding + rowNumberText + Constants.padding;
            } else if (rowNumberText.length() == 2) {
                rowNumberText = Constants.padding + rowNumberText;
            }

            g.drawString(
                rowNumberText,
                5 + (2 * Constants.scale / 100),
                i * pane.owner.rowHeight + 2 + (10 * Constants.scale / 100));

            g.setColor(Colors.textColor);
            g.setFont(pane.owner.labelFont);
            g.drawString(
                pane.labels[i], 41 * Constants.scale / 100,
                i * pane.owner.rowHeight + pane.owner.textHeight);

            // A negative value means no value is set for the row, so nothing is drawn.
            if (pane.valueEditable  &&  pane.values[i] >= 0) {
                g.drawString(
                    String.valueOf(pane.values[i]),
                    pane.owner.tableWidth + (30 * Constants.scale / 100),
                    i * pane.owner.rowHeight + pane.owner.textHeight);
            }  // if
        }  // for

        // Keep the currently-selected row highlighted.
        highlightRow(true);

        // On the first paint, reset the vertical scroll position and take the focus.
        if (focusPending) {
            // Going to 1 and back to 0 makes the value really change, so the view moves to the top
            // even if it already reports 0.
            pane.getVAdjustable().setValue(1);
            pane.getVAdjustable().setValue(0);
            focusPending = false;
            requestFocus();
        }  // if

    }  // paint()


    /**
     * Highlight the selected table row.
     *
     * @param highlight true if you want the current row highlighted
     */
    public final void highlightRow(boolean highlight) {
        // Draws straight away, outside of paint. Callers must erase the old row with false before
        // changing selectedRow, then draw the new one with true.
        Graphics
            g = getGraphics();

        if (highlight) {
            g.setColor(Color.blue);
        } else {
            // Erasing paints the panel colour over the bar and draws the label again in the normal
            // text colour.
            g.setColor(pane.owner.panelColor);
        }  // if // else

        g.fillRect(
            38 * Constants.scale / 100, pane.selectedRow * pane.owner.rowHeight + 1,
            pane.owner.tableWidth - (16 * Constants.scale / 100), pane.owner.rowHeight);
        g.setFont(pane.owner.labelFont);

        if (highlight) {
            g.setColor(Color.white);
            g.drawString(
                pane.labels[pane.selectedRow],
                41 * Constants.scale / 100,
                pane.selectedRow * pane.owner.rowHeight + pane.owner.textHeight);
        } else {
            g.setColor(Colors.textColor);
            g.drawString(
                pane.labels[pane.selectedRow],
                41 * Constants.scale / 100,
                pane.selectedRow * pane.owner.rowHeight + pane.owner.textHeight);
        }  // if // else
        g.dispose();
    }  // highlightRow()


}  // RowCanvas

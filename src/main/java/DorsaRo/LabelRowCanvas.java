/*
 * Draws one I/O table's rows: a numbered box per row, red when its grid entry is set and grey
 * otherwise, with the row's label and, if the pane shows numbers, the row's grid value beside it.
 * Only rows inside the scrolled viewport are drawn. markRowsDirty and markNumbersDirty set flags
 * so the next paint redraws only the boxes or only the values, without clearing the canvas. A
 * paint with neither flag set redraws everything.
 */
package DorsaRo;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;

/*
 * label/index name display canvas
 */

@SuppressWarnings ("serial")
final class LabelRowCanvas extends Canvas {

  // The first and last visible rows, recomputed on each use; lastRow is exclusive in paint but
  // inclusive in visibleRange.
  private int firstRow;
  private int lastRow;
  // Stays set until the first full paint nudges the vertical scrollbar.
  private boolean scrollPending = true;
  private boolean rowsDirty = false;
  private boolean numbersDirty = false;
  private LabelScrollPane pane;

  /*****************************
   * constructor               *
   ****************************/
  LabelRowCanvas (LabelScrollPane parent) {
    super();
    this.pane = parent;
  }

  /*******************************
   * override Canvas method     *
   ******************************/
  @Override
  public final void update (Graphics g) {
    // paint without clearing
    if (rowsDirty || numbersDirty) {
      // Skipping the clear keeps the pixels that did not change, so a partial redraw does not
      // flash the whole canvas.
      paint (g);
    } // clear and repaint
    else {
      super.update (g);
    }
  }

  /*******************************
   * paint visible table area    *
   ******************************/
  @Override
  public final void paint (Graphics g) {

    // repaint all bitmap rows
    if (rowsDirty) {
      // Example: scroll y 100, viewport height 200 and row height 20 give rows 5 up to 16
      // exclusive, clamped to rowCount; the +1 covers a partly visible last row.
      firstRow = pane.getScrollPosition().y;
      lastRow = firstRow + pane.getViewportSize().height;
      firstRow /= pane.rowHeight;
      lastRow = lastRow / pane.rowHeight + 1;
      if (lastRow >= pane.rowCount) {
        lastRow = pane.rowCount;
      }
      for (int i = firstRow; i < lastRow; i++) {
        // The box number is one-based while the row index is zero-based.
        drawRow (g, pane.grid.isSet (pane.page, i),
                i + 1, 3,
                i * pane.rowHeight + 2 * Constants.scale / 100);
      }
      rowsDirty = false;
      // If both flags were set, control falls through so the values are redrawn in the same paint.
      if (!numbersDirty) {
        return;
      }
    }

    // repaint all index numbers
    if (numbersDirty) {
      g.setFont (pane.labelFont);
      firstRow = pane.getScrollPosition().y;
      lastRow = firstRow + pane.getViewportSize().height;
      firstRow /= pane.rowHeight;
      lastRow = lastRow / pane.rowHeight + 1;

      if (lastRow >= pane.rowCount) {
        lastRow = pane.rowCount;
      }
      for (int i = firstRow; i < lastRow; i++) {
        g.setColor (Colors.textColor);
        int data = pane.grid.getValue (pane.page, i);
        // The 32-pixel scaled value column is cleared first so a shorter new value leaves no old
        // digits; a negative value leaves the cell blank.
        g.clearRect (27 * Constants.scale / 100,
                i * pane.rowHeight,
                32 * Constants.scale / 100,
                pane.rowHeight);
        if (data >= 0) {
          g.drawString (String.valueOf (data),
                  27 * Constants.scale / 100,
                  i * pane.rowHeight + pane.rowHeight - 1);
        }
      }
      numbersDirty = false;
      return;
    }

    // repaint whole row
    firstRow = pane.getScrollPosition().y;
    lastRow = firstRow + pane.getViewportSize().height;
    firstRow /= pane.rowHeight;
    lastRow = lastRow / pane.rowHeight + 1;

    if (lastRow >= pane.rowCount) {
      lastRow = pane.rowCount;
    }
    // The divider separates the value column from the labels, which start at 62.
    if (pane.showNumbers) {
      g.setColor (Color.green);
      g.drawLine (60 * Constants.scale / 100, 0, 60 * Constants.scale / 100,  getSize().height);
    }
    for (int i = firstRow; i < lastRow; i++) {
      drawRow (g, pane.grid.isSet (pane.page, i), i + 1, 3, i * pane.rowHeight + 2 * Constants.scale / 100);
      g.setFont (pane.labelFont);
      g.setColor (Colors.textColor);

      // show index numbers
      if (pane.showNumbers) {
        g.setColor (Colors.textColor);
        int data;
        if ( (data = pane.grid.getValue (pane.page, i)) >= 0) {
          g.drawString (String.valueOf (data),
                  27 * Constants.scale / 100,
                  i * pane.rowHeight
                  + pane.rowHeight - 1);
        }
        // rowNames must hold at least rowCount entries, since every visible row index reads it.
        g.drawString (pane.rowNames[i],
                62 * Constants.scale / 100,
                i * pane.rowHeight + pane.rowHeight - 1);
      } // show label names
      else {
        g.drawString (pane.rowNames[i],
                27 * Constants.scale / 100,
                i * pane.rowHeight + pane.rowHeight - 1);

      }
    }
    // first paint forces scrollbar update
    if (scrollPending) {
      // Setting 1 then 0 moves the view away and back to the top, and each change fires the scroll
      // listener's repaint; scrollPending limits this to the first full paint.
      pane.getVAdjustable().setValue (1);
      pane.getVAdjustable().setValue (0);
      scrollPending = false;
    }
  }

  // repaint current row
  public final void repaintRow (int rowNumber) {
    // Draws straight onto the screen with its own Graphics, bypassing paint, so only the one box
    // is updated; that Graphics is disposed afterwards.
    Graphics g = getGraphics();
    drawRow (g, pane.grid.isSet (pane.page, rowNumber),
            rowNumber + 1, 3, rowNumber * pane.rowHeight + 2 * Constants.scale / 100);
    g.dispose();
  }

  // repaint all visible rows
  public final void markRowsDirty() {
    rowsDirty = true;
    repaint();
  }

  // return first and last visible row, encoded
  public final String visibleRange() {
    firstRow = pane.getScrollPosition().y;
    lastRow = firstRow + pane.getViewportSize().height;
    firstRow /= pane.rowHeight;
    lastRow = lastRow / pane.rowHeight + 1;

    if (lastRow >= pane.rowCount) {
      // Clamped to rowCount - 1, so the last index is inclusive here, unlike in paint.
      lastRow = pane.rowCount - 1;
    }
    return (pane.window.connection.toHex2 (firstRow)
            + pane.window.connection.toHex2 (lastRow));
  }

  // repaint all index numbers
  public final void markNumbersDirty() {
    numbersDirty = true;
    repaint();
  }

  /************************************
   * draw row number bitmap           *
   ***********************************/
  private void drawRow (Graphics g, boolean sel, int num, int x, int y) {
    String s = String.valueOf (num);
    // One-digit numbers are padded on both sides and two-digit numbers on the left so the boxes
    // line up; three or more digits are left as they are.
    if (s.length() == 1) {
      s = Constants.padding + s + Constants.padding;
    } else if (s.length() == 2) {
      s = Constants.padding + s;
    }
    if (sel) {
      g.setColor (Color.red);
      g.fillRect (3, y,
              22 * Constants.scale / 100,
              pane.rowHeight - 1);
      g.setColor (Color.white);
      g.setFont (pane.boldFont);
    } else {
      g.setColor (Color.gray);
      g.fillRect (3, y,
              22 * Constants.scale / 100,
              pane.rowHeight - 1);
      g.setFont (pane.normalFont);
      g.setColor (Colors.textColor);
    }
    g.drawString (s, 3 + Constants.scale / 100, y + 9 * Constants.scale / 100);
  }
}

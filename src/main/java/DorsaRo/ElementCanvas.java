/*
 * Paints the five entries of its ElementDialog as a table: a header row, then for each entry a
 * numbered blue rounded box, the entry's value and its label. Every position and size scales with
 * scale as a percentage. Painting also writes the box size into the dialog's count field.
 */
package DorsaRo;

import static DorsaRo.Messages.scale;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

final class ElementCanvas extends Canvas {
  private ElementDialog dialog;

  public ElementCanvas(ElementDialog elementDialog) {
    super();
    dialog = elementDialog;
  }

  @Override
  public final void paint(Graphics g) {
    // It draws through a new Graphics from getGraphics instead of the one passed in, and disposes
    // that Graphics at the end.
    Graphics g2 = getGraphics();

    final Point start = new Point(15*scale/100, 60*scale/100);
    // Side of each index box, which is also the row pitch minus 5. At scale 100, rows start at y =
    // 60, 82, 104, 126 and 148.
    this.dialog.count = 17*scale/100;
    g2.setColor(Color.black);
    g2.drawString(Messages.indexHeader,
                              15*scale/100, 15*scale/100);
    g2.drawString("Circuit #",
                              80*scale/100, 15*scale/100);
    g2.drawString(Messages.labelHeader,
                              160*scale/100, 15*scale/100);
    // Reads entries 0 to 4, so the dialog's array must hold five non-null entries whose labels are
    // non-null.
    for (int i = 0; i < 5; i++) {
      g2.setColor(Color.blue);
      g2.fillRoundRect(start.x,
                       start.y + i *
                       (this.dialog.count + 5*scale/100), this.dialog.count,
                       this.dialog.count, 5*scale/100, 5*scale/100);
      g2.setColor(Color.black);
      g2.drawRoundRect(start.x,
                       start.y + i *
                       (this.dialog.count + 5*scale/100), this.dialog.count,
                       this.dialog.count, 5*scale/100, 5*scale/100);
      g2.setColor(Color.white);
      // Text baselines sit 13 below each box top; at scale 100, row index 2 draws its text at
      // 60+13+2*22=117.
      g2.drawString(String.valueOf(i + 1),
                    start.x + 5*scale/100,
                    start.y + 13*scale/100 + i *
                    (this.dialog.count + 5*scale/100));
      g2.setColor(Color.black);
      g2.drawString(String.valueOf(this.dialog.entries[i].value),
                    85*scale/100,
                    start.y + 13*scale/100 +
                    i * (this.dialog.count + 5*scale/100));
      g2.drawString(this.dialog.entries[i].label,
                    165*scale/100,
                    start.y + 13*scale/100 + i *
                    (this.dialog.count + 5*scale/100));
    }
    g2.dispose();
  }

}

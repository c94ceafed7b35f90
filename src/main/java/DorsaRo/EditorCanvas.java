package DorsaRo;

import java.awt.Canvas;
import java.awt.Graphics;

/*
 * Canvas for the ladder editor
 */

final class EditorCanvas extends Canvas {

  private CircuitEditor editor;

  /***************************
   * constructor             *
   **************************/

  public EditorCanvas (CircuitEditor parent) {
    super();
    editor = parent;
    updateSize();
  }

  // update attributes w.r.t. scaling
  public final void updateSize() {
    // The width is 14 pixels per column, so 40 columns give 560.
    setSize (editor.colWidth * 14, editor.viewportHeight);
  }

  // repaint screen
  public final void markDirty() {
    // repaint() clears the flag, so it is set after the paint is scheduled.
    repaint();
    editor.pendingDraw = true;
  }

  @Override
  public final synchronized void paint (Graphics g) {

    // set graphics handle for subsidiary methods
    editor.graphics = g;
    // The text colour is set only on a dirty paint; otherwise the cursor uses the current graphics
    // colour.
    if (editor.pendingDraw) {
      g.setColor (Colors.textColor);
    }
    // draw insertion cursor
    g.drawLine (editor.originX, 3, editor.originX, editor.viewportHeight);
    // paint circuit text/contacts
    editor.layoutRows();
    if (editor.pendingDraw) {
      editor.pendingDraw = false;
    }
  }

  @Override
  public final void repaint() {
    editor.pendingDraw = false;
    int w;
    int h;
    w = getSize().width;
    h = getSize().height;
    // The canvas is resized to the current column count before the paint is scheduled.
    updateSize();
    super.repaint();
  }

}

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
    setSize (editor.columnCount * 14, editor.canvasHeight);
  }

  // repaint screen
  public final void markDirty() {
    editor.dirty = true;
    repaint();
  }

  @Override
  public final synchronized void paint (Graphics g) {

    // set graphics handle for subsidiary methods
    editor.graphics = g;
    // The text colour is set only on a dirty paint; otherwise the cursor uses the current graphics
    // colour.
    if (editor.dirty) {
      g.setColor (Colors.textColor);
    }
    // draw insertion cursor
    g.drawLine (editor.cursorX, 3, editor.cursorX, editor.canvasHeight);
    // paint circuit text/contacts
    editor.paintContent();
    if (editor.dirty) {
      editor.dirty = false;
    }
  }

  @Override
  public final void repaint() {
    editor.dirty = false;
    int w;
    int h;
    w = getSize().width;
    h = getSize().height;
    // The canvas is resized to the current column count before the paint is scheduled.
    updateSize();
    super.repaint();
  }

}

package DorsaRo;

import static DorsaRo.Messages.scale;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A press on one of the five rows that ElementCanvas draws selects that entry, as if it had been
 * picked in circuitChoice, and loads it into the fields.
 */
final class ElementCanvasMouseListener extends MouseAdapter {
  private ElementDialog dialog;

  ElementCanvasMouseListener(ElementDialog elementDialog) {
    dialog = elementDialog;
  }

  @Override
  public final void mousePressed(MouseEvent e) {
    // Rows start at 60*scale/100 with a pitch of count + 5*scale/100, as ElementCanvas.paint lays
    // them out.
    int top = 60 * scale / 100;
    int pitch = this.dialog.count + 5 * scale / 100;
    if (e.getY() < top) {
      return;
    }

    int i = (e.getY() - top) / pitch;
    if (i < this.dialog.entries.length) {
      this.dialog.circuitChoice.select(i);
      this.dialog.showEntry();
    }
  }
}

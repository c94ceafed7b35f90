package DorsaRo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ScrollArrowMouseHandler extends MouseAdapter {

    private ScrollArrowCanvas arrows;

    /**
     * Basic constructor.
     *
     * @param arrowCanvas the arrow canvas whose presses are handled
     */
    ScrollArrowMouseHandler(ScrollArrowCanvas arrowCanvas) {
        super();
        arrows = arrowCanvas;
    }  // method


    /**
     * Switch tabs when one of the arrows is pressed.
     */
    public final void mousePressed(MouseEvent event) {
        // The limits are the two boxes that ScrollArrowCanvas.paint draws, so they follow
        // Constants.scale and tableWidth. A press between them changes no tab.
        if (event.getX() < 28 * Constants.scale / 100) {
            arrows.editor.previousTab();
        } else if (event.getX() > arrows.editor.tableWidth + (24 * Constants.scale / 100)) {
            arrows.editor.nextTab();
        }  // if
        // Focus goes back to the body of the tab that is now current, so keys keep working after a
        // click.
        arrows.editor.tables[arrows.editor.currentTab].body.requestFocus();
    }  // mousePressed()


}  // ScrollArrowMouseHandler

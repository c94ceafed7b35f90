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
        // These are fixed pixel limits that don't follow Constants.scale or tableWidth. A press
        // between them changes no tab.
        if (event.getX() < 28) {
            arrows.editor.previousTab();
        } else if (event.getX() > 128) {
            arrows.editor.nextTab();
        }  // if
        // Focus goes back to the body of the tab that is now current, so keys keep working after a
        // click.
        arrows.editor.tables[arrows.editor.currentTab].body.requestFocus();
    }  // mousePressed()


}  // ScrollArrowMouseHandler

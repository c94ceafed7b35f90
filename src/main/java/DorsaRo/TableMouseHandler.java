/*
 * Handles clicks on the table body. A click whose modifiers are exactly META_MASK opens the choice
 * dialog when editing is allowed; any other click goes to TablePane.handleMouse.
 */
package DorsaRo;

import java.awt.Event;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class TableMouseHandler extends MouseAdapter {

    private TablePane pane;

    TableMouseHandler(TablePane tablePane) {
        super();
        pane = tablePane;
    }

    public final void mouseClicked(MouseEvent event) {
        Object o = event.getSource();

        // See if the mouse was clicked in the table body.
        if (o == pane.body) {
            // With any further modifier held, the click goes to handleMouse. A meta click while
            // editing is off does nothing.
            if (event.getModifiers() == Event.META_MASK) {
                if (pane.owner.editable && pane.enabled) {
                    pane.owner.showChoiceDialog();
                    return;
                }  // if
            } else {
                pane.handleMouse(event);
            }  // if // else
        }  // if

    }


}  // TableMouseHandler

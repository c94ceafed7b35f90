/*
 * Clears the status text of the shared TL50.toolBar whenever a popup menu it listens to is about
 * to hide or is cancelled. A popup becoming visible leaves the status unchanged.
 */
package DorsaRo;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

final class PopupCloseListener implements PopupMenuListener
{
    private CircuitEditor owner;

    PopupCloseListener(CircuitEditor formEditor)
    {
        super();

        this.owner = formEditor;
    }

    public final void popupMenuWillBecomeVisible(PopupMenuEvent event) {}

    public final void popupMenuWillBecomeInvisible(PopupMenuEvent event)
    {
        TL50.toolBar.showStatus("");
    }

    public final void popupMenuCanceled(PopupMenuEvent event)
    {
        TL50.toolBar.showStatus("");
    }
}

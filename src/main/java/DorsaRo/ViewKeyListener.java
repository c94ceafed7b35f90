/*
 * Maps key presses on the view frame and its grid to ViewFrame actions. The arrow keys step
 * between banks. Page Up and Page Down move one page, or jump to the first or last page with Ctrl.
 * The letter keys set or release hold, close the view, jump to an index or open the expression
 * dialog. Every action calls back into the view, which asks its grid to redraw.
 */
package DorsaRo;

import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class ViewKeyListener extends KeyAdapter
{
    private ViewFrame view;

    ViewKeyListener( ViewFrame view )
    {
        this.view = view;
    }

    public final void keyPressed( KeyEvent e )
    {
        switch ( e.getKeyCode() )
        {
            // Esc - close.
            case KeyEvent.VK_ESCAPE:
                view.setVisible(false);
                break;

            // Help/F1.

            case KeyEvent.VK_F1:
                new HelpDialog( view.app.monitorWindow, false, view.app ).showContent( Messages.helpTopic, "viewvariable" );
                break;

            case KeyEvent.VK_LEFT:
                view.prevBank();
                break;

            case KeyEvent.VK_RIGHT:
                view.nextBank();
                break;

            case KeyEvent.VK_PAGE_UP:

                // The modifiers must equal CTRL_MASK exactly, so Ctrl combined with Shift or Alt
                // falls through to a single page step.
                if ( e.getModifiers() == InputEvent.CTRL_MASK )
                    view.goToStart();
                else
                    view.prevPage();
                break;

            case KeyEvent.VK_PAGE_DOWN:

                if ( e.getModifiers() == InputEvent.CTRL_MASK )
                    view.goToEnd();
                else
                    view.nextPage();
                break;

            case KeyEvent.VK_J:

                // Jumping is offered only in view mode 1, the DM pages, because jumpToIndex sets
                // pageA and the selected cell.
                if ( view.viewMode == 1 )
                    view.jumpToIndex();

                break;

            case KeyEvent.VK_D:

                // Setting showHex before toggling forces the result to false, so D always
                // releases hold; H below always ends with hold set.
                view.showHex = true;
                view.toggleHold();
                break;

            case KeyEvent.VK_H:

                view.showHex = false;
                view.toggleHold();
                break;

            case KeyEvent.VK_C:
                view.close();
                break;

            case KeyEvent.VK_E:
                view.enterExpression();
                break;
        }
    }
}

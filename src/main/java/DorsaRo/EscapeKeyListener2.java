/*
 * Hides the help dialog when Escape (27) or Enter (10) is pressed in any component it is
 * registered on.
 */
package DorsaRo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EscapeKeyListener2 extends KeyAdapter
{
    private HelpDialog dialog;

    EscapeKeyListener2(final HelpDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void keyPressed(final KeyEvent keyEvent) {
        if(keyEvent.getKeyCode() == 27 || keyEvent.getKeyCode() == 10) {
            this.dialog.setVisible(false);
        }
    }
}

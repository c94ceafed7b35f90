/*
 * Hides a PlcIdDialog when Escape is pressed on a component this listener is attached to, and
 * ignores every other key.
 */
package DorsaRo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EscapeKeyHandler extends KeyAdapter
{
    private PlcIdDialog dialog;
    
    EscapeKeyHandler( PlcIdDialog adaptedClass )
    {
        dialog = adaptedClass;
    }
    
    public final void keyPressed( KeyEvent e )
    {
        Object src = e.getSource();
        
        switch( e.getKeyCode() )
        {
        case KeyEvent.VK_ESCAPE:
            dialog.setVisible( false );
            return;
        }
    }
}

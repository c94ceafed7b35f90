/*
 * Routes action events from a NetFileDialog's controls to the dialog's own methods, so one
 * listener serves every control and tells them apart by event source.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ButtonActionHandler implements ActionListener
{
    private NetFileDialog dialog;

    ButtonActionHandler( NetFileDialog adaptedClass )
    {
        dialog = adaptedClass;
    }

    public final void actionPerformed( ActionEvent e )
    {
        Object src = e.getSource();

        // Sources are matched by reference, and an event from any other component does nothing.
        // Enter in the name field submits just as OK does, and an action on the AWT list
        // (double-click or Enter) activates the entry.
        if( src == dialog.cancelButton )
            dialog.dismiss();
        else
            if( src == dialog.okButton )
                dialog.submitInput();
            else
                if( src == dialog.deleteButton )
                    dialog.deleteSelected();
                else
                    if( src == dialog.mkdirButton )
                        dialog.makeDirectory();
                    else
                        if( src == dialog.nameField )
                            dialog.submitInput();
                        else
                            if( src == dialog.fileList )
                                dialog.activateSelection();
    }
}

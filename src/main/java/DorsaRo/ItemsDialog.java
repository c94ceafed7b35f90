/*
 * Lists every entry of the editor's opLabels, in array order, in a ListDialog. The dialog is
 * placed 100 pixels right of and 50 below the given frame, with a scaled width of 320, and is
 * sized to fit once filled.
 */
package DorsaRo;

import java.awt.Frame;

/*
 * Dialog listing the circuit editor's items
 */

final class ItemsDialog extends ListDialog {
    
    // reference to parent panel
    private CircuitEditor editor;

    /*****************************
     * constructor               *
     *****************************/
    
    public ItemsDialog (CircuitEditor parent, Frame focusWindow,
            String title, boolean restricted) {
        super (focusWindow, title, true,
                focusWindow.getLocation().x + 100,
                focusWindow.getLocation().y + 50,
                320 * Constants.scale / 100);
        // editor must be set before addItems runs, since addItems reads its labels.
        this.editor = parent;
        addItems();
        resizeToFit();
    }

    /******************************************
     * add the editor's items to the list     *
     ******************************************/
    
    private void addItems () {
        for (int i = 0; i < editor.opLabels.length; i++) {
            addItem (editor.opLabels[i]);
        }
    }
    
}

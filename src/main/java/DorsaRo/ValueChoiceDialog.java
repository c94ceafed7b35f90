package DorsaRo;

import java.awt.Frame;

/**
 * A list chooser whose selection is applied to the current row of the current table.
 */
final class ValueChoiceDialog extends ListDialog {

    private DeviceConfig editor;

    /**
     * Constructor. Opens a modal list dialog offset from the main frame; its selection is
     * applied to the current table of the given DeviceConfig.
     *
     * @param tableDialog the dialog whose current table receives the selection
     * @param frame the parent frame
     * @param title the dialog title
     * @param modal not used; the dialog is always modal
     */
    public ValueChoiceDialog(DeviceConfig tableDialog, Frame frame, String title, boolean modal) {
        // Placed 100 right and 140 down from the main frame, 150 wide before scaling. It is always
        // modal.
        super(
            frame, title, true,
            frame.getLocation().x + 100, frame.getLocation().y + 140,
            150 * Constants.scale / 100);
        editor = tableDialog;
    } // constructor


    /**
     * The user has made their selection.  Apply it to the current table and redisplay it.
     */
    @Override
    public final void recordSelection() {
        editor.valueField.setVisible(false);
        // The list index is passed to applyRowAction as it is.
        editor.tables[editor.currentTab].applyRowAction(list.getSelectedIndex());
        // Hiding then showing the table makes it display again with the change.
        editor.tables[editor.currentTab].setVisible(false);
        editor.tables[editor.currentTab].setVisible(true);
    } // recordSelection()


}  // ValueChoiceDialog

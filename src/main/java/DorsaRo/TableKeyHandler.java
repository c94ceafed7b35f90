/*
 * Handles keys for a TablePane body, acting through its owning DeviceConfig. keyPressed sends any
 * key that is not an action key, space, ESCAPE or newline into label editing by placing the shared
 * valueField over the selected row. The other keys move the selection, scroll by 20 rows, switch
 * tabs, open the choice dialog or help, start value editing, or close the dialog. keyTyped opens
 * the same label editor for space. Each row move clears the old highlight before changing
 * selectedRow and then highlights the new row.
 */
package DorsaRo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class TableKeyHandler extends KeyAdapter {

    private TablePane pane;

    TableKeyHandler(TablePane tablePane) {
        super();
        pane = tablePane;
    }

    public final void keyPressed(KeyEvent event) {
        // Any other key starts editing the current label.
        boolean isUnsupported = true;
        // Space and newline pass through this check: space is handled by keyTyped, and newline
        // arrives as VK_ENTER in the switch below.
        if (event.isActionKey()  ||  event.getKeyChar() == ' '  ||
            event.getKeyCode() == KeyEvent.VK_ESCAPE || event.getKeyChar() == '\n') {
            isUnsupported = false;
        }  // if
        if (isUnsupported) {
            // top is the scroll offset in pixels. The field's y is the row's y minus top plus
            // tableTop, so row 10 with rowHeight 20, top 100 and tableTop 40 gives y 140.
            int top = pane.owner.tables[pane.owner.currentTab].getVAdjustable().getValue();
            pane.owner.editingValue = false;
            if (pane.owner.editable  &&  pane.enabled) {
                pane.owner.valueField.setText(pane.labels[pane.selectedRow]);
                pane.owner.valueField.setBounds(
                    33 * Constants.scale / 100,
                    pane.selectedRow * pane.owner.rowHeight - top + pane.owner.tableTop,
                    pane.owner.tableWidth - 6, pane.owner.rowHeight + 7);
                pane.owner.valueField.setVisible(true);
                // The frame is marked modified as soon as the editor opens, even if the label is
                // then left unchanged.
                pane.owner.frame.modified = true;
                pane.owner.valueField.requestFocus();
            }  // if
            // This returns even when editing is not allowed, so such keys have no other effect.
            return;
        }  // if

        switch (event.getKeyCode()) {

            // Close the dialog and do not accept the results.
            case KeyEvent.VK_ESCAPE:
                pane.owner.edited = false;
                pane.owner.hideAndReturn();
                return;

            // Unless labels can be edited here, ENTER finishes and closes the dialog
            case KeyEvent.VK_ENTER:
                if (!(pane.owner.editable  &&  pane.enabled)) {
                    pane.owner.editSelected();
                    pane.owner.hideAndReturn();
                    return;
                }  // if

                // Otherwise go to the next row down.
                pane.owner.tables[pane.owner.currentTab].requestFocus();
                if (pane.selectedRow < pane.rowCount - 1) {
                    pane.body.highlightRow(false);
                    pane.selectedRow++;
                    pane.body.highlightRow(true);
                    // The view scrolls when the new row's bottom edge, (selectedRow+1)*rowHeight,
                    // passes the viewport bottom. With a 200-pixel view at offset 0 and rowHeight
                    // 20, moving to row 10 gives 220 > 200, so the view jumps down 20 rows.
                    if (pane.owner.tables[pane.owner.currentTab].getViewportSize().height +
                        pane.owner.tables[pane.owner.currentTab].getVAdjustable().getValue() <
                        (pane.selectedRow + 1) * pane.owner.rowHeight) {
                        pane.owner.tables[pane.owner.currentTab].getVAdjustable().setValue(
                            pane.owner.tables[pane.owner.currentTab].getVAdjustable().getValue() +
                            20 * pane.owner.rowHeight);
                    }  // if
                }  // if
                return;

            // Page up
            case KeyEvent.VK_PAGE_UP:
                // Pages move by a fixed 20 rows, not by the viewport height.
                pane.owner.tables[pane.owner.currentTab].getVAdjustable().setValue(
                    pane.owner.tables[pane.owner.currentTab].getVAdjustable().getValue() -
                    20 * pane.owner.rowHeight);
                return;

            // Page down
            case KeyEvent.VK_PAGE_DOWN:
                pane.owner.tables[pane.owner.currentTab].getVAdjustable().setValue(
                    pane.owner.tables[pane.owner.currentTab].getVAdjustable().getValue() +
                    20 * pane.owner.rowHeight);
                return;

            // Switch to the previous tab
            case KeyEvent.VK_LEFT:
                pane.owner.previousTab();
                return;

            // Highlight the previous row
            case KeyEvent.VK_UP:
                pane.owner.tables[pane.owner.currentTab].requestFocus();
                if (pane.selectedRow > 0) {
                    pane.body.highlightRow(false);
                    pane.selectedRow--;
                    pane.body.highlightRow(true);
                    int top =
                        pane.owner.tables[pane.owner.currentTab].getVAdjustable().getValue();
                    // The view scrolls only once the row's top edge is above the viewport top, and
                    // then moves up 20 rows at once.
                    if (top > pane.selectedRow * pane.owner.rowHeight) {
                        pane.owner.tables[pane.owner.currentTab].getVAdjustable().setValue(
                            top - 20 * pane.owner.rowHeight);
                    }  // if
                }  // if
                return;

            // Highlight the next row
            case KeyEvent.VK_DOWN:
                pane.owner.tables[pane.owner.currentTab].requestFocus();
                if (pane.selectedRow < pane.rowCount - 1) {
                    pane.body.highlightRow(false);
                    pane.selectedRow++;
                    pane.body.highlightRow(true);
                    if (pane.owner.tables[pane.owner.currentTab].getViewportSize().height +
                        pane.owner.tables[pane.owner.currentTab].getVAdjustable().getValue() <
                        (pane.selectedRow + 1) * pane.owner.rowHeight) {
                        pane.owner.tables[pane.owner.currentTab].getVAdjustable().setValue(
                            pane.owner.tables[pane.owner.currentTab].getVAdjustable().getValue() +
                            20 * pane.owner.rowHeight);
                    }  // if
                }  // if
                return;

            // Switch to the next tab
            case KeyEvent.VK_RIGHT:
                pane.owner.nextTab();
                return;

            // Bring up the choice dialog box
            case KeyEvent.VK_INSERT:
                // When editing is not allowed, INSERT reaches break and does nothing.
                if (pane.owner.editable && pane.enabled) {
                    pane.owner.showChoiceDialog();
                    return;
                }
                break;

            case KeyEvent.VK_F1:
                String helpPage;
                // The help page depends only on editable, not on pane.enabled.
                if (pane.owner.editable) {
                    helpPage = Constants.helpPageEdit;
                } else {
                    helpPage = Constants.helpPageView;
                }  // if // else
                pane.owner.frame.helpViewer.showContent(helpPage, "iotable");
                return;

            // Allow setting of a value for the current row
            case KeyEvent.VK_END:
                // The key is ignored while a value edit is already open. The label field is hidden
                // before beginValueEdit runs.
                if (!pane.owner.editingValue && pane.valueEditable) {
                    pane.owner.valueField.setVisible(false);
                    pane.owner.beginValueEdit();
                }  // if
                return;

        }  // switch

    }  // keyPressed()


    /**
     * Allow the user to edit the currently highlighted label when the space bar is typed.
     */
    public final void keyTyped(KeyEvent event) {
        switch (event.getKeyChar()) {

            // Opens the label editor over the selected row, placed the same way as in keyPressed.
            // Here editable and pane.enabled are both checked.
            case ' ':
                // Unlike keyPressed, the row and label are read through tables[currentTab], not
                // through this pane.
                int top = pane.owner.tables[pane.owner.currentTab].getVAdjustable().getValue();
                pane.owner.editingValue = false;
                if (pane.owner.editable  &&  pane.enabled) {
                    pane.owner.valueField.setText(
                        pane.owner.tables[pane.owner.currentTab].labels
                            [pane.owner.tables[pane.owner.currentTab].selectedRow]);
                    pane.owner.valueField.setBounds(
                        33 * Constants.scale / 100,
                        pane.owner.tables[pane.owner.currentTab].selectedRow * pane.owner.rowHeight
                            - top + pane.owner.tableTop,
                        pane.owner.tableWidth - 6, pane.owner.rowHeight + 7);
                    pane.owner.valueField.setVisible(true);
                    pane.owner.frame.modified = true;
                    pane.owner.valueField.requestFocus();
                }  // if
                break;
        }  // switch

    }  // keyTyped()


}  // TableKeyHandler

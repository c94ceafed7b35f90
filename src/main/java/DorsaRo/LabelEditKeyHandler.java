/*
 * Handles ENTER or ESCAPE typed in the shared valueField, which edits either a row's label or its
 * number depending on DeviceConfig.editingValue. The text is trimmed, cut to 16 characters and
 * cleaned of characters isValidChar rejects. It is then stored in the current TablePane's arrays
 * at selectedRow. A committed edit hides the field, re-highlights the row and returns focus to the
 * table. Some paths return early, either leaving the field open or moving a new label straight on
 * to value entry.
 */
package DorsaRo;

import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class LabelEditKeyHandler extends KeyAdapter {

    private DeviceConfig editor;

    LabelEditKeyHandler(DeviceConfig tableDialog) {
        super();
        editor = tableDialog;
    }


    public final void keyTyped(KeyEvent event) {
        int value;
        TablePane table = editor.tables[editor.currentTab];

        switch (event.getKeyChar()) {

            // Both keys commit the text, so ESCAPE does not discard an edit here.
            case KeyEvent.VK_ENTER:
            case KeyEvent.VK_ESCAPE:
                // Trim spaces off the ends of the input
                editor.valueField.setText(editor.valueField.getText().trim());
                // The cut happens after trimming, so a 20-character entry keeps its first 16
                // characters, and any invalid ones among them become underscores below.
                if (editor.valueField.getText().length() > 16) {
                    editor.valueField.setText(editor.valueField.getText().substring(0, 16));
                }  // if

                // Replace all the bad chars with underscores
                char[] chars = editor.valueField.getText().toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    if (!DeviceConfig.isValidChar(chars[i])) {
                        chars[i] = '_';
                    }  // if
                }  // for
                editor.valueField.setText(String.valueOf(chars));

                // If they're editing the value...
                if (editor.editingValue) {
                    // Typing exactly Constants.emptyValue clears the value, stored as -1, which
                    // row painting treats as no value.
                    if (editor.valueField.getText().equals(Constants.emptyValue)) {
                        table.values[table.selectedRow] = -1;
                    } else {
                        try {
                            value = Integer.parseInt(editor.valueField.getText());
                        } catch (Exception e) {
                            // Text that does not parse beeps and returns with the field still
                            // visible, so the user can correct it.
                            Toolkit.getDefaultToolkit().beep();
                            return;
                        }
                        // Values are clamped: 12345 becomes 9999 and any negative becomes -1, so
                        // the cast to short keeps the number.
                        if (value > 9999) {
                            value = 9999;
                        }  // if
                        if (value < 0) {
                            value = -1;
                        }  // if
                        table.values[table.selectedRow] = (short) value;
                    }  // if // else
                } else {

                    // Else, they're editing the label
                    String labelText = editor.valueField.getText();
                    if (labelText.equals(Constants.emptyValue)) {
                        table.labels[table.selectedRow] = Constants.emptyValue;
                        table.values[table.selectedRow] = -1;
                        table.body.repaint();
                    } else {
                        // If checkUnique rejects the label, nothing is stored and the field stays
                        // open.
                        if (editor.checkUnique(labelText)) {

                            table.labels[table.selectedRow] = labelText;
                            // The key is the upper-cased label's hash narrowed to short, so labels
                            // that differ only in case get the same key.
                            table.keys[table.selectedRow] = (short) labelText.toUpperCase().hashCode();

                            // Now, once the user has specified a label and they don't have a
                            // value then go ahead and pop open the window that allows them to
                            // enter the value.
                            if (table.values[table.selectedRow] < 0  &&  table.valueEditable) {
                                editor.valueField.setVisible(false);
                                editor.beginValueEdit();
                                return;
                            }  // if
                        } else {
                            return;
                        }  // if
                    }  // if // else
                }  // if // else

                // Shared finish for committed edits: hide the field, redraw and highlight, refocus
                // the table body, and reset editingValue so the next edit starts on a label.
                editor.frame.plcPanel.repaint();
                editor.valueField.setVisible(false);
                table.body.highlightRow(true);
                table.body.requestFocus();
                editor.setVisible(true);
                editor.editingValue = false;
                break;

            default:

        }  // switch

    }  // keyTyped()


}  // LabelEditKeyHandler

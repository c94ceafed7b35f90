/*
 * Turns a mouse press on the toolbar panel into an editor action by testing the press position
 * against fixed zones in a set order. Presses in the top strip go to window controls, then, in
 * mode 0, to the save, search, monitoring, upload, font-size, delete and row buttons. Any press
 * below that strip is read as a press on the key row, whose index picks a circuit-editing command.
 * Work done by the task classes is queued with SwingUtilities.invokeLater, while other actions run
 * inside the handler. All state is reached through the shared toolbar panel and its circuitState.
 */
package DorsaRo;

import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Mouse listener for the toolbar and keypad.
 */
final class ToolbarMouseListener extends MouseAdapter {

    /** Reference to the toolbar keypad panel. */
    final CircuitPanel toolbar;

    /**
     * Creates a ToolbarMouseListener for the given toolbar.
     * 
     * @param toolbar the keypad panel (toolbar CircuitPanel) to listen to
     */
    ToolbarMouseListener(final CircuitPanel toolbar) {
        this.toolbar = toolbar;
    }

    /**
     * Handles mouse clicks on the toolbar/keypad area.
     * 
     * @param me the mouse event
     */
    @Override
    public final void mousePressed(final MouseEvent me) {
        // The upload and font buttons are bh pixels wide, so their zones follow the panel height
        // rather than the scale.
        int bh = toolbar.getSize().height - 2;
        // Stored positions are unscaled and get multiplied by scale/100; for example, with scale
        // 150 a buttonX entry of 40 becomes pixel 60.
        int scale = Constants.scale;
        // The comparisons are strict, so a press exactly on leftButtonPos.x or rightButtonPos.x
        // falls through to later tests.
        if ((me.getX() > toolbar.leftButtonPos.x) &&
                (me.getX() < toolbar.rightButtonPos.x) && (me.getY() < 20)) {
            SwingUtilities.invokeLater(new ReloadTask(this));
        } else
        if ((me.getX() > toolbar.rightButtonPos.x) &&
                (me.getX() < toolbar.rightButtonPos.x + (80 * scale) / 100) &&
                (me.getY() < 20)) {
            // pendingFocus is set before either branch, so it is already true when only focus is
            // requested on a visible framePane.
            toolbar.circuitState.pendingFocus = true;
            if (toolbar.circuitState.mainFrame.framePane.isVisible()) {
                toolbar.circuitState.mainFrame.framePane.requestFocus();
                return;
            }
            // When framePane is hidden, the line selection is handled first; pendingFocus is then
            // set again and the frame is asked for the normal, non-iconified state.
            toolbar.circuitState.mainFrame.handleLineSelection(true);
            toolbar.circuitState.pendingFocus = true;
            toolbar.circuitState.mainFrame.framePane.setState(Frame.NORMAL);
            return;
        } else
        if (toolbar.mode == 0 &&
                (me.getY() < (20 * scale) / 100)) {
            // While the login panel is visible, any press in this strip only returns focus to it,
            // so none of the buttons tested below can act.
            if (toolbar.circuitState.mainFrame.connection.loginPanel.isVisible()) {
                SwingUtilities.invokeLater(new LoginFocusTask(this));
                return;
            }
            // Each button spans from its scaled buttonX entry up to the next one, with the lower
            // bound inclusive, so neighbouring buttons neither overlap nor leave a gap.
            if ((me.getX() >= (toolbar.buttonX[0] * scale) / 100) &&
                    (me.getX() < (toolbar.buttonX[1] * scale) / 100)) {
                TL50.toolBar.showStatus("Saving current file..");
                // The save runs inside the handler, so the status is cleared as soon as
                // checkConnectionAndRun returns.
                toolbar.circuitState.mainFrame.checkConnectionAndRun();
                TL50.toolBar.showStatus("");
                return;
            } else
            if ((me.getX() >= (toolbar.buttonX[1] * scale) / 100) &&
                    (me.getX() < (toolbar.buttonX[2] * scale) / 100)) {
                TL50.toolBar.showStatus("Find I/O Label or Text..");
                toolbar.circuitState.mainFrame.showPopupMenu();
                return;
            } else
            if ((me.getX() >= (toolbar.buttonX[2] * scale) / 100) &&
                    (me.getX() < (toolbar.buttonX[3] * scale) / 100)) {
                TL50.toolBar.showStatus("Login for On-Line Monitoring..");
                SwingUtilities.invokeLater(new OnlineMonitorTask(this));
                return;
            } else
            if ((me.getX() >= (toolbar.buttonX[3] * scale) / 100) &&
                    (me.getX() < (toolbar.buttonX[3] * scale) / 100 + bh)) {
                TL50.toolBar.showStatus("Program Uploading..");
                // The repaint is requested before the upload task is queued, so the status text
                // can be painted before the task runs.
                TL50.toolBar.repaint();
                SwingUtilities.invokeLater(new UploadTask(this));
                return;
            } else
            if ((me.getX() >= (toolbar.buttonX[6] * scale) / 100) &&
                    (me.getX() < (toolbar.buttonX[6] * scale) / 100 + bh)) {
                toolbar.circuitState.mainFrame.decreaseFontSize();
                return;
            } else
            if ((me.getX() >= (toolbar.buttonX[7] * scale) / 100) &&
                    (me.getX() < (toolbar.buttonX[7] * scale) / 100 + bh)) {
                toolbar.circuitState.mainFrame.increaseFontSize();
                return;
            } else
            if ((me.getX() > (330 * scale) / 100) &&
                    (me.getX() < ((330 + toolbar.buttonSize * 3) * scale) / 100)) {
                // The zone starts at unscaled x 330 and is three buttonSize widths long, both
                // scaled; for example, with scale 100 and buttonSize 20 it covers x 331 to 389.
                TL50.editorPanel.deleteLast();
                return;
            } else
            if (me.getX() < (100 * scale) / 100) {
                // Only presses left of scaled x 100 that matched no earlier zone reach the
                // goto-line action.
                toolbar.circuitState.mainFrame.gotoLine();
                return;
            }
            // Slots have a pitch of buttonSize + 3; for example, with keypadX 400 and buttonSize
            // 27, a press at x 545 gives 145 / 30 = 4. Because integer division truncates, presses
            // up to 29 pixels left of keypadX still give slot 0.
            int buttonOrder = (me.getX() - toolbar.keypadX) /
                    (toolbar.buttonSize + 3);
            if (buttonOrder >= 5 && buttonOrder < 11) {
                toolbar.circuitState.mainFrame.emDialog.setVisible(true);
                return;
            } else
            if (buttonOrder < 5) {
                // An entry value of 0 means no row is stored, which deletes instead; otherwise the
                // value is a 1-based row, so a value of 3 selects row 2. Slots 11 and up do
                // nothing.
                int slref = toolbar.circuitState.mainFrame.emDialog.entries[buttonOrder].value;
                if (slref == 0) {
                    TL50.editorPanel.deleteLast();
                    return;
                }
                TL50.editorPanel.selectRow(slref - 1);
            }
            return;
        }
        // This is true only when the modifiers equal BUTTON3_MASK exactly, so a right press with
        // Shift held counts as a left press.
        boolean rightButton = me.getModifiers() ==
                InputEvent.BUTTON3_MASK ? true : false;
        if (me.getX() < toolbar.keypadX) {
            return; /* must click on the keys */
        }
        // For example, with keypadX 400 and keyWidth 30, a press at x 500 gives key 3.
        int keyOrder = (me.getX() - toolbar.keypadX) / toolbar.keyWidth;
        if (keyOrder > 8) {
            // xr measures how far the press lies past the end of the ninth key: the first 20
            // pixels commit the edit, the next 35 delete on a double click, and anything further
            // is ignored.
            int xr = me.getX() - toolbar.keypadX -
                    toolbar.keyWidth * 9;
            if (xr < 20) {
                toolbar.circuitState.endRangeEdit();
                // The maximum bar grows to rowCount + 1 only when commitEdit reports success.
                if (toolbar.circuitState.commitEdit(true)) toolbar.circuitState.setMaximumBar(toolbar.circuitState.rowCount + 1);
                return;
            } else
            if (xr < 20 + 35) {
                if (me.getClickCount() > 1) { /* double click */
                    toolbar.circuitState.deleteCurrent();
                }
            }
            return;
        }
        // Only keys 0 to 6 are highlighted while the press is handled; keys 7 and 8 act without a
        // highlight.
        if (keyOrder >= 0 && keyOrder < 7) {
            toolbar.highlight(keyOrder);
        }
        switch (keyOrder) {
            case 0:
                if (toolbar.circuitState.editing) {
                    // A right press sets shifted and passes variant 1, while a left press clears
                    // it and passes 0. Keys 1 and 2 follow the same rule.
                    if (rightButton) {
                        toolbar.shifted = true;
                        toolbar.circuitState.insertContact(1);
                    } else {
                        toolbar.shifted = false;
                        toolbar.circuitState.insertContact(0);
                    }
                }
                break;
            case 1:
                if (toolbar.circuitState.editing) {
                    if (rightButton) {
                        toolbar.shifted = true;
                        toolbar.circuitState.insertParallel(1);
                    } else {
                        toolbar.shifted = false;
                        toolbar.circuitState.insertParallel(0);
                    }
                }
                break;
            case 2:
                if (toolbar.circuitState.editing) {
                    if (rightButton) {
                        toolbar.shifted = true;
                        toolbar.circuitState.toggleRangeEdit(1);
                    } else {
                        toolbar.shifted = false;
                        toolbar.circuitState.toggleRangeEdit(0);
                    }
                }
                break;
            case 3:
                if (toolbar.circuitState.editing) {
                    toolbar.circuitState.insertSymbol(0);
                }
                break;
            case 4:
                if (toolbar.circuitState.editing) {
                    toolbar.circuitState.insertBranch(0);
                }
                break;
            case 5:
                if (toolbar.circuitState.editing) {
                    toolbar.circuitState.insertSymbol(1);
                }
                break;
            case 6:
                if (toolbar.circuitState.editing) {
                    toolbar.circuitState.insertBranch(1);
                }
                break;
            case 7:
                if (toolbar.circuitState.editing) {
                    toolbar.circuitState.invertContact();
                }
                break;
            case 8:
                if (toolbar.circuitState.editing) {
                    toolbar.circuitState.toggleOneShot();
                }
                break;
            default:
                return;
        }
        if (keyOrder == 2 && toolbar.circuitState.rangeActive) {
            return; /* keep the third key selected while it stays latched */
        }
        // For every other key, the highlight and shift flag last only for this press; they are
        // cleared once the command has run, even when editing was off.
        toolbar.highlight(-1);
        toolbar.shifted = false;
    }
}

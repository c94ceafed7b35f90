package DorsaRo;

import java.awt.Insets;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class GridMouseListener extends MouseAdapter
{
    private CircuitEditor owner;

    GridMouseListener(CircuitEditor grid)
    {
        super();

        owner = grid;
    }

    /**
     * Right clicks open a context menu and stop; other clicks select the entry under the pointer,
     * then act on edit mode and double clicks.
     */
    public final void mousePressed(MouseEvent event)
    {
        int clickCount, row, column, rightGap, leftGap;
        int i;

        int bit, subBit;
        String text;

        clickCount = event.getClickCount();
        // A whole row index, in the same units as rowTops, not pixels.
        row = (event.getY()) / owner.rowHeight;

        Insets insets = owner.getInsets();

        // Popup menu clicked?
        if((event.getModifiers() & InputEvent.BUTTON3_MASK) != 0 && owner.circuitPopup != null)
        {
            // YES.
            if(! owner.editing)
            {
                // NOT in table editing mode. Show popup menu.
                owner.circuitPopup.show(owner.mainFrame, event.getX() + 20, insets.top + owner.getLocation().y + event.getY());
            }
            else
            {
                // In table editing mode.
                switch(owner.checkInsertKind())
                {
                    case 0:
                        owner.contactPopup.show(owner.mainFrame, event.getX() + 50, insets.top + owner.getLocation().y + event.getY() + 50);
                        break;
                    case 1:
                        owner.coilPopup.show(owner.mainFrame, event.getX() + 50,  insets.top + owner.getLocation().y + event.getY() + 50);
                        break;
                    case 2:
                        owner.customPopup.show(owner.mainFrame, event.getX() + 50, insets.top + owner.getLocation().y + event.getY() + 50);
                        break;
                }
            }
            // Every right click with a popup menu set ends here, even when the hit area matches no
            // menu.
            return;
        }

        // Scan label table to look for a match of the mouse position.
        for(i = owner.topRow; i < owner.lastRowIndex && owner.rowStarts[i - owner.topRow] <= row; i++);

        // A different row?
        if(owner.curRow != i - 1)
        {
            // YES.
            if(owner.commitEdit(true))
            {
                // Commit editing operation done: force the grid to redraw.
                owner.setMaximumBar(owner.rowCount + 1);
            }
            // Leaving an entry always ends edit mode, whether or not commitEdit reported a change.
            owner.editing = false;
        }
        else
        {
            // No: the same row.
            if(row > owner.rowStarts[i - owner.topRow] && owner.editing)
            {
                // Quit table editing?
                if(owner.commitEdit(true))
                {
                    // YES.
                    owner.setMaximumBar(owner.rowCount + 1);
                }
                // Reached only when the scan ran to lastRow and the click lies below that top;
                // otherwise rowTops[i - firstRow] exceeds row. The click then only commits.
                return;
            }
            else if(!owner.editing
                    && owner.lines[owner.curRow] != null
                    && ! owner.lines[owner.curRow].equals("")
                    && owner.lines[owner.curRow].charAt(0) != '$')
            {
                // Entries that are null, empty or start with '$' are not opened by a single click.
                owner.enterEdit(owner.curRow);
            }
        }

        // Saved before currentRow moves, so the old entry stays known.
        owner.prevRow = owner.curRow;

        // The scan stops at the first top past the click, so the entry is i - 1: tops {0, 2, 5}
        // and row 3 give i = 2, entry 1.
        if(i > 0)
        {
            owner.curRow = i - 1;
        }
        else
        {
            owner.curRow = i;
        }

        // If no cell was trying to be viewed, show the caret. Otherwise,
        // position the caret at specified cell.
        if(! owner.editing)
        {
            owner.canvas.repaint();

            // If double clicked, also start editing the row.
            if(clickCount > 1)
            {
                // The debug window is refreshed before editing only when visible and in
                // displayMode 1.
                if(owner.mainFrame.monitorWindow.isVisible()
                    && TL50.settings.mode == 1)
                {
                    owner.mainFrame.monitorWindow.refreshAll();
                }
                owner.enterEdit(owner.curRow);
            }
        }
        else
        {
            // Locate the clicked cell.
            column = (event.getX() - 8) / owner.colWidth;
            // The 8 and 5 pixel margins come off before dividing: x 48 with columnWidth 20 is
            // column 2.
            row = (event.getY() - 5) / owner.rowHeight;

            // The right arrow button clicked?
            rightGap = (owner.cursorCol + 1) * owner.colWidth + 8 - event.getX();

            // The right arrow zone is the 5 pixels left of that column's right edge: columnWidth
            // 20 and columnOffset 2 give x 64 to 68. It is tested before the left zone.
            if(rightGap < 5 && rightGap >= 0)
            {
                // The right arrow is clicked.
                owner.direction = 1;
                owner.repaintFromCursor();
                return;
            }
            // The left arrow button clicked?
            leftGap = (event.getX() - 8) - owner.cursorCol * owner.colWidth;

            // The left zone is the 5 pixels from the column's left edge: the same numbers give x
            // 48 to 52.
            if(leftGap < 5 && leftGap >= 0)
            {
                owner.direction = 0;
                owner.repaintFromCursor();
                return;
            }
            // Re-position the caret again for substitution.
            owner.moveTo(column, row);

            // A substitution on double-click is allowed?
            if(clickCount > 1 && owner.rangeActive)
            {
                // YES.
                owner.toggleRangeEdit(0);

                // A double click with allowDoubleEdit resets the scroll, selects no status row and
                // skips the frame checks.
                TL50.toolBar.highlight(-1);
                return;
            }

            // Right_click popup menu clicked or double click?
            if(event.getModifiers() == InputEvent.BUTTON3_MASK || clickCount > 1)
            {
                // With a popup menu set, right clicks never get here; the exact-equals test also
                // rejects right clicks with a modifier key held.
                subBit = 1;

                text = owner.currentToken();

                CharRange range = new CharRange();

                owner.tableDialog.findLabel(String.valueOf(text), range);

                // Is this a frame editor? Can it be opened?
                if(range.ch == 'f')
                {
                    // range.end goes straight to canEnter as the frame number.
                    bit = range.end;

                    // Is the frame free?
                    if(owner.mainFrame.plcPanel.selectFunction(bit))
                    {
                        owner.mainFrame.plcPanel.repaint();

                        owner.mainFrame.framePane.setVisible(true);
                        owner.mainFrame.framePane.setState(0);
                        owner.mainFrame.framePane.requestFocusInWindow();

                        owner.mainFrame.plcPanel.showCursorPosition();
                        owner.mainFrame.plcPanel.codeEditor.repaint();
                        owner.mainFrame.plcPanel.repaint();

                        // Focus is left to GridFocusListener, which hands it to framePane on the
                        // grid's next focus gain.
                        owner.pendingFocus = true;
                    }
                    return;
                }

                // Check if is a call to a function block frame
                if(text.length() > 4)
                {
                    // Case-insensitive: "fn_#12" checks canEnter(11), so these numbers start at 1.
                    if(text.substring(0, 4).equalsIgnoreCase("Fn_#"))
                    {
                        try
                        {
                            subBit = Integer.parseInt(text.substring(4));
                        }
                        catch(Exception e)
                        {
                            subBit = 0;
                        }

                        // Numbers outside 1 to 256 fall through to openTextDialog; inside, the
                        // click ends even if canEnter refuses.
                        if(subBit > 0 && subBit <= 256)
                        {
                            // Is the frame free?
                            if(owner.mainFrame.plcPanel.selectFunction(subBit - 1))
                            {
                                owner.mainFrame.plcPanel.repaint();

                                owner.mainFrame.framePane.setVisible(true);
                                owner.mainFrame.framePane.setState(0);
                                owner.mainFrame.plcPanel.showCursorPosition();
                                owner.mainFrame.framePane.requestFocusInWindow();

                                owner.mainFrame.plcPanel.codeEditor.repaint();
                                owner.mainFrame.plcPanel.repaint();

                                owner.pendingFocus = true;
                            }
                            // Frames 1 to 256
                            return;
                        }
                    }
                }
                // Reached for every other text, including texts of four characters or fewer.
                owner.renameLabel();
            }
        }
    } // End of mousePressed()
}
// End of GridMouseListener

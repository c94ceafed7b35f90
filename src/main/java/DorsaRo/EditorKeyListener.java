/*
 * Handles key presses in the custom function code editor. Each press first refreshes the cursor
 * position display. Enter, Backspace and Delete shift, or drop, the current function's breakpoint
 * offsets to match the lines the editor reports added or removed. On a live connection a change
 * calls promptResume, and the breakpoint transfer checkbox is then unticked. Function keys and
 * Ctrl+N, Ctrl+B and Ctrl+Z run editor actions: symbol info, find, moving between non-empty
 * functions, an address listing window, font size, undo, single step, the monitor and the return
 * to the main panel. Every handled key finally marks the editor dirty.
 */
package DorsaRo;

import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public final class EditorKeyListener extends KeyAdapter
{
  private FunctionEditorPanel owner;

  public EditorKeyListener(FunctionEditorPanel ownerPanel)
  {
    owner = ownerPanel;
  }

  public final void keyPressed(KeyEvent ke)
  {
    owner.showCursorPosition();

    // A key reaches the switch only if it is an action key (F1 to F12), space, Escape, Enter,
    // Backspace or Delete, or is pressed with exactly Ctrl held. Plain N, B and Z therefore return
    // here, while Ctrl+N, Ctrl+B and Ctrl+Z are handled.
    if (!ke.isActionKey() &&
        ke.getKeyChar() != ' ' &&
        ke.getKeyChar() != KeyEvent.VK_ESCAPE &&
        ke.getKeyChar() != KeyEvent.VK_ENTER &&
        ke.getModifiers() != java.awt.event.InputEvent.CTRL_MASK &&
        ke.getKeyChar() != KeyEvent.VK_BACK_SPACE &&
        ke.getKeyChar() != KeyEvent.VK_DELETE)
    {
      return;
    }

    switch (ke.getKeyCode())
    {
      case KeyEvent.VK_ENTER:
      {
        // Advance breakpoints if enter added to editor.
        if (owner.codeEditor.editDelta > 0)
        {
          // Runs only when the editor reports added lines (editDelta > 0).
          BreakpointTable table = owner.applet.plcPanel.breakpoints;
          boolean changed = false;
          int caret = table.owner.codeEditor.getCaretLine();
          String text;
          int skip;

          if ((text = table.owner.codeEditor.getLineText(caret)).equals(""))
          {
            skip = 0;
          }
          else
          {
            skip = 1;
          }

          for (int i = 0; i < 8; i++)
          {
            // Only breakpoints of the function currently open in the editor (currentIndex) are
            // shifted.
            if (table.entries[i].active && table.entries[i].line == table.owner.currentIndex
                && caret <= table.entries[i].offset + skip)
            {
              table.entries[i].offset++;
              changed = true;
            }
          }

          if (changed && table.owner.applet.connection.connected)
          {
            table.owner.applet.plcPanel.breakpoints.promptResume();
          }
          // The checkbox is cleared even if no breakpoint moved, so the breakpoints must be
          // transferred again after any line insertion.
          table.owner.applet.plcPanel.transferBpCheckBox.setSelected(false);
        }
        break;
      }

      case KeyEvent.VK_BACK_SPACE:
      case KeyEvent.VK_DELETE:
      {
        // Move breakpoints back one line after a single removal.
        if (owner.codeEditor.editDelta == -1)
        {
          // This branch and the multi-line one below are exclusive: editDelta is either exactly -1
          // or below -1.
          BreakpointTable table;
          int caret = (table = owner.applet.plcPanel.breakpoints).owner.codeEditor.getCaretLine();
          boolean changed = false;

          for (int i = 0; i < 8; i++)
          {
            if (table.entries[i].active && table.entries[i].line == table.owner.currentIndex
                && caret < table.entries[i].offset)
            {
              table.entries[i].offset--;
              changed = true;
            }
          }

          if (changed && table.owner.applet.connection.connected)
          {
            table.owner.applet.plcPanel.breakpoints.promptResume();
          }
          table.owner.applet.plcPanel.transferBpCheckBox.setSelected(false);
        }

        // Adjust breakpoints if code text removed from editor.
        if (owner.codeEditor.editDelta < -1)
        {
          // Here removed is the number of lines deleted.
          BreakpointTable table;
          int caret = (table = owner.applet.plcPanel.breakpoints).owner.codeEditor.getCaretLine();
          int removed = -table.owner.codeEditor.editDelta;
          boolean changed = false;

          for (int i = 0; i < 8; i++)
          {
            if (table.entries[i].active && table.entries[i].line == table.owner.currentIndex)
            {
              // Example: caret 10, editDelta -3. Offsets 11 to 13 fall inside the deleted lines
              // and are deactivated, offset 15 becomes 12, and offsets up to 10 stay.
              if (table.entries[i].offset > caret && table.entries[i].offset <= caret + removed)
              {
                // Breakpoints inside the removed text are dropped.
                table.entries[i].active = false;
                table.entries[i].offset = -1;
                table.entries[i].line = -1;
                changed = true;
              }
              else
              if (table.entries[i].offset > caret + removed)
              {
                table.entries[i].offset -= removed;
                changed = true;
              }
            }
          }

          if (changed && table.owner.applet.connection.connected)
          {
            table.owner.applet.plcPanel.breakpoints.promptResume();
          }
          table.owner.applet.plcPanel.transferBpCheckBox.setSelected(false);
        }
        break;
      }

      case KeyEvent.VK_F1:
      {
        owner.showSymbolInfo();
        break;
      }

      case KeyEvent.VK_F3:
      {
        // Same as pressing the find button.
        owner.handleAction("findButton");
        break;
      }

      case KeyEvent.VK_N:
      {
        owner.selectNextNonEmpty();
        break;
      }

      case KeyEvent.VK_B:
      {
        owner.selectPrevNonEmpty();
        break;
      }

      case KeyEvent.VK_F8:
      {
        // The first open uses fixed bounds. Later opens dispose the old dialog and reuse its
        // bounds, so the user's position and size carry over.
        if (owner.viewDialog == null)
        {
          owner.viewDialog = new JDialog(owner.applet.framePane);
          owner.viewDialog.setBounds(300, 50, 500, 600);
        }
        else
        {
          Rectangle bounds = owner.viewDialog.getBounds();
          owner.viewDialog.dispose();
          owner.viewDialog = new JDialog(owner.applet.framePane);
          owner.viewDialog.setBounds(bounds);
        }

        owner.viewArea = new JTextArea();
        owner.viewArea.addKeyListener(owner.viewKeyHandler);
        owner.viewArea.setSize(owner.viewDialog.getBounds().width,
                               owner.viewDialog.getBounds().height);
        owner.viewArea.setEditable(false);
        owner.viewArea.setFont(owner.codeFont);
        owner.viewArea.getDocument().putProperty("tabSize", new Integer(owner.applet.tabWidth));
        owner.viewScroll = new JScrollPane(owner.viewArea);
        owner.viewDialog.getContentPane().add(owner.viewScroll);
        owner.viewDialog.setTitle("Listing of Custom Function #" + String.valueOf(owner.currentIndex + 1));

        // Sets the function index before the check, because the listing loop below reads
        // compiler.result.lineAddresses for this function.
        owner.applet.compiler.result.functionIndex = owner.currentIndex;
        owner.applet.compiler.check(-1);

        int nLines, j = 0;
        String remaining, listing = "";

        nLines = owner.countLines(owner.currentIndex);
        owner.viewArea.setText("");

        // Each listing line is prefixed with its address, or blanks if it has none.
        remaining = owner.functionTexts[owner.currentIndex].trim() + "\n";
        // Trimming and appending "\n" makes the last line end in a newline that indexOf can find.
        // The loop stops after nLines lines or when no newline remains.
        for (int i = 0; i < nLines && (j = remaining.indexOf('\n')) != -1; remaining = remaining.substring(j + 1), i++)
        {
          String address;
          if (owner.applet.compiler.result.lineAddresses[i] == 0)
          {
            address = "    ";
          }
          else
          {
            address = PlcConnection.toHex4(owner.applet.compiler.result.lineAddresses[i]);
          }
          listing = listing + address + " | " + remaining.substring(0, j) + "\n";
        }
        owner.viewArea.setText(listing);
        owner.viewArea.setCaretPosition(0);
        owner.viewDialog.setVisible(true);
        break;
      }

      case KeyEvent.VK_F11:
      {
        // F11 and F12 change the shared font size by 5, and applyFontScale then applies the new
        // size.
        Messages.fontSize = Messages.fontSize - 5;
        owner.applyFontScale();
        break;
      }

      case KeyEvent.VK_F12:
      {
        Messages.fontSize = Messages.fontSize + 5;
        owner.applyFontScale();
        break;
      }

      case KeyEvent.VK_Z:
      {
        // CTRL+Z
        try
        {
          // Any exception from undo is printed, and the key still marks the editor dirty.
          owner.undoManager.undo();
        }
        catch (Exception ex)
        {
          System.out.println(ex);
        }
        break;
      }

      case KeyEvent.VK_F10:
      {
        // Single step is sent only while settings.mode equals 2.
        if (TL50.settings.mode == 2)
        {
          owner.applet.plcMonitor.step();
        }
        break;
      }

      case KeyEvent.VK_F9:
      {
        TL50.monitorPanel.setVisible(true);
        TL50.monitorPanel.requestFocus();
        break;
      }

      case KeyEvent.VK_ESCAPE:
      {
        // Switches to the custom function code area on the main panel.
        owner.selectFunction(owner.currentIndex);
        // Hides the editor frame and marks the function as the selected row of tables[5], so the
        // main panel shows it.
        owner.applet.framePane.setVisible(false);
        owner.programData.tables[5].selectedRow = (short)owner.currentIndex;
        if (owner.viewDialog != null)
        {
          owner.viewDialog.setVisible(false);
        }
        break;
      }

      default:
      {
      	// Returning here skips setDirty for keys with no case of their own.
      	return;
      }
    }

    // Reached by every handled key, including non-editing ones such as F1, F9 or Escape.
    owner.codeEditor.setDirty(true);
  }
}

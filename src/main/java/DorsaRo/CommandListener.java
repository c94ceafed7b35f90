/*
 * Translates each ladder editor action command into one call on the shared CircuitEditor, matching
 * the command string exactly against a fixed list and ignoring any other string. Most commands map
 * straight to an editor method. OpenCF is the exception: it looks up the token at the editor
 * cursor in the table dialog. Only if that lookup tags it with 'f' and the PLC panel accepts the
 * number does it bring the frame pane forward on that entry and set the editor to pass focus on.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * Dispatches ladder editor action commands
 * to the circuit editor
 */

final class CommandListener implements ActionListener {

  private CircuitEditor editor;

  CommandListener (CircuitEditor source) {
    editor = source;
  }

  @Override
  public final void actionPerformed (ActionEvent e) {
    String cmd;
    cmd = e.getActionCommand();

    /***** Ladder editor commands *****/

    if (cmd.equals ("FindLabelName")) {
      editor.findAndReplace();
    } else if (cmd.equals ("FindCFText")) {
      editor.mainFrame.framePane.setVisible (true);
      editor.mainFrame.plcPanel.findNext();
    } else if (cmd.equals ("InsertComment")) {
      editor.insertEmbedded();
    } else if (cmd.equals ("InsertCircuit")) {
      editor.clearRow();
    } else if (cmd.equals ("MoveCircuit")) {
      editor.markBlock();
    } else if (cmd.equals ("CopyCircuit")) {
      editor.copyRange();
    } else if (cmd.equals ("PasteCircuit")) {
      editor.pasteRange();
    } else if (cmd.equals ("DelCircuit")) {
      editor.deleteRange();
    } else if (cmd.equals ("OpenCF")) {
      String findText;
      CharRange range;
      findText = editor.currentToken();
      // findLabel fills this range in place; its ch tag selects the case below and its end field
      // supplies the number passed to selectFunction.
      range = new CharRange();
      // String.valueOf passes a null token on as the text "null".
      editor.tableDialog.findLabel (String.valueOf (findText), range);
      if ( (range.ch == 'f')) {
        int cfNumber = range.end;
        if (editor.mainFrame.plcPanel.selectFunction (cfNumber)) {
          editor.mainFrame.plcPanel.repaint();
          editor.mainFrame.framePane.setVisible (true);
          editor.mainFrame.framePane.setState (0);
          editor.mainFrame.framePane.requestFocusInWindow();
          editor.mainFrame.plcPanel.showCursorPosition();
          editor.mainFrame.plcPanel.codeEditor.repaint();
          editor.mainFrame.plcPanel.repaint();
          // Only on the in-range path: the editor's next focus gain hands the focus on to the frame
          // pane, once.
          editor.pendingFocus = true;
        }
      }

    } else if (cmd.equals ("RenameContact")) {
      editor.renameLabel();
    } else if (cmd.equals ("InvertContact")) {
      editor.invertContact();
    } else if (cmd.equals ("ToggleOneShot")) {
      editor.toggleOneShot();
    } else if (cmd.equals ("DeleteContact")) {
      editor.deleteCurrent();
    } else if (cmd.equals ("ToggleDiffCusF")) {
      editor.toggleDifferentiated();
    }
  }
}

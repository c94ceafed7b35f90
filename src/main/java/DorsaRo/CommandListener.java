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
      editor.findLabelName();
    } else if (cmd.equals ("FindCFText")) {
      // Unlike "OpenCF", this shows the frame pane without looking up a label or checking a range.
      editor.owner.framePane.setVisible (true);
      editor.owner.plcPanel.refreshPanel();
    } else if (cmd.equals ("InsertComment")) {
      editor.insertComment();
    } else if (cmd.equals ("InsertCircuit")) {
      editor.insertCircuit();
    } else if (cmd.equals ("MoveCircuit")) {
      editor.moveCircuit();
    } else if (cmd.equals ("CopyCircuit")) {
      editor.copyCircuit();
    } else if (cmd.equals ("PasteCircuit")) {
      editor.pasteCircuit();
    } else if (cmd.equals ("DelCircuit")) {
      editor.deleteCircuit();
    } else if (cmd.equals ("OpenCF")) {
      String findText;
      CharRange range;
      findText = editor.getFindText();
      range = new CharRange();
      // The lookup writes its result into range. The frame pane opens only when the range kind is
      // 'f', and range.end is taken as the number that isInRange checks.
      editor.tableDialog.findLabel (String.valueOf (findText), range);
      if ( (range.ch == 'f')) {
        int cfNumber = range.end;
        if (editor.owner.plcPanel.isInRange (cfNumber)) {
          editor.owner.plcPanel.clearPanel();
          editor.owner.framePane.setVisible (true);
          editor.owner.framePane.setState (0);
          editor.owner.framePane.requestFocusInWindow();
          editor.owner.plcPanel.refreshItems();
          editor.owner.plcPanel.refreshLabels();
          editor.owner.plcPanel.refreshState();
          // The editor is marked modified only after the panel refresh, and only on the in-range
          // path.
          editor.modified = true;
        }
      }

    } else if (cmd.equals ("RenameContact")) {
      editor.renameContact();
    } else if (cmd.equals ("InvertContact")) {
      editor.invertContact();
    } else if (cmd.equals ("ToggleOneShot")) {
      editor.toggleOneShot();
    } else if (cmd.equals ("DeleteContact")) {
      editor.deleteContact();
    } else if (cmd.equals ("ToggleDiffCusF")) {
      editor.toggleDiffCusF();
    }
  }
}

/*
 * Forwards each action command to the code editor's handleSelection, after printing the command to
 * standard output.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectionListener implements ActionListener
{
  private FunctionEditorPanel owner;

  SelectionListener(FunctionEditorPanel ownerPanel)
  {
    owner = ownerPanel;
  }

  public final void actionPerformed(ActionEvent ae)
  {
    System.out.println("Selected: " + ae.getActionCommand());
    owner.codeEditor.handleSelection(ae.getActionCommand());
  }
}

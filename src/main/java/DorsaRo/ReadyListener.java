/*
 * When the editor's compare button is clicked and the saved text differs from the editor's current
 * text, shows the editor with the compare message. Equal texts, or clicks from any other source,
 * do nothing.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReadyListener implements ActionListener
{
  private CompareTarget target;

  ReadyListener(CompareTarget target)
  {
    this.target = target;
  }

  public final void actionPerformed(ActionEvent ae)
  {
    Object source;

    if ((source = ae.getSource()) == target.editor.compareButton)
    {
      if (!target.savedText.equals(target.editor.text))
      {
        target.editor.messageLabel.setText(Messages.compareMessage);
        target.editor.setVisible(true);
      }
    }
  }

}

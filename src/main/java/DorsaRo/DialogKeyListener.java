/*
 * Key listener for the function listing dialog. Pressing Escape hides that dialog, and every other
 * key leaves it unchanged.
 */
package DorsaRo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public final class DialogKeyListener extends KeyAdapter
{
  private FunctionEditorPanel owner;

  public DialogKeyListener(FunctionEditorPanel ownerPanel)
  {
    owner = ownerPanel;
  }

  public final void keyPressed(KeyEvent ke)
  {
    // Returns early for ordinary typed characters unless the only modifier held is Ctrl; action
    // keys, space, Escape and Enter pass through.
    if (!ke.isActionKey() &&
        ke.getKeyChar() != ' ' &&
        ke.getKeyChar() != KeyEvent.VK_ESCAPE &&
        ke.getKeyChar() != KeyEvent.VK_ENTER &&
        ke.getModifiers() != java.awt.event.InputEvent.CTRL_MASK)
    {
      return;
    }

    // Only Escape has an effect here.
    switch (ke.getKeyCode())
    {
      case KeyEvent.VK_ESCAPE:
      {
        owner.viewDialog.setVisible(false);
        break;
      }

      default:
      {
      }
    }
  }
}

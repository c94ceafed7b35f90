/*
 * When the applet's editor frame is being closed, returns the current function to the main panel
 * through openCurrentInMain. Close events from other windows are ignored.
 */
package DorsaRo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class MainWindowCloseListener extends WindowAdapter
{
  private FunctionEditorPanel owner;

  MainWindowCloseListener(FunctionEditorPanel ownerPanel)
  {
    owner = ownerPanel;
  }

  public final void windowClosing(WindowEvent we)
  {
    Object source;

    if ((source = we.getSource()) != owner.applet.framePane)
    {
      return;
    }

    owner.openCurrentInMain();
  }

}

/*
 * When the watched component is hidden, removes the resize listener from programData. If
 * programData was edited, it also reopens the editor frame on the function at programData's
 * selected row.
 */
package DorsaRo;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class HiddenListener extends ComponentAdapter
{
  private FunctionEditorPanel owner;

  HiddenListener(FunctionEditorPanel ownerPanel)
  {
    owner = ownerPanel;
  }

  public final void componentHidden(ComponentEvent ce)
  {
    owner.programData.removeComponentListener(owner.resizeListener);

    if (!owner.programData.edited)
    {
      return;
    }

    owner.applet.framePane.setVisible(true);
    owner.applet.framePane.requestFocus();
    owner.selectFunction(owner.programData.selectedRow);
  }
}

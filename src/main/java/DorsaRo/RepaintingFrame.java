/*
 * A JFrame that repaints the owning TL50's plcPanel before each visibility change and before each
 * of its own repaints.
 */
package DorsaRo;

import javax.swing.JFrame;

public final class RepaintingFrame
  extends JFrame
{

  private TL50 frame;

  //mainFrame needed for repaint()

  public RepaintingFrame (TL50 owner)
  {
    frame = owner;
  }

  @Override
  public final void setVisible(boolean b)
  {
    frame.plcPanel.repaint();
    super.setVisible(b);
  }

  @Override
  public final void repaint()
  {
    frame.plcPanel.repaint();
    super.repaint();
  }

}

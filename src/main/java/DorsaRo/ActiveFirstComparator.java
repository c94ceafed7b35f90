package DorsaRo;

import java.util.Comparator;

/**
 * Sort active breakpoints at the top of the list, so that the
 * active breakpoints are always listed first without gaps.
 */
public final class ActiveFirstComparator implements Comparator
{
  public ActiveFirstComparator(FunctionEditorPanel ownerPanel)
  {
  }

  /**
   * Active entries sort before inactive ones. Two entries in the same state compare equal, so a
   * stable sort keeps their earlier line and offset order.
   */
  public final int compare(Object a, Object b)
  {
    boolean x, y;

    x = ((BreakpointEntry)a).active;
    y = ((BreakpointEntry)b).active;
    if (x && y)
    {
      return 0;
    }
    else
    if (!x && !y)
    {
      return 0;
    }
    else
    if (!x && y)
    {
      return 1;
    }
    else
    {
      return -1;
    }
  }
}

/*
 * Comparator that puts breakpoint entries in ascending line order, so cleared entries with line -1
 * come before every real line.
 */
package DorsaRo;

import java.util.Comparator;

/**
 * Sort breakpoints by line value in ascending order.
 */
public final class ByLineComparator implements Comparator
{
  public ByLineComparator(FunctionEditorPanel ownerPanel)
  {
  }

  public final int compare(Object a, Object b)
  {
    BreakpointEntry entryA, entryB;
    int x, y;

    x = (entryA = (BreakpointEntry)a).line;
    y = (entryB = (BreakpointEntry)b).line;

    // Explicit comparisons rather than subtracting x - y, so widely separated values cannot
    // overflow into the wrong sign.
    if (x < y)
    {
      return -1;
    }
    else
    if (x > y)
    {
      return 1;
    }

    return 0;
  }
}

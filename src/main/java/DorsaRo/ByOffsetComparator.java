/*
 * Comparator that puts breakpoint entries in ascending offset order, so cleared entries with
 * offset -1 come before every real offset.
 */
package DorsaRo;

import java.util.Comparator;

/**
 * Sort breakpoints by offset in ascending order.
 */
public final class ByOffsetComparator implements Comparator
{
  public ByOffsetComparator(FunctionEditorPanel ownerPanel)
  {
  }

  public final int compare(Object a, Object b)
  {
    BreakpointEntry entryA, entryB;
    int x, y;

    x = (entryA = (BreakpointEntry)a).offset;
    y = (entryB = (BreakpointEntry)b).offset;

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

/*
 * Holds 100 int slots, all -1 at first, and a count starting at zero.
 */
package DorsaRo;

final class IndexTable
{
  int   count = 0;
  int[] values;

  public IndexTable(FunctionEditorPanel ownerPanel)
  {
    values = new int[100];

    for (int i = 0; i < values.length; i++)
    {
      values[i] = -1;
    }
  }
}

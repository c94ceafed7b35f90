package DorsaRo;

import java.util.Comparator;
import java.util.Vector;

/**
 * Orders the rows of a LabelTableDialog model (each row a Vector) by the text in one column,
 * ignoring case. Rows with no text in that column go last in both directions, so a sort keeps the
 * named rows together at the top.
 */
final class LabelRowComparator implements Comparator
{
  private LabelTableDialog dialog;
  private int              column;
  private boolean          ascending;

  LabelRowComparator( LabelTableDialog dialog, int column, boolean ascending )
  {
    this.dialog = dialog;
    this.column = column;
    this.ascending = ascending;
  }

  public final int
  compare( Object a, Object b )
  {
    Object x = ( (Vector) a ).get( column );
    Object y = ( (Vector) b ).get( column );

    boolean xEmpty = ( x == null || x.toString().equals( "" ) );
    boolean yEmpty = ( y == null || y.toString().equals( "" ) );

    if ( xEmpty && yEmpty )
    {
      return 0;
    }

    if ( xEmpty )
    {
      return 1;
    }

    if ( yEmpty )
    {
      return -1;
    }

    int result = x.toString().compareToIgnoreCase( y.toString() );

    if ( ascending )
    {
      return result;
    }

    return -result;
  }
}

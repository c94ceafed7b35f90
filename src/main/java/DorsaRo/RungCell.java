/*
 * Row and column index pair for a rung cell; the constructor stores nothing.
 */
package DorsaRo;

final class RungCell
{
  int rowIndex;
  int columnIndex;
  
  RungCell(LadderEditor owner)
  {
	  
  }
}

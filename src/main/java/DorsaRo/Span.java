/*
 * Holds a start and an end int; the constructor sets neither, so both begin at zero.
 */
package DorsaRo;

final class Span
{
  int  start;
  int  end;

  Span(ExpressionParser engine)
  {
  }
}

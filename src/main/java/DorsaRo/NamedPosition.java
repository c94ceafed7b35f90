/*
 * Pairs a name with an integer position, both set from the constructor arguments.
 */
package DorsaRo;

final class NamedPosition
{
  String  name;
  int     position;

  public NamedPosition(ExpressionParser engine, String name, int position)
  {
    this.name = name;
    this.position = position;
  }
}

/*
 * Plain holder of an int and a String with no behaviour of its own.
 */
package DorsaRo;

final class Pair
{
  int    first;
  String second;
}

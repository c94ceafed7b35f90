/*
 * Holds a six-element int array; the constructor ignores its target argument.
 */
package DorsaRo;

final class Buffer
{
  int[] data;

  Buffer(CompareTarget target)
  {
    data = new int[6];
  }
}

/*
 * One entry of an ElementDialog: an integer value that defaults to 0 and a label that defaults to
 * empty.
 */
package DorsaRo;

final class ElementEntry {
  int value = 0;
  String label = "";

  ElementEntry(ElementDialog elementDialog) {
  }
}

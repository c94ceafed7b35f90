/*
 * One parsed line: address (default -1), its value holder and format text.
 */
package DorsaRo;

final class ParsedAddress {
  int address = -1;
  ValueHolder addressInfo;
  String format = "";

  public ParsedAddress(CsvConverterFrame frame) {}
}

/*
 * Chooser filter passing every directory, for browsing, and files whose extension equals "csv"
 * ignoring case; a null extension is rejected.
 */
package DorsaRo;

import java.io.File;

final class CsvFileFilter extends Pc6FileFilter {
  CsvFileFilter(CsvConverterFrame frame) {}

  public boolean accept(File f) {
    String extension;

    if (f.isDirectory()) return true;
    if((extension = getExtension(f)) != null) {
      if(extension.equalsIgnoreCase("csv") == true) return true;
      else return false;
    }
    return false;
  }
  public String getDescription() {
    return "*.csv (comma-delimited text file)";
  }
}

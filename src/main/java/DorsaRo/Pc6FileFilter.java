/*
 * File chooser filter that lists every directory and every file whose extension is pc6 in any
 * letter case.
 */
package DorsaRo;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class Pc6FileFilter extends FileFilter {

    //Accept all directories and all pc6 files.
    public boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }

        // getExtension returns null for names without a usable extension, and those files are
        // rejected.
        String extension = Pc6FileFilter.getExtension(f);
        if (extension != null) {
            if (extension.equalsIgnoreCase("pc6")) {
                    return true;
            } else {
                return false;
            }
        }

        return false;
    }

    //The description of this filter
    public String getDescription() {
        return "DorsaRo Version 6 Files";
    }
    
 
    public static String getExtension(File f) {
        String ext = null;
        String s = f.getName();
        int i = s.lastIndexOf('.');

        // The dot must be neither first nor last: "plan.PC6" gives "pc6", while ".pc6" and "plan."
        // give null.
        if (i > 0 &&  i < s.length() - 1) {
            ext = s.substring(i+1).toLowerCase();
        }
        return ext;
    }
}

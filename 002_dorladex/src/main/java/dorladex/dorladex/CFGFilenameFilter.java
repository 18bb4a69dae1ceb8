package dorladex.dorladex;

import java.io.File;
import java.io.FilenameFilter;

/** Returns .cfg files */

class CFGFilenameFilter implements FilenameFilter {

  /** Checks that files end in ".cfg"
   */
  public boolean accept(File dir, String name) {
    // Case-sensitive: "a.CFG" is rejected. The directory is not consulted.
    if (name.endsWith(".cfg")) {
      return true;
    } else {
      return false;
    }
  }
}

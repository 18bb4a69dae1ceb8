/*
 * Runs one of the two Preferences file operations, chosen by mode; any mode other than 1 saves.
 */
package dorladex.dorladex;

/**
 * Loads (mode 1) or saves (mode 0) the preferences off the calling thread, then tells the
 * Preferences it is done.
 **/
class UtilityThread extends Thread {

  UtilityThread(Preferences prefs, int mode) {
    this.prefs = prefs;
    this.mode = mode;
  }

  public void run() {
    try {
      if (mode == 1) {
	prefs._loadFromFile();
      } else {
	prefs._saveToFile();
      }
    } finally {
      // Placed in finally, so threadDone runs even when loading or saving throws.
      prefs.threadDone();
    }
  }

  private Preferences prefs;
  private int mode;
}

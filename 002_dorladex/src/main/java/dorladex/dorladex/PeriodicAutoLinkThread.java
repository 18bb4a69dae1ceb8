/*
 * Sleeps first, so the first link runs one full day (86,400,000 ms) after the thread starts.
 */
package dorladex.dorladex;

/**
 * Performs an EZLink once a day until stopped.
 **/
class PeriodicAutoLinkThread extends Thread {

  PeriodicAutoLinkThread(Preferences prefs, LauncherInterface app, boolean alwaysShowDialog) {
    this.prefs = prefs;
    this.app = app;
    this.alwaysShowDialog = alwaysShowDialog;
    setDaemon(true);
  }

  public void run() {
    while (!stopped) {
      try {
	sleep(PERIOD);
      } catch (InterruptedException e) {
      }
      if (stopped) {
	break;
      }
      prefs.doLink(app, alwaysShowDialog);
    }
  }

  void stopPeriodic() {
    stopped = true;
    // The interrupt wakes the sleep at once, and the stopped test after it then skips the link.
    interrupt();
  }

  private Preferences prefs;
  private LauncherInterface app;
  private boolean alwaysShowDialog;
  private volatile boolean stopped = false;
  private static final long PERIOD = 24L * 60 * 60 * 1000;
}

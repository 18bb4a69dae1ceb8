package dorladex.tablet;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import dorladex.dorladex.ConsolePrintStream;
import dorladex.dorladex.Debug;
import dorladex.dorladex.OEMInfo;
import dorladex.dorladex.Preferences;
import dorladex.dorladex.Script;
import dorladex.dorladex.Support;

/**
 * Function-key shortcuts for the tablet, handled when released as JMDialog handles them; other
 * keys are ignored. initTablet registers it on the server list views, which hold the focus.
 */
class TabletKeyAdapter extends KeyAdapter {

// //////////////////////////////////////////////////////////////////////
// VARIABLES
// //////////////////////////////////////////////////////////////////////

    private final Tablet tablet;

// //////////////////////////////////////////////////////////////////////
// METHODS
// //////////////////////////////////////////////////////////////////////

    TabletKeyAdapter(Tablet currentTablet) {
	super();
	tablet = currentTablet;
    }

/**
  * Handles the following keys:<BR><PRE>
  * F2 = report free and total memory
  * F5 = configure debug levels
  * F6 = generate technical support report
  * F7 = preferences link
  * F8 = show console window
  * F11 = about box
  * F12 = list current threads
  * </PRE>
  * @param ke key event
  */
  public void keyReleased(KeyEvent ke) {
    int keyCode = ke.getKeyCode();
    switch(keyCode) {
      case KeyEvent.VK_F2:
        Debug.report("FLOW", 9, "Free: " + Runtime.getRuntime().freeMemory() + 
          ", Total: " + Runtime.getRuntime().totalMemory());
        break;
      case KeyEvent.VK_F5: {
        // getPreferences creates the preferences on first use, so F5 and F7 work before Options
        // was ever opened.
        Preferences preferences = tablet.getPreferences();
        Debug.userSetDebugLevelsDialog( tablet.frame, preferences);
        break;
      }
      case KeyEvent.VK_F6:
        // Same condition as the Help menu's report item, so F6 does nothing without a support
        // address.
        if (OEMInfo.getTechSupportAddress() != null) {
          Support.doReport(null, tablet, this.getClass().getName());
        }
        break;
      case KeyEvent.VK_F7: {
        Preferences preferences0 = tablet.getPreferences();
        preferences0.doLink(tablet, true);
        break;
      }

      case KeyEvent.VK_F8:
        ConsolePrintStream.showConsoleWindow();
        break;
      case KeyEvent.VK_F11:
        OEMInfo.doAbout(Script.getCodeBase(tablet,true));
        break;
      case KeyEvent.VK_F12:
        Debug.report("FLOW", 9, Thread.currentThread().getThreadGroup().activeCount() +
          " threads currently exist.");
        // ThreadGroup.list prints to standard output, covering only the key-handling thread's
        // group and its subgroups.
        Thread.currentThread().getThreadGroup().list();
        break;
    }
  }
}

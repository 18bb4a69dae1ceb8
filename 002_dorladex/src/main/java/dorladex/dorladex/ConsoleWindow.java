/*
 * A frame that shows console output in a ColoredListPanel, with Clear, Save, Close and, when a
 * support address exists, Send buttons. ConsolePrintStream writes to it through print, println and
 * setColor, and buttonClicked dispatches the buttons. Writes, colour changes, clearing and reading
 * the contents all synchronize on the window, so a clear or a save cannot overlap an append.
 */
package dorladex.dorladex;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;

public class ConsoleWindow extends JMFrame {
  public ConsoleWindow(LauncherInterface app) {
    super(null,app,WINDOW_TITLE,500,400,false);

    setLayout(new BorderLayout());
    list = new ColoredListPanel(12,60);
    clearBTN = new Button(CLEAR_STR);
    // Without a support address, sendBTN stays null and the button row below uses r2, which omits
    // it.
    if (OEMInfo.getTechSupportAddress() != null)
      sendBTN = new Button(SEND_STR);
    else
      sendBTN = null;
    saveBTN = new Button(SAVE_STR);
    closeBTN = new Button(CLOSE_STR);

    // left panel
    Component left[];
    // If the logo cannot be built, left stays null and the button panel gets no left component.
    try {
      logo = new LogoIconButton(app,this.getClass().getName());
      left = new Component[1];
      left[0] = logo;
    }
    catch (Exception e) {
      left = null;
    }

    // right panel
    Component[] r1={clearBTN,sendBTN,saveBTN,closeBTN};
    Component[] r2={clearBTN,       saveBTN,closeBTN};
    Component[] right=(sendBTN!=null)?r1:r2;
    buttonPanel=new ButtonPanel(false,left,right);

    add("Center",list);
    add("South",buttonPanel);
  }

  public synchronized void setColor(Color c) {
    list.setForegroundColor(c);
  }

  private synchronized String getListContents() {
    return list.getText();
  }

  /* buttonClicked
   * user has clicked on a button
   */
   public void buttonClicked(Object target,String arg) {
     if (target==clearBTN) {
       synchronized (this) {
         // Clearing holds the window lock so it cannot interleave with print or println.
         list.clear();
       }
     }
     else if (target==saveBTN) {
       // The text is captured through the synchronized getter before Support gets it.
       String contents = getListContents();
       Support.saveReport(null,app,this.getClass().getName(),contents);
     }
     else if ((sendBTN!=null) && (target==sendBTN)) {
       String contents = getListContents();
       Support.sendMail(null,app,this.getClass().getName(),contents);
     }
     else if (target==closeBTN) {
       // Closing only hides the window; the same object still receives output and can be shown
       // again.
       this.close();
     }
  }

  public synchronized void println(String s) {
    list.addString(s);
  }

  public synchronized void print(String s) {
    // print feeds characters one by one to putChar, while println adds the whole string at once.
    for (int i=0; i<s.length(); i++) {
      list.putChar(s.charAt(i));
    }
  }

  public boolean close() {
    this.setVisible(false);
    return true;  // close
  }

  protected void handleActionKey(int key) {
    switch (key) {
    // Key code 119 is consumed here without calling the parent handler; every other key is passed
    // on.
    case 119:
      break;
    default:
      super.handleActionKey(key);
      break;
    }
  }

  /**
   * Built once, when the class initializes, from the application name.
   */
  final static String WINDOW_TITLE = Script.getApplicationName()+" Activity";

  private LogoIconButton logo;
  private Button clearBTN,sendBTN,saveBTN,closeBTN;
  private ButtonPanel buttonPanel;
  private ColoredListPanel list;

  private static final String CLEAR_STR="Clear";
  private static final String SEND_STR="Send";
  private static final String SAVE_STR="Save";
  private static final String CLOSE_STR="Close";
}

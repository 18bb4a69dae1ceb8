/*
 * Shows the starting menu of four icon buttons, and each button hands control to a separate
 * interview wizard: ISP connection, LAN-to-LAN, remote node or modem sharing. layoutMenuPage
 * builds the title and the buttons. buttonClicked compares the clicked target with each button
 * field to choose the interview name. setupWindow adjusts the shared window's navigation buttons.
 * The page has no input fields of its own, so validation always passes and both generating
 * configuration and setting defaults do nothing.
 */
package dorladex.lrs;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Label;
import java.awt.Panel;

import dorladex.dorladex.Debug;
import dorladex.dorladex.IconButton;
import dorladex.dorladex.MenuPage;
import dorladex.dorladex.NoSuchImageException;
import dorladex.dorladex.Script;

public final class InterviewSelect extends MenuPage {

  public void layoutMenuPage() {

    String internetPrompt = "Setup this " + script.getFamily() +
                             " to provide your network\n" +
                             "with an internet connection.";

    String net2netPrompt = "Setup this " + script.getFamily() +
                             " to connect your network\n" +
                             "to a remote network.";

    String remNodePrompt = "Setup this " + script.getFamily() +
                             " to accept dial-in remote\n" +
                             "access connections.";

    String modemShPrompt = "Setup this " + script.getFamily() +
                             " to provide modem sharing\n" +
                             "services to your network.";

    // The instruction label sits in its own left-aligned panel with no gaps, and that panel
    // becomes the page title.
    Panel p = new Panel();
    p.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
    Label prompt = new Label(
          "Click on one of the following buttons to select an interview wizard.",
          Label.LEFT);
    prompt.setFont(new Font("Helvetica", Font.PLAIN, 14));
    p.add(prompt);

    addTitle(p);

    // A missing button image becomes an IllegalArgumentException naming this class, so layout
    // fails instead of going on with unset buttons.
    try {
      internetBtn = new IconButton(internetTitle, 4L,
                                   "lrs", "EarthBM", internetPrompt);
      net2netBtn = new IconButton(net2netTitle, 4L,
                                  "lrs", "Net2NetBM", net2netPrompt);
      remNodeBtn = new IconButton(remNodeTitle, 4L,
                                  "lrs", "RemNodeBM", remNodePrompt);
      modemShBtn = new IconButton(modemShTitle, 4L,
                                  "lrs", "ModemSharingBM", modemShPrompt);
    }
    catch (NoSuchImageException e) {
      throw new IllegalArgumentException(e + " in " +
                                         getClass().getName());
    }

    // All four buttons share one 12-point font, smaller than the 14-point prompt.
    Font f = new Font("Helvetica", Font.PLAIN, 12);
    internetBtn.setFont(f);
    net2netBtn.setFont(f);
    remNodeBtn.setFont(f);
    modemShBtn.setFont(f);

    addButton(internetBtn);
    addButton(net2netBtn);
    addButton(remNodeBtn);
    addButton(modemShBtn);
  }

  public String getDisplayName() {
    return "Initial Setup Task Selection";
  }

  public void buttonClicked(Object target, String name) {
    // Each branch sets the main server first and then starts the sub-interview of the same name.
    // If starting fails, the error is only logged with its stack trace, and the main server change
    // made just before stays in place.
    if(target == internetBtn) {
      Debug.report("FLOW",6,"Switch to ISP interview");
      script.setMainServer("ISPInterview", false);
      try {
        setSubInterview("ISPInterview", null, false, false);
      }
      catch(Exception e) {
        Debug.report("FLOW",0,e + " occurred when "
                                        + "attempting switch to ISP interview.");
        Debug.printStackTrace(e);
      }
    }

    else if(target == net2netBtn) {
      Debug.report("FLOW",6,"Switch to LAN to LAN interview");
      script.setMainServer("LTLInterview", false);
      try {
        setSubInterview("LTLInterview", null, false, false);
      }
      catch(Exception e) {
        Debug.report("FLOW",0,e + " occurred when "
                                        + "attempting switch to LAN-to-LAN "
                                        + "interview.");
        Debug.printStackTrace(e);
      }
    }

    else if(target == remNodeBtn) {
      Debug.report("FLOW",6,"Switch to remote user interview");
      script.setMainServer("RNDInterview", false);
      try {
        setSubInterview("RNDInterview", null, false, false);
      }
      catch(Exception e) {
        Debug.report("FLOW",0,e + " occurred when "
                                        + "attempting to switch to Remote Node "
                                        + "interview.");
        Debug.printStackTrace(e);
      }
    }

    else if(target == modemShBtn) {
      Debug.report("FLOW",6,"Switch to modem sharing interview");
      script.setMainServer("MSHInterview", false);
      try {
        setSubInterview("MSHInterview", null, false, false);
      }
      catch(Exception e) {
        Debug.report("FLOW",0,e + " occurred when "
                                        + "attempting to switch to Modem Sharing "
                                        + "interview.");
        Debug.printStackTrace(e);
      }
    }
  }

  public void setupWindow() {
    // Hides both navigation buttons and turns the exit button into a Menu button; if its image
    // fails to load, that is only logged and the label remains.
    window.leftButton.setVisible(false);
    window.rightButton.setVisible(false);
    window.exitButton.setVisible(true);
    window.exitButton.setLabel("Menu");
    try {
      window.exitButton.setImage(Script.getImage("Menu"));
    } catch(Exception e) {
      Debug.report("IMAGE",1,"InterviewSelect: " + e);
    }

  }

  public boolean validateInputs() {
    return true;
  }

  public void generateConfiguration() {
  }

  public void setDefaults() {
  }

  /**
   * Button titles shared by all instances, each giving the interview's short form in brackets.
   */
  private static String internetTitle = "Network's internet connection [ISP Connection]";
  private static String net2netTitle  = "Network to network connection [LAN-to-LAN]";
  private static String remNodeTitle  = "Remote user connection [Remote Node]";
  private static String modemShTitle  = "Modem Sharing [Redirector Support]";

  /**
   * Kept so that buttonClicked can tell which button was pressed by comparing identity.
   */
  private IconButton internetBtn;
  private IconButton net2netBtn;
  private IconButton remNodeBtn;
  private IconButton modemShBtn;
}

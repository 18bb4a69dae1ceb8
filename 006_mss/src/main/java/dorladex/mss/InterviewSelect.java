package dorladex.mss;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Label;
import java.awt.Panel;

import dorladex.dorladex.Debug;
import dorladex.dorladex.IconButton;
import dorladex.dorladex.MenuPage;
import dorladex.dorladex.NoSuchImageException;
import dorladex.dorladex.Script;

/**
 * Menu page offering the Initial Setup and Serial Tunnel Setup interview wizards.
 */
public final class InterviewSelect extends MenuPage
{

     // Static identifiers for button titles
     private static String basicSetupTitle = "Initial Setup";
     private static String backToBackTitle = "Serial Tunnel Setup";



   /**************************
    *
    *  Layout the Window
    *
    **************************/

    /**
     * Creates the menu page and its buttons.
     */

    public void layoutMenuPage()
    {


	// Create text for buttons
	String basicSetupPrompt = "Perform the basic initial setup of your\n" +
                                  script.getFamily() + ".";
	// The family name is inserted three times, so the text follows the device family.
	String backToBackPrompt = "Setup this " + script.getFamily() + " to connect to " +
                                  "another " + script.getFamily() + "\n" +
	                          "in order to connect two serial devices\n" +
	                           "over the ethernet.";


        // Set page title
        Panel titlePanel = new Panel();
        titlePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        Label prompt = new Label("Click on one of the following buttons to select " +
                                 "an interview wizard.", Label.LEFT);
        prompt.setFont(new Font("Helvetica", Font.PLAIN, 14));
        titlePanel.add(prompt);
        addTitle(titlePanel);

	// Create and bound buttons
        try {
            basicSetupBTN = new IconButton(basicSetupTitle, 4L, "mss", "BasicBM",
                basicSetupPrompt);

	    backToBackBTN = new IconButton(backToBackTitle, 4L, "mss", "BackToBackBM",
                backToBackPrompt);

        } catch (NoSuchImageException e) {
           Debug.report("IMAGE", 1, e + " in " +  this.getClass().getName());
           // A missing image fails this page only, as in the other families' menus.
           throw new IllegalArgumentException(e + " in " + getClass().getName());
        }

	Font buttonFont = new Font("Helvetica", Font.PLAIN, 12);
	basicSetupBTN.setFont(buttonFont);
	backToBackBTN.setFont(buttonFont);


	// Add buttons to window
	addButton(basicSetupBTN);
	addButton(backToBackBTN);

    }


    /***************************
     *
     *  Public Entry Points
     *
     **************************/


    /**
     * Returns the logical name of this page.
     */

    public String getDisplayName()
    {
	return "Initial Setup Task Selection";
    }


    /**
     * Handles events.
     */

    public void buttonClicked(Object target, String name)
    {
	// The main server is set first, then the sub-interview is switched under the same name; a
	// failed switch is only logged, and the menu stays shown.
	if (target == basicSetupBTN)
	{
            Debug.report("FLOW", 6, "Switch to Basic Setup interview");

            script.setMainServer("BSCInterview", false);

            try {
                 setSubInterview("BSCInterview", null, false, false);
	    } catch (Exception e) {
	        Debug.report("FLOW", 0,
                     e + " occurred when attempting switch to Basic Setup interview.");
                Debug.printStackTrace(e);
	    }
	}

	else if (target == backToBackBTN)
	{
            Debug.report("FLOW", 6, "Switch to Serial Tunnel Setup interview");

	    // Uses the same name as the sub-interview switch below.
	    script.setMainServer("BTBInterview", false);

	    try {
                setSubInterview("BTBInterview", null, false, false);
	    } catch (Exception e) {
	         Debug.report("FLOW", 0,
		      e + " occurred when attempting switch to Serial Tunnel Setup interview.");
                 Debug.printStackTrace(e);
	    }
        }
    }


    /**
     * Performs any setting up of the window needed for this page.
     */

    public void setupWindow()
    {
        // Hides the back and next buttons; only the exit button, relabeled "Menu", stays visible.
        window.leftButton.setVisible(false);
        window.rightButton.setVisible(false);
        window.exitButton.setVisible(true);

        window.exitButton.setLabel("Menu");

        try {
            // An image that fails to load is only logged, and the button keeps its "Menu" text.
            window.exitButton.setImage(Script.getImage("Menu"));
        } catch (Exception e) {
            Debug.report("IMAGE", 1, "InterviewSelect: " + e);
        }
    }


    /**
     * Validates user inputs.
     */

    public boolean validateInputs()
    { return true; }


    /**
     * Generates any data needed for the configuration.
     */

    public void generateConfiguration()
    { }


    /**
     * Sets the default values for input fields on this page.
     */

    public void setDefaults()
    { }


    /*****************
     *
     *  Data
     *
     ****************/

    private IconButton basicSetupBTN;
    private IconButton backToBackBTN;
}

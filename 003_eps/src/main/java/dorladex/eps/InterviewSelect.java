/*
 * Builds the wizard start menu: a prompt label as the title and a single icon button. A click on
 * that button makes SRVInterview the script's main server and then switches to that sub-interview.
 * The page holds no settings, so its validation always passes and its configuration and default
 * hooks do nothing. setupWindow hides the left and right buttons and turns the exit button into a
 * Menu button with an image; if the image cannot be set, the failure is logged under IMAGE and the
 * label stays.
 */
package dorladex.eps;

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
 * Start menu of the EPS interview wizards: one button, the service wizard (SRVInterview).
 */
public final class InterviewSelect extends MenuPage
{
    public void layoutMenuPage()
    {
        // The newline splits the button's prompt so that the family name and period sit on the
        // second line.
        String servicePrompt = "Setup a new print service on this\n" + script.getFamily() + ".";

        Panel p = new Panel();
        p.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        Label prompt = new Label("Click on one of the following buttons to select an interview wizard.",
                                 Label.LEFT);
        prompt.setFont(new Font("Helvetica", Font.PLAIN, 14));
        p.add(prompt);
        addTitle(p);

        // A missing image is rethrown, as the LRS menu does.
        try
        {
            // serviceBtn is created only here, so buttonClicked can match a click only after
            // layoutMenuPage has run; before that the field is null and every target falls
            // through.
            serviceBtn = new IconButton(serviceTitle, 4L, "eps", "ServiceBM", servicePrompt);
        }
        catch (NoSuchImageException e)
        {
            throw new IllegalArgumentException(e + " in " + getClass().getName());
        }
        serviceBtn.setFont(new Font("Helvetica", Font.PLAIN, 12));
        addButton(serviceBtn);
    }

    public String getDisplayName()
    {
        return "Initial Setup Task Selection";
    }

    /**
     * The main server is set before the switch, under the interview's name. A failed switch is
     * only logged.
     */
    public void buttonClicked(Object target, String name)
    {
        if (target == serviceBtn)
        {
            Debug.report("FLOW", 6, "Switch to Service Setup interview");
            script.setMainServer("SRVInterview", false);
            try
            {
                setSubInterview("SRVInterview", null, false, false);
            }
            catch (Exception e)
            {
                Debug.report("FLOW", 0, e + " occurred when attempting switch to Service Setup interview.");
                Debug.printStackTrace(e);
            }
        }
    }

    /**
     * Only the exit button, relabelled "Menu", is shown.
     */
    public void setupWindow()
    {
        window.leftButton.setVisible(false);
        window.rightButton.setVisible(false);
        window.exitButton.setVisible(true);
        window.exitButton.setLabel("Menu");
        try
        {
            window.exitButton.setImage(Script.getImage("Menu"));
        }
        catch (Exception e)
        {
            Debug.report("IMAGE", 1, "InterviewSelect: " + e);
        }
    }

    public boolean validateInputs()
    {
        return true;
    }

    public void generateConfiguration()
    {
    }

    public void setDefaults()
    {
    }

    /**
     * Static and shared by every instance, used as the button's title text.
     */
    private static String serviceTitle = "Service Setup";

    private IconButton serviceBtn;
}

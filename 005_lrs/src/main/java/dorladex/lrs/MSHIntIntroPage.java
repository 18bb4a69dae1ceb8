/*
 * Shows the opening page of the modem sharing wizard. It holds two fixed text labels, built around
 * the device family name from the script, that fill the centre and bottom of a BorderLayout. The
 * page collects no input, so validation always passes and nothing is written to the configuration
 * or set as a default. nextPage hands over to the page looked up by the name MSHIntServicePage.
 */
package dorladex.lrs;

import java.awt.BorderLayout;

import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;

public final class MSHIntIntroPage extends Page
{
    public MSHIntIntroPage()
    {
    }

    public void layoutPage()
    {
        setLayout(new BorderLayout());

        LinkLabel prompt = new LinkLabel("The Modem Sharing Wizard guides you through the process for configuring your " + script.getFamily() +
                                         " to\nprovide a pool of modems for the users on your local network to use as if the modems were\n" +
                                         "directly connected to their PC's serial port. To use modem sharing, the PC clients must\n" +
                                         "have the Redirector software installed. (The Redirector software was sent with the " + script.getFamily() +
                                         " on\nthe distribution CD-ROM.)\n\nIf the modems attached to your " + script.getFamily() + 
                                         " require your PC clients to use more than one type of\nmodem profile, use this wizard once for each set of modems that use the same modem\nprofile. " +
                                         "Each set of modems will have a different Modem Sharing service on the " + script.getFamily() + ".",
                                         5, 5, 0);

        // The long description takes the centre, so it gets any spare space, while the Next hint
        // stays along the bottom.
        add("Center", prompt);

        prompt = new LinkLabel("Click the Next button below to begin setting up your " + script.getFamily() + ".", 
                               5, 5, 0);
        add("South", prompt);
    }

    public String getDisplayName()
    {
        return "Introduction";
    }

    public Page nextPage()
    {
        // The next page is found by its registered name, so this string must match that page's
        // name.
        return getPage("MSHIntServicePage");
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
}

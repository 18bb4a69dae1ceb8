/*
 * Edits a site's authentication settings in the site hash stored as "currSiteHash": username, PAP
 * and CHAP, local-password prompting, and the local and remote passwords. setDefaults loads the
 * table, handleUserAction keeps the username field disabled while None is ticked, validateInputs
 * checks text against server type specs, and generateConfiguration writes the values back. The
 * pages are used in order layoutPage, setDefaults, validateInputs, generateConfiguration, since
 * siteInfo is assigned in setDefaults.
 */
package dorladex.lrs;

import java.awt.Event;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Rectangle;
import java.awt.TextField;
import java.util.Hashtable;

import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.PasswordPanel;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.JMSHashtable;

public final class MaintSTEAuthTab extends MaintSTEAdvBaseTab 
{
	/**
	 * Read in setDefaults, and the same table is written by generateConfiguration.
	 */
	private JMSHashtable siteInfo;
	private JMCheckbox papCB, chapCB, promptCB, usernameNoneCB;
	private TextField usernameTF;
	private PasswordPanel localPasswordPP, remotePasswordPP;

	public void layoutPage() 
	{
		LinkLabel primaryPrompt =
			new LinkLabel("Site " + getSiteName() + " Authentication Parameters", 5, 5, 0);
	    primaryPrompt.setFont(new Font("Helvetica", Font.BOLD, 14));
	
		LinkLabel usernamePrompt =
			new LinkLabel("<SiteUsername|Site Username>: Sent to the remote site " +
						  "for authentication purposes.", 2, 2, 0);
		LinkLabel authPrompt =
			new LinkLabel("<SiteAuth|Authentication Type(s)>: Used on outgoing calls " +
						  "from this site.", 2, 2, 0);
		LinkLabel localPasswordPrompt =
			new LinkLabel("<SiteLocalPass|Local Password>: Received from the remote site for authentication\n" +
						  "purposes.", 2, 2, 0);
		LinkLabel remotePasswordPrompt =
			new LinkLabel("<SiteRemotePass|Remote Password>: Sent to the remote site for authentication\n" +
						  "purposes.", 2, 2, 0);
		LinkLabel promptPrompt =
			new LinkLabel("Enable <SitePrompt|Prompting> of users for the local password before starting\n" +
						  "PPP or SLIP:", 2, 2, 0);

		usernameTF = new TextField(16);
		usernameNoneCB = new JMCheckbox("None");
		papCB = new JMCheckbox("PAP");
		chapCB = new JMCheckbox("CHAP");
		// Uses the "site.local" type spec, the same spec validateInputs checks the local password
		// against.
		localPasswordPP = new PasswordPanel(script, 
		"<SiteLocalPass|Local Password>: Received from the remote site for authentication\npurposes.", 
			8, server.getTypeSpec("site.local"), "No local password for this site");
		remotePasswordPP = new PasswordPanel(script, 
		"<SiteRemotePass|Remote Password>: Sent to the remote site for authentication\npurposes.", 
			8, server.getTypeSpec("site.remote"), "No remote password for this site");
		promptCB = new JMCheckbox();

		// Username
		setToGrid(new Rectangle(0, 0, 5, 1), primaryPrompt);
		setToGrid(new Rectangle(0, 1, 3, 1), usernamePrompt, 
			GridBagConstraints.WEST, GridBagConstraints.NONE);
		setToGrid(new Rectangle(3, 1, 1, 1), usernameTF);
		setToGrid(new Rectangle(4, 1, 1, 1), usernameNoneCB);
	
		// Authentication Methods
		setToGrid(new Rectangle(0, 2, 3, 2), authPrompt, 
			GridBagConstraints.WEST, GridBagConstraints.NONE);
		setToGrid(new Rectangle(3, 2, 1, 1), papCB, 
			GridBagConstraints.WEST, GridBagConstraints.NONE);
		setToGrid(new Rectangle(3, 3, 1, 1), chapCB, 
			GridBagConstraints.WEST, GridBagConstraints.NONE);
	
		// Local Password
		setToGrid(new Rectangle(0, 4, 3, 1), localPasswordPrompt, 
			GridBagConstraints.WEST, GridBagConstraints.NONE);
		setToGrid(new Rectangle(3, 4, 1, 1), localPasswordPP, 
			GridBagConstraints.WEST,GridBagConstraints.NONE);

		// Remote Password
		setToGrid(new Rectangle(0, 5, 3, 1), remotePasswordPrompt, 
			GridBagConstraints.WEST, GridBagConstraints.NONE);
		setToGrid(new Rectangle(3, 5, 1, 1), remotePasswordPP, 
			GridBagConstraints.WEST,GridBagConstraints.NONE);

		// Prompt for local password?
		setToGrid(new Rectangle(0, 6, 3, 1), promptPrompt, 
			GridBagConstraints.WEST, GridBagConstraints.NONE);
		setToGrid(new Rectangle(3, 6, 1, 1), promptCB, 
			GridBagConstraints.WEST, GridBagConstraints.NONE);
	}

	public void handleUserAction(Event evt) 
	{
        // Reacts only to action events from the None box; the text field is enabled exactly when
        // None is unticked.
        if (evt.id == Event.ACTION_EVENT && evt.target == usernameNoneCB) 
		{
            if (usernameNoneCB.getState())
                usernameTF.setEnabled(false);
            else
                usernameTF.setEnabled(true);
        }
    }

	public void setDefaults() 
	{
		siteInfo = 
		(JMSHashtable)script.getDatabaseItem("currSiteHash");

		String username = (String)siteInfo.get("username");
		// "none" in any casing ticks None and leaves the text field unfilled, so it keeps whatever
		// text it had.
		if (username.equalsIgnoreCase("none")) 
		{
			usernameNoneCB.setState(true);
			usernameTF.setEnabled(false);
		} else {
			usernameNoneCB.setState(false);
			usernameTF.setText(username);
		}
		// Each checkbox is ticked when its value equals "enabled" in any casing.
		promptCB.setState(((String)siteInfo.get("prompt")).
			equalsIgnoreCase("enabled"));
	    papCB.setState(((String)siteInfo.get("pap")).equalsIgnoreCase("enabled"));
	    chapCB.setState(((String)siteInfo.get("chap")).equalsIgnoreCase("enabled"));
	}

	public Page nextPage() 
	{
	    return null;
	}

	public String getDisplayName() 
	{
		return "Site Maintenance: Authentication";
	}

	public boolean validateInputs() 
	{
		// The username is checked only when None is unticked; on failure focus and selection
		// return to the field for retyping.
		if (!usernameNoneCB.getState() && !server.getTypeSpec("site.username").check(usernameTF)) 
		{
			TypeSpec.DisplayErrorDialog(window, "site username");
			usernameTF.requestFocus();
			usernameTF.selectAll();
			return false;
		}

		// Validate passwords
		if (localPasswordPP.getText() != null && !localPasswordPP.getText().equals(""))
			if (!server.getTypeSpec("site.local").check(localPasswordPP.getText())) {
				TypeSpec.DisplayErrorDialog(window, "local site password");
				return false;
			}
		if (remotePasswordPP.getText() != null && !remotePasswordPP.getText().equals(""))
			if (!server.getTypeSpec("site.remote").check(remotePasswordPP.getText())) {
				TypeSpec.DisplayErrorDialog(window, "remote site password");
				return false;
			}
	    return true;
	}

	public void generateConfiguration() 
	{
		// None stores the literal "NONE", which setDefaults reads back case-insensitively.
		if (usernameNoneCB.getState()) 
			((Hashtable)siteInfo).put("username", "NONE"); 
		else ((Hashtable)siteInfo).put("username", usernameTF.getText());

		((Hashtable)siteInfo).put("prompt", promptCB.getState() ? "Enabled" : "Disabled");
		((Hashtable)siteInfo).put("pap", papCB.getState() ? "Enabled" : "Disabled");
		((Hashtable)siteInfo).put("chap", chapCB.getState() ? "Enabled" : "Disabled");

		// only changes the password if given
		if (localPasswordPP.getText() != null)
			((Hashtable)siteInfo).put("local", localPasswordPP.getText());

		// Only null skips storing, so an empty password, which validateInputs does not check, is
		// still written.
		if (remotePasswordPP.getText() != null)
			((Hashtable)siteInfo).put("remote", remotePasswordPP.getText());
	}
}

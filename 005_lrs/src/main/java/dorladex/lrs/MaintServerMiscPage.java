/*
 * Edits the server's limits as five text fields, plus an alternate prompt checkbox when the server
 * supports it. The arrays specs, names and fields share one index per limit, so each loop reads,
 * checks or writes one limit's spec path, error name and field together. layoutPage must build the
 * fields before the other methods use the fields array.
 */
package dorladex.lrs;

import java.awt.TextField;

import dorladex.dorladex.GBRelativePage;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.TypeSpec;
import dorladex.lrs.server.LRSServer;

/**
 * The server's limits: password limit, inactivity timer, retransmit limit, session limit,
 * network buffering and, where the firmware has it, the alternate prompt.
 */
public final class MaintServerMiscPage extends GBRelativePage
{
	TextField passwordLimitTF, inactivityTF, retransmitTF, sessionTF, bufferingTF;
	private JMCheckbox altPromptCB;

	/** The server spec, the field and the name shown in the error dialog of each field. */
	private String[] specs = { "server.retry limit", "server.inactivity timer", "server.retransmit limit",
		"server.session limit", "server.buffering" };
	private String[] names = { "password limit", "inactivity timer", "retransmit limit", "session limit",
		"network buffering" };
	/**
	 * Built in layoutPage in the same order as specs and names.
	 */
	private TextField[] fields;

	public void layoutPage()
	{
		passwordLimitTF = new TextField(5);
		inactivityTF = new TextField(5);
		retransmitTF = new TextField(5);
		sessionTF = new TextField(5);
		bufferingTF = new TextField(5);
		fields = new TextField[] { passwordLimitTF, inactivityTF, retransmitTF, sessionTF, bufferingTF };

		addLinePrompt("Edit the limits of this " + script.getFamily() + ":");
		addLeftPrompt("<PasswordLimit|Password limit>:");
		addRightComponent(passwordLimitTF);
		addLeftPrompt("<InactiveTimer|Inactivity timer> (minutes):");
		addRightComponent(inactivityTF);
		addLeftPrompt("<RetransLimit|Retransmit limit>:");
		addRightComponent(retransmitTF);
		addLeftPrompt("<SessionLimit|Session limit>:");
		addRightComponent(sessionTF);
		addLeftPrompt("<NetworkBuffering|Network buffering> (bytes):");
		addRightComponent(bufferingTF);
		// When the server lacks the alternate prompt, altPromptCB stays null, and the other
		// methods test for that.
		if (((LRSServer)server).hasAltPrompt())
		{
			altPromptCB = new JMCheckbox("Use the <AltPrompt|alternate prompt>");
			addLineComponent(altPromptCB, java.awt.GridBagConstraints.WEST);
		}
	}

	public String getDisplayName()
	{
		return "Server Limits";
	}

	public boolean validateInputs()
	{
		// Fields are checked in order, and checking stops at the first one its server spec
		// rejects.
		for (int i = 0; i < fields.length; i++)
			if (!server.getTypeSpec(specs[i]).check(fields[i]))
			{
				TypeSpec.DisplayErrorDialog(window, names[i]);
				fields[i].requestFocus();
				fields[i].selectAll();
				return false;
			}
		return true;
	}

	public void generateConfiguration()
	{
		// Every limit is written in spec order, changed or not.
		for (int i = 0; i < fields.length; i++)
			server.set(specs[i], fields[i].getText());
		if (altPromptCB != null)
			server.set("server.altprompt", altPromptCB.getState() ? "Enabled" : "Disabled");
	}

	public void setDefaults()
	{
		for (int i = 0; i < fields.length; i++)
			fields[i].setText((String)server.get(specs[i]));
		if (altPromptCB != null)
			altPromptCB.setState(((String)server.get("server.altprompt")).equalsIgnoreCase("Enabled"));
	}
}

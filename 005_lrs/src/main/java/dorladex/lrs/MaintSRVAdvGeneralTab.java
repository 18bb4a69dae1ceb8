/*
 * Edits three text settings of the service, each with a None checkbox, and five on/off
 * characteristics, all held in currServiceHash. A checked None clears and disables its field,
 * skips validation and is stored as "none". Characteristics are stored through the base class
 * helpers as Enabled or Disabled.
 */
package dorladex.lrs;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.JMSHashtable;

/**
 * Tab for a service's start-of-job, end-of-job and identification strings and its on/off
 * characteristics, read from and written back to currServiceHash.
 */
public final class MaintSRVAdvGeneralTab extends MaintSRVAdvBaseTab
{
	/** The hash key, the prompt and the error name of each text field. */
	private String[] keys = { "soj", "eoj", "identification" };
	private String[] prompts = { "<ServiceSOJ|Start-of-Job (soj) string>:", "<ServiceEOJ|End-of-Job (eoj) string>:",
		"<ServiceIdent|Identification>:" };
	/**
	 * keys, prompts and errorNames run in parallel, so index i of each refers to the same field.
	 */
	private String[] errorNames = { "start-of-job (soj) string", "end-of-job (eoj) string", "identification" };
	private TextField[] fields;
	private JMCheckbox[] noneBoxes;

	/**
	 * charKeys are the hash keys and charNames their checkbox labels, index for index.
	 */
	private String[] charKeys = { "banner", "binary", "formfeed", "postscript", "psconvert" };
	private String[] charNames = { "<ServiceBanner|Banner>", "<ServiceBinary|Binary>", "<ServiceFormfeed|Formfeed>",
		"<ServicePostscript|Postscript>", "<ServicePSConvert|Postscript Convert>" };
	private JMCheckbox[] charBoxes;

	public void layoutPage()
	{
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		setLayout(gridbag);
		c.ipady = 2;
		c.anchor = GridBagConstraints.WEST;
		// With gridwidth at REMAINDER, the title takes a whole row.
		c.gridwidth = GridBagConstraints.REMAINDER;
		LinkLabel title = new LinkLabel("Service " + getServiceName() + " General Settings", 5, Label.LEFT, 0);
		title.setFont(new Font("helvetica", Font.BOLD, 20));
		gridbag.setConstraints(title, c);
		add(title);

		fields = new TextField[keys.length];
		noneBoxes = new JMCheckbox[keys.length];
		for (int i = 0; i < keys.length; i++)
		{
			LinkLabel prompt = new LinkLabel(prompts[i], 5, Label.LEFT, 0);
			fields[i] = new TextField(24);
			noneBoxes[i] = new JMCheckbox("None");
			// Each text row puts the prompt and the field in one cell each; the None box ends the
			// row.
			c.gridwidth = 1;
			gridbag.setConstraints(prompt, c);
			add(prompt);
			gridbag.setConstraints(fields[i], c);
			add(fields[i]);
			c.gridwidth = GridBagConstraints.REMAINDER;
			gridbag.setConstraints(noneBoxes[i], c);
			add(noneBoxes[i]);
		}

		// gridwidth is left at REMAINDER by the loop, so this prompt and the checkbox panel each
		// get a row of their own.
		LinkLabel prompt = new LinkLabel("Enable or disable any of the following characteristics:", 5, Label.LEFT, 0);
		gridbag.setConstraints(prompt, c);
		add(prompt);
		Panel p = new Panel();
		charBoxes = new JMCheckbox[charKeys.length];
		for (int i = 0; i < charKeys.length; i++)
		{
			charBoxes[i] = new JMCheckbox(charNames[i]);
			p.add(charBoxes[i]);
		}
		gridbag.setConstraints(p, c);
		add(p);
	}

	/** Returns the text displayed for the tab. **/
	public String getDisplayName()
	{
		return "General Service Settings";
	}

	public void handleUserAction(java.awt.Event evt)
	{
		// For example, checking None for "eoj" empties and disables its field, and clearing it
		// re-enables the field with no text.
		for (int i = 0; i < noneBoxes.length; i++)
			if (evt.target == noneBoxes[i])
			{
				if (noneBoxes[i].getState())
					fields[i].setText("");
				fields[i].setEnabled(!noneBoxes[i].getState());
			}
	}

	public boolean validateInputs()
	{
		for (int i = 0; i < keys.length; i++)
			if (!noneBoxes[i].getState() && !server.getTypeSpec("service." + keys[i]).check(fields[i]))
			{
				TypeSpec.DisplayErrorDialog(window, errorNames[i]);
				fields[i].requestFocus();
				fields[i].selectAll();
				return false;
			}
		return true;
	}

	public void generateConfiguration()
	{
		JMSHashtable serviceInfo = (JMSHashtable)script.getDatabaseItem("currServiceHash");
		for (int i = 0; i < keys.length; i++)
			serviceInfo.put(keys[i], noneBoxes[i].getState() ? "none" : fields[i].getText());
		for (int i = 0; i < charKeys.length; i++)
			serviceInfo.put(charKeys[i], boolToEnabDisab(charBoxes[i].getState()));
	}

	/**
	 * An empty or "none" string shows as None.
	 */
	public void setDefaults()
	{
		JMSHashtable serviceInfo = (JMSHashtable)script.getDatabaseItem("currServiceHash");
		for (int i = 0; i < keys.length; i++)
		{
			String str = (String)serviceInfo.get(keys[i]);
			// Example: "NONE", "" or a missing value shows None checked with an empty, disabled
			// field.
			boolean none = str == null || str.length() == 0 || str.equalsIgnoreCase("none");
			noneBoxes[i].setState(none);
			fields[i].setText(none ? "" : str);
			fields[i].setEnabled(!none);
		}
		for (int i = 0; i < charKeys.length; i++)
			charBoxes[i].setState(hashValueToBool(serviceInfo, charKeys[i]));
	}
}

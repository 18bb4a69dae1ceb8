package dorladex.dorladex;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.JTextField;

class PrefMailTab extends PrefTabBasePanel
{
	private boolean DEBUG = false;
	private void debug(String string) { if (DEBUG) { System.out.println("PrefMailTab." + string); } } //$NON-NLS-1$

	private JFrame	frame;
	private JTextField smtpOutServerTF;
	private Preferences prefs;
	private LauncherInterface app;

	public PrefMailTab(String name, JFrame frame, Preferences prefs)
	{
		this.name = name;
		this.frame = frame;
		this.prefs = prefs;

		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		setLayout(gridbag);

		c.ipadx = 5;
		c.ipady = 2;

		//Add intro text
		JTextArea prompt = new JTextArea("To use the \"Send Mail to Technical Support\" feature of "+ //$NON-NLS-1$
				Script.getApplicationName()+",\n"+ //$NON-NLS-1$
				"you will need to enter the name of the Simple Mail "+ //$NON-NLS-1$
				"Transfer Protocol (SMTP)\n"+ //$NON-NLS-1$
				"server that exists on your network. If your network does "+ //$NON-NLS-1$
				"not have an SMTP\n"+ //$NON-NLS-1$
				"server, leave this field blank."); //$NON-NLS-1$
		prompt.setOpaque(false);
		prompt.setEditable(false);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(prompt, c);
		add(prompt);
		String serverName = prefs.getSMTPOutServerName();
		// The match ignores case, so a stored "<NONE>" also shows as a blank field.
		if(serverName.equalsIgnoreCase("<none>")) serverName = ""; //$NON-NLS-1$
		debug("(): SMTP Out server name = "+serverName); //$NON-NLS-1$

		smtpOutServerTF = new JTextField(serverName, 25);
		// Pinning the minimum to the preferred size stops GridBagLayout from shrinking the
		// 25-column field to a sliver when the tab is too small.
		smtpOutServerTF.setMinimumSize(smtpOutServerTF.getPreferredSize());
		c.insets.top = 5;
		c.insets.bottom = 10;
		c.fill = GridBagConstraints.NONE;
		gridbag.setConstraints(smtpOutServerTF, c);
		add(smtpOutServerTF);
	}

	public boolean validateInputs()
	{
		if (!TypeSpec.fullhost(0, 100, false).check(smtpOutServerTF))
		{
			// On failure an error dialog is shown, focus goes back to the field and its text is
			// selected so that retyping replaces it, and false is returned.
			TypeSpec.DisplayErrorDialog(frame, "SMTP server's DNS name"); //$NON-NLS-1$
			smtpOutServerTF.requestFocus();
			smtpOutServerTF.selectAll();
			return false;
		}
		return true;
	}

	public boolean okPressed()
	{
		boolean ch = false;
		String serverName = smtpOutServerTF.getText();		
		if (serverName.length() == 0) serverName = "<none>"; //$NON-NLS-1$
		ch |= prefs.changeSMTPOutServerName(serverName);
		return ch;
	}
}

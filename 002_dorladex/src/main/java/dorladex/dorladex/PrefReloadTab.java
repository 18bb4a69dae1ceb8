/*
 * Builds the preferences tab that chooses where firmware files are served from: a remote loadhost
 * given by IP address, or the local machine using either the application's own or the native tftp
 * server with a local file directory. Two radio buttons switch a CardLayout between the local and
 * remote panels, because their action commands are the card names. setDefaults fills the controls
 * from the tftp_server.location, .address and .filepath properties. validateInputs normalizes and
 * checks the local directory into pathName, and okPressed writes the properties back from the
 * controls and pathName. Container events are tracked so that every JLinkLabel added anywhere
 * inside the tab reports hyperlink activations here.
 */
package dorladex.dorladex;

import java.awt.AWTEvent;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.io.File;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class PrefReloadTab extends PrefTabBasePanel implements ActionListener, HyperlinkListener
{
	private final boolean DEBUG = false;

	/**
	 * Reached only because the constructor enables container events; each COMPONENT_ADDED on this
	 * panel goes to componentAdded before the event is passed on to super, so ordinary container
	 * listeners still receive it.
	 */
	protected void processContainerEvent(ContainerEvent evt) {
		if (evt.getID() == ContainerEvent.COMPONENT_ADDED) {
			componentAdded(evt.getChild());
		}
		super.processContainerEvent(evt);
	}

	/**
	 * Walks a newly added component tree. A JLinkLabel gets this tab as its hyperlink listener.
	 * Any other Container, which includes every Swing component, gets an adapter so that later
	 * additions are handled too, plus a pass over the children it already holds. For example, the
	 * IP Address link is placed in ipPanel before lrPanel is added to the tab, and that pass
	 * reaches it when lrPanel arrives.
	 */
	void componentAdded(Component child) {
		if (child instanceof JLinkLabel)
				((JLinkLabel)child).addHyperlinkListener(this);
		else if (child instanceof Container) {
			Container container = (Container)child;
			container.addContainerListener(new ContainerAdapter() {
					public void componentAdded(ContainerEvent evt) {
						PrefReloadTab.this.componentAdded(evt.getChild());
					}
				});
			// Also add anyone ALREADY on the panel
			Component[] compList= container.getComponents();
			for (int i = 0; i < compList.length; i++) {
				componentAdded(compList[i]);
			}
		}
	}


	private void debug(String string) { if (DEBUG) { System.out.println("PrefReloadTab."+string); } } //$NON-NLS-1$

	JIPAddressEntryField remoteIP;
	JTextField localTF;

	public PrefReloadTab(Preferences prefs)
	{
		name = PANEL_NAME;
		this.prefs = prefs;
		// Must come before the add calls at the end of the constructor; otherwise their
		// COMPONENT_ADDED events would not reach processContainerEvent and the link labels would
		// get no listener.
		enableEvents(AWTEvent.CONTAINER_EVENT_MASK);
		pathName=null;
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		setLayout(gb);

		String appName = OEMInfo.getApplicationName();
		JTextArea top = new JTextArea("When using "+ //$NON-NLS-1$
									appName+" to download firmware to your servers "+ //$NON-NLS-1$
									"you may use a remote machine, the local machine, or "+ //$NON-NLS-1$
									appName+" itself as the firmware file loadhost."); //$NON-NLS-1$
		top.setLineWrap(true);
		top.setWrapStyleWord(true);
		top.setOpaque(false);
		top.setEditable(false);

		remoteCB = new JRadioButton("Use remote machine loadhost"); //$NON-NLS-1$
		localCB = new JRadioButton("Use local machine as loadhost"); //$NON-NLS-1$
		// Each radio button's action command is the same string as its card name in lrPanel, so
		// actionPerformed can pass the command straight to CardLayout.show.
		localCB.setActionCommand(LOCALPANEL);
		remoteCB.setActionCommand(REMOTEPANEL);
		localCB.addActionListener(this);
		remoteCB.addActionListener(this);
		lrCBG = new ButtonGroup();
		lrCBG.add(remoteCB);lrCBG.add(localCB);

		//--- build remote config panel
		JPanel remoteConfigPanel = new JPanel();
		remoteConfigPanel.setLayout(new GridLayout(2,1,5,5));
		JLabel remoteTitle = new JLabel("Remote Loadhost Configuration",0); //$NON-NLS-1$
		remoteConfigPanel.add(remoteTitle);
		JPanel ipPanel = new JPanel();
		ipPanel.setLayout(new FlowLayout());
		ipPanel.add(new JLinkLabel("<IPAddress|IP Address>:",0)); //$NON-NLS-1$
		remoteIP = new JIPAddressEntryField();
		ipPanel.add(remoteIP);
		remoteConfigPanel.add(ipPanel);
		remoteConfigPanel.setBorder(BorderFactory.createLineBorder(Color.black));


		//--- build local config panel
		JPanel localConfigPanel = new JPanel();
		localConfigPanel.setLayout(new GridLayout(3,1,5,5));
		JLabel localTitle = new JLabel("Local Loadhost Configuration",0); //$NON-NLS-1$
		localConfigPanel.add(localTitle);
		JPanel dirPanel = new JPanel();
		JPanel servePanel = new JPanel();
		servePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		dirPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

		ezCB = new JRadioButton("EZWebCon as tftp server"); //$NON-NLS-1$
		nsCB = new JRadioButton("Native tftp server"); //$NON-NLS-1$
		nlsCBG = new ButtonGroup();
		nlsCBG.add(ezCB);nlsCBG.add(nsCB);

		servePanel.add(ezCB);servePanel.add(nsCB);
		localConfigPanel.add(servePanel);
		dirPanel.add(new JLinkLabel("<LocalFileDir|Local File Directory>:",0)); //$NON-NLS-1$
		localTF = new JTextField(16);
		dirPanel.add(localTF);
		localConfigPanel.add(dirPanel);
		localConfigPanel.setBorder(BorderFactory.createLineBorder(Color.black));


		lrPanel = new JPanel();
		lrPanel.setLayout(new CardLayout());
		lrPanel.add(localConfigPanel,LOCALPANEL);
		lrPanel.add(remoteConfigPanel,REMOTEPANEL);
		lrPanel.setBorder(BorderFactory.createLineBorder(Color.black));


		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridwidth = 4;
		gbc.gridheight = 1;

		gbc.gridx=0;gbc.gridy=0;
		gb.setConstraints(top,gbc);
		add(top);

		gbc.gridy++;
		gb.setConstraints(remoteCB,gbc);
		add(remoteCB);

		gbc.gridy++;
		gb.setConstraints(localCB,gbc);
		add(localCB);

		gbc.gridy++;
		gb.setConstraints(lrPanel,gbc);
		add(lrPanel);

		// Runs last because it selects buttons, shows a card and fills text fields that must
		// already exist.
		setDefaults();

	}

	/**
	 * Overrides the base class handler without calling it, so button clicks on this tab never
	 * reach buttonClicked.
	 */
	public void actionPerformed(ActionEvent evt) {
		debug("actionPerformed. event:"+evt.getActionCommand()); //$NON-NLS-1$
		if (evt.getActionCommand().equals(LOCALPANEL) ||
			evt.getActionCommand().equals(REMOTEPANEL))
		{
			CardLayout cl = (CardLayout)(lrPanel.getLayout());
   			cl.show(lrPanel,evt.getActionCommand());

		}
	  }

	  public void hyperlinkUpdate(HyperlinkEvent e) {
		if(e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			debug("hyperlinkUpdate("+e.getDescription()+")"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	private void setDefaults() {
		String temp;
		if (prefs != null) {
			Properties hash = prefs.getPropertiesHash();
			// Find out what loc/rem
			temp = hash.getProperty("tftp_server.location", "application"); //$NON-NLS-1$ //$NON-NLS-2$
			if (!temp.equals("remote")) { //$NON-NLS-1$
				// select HOSTED - default
				localCB.setSelected(true);
				CardLayout cl = (CardLayout)(lrPanel.getLayout());
	   			cl.show(lrPanel,LOCALPANEL);
				if (temp.equals("native")) //$NON-NLS-1$
					nsCB.setSelected(true);
				else
					ezCB.setSelected(true);

			} else {
				// select REMOTE
				remoteCB.setSelected(true);
				CardLayout cl = (CardLayout)(lrPanel.getLayout());
	   			cl.show(lrPanel,REMOTEPANEL);
			}
			// Get the IP Address for remote
			temp = hash.getProperty("tftp_server.address", "000.000.000.000"); //$NON-NLS-1$ //$NON-NLS-2$
			remoteIP.setText(temp);
			// Get the local Filepath
			temp = hash.getProperty("tftp_server.filepath", ""); //$NON-NLS-1$ //$NON-NLS-2$
			localTF.setText(temp);
			// Seeds pathName so that okPressed has the stored path even if validateInputs never
			// runs.
			pathName = temp;
		}
	}

	public boolean okPressed() {
		if (prefs != null) {
			Properties hash = prefs.getPropertiesHash();
			if (remoteCB.isSelected()) {
				// Enter remote values into hash
				hash.put("tftp_server.location", "remote"); //$NON-NLS-1$ //$NON-NLS-2$
				hash.put("tftp_server.address",remoteIP.getText()); //$NON-NLS-1$
				// Saving clears whichever of address and filepath the unselected mode uses, so at
				// most one of them is non-empty.
				hash.put("tftp_server.filepath", ""); //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				// Enter local values into hash
				hash.put("tftp_server.address",""); //$NON-NLS-1$ //$NON-NLS-2$
				// Stores pathName rather than reading localTF, so text typed into the field is
				// saved only after validateInputs has copied it in.
				hash.put("tftp_server.filepath",pathName); //$NON-NLS-1$ //$NON-NLS-2$
				if (ezCB.isSelected())
					hash.put("tftp_server.location", "application"); //$NON-NLS-1$ //$NON-NLS-2$
				else
					hash.put("tftp_server.location", "native"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return true;
	}


	public boolean validateInputs() {
		pathName = localTF.getText();
		// Appends a trailing separator to a non-empty path; for example, "/tmp/fw" becomes
		// "/tmp/fw/" where the separator is a slash. An empty path stays empty so that the check
		// below can report it.
		if(!pathName.endsWith(File.separator) && !pathName.equals("")) { //$NON-NLS-1$
			pathName += File.separator;
		}
		JFrame frame = prefs.getWindow();

		// Directory checks apply only in local mode; the remote IP address is not checked here.
		if(!remoteCB.isSelected()) {
			// Construct a File from the location string and check
			// if it refers to a directory. If not, tell the user
			// we don't like his input.
			if(pathName.equals("")) { //$NON-NLS-1$
				ButtonDialog.Report(frame,
					"Enter a directory", //$NON-NLS-1$
					"Please enter the name of the directory\nwhere firmware files are to be saved."); //$NON-NLS-1$
					return false;
			}

			File testFile = new File(pathName);
			if(!testFile.exists()){
				// directory does not exist, bad input from user
				ButtonDialog.Report(frame,
					"Directory Does Not Exist", //$NON-NLS-1$
					"The directory "+printablePath(testFile.getAbsolutePath())+"\n"+ //$NON-NLS-1$ //$NON-NLS-2$
					"does not exist. Please enter a new location."); //$NON-NLS-1$
				return false;
			}
			if(!testFile.isDirectory()) {
				// user typed in the name of a file
				ButtonDialog.Report(frame,
				"Not a Directory", //$NON-NLS-1$
				"The pathname "+printablePath(testFile.getAbsolutePath())+"\n"+ //$NON-NLS-1$ //$NON-NLS-2$
				"does not refer to a directory. Please enter a\n"+ //$NON-NLS-1$
				"new directory name."); //$NON-NLS-1$
				return false;
			}
		}
		return true;
	}

	// doubles every backslash in the path for display
	private static String printablePath(String badPath)
	{
		StringBuffer buf = new StringBuffer(badPath);
		int len = buf.length();

		// skip past the inserted backslash each time one is added,
		// so it isn't doubled again
		for (int i = 0; i < len; i++)
			if (buf.charAt(i) == '\\') {
				buf.insert(i, '\\');
				// After the insert, the new and the original backslash sit at i and i+1. This step
				// plus the loop's own increment moves past both, so C:\fw comes out as C:\\fw and
				// the loop does not keep doubling the same character.
				i++;
				len = buf.length();
			}
		return buf.toString();
	}

	/**
	 * Though declared last, these final strings are initialized before the constructor body runs,
	 * so they are ready when the constructor uses them as action commands and card names.
	 */
	private final String REMOTEPANEL = "Use remote machine loadhost"; //$NON-NLS-1$
	private final String LOCALPANEL = "Use local machine as loadhost"; //$NON-NLS-1$
	private String pathName;
	private JPanel lrPanel;
	private JRadioButton remoteCB;
	private JRadioButton localCB;
	private JRadioButton ezCB;
	private JRadioButton nsCB;
	private ButtonGroup lrCBG;
	private ButtonGroup nlsCBG;
	private Preferences prefs = null;
	private static final String PANEL_NAME = "Reload Firmware"; //$NON-NLS-1$
}

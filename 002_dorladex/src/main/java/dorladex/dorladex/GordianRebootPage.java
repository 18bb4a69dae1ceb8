/*
 * Builds the reboot options page for a device and, once the user confirms, starts a RebootThread
 * with the chosen operation. layoutPanel must run before rightButtonCallback, because it creates
 * the checkboxes, the wait field and the optional broadcast panel that the callback reads. The
 * page offers factory reset, firmware reload (left out for the camera family) and plain reboot,
 * with reboot preselected. When broadcasting is supported, a wait time in minutes is added. The
 * callback maps the selection to an operation code, asks for a yes/no confirmation and hands the
 * code and the wait time to the thread.
 */
package dorladex.dorladex;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;

public class GordianRebootPage extends RebootScriptPanel {

	/**
	 * Default text, overwritten from MainClass at the start of layoutPanel, so the labels built
	 * there use the configured name.
	 */
	String deviceName = "server";

	public GordianRebootPage() {
		super();
	}

	public void layoutPanel() {


		deviceName = MainClass.getDeviceName();

		String family = script.getFamily();

		GridBagConstraints c = new GridBagConstraints();
		GridBagLayout gridbag = new GridBagLayout();
		c.ipady = 2;

		setLayout(gridbag);

		LinkLabel l;
	  // Only the wording differs: cameras get two choices, other families three.
	  if (family.equals("camera")) {
			l = new LinkLabel(Script.wrapText("Select which action you want to perform on " 
																				+ script.getServerName(script.defaultTarget)
																				+ ".  Both of these actions result in the " 
																				+ deviceName + " being rebooted.  ",
																				85),
											 5, 5, 0);
		}
		else {
			l = new LinkLabel(Script.wrapText("Select which action you want to perform on " 
																				+ script.getServerName(script.defaultTarget)
																				+ ".  All of these actions result in the " 
																				+ deviceName + " being rebooted.  ",
																				85),
											 5, 5, 0);
		}

		typeCBG = new JMCheckboxGroup();
	  factoryCB = new JMCheckbox("Restore "+ deviceName +" to factory defaults", typeCBG);
		LinkLabel factoryLabel = new LinkLabel(Script.wrapText("Removes all user-defined settings (including IP address) and reformats the flash disk.  The IP address will have to be reassigned in order to use the unit after performing this operation", 60), 5, 5, 0);
	  reloadCB = new JMCheckbox("Initiate firmware reload", typeCBG);
	  rebootCB = new JMCheckbox("Reboot "+ deviceName, typeCBG);
		rebootCB.setState(true);
		LinkLabel rebootLabel = new LinkLabel(Script.wrapText("No Configuration information is lost.  The camera is simply rebooted.", 60), 5, 5, 0);
		// Accepts 0 to 120 minutes and starts at 2; it is read only when the broadcast panel is
		// shown and switched on.
		waitEF = new DecWithUnitsEntryField(TypeSpec.decimal(0L, 120L), 3, "minutes");
		waitEF.setText("2");

		// Broadcasting is not available on these platforms or on cameras
		String prodID = ((GordianScript) script).getProductID(script.defaultTarget);
		supportsBroadcast = (!prodID.equals("5b") &&
												 !prodID.equals("5d") &&
												 !prodID.equals("5f") &&
												 !prodID.equals("5h") &&
												 !prodID.equals("5g") &&
												 !prodID.equals("5i") &&
												 !family.equals("camera"));
		if (supportsBroadcast) {
			broadcastCP = new ConditionalPanel("Send messages to connected users detailing time before reboot");
		}
		else
			broadcastCP = null;

	  c.fill = c.HORIZONTAL;
		// A gridwidth of 0 is GridBagConstraints.REMAINDER, so every component below ends its row
		// and the page stacks vertically.
		c.gridwidth = 0;
		gridbag.setConstraints(l, c);
	  add(l);

		c.fill = c.NONE;
		c.anchor = c.WEST;
		c.insets.left = 40;
	  gridbag.setConstraints(factoryCB, c);
	  add(factoryCB);
	  // Descriptions are indented 55 pixels, deeper than the checkboxes at 40; setConstraints
	  // stores a copy, so rebootLabel keeps this indent even though it is added after the indent
	  // is reset to 40.
	  c.insets.left = 55;
	  gridbag.setConstraints(factoryLabel, c);
	  gridbag.setConstraints(rebootLabel, c);
		add(factoryLabel);
		c.insets.left = 40;
		// reloadCB is still created for cameras, so rightButtonCallback can read its state; it is
		// simply never added to the page, so it cannot be clicked there.
		if (!family.equals("camera")) {
			gridbag.setConstraints(reloadCB, c);
			add(reloadCB);
		}
	  gridbag.setConstraints(rebootCB, c);
	  add(rebootCB);
		add(rebootLabel);
		if (supportsBroadcast) {
			c.insets.left = 0;
			c.fill = c.BOTH;
			c.insets.top = 10;
			layoutBroadcastPanel(broadcastCP);
			gridbag.setConstraints(broadcastCP, c);
			add(broadcastCP);
			// The panel starts switched off, so by default waitMin ends up -1 in
			// rightButtonCallback.
			broadcastCP.setState(false);
		}
	}


	/**
	 * Fills the broadcast panel with a left-aligned row: the wrapped instruction text followed by
	 * the wait field.
	 */
	private void layoutBroadcastPanel(Panel bp) {
		LinkLabel l = new LinkLabel("Message:", 5, 5, 0);

		bp.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

		l = new LinkLabel(Script.wrapText("Enter the amount of time to wait before performing the requested action (messages will be broadcast to users during this interval):", 60), 5, 5, 0);
		bp.add(l);

		bp.add(waitEF);



	}

	public void rightButtonCallback() {
		// Codes: 0 is factory reset, 1 is firmware reload and 2 is reboot. The reboot check runs
		// last, so it wins if both boxes were set.
		int op = 0;
		if (reloadCB.getState())
			op = 1;
		if (rebootCB.getState())
			op = 2;
		String res = null;

		// Picks the confirmation wording in priority order: factory reset first, then reload, else
		// a reboot of the default target.
		String str = factoryCB.getState() ? "initialize your "
																				+ deviceName
																				+ " to factory defaults (you will not be able to re-"
																				+ "connect to the " + deviceName + " until you re-"
																				+ "assign an IP address for it)"
			: reloadCB.getState() ? "initiate a firmware reload"
			    : "reboot " + script.getServerName(script.defaultTarget);

		String prompt = Script.wrapText("Are you sure you want to " 
																	  + str
																		+ "?", 60);
		res = ButtonDialog.YesNoDialog(window, "Are you sure?",
																	 prompt, false);

		// A null reply falls through and proceeds as if Yes had been chosen.
		if (res != null && res.equalsIgnoreCase("No"))
			return;

		int waitMin;
		// The short-circuit keeps broadcastCP, which is null without broadcast support, from being
		// touched; -1 marks that there is no broadcast wait.
		if (supportsBroadcast && broadcastCP.getState())
			waitMin = Integer.parseInt(waitEF.getText());
		else
			waitMin = -1;
		RebootThread th = new RebootThread(script, waitMin, op, this);
		th.start();
	}

	/**
	 * Turns a wait into wording: for example, 0 gives now, 1 gives in one minute and 5 gives in 5
	 * minutes.
	 */
	static String convertToMinutes(int wait) {
		if (wait == 0)
			return "now";
		else if (wait == 1)
			return "in one minute";
		else
			return "in " + wait + " minutes";
	}

	public void finishRightButtonCallback() {
		if (exitWhenDone)
			window.anotherSetScriptPanel(null);
		window.setScriptPanel(null);
	}

	private boolean supportsBroadcast = false;
  private  JMCheckboxGroup typeCBG;
  private  JMCheckbox factoryCB;
  private  JMCheckbox reloadCB;
  private  JMCheckbox rebootCB;
	private ConditionalPanel broadcastCP;
	private DecWithUnitsEntryField waitEF;
}

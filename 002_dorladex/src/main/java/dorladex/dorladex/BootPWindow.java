package dorladex.dorladex;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.StringTokenizer;

import dorladex.dorladex.bootp.BootPClient;
import dorladex.dorladex.bootp.BootPServer;
import dorladex.dorladex.ipdiscovery.IPDiscoveryThread;

/**  
*  BootPWindow
*
*  The Graphical User Interface code for assigning an IP address
* to a newly installed device, using the BootP protocol.
*/ 

public class BootPWindow extends JMFrame implements BootPClient,
													ActionListener, Runnable{
	
	private BootPStatusDialog statusDlg;

	private EnetAddressEntryField hwAddrEF;
	
	private GridBagLayout gb;
	private GridBagConstraints gbc;
	private static final int MAX_RETRIES = 60;
	private static final int MAX_TIMEOUT = 1000;

	private IconButton logoBTN;
	private IconButton okBTN;
	private IconButton cancelBTN;
	private IconButton helpBTN;

	private IPAddressEntryField ipAddrEF;
	private IPAddressEntryField loadhostEF;
	private IPAddressEntryField subnetEF;
	private JMCheckbox subnetCB;
	private JMCheckbox reconnectCB;

	private LinkLabel prompt0;

	private Panel centerPanel;
	private static String helpPrompt = "Help";
	private static String okPrompt = "OK";
	private static String cancelPrompt = "Cancel";

	public static final String READY_PROMPT =  
							 Script.getApplicationName() +
							 " is now ready to assign the ip address. Please turn\n" +
							 "the " + MainClass.getDeviceName() + " on now, or if it is already on, turn the power off,\n" +
							 "then on.";
	public static final String START_PROMPT = 
							 Script.getApplicationName() + " is checking if the unit already has an IP address... ";
	public static final String BOOTP_PROMPT = 
							 "To setup your new " + MainClass.getDeviceName() + ", you must first give it an IP " +
							 "address, so that\n" + Script.getApplicationName() +
							 " can talk to it.";
   /**
   *  Sole constructor,  sets up the GUI and shows the frame.
   *
   *  @param parwin     the parent <code>Frame</code>.
   *  @param script     the <code>Script</code> invoking this window.
   *  @param app        the <code>LauncherInterface</code> environment.
   */ 
	public BootPWindow(Frame parwin,Script script,LauncherInterface app){
		super(script,app, "Assign IP Address to " + MainClass.getDeviceName(),384,256);
		String devName = MainClass.getDeviceName();
		
		prompt0 = new LinkLabel(BOOTP_PROMPT,0, 5,5);
		LinkLabel prompt1 = new LinkLabel("Enter the ethernet address (should\n" +
										"be printed on the unit) of the " + devName + 
										"\nyou wish to assign an IP address to:",
										0,5,0);
		LinkLabel prompt2 = new LinkLabel("Enter the new IP address to assign to\n" +
										  "the " + devName + "(It must not be in use by\n" + 
										  "any other device):",
										   0,5,0);
		LinkLabel prompt3 = new LinkLabel("Enter the new subnet address to assign\n"
										   + "the " + devName + " (check 'None' if you don't\n"
										   + "want to assign a subnet right now):",
										   0,5,0);
		LinkLabel prompt4 = new LinkLabel("Enter the TFTP loadhost the " + devName + "\n"
										   + "will use to download new firmware:",
										   0,5,0);
		LinkLabel prompt5 = new LinkLabel("Automatically connect and permanently\n" +
									     "assign the IP address to the " + devName + ":",
								   		0,5,0);

		setLayout(new BorderLayout());

		add("North",prompt0);
		centerPanel = new Panel();
		gb= new GridBagLayout();
		gbc = new GridBagConstraints();
		centerPanel.setLayout(gb);

		ipAddrEF = new IPAddressEntryField();
		loadhostEF = new IPAddressEntryField();
		hwAddrEF = new EnetAddressEntryField();
		subnetEF = new IPAddressEntryField();
		subnetCB = new JMCheckbox("None");
		reconnectCB = new JMCheckbox();
		reconnectCB.setState(true);
		
		// gbc is reused for every cell, so the right inset must be set before each call. Labels
		// get 10, fields 0.
		gbc.insets.right = 10;
		GBGridPage.setToGrid(centerPanel,gb,gbc,new Rectangle(0,0,2,1), prompt1,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL);			
		gbc.insets.right = 0;
		GBGridPage.setToGrid(centerPanel,gb,gbc,new Rectangle(2,0,2,1), hwAddrEF,GridBagConstraints.WEST,GridBagConstraints.NONE);			
		
		gbc.insets.right = 10;
		GBGridPage.setToGrid(centerPanel,gb,gbc,new Rectangle(0,1,2,1), prompt2,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL);			
		gbc.insets.right = 0;
		GBGridPage.setToGrid(centerPanel,gb,gbc,new Rectangle(2,1,2,1), ipAddrEF,GridBagConstraints.WEST,GridBagConstraints.NONE);			
		
		gbc.insets.right = 10;
		GBGridPage.setToGrid(centerPanel,gb,gbc,new Rectangle(0,2,2,1), prompt3,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL);			
		gbc.insets.right = 0;
		GBGridPage.setToGrid(centerPanel,gb,gbc,new Rectangle(2,2,2,1), subnetEF,GridBagConstraints.WEST,GridBagConstraints.NONE);			
		GBGridPage.setToGrid(centerPanel,gb,gbc,new Rectangle(4,2,2,1), subnetCB,GridBagConstraints.WEST,GridBagConstraints.NONE);			
		
		gbc.insets.right = 10;
		GBGridPage.setToGrid(centerPanel,gb,gbc,new Rectangle(0,3,2,1), prompt4,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL);			
		gbc.insets.right = 0;
		GBGridPage.setToGrid(centerPanel,gb,gbc,new Rectangle(2,3,2,1), loadhostEF,GridBagConstraints.WEST,GridBagConstraints.NONE);			
		
		gbc.insets.right = 10;
		GBGridPage.setToGrid(centerPanel,gb,gbc,new Rectangle(0,4,2,1), prompt5,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL);			
		gbc.insets.right = 0;
		GBGridPage.setToGrid(centerPanel,gb,gbc,new Rectangle(2,4,2,1), reconnectCB,GridBagConstraints.WEST,GridBagConstraints.NONE);			

		add("Center", centerPanel);
		try {
			logoBTN = new LogoIconButton(script,app,getClass().getName(),null); 
			helpBTN = new IconButton(32L,"Help",helpPrompt);
			okBTN = new IconButton(32L,"OK",okPrompt);
			cancelBTN = new IconButton(32L,"Cancel",cancelPrompt);
		} catch (NoSuchImageException e) {
			Debug.report("IMAGE",0,"BootPWindow failed to get an image " + e);
			// After this return the window is never packed or made visible.
			return;
		}
		Component left[] = { logoBTN,helpBTN};
		Component right[] = {cancelBTN,okBTN} ;
		ButtonPanel south= new ButtonPanel(false,left,right);
		add("South",south);

		pack();
		// set some default fields, to make tedious data entry easier
		hwAddrEF.setText(OEMInfo.getDefaultHWAddr());
		hwAddrEF.requestFocus();
		subnetEF.setText("255.255.255.0");
		subnetEF.setEnabled(false);
		subnetCB.setState(true);
		
		subnetCB.addActionListener(this);
		setVisible(true);
		toFront();
	}
	/** 
	* valid: check that the ip address, enet address, and loadhost
	* the client specified are valid.  This should catch most
	* user entry problems
	* 
	* @return <code>TRUE</code> the information is valid
	* @return <code>FALSE</code> the information is not valid
	* 
	*/
	
	public boolean valid(){
		String ipaddr = ipAddrEF.getText();		
		String haddr = hwAddrEF.getText();		
		String lhaddr = loadhostEF.getText();		
		// Only the broadcast and all-zero addresses are rejected here.
		if((ipaddr.equals("255.255.255.255"))||
			(ipaddr.equals("0.0.0.0"))) {
			ButtonDialog.Report(this,"Invalid IP Address",
			"The IP address " +ipaddr+" is not a legal value.");
			ipAddrEF.requestFocus();
			return false;
		}
		// Matching is exact, so only these lowercase forms, with either separator, are rejected.
		if((haddr.equals("ff-ff-ff-ff-ff-ff"))||
			(haddr.equals("00-00-00-00-00-00")) ||
			(haddr.equals("ff:ff:ff:ff:ff:ff"))||
			(haddr.equals("00:00:00:00:00:00"))) {
			ButtonDialog.Report(this,"Invalid Ethernet Address",
			"The ethernet address " +haddr+" is not a legal value.");
			hwAddrEF.requestFocus();
			return false;
		}
		if((lhaddr.equals("255.255.255.255"))) {
			ButtonDialog.Report(this,"Invalid Loadhost Address",
			"The loadhost address " +lhaddr+" is not a legal value.");
			loadhostEF.requestFocus();
			return false;
		}
		return true;
	}
	/**
   *  actionPerformed:  select handler for some specific components.
   *  We do this so we can grey out and grey in the subnet entry field
   *  according to the state of the 'None' checkbox.
   */
	public void actionPerformed(ActionEvent evt){
		if (evt.getSource() == subnetCB) {
			// The subnet field is editable exactly when 'None' is unchecked.
			subnetEF.setEnabled(!subnetCB.getState());
		}
		super.actionPerformed(evt);
	}
   /** 
   *  buttonClicked:  on OK, validates the input and starts the BootP
   *  assignment in a separate thread; Cancel closes the window and
   *  Help shows the help page for this window.
   *
   *  @param targ    the <code>Component</code> generating an event.
   *  @param name    a <code>String</code> button or menu item name.
   */
	public void buttonClicked(Object targ,String name){
		if (targ == okBTN) {
			if (!valid())	return;
			// Both buttons stay disabled until close() re-enables them on a retry, so one window
			// cannot start a second request.
			cancelBTN.setEnabled(false);
			okBTN.setEnabled(false);
			// The status dialog and BootP request run on their own thread so this handler returns
			// at once.
			Thread statDogThread = new Thread(new Runnable(){
				public void run(){
					statusDlg = new BootPStatusDialog(BootPWindow.this,3, "Assign IP Address Status", START_PROMPT);
					statusDlg.setTherm(0);
					statusDlg.setVisible(true);
					statusDlg.toFront();
					// The main window is hidden while the status dialog is up; close() decides
					// whether it comes back.
					setVisible(false);
					// A null subnet field tells handleRequest that no subnet is assigned ('None'
					// checked). A negative result means another assignment is already in progress.
					if (BootPServer.handleRequest(BootPWindow.this,hwAddrEF, ipAddrEF, loadhostEF,subnetCB.getState() ? null : subnetEF) < 0) {
						statusDlg.done(false);
						ButtonDialog.Report(BootPWindow.this, "Error","Already assigning an IP address to another\n" +
										MainClass.getDeviceName() + ". Please wait for it " +
										"to complete and retry.");
										close();
					}
				}
			});
			statDogThread.start();
		} else if (targ == cancelBTN) {
			close();
		} else if (targ == helpBTN){
			HelpDatabase temp = new HelpDatabase();
			temp.init(null, app, "");
			temp.setVisible(getClass().getName());
			temp = null;
			return;
		}
	}
	/**
   * Either shows the window again for another attempt (if a retry was
   * requested) or hides and destroys the frame.
   *
   * @return  <code>true</code> always.
   */
	protected boolean close(){
		// reappear is set only by statuses 5 and 13, so the user can edit the fields and press OK
		// again.
		if (reappear) {
			cancelBTN.setEnabled(true);
			okBTN.setEnabled(true);
			setVisible(true);
			toFront();
			reappear = false;
			
		} else {
			terminate = true;  //causes any pending info-inqueries to terminate.
			setVisible(false);
			dispose();
		}
		return true;
	}
	/**
	* bootPStatus:  handle BootPClient status calling.
	* manages statusDlg (observer) and handles contact with
	* server (observed object): puts up the correct text and
	* manages the buttons.
	* 
	* @param statusCode one of the BootP client status codes, from
	*  BootPServer
	*/
	public void bootPStatus(int statusCode){
		switch(statusCode)
		{
			case 1:
				statusDlg.setText("Assigning IP address " + ipAddrEF.getText() + " to ethernet\n" +
								"address " + hwAddrEF.getText() + "...");
				// With reconnect there are more stages (66 after assignment, 100 after
				// connecting). Without it the bar goes to 50, then 100.
				statusDlg.setTherm(reconnectCB.getState() ? 33 : 50);
				statusDlg.setButtonEnabled(false);
				return;

			case 2:
				// handled below, after the switch
				break;

			case 3:
				statusDlg.done(false);
				close();
				return;

			case 4:
				statusDlg.setText("The IP Address " + ipAddrEF.getText() + " is already assigned\n" +
								"to ethernet address " + hwAddrEF.getText() + ".");
				statusDlg.setTherm(100);
				statusDlg.setButtonEnabled(true);
				statusDlg.done(true);
				return;

			case 5:
				if (reconnectCB.getState()) {
					statusDlg.setVisible(false); 
					// unattended is forced false only while the question is shown, then restored
					// to its saved value.
					boolean wasUnattended = Script.unattended;
					Script.unattended = false;
					String userResponse = ButtonDialog.YesNoDialog(this,
							"Reassign IP address",
							"The "+MainClass.getDeviceName()+" at ethernet address " + hwAddrEF.getText() +
							"\nalready has IP address " + ipAddrEF.getText() + " assigned to it.\n\n" +
							"Do you really want to change it to " + newIP + "?",false);
					Script.unattended = wasUnattended;
					if (userResponse.equalsIgnoreCase("Yes")) {
						// On Yes, control falls through to the completion code below the switch.
						statusDlg.setVisible(true); //make it run
					} else {
						statusDlg.done(false);
						close();
						return;
					}
				} else {
					statusDlg.setText("The " + MainClass.getDeviceName() + " at ethernet address " + hwAddrEF.getText()
									+ " already has IP\n" + "address "  +ipAddrEF.getText()+" assigned to it.\n"
										+ "To change it, you must enable the checkbox marked "
										+ "'Automatically\n" + "connect and permanently"
										+" assign the IP address to the "+MainClass.getDeviceName()+".'\n");
					// setNewIP put the old address into the field. Restoring the requested one
					// lets a retry show what the user asked for.
					if (newIP != null) {
						ipAddrEF.setText(newIP);
						newIP = null;
					}
					statusDlg.setButtonEnabled(true);
					statusDlg.setTherm(50);
					// With reappear set, close() shows this window again with its buttons enabled
					// instead of disposing it.
					reappear = true;
					statusDlg.doneCalled = true;
					return;
				}
				// confirmed: continue with the code below the switch
				break;

			case 6:
				statusDlg.setText(BootPWindow.READY_PROMPT);
				statusDlg.setTherm(15);
				statusDlg.setButtonEnabled(true);
				return;

			case 10:
			  statusDlg.setText("Unable to assign IP addresses to "+MainClass.getDeviceName()+"s because there is\n" +
								"a BOOTP or DHCP server running on this machine. If " +
								"you\nwish to use this feature, please turn off any BOOTP/DHCP\n" +
								"services on " + "this machine.");
				statusDlg.setTherm(50);
				statusDlg.setButtonEnabled(true);
			   statusDlg.done(true);		  
			   return;

			case 13:
				statusDlg.setText( "ERROR:  the IP Address " + ipAddrEF.getText() +" is already assigned\n"  +
												"to another device.");
				statusDlg.setTherm(50);
				statusDlg.setButtonEnabled(true);
				
				if (newIP != null) {
					ipAddrEF.setText(newIP);
					newIP = null;
				}
				reappear = true;
				statusDlg.doneCalled = true;
				return;

			default:
				statusDlg.setText("FAILED to assign an IP address to ethernet\n"+
								"address " + hwAddrEF.getText() + ".");
				statusDlg.setTherm(50);
				statusDlg.setButtonEnabled(true);
				statusDlg.done(true);	
				return;
		} 
		// Reached for status 2 and for status 5 after the user confirmed.
		Debug.report("in SERVER_CLOSE");
		String subString = " to ethernet\n" + "address ";
		if (!subnetCB.getState())
			subString = " (with subnet " + subnetEF.getText() + ")\nto ethernet address ";
		StringBuffer base;
		if (reconnectCB.getState()) {
			base = new StringBuffer("Assigned IP address " + ipAddrEF.getText());
			base.append("\nAttempting to connect to " + MainClass.getDeviceName() + "...");
			statusDlg.setText(base.toString());
			statusDlg.setButtonEnabled(true);
			statusDlg.setTherm(66);
			// run() executes on the thread that delivered this status, so this call blocks until
			// the device answers or the retries run out.
			run();
		} else {
			base = new StringBuffer("Successfully assigned IP address "+ ipAddrEF.getText()+subString+hwAddrEF.getText()+".");
			statusDlg.setText(base.toString());
			statusDlg.setTherm(100);
			statusDlg.setButtonEnabled(true);
			statusDlg.done(true);
		}
	}
	public boolean cancelled(){
		// statusDlg exists only after OK has started the request thread.
		return statusDlg.cancelled();
	}
	
	 // utility method to fill in ScriptInfo, used by run()
	 // returns the ScriptInfo of the responding device, or null
	private ScriptInfo fetchServerInfo(String serverIP) {
		try {
			//Fetch the device and server information and return it.
			DatagramSocket sendSock = new DatagramSocket(34719 + port_rel++);
			if (port_rel > 5000) 
				port_rel = 0;
			
			// With no discovery ID string, any reply counts as a device. The first ScriptInfo is
			// used, and searchForScript tells connectAndSetIP to try every script.
			if (OEMInfo.getIPDiscoveryIDString() == null) {    //for HW-type devices.
				// The request goes to UDP port 161, the standard SNMP agent port.
				DatagramPacket sendPacket = new DatagramPacket(IPDiscoveryThread.sbufHW, IPDiscoveryThread.sbufHW.length, InetAddress.getByName(serverIP), 161);
				DatagramPacket recPacket = new DatagramPacket(new byte[530], 530);
				// If no reply arrives within 1000 ms, receive throws SocketTimeoutException, an
				// InterruptedIOException. The method then returns null and run() tries again.
				sendSock.setSoTimeout(1000);
				sendSock.send(sendPacket); //Send request to the device
				sendSock.receive(recPacket); //Receive response from the device
				String s = IPDiscoveryThread.extractObjValueHW(recPacket.getData());
				sendSock.close();
				if (s == null)
					return null;
				ScriptInfo[] tmpList = app.getScriptInfoList();
				searchForScript = true;
				// An empty script list throws here, and the general catch turns that into null.
				return tmpList[0];  //default to the first one!
			} else {
				DatagramPacket sendPacket = new DatagramPacket(IPDiscoveryThread.sbuf, IPDiscoveryThread.sbuf.length, InetAddress.getByName(serverIP), 161);
				DatagramPacket recPacket = new DatagramPacket(new byte[530], 530);
				sendSock.setSoTimeout(1000);
				sendSock.send(sendPacket);
				sendSock.receive(recPacket);
				String s = IPDiscoveryThread.extractObjValue(recPacket.getData());
				sendSock.close();

				return parseDiscoveryString(s, serverIP);
			}
		}
		catch (InterruptedIOException ioe) {
			return null; // indicate failure. (No device to detect)
		}
		catch (Exception e) {
			Debug.printStackTrace(e);
			return null;
		}
	}
	
	private ScriptInfo parseDiscoveryString(String s, String ipAddr) {
		ScriptInfo[] infolist = app.getScriptInfoList();
		try {
			//  Pick the matching ScriptInfo from the list of ScriptInfos,
			// using the family of the discovered device.
			StringTokenizer st = new StringTokenizer(s);
			String ds = "";
			// Cleared first so a default chosen on an earlier call does not carry over to this
			// one.
			searchForScript = false;
			// A null or empty discovery string throws at construction or here, and the method
			// returns null.
			st.nextToken();

			// now nail down the ID string
			String ididString = PlatformDatabase.getIDFromName(s);
			if (ididString != null) {
				// and the platform
				ds = PlatformDatabase.getFamilyFromID(ididString);
				if (ds != null) {
					for (int i = 0 ; i < infolist.length ; i++) {
						if (ds.equalsIgnoreCase(infolist[i].getFamilyName())) {
							return infolist[i] ;
						}
					}
				}
			}
			// No family matched, so the first entry is used and every script will be tried later.
			searchForScript = true;
			return infolist[0];  //default to the first one!
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private ScriptInfo started_info = null;
	private static int port_rel = 0;
	private boolean terminate = false;
	/**
	 * run:  checks once a second, up to MAX_RETRIES times, whether the device
	 * answers the discovery request at the ip address we gave it.  If so,
	 * then try and connect to it.
     */
	public synchronized void run() { 
		int recount = MAX_RETRIES;
		// Clears any stop request left from an earlier run so this polling loop starts fresh.
		terminate = false;
		while (true){
			// close() sets terminate when the window is disposed, which ends polling at the next
			// attempt.
			if (terminate)
				return;
			started_info = fetchServerInfo(ipAddrEF.getText());
			if (started_info != null) {
				connectAndSetIP();
				return;
			}
			try { Thread.sleep(1000); } catch (Exception e) { } 
			// The post-decrement from MAX_RETRIES = 60 allows 61 attempts. Each can wait up to 1 s
			// for a reply plus 1 s of sleep, about two minutes at worst.
			if (recount-- < 1 )
			 	break;
		}  
		// the device never answered; connectAndSetIP reports the failure.
		connectAndSetIP();
	}
	private String newIP = null;
	private boolean searchForScript = false;
	private boolean reappear = false;
	/**
	 * Stores the requested address and shows the old one in the field. Statuses 5 and 13 swap the
	 * requested address back in.
	 */
	public void setNewIP(String newIP, String oldIP) {
		this.newIP = newIP;
		ipAddrEF.setText(oldIP);
	}
	// connects to the originating device and assigns a permanent IP address.
	private synchronized void connectAndSetIP(){
		String target = ipAddrEF.getText();
		// Null after run() gave up waiting, so the device never answered at the assigned address.
		if (started_info == null) {
			statusDlg.setText("Could not connect to "+target+"!");
			statusDlg.setButtonEnabled(true);
			statusDlg.done(true);
			return;
		}
		try {
			// newIP is set only through setNewIP. Without it, the assignment is reported with no
			// script started.
			if (newIP != null) {
				// The device family is unknown, so every listed script is started with the new
				// address.
				if (searchForScript) {
					ScriptInfo[] list = app.getScriptInfoList();
					for (int i = 0; i < list.length; i++) {					
						String dirName = list[i].getDirectoryName();
						// Class name pattern: dirName "abc" loads root package + "abc.ABCScript".
						// A missing class lands in the ClassNotFoundException handler.
						Class c = Class.forName (Script.getRootPackageName()+ dirName + "." + dirName.toUpperCase() + "Script");
						Script script = (Script) c.newInstance ();
						script.newIP = newIP;
						script.init(target, started_info,script.getApplication(), "",null,199);
					}
				} else {
					String dirName = started_info.getDirectoryName();
					Class c = Class.forName (Script.getRootPackageName()+ dirName + "." + dirName.toUpperCase() + "Script");
					Script script = (Script) c.newInstance ();
					script.newIP = newIP;
					script.init(target, started_info,script.getApplication(), "",null,199);
				}
			}
			String subString = " to ethernet\n" + "address ";
			if (!subnetCB.getState())
				subString = " (with subnet " + subnetEF.getText() + ")\nto ethernet address ";
			// The address reported is the requested new one if set, otherwise the one in the
			// field.
			String base = new String("Permanently assigned IP address " + (newIP != null ? newIP : ipAddrEF.getText())+ subString + hwAddrEF.getText()+".");
			statusDlg.setText(base);
			statusDlg.setTherm(100);
			statusDlg.setButtonEnabled(true);
			statusDlg.done(true);
		} catch (ClassNotFoundException cnf_e) {
			// unattended is lowered only while the report is shown, then put back.
			boolean wasUnattended = Script.unattended;
			if (wasUnattended) Script.unattended = false;
			ButtonDialog.Report(this,"Unsupported Product","The selected product family is not currently supported.");
			Script.unattended = wasUnattended;
		} catch (NullPointerException np_e) {
			boolean wasUnattended = Script.unattended;
			if (wasUnattended) Script.unattended = false;
			ButtonDialog.Report(this,"Device in use",
					Script.getApplicationName() + " is currently" +
					" logged in\nto this device. Please close" + " all connections\nand try again.");
			Script.unattended = wasUnattended;
		} catch (Exception e) {
			Debug.report("SHELL",0,"Failed to create script: " + e);
			e.printStackTrace();
		}
	}

}

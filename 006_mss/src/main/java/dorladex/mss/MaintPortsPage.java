/*
 * Hosts the shared serial-port advanced page and adds a port chooser and a copy-settings button on
 * top of it. The selected port number and the per-port table portInfo are shared through the
 * script database keys PM_portNum and PM_hash. Before a port switch or a copy, the advanced page's
 * generateConfiguration is called so that edits to the current port are stored first.
 * generateConfiguration sends all of portInfo and the session limit to the server and collects the
 * ports for which sendButCantSet is true. postGenerateConfiguration then offers to log out each of
 * those ports.
 */
package dorladex.mss;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Event;
import java.awt.Panel;
import java.util.Enumeration;
import java.util.Vector;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.CopyDialog;
import dorladex.dorladex.Debug;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.mss.server.MSSServer;

/**
 *   This page doesn't actually do
 *   anything. The work is all done in the advanced
 *   page(s) that this page displays.
 */

public final class MaintPortsPage extends Page
{
public void layoutPage()
				{
				Panel portBox = null;
				startPort =
					((MSSServer)server).
					getStartingPortNumber();
				endPort =
					((MSSServer)server).
					getEndingPortNumber();
				// The chooser and the copy button are built only when the server reports more than
				// one port. With a single port, portsCH stays null, no North panel is added, and
				// getPortNumber returns "1".
				if (startPort < endPort)
					{
					LinkLabel prompt =
						new LinkLabel("Select "
						+ "a port to edit:",
						2, 2, 0);
					LinkLabel l =
						new LinkLabel("Copy "
						+ "selected "
						+ "port:", 2, 2, 2);
					portBox = new Panel();
					portsCH = new JMChoice();
					String base = "Port ";
					// Entry index maps to port number by offset. For example, with ports 1 to 4
					// the entries are "Port 1" to "Port 4", and getPortNumber turns index 2 back
					// into "3" by adding startPort.
					for(int i =startPort; i <= endPort ; i++)
						portsCH.add(base + i);
					portsCH.select(0);
					copyBTN = new Button("Copy To...");

					// Set up the panels with the revised
					// onscreen widgets.
					Panel pan1 = new Panel();
					Panel pan2 = new Panel();
					pan1.add(prompt);
					pan1.add(portsCH);
					pan2.add(l);
					pan2.add(copyBTN);
					portBox.setLayout(
						new BorderLayout());
					portBox.add("West", pan1);
					portBox.add("East", pan2);
					}
				// These script entries are the state this page shares with the advanced page,
				// which is built on the same script; handleUserAction later moves PM_portNum when
				// the selection changes.
				script.setDatabaseItem("PM_portNum",
					getPortNumber());
				script.setDatabaseItem("PM_hash", portInfo);
				portAdvancedPage = new MaintPRTAdvanced(script);
				setLayout(new BorderLayout());
				if (portBox != null) add("North", portBox);
				add("Center", portAdvancedPage);
				}

public void handleUserAction(Event e)
				{
				if (e.id == Event.ACTION_EVENT)
					{
					if (e.target == portsCH)
						{
						// Picking the port already in use does nothing. Otherwise the advanced
						// page writes out its values while PM_portNum still names the old port, so
						// those edits are stored under that port before the number moves to the
						// new selection.
						String selectedPort =
							((String)script.getDatabaseItem(
							"PM_portNum"));
						if (selectedPort.equals(
							getPortNumber()))
							return;
						portAdvancedPage.generateConfiguration();

						script.setDatabaseItem(
							"PM_portNum",
							getPortNumber());
						// End whatever editing
						// is currently in progress.
						portAdvancedPage.restartPage();
						}
					}
				}

public void buttonClicked(Object target, String command)
				{
				if (target == copyBTN)
					{

     					CopyDialog cd =
        					new CopyDialog(script, server,
						Integer.parseInt(getPortNumber()),
						startPort, endPort, portsCH);
     					cd.setVisible(true);
     					if (cd.valid)
        					{
						// This will contain the data from
						// the port we will copy to.
						// If that port has not been
						// edited yet, it is fetched
						// from the server.
						JMSHashtable portData;

						// A target port that has not been edited yet is fetched from the server
						// and cached in portInfo, so that its own name can be read before its
						// entry is overwritten.
						if ((portData = (JMSHashtable)portInfo.get(
							cd.copyToPort)) == null)
						    {
						    portData =
						        (JMSHashtable) server.
						        get("port." +
							cd.copyToPort);
						    portInfo.put(cd.copyToPort, portData);
						    }
						String storeName =
						    (String)portInfo.findInHash(
						    cd.copyToPort + ".name");
						    // The current port's pending edits are flushed into portInfo first, so
						    // the copy carries the latest on-screen values.
						    portAdvancedPage.generateConfiguration();
						    JMSHashtable copyToRef =
						    	(JMSHashtable)portInfo.get(
						    	getPortNumber());
						   // The target gets a clone of the source entry rather than the same
						   // table, and only its name is put back.
						   JMSHashtable copyToObj =
						   	(JMSHashtable)copyToRef.clone();

						   // put the name of the port to copy to
						   // back but keep everything else
						   copyToObj.put("name", storeName);
						   portInfo.put(cd.copyToPort, copyToObj);
						}
 					}
				}

public void setupWindow()
				{
				window.leftButton.setVisible(false);
				}

public void setDefaults() { }
public Page nextPage() { return(null); }
public String getDisplayName() { return(""); }
/**
 * Leaving the page is allowed only when the advanced page agrees that its current tab can be left.
 */
public boolean validateInputs()
				{
				return(portAdvancedPage.canLeaveTabPanel());
				}
public void restore()
				{ portAdvancedPage.restartPage(); }

public void generateConfiguration()
				{
				portAdvancedPage.generateConfiguration();
				// The whole per-port table is sent under one key, and the session limit is read
				// from the PM_sessionLimit entry in the script database.
				server.set("port", portInfo);
				// the session limit is taken from the value
				// stored in the script database
				server.set("server.session limit",
					(String)script.getDatabaseItem(
					"PM_sessionLimit"));

				 // A new list is built on every call, covering startPort through endPort
				 // inclusive.
				 logoutList = new Vector();
				 for(int i =startPort; i <= endPort; i++)
					{
					if (server.sendButCantSet("port." + i))
						{
						Debug.report("need to logout port "+
							i);
						logoutList.addElement("" + i);
						}
					}
				}

private Vector logoutList = null;

public void postGenerateConfiguration()
				{
				if (logoutList != null && logoutList.size() > 0)
					{
					Enumeration e = logoutList.elements();
					while(e.hasMoreElements())
						{
						String port = (String)
							e.nextElement();
						try {
						// get the port status and
						// see if it is idle,
						// if not, ask whether to
						// log it out
						String res =
						  server.sendCommand("show port " + port);
						// Reads the port state from the "show port" reply: it finds "Physical",
						// then the next "(" searching from 8 characters further on (the length of
						// that word), then the following ")". For a reply containing "Physical: 2
						// (Idle)" this yields "Idle", and an idle port is logged out without
						// asking.
						int start = res.indexOf("Physical");
						start = res.indexOf("(", start+8)+1;
						int end = res.indexOf(")", start);
						if (res.substring(start, end).equalsIgnoreCase("Idle"))
							res = "Yes";
						else
							res = ButtonDialog.YesNoDialog(
							  script.getScriptWindow(),
							  "Disconnect port"+port,
							  "Port needs to be disconnected for some of your changes\n" +
							  "to take effect. Answering no will cause some of your changes\n" +
							  "to take effect the next time the port disconnects. Do you\n" +
							  "want to disconnect port " + port + "'s connection now?",
							  false);
						 // The logout command is sent only after a Yes, automatic or from the
						 // dialog. A demo-mode exception skips that port silently, and the loop
						 // goes on.
						 if (res.equalsIgnoreCase("Yes"))
							 server.sendCommand("logout port " + port);
						}
						catch(InDemoModeException x) { }
						}

					// Clearing the list means a repeated call does not ask about the same ports
					// again.
					logoutList = null;
					}
				}

private String getPortNumber()
				{
				if (portsCH != null)
					return("" +
					(portsCH.getSelectedIndex() +
					startPort));
				return("1");
				}

private MaintPRTAdvanced portAdvancedPage;

private int startPort, endPort;
private JMChoice portsCH;

private JMSHashtable portInfo = new JMSHashtable(11);
private Button copyBTN;
}

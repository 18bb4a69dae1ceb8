/*
 * Edits server-wide characteristics: the inactivity timer with a minutes-or-seconds unit, network
 * buffering, serial delay, rlogin, incoming connection types and the incoming password rule. The
 * timer's unit travels in its sign: a positive value means minutes and a negative value means
 * seconds. generateConfiguration encodes it that way, and setDefaults decodes it. The
 * incoming-connection choice gets its two LAT options only when hasLAT is true. setDefaults
 * selects entries by index in the order layoutPage adds them, so the two methods must change
 * together.
 */
package dorladex.mss;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.DecWithUnitsEntryField;
import dorladex.dorladex.GBRelativePage;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.TypeSpec;
import dorladex.mss.server.MSSServer;

/**
 *   MSS has custom values and choices so it has
 *   its own page to display those characteristics.
 *
 *   @see dorladex.dorladex.Page
 */
public final class
MaintServerCharPage extends GBRelativePage
{
	
public void layoutPage()
				{
				inactiveTimerEF =
					new DecWithUnitsEntryField(
					server.getTypeSpec("server.inactivity timer"),
					3, "");
				networkBufferEF =
					new DecWithUnitsEntryField(
					server.getTypeSpec("server.buffering"),
					4, "bytes");
				serialDelayEF =
					new DecWithUnitsEntryField(
					server.getTypeSpec("server.serial delay"),
					4, "milliseconds");
				rloginCH = new JMChoice();
				rloginCH.add("Enabled");
				rloginCH.add("Disabled");

				incomingCH = new JMChoice();
				incomingCH.add("none");
				incomingCH.add("Telnet");
				// The entry order is none, Telnet, LAT, both, giving indexes 0 to 3, which
				// setDefaults relies on.
				if (((MSSServer)server).hasLAT())
					{
					incomingCH.add("LAT");
					incomingCH.add(BOTH_STRING);
					}
				passwordCH = new JMChoice();
				passwordCH.add("Password Required");
				passwordCH.add("Password NOT required");

				minutesCH = new JMChoice();
				minutesCH.add("Minutes");
				minutesCH.add("Seconds");

				c.ipady = 2;
				// The timer field and its unit choice share one row of a nested panel, so they
				// appear as a single right-hand component.
				Panel p = new Panel();
				GridBagLayout gb = new GridBagLayout();
				p.setLayout(gb);
				c.fill = GridBagConstraints.HORIZONTAL;
				c.gridwidth = 1;
				gb.setConstraints(inactiveTimerEF, c);
				p.add(inactiveTimerEF);

				c.fill = GridBagConstraints.NONE;
				c.gridwidth = GridBagConstraints.REMAINDER;
				gb.setConstraints(minutesCH, c);
				p.add(minutesCH);

				addLeftPrompt("Enter the amount of time that a port " +
					"with in-\nactivity logout enabled can be " +
					"inactive (<InactiveTimer|" +
					"inactivity timer>):");
				addRightComponent(p);
				addLeftPrompt("Enter the number of bytes " +
					"to use for buffering of network" +
					"\npackets (<NetworkBuffering|" +
					"network buffering>):");
				addRightComponent(networkBufferEF);
				addLeftPrompt("Enter the time in milliseconds for serial " +
					"data to be buffered" +
					"\nbefore being forwarded (<SerialDelay|" +
					"serial delay>):");
				addRightComponent(serialDelayEF);
				addLeftPrompt("Select whether to enable or disable rlogin " +
					"connections from\nthis server (<Rlogin|rlogin>):");
				addRightComponent(rloginCH);
				if (((MSSServer)server).hasLAT())
					addLeftPrompt("Select which types of incoming "+
					"connections (telnet and/or LAT)\n" +
					"are allowed (<IncomingConnect|incoming connections>):");
				else
					addLeftPrompt("Select which types of incoming "+
					"connections (telnet or none)\n" +
					"are allowed (<IncomingConnect|incoming connections>):");
				addRightComponent(incomingCH);
				addLeftPrompt("Select whether to require a password for " +
					"incoming connections\n" +
					" (<IncomingPassword|incoming password>):");
				addRightComponent(passwordCH);
				}

public String getDisplayName() { return(""); }
public boolean validateInputs()
				{
				// The allowed range depends on the unit: 1 to 120 for minutes and 5 to 60 for
				// seconds.
				if (minutesCH.getSelectedIndex() == 0)
					{
					if (!(TypeSpec.decimal(1, 120).check(
						inactiveTimerEF)))
						{
						TypeSpec.DisplayErrorDialog(window, "inactivity timer");
						inactiveTimerEF.requestFocus();
						return(false);
						}
					}
				else
					{
					if (!(TypeSpec.decimal(5, 60).check(
					   	inactiveTimerEF)))
						{
						TypeSpec.DisplayErrorDialog(window, "inactivity timer seconds");
						inactiveTimerEF.requestFocus();
						return(false);
						}
					}

				if (!(server.getTypeSpec("server.buffering").check(
					networkBufferEF)))
					{
					TypeSpec.DisplayErrorDialog(window, "network buffering");
					networkBufferEF.requestFocus();
					return(false);
					}
				if (!(server.getTypeSpec("server.serial delay").check(
					serialDelayEF)))
					{
					TypeSpec.DisplayErrorDialog(window, "serial delay");
					serialDelayEF.requestFocus();
					return(false);
					}
				// The value is parsed only after the type-spec check passes. It must then be a
				// multiple of 10, so 30 is accepted and 25 is rejected.
				int val = Integer.parseInt(serialDelayEF.getText());
				if (val % 10 != 0)
					{
					ButtonDialog.Report(window,
					   "Serial Delay Entry Error",
					   "The serial delay value must be a multiple of 10.\n" +
					   "Please check your entry and try again.");
					return(false);
					}

				return(true);
				}

public void generateConfiguration()
				{
				String s;
				// Index 1 means seconds, so 30 seconds is stored as "-30", while 30 minutes is
				// stored as "30".
				if (minutesCH.getSelectedIndex() == 1)
					server.set("server.inactivity timer",
					 "-" + inactiveTimerEF.getText());
				else
					server.set("server.inactivity timer", 
					"" + inactiveTimerEF.getText());
				server.set("server.buffering", networkBufferEF.getText());
				server.set("server.serial delay", serialDelayEF.getText());
				s = rloginCH.getSelectedItem();
				if (s.equalsIgnoreCase("Enabled"))
					s = "Enabled";
				else
					s = "Disabled";
				server.set("server.rlogin", s);
				// The combined label becomes "both", and every other entry is lowercased, for
				// example "Telnet" becomes "telnet" and "LAT" becomes "lat".
				s = incomingCH.getSelectedItem();
				if (s.equals(this.BOTH_STRING))
					s = "both";
				server.set("server.incoming",
					s.toLowerCase());
				if (passwordCH.getSelectedIndex() == 0)
					s = "password";
				else
					s = "nopassword";
				server.set("server.incoming password", s);
				}

public void setDefaults()
				{
				int i;
				String s;
				// A stored "-30" gives i = -30: Seconds is selected and 30 is shown. A stored 0
				// also falls into the Seconds branch.
				i = Integer.parseInt(((String)server.get(
					"server.inactivity timer")));
				if (i > 0)
					minutesCH.select(0);
				else
					{
					minutesCH.select(1);
					i = -i;
					}
				inactiveTimerEF.setText("" + i);
				networkBufferEF.setText(((String)server.get("server.buffering")));
				serialDelayEF.setText(((String)server.get("server.serial delay")));
				// The choice is selected by its text, so the stored value must match "Enabled" or
				// "Disabled" exactly, which are the strings generateConfiguration writes.
				rloginCH.select((String)server.get("server.rlogin"));
				s = (String)server.get("server.incoming");
				// With LAT, any value other than none, telnet or lat selects the combined entry at
				// index 3. Without LAT, anything other than none selects Telnet.
				if (((MSSServer)server).hasLAT())
					{
					if (s.equalsIgnoreCase("none"))
						incomingCH.select(0);
					else if (s.equalsIgnoreCase("telnet"))
						incomingCH.select(1);
					else if (s.equalsIgnoreCase("lat"))
						incomingCH.select(2);
					else
						incomingCH.select(3);
					}
				else
					if (s.equalsIgnoreCase("none"))
						incomingCH.select(0);
					else
						incomingCH.select(1);
				s = (String)server.get("server.incoming password");
				if (s.equalsIgnoreCase("password"))
					passwordCH.select(0);
				else
					passwordCH.select(1);
				}

private JMChoice minutesCH;
private DecWithUnitsEntryField networkBufferEF, inactiveTimerEF, serialDelayEF;
private JMChoice rloginCH, incomingCH, passwordCH;

/**
 * This label is both added to the choice and compared in generateConfiguration to produce "both".
 */
private static String BOTH_STRING = "Telnet and LAT";
}

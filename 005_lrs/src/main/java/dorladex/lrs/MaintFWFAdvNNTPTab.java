/*
 * Lets the user either block NNTP traffic or allow it between one local server and one remote
 * server, and when it is allowed, appends two TCP allow rules to the firewall filter being built.
 * Like the DNS tab, it takes the filter name and the next rule number from the server database
 * entries that MaintFWFAdvNameTab sets, and stores the advanced number for the tabs that follow.
 * Both addresses matter only while the conditional panel is on, and setDefaults turns it off.
 */
package dorladex.lrs;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import dorladex.dorladex.ConditionalPanel;
import dorladex.dorladex.IPAddressEntryField;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.TypeSpec;

public final class MaintFWFAdvNNTPTab extends Page {
	private IPAddressEntryField localNNTPServerEF;
	private IPAddressEntryField remoteNNTPServerEF;
	private ConditionalPanel nntpCP;
	
	public void layoutPage() {
		localNNTPServerEF = new IPAddressEntryField();
		remoteNNTPServerEF = new IPAddressEntryField();

		setLayout(new BorderLayout());
		LinkLabel prompt = new LinkLabel("This filter will either block all <NNTP|NNTP> (Network News Transfer Protocol)\ntraffic or only allow traffic to a specific server on the local network.",
			0, 0, 0);
		add("North", prompt);
		nntpCP = new ConditionalPanel("Allow NNTP Traffic");
		add("Center", nntpCP);
		
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		nntpCP.setLayout(gridbag);
		c.ipady = 2;
		c.gridwidth = GridBagConstraints.REMAINDER;
		prompt = new LinkLabel("Enter the <IPAddress|IP address> of your local <NNTP|NNTP> server:", 5, 0, 0);
		c.gridwidth = 1;
		gridbag.setConstraints(prompt, c);
		nntpCP.add(prompt);
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(localNNTPServerEF, c);
		nntpCP.add(localNNTPServerEF);
		// The second prompt and field form their own row, because the field before them ended its
		// row with REMAINDER.
		prompt = new LinkLabel("Enter the <IPAddress|IP address> of the remote <NNTP|NNTP> server:", 5, 0, 0);
		c.gridwidth = 1;
		gridbag.setConstraints(prompt, c);
		nntpCP.add(prompt);
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(remoteNNTPServerEF, c);
		nntpCP.add(remoteNNTPServerEF);
	}

	public String getDisplayName() {
		return "NNTP Firewall Setup";
	}

	public boolean validateInputs() {
		// The local address is checked before the remote one, so only the first bad field gets the
		// dialog and the focus.
		if (nntpCP.getState()) {
			if (!TypeSpec.ipaddress().check(localNNTPServerEF)) {
				TypeSpec.DisplayErrorDialog(window, "local NNTP server");
				localNNTPServerEF.requestFocus();
				return false;
			}
			if (!TypeSpec.ipaddress().check(remoteNNTPServerEF)) {
				TypeSpec.DisplayErrorDialog(window, "remote NNTP server");
				remoteNNTPServerEF.requestFocus();
				return false;
			}
		}
		return true;
	}

	public void generateConfiguration() {
		if (nntpCP.getState()) {
			String pageName = getClass().getName();
			String filterName, ruleNum;
			int ref, r;
			String baseSpec;

			server.getItemFromDatabase("FirewallFilterSite");
			filterName = server.getItemFromDatabase("FirewallFilterName");
			ruleNum = server.getItemFromDatabase("FirewallFilterCurRule");
			baseSpec = "filter." + filterName + ".rule.";
			// Integer.valueOf throws NumberFormatException if the stored rule number is not a
			// decimal number.
			r = Integer.valueOf(ruleNum).intValue();

			server.addSummaryHeader(1, "Allow NNTP traffic", pageName);

			// Each address gets its own summary line linked back to its field, so selecting either
			// line can return focus to the right entry.
			ref = server.addSummaryValue(2, "Local NNTP server", localNNTPServerEF.getText(), pageName);
			server.addFocusAction(ref, localNNTPServerEF);
			ref = server.addSummaryValue(2, "Remote NNTP server", remoteNNTPServerEF.getText(), pageName);
			server.addFocusAction(ref, remoteNNTPServerEF);

			// do the TCP port NNTP | gt 1023 rule.
			server.set(baseSpec + r + ".allowdeny", "Allow");
			server.set(baseSpec + r + ".ip.tcp.dport.operator", "eq");
			server.set(baseSpec + r + ".ip.tcp.dport.value", "NNTP");
			server.set(baseSpec + r + ".ip.tcp.sport.operator", "gt");
			server.set(baseSpec + r + ".ip.tcp.sport.value", "1023");
			// Both rules pin the destination to the local server and the source to the remote
			// server, each with an all-ones mask, so they match those two hosts only.
			server.set(baseSpec + r + ".ip.dst.mask", "255.255.255.255");
			server.set(baseSpec + r + ".ip.dst.address", localNNTPServerEF.getText());
			server.set(baseSpec + r + ".ip.src.mask", "255.255.255.255");
			server.set(baseSpec + r + ".ip.src.address", remoteNNTPServerEF.getText());
			r++;

			// do the TCP port gt 1023 | NNTP rule.
			server.set(baseSpec + r + ".allowdeny", "Allow");
			server.set(baseSpec + r + ".ip.tcp.sport.operator", "eq");
			server.set(baseSpec + r + ".ip.tcp.sport.value", "NNTP");
			server.set(baseSpec + r + ".ip.tcp.dport.operator", "gt");
			server.set(baseSpec + r + ".ip.tcp.dport.value", "1023");
			// Unlike the first rule, this one has the ports swapped (source NNTP, destination
			// above 1023) and adds ack enabled.
			server.set(baseSpec + r + ".ip.tcp.ack", "enabled");
			server.set(baseSpec + r + ".ip.dst.mask", "255.255.255.255");
			server.set(baseSpec + r + ".ip.dst.address", localNNTPServerEF.getText());
			server.set(baseSpec + r + ".ip.src.mask", "255.255.255.255");
			server.set(baseSpec + r + ".ip.src.address", remoteNNTPServerEF.getText());
			// Two rules are written here, so a stored value of 4 fills rules 4 and 5 and saves
			// "6".
			r++;
			
			// store the current rule location for future tabs.
			server.addItemToDatabase("FirewallFilterCurRule", "" + r);
		}
	}
	
	public void setDefaults() {
		nntpCP.setState(false);
	}
}

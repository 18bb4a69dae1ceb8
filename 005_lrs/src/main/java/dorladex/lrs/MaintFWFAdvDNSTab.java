/*
 * Lets the user either block DNS traffic or allow it to a single local server, and when it is
 * allowed, appends three allow rules to the firewall filter being built. It reads the filter name
 * and the next rule number that MaintFWFAdvNameTab stores in the server database, and writes the
 * advanced rule number back so later tabs continue the numbering. Validation and configuration act
 * only while the conditional panel is switched on, and setDefaults starts it switched off.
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

public final class MaintFWFAdvDNSTab extends Page {
	private IPAddressEntryField localDNSServerEF;
	private ConditionalPanel dnsCP;
	
	public void layoutPage() {
		localDNSServerEF = new IPAddressEntryField();

		setLayout(new BorderLayout());
		LinkLabel prompt = new LinkLabel("This filter will either block all <DNS|DNS> (Domain Name Service) traffic\nor only allow traffic to a specific server on the local network.",
			0, 0, 0);
		add("North", prompt);
		dnsCP = new ConditionalPanel("Allow DNS Traffic");
		add("Center", dnsCP);
		
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		dnsCP.setLayout(gridbag);
		c.ipady = 2;
		c.gridwidth = GridBagConstraints.REMAINDER;
		prompt = new LinkLabel("Enter the <IPAddress|IP address> of your local <DNS|DNS> server:", 5, 0, 0);
		c.gridwidth = 1;
		gridbag.setConstraints(prompt, c);
		dnsCP.add(prompt);
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(localDNSServerEF, c);
		dnsCP.add(localDNSServerEF);
	}

	public String getDisplayName() {
		return "DNS Firewall Setup";
	}

	public boolean validateInputs() {
		// The address is checked only when DNS traffic is allowed. On a bad entry, the error
		// dialog names the field and focus moves to it.
		if (dnsCP.getState()) {
			if (!TypeSpec.ipaddress().check(localDNSServerEF)) {
				TypeSpec.DisplayErrorDialog(window, "local DNS server");
				localDNSServerEF.requestFocus();
				return false;
			}
		}
		return true;
	}

	public void generateConfiguration() {
		if (dnsCP.getState()) {
			String pageName = getClass().getName();
			String filterName, ruleNum;
			int ref, r;
			String baseSpec;

			// first get the filter name and current rule.
			server.getItemFromDatabase("FirewallFilterSite");
			filterName = server.getItemFromDatabase("FirewallFilterName");
			ruleNum = server.getItemFromDatabase("FirewallFilterCurRule");
			// Rules are keyed filter.<name>.rule.<n>. The stored rule number is parsed with
			// Integer.valueOf, which throws NumberFormatException if it is not a decimal number.
			baseSpec = "filter." + filterName + ".rule.";
			r = Integer.valueOf(ruleNum).intValue();
			// The summary header sits one level below the filter's level-0 header, and
			// addFocusAction uses the reference returned by addSummaryValue to tie the summary
			// line back to the entry field.
			server.addSummaryHeader(1, "Allow DNS traffic", pageName);

			ref = server.addSummaryValue(2, "Local DNS server", localDNSServerEF.getText(), pageName);
			server.addFocusAction(ref, localDNSServerEF);

			// do the UDP rule.
			server.set(baseSpec + r + ".allowdeny", "Allow");
			server.set(baseSpec + r + ".ip.udp.dport.operator", "eq");
			server.set(baseSpec + r + ".ip.udp.dport.value", "DNS");
			server.set(baseSpec + r + ".ip.dst.mask", "255.255.255.255");
			server.set(baseSpec + r + ".ip.dst.address", localDNSServerEF.getText());
			r++;

			// do the TCP port 53 | gt 1023 rule.
			server.set(baseSpec + r + ".allowdeny", "Allow");
			server.set(baseSpec + r + ".ip.tcp.dport.operator", "eq");
			server.set(baseSpec + r + ".ip.tcp.dport.value", "DNS");
			server.set(baseSpec + r + ".ip.tcp.sport.operator", "gt");
			server.set(baseSpec + r + ".ip.tcp.sport.value", "1023");
			server.set(baseSpec + r + ".ip.dst.mask", "255.255.255.255");
			server.set(baseSpec + r + ".ip.dst.address", localDNSServerEF.getText());
			r++;

			// do the TCP port gt 1023 | 53 rule.
			server.set(baseSpec + r + ".allowdeny", "Allow");
			server.set(baseSpec + r + ".ip.tcp.sport.operator", "eq");
			server.set(baseSpec + r + ".ip.tcp.sport.value", "DNS");
			server.set(baseSpec + r + ".ip.tcp.dport.operator", "gt");
			server.set(baseSpec + r + ".ip.tcp.dport.value", "1023");
			// Only this third rule sets ack to enabled; it matches source port DNS to destination
			// ports above 1023, the reverse of the second rule.
			server.set(baseSpec + r + ".ip.tcp.ack", "enabled");
			server.set(baseSpec + r + ".ip.dst.mask", "255.255.255.255");
			server.set(baseSpec + r + ".ip.dst.address", localDNSServerEF.getText());
			// Three rules are written here, so if the stored number was 1 they occupy rules 1 to 3
			// and "4" is saved for the next tab.
			r++;
			
			// store the current rule location for future tabs.
			server.addItemToDatabase("FirewallFilterCurRule", "" + r);
		}
	}
	
	public void setDefaults() {
		dnsCP.setState(false);
	}
}

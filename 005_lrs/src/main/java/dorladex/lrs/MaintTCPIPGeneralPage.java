/*
 * Edits the server's general TCP/IP settings: the unit's address and network mask, the resolver's
 * domain suffix, the Telnet host limit, an optional IP address pool and proxy ARP. layoutPage
 * creates every field and must run before setDefaults, which reads the current server values into
 * those fields. validateInputs checks the fields against the server's type specs and stops at the
 * first one that fails. generateConfiguration then writes the values back under the same keys. The
 * pool is kept as a single string, either "none" or a start and an end address separated by a
 * space.
 */
package dorladex.lrs;

import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.TextField;
import java.util.StringTokenizer;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.ConditionalPanel;
import dorladex.dorladex.IPAddressEntryField;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.TypeSpec;

final public class MaintTCPIPGeneralPage extends Page {
  private TextField domainTF, hostLimitTF;
  private IPAddressEntryField ipAddressEF, netMaskEF, addressStartEF,
                              addressEndEF;
  private JMCheckbox toCB, proxyCB;
  /**
   * The panel's state decides whether a pool exists at all; when it is off, generateConfiguration
   * stores "none" whatever the address fields hold.
   */
  private ConditionalPanel poolCP;

  public void layoutPage() {
    ipAddressEF = new IPAddressEntryField();
    netMaskEF = new IPAddressEntryField();
    domainTF = new TextField(20);
    hostLimitTF = new TextField(20);

    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    setLayout(gridbag);

    c.ipady = 2;
    c.gridwidth = GridBagConstraints.REMAINDER;
    LinkLabel prompt = new LinkLabel(
      "Enter the <IPAddress|IP address> for this " +
      script.getFamily() +
      " and the <Netmask|network mask> for " +
      "its network:", 5, 2, 0);
    c.fill = GridBagConstraints.HORIZONTAL;
    gridbag.setConstraints(prompt, c);
    add(prompt);


    // Dropping gridwidth to 1 lets the address label, its field and the netmask label share one
    // row; the netmask field switches back to REMAINDER to close that row.
    c.gridwidth = 1; 
    c.fill = GridBagConstraints.HORIZONTAL;
    prompt = new LinkLabel("<IPAddress|IP address>:", 5, 10, 0);
    gridbag.setConstraints(prompt, c);
    add(prompt);

    c.fill = GridBagConstraints.NONE;
    gridbag.setConstraints(ipAddressEF, c);
    add(ipAddressEF);

    prompt = new LinkLabel("<Netmask|network mask>:", 5, 10, 0);
    c.fill = GridBagConstraints.HORIZONTAL;
    gridbag.setConstraints(prompt, c);
    add(prompt);

    c.gridwidth = GridBagConstraints.REMAINDER;
    c.fill = GridBagConstraints.NONE;
    gridbag.setConstraints(netMaskEF, c);
    add(netMaskEF);

    prompt = new LinkLabel(
      "Enter the default <IPDomain|domain name> suffix appended to names given to the IP name resolver:",
      5, 0, 0);
    // The top inset puts a gap above each prompt, and it is reset to 0 before the field so the
    // field sits directly under its prompt.
    c.insets.top=10;
    c.fill = GridBagConstraints.HORIZONTAL;
    gridbag.setConstraints(prompt, c);
    add(prompt);

    c.insets.top=0;
    c.fill = GridBagConstraints.NONE;
    gridbag.setConstraints(domainTF, c);
    add(domainTF);

    prompt = new LinkLabel(
      "Enter the <HostLimit|host limit> for Telnet hosts:", 5, 0, 0);
    c.insets.top=10;
    c.fill = GridBagConstraints.HORIZONTAL;
    gridbag.setConstraints(prompt, c);
    add(prompt);

    c.insets.top=0;
    c.fill = GridBagConstraints.NONE;
    gridbag.setConstraints(hostLimitTF, c);
    add(hostLimitTF);

     poolCP = new ConditionalPanel("Define IP Address Pool");
     LinkLabel ASPrompt = new LinkLabel("<AddressRange|IP Address\nRange Start>:", 2, 2, 0);
    addressStartEF = new IPAddressEntryField();
     LinkLabel AEPrompt = new LinkLabel("<AddressRange|IP Address\nRange End>:", 2, 2, 0);
    addressEndEF = new IPAddressEntryField();
    toCB = new JMCheckbox("to");
    poolCP.add(ASPrompt);
    poolCP.add(addressStartEF);
    poolCP.add(toCB);
    poolCP.add(AEPrompt);
    poolCP.add(addressEndEF);
    c.fill = GridBagConstraints.HORIZONTAL;
    gridbag.setConstraints(poolCP, c);
    add(poolCP);

    proxyCB = new JMCheckbox("Enable <ProxyArp|proxy ARP> on this " +
                                 server.getProductName());
    c.fill = GridBagConstraints.HORIZONTAL;
    gridbag.setConstraints(proxyCB, c);
    add(proxyCB);
  }

  public String getDisplayName() { return ""; }

  public void handleUserAction(Event evt) {
    // Toggling the 'to' checkbox enables/disables the range end field
    if (evt.id == Event.ACTION_EVENT) {
      // The end-address field is editable only while "to" is checked, i.e. only while a range is
      // being entered.
      if (evt.target == toCB)
        addressEndEF.setEnabled(toCB.getState());
    }
  }

  public boolean validateInputs() {
    if (!server.getTypeSpec("ip.address").check(ipAddressEF)) {
      TypeSpec.DisplayErrorDialog(window, "IP address");
      ipAddressEF.requestFocus();
      return false;
    }
    if (!server.getTypeSpec("ip.netmask").check(netMaskEF)) {
      TypeSpec.DisplayErrorDialog(window, "network mask");
      netMaskEF.requestFocus();
      return false;
    }
    if (!server.getTypeSpec("ip.domain").check(domainTF)) {
      TypeSpec.DisplayErrorDialog(window, "domain name");
      domainTF.requestFocus(); domainTF.selectAll();
      return false;
    }
    // The key contains a space; the identical string is used in setDefaults and
    // generateConfiguration, so all three must change together.
    if (!server.getTypeSpec("ip.host limit").check(hostLimitTF)) {
      TypeSpec.DisplayErrorDialog(window, "host limit");
      hostLimitTF.requestFocus(); hostLimitTF.selectAll();
      return false;
    }
    // Range addresses are checked only when the pool is enabled, and the end address only when
    // "to" is checked, so a value left in a disabled end field is never rejected.
    if (poolCP.getState()) {
      String raStart = addressStartEF.getText();
      String raEnd = addressEndEF.getText();
      // if addressStartEF is 0.0.0.0 or 255.255.255.255,
      // or toCB is checked and addressEndEF 0.0.0.0 or 255.255.255.255
      // give illegal IP address
      if (raStart.equals("0.0.0.0") || raStart.equals("255.255.255.255") ||
        ((toCB.getState()) && (raEnd.equals("0.0.0.0") || raEnd.equals("255.255.255.255")))) {
        ButtonDialog.Report(script.getScriptWindow(), "Address Pool Error",
        "The IP address range you entered is illegal.\n \n" +
        "To enter a range of IP addresses, enable the 'to' checkbox and enter the starting\n" +
        "IP address in the first entry field and the ending IP address in the second one.\n \n" +
        "To enter a single IP address, disable the 'to' checkbox and enter the address in\n" +
        "the first entry field.");
        return false;
      }
    }
    return true;
  }

  public void generateConfiguration() {
    String range;

    if (poolCP.getState() == false)
      range = "none";
    else {
      range = addressStartEF.getText();
      if (toCB.getState())
        range += (" " + addressEndEF.getText());
      else
        range += (" " + addressStartEF.getText());
    }

    server.set("ip.ethernet.pool", range);

    // Set proxy-arp.
    server.set("ip.ethernet.proxy-arp", proxyCB.getState() ? "Enabled" : "Disabled");

    server.set("ip.address", ipAddressEF.getText());
    server.set("ip.netmask", netMaskEF.getText());

    server.set("ip.domain", domainTF.getText());
    server.set("ip.host limit", hostLimitTF.getText());
  }

  public void setDefaults() {
    String first = null, second = null;
    ipAddressEF.setText((String)server.get("ip.address"));
    netMaskEF.setText((String)server.get("ip.netmask"));
    domainTF.setText((String)server.get("ip.domain"));
    hostLimitTF.setText((String)server.get("ip.host limit"));

    // Only the exact string "Enabled" checks the box, matching the value generateConfiguration
    // writes.
    proxyCB.setState(((String)server.get("ip.ethernet.proxy-arp")).equals("Enabled"));

    String range = ((String)server.get("ip.ethernet.pool")).trim();
    StringTokenizer st = new StringTokenizer(range, " ");
    if (range.equalsIgnoreCase("none") ||
        (st.countTokens() < 1) || (st.countTokens() > 2)) {
      toCB.setState(false);
      // The end field's enabled state is set to match the checkbox here as well as in
      // handleUserAction.
      addressEndEF.setEnabled(toCB.getState());
      poolCP.setState(false);
    }
    else {
      first = st.nextToken();
      if (st.hasMoreTokens())
        second = st.nextToken();
      addressStartEF.setText(first);
      // A single token, or two tokens that match ignoring case, count as one address, so the end
      // field keeps whatever text it already had.
      if ((second == null) || (first.equalsIgnoreCase(second))) {
        toCB.setState(false);
      }
      else {
        addressEndEF.setText(second);
        toCB.setState(true);
      }
      addressEndEF.setEnabled(toCB.getState());
      poolCP.setState(true);
    }
  }
}

package dorladex.lrs;

import java.awt.GridBagConstraints;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.GBRelativePage;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.server.Server;

/**
  Select authentication methods.
 */

public final class RNDIntAuthPage extends GBRelativePage {

  /**
   * Lays out the prompt and one checkbox per authentication method.
   */
  public void layoutPage() {
    LinkLabel prompt;

    // The family name is read from the script each time the page is laid out, so the same text
    // serves every server family.
    prompt = new LinkLabel("The " + script.getFamily() +
                           " supports six methods for <Authentication|"
                           + "authenticating> incoming connections. All methods\n"
                           + "except the <AuthLocal|local user list> require external lists of users and their passwords."
                           + " Select\n"
                           + "which method(s) remote node users can use to "
                           + "authenticate with this " + script.getFamily() + ".", 10, 10, 0);

    kerberosCB = new JMCheckbox("<AuthKerberos|Kerberos>");
    localCB = new JMCheckbox("<AuthLocalUserDatabase|Local User Database>");
    netwareCB = new JMCheckbox("<AuthNetware|Netware Bindery>");
    radiusCB = new JMCheckbox("<AuthRadius|RADIUS>");
    securidCB = new JMCheckbox("<AuthSecurID|SecurID");
    tftpCB = new JMCheckbox("<AuthTFTP|UNIX TFTP");

// Using the GridBagConstraints objects, lay out the components
    addLinePrompt(prompt);
    // This is set only after the prompt is added, so the 50-pixel indent applies to the checkboxes
    // below it and not to the prompt.
    c.insets.left=50;

// set the components' constraints
    addLineComponent(localCB, GridBagConstraints.WEST);
    addLineComponent(radiusCB, GridBagConstraints.WEST);
    addLineComponent(kerberosCB, GridBagConstraints.WEST);
    addLineComponent(securidCB, GridBagConstraints.WEST);
    addLineComponent(netwareCB, GridBagConstraints.WEST);
    addLineComponent(tftpCB , GridBagConstraints.WEST);

  }

  /** Returns the display name for this page.
   * @return The display name for this page.
   */
  public String getDisplayName() {
    return "Authentication Setup";
  }

  /** Stores the state of the authentication checkboxes in the table and
      returns the correct page in the sequence of authentication
      method and timeout-setup pages.
   * @return The precedence page if two or more methods are selected,
     otherwise the next authentication method or timeout setup page.
   */
  public Page nextPage() {
    // Each flag is stored as "true" or "false". determineNextPage builds keys as "RNDAuth" plus an
    // authMethod entry and compares with equals("true"), so these key names and their case must
    // match that table.
    server.addItemToDatabase("RNDAuthLocal", 
			     "" + localCB.getState());

    server.addItemToDatabase("RNDAuthRadius",
			     "" + radiusCB.getState());

    server.addItemToDatabase("RNDAuthKerberos", 
			     "" + kerberosCB.getState());

    server.addItemToDatabase("RNDAuthSecurID", 
			     "" + securidCB.getState());

    server.addItemToDatabase("RNDAuthNetware", 
			     "" + netwareCB.getState());

    server.addItemToDatabase("RNDAuthTFTP", 
			     "" + tftpCB.getState());

    // Fill in non-local user database flag
    boolean nonlocal = (kerberosCB.getState() ||
			netwareCB.getState() ||
			radiusCB.getState() ||
			securidCB.getState() ||
			tftpCB.getState());
   
    // This is true when any method other than the local user list is checked.
    server.addItemToDatabase("RNDAuthNonLocal",
			     "" + nonlocal);
    // The list is space-separated with a trailing space. For example, Local and Kerberos give
    // "Local Kerberos ". The precedence page splits it on spaces, and its order sets the default
    // precedence order.
    StringBuffer authMethods = new StringBuffer();
    authMethods.append( localCB.getState() ?  "Local " : "");
    authMethods.append( radiusCB.getState() ?  "Radius " : "");
    authMethods.append( kerberosCB.getState() ?  "Kerberos " : "");
    authMethods.append( securidCB.getState() ?  "SecurID " : "");
    authMethods.append( netwareCB.getState() ?  "Netware " : "");
    authMethods.append( tftpCB.getState() ?  "TFTP " : "");

    server.addItemToDatabase("RNDAuthMethods", authMethods.toString() );
    

    // With one method there is no order to choose, so the precedence page is skipped and
    // navigation goes straight to the first method page.
    if (numSelected() < 2)
      return (Page)super.getPage(determineNextPage(server, 0));
      return (Page)super.getPage("RNDIntAuthPrecPage");
  }
  /**
   * Checks that at least one authentication method is selected.
   * @return True if one or more authentication methods selected.
   * false otherwise.
   */
  public boolean validateInputs() {
    if (numSelected() < 1) {
      ButtonDialog.Report(script.getScriptWindow(),
			  "No Authentication Methods Selected",
			  "Remote Node requires at least one method of "
			  + "authentication.\n" +
			  "If you are unsure about which method to "
			  + "choose, select local.");
      return false;
    } else
      return true;
  }

  /** Set this page's possible states, based on what is already
      in the database for the server.  Local is checked if nothing
      else is.
   */
  public void setDefaults() {
    boolean anyChecked = false;
    for (int i = 1; i <= 6; i++) {
      // Levels 1 to 6 are read. Empty and "none" levels are skipped. Any other name counts as
      // checked even when setStateForMethod does not recognise it, and then local is not
      // defaulted.
      String str = (String)server.get("authentication.precedence." + i);
      if ((str.length() == 0) || (str.equalsIgnoreCase("none")))
	continue;
      setStateForMethod(str, true);
      anyChecked = true;
    }
    if (!anyChecked)
      localCB.setState(true);
  }

  /**
   * The number of authentication methods selected in the <code>Checkboxes
   * </code>.
   * @return The number of checkbox's selected.
   */
  private int numSelected() {
    int selected = 0;

    selected += (kerberosCB.getState()) ? 1 : 0;
    selected += (radiusCB.getState()) ? 1 : 0;
    selected += (netwareCB.getState()) ? 1 : 0;
    selected += (localCB.getState()) ? 1 : 0;
    selected += (securidCB.getState()) ? 1 : 0;
    selected += (tftpCB.getState()) ? 1 : 0;

    return selected;
  }
  /**
   * Sets the checkbox corresponding to the named method.
   * @param method The name of the method whose checkbox should be set.
   * @param newstate The new state of that checkbox.
   */
  private void setStateForMethod(String method, boolean newstate) {
    // Names are matched ignoring case. A name matching no method leaves every checkbox unchanged.
    if (method.equalsIgnoreCase("kerberos"))
      kerberosCB.setState(newstate);
    else if (method.equalsIgnoreCase("local"))
      localCB.setState(newstate);
    else if (method.equalsIgnoreCase("netware"))
      netwareCB.setState(newstate);
    else if (method.equalsIgnoreCase("tftp"))
      tftpCB.setState(newstate);
    else if (method.equalsIgnoreCase("securid"))
      securidCB.setState(newstate);
    else if (method.equalsIgnoreCase("radius"))
      radiusCB.setState(newstate);
  }
  // Adds a summary line for one method and remembers the first checked one.
  private void addMethodToSummary(String label, JMCheckbox cb,
                                  String method, String pageName) {

    // The summary line is at level 1 under this page's level-0 header. The returned ref ties the
    // line to the checkbox so the summary can focus it.
    int ref = server.addSummaryValue(1, label,
                                     ((cb.getState()) ? "Enabled": "Disabled"),
                                     pageName);
    server.addFocusAction(ref, cb);
    if (cb.getState()) {
      // Only the first checked method in call order is kept. With local and radius both checked,
      // theMethod stays "local".
      numChecked++;
      if (numChecked == 1) {
        theMethod = method;
      }
    }
  }

/**
 * Adds the state of each checkbox to the summary and, if exactly one
 * method is checked, sets it as the only authentication precedence.
 */
  public void generateConfiguration() {
    // Add summary header
    String pageName = getClass().getName();
    server.addSummaryHeader(0, "Authentication Setup", pageName);
    // This is reset because the count is a field and would otherwise add up across repeated runs.
    numChecked = 0;

    // Add the summary items
    addMethodToSummary("Local User List", localCB, "local", pageName);
    addMethodToSummary("Radius", radiusCB, "radius", pageName);
    addMethodToSummary("Kerberos", kerberosCB, "kerberos", pageName);
    addMethodToSummary("SecurID", securidCB, "securid", pageName);
    addMethodToSummary("NetWare", netwareCB, "netware", pageName);
    addMethodToSummary("TFTP", tftpCB, "tftp", pageName);

   // Set the precedence
   if (numChecked == 1) {
      server.set("authentication.precedence.1", theMethod);
      for (int i = 2; i <= 6; i++)
        server.set("authentication.precedence." + i, "none");
    }
  }

  // Get the name of the next page, depending on which auth methods are
  //  enabled.
  static protected String determineNextPage(Server server, int step) {
    String nextPage;
    // step indexes authMethod and 5 is its length. Local has no page of its own, so it is not in
    // the table. For example, with Kerberos and TFTP enabled and step 0, the result is
    // "RNDIntKerberosPage".
    for(int i = step; i < 5; i++) {
      boolean methEnabled = server.getItemFromDatabase("RNDAuth" +
                                                       authMethod[i]).
                                                        equals("true");
      if (methEnabled) {
        nextPage = "RNDInt" + authMethod[i] + "Page";
	return nextPage;
      }
    }
    return("RNDIntTimersPage");
  }

  /**
   * This order sets the sequence of method pages. Each entry forms both a database key suffix and
   * a page name.
   */
  private static String[] authMethod = { "Radius", "Kerberos", "SecurID",
                                         "Netware", "TFTP" };
  private int numChecked;
  private String theMethod;
  private JMCheckbox kerberosCB;
  private JMCheckbox localCB;
  private JMCheckbox netwareCB;
  private JMCheckbox radiusCB;
  private JMCheckbox securidCB;
  private JMCheckbox tftpCB;
}

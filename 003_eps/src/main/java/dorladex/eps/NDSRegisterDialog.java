/*
 * Collects registration details in a form, checks the required entries and mails them as one
 * quoted, comma-separated record. The constructor lays the labels and text fields out on a
 * four-column grid and shows the dialog. buttonClicked then runs validateInputs,
 * buildConfiguration and mailNDSReply in that order, and buildConfiguration leaves the record in
 * ndsReply for the mail step. The valid flag turns true only after a send succeeds, and register
 * returns that flag once the constructor has returned.
 */
package dorladex.eps;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.TextField;
import java.util.Date;

import dorladex.dorladex.Bitmap;
import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.ButtonPanel;
import dorladex.dorladex.Debug;
import dorladex.dorladex.GBGridPage;
import dorladex.dorladex.IconButton;
import dorladex.dorladex.JMDialog;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.OEMInfo;
import dorladex.dorladex.Preferences;
import dorladex.dorladex.SMTP;
import dorladex.dorladex.Script;
import dorladex.dorladex.TypeSpec;

/**
 * This is a form for NDS registration.
 */

public class NDSRegisterDialog extends JMDialog {

  public NDSRegisterDialog(Script s) {
    // A null script gets a throwaway Frame as owner, so the form can be built without a running
    // script, as main does.
    super((s == null) ? new Frame("Dummy") : s.getScriptWindow(),
	  "NDS Registration Form",
	  true,
	  s,
	  null,
	  false,
	  false,
	  600,
	  400);
    GridBagLayout gb = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    setLayout(gb);
    
    // With no script the prompt names a generic "product" instead of the main server's product
    // name.
    LinkLabel prompt = new LinkLabel("Please fill out the form below accurately and completely for NDS registration. Pressing\n'OK' will send electronic mail which will register your "+  ((s == null) ? "product" : s.getMainServer().getProductName()) + ".", 0,2,5);

    // text fields
    userTF        = new TextField(16);
    companyTF     = new TextField(16);
    purchaseTF    = new TextField(32);
    dateTF        = new TextField(16);
    street1TF     = new TextField(32);
    street2TF     = new TextField(32);
    cityTF        = new TextField(16);
    stateTF       = new TextField(12);
    zipCodeTF     = new TextField(12);
    countryTF     = new TextField(12);
    phoneNumberTF = new TextField(16);
    emailTF       = new TextField(16);

    // labels
    Label userPrompt        = new Label("User Name:");
    Label companyPrompt     = new Label("Company:");
    Label purchasePrompt    = new Label("Place of Purchase:");
    Label datePrompt        = new Label("Date of Purchase (MM/YYYY):");
    Label street1Prompt     = new Label("Street Address:");
    Label street2Prompt     = new Label("Street Address2:");
    Label cityPrompt        = new Label("City:");
    Label statePrompt       = new Label("State/Province:");
    Label zipCodePrompt     = new Label("Postal Code:");
    Label countryPrompt     = new Label("Country:");
    Label phoneNumberPrompt = new Label("Phone Number:");
    Label emailPrompt       = new Label("Email Address:");

    // Grid layout: the prompt spans all four columns in row 0. Rows 1 to 7 and row 10 give each
    // label columns 0–1 and its field columns 2–3, while rows 8 and 9 hold two label/field pairs
    // side by side, one column each.
    GBGridPage.setToGrid(this,gb, gbc, new Rectangle(0,0,4,1), prompt,
			 GridBagConstraints.CENTER,
			 GridBagConstraints.NONE);
    GBGridPage.setToGrid(this,gb, gbc, new Rectangle(0,1,2,1), userPrompt,
			 GridBagConstraints.WEST,
			 GridBagConstraints.NONE);
    GBGridPage.setToGrid(this,gb, gbc, new Rectangle(2,1,2,1), userTF,
			 GridBagConstraints.WEST,
			 GridBagConstraints.NONE);

    GBGridPage.setToGrid(this,gb, gbc, new Rectangle(0,2,2,1), companyPrompt,
			 GridBagConstraints.WEST,
			 GridBagConstraints.NONE);
    GBGridPage.setToGrid(this,gb, gbc, new Rectangle(2,2,2,1), companyTF,
			 GridBagConstraints.WEST,
			 GridBagConstraints.NONE);

    GBGridPage.setToGrid(this,gb, gbc, new Rectangle(0,3,2,1), emailPrompt,
			 GridBagConstraints.WEST,
			 GridBagConstraints.NONE);
    GBGridPage.setToGrid(this,gb, gbc, new Rectangle(2,3,2,1), emailTF,
			 GridBagConstraints.WEST,
			 GridBagConstraints.NONE);

    GBGridPage.setToGrid(this,gb, gbc, new Rectangle(0,4,2,1), phoneNumberPrompt,
			 GridBagConstraints.WEST,
			 GridBagConstraints.NONE);
    GBGridPage.setToGrid(this,gb, gbc, new Rectangle(2,4,2,1), phoneNumberTF,
			 GridBagConstraints.WEST,
			 GridBagConstraints.NONE);
    
    GBGridPage.setToGrid(this,gb, gbc, new Rectangle(0,5,2,1), datePrompt,
			 GridBagConstraints.WEST,
			 GridBagConstraints.NONE);
    GBGridPage.setToGrid(this,gb, gbc, new Rectangle(2,5,2,1), dateTF,
			 GridBagConstraints.WEST,
			 GridBagConstraints.NONE);
    
    GBGridPage.setToGrid(this,gb, gbc, new Rectangle(0,6,2,1), street1Prompt,
			 GridBagConstraints.WEST,
			 GridBagConstraints.NONE);
    GBGridPage.setToGrid(this,gb, gbc, new Rectangle(2,6,2,1), street1TF,
			 GridBagConstraints.WEST,
			 GridBagConstraints.NONE);
    GBGridPage.setToGrid(this,gb, gbc, new Rectangle(0,7,2,1), street2Prompt,
			 GridBagConstraints.WEST,
			 GridBagConstraints.NONE);
    GBGridPage.setToGrid(this,gb, gbc, new Rectangle(2,7,2,1), street2TF,
			 GridBagConstraints.WEST,
			 GridBagConstraints.NONE);

    GBGridPage.setToGrid(this,gb, gbc, new Rectangle(0,8,1,1), cityPrompt,
			 GridBagConstraints.WEST,
			 GridBagConstraints.NONE);
    GBGridPage.setToGrid(this,gb, gbc, new Rectangle(1,8,1,1), cityTF,
			 GridBagConstraints.WEST,
			 GridBagConstraints.NONE);

    GBGridPage.setToGrid(this,gb, gbc, new Rectangle(2,8,1,1), statePrompt,
			 GridBagConstraints.WEST,
			 GridBagConstraints.NONE);
    GBGridPage.setToGrid(this,gb, gbc, new Rectangle(3,8,1,1), stateTF,
			 GridBagConstraints.WEST,
			 GridBagConstraints.NONE);

    GBGridPage.setToGrid(this,gb, gbc, new Rectangle(0,9,1,1), zipCodePrompt,
			 GridBagConstraints.WEST,
			 GridBagConstraints.NONE);
    GBGridPage.setToGrid(this,gb, gbc, new Rectangle(1,9,1,1), zipCodeTF,
			 GridBagConstraints.WEST,
			 GridBagConstraints.NONE);


    GBGridPage.setToGrid(this,gb, gbc, new Rectangle(2,9,1,1), countryPrompt,
			 GridBagConstraints.WEST,
			 GridBagConstraints.NONE);
    GBGridPage.setToGrid(this,gb, gbc, new Rectangle(3,9,1,1), countryTF,
			 GridBagConstraints.WEST,
			 GridBagConstraints.NONE);
    
    GBGridPage.setToGrid(this,gb, gbc, new Rectangle(0,10,2,1), purchasePrompt,
			 GridBagConstraints.WEST,
			 GridBagConstraints.NONE);
    GBGridPage.setToGrid(this,gb, gbc, new Rectangle(2,10,2,1), purchaseTF,
			 GridBagConstraints.WEST,
			 GridBagConstraints.NONE);
    
    // The logo image and both buttons are created in one try, so an exception in any step is only
    // reported and the assignments after it are skipped.
    try {
      logo  = new Bitmap(Script.pictureManager.getImage("CompanyLogo"));
      okBTN = createOkButton();
      cancelBTN = createCancelButton();
    } catch (Exception e) {
      Debug.report("Could not load needed image.");
    }
    Component[] left = { logo };
    Component[] right = { okBTN, cancelBTN };
    ButtonPanel southPanel = new ButtonPanel(false, left, right);

    // The button panel takes the whole of row 11 and stretches horizontally across it.
    GBGridPage.setToGrid(this,gb,gbc, new Rectangle(0,11,4,1), 
			 southPanel, 
			 GridBagConstraints.WEST,
			 GridBagConstraints.HORIZONTAL);
    
    pack();
    setVisible(true);
  }

  public void buttonClicked(Object target, String name) {
    // Only OK validates and sends. A failed check or a failed send returns early and leaves the
    // dialog open for correction, while Cancel, or OK after a successful send, closes it.
    if (target == okBTN) {
      if (!validateInputs())
	return;
      buildConfiguration();
      if (!mailNDSReply(ndsReply))
	return;
    }
    close();
  }

  public boolean mailNDSReply(String replyString) {
    String smtpOutHost;
    // The outgoing mail host comes from preferences; if none is stored, the user is asked for one,
    // and the answer is saved back when preferences exist.
    Preferences prefs = super.script.getPreferences();
    if (prefs != null) 
      smtpOutHost = prefs.getSMTPOutServerName();
    else
      smtpOutHost = null;
    if ((smtpOutHost == null) || (smtpOutHost.length() == 0)) {
      smtpOutHost = Preferences.askForSMTPHostName
	(super.script.getScriptWindow());
      if (prefs != null)
	prefs.setSMTPOutServerName(smtpOutHost);
    }
    try {
      String str = smtpOutHost;
      if (str.equalsIgnoreCase("<none>"))
	str = "";
      // The record goes out with the text of the user's email field and the registration address
      // from OEMInfo.
      SMTP.sendMail(replyString, "NDS",
		    emailTF.getText(),
		    OEMInfo.getNDSRegisterAddress(),
		    str);
      // valid is set only here, so register reports true only for a completed send.
      valid = true;
      return true;
    } catch (Exception e) {
      // Any exception from sending is logged and shown to the user, and returning false keeps the
      // form open.
      Debug.report("SMTP Exception " + e);
      ButtonDialog.Report(super.script.getScriptWindow(),
			  "Mail Delivery Error",
			  "There was a problem in delivering the mail as addressed.\nPlease check that you entered the correct address and\ntry again.");
      return false;
    }
  }

  public String getDisplayName() {
    return "NDS Registration";
  }

  public boolean validateInputs() {
    // Checks run in this order and stop at the first failure, which shows a message and focuses
    // the offending field. Required entries are a user name, an email passing validEmail, a date
    // accepted by TypeSpec, at least one of the two street lines and a postal code. Company,
    // phone, city, state, country and place of purchase may be empty.
    if (userTF.getText().length() == 0) {
      ButtonDialog.Report(super.script.getScriptWindow(),
			  "Entry Error",
			  "A user name is required to confirm your registration.");
      userTF.requestFocus();
      return false;
    }
    // check email
    if ((emailTF.getText().length() == 0) ||
	(! validEmail(emailTF.getText()))) {
      ButtonDialog.Report(super.script.getScriptWindow(),
			  "Entry Error",
			  "The email address entered is not in proper format.\nIt must be of the form user@domain.\nPlease reenter your email address.");
      emailTF.requestFocus();
      return false;
    }
    // validDate shows its own error dialog, so only focus is set here.
    if (!validDate(dateTF.getText())) {
      dateTF.requestFocus();
      return false;
    }
    if ((street1TF.getText().length() == 0) &&
	(street2TF.getText().length() == 0 )) {
      ButtonDialog.Report(super.script.getScriptWindow(),
			  "Entry Error",
			  "A valid address is required to confirm your registration.");
      street1TF.requestFocus();
      return false;
    }
    if ((zipCodeTF.getText().length() == 0)) {
      ButtonDialog.Report(super.script.getScriptWindow(),
			  "Entry Error",
			  "A valid postal code is required to confirm your registration.");
      zipCodeTF.requestFocus();
      return false;
    }
    return true;
  }

  private boolean validDate(String value) {
    // Acceptance is decided wholly by TypeSpec.check for this spec; on rejection TypeSpec shows an
    // error dialog naming the field.
    TypeSpec date = new TypeSpec(262144L);
     if (!date.check(value)) {
         TypeSpec.DisplayErrorDialog(script.getScriptWindow(),
 	       	       	       	     "date of purchase");
	 return false;
     }
     return true;
  }

    // Loose check of the user@host format: an '@' with a non-empty
    // name before it is required.
    private boolean validEmail(String value) {
	// indexOf gives -1 when there is no '@', which fails at once.
	int marker = value.indexOf('@');
	if (marker < 0)
	    return false;
	boolean valid = true;
	// name is the text before the first '@': "a@b" gives "a", while "@b" gives an empty name and
	// fails below.
	String name = value.substring(0, marker);
	String host = value.substring(marker + 1, value.length());
	TypeSpec domainCheck = TypeSpec.fullhost(1,64,false);
	if (domainCheck.check(value))
	    valid = false;
	if (valid) {
	    if (name.length() == 0)
		valid = false;
	}
	return valid;
    }


  private String formatNumber(int num) {
    String val = Integer.toString(num);
    // Pads one-digit values with a leading zero for the timestamp: 7 becomes "07" and 12 stays
    // "12". Longer values are returned unchanged.
    if (val.length() == 1)
      return "0" + val;
    else
      return val;
  } 

  public void buildConfiguration() {
    // Builds the record in a fixed field order: the literal type "webmaster", a send timestamp,
    // the literal location "1", the product name, then the form fields. Each value is wrapped in
    // double quotes exactly as typed, and every field but the last is followed by a comma.
    StringBuffer mbuf = new StringBuffer();
    // TYPE
    mbuf.append("\"webmaster\",");
    // DATE
    Date curr = new Date();
    // Timestamp is month/day/year hour:minute:second. Date months count from 0, hence the +1:
    // March gives getMonth() 2, written as "03".
    mbuf.append("\"" 
		+ formatNumber(curr.getMonth() + 1) + "/" +
		formatNumber(curr.getDate()) + "/" +
		formatNumber(curr.getYear()) + " " +
		formatNumber(curr.getHours()) + ":" +
		formatNumber(curr.getMinutes()) + ":" +
		formatNumber(curr.getSeconds()) + "\","	);
    // LOCATION
    mbuf.append("\"1\",");
    // PRODUCT
    mbuf.append("\"" + 
		super.script.getMainServer().getProductName() + "\",");
    // DATEOFPURCHASE
    mbuf.append("\"" + dateTF.getText() + "\",");
    // PLACEOFPURCHASE
    mbuf.append("\"" + purchaseTF.getText() + "\",");
    // NAME
    mbuf.append("\"" + userTF.getText() + "\",");
    // COMPANY
    mbuf.append("\"" + companyTF.getText() + "\",");
    // ADDRESS1
    mbuf.append("\"" + street1TF.getText() + "\",");
    // ADDRESS2
    mbuf.append("\"" + street2TF.getText() + "\",");
    // CITY
    mbuf.append("\"" + cityTF.getText() + "\",");
    // STATE
    mbuf.append("\"" + stateTF.getText() + "\",");
    // ZIPCODE
    mbuf.append("\"" + zipCodeTF.getText() + "\",");
    // COUNTRY
    mbuf.append("\"" + countryTF.getText() + "\",");
    // PHONENUMBER
    mbuf.append("\"" + phoneNumberTF.getText() + "\",");
    // EMAILADDR
    mbuf.append("\"" + emailTF.getText() + "\"");
    // The record stays in ndsReply until buttonClicked hands it to mailNDSReply.
    ndsReply = mbuf.toString();
  }

  /**
   * Filled by buildConfiguration, and null until OK has passed validation.
   */
  private String ndsReply = null;
  private TextField userTF;
  private TextField companyTF;
  private TextField purchaseTF;
  private TextField dateTF;
  private TextField street1TF;
  private TextField street2TF;
  private TextField cityTF;
  private TextField stateTF;
  private TextField zipCodeTF;
  private TextField countryTF;
  private TextField phoneNumberTF;
  private TextField emailTF;

  /**
   * True only after mailNDSReply has sent the record.
   */
  private boolean valid = false;

  private IconButton okBTN,
                     cancelBTN;

  private Bitmap logo;

  public static void main(String[] args) {
    // Builds the form with no script, using the placeholder owner frame and the generic product
    // text.
    new NDSRegisterDialog(null);
  }

  public static boolean register(Script script) {
    NDSRegisterDialog nrd = new NDSRegisterDialog(script);
    // Reads valid as it stands once the constructor, which lays out and shows the dialog, returns.
    return nrd.valid;
  }

}

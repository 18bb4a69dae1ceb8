/*
 * Shows a dialog for adding a local database user, or for editing one when an info hashtable is
 * given, and leaves the results in its public fields for the caller. In add mode a username row
 * appears, and the name is checked against column 0 of the supplied user table. In edit mode the
 * stored alter and expires values seed the form. Pressing OK runs validInput and, only if it
 * passes, copies the controls into the public fields, sets valid and closes; Cancel closes with
 * valid left false. The dialback status string is decoded in the constructor and re-encoded on OK
 * in the same form: Disabled, Bypass or a telephone number.
 */
package dorladex.lrs;

import java.awt.Checkbox;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.ConditionalPanel;
import dorladex.dorladex.Debug;
import dorladex.dorladex.GBGridPage;
import dorladex.dorladex.IconButton;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.JMDialog;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.PasswordPanel;
import dorladex.dorladex.Script;
import dorladex.dorladex.Table;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.dorladex.server.Server;

class LocalUserDialog extends JMDialog implements ActionListener, ItemListener
{
    /**
     * These are the results the caller reads after the dialog closes; they keep these initial
     * values unless OK passes validation.
     */
    public boolean valid = false;
    public String password = null;
    public String expires = null;
    public String alter = null;
    public String commands = null;
    public String username = null;
    public String telephone = null;
    /**
     * Row in tableRef of an existing user the operator agreed to overwrite, or -1 when the name is
     * new or the dialog is in edit mode.
     */
    public int overwrite = -1;
    private Table tableRef = null;
    private Script script = null;

    private Checkbox expireCB;
    private JMCheckbox dialbackBypassCB;
    private ConditionalPanel dialbackCP;
    private IconButton okBTN;
    private IconButton cancelBTN;
    private JMChoice alterCH;
    /**
     * Null in add mode; in edit mode it is read for the alter and expires entries.
     */
    private JMSHashtable hashRef;
    private PasswordPanel passwordPP;
    private TextField commandsTF, usernameTF, dialbackStrTF;

    public LocalUserDialog(Script s, JMSHashtable infoHash, String userName, String dialbackStatus, String command, Table userTable)
    {
	super(s.getScriptWindow(), "Local User Database", true, s, s.getApplication(), false, false, 500, 256);
        int y = 0;
	script = s;
	tableRef = userTable;
	hashRef = infoHash;

	String promptString = (infoHash == null) ? "Add Local Database User" : "Edit Local Database User " + userName;
	LinkLabel primaryPrompt = new LinkLabel(promptString, 5, 5, 1);
	LinkLabel userNamePrompt = new LinkLabel("<LUDUserName|Username>:", 2, 2, 0);
	LinkLabel passWordPrompt = new LinkLabel("<LUDPassword|Password>:", 2, 2, 0);
	LinkLabel expirePrompt = new LinkLabel("Mark user password expired, forcing user\nto enter a new password at the next login.",
                                               2, 2, 0);
	LinkLabel alterPrompt = new LinkLabel("Allow user to alter user password:", 2, 2, 0);
	LinkLabel commandsPrompt = new LinkLabel("List of commands, seperated by semicolons (;), sent after this user logs in:", 2,
                                                 2, 0);
	LinkLabel dialbackPrompt = new LinkLabel("Dialback telephone number:", 2, 2, 0);

	usernameTF = new TextField(12);
	passwordPP = new PasswordPanel(script, "<LUDPassword|Password>:", 12, 
                                       script.getMainServer().getTypeSpec("authentication.local.user.password"),
                                       "No password for this user");
	expireCB = new Checkbox();
	expireCB.addItemListener(this);
	alterCH = new JMChoice();
	alterCH.add("Enabled");
	alterCH.add("Disabled");

	// Edit mode preselects the stored alter value.
	if (infoHash != null)
	    alterCH.select((String)((Hashtable)infoHash).get("alter"));

	commandsTF = new TextField(40);

        if (command != null)
            commandsTF.setText(command);
	    
	dialbackCP = new ConditionalPanel("Add user to dialback users list");
	dialbackCP.setLayout(new FlowLayout(FlowLayout.LEFT));
	dialbackCP.add(new LinkLabel("Dialback Telephone Number:", 0, 0, 0));
	dialbackStrTF = new TextField(12);
	dialbackCP.add(dialbackStrTF);
	dialbackBypassCB = new JMCheckbox("Bypass");
	dialbackBypassCB.addActionListener(this);
	dialbackCP.add(dialbackBypassCB);

	// Decodes the dialback status: null or Disabled leaves the panel off; Bypass (any case) ticks
	// the bypass box and greys out the number; any other string is taken as the telephone number.
	if (dialbackStatus == null || dialbackStatus.equals("Disabled"))
	    dialbackCP.setState(false);
	else
	    {
		dialbackCP.setState(true);

		if (dialbackStatus.equalsIgnoreCase("Bypass"))
		    {
			dialbackBypassCB.setState(true);
			dialbackStrTF.setEnabled(false);
		    }
		else
		    {
			dialbackBypassCB.setState(false);
			dialbackStrTF.setText(dialbackStatus);
		    }
	    }

	try
	    {
		okBTN = createOkButton();
		cancelBTN = createCancelButton();
	    }
	catch (Exception e)
	    {
		Debug.printStackTrace(e);
	    }

	Panel southPanel = new Panel();
	southPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 10));
	southPanel.add(okBTN);
	southPanel.add(cancelBTN);
	    
	GridBagLayout gb = new GridBagLayout();
	GridBagConstraints gbc = new GridBagConstraints();

	// Give the GridBagLayout a small amount of
	// room between the components.
	gbc.insets = new Insets(1, 1, 1, 1);
	setLayout(gb);

	GBGridPage.setToGrid(this, gb, gbc, new Rectangle(0, 0, 3, 1),
			     primaryPrompt, GridBagConstraints.CENTER, GridBagConstraints.NONE);
	// y is the next free grid row; rows left out in some modes move everything below them up.
	y = 1;
		
	// The username can only be entered when adding; an existing user's name appears in the title
	// instead.
	if (infoHash == null)
	    {
		GBGridPage.setToGrid(this, gb, gbc, new Rectangle(0, 1, 1, 1),
				     userNamePrompt, GridBagConstraints.WEST, GridBagConstraints.NONE);
		GBGridPage.setToGrid(this, gb, gbc, new Rectangle(1, 1, 1, 1),
				     usernameTF, GridBagConstraints.WEST, GridBagConstraints.NONE);
		y = 2;
	    }

	GBGridPage.setToGrid(this, gb, gbc, new Rectangle(0, y, 1, 1),
			     passWordPrompt, GridBagConstraints.WEST, GridBagConstraints.NONE);
	GBGridPage.setToGrid(this, gb, gbc, new Rectangle(1, y, 1, 1),
			     passwordPP, GridBagConstraints.WEST, GridBagConstraints.NONE);
	y++;

	GBGridPage.setToGrid(this, gb, gbc, new Rectangle(0, y, 1, 1),
			     alterPrompt, GridBagConstraints.WEST, GridBagConstraints.NONE);
	GBGridPage.setToGrid(this, gb, gbc, new Rectangle(1, y, 1, 1),
			     alterCH, GridBagConstraints.WEST, GridBagConstraints.NONE);

	y++;
	
	// The expire row is offered only for a new user or for one whose stored expiry is Never;
	// otherwise buttonClicked keeps the stored value.
	if (infoHash == null ||
	    (infoHash != null && ((String)((Hashtable)infoHash).get("expires")).equalsIgnoreCase("Never")))
	    {
		GBGridPage.setToGrid(this, gb, gbc, new Rectangle(0, y, 1, 1), 
				     expirePrompt, GridBagConstraints.WEST, GridBagConstraints.NONE);
		GBGridPage.setToGrid(this, gb, gbc, new Rectangle(1, y, 1, 1), 
				     expireCB, GridBagConstraints.WEST, GridBagConstraints.NONE);
		y++;
	    }
			  
	GBGridPage.setToGrid(this, gb, gbc, new Rectangle(0, y, 3, 1),
			     commandsPrompt, GridBagConstraints.WEST, GridBagConstraints.NONE);
	y++;
		
	GBGridPage.setToGrid(this, gb, gbc, new Rectangle(0, y, 3, 1),
			     commandsTF, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
	y++;

	GBGridPage.setToGrid(this, gb, gbc, new Rectangle(0, y, 3, 1),
			     dialbackCP, GridBagConstraints.WEST, GridBagConstraints.NONE);

	y++;

	GBGridPage.setToGrid(this, gb, gbc, new Rectangle(0, y, 3, 1),
			     southPanel, GridBagConstraints.CENTER, GridBagConstraints.NONE);

	setSize(500, 256);
	pack();
    }
	
    // Returns the row of the user table whose first column equals
    // compareTo, or -1 if there is none.
    private int userExistsInTable(String compareTo)
    {
	// Exact, case-sensitive match in which the first hit wins; with rows alice and bob, looking up
	// bob returns 1.
	for (int i = 0; i < tableRef.countRows(); i++)
	    if (tableRef.getCellString(i, 0).equals(compareTo))
		return i;

	return -1;
    }

    private boolean validInput()
    {
	Server server = script.getMainServer();
	// Reset on every attempt, so a row confirmed during an earlier, failed OK is not kept after
	// the name changes.
	overwrite = -1;

	// The name is checked only when adding, and only when the field does not hold Server.NO_VALUE.
	if (!usernameTF.getText().equals(Server.NO_VALUE) && hashRef == null)
            {
                if (!server.getTypeSpec("authentication.local.user").check(usernameTF))
                    {
                        TypeSpec.DisplayErrorDialog(script.getScriptWindow(), "user name");
                        usernameTF.requestFocus();
                        return false;
                    }

                int oldrow;

                // A duplicate name needs confirmation; answering No returns false, which keeps the
                // dialog open with nothing saved.
                if ((oldrow = userExistsInTable(usernameTF.getText())) >= 0)
                    {
                        String rv = ButtonDialog.YesNoDialog(script.getScriptWindow(), "Warning",
                                                             "The user " + usernameTF.getText() + 
                                                             " is already defined.\nDo you wish to overwrite this user's database information?",
                                                             false);

                        if (rv.equalsIgnoreCase("Yes"))
                            overwrite = oldrow;
                        else
                            return false;
                    }
            }
        
        // The password is checked only when the panel returns something other than null or
        // Server.NO_VALUE, so a user with no password passes this step.
        if (passwordPP.getText() != null && !passwordPP.getText().equals(Server.NO_VALUE) &&
             !server.getTypeSpec("authentication.local.user.password").check(passwordPP.getText()))
            {
                TypeSpec.DisplayErrorDialog(script.getScriptWindow(), "user password");
                return false;
            }

        if (!server.getTypeSpec("authentication.local.user.commands").check(commandsTF))
            {
                TypeSpec.DisplayErrorDialog(script.getScriptWindow(), "user commands");
                commandsTF.requestFocus();
                return false;
            }

        // The number is checked only when dialback is on and not bypassed, which matches the cases
        // where buttonClicked stores the number text.
        if (dialbackCP.getState() && !dialbackBypassCB.getState() &&
            !server.getTypeSpec("dialback.user.telephone").check(dialbackStrTF))
            {
                TypeSpec.DisplayErrorDialog(script.getScriptWindow(), "dialback user telephone" +
                                            "number");
                dialbackStrTF.requestFocus();
                return false;
            }

	return true;
    }

    public void buttonClicked(Object target, String name)
    {
	if (target == okBTN)
	    {
		// The dialog closes only when validation passed, so callers must test valid before
		// reading the results.
		if (validInput() == true)
		    {
			// In edit mode the username field is never placed on the dialog or filled, so this
			// takes the field's empty starting text.
			username = usernameTF.getText();
			password = passwordPP.getText();
			// An expiry row that was not shown keeps the stored value.
			expires = expireCB.getState() ? "Expired" : "Never";
			// For example, a stored value of Expired survives even if the hidden checkbox is
			// unticked.
			if (hashRef != null && !((String)((Hashtable)hashRef).get("expires")).equalsIgnoreCase("Never"))
			    expires = (String)((Hashtable)hashRef).get("expires");
			alter = alterCH.getSelectedItem();
			commands = commandsTF.getText();
			
			// Encodes dialback in the form the constructor decodes: Disabled, Bypass, or the
			// number text.
			if (dialbackCP.getState())
			    if (dialbackBypassCB.getState())
				telephone = "Bypass";
			    else
				telephone = dialbackStrTF.getText();
			else
			    telephone = "Disabled";

			valid = true;
			close();
		    }
	    }

	// Cancel closes without touching valid, so it stays false.
	if (target == cancelBTN)
	    close();
    }

    public void itemStateChanged(ItemEvent evt)
    {
	// This only warns and changes nothing. Only the expire checkbox has this listener, so
	// switching alter to Disabled after ticking expire gives no warning.
	if (evt.getSource() == expireCB && expireCB.getState() == true &&
            alterCH.getSelectedItem().equalsIgnoreCase("Disabled"))
	    ButtonDialog.Report(script.getScriptWindow(), "Warning", 
				"You have specified that this user's password is to be expired,\nbut have set the 'Alter' " +
				"flag to disabled. The user will not be\nallowed to change the password. If you wish to " +
				"allow the user to\nchange his/her  password, please enable the Alter flag.");
    }

    public void actionPerformed(ActionEvent evt)
    {
	// Bypass means no number is needed, so the field is disabled while the box is ticked; any
	// other action goes to JMDialog.
	if (evt.getSource() == dialbackBypassCB)
	    dialbackStrTF.setEnabled(!dialbackBypassCB.getState());
	else
	    super.actionPerformed(evt);
    }
}

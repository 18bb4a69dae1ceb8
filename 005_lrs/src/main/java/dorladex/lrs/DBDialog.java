/*
 * Modal dialog that collects one dialback user entry: a username field shown only when no existing
 * name is passed in, plus a telephone field that a Bypass checkbox disables. Pressing OK runs
 * validInput, which checks the fields against the server's type specs. For a new name already
 * found in column 0 of the supplied table, it asks before overwriting and records that row. Only
 * when validation passes does buttonClicked copy the results into the public fields and set valid.
 * Callers read valid, userName, telephone and overwrite after the dialog closes.
 */
package dorladex.lrs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.Debug;
import dorladex.dorladex.IconButton;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.JMDialog;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Script;
import dorladex.dorladex.Table;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.Server;

/**
 * User dialback add or edit dialog box.
 */

class DBDialog extends JMDialog implements ActionListener {

	/**
	 * Becomes true only after OK passes validation; userName and telephone are meaningful only
	 * when this is set.
	 */
	public boolean valid = false;
	public String userName;
	public String telephone;
	/**
	 * Row index in tableRef of an existing user the caller should replace, or -1 when nothing is
	 * overwritten; it is never changed in edit mode, so it stays -1 there.
	 */
	public int overwrite = -1;

	private JMCheckbox dialCB;
	private Panel dialPanel;
	private Script script;
	/**
	 * Table searched by userExistsInTable, whose first column holds user names.
	 */
	private Table tableRef = null;
	private TextField dialStringTF;
	/**
	 * Created only in add mode, so a null here means an existing user is being edited; validInput
	 * and buttonClicked branch on that.
	 */
	private TextField userNameTF;
	private IconButton okButton, cancelButton;

	// The constructor.
	public DBDialog(Script s, String userNameIn, String phoneIn, Table dbTable) {

		super(s.getScriptWindow(), "Dialback User Entry", true, s,
			s.getApplication(), false, false, 384, 256);

		script = s;
		tableRef = dbTable;
		LinkLabel prompt;
		setLayout(new BorderLayout());

		// A null userNameIn selects add mode; otherwise the heading names the user being edited.
		if (userNameIn == null)
			prompt = new LinkLabel("Add new dialback user", 5, 5, 1);
		else
			prompt = new LinkLabel(
				"Edit dialback user '" + userNameIn + "'", 5, 5, 1);
		add("North", prompt);
		Panel c = new Panel();
		Panel p;
		c.setLayout(new GridLayout(0, 1));

		// Add a username entry flow panel... if it is a new
		// user.
		if (userNameIn == null) {
			p = new Panel();
			p.setLayout(new FlowLayout(FlowLayout.LEFT));
			p.add(new Label("Username:"));
			userNameTF = new TextField(12);
			p.add(userNameTF);
			c.add(p);
		}

		// If editing a user, set the dialstring to that user's number.
		dialPanel = new Panel();
		dialPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		dialPanel.add(new Label("Dialback Telephone Number:"));
		dialStringTF = new TextField(12);
		dialPanel.add(dialStringTF);

		// Add a bypass check box.
		dialCB = new JMCheckbox("Bypass");
		dialCB.addActionListener(this);
		dialPanel.add(dialCB);
		// The stored value "BYPASS", in any case, means no dialback number: the field shows
		// Server.NO_VALUE and is disabled, and the box is ticked; a null phoneIn leaves the field
		// empty and unticked.
		if (phoneIn != null) {
			if (phoneIn.equalsIgnoreCase("BYPASS")) {
				dialStringTF.setText(Server.NO_VALUE);
				dialStringTF.setEnabled(false);
				dialCB.setState(true);
			} else {
				dialStringTF.setText(phoneIn);
				dialCB.setState(false);
			}
		} else
			dialCB.setState(false);
		c.add(dialPanel);
		add("Center", c);

		try {
			okButton = createOkButton();
			cancelButton = createCancelButton();
		} catch (Exception E) {
			Debug.report("Could not load needed image.");
		}
		Panel southPanel = new Panel();
		southPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 10));
		southPanel.add(okButton);
		southPanel.add(cancelButton);
		add("South", southPanel);
		// Sizes the dialog to its contents once all three border regions are filled.
		pack();
	}

	// Check for valid input in the dialog box.
	private boolean validInput() {

		Server server = script.getMainServer();

		// Add database user.
		if (userNameTF != null) {
			if (!server.getTypeSpec("dialback.user").check(userNameTF)) {
				TypeSpec.DisplayErrorDialog(
					script.getScriptWindow(), "dialback user name");
				userNameTF.requestFocus();
				userNameTF.selectAll();
				return false;
			}

			// Check for existing user in the table.
			int oldrow;
			// Reset on every check so a confirmed overwrite from an earlier OK press does not
			// carry over.
			overwrite = -1;
			// For example, if "alice" sits in row 3 and the answer is Yes, overwrite becomes 3;
			// any other answer returns false and keeps the dialog open.
			if ((oldrow = userExistsInTable(userNameTF.getText())) >= 0) {
				String rv =
					ButtonDialog.YesNoDialog(
						script.getScriptWindow(),
						"Warning",
						"The user "
							+ userNameTF.getText()
							+ " is already defined.\nDo you wish to "
							+ "overwrite this user's database "
							+ "information?",
						false);
				if (!rv.equalsIgnoreCase("Yes"))
					return false;
				else
					overwrite = oldrow;
			}
		}

		// Validate dialback string.
		if (!dialCB.getState()) {
			// The number is checked only when Bypass is unticked, because a bypassed entry stores
			// "BYPASS" instead of the field text.
			if (!server.getTypeSpec("dialback.user.telephone").check(dialStringTF)) {
				TypeSpec.DisplayErrorDialog(
					script.getScriptWindow(), "dialback phone number");
				dialStringTF.requestFocus();
				dialStringTF.selectAll();
				return false;
			}
		}

		return true;
	}

	// See if the user exists in a table.
	private int userExistsInTable(String compareTo) {
		// Linear, case-sensitive scan of column 0 that returns the first matching row, or -1 when
		// no row matches or the table is empty.
		for (int i = 0; i < tableRef.countRows(); i++) {
			if (tableRef.getCellString(i, 0).equals(compareTo))
				return i;
		}
		return -1;
	}

	// User made a selection. if 'OK', close up the dialog and set valid = true;
	public void buttonClicked(Object target, String name) {

		if (target == okButton) {
			// Invalid input returns before close(), so the user can correct the fields; any other
			// button skips this block and closes with valid still false.
			if (!validInput())
				return;
			// User Name
			if (userNameTF != null) {
				// In edit mode userName is set to null, because no name field exists.
				userName = userNameTF.getText();
			} else
				userName = null;

			// Telephone
			if (!dialCB.getState() == true)
				telephone = dialStringTF.getText();
			else
				telephone = "BYPASS";
			// At this point telephone holds either the typed number or the literal "BYPASS", the
			// same marker the constructor recognizes.
			valid = true;
		}
		close();
	}

	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == dialCB) {
			// Ticking Bypass disables the number field and unticking enables it again; all other
			// events go to JMDialog's handler.
			dialStringTF.setEnabled(!dialCB.getState());
		} else
			super.actionPerformed(evt);
	}
}

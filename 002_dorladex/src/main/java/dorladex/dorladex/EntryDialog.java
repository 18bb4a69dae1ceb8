package dorladex.dorladex;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.TextField;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.event.HyperlinkEvent;

/** Modal dialog that asks the user for one or more text entries
*/
public class EntryDialog extends JMDialog
		implements ActionListener
{
// ELEMENTS

	private Bitmap		logo;					// company logo
	private LinkLabel		theLabel;			// any prompt
	private LinkLabel[]		prompt;				// the prompts
	private TextField[]	entryTF;				// the text fields
	private TypeSpec[]	typeSpecs;				// type specs for prompt fields
	private String[]	errorNames;				// error names for prompt fields

	private IconButton	okBTN;
	private IconButton	cancelBTN;

	public Vector responseVector = new Vector();

    public EntryDialog( Script script, Frame parwin,
    	                String title, String initialText,
    	                String[] prompts,
    	                TypeSpec[] typeSpecs, String[] errorNames)
    {
    	// The dialog is built modal, so showing it blocks the caller until close() runs.
    	super(parwin, title, true, script, null, false, false, 384, 256);

		GridBagLayout		gb = new GridBagLayout();
		GridBagConstraints	gbc = new GridBagConstraints();
		setLayout(gb);

		// The top label is optional, so null or empty text adds no row and the prompts start at
		// row 0.
		if (initialText != null && initialText.length() > 0) {
			theLabel = new LinkLabel(initialText, 5, 5, 0);
		}
		else {
			theLabel = null;
		}
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 4;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.ipady = 2;
		gbc.insets.top = 10;
		gbc.insets.left = 10;
		gbc.insets.right = 10;
		gbc.insets.bottom = 0;
		if (theLabel != null) {
			gb.setConstraints(theLabel, gbc);
			add(theLabel);
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy++;
		}

		// prompts must be non-null. A non-null typeSpecs or errorNames must be at least as long as
		// prompts, and any non-null typeSpecs entry needs a matching errorNames entry.
		prompt = new LinkLabel[prompts.length];
		entryTF = new TextField[prompts.length];

		this.typeSpecs = typeSpecs;
		this.errorNames = errorNames;

		for (int i = 0; i < prompts.length; i++) {
			prompt[i] = new LinkLabel(prompts[i], 0, 0, 0);
			entryTF[i] = new TextField(32);
			entryTF[i].addActionListener(this);

			// password-type fields echo a mask character
			if (typeSpecs != null && typeSpecs[i] != null &&
				( (typeSpecs[i].getType() &
           			(0x400L
	 			   ) ) != 0L)) {
				// isPassword reflects the first field only; later masked fields do not change it.
				if (i == 0)
					isPassword = true;
				entryTF[i].setEchoChar(echoCharacter);
			}
			else {
				if (i == 0)
					isPassword = false;
			}
			gb.setConstraints(prompt[i], gbc);
			add(prompt[i]);
			gbc.gridy++;

			// Each field sits 5 pixels under its prompt and the next prompt 10 below. Only the
			// last field gets a 10-pixel bottom margin.
			gbc.insets.top = 5;
			if (i == prompts.length-1)
				gbc.insets.bottom = 10;
			gb.setConstraints(entryTF[i], gbc);
			add(entryTF[i]);
			gbc.gridy++;
			gbc.insets.top = 10;
		}

		//
		// Setup a button panel for the south area
		// of the dialog box.
		//
		try {
			okBTN = createOkButton();
			cancelBTN = createCancelButton();
			logo = new Bitmap(Script.pictureManager.getImage(
				"CompanyLogo"));

		} catch (Exception e) {
			Debug.printStackTrace(e);
		}
		Component[] left = { logo };
		Component[] right = { cancelBTN, okBTN };

		ButtonPanel south =
			new ButtonPanel(true,left,right);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = GridBagConstraints.REMAINDER;
		gbc.insets = new Insets(4,4,4,4);
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridy++;
		gb.setConstraints(south,gbc);

		add(south);

    }

    public void addNotify() {
    	super.addNotify();
       	pack();
    }


 	/** Set the label at the top of the dialog box <I>only</I>.
		This method should <I>not</I> be called for prompts.
		@param newtext text to appear in this dialong box's label
		@see setPrompt
	*/
    public void setDialogLabel(String newtext) {
    	if (theLabel != null)
    		theLabel.setLabel(newtext);
    }

    /** Set the text of a text-entry field called a <I>prompt</I>.
		@param newtext text to appear in this prompt
		@param num the zero-indexed prompt number to receive <I>newtext</I>
		@see setDialogLabel
	*/
	public void setPrompt(String newtext, int num) {
		// Only indexes 0 to prompts.length-1 are accepted; anything else throws.
		if (num >= 0 && num < entryTF.length) {
			entryTF[num].setText(newtext);
		}
		else
			throw new IllegalArgumentException(
				"bad text-entry field number: " + num);
	}


	public void linkClicked(Object target, String tag)
    {
        script.showHelp(tag);
    }

	public void hyperlinkUpdate(HyperlinkEvent e)
    {
    	script.showHelp(e.getDescription());
    }



	/**
	 * Only OK validates. Any other button closes with responseVector empty, which is how a cancel
	 * reaches the caller.
	 */
	public void buttonClicked(Object target, String name) {
		if (target == okBTN) {
			// Insure proper info was entered
			// for each prompt
			//

			for (int i = 0; i < entryTF.length; i++) {
				// Answers are appended in field order. The first field that fails its check clears
				// the partial list and keeps the dialog open, so a successful OK yields exactly
				// one string per prompt.
				if (typeSpecs != null && typeSpecs[i] != null
					&& !typeSpecs[i].check(entryTF[i])) {
					TypeSpec.DisplayErrorDialog(parent,errorNames[i]);
					entryTF[i].requestFocus();
					entryTF[i].selectAll();
					// discard partial answers so a retry starts clean
					responseVector.removeAllElements();
					return;
				}
				else
                	responseVector.addElement(entryTF[i].getText());
			}
		}
		close();
	}

	/**
	 * This blocks until the dialog closes. An empty result means cancel, or no prompts at all. An
	 * initialValues array longer than prompts makes setPrompt throw.
	 */
	public static Vector getPasswords(Script script, Frame parwin,
                                           String title, String text,
                                           String[] prompts,
                                           String[] initialValues,
                                           TypeSpec[] typeSpecs,
    	                              String[] errorNames)
	{
    	EntryDialog dlg = null;
		dlg = new EntryDialog(script, parwin, title, text, prompts,
                                typeSpecs, errorNames);

  		if (initialValues != null) {
  			for (int i = 0; i < initialValues.length; i++) {
				if (initialValues[i] != null)
  					dlg.setPrompt(initialValues[i],i);
			}
		}
		dlg.setVisible(true);

   		// The caller gets its own vector rather than the dialog's field.
   		Vector resp = (Vector) dlg.responseVector.clone();
		dlg = null;
		return(resp);
	}

	/**
	 * This is a manual test that uses the arguments as prompts. With no type specs every entry is
	 * accepted.
	 */
	public static void main(String[] args) {
		Debug.init(null, false);
		Script.pictureManager = new PictureManager("file:/n/devhost/javacon/src/classes/vendor/dorladex/");

		String[] prompts = args;
		String[] initialValues = new String[args.length];
		for (int i = 0; i < args.length; i++)
			initialValues[i] = "initial " + (i + 1);

		TypeSpec[] typeSpecs = null;
		String[] errorNames = null;

		getPasswords(null,
                           new Frame("foo"), "Test",
					"Please enter the community names below\nin the provided text-entry fields:", prompts, initialValues,
					typeSpecs, errorNames);
		System.exit(0);

	}

    private boolean noFocus = true;
    private boolean isPassword;
    private static String okPrompt = "Ok";
    private static String cancelPrompt = "Cancel";
    private static char echoCharacter = '*';
}

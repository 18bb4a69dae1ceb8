package dorladex.dorladex;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * The PasswordDialog class is used to create simple password dialogs for
 * getting passwords from the user. Presents simple text dialog with two text
 * boxes. The user must enter two matching entries before returning a result.
 * The result can then be read from the public password field in this class.
 * If the password is null then the dialog was cancelled (probably "Cancel"
 * clicked).
 */
class PasswordDialog extends JMDialog implements ActionListener,
    HyperlinkListener {
    // Password result
    public String password = null;

    // Did the dialog process correctly?
    public boolean valid;

    // Instance variables
    private Bitmap logo;

    private IconButton okBTN;

    private IconButton cancelBTN;

    private TextField primaryTF;

    private TextField verifyTF;

    private JMCheckbox noneCB;

    private String none;

    private Frame frame;

    private Script script;

    private TypeSpec typeSpec;

    /**
     * Create an instance of a password entry dialog.
     */
    public PasswordDialog(Script script, Frame frame, LauncherInterface app,
        String prompt, int size, TypeSpec spec, String none, String title,
        String enterLabel, String confirmLabel) {
        // setVisible is the last constructor step, so every component is placed before the dialog
        // shows.
        super(frame, title, true, null, app, false, false, 384, 256);
        this.script = script;
        this.frame = frame;
        this.none = none;
        primaryTF = new TextField(size);
        verifyTF = new TextField(size);
        primaryTF.setEchoChar('*');
        verifyTF.setEchoChar('*');
        primaryTF.addActionListener(this);
        verifyTF.addActionListener(this);

        this.typeSpec = spec;

        if (none != null) {
            noneCB = new JMCheckbox(none);
            noneCB.addActionListener(this);
        } else {
            noneCB = null;
        }

        // Buttons are built after the logo in the same try, so a missing logo image also leaves
        // okBTN and cancelBTN null.
        try {
            logo = new Bitmap(Script.pictureManager.getImage("CompanyLogo"));
            okBTN = createOkButton();
            cancelBTN = createCancelButton();
        } catch (Exception exc) {
            Debug.report("Could not load needed image.");
        }

        // Create some components
        LinkLabel mainPrompt = new LinkLabel(prompt, Label.LEFT, 2, 5);
        LinkLabel primaryPrompt = new LinkLabel(enterLabel, Label.LEFT, 2, 2);
        LinkLabel verifyPrompt = new LinkLabel(confirmLabel, Label.LEFT, 2, 2);

        Component[] left = {logo};
        Component[] right = {okBTN, cancelBTN};
        ButtonPanel southPanel = new ButtonPanel(false, left, right);

        // Setup the layout and layout the components
        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        setLayout(gb);

        gbc.insets.left = 10;
        gbc.insets.right = 10;
        // Row counter. Without the checkbox the rows are prompt 0, entry 1, confirm 2, buttons 3.
        // With it, the checkbox takes row 1 and the rest shift down one.
        int i = 1;
        GBGridPage.setToGrid(this, gb, gbc, new Rectangle(0, 0, 2, 1),
            mainPrompt, GridBagConstraints.WEST, GridBagConstraints.NONE);
        if (noneCB != null) {
            GBGridPage.setToGrid(this, gb, gbc, new Rectangle(0, 1, 1, 1),
                noneCB, GridBagConstraints.WEST, GridBagConstraints.NONE);
            i++;
        }
        GBGridPage.setToGrid(this, gb, gbc, new Rectangle(0, i, 1, 1),
            primaryPrompt, GridBagConstraints.WEST, GridBagConstraints.NONE);
        GBGridPage.setToGrid(this, gb, gbc, new Rectangle(1, i++, 1, 1),
            primaryTF, GridBagConstraints.WEST, GridBagConstraints.NONE);
        GBGridPage.setToGrid(this, gb, gbc, new Rectangle(0, i, 1, 1),
            verifyPrompt, GridBagConstraints.WEST, GridBagConstraints.NONE);
        GBGridPage.setToGrid(this, gb, gbc, new Rectangle(1, i++, 1, 1),
            verifyTF, GridBagConstraints.WEST, GridBagConstraints.NONE);
        GBGridPage.setToGrid(this, gb, gbc, new Rectangle(0, i, 2, 1),
            southPanel, GridBagConstraints.WEST, GridBagConstraints.NONE);
        setVisible(true);
    }

    /**
     * pack runs after the native peer exists, so sizes come from realised components.
     */
    public void addNotify() {
        super.addNotify();
        // Layout our components
        pack();
    }

    // Private method for checking input text fields
    private boolean validInput() {
        // A checked "none" box skips both the type check and the match check.
        if (none != null && noneCB.getState() == true)
            return true;
        else if (typeSpec != null && typeSpec.check(primaryTF) == false) {
            // On any rejection both fields are cleared and focus goes back to the first one, so
            // the user re-enters both.
            TypeSpec.DisplayErrorDialog(frame, "password");
            primaryTF.setText("");
            verifyTF.setText("");
            primaryTF.requestFocus();
            return false;
        } else if (primaryTF.getText().equals(verifyTF.getText()) == false) {
            ButtonDialog
                .Report(
                    frame,
                    "Password Entry Error",
                    "Verification of the entered password failed. The\ntwo entry fields contain different values. Please\nre-enter the password in both entry fields.");
            primaryTF.setText("");
            verifyTF.setText("");
            primaryTF.requestFocus();
            return false;
        } else
            return true;
    }

    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == primaryTF) {
            // Move over to the next text box
            verifyTF.requestFocus();
        } else if (evt.getSource() == verifyTF) {
            // Emulate the okBTN
            buttonClicked(okBTN, null);
        } else if (none != null && evt.getSource() == noneCB) {
            // Checking the "none" box disables both entry fields, and unchecking enables them
            // again.
            boolean state = !noneCB.getState();
            primaryTF.setEnabled(state);
            verifyTF.setEnabled(state);
        }
        // Runs for every event, including those handled above.
        super.actionPerformed(evt);
    }

    public void buttonClicked(Object target, String op) {
        if (target == okBTN) {
            // Invalid input keeps the dialog open; the user can retry or cancel.
            if (validInput() == false) {
                return;
            }
            valid = true;
            // "None" yields an empty password. This is distinct from null, which means the dialog
            // closed any other way with valid false.
            if (none != null && noneCB.getState()) {
                password = "";
            } else
                password = primaryTF.getText();
        } else
            valid = false;

        // Close the dialog
        close();
    }

    public void hyperlinkUpdate(HyperlinkEvent e) {
        // Handle an activation event by showing the help window
        // for that particular location.
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            if (script != null)
                script.showHelp(e.getDescription());
            else if (app != null) {
                // Without a script, a new HelpDatabase is built for each activation.
                HelpDatabase temp = new HelpDatabase();
                temp.init(null, app, "");
                temp.setVisible(e.getDescription());
                temp = null;
            }
        }
    }

    public void linkClicked(Object target, String link) {
        // Show help database for the given link
        if (script != null)
            script.showHelp(link);
        else if (app != null) {
            HelpDatabase temp = new HelpDatabase();
            temp.init(null, app, "");
            temp.setVisible(link);
            temp = null;
        }
    }
}

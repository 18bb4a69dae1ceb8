package dorladex.lrs;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.Window;
import java.util.StringTokenizer;

import dorladex.dorladex.Debug;
import dorladex.dorladex.GBGridPage;
import dorladex.dorladex.IconButton;
import dorladex.dorladex.JMDialog;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Script;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.Server;

/**
 * Enter a generic filter component.
 */
@SuppressWarnings("serial")
public class FilterGenericDialog extends JMDialog {
    public FilterGenericDialog(Script script) {
        super(script.getScriptWindow(), "Enter Generic Rule Component", true,
                script, script.getApplication(), false, false, 384, 256);
        init(script, null);
    }

    public FilterGenericDialog(Script script, String initial) {
        super(script.getScriptWindow(), "Enter Generic Rule Component", true,
                script, script.getApplication(), false, false, 384, 256);
        init(script, initial);
    }

    /**
     * Shared by both constructors; a null initial leaves all fields empty.
     */
    private void init(Script script, String initial) {
        this.script = script;
        LinkLabel prompt = new LinkLabel(
                ("A generic filter component uses an offset and a mask on " +
                 "the raw data of a packet.\n" +
                 "Below, enter the offset and mask values, as well as " +
                 "the operator and result to\ncompare against."),
                5, 5, 0);
        LinkLabel offsetLabel = new LinkLabel("<FilterGenericOffset|Filter Offset>:",
                2, 2, 0);
        LinkLabel maskLabel = new LinkLabel("<FilterGenericMask|Filter Mask>:",
                2, 2, 0);
        LinkLabel operLabel = new LinkLabel("Operator:", 2, 2, 0);
        LinkLabel valLabel = new LinkLabel("Value:", 2, 2, 0);
        offsetTF = new TextField(12);
        maskTF = new TextField(12);
        oper = new FilterChoice("OPER");
        valTF = new TextField(12);
        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        setLayout(gb);
        gbc.insets = new Insets(2, 4, 2, 4);
        // The grid is four columns wide: the prompt fills rows 0-1, each label takes columns 0-1
        // and its field columns 2-3 on rows 2-5, and the button panel spans row 6.
        GBGridPage.setToGrid(this, gb, gbc, new Rectangle(0, 0, 4, 2), prompt,
                GridBagConstraints.CENTER, 0);
        GBGridPage.setToGrid(this, gb, gbc, new Rectangle(0, 2, 2, 1),
                offsetLabel, GridBagConstraints.WEST, 0);
        GBGridPage.setToGrid(this, gb, gbc, new Rectangle(2, 2, 2, 1),
                offsetTF, GridBagConstraints.WEST, 0);
        GBGridPage.setToGrid(this, gb, gbc, new Rectangle(0, 3, 2, 1), maskLabel,
                GridBagConstraints.WEST, 0);
        GBGridPage.setToGrid(this, gb, gbc, new Rectangle(2, 3, 2, 1), maskTF,
        		GridBagConstraints.WEST, 0);
        GBGridPage.setToGrid(this, gb, gbc, new Rectangle(0, 4, 2, 1), operLabel,
        		GridBagConstraints.WEST, 0);
        GBGridPage.setToGrid(this, gb, gbc, new Rectangle(2, 4, 2, 1), oper,
        		GridBagConstraints.WEST, 0);
        GBGridPage.setToGrid(this, gb, gbc, new Rectangle(0, 5, 2, 1), valLabel,
        		GridBagConstraints.WEST, 0);
        GBGridPage.setToGrid(this, gb, gbc, new Rectangle(2, 5, 2, 1), valTF,
        		GridBagConstraints.WEST, 0);
        try {
            okButton = this.createOkButton();
            cancelButton = this.createCancelButton();
        } catch (Exception e) {
            Debug.printStackTrace(e);
        }
        buttonPanel = new Panel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 10));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        GBGridPage.setToGrid(this, gb, gbc, new Rectangle(0, 6, 4, 1),
        		buttonPanel, GridBagConstraints.CENTER, 0);
        // The initial string must have exactly the layout buildString produces, six
        // space-separated tokens; for example "Offset 12 Mask 0xff = 6" gives offset 12, mask
        // 0xff, operator "=" and value 6. With fewer tokens, StringTokenizer.nextToken throws
        // NoSuchElementException.
        if (initial != null ) {
            StringTokenizer tok = new StringTokenizer(initial, " ");
            tok.nextToken(); // get rid of the word Offset
            offsetTF.setText(tok.nextToken());
            tok.nextToken(); // get rid of the word Mask
            maskTF.setText(tok.nextToken());
            oper.select(tok.nextToken());
            valTF.setText(tok.nextToken());

        }
        pack();
        setVisible(true);
    }

    /**
     * OK with bad input returns early, so the dialog stays open with the faulty field focused. Any
     * other button closes the dialog without setting valid or rebuilding the string.
     */
    public void buttonClicked(Object target, String name) {
        if (target == okButton) {
            if (!validInput()) {
            	return;
            }
            valid = true;
            buildString();
        }
        close();
    }

    public void linkClicked(Object target, String tag)
    {
        script.showHelp(tag);
    }

    /**
     * Null until OK has been pressed with valid input.
     */
    public String getString() {
        return currentGenString;
    }

    /**
     * Uses the same token order that init parses, so a result can be passed back in as the initial
     * string.
     */
    public String buildString() {
        currentGenString =
            "Offset " + offsetTF.getText() +
            " Mask " + maskTF.getText() + " " +
            oper.getSelectedItem() + " " + valTF.getText();
        return currentGenString;
    }

    /**
     * Checks the offset, then the mask, then the value, and stops at the first failure after
     * showing an error and focusing that field. The operator is not checked because it is chosen
     * from a FilterChoice list.
     */
    private boolean validInput() {
        Server server = script.getMainServer();

        if (!server.getTypeSpec("filter.rule.generic.offset").check(offsetTF)) {
            TypeSpec.DisplayErrorDialog(script.getScriptWindow(), "generic rule offset");
            offsetTF.requestFocus();
            return false;
        }
        if (!server.getTypeSpec("filter.rule.generic.mask").check(maskTF)) {
            TypeSpec.DisplayErrorDialog(script.getScriptWindow(), "generic rule mask");
            maskTF.requestFocus();
            return false;
        }
        if (!server.getTypeSpec("filter.rule.generic.value").check(valTF)) {
            TypeSpec.DisplayErrorDialog(script.getScriptWindow(), "generic rule value");
            valTF.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Set only by an accepted OK press; callers read it after the dialog closes to tell OK from
     * cancel.
     */
    public boolean valid = false;
    IconButton okButton;
    IconButton cancelButton;
    Panel buttonPanel;
    Script script;

    TextField offsetTF;

    TextField maskTF;

    TextField valTF;
    FilterChoice oper;
    String currentGenString = null;
}

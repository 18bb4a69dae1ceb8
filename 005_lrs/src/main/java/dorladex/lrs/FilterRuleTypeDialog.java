/*
 * Shows a modal dialog that asks for the protocol and the action of a new filter rule. The
 * constructor builds a grid with the prompt, the two choices and the OK and Cancel buttons.
 * buttonClicked keeps the chosen pair only when OK was pressed, then closes. The caller reads the
 * pair with getTypeVector after the dialog has closed.
 */
package dorladex.lrs;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;
import java.util.Vector;

import dorladex.dorladex.Debug;
import dorladex.dorladex.GBGridPage;
import dorladex.dorladex.IconButton;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.JMDialog;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Script;

/**
 * Asks for the kind of a new filter rule: its protocol and whether it allows or denies.
 */
class FilterRuleTypeDialog extends JMDialog
{
	/**
	 * The choices list these entries in this order, and getTypeVector returns the selected text
	 * exactly as written here.
	 */
	static final String PROTOCOLS[] = { "IP", "IPX", "Generic", "Any", "IP Only", "IPX Only" };
	static final String ACTIONS[] = { "Allow", "Deny" };

	private JMChoice protoCH = new JMChoice(PROTOCOLS);
	private JMChoice actionCH = new JMChoice(ACTIONS);
	private IconButton okButton, cancelButton;
	/**
	 * Stays null until OK is pressed, so a null after closing means the dialog was cancelled.
	 */
	private Vector typeVector = null;

	public FilterRuleTypeDialog(Script script)
	{
		// The true flag makes the dialog modal, and the dialog opens at 384 by 200 before pack
		// resizes it.
		super(script.getScriptWindow(), "New Filter Rule", true, script,
			script.getApplication(), false, false, 384, 200);

		LinkLabel prompt = new LinkLabel(
			"Choose the protocol of the new <FilterRule|rule> and whether packets\n" +
			"that match it are allowed or denied. 'Any', 'IP Only' and 'IPX Only'\n" +
			"match all packets (of that protocol) and need no further detail.", 5, 5, 0);
		LinkLabel protoLabel = new LinkLabel("Protocol:", 2, 2, 0);
		LinkLabel actionLabel = new LinkLabel("Matching packets are:", 2, 2, 0);

		Panel buttonPanel = new Panel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 10));
		try
		{
			okButton = createOkButton();
			cancelButton = createCancelButton();
			buttonPanel.add(okButton);
			buttonPanel.add(cancelButton);
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}

		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(2, 4, 2, 4);
		setLayout(gb);
		// Row 0 holds the prompt across both columns. Rows 1 and 2 put each label to the east of
		// column 0 and its choice to the west of column 1. Row 3 centres the buttons.
		GBGridPage.setToGrid(this, gb, gbc, new Rectangle(0, 0, 2, 1), prompt,
			GridBagConstraints.CENTER, 0);
		GBGridPage.setToGrid(this, gb, gbc, new Rectangle(0, 1, 1, 1), protoLabel,
			GridBagConstraints.EAST, 0);
		GBGridPage.setToGrid(this, gb, gbc, new Rectangle(1, 1, 1, 1), protoCH,
			GridBagConstraints.WEST, 0);
		GBGridPage.setToGrid(this, gb, gbc, new Rectangle(0, 2, 1, 1), actionLabel,
			GridBagConstraints.EAST, 0);
		GBGridPage.setToGrid(this, gb, gbc, new Rectangle(1, 2, 1, 1), actionCH,
			GridBagConstraints.WEST, 0);
		GBGridPage.setToGrid(this, gb, gbc, new Rectangle(0, 3, 2, 1), buttonPanel,
			GridBagConstraints.CENTER, 0);
		pack();
	}

	/**
	 * [protocol, "Allow" or "Deny"], or null when the dialog was cancelled.
	 */
	public Vector getTypeVector()
	{
		return typeVector;
	}

	public void buttonClicked(Object target, String name)
	{
		// Any target other than okButton, including Cancel, closes the dialog without touching
		// typeVector. For example, picking "IPX" and "Deny" and pressing OK gives the vector
		// ["IPX", "Deny"].
		if (target == okButton)
		{
			typeVector = new Vector(2);
			typeVector.addElement(protoCH.getSelectedItem());
			typeVector.addElement(actionCH.getSelectedItem());
		}
		close();
	}

	public void linkClicked(Object target, String tag)
	{
		// The tag is the part before the bar in a <tag|text> link, such as FilterRule in the
		// prompt.
		script.showHelp(tag);
	}
}

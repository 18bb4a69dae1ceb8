/*
 * Builds one label and Choice row per distinct debug category. categories and choices are parallel
 * vectors, index i of one matching index i of the other, and the OK handler relies on that.
 */
package dorladex.dorladex;

import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.util.Vector;

/**
 * Modal dialog (F5) with one row per debug category and a choice of its level: "Off" or 0..9.
 * OK sets the chosen levels with Debug.setDebugLevel; Cancel leaves them as they were. The
 * caller saves the preferences once the dialog is closed.
 */
class SetDebugLevelsDialog extends JMDialog
{
	private static final String OFF = "Off";
	Vector categories = new Vector();
	Vector choices = new Vector();
	IconButton okBTN;
	private IconButton cancelBTN;

	SetDebugLevelsDialog(Frame frame)
	{
		super(frame, "Debug Levels", true, null, null, true, false, 320, 420);
		setLayout(new BorderLayout());

		Vector list = Debug.getCategoryList();
		for (int i = 0; i < list.size(); i++)
		{
			// Duplicate names are dropped so each category gets exactly one row and the two
			// vectors stay aligned.
			if (!categories.contains(list.elementAt(i)))
				categories.addElement(list.elementAt(i));
		}
		Panel rows = new Panel(new GridLayout(0, 2, 4, 2));
		for (int i = 0; i < categories.size(); i++)
		{
			String category = (String) categories.elementAt(i);
			Choice choice = new Choice();
			choice.add(OFF);
			for (int level = Debug.MIN_DEBUG_LEVEL; level <= Debug.MAX_DEBUG_LEVEL; level++)
				choice.add("" + level);
			int cur = Debug.getDebugLevel(category);
			// A negative level shows as Off; level 3 selects the item "3".
			choice.select(cur < 0 ? OFF : "" + cur);
			choices.addElement(choice);
			rows.add(new Label(category));
			rows.add(choice);
		}
		ScrollPane scroll = new ScrollPane();
		scroll.add(rows);
		add("North", new Label("Level of the messages shown, per category:"));
		add("Center", scroll);

		okBTN = createOkButton();
		cancelBTN = createCancelButton();
		Component[] right = { okBTN, cancelBTN };
		add("South", new ButtonPanel(false, new Component[0], right));
	}

	public void buttonClicked(Object target, String command)
	{
		if (target == okBTN)
		{
			for (int i = 0; i < categories.size(); i++)
			{
				String sel = ((Choice) choices.elementAt(i)).getSelectedItem();
				// Off maps back to -1, and any other item is one of the numbers added above, so
				// parseInt only sees MIN_DEBUG_LEVEL..MAX_DEBUG_LEVEL: "7" sets level 7.
				Debug.setDebugLevel((String) categories.elementAt(i),
									sel.equals(OFF) ? -1 : Integer.parseInt(sel));
			}
			close();
		}
		else if (target == cancelBTN)
		{
			close();
		}
	}
}

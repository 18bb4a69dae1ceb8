/*
 * Adds to JIconButton an HTML text for EXTENDED buttons, label suppression for BUTTON_NOLABEL
 * buttons, and a pop-up menu. When popupWin exists, a click opens the menu under the button;
 * choosing an item comes back through actionPerformed and is fired to the button's listeners with
 * the item's command. addNotify records the enclosing Frame.
 */
package dorladex.dorladex;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;

/**
 * The image button of the pages and dialogs: a JIconButton (same constructors, type flags,
 * getPrompt and setBalloonString) plus the pop-up menu of POPUPWIN buttons, whose items are
 * relayed to the listeners as action events of this button, and the enclosing frame.
 */
public class IconButton extends JIconButton implements ActionListener
{
	/** The frame this button is shown in, known once it has been added to one. */
	protected Frame frame;

	/**
	 * The type flags, kept for the BUTTON_NOLABEL test in setLabel.
	 */
	private long type;

	public IconButton(long type, String imageName, String prompt) throws NoSuchImageException
	{
		super(type, imageName, prompt);
		setupText(type, null, prompt);
	}

	public IconButton(String objName, long type, String imageName, String prompt)
		throws NoSuchImageException
	{
		super(objName, type, imageName, prompt);
		setupText(type, objName, prompt);
	}

	public IconButton(String objName, long type, String subdir, String imageName, String prompt)
		throws NoSuchImageException
	{
		super(objName, type, subdir, imageName, prompt);
		setupText(type, objName, prompt);
	}

	/**
	 * An EXTENDED button shows its title in red above its (multi-line) prompt.
	 */
	private void setupText(long type, String title, String prompt)
	{
		this.type = type;
		if ((type & EXTENDED) != 0)
			setText("<html><font color=red>" + html(title) + "</font><br>" + html(prompt) + "</html>");
	}

	private static String html(String s)
	{
		if (s == null)
			return "";
		// The ampersand is replaced first so the entities added for < and > are not escaped again:
		// a<b becomes a&lt;b. Line breaks become <br>, so a multi-line prompt keeps its lines.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
	}

	/**
	 * Adds an item to the pop-up menu of a POPUPWIN button, indented by its level. Choosing it
	 * fires an action event of this button whose command is the given command (the label when
	 * null).
	 */
	public void addPopupItem(int level, String label, String command)
	{
		StringBuffer indent = new StringBuffer();
		// Three spaces per level: level 2 puts six spaces before the label.
		for (int i = 0; i < level; i++)
			indent.append("   ");
		MenuItem item = new MenuItem(indent + label);
		item.setActionCommand(command == null ? label : command);
		item.addActionListener(this);
		popupWin.add(item);
		// The command also goes into commandVector, in the same order as the menu items.
		commandVector.addElement(item.getActionCommand());
	}

	/**
	 * A click on a POPUPWIN button shows its menu instead of firing an action event.
	 */
	protected void fireActionPerformed(ActionEvent evt)
	{
		if (popupWin != null)
			popupWin.show(this, 0, getHeight());
		else
			super.fireActionPerformed(evt);
	}

	/**
	 * Relays the choice of a pop-up menu item to this button's listeners.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		// Calls the superclass's fireActionPerformed directly: going through this class's override
		// would open the menu again instead of notifying the listeners.
		if (evt.getSource() instanceof MenuItem)
			super.fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
				evt.getActionCommand()));
	}

	/**
	 * A BUTTON_NOLABEL button shows no text (its image carries the word); others show the label.
	 */
	public void setLabel(String label)
	{
		if ((type & BUTTON_NOLABEL) == 0)
			super.setLabel(label);
	}

	/**
	 * Replaces the image shown (window buttons change it per page).
	 */
	public void setImage(Image image)
	{
		setIcon(new ImageIcon(image));
	}

	public void addNotify()
	{
		super.addNotify();
		Component parent = getParent();
		// Walks up the containers to the first Frame; frame stays null if there is none.
		while ((parent != null) && !(parent instanceof Frame))
			parent = parent.getParent();
		frame = (Frame) parent;
	}
}

/*
 * Shows a site's chat script as a list. The user can add, edit and delete lines, and each line's
 * ChatConfig is kept in a Vector at the same index as its list row. setDefaults reads the numbered
 * lines from the shared site hash. buttonClicked changes both collections through ChatDialog and
 * addLine, and sets a changed flag. generateConfiguration writes the lines back, renumbered from
 * 1, only when that flag is set.
 */
package dorladex.lrs;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Font;
import java.awt.List;
import java.awt.Panel;
import java.util.Vector;

import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.server.JMSHashtable;

/**
 * A site's chat script: its lines ("chat script.line.<n>" with command, timeout and string),
 * added, edited and deleted with the chat line dialog.
 */
public final class MaintSTEChatTab extends MaintSTEAdvBaseTab
{
	/**
	 * Row i of this list displays element i of lines; every change updates both.
	 */
	private List lineList = new List(8);
	private Button addBTN = new Button("Add...");
	private Button editBTN = new Button("Edit...");
	private Button deleteBTN = new Button("Delete");
	/** the lines as ChatConfig, in order */
	private Vector lines = new Vector();
	private JMSHashtable siteInfo;
	/**
	 * Set by any add, edit or delete; while it is false, generateConfiguration leaves the site
	 * hash and the tree alone.
	 */
	private boolean changed = false;

	public void layoutPage()
	{
		setLayout(new BorderLayout());
		LinkLabel primaryPrompt = new LinkLabel("Site " + getSiteName() + " Chat Script\n" +
			"The <ChatScript|chat script> runs, line by line, when the site connects.", 5, 5, 0);
		primaryPrompt.setFont(new Font("Helvetica", Font.BOLD, 14));
		Panel buttons = new Panel();
		buttons.add(addBTN);
		buttons.add(editBTN);
		buttons.add(deleteBTN);
		add("North", primaryPrompt);
		add("Center", lineList);
		add("South", buttons);
	}

	public void setDefaults()
	{
		siteInfo = (JMSHashtable)script.getDatabaseItem("currSiteHash");
		lines.removeAllElements();
		lineList.removeAll();
		JMSHashtable chat = (JMSHashtable)siteInfo.findInHash("chat script.line");
		for (int i = 1; chat != null && chat.get("" + i) != null; i++)
		{
			JMSHashtable l = (JMSHashtable)chat.get("" + i);
			// The ChatConfig constructor takes timeout first, then command, then the "string"
			// value.
			addLine(new ChatConfig((String)l.get("timeout"), (String)l.get("command"),
				(String)l.get("string")), -1);
		}
	}

	/**
	 * An at of -1 appends; any other value replaces that index in both the Vector and the list, so
	 * they stay aligned.
	 */
	private void addLine(ChatConfig c, int at)
	{
		String text = c.command + " \"" + c.argument + "\"  (timeout " + c.timeout + ")";
		if (at < 0)
		{
			lines.addElement(c);
			lineList.add(text);
		}
		else
		{
			lines.setElementAt(c, at);
			lineList.replaceItem(text, at);
		}
	}

	public void buttonClicked(Object target, String name)
	{
		// Is -1 with no selection, so Edit and Delete do nothing until a row is chosen.
		int sel = lineList.getSelectedIndex();
		ChatConfig c = null;
		if (target == addBTN)
			c = ChatDialog.display(script, server, null);
		else if (target == editBTN && sel >= 0)
			c = ChatDialog.display(script, server, (ChatConfig)lines.elementAt(sel));
		else if (target == deleteBTN && sel >= 0)
		{
			lines.removeElementAt(sel);
			lineList.remove(sel);
			changed = true;
		}
		if (c != null && !c.cancelled)
		{
			// Add appends the dialog's result; Edit replaces the selected line in place.
			addLine(c, target == addBTN ? -1 : sel);
			changed = true;
		}
	}

	public boolean validateInputs()
	{
		return true;
	}

	/**
	 * A changed script replaces the site's lines: the old ones are dropped from the tree, so
	 * the new numbering is the one sent.
	 */
	public void generateConfiguration()
	{
		if (!changed)
			return;
		JMSHashtable chat = new JMSHashtable(lines.size() + 1);
		for (int i = 0; i < lines.size(); i++)
		{
			ChatConfig c = (ChatConfig)lines.elementAt(i);
			JMSHashtable l = new JMSHashtable(3);
			l.put("command", c.command);
			l.put("timeout", c.timeout);
			l.put("string", c.argument);
			chat.put("" + (i + 1), l);
		}
		((JMSHashtable)siteInfo.get("chat script")).put("line", chat);
		try
		{
			server.deleteAllChildren("site." + getSiteName() + ".chat script.line");
		}
		catch (IllegalArgumentException e)
		{
			// a new site has no lines in the tree yet
		}
	}

	public String getDisplayName()
	{
		return "Site Maintenance: Chat Script";
	}
}

/*
 * Edits the ports a site may use on a clone of the site's port hash. The clone is shown as a list
 * covering the server's port range. Add and Edit open a non-modal SitePortDialog, which reports
 * back through postAdd. Delete removes a port from the clone at once and, for a port the site
 * already had, records it in the shared delete hash. generateConfiguration puts the clone back
 * into the site hash.
 */
package dorladex.lrs;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Font;
import java.awt.List;
import java.awt.Panel;
import java.util.Hashtable;

import dorladex.dorladex.JMChoice;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.lrs.server.LRSServer;

/**
 * The ports a site may dial out on ("port.<N>" with bandwidth, priority and telephone; telephone
 * "none" uses the site's number), added and edited with SitePortDialog. A deleted port that the
 * site had is recorded in "sitePortDeleteHash" (site name to {"<site>.port.<N>" -> ""}), which
 * the sites page marks for delete.
 */
public final class MaintSTEPortTab extends MaintSTEAdvBaseTab
{
	private List portList = new List(8);
	private Button addBTN = new Button("Add...");
	private Button editBTN = new Button("Edit...");
	private Button deleteBTN = new Button("Delete");
	private JMSHashtable siteInfo;
	/** the site's ports as edited here */
	private JMSHashtable ports;
	/** the ports the site had when the tab was filled */
	private Hashtable original;
	private SitePortDialog dialog;

	public void layoutPage()
	{
		setLayout(new BorderLayout());
		LinkLabel primaryPrompt = new LinkLabel("Site " + getSiteName() + " Ports\n" +
			"The <SitePorts|ports> this site may use, with their bandwidth, priority and telephone number.",
			5, 5, 0);
		primaryPrompt.setFont(new Font("Helvetica", Font.BOLD, 14));
		Panel buttons = new Panel();
		buttons.add(addBTN);
		buttons.add(editBTN);
		buttons.add(deleteBTN);
		add("North", primaryPrompt);
		add("Center", portList);
		add("South", buttons);
	}

	public void setDefaults()
	{
		siteInfo = (JMSHashtable)script.getDatabaseItem("currSiteHash");
		// Adds and deletes change the clone's keys, and postAdd stores a new hash for each port,
		// so until generateConfiguration the site hash keeps its old ports.
		ports = (JMSHashtable)((JMSHashtable)siteInfo.get("port")).clone();
		original = (Hashtable)ports.clone();
		fillList();
	}

	private void fillList()
	{
		portList.removeAll();
		int first = ((LRSServer)server).getStartingPortNumber();
		int last = ((LRSServer)server).getEndingPortNumber();
		// Ports are listed in ascending order, and only within the server's range. A stored port
		// outside the range is kept but never shown.
		for (int p = first; p <= last; p++)
		{
			JMSHashtable h = (JMSHashtable)ports.get("" + p);
			if (h != null)
				portList.add("Port " + p + "   bandwidth " + h.get("bandwidth") + "   priority " +
					h.get("priority") + "   telephone " + h.get("telephone"));
		}
	}

	private int selectedPort()
	{
		String item = portList.getSelectedItem();
		if (item == null)
			return -1;
		// Relies on the row format of fillList. For "Port 12   bandwidth ..." the text from index
		// 5 to the next space is "12".
		return Integer.parseInt(item.substring(5, item.indexOf(' ', 5)));
	}

	public void buttonClicked(Object target, String name)
	{
		int port = selectedPort();
		// A click while the dialog is still on screen is ignored, so only one add or edit is
		// pending at a time.
		if (dialog != null && dialog.isDisplayable())
			return; // one port dialog at a time (it is not modal)
		if (target == addBTN)
		{
			JMChoice portCH = new JMChoice();
			int first = ((LRSServer)server).getStartingPortNumber();
			int last = ((LRSServer)server).getEndingPortNumber();
			// Add offers only ports in the range that the site does not use yet. When all are
			// used, no dialog opens.
			for (int p = first; p <= last; p++)
				if (ports.get("" + p) == null)
					portCH.add("Port " + p);
			if (portCH.getItemCount() > 0)
				dialog = SitePortDialog.add(this, script, portCH);
		}
		else if (target == editBTN && port > 0)
		{
			JMSHashtable h = (JMSHashtable)ports.get("" + port);
			String phone = (String)h.get("telephone");
			// An empty telephone or "none" means the port uses the site's number, so the dialog
			// starts with the phone option off.
			boolean usePhone = phone.length() > 0 && !phone.equalsIgnoreCase("none");
			dialog = SitePortDialog.edit(this, script, port, (String)h.get("bandwidth"),
				(String)h.get("priority"), usePhone, usePhone ? phone : "");
		}
		else if (target == deleteBTN && port > 0)
		{
			ports.remove("" + port);
			// A port added and then deleted in this tab just disappears; only ports the site had
			// get a delete entry.
			if (original.get("" + port) != null)
				deleteHash().put(getSiteName() + ".port." + port, "");
			fillList();
		}
	}

	private Hashtable deleteHash()
	{
		Hashtable all = (Hashtable)script.getDatabaseItem("sitePortDeleteHash");
		Hashtable site = (Hashtable)all.get(getSiteName());
		// The per-site hash is created on first use. The script database must already hold
		// "sitePortDeleteHash".
		if (site == null)
		{
			site = new Hashtable(4);
			all.put(getSiteName(), site);
		}
		return site;
	}

	/**
	 * Called by SitePortDialog on OK (with the port) or Cancel (null).
	 */
	void postAdd(SitePortConfig config)
	{
		// Clears the reference first, so Cancel also frees the buttons for the next dialog.
		dialog = null;
		if (config == null)
			return;
		JMSHashtable h = new JMSHashtable(3);
		h.put("bandwidth", config.bandwidth);
		h.put("priority", config.priority);
		h.put("telephone", config.usePhone ? config.telephone : "none");
		ports.put("" + config.port, h);
		// Adding back a port deleted earlier drops its pending delete.
		deleteHash().remove(getSiteName() + ".port." + config.port);
		fillList();
	}

	public boolean validateInputs()
	{
		return true;
	}

	public void generateConfiguration()
	{
		siteInfo.put("port", ports);
	}

	public String getDisplayName()
	{
		return "Site Maintenance: Ports";
	}
}

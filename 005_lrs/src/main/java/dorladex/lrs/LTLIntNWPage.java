/*
 * Edits the list of IPX networks routed to one LAN-to-LAN site, whose name is read from the
 * database at layout. setDefaults fills the table with the stored routes whose site matches.
 * buttonClicked adds or removes table rows and records which loaded routes were removed.
 * generateConfiguration marks those removed routes for delete, then writes every row as a route to
 * the site, with a summary line for each. setDefaults must run before the buttons or
 * generateConfiguration are used, because it creates the two lists they rely on.
 */
package dorladex.lrs;

import java.awt.Button;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Enumeration;
import java.util.Vector;

import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.Table;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.NoSuchKeyNodeError;

/**
 * NetWare of the LAN-to-LAN connection: the IPX networks of the remote network, each a static
 * IPX route to the site (hops 2, ticks 10, as the service page sets them). Loaded routes of the
 * site that the user removes are deleted.
 */
public final class LTLIntNWPage extends Page
{
	private String siteName;
	private TextField networkTF;
	private Button addBtn, delBtn;
	private Table table;
	/** Routes of this site read from the server, and those of them the user removed. */
	private Vector loaded, delList;

	public void layoutPage()
	{
		// Used in the prompt, to match stored routes in setDefaults and as the site value of every
		// written route.
		siteName = server.getItemFromDatabase("LTLIntSiteName");
		networkTF = new TextField(10);
		addBtn = new Button("Add Network:");
		delBtn = new Button("Delete Network");
		int widths[] = { 20 };
		String headers[] = { "Network Number" };
		table = new Table(1, widths, headers, 1);
		table.setVisibleRowCount(5);

		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		setLayout(gridbag);
		c.ipady = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.insets.bottom = 10;
		LinkLabel prompt = new LinkLabel("Enter the <IPXNetwork|IPX network numbers> of the remote network. When the "
			+ script.getFamily() + " receives\npackets for one of these networks, it will start a connection to site \""
			+ siteName + "\".", 5, 0, 0);
		gridbag.setConstraints(prompt, c);
		add(prompt);

		Panel p = new Panel();
		p.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
		p.add(addBtn);
		p.add(networkTF);
		gridbag.setConstraints(p, c);
		add(p);

		Panel tablePanel = new Panel();
		tablePanel.add(table);
		tablePanel.add(delBtn);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.CENTER;
		gridbag.setConstraints(tablePanel, c);
		add(tablePanel);
		// The button stays disabled until handleUserAction sees a table selection.
		delBtn.setEnabled(false);
	}

	public void buttonClicked(Object o, String s)
	{
		if (o == addBtn)
		{
			// Trimming and upper-casing make " 1a2b " and "1A2B" the same entry.
			String net = networkTF.getText().trim().toUpperCase();
			// An empty entry, or one already in the table (compared ignoring case), is ignored
			// without an error.
			if (net.length() == 0 || rowOf(net) >= 0)
				return;
			if (!server.getTypeSpec("ipx.route").check(net))
			{
				TypeSpec.DisplayErrorDialog(window, "IPX network number");
				networkTF.requestFocus();
				networkTF.selectAll();
				return;
			}
			table.addRows(1);
			table.setCellString(table.countRows() - 1, 0, net);
			// Re-adding a loaded route that was removed earlier cancels its pending delete.
			delList.removeElement(net);
			networkTF.setText("");
		}
		else if (o == delBtn)
		{
			int row = table.getSelectedRow();
			if (row < 0)
				return;
			String net = table.getCellString(row, 0);
			// Only routes loaded from the server need a delete; a route added and then removed on
			// this page just disappears.
			if (loaded.contains(net))
				delList.addElement(net);
			table.deleteRows(row, 1);
			// The selection is gone once the row is deleted, so the button is disabled until a new
			// selection.
			delBtn.setEnabled(false);
		}
	}

	public void handleUserAction(Event e)
	{
		// Only these two table event ids change the selection; the button tracks whether any row
		// is still selected.
		if (e.target == table && (e.id == 5016 || e.id == 5005))
			delBtn.setEnabled(table.getSelectedRows() != null);
	}

	/**
	 * Returns the first row whose network matches ignoring case, or -1 when there is none.
	 */
	private int rowOf(String net)
	{
		for (int i = 0; i < table.countRows(); i++)
			if (table.getCellString(i, 0).equalsIgnoreCase(net))
				return i;
		return -1;
	}

	public String getDisplayName()
	{
		return "NetWare Setup";
	}

	public Page nextPage()
	{
		return getPage("LTLIntIPXServicePage");
	}

	public boolean validateInputs()
	{
		return true;
	}

	public void generateConfiguration()
	{
		String pageName = getClass().getName();
		// Deletes go out before the early return below, so removing every route still deletes the
		// stored ones.
		for (Enumeration e = delList.elements(); e.hasMoreElements();)
			server.markForDelete("ipx.route." + e.nextElement());
		// With no routes, no summary header is written.
		if (table.countRows() == 0)
			return;
		server.addSummaryHeader(0, "NetWare Setup", pageName);
		for (int i = 0; i < table.countRows(); i++)
		{
			String net = table.getCellString(i, 0);
			server.set("ipx.route." + net + ".site", siteName);
			server.set("ipx.route." + net + ".hops", "2");
			server.set("ipx.route." + net + ".ticks", "10");
			int ref = server.addSummaryValue(1, "Remote Network", net, pageName);
			// The set action takes the 1-based row, so the second network is tied to "2".
			server.addSetAction(ref, table, "" + (i + 1));
		}
	}

	/**
	 * Lists the IPX routes of this site.
	 */
	public void setDefaults()
	{
		// Fresh lists on each call drop any removals from an earlier visit to the page.
		loaded = new Vector();
		delList = new Vector();
		table.deleteAllRows();
		String nets[] = server.listChildren("ipx.route");
		if (nets == null)
			return;
		for (int i = 0; i < nets.length; i++)
		{
			try
			{
				// String.valueOf turns a null site into "null" instead of failing, and the
				// comparison ignores case.
				if (siteName.equalsIgnoreCase(String.valueOf(server.get("ipx.route." + nets[i] + ".site"))))
				{
					loaded.addElement(nets[i]);
					table.addRows(1);
					table.setCellString(table.countRows() - 1, 0, nets[i]);
				}
			}
			catch (NoSuchKeyNodeError e)
			{
			}
		}
	}
}

/*
 * Edits whether AppleTalk routing is on and, when acting as a seed router, the seed network range
 * and zone list under "appletalk.seed". setDefaults loads server values into the routing checkbox,
 * the conditional seed panel, the range fields and the zone table. The user changes them through
 * buttonClicked and handleUserAction, validateInputs checks the range, and generateConfiguration
 * writes everything back. The zoneList vector holds plain zone names in the same order as the
 * table rows, because a cell may carry a " (default)" suffix.
 */
package dorladex.lrs;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Hashtable;
import java.util.Vector;

import dorladex.dorladex.ConditionalPanel;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.Table;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.Server;

//	Control whether or not an LRS is a seed router, and if so,
//	what the seed range/zone list is:

public final
class MaintATRoutingPage extends Page {
	private static final Color NORMAL_COLOR = Color.lightGray;
	/**
	 * Marks the default zone's row; also used as the set-default button's background.
	 */
	private static final Color DEFAULT_COLOR = Color.red;

	private JMCheckbox routingCB;
	private ConditionalPanel seedCP;
	private TextField netRange1TF, netRange2TF;
	private TextField addZoneTF;
	private Button addZoneBTN, deleteBTN, setDefaultBTN;
	private Table zoneListT;
	/**
	 * Index of the row marked as default, or -1 when none; kept pointing at the same zone across
	 * deletions in buttonClicked.
	 */
	private int defaultRow = -1;
	private Vector zoneList;

	public void layoutPage() {
		routingCB = new JMCheckbox("Enable <ATRouting|AppleTalk routing>:");

		setLayout(new BorderLayout());
		add("North", routingCB);

		seedCP = new ConditionalPanel("Act as "
								  +"<ATSeed|seed router>");
		add("Center", seedCP);
		setupSeedPanel(seedCP);
	}

	private void setupSeedPanel(Panel panel) {
		netRange1TF = new TextField(8);
		netRange2TF = new TextField(8);

		addZoneTF = new TextField(32);

		addZoneBTN = new Button("Add Zone:");
		deleteBTN = new Button("Delete Zone");
		setDefaultBTN = new Button("Set As Default Zone");
		setDefaultBTN.setBackground(DEFAULT_COLOR);

		int colWidths[] = {36};
		zoneListT = new Table(1, colWidths, null, 1);
		zoneListT.setVisibleRowCount(4);
		zoneListT.setRowBackground(-1, NORMAL_COLOR);

		zoneList = new Vector();

		GridBagLayout 		gridbag = new GridBagLayout();
		GridBagConstraints 	c = new GridBagConstraints();
		LinkLabel prompt;
		Panel p;

		panel.setLayout(gridbag);
		c.ipady = 2;
		c.insets.bottom = 5;
		c.insets.left = 10;
		c.gridwidth = GridBagConstraints.REMAINDER;
		p = new Panel();
		p.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
		prompt = new LinkLabel("Enter the <SeedNetRange|Network "
							 +"number range>:",
							   5, 0, 0);
		p.add(prompt);
		p.add(netRange1TF);
		prompt = new LinkLabel("to", 0, 0, 0);
		p.add(prompt);
		p.add(netRange2TF);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.insets.left = -5;
		gridbag.setConstraints(p, c);
		panel.add(p);

		c.insets.left = 0;
		c.gridwidth = 1;
		gridbag.setConstraints(addZoneBTN, c);
		panel.add(addZoneBTN);
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(addZoneTF, c);
		panel.add(addZoneTF);

		prompt = new LinkLabel("Zone\nList:", 3, 0, 0);
		c.gridwidth = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		gridbag.setConstraints(prompt, c);
		panel.add(prompt);
		c.insets.bottom = 0;
		// A two-row span lets the delete and set-default buttons stack beside the table.
		c.gridheight = 2;
		gridbag.setConstraints(zoneListT, c);
		panel.add(zoneListT);

		c.insets.left = 10;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		gridbag.setConstraints(deleteBTN, c);
		panel.add(deleteBTN);

		c.insets.left = 10;
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(setDefaultBTN, c);
		panel.add(setDefaultBTN);

		deleteBTN.setEnabled(false);
		setDefaultBTN.setEnabled(false);
	}

	public String getDisplayName() {
		return null;
	}

	public boolean validateInputs() {
		// The range is checked only when it will be written, with routing and seeding both on; a
		// failure focuses and selects the bad field and skips the remaining check.
		if (routingCB.getState() && seedCP.getState()) {
			TypeSpec t;

			t = server.getTypeSpec("appletalk.seed.network.low");
			if (!t.check(netRange1TF)) {
				TypeSpec.DisplayErrorDialog(window,
						"AppleTalk seed network range low");
				netRange1TF.requestFocus();
				netRange1TF.selectAll();
				return false;
			}
				
			t = server.getTypeSpec("appletalk.seed.network.high");
			if (!t.check(netRange2TF)) {
				TypeSpec.DisplayErrorDialog(window,
						"AppleTalk seed network range high");
				netRange2TF.requestFocus();
				netRange2TF.selectAll();
				return false;
			}
		}
		return true;
	}

	public void generateConfiguration() {
		if (routingCB.getState()) {
			server.set("appletalk.routing", "Enabled");
			if (seedCP.getState()) {
				server.set("appletalk.seed.network.low",
						   netRange1TF.getText());
				server.set("appletalk.seed.network.high",
						   netRange2TF.getText());
				// Zones are replaced as a whole: old children are removed, then each listed zone
				// is stored as a child holding an empty Hashtable.
				server.deleteAllChildren("appletalk.seed.zone");
				// Counts table rows but reads names from zoneList, which has the same length and
				// order, so a " (default)" suffix never reaches the server.
				for (int i = 0; i < zoneListT.countRows(); i++) {
					String zone = (String)zoneList.elementAt(i);
					server.set("appletalk.seed.zone."+zone,
							   new Hashtable());
				}
			} else {
				// setDefaults reads NO_VALUE in the low bound back as "not a seed router".
				server.set("appletalk.seed.network.low", Server.NO_VALUE);
				server.set("appletalk.seed.network.high", Server.NO_VALUE);
			}
		} else {
			// Only the routing flag is written; seed settings on the server are left as they are.
			server.set("appletalk.routing", "Disabled");
		}
	}

	public void setDefaults() {
		String val = (String)server.get("appletalk.routing");
		// Table, name list and default marker are reset together so they stay in step.
		zoneListT.deleteAllRows();
		zoneList.removeAllElements();
		defaultRow = -1;

		if (val.equalsIgnoreCase("Enabled")) {
			routingCB.setState(true);
			val = (String)server.get("appletalk.seed."
									+"network.low");
			// Seeding counts as on exactly when the low bound holds something other than NO_VALUE.
			boolean b = !val.equalsIgnoreCase(Server.NO_VALUE);
			seedCP.setState(b);
			if (b) {
				netRange1TF.setText(val);
				val = (String)server.get("appletalk.seed."
											+"network.high");
				netRange2TF.setText(val);

				String zones[] = server.listChildren("appletalk.seed.zone");
				zoneListT.addRows(zones.length);
				for (int i = 0; i < zones.length; i++) {
					zoneListT.setCellString(i, 0, zones[i]);
					zoneList.addElement(zones[i]);
				}
			}
		} else {
			routingCB.setState(false);
			// With routing off the seed panel is disabled; handleUserAction re-enables it when the
			// checkbox is ticked.
			seedCP.setEnabled(false);
			seedCP.setState(false);
		}
	}

	public void handleUserAction(Event evt) {
		if (evt.target == zoneListT) {
			// 5016: row selected, 5005: row deselected
			if (evt.id == 5016) {
				deleteBTN.setEnabled(true);
				setDefaultBTN.setEnabled(true);
			} else if (evt.id == 5005) {
				deleteBTN.setEnabled(false);
				setDefaultBTN.setEnabled(false);
			}
		} else if (evt.target == routingCB) {
			// evt.arg carries the checkbox's new state, which the seed panel's enabled state
			// follows.
			boolean b = ((Boolean)evt.arg).booleanValue();
			if (b)
				seedCP.setEnabled(true);
			else
				seedCP.setEnabled(false);
		}
	}

	public void buttonClicked(Object target, String name) {
		if (target == addZoneBTN) {
			String zone = addZoneTF.getText();
			// Empty names and exact, case-sensitive duplicates are ignored; the field is cleared
			// only after a successful add.
			if (zone.length() > 0 &&
				!zoneList.contains(zone)) {
				zoneList.addElement(zone);
				zoneListT.addRows(1);
				int row = zoneListT.countRows() - 1;
				zoneListT.setCellString(row, 0, zone);
				addZoneTF.setText("");
			}
		} else if (target == deleteBTN) {
			int row = zoneListT.getSelectedRow();
			// Deleting the default row clears the mark, and deleting an earlier row shifts it up,
			// e.g. default 3 with row 1 deleted becomes 2; deleting a later row leaves it alone.
			if (row == defaultRow)
				defaultRow = -1;
			else if (row < defaultRow)
				defaultRow--;
			// Name and row are removed at the same index so zoneList stays aligned with the table.
			zoneList.removeElementAt(row);
			zoneListT.deleteRows(row, 1);
			deleteBTN.setEnabled(false);
			setDefaultBTN.setEnabled(false);			
		} else if (target == setDefaultBTN) {
			int row = zoneListT.getSelectedRow();
			// Restores the previous default row's colour and plain name first, so at most one row
			// shows the mark.
			if (defaultRow != -1) {
				zoneListT.setRowBackground(defaultRow, NORMAL_COLOR);
				zoneListT.setCellString(defaultRow, 0,
						 (String)zoneList.elementAt(defaultRow));
			}
			zoneListT.setRowBackground(row, DEFAULT_COLOR);
			// Only the cell gets the suffix while zoneList keeps the bare name, e.g. "Lab" is
			// shown as "Lab (default)".
			zoneListT.setCellString(row, 0,
							(String)zoneList.elementAt(row)
							+" (default)");
			defaultRow = row;
		}
	}
}

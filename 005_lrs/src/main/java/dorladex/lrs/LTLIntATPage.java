/*
 * Builds a wizard page where the user turns seed routing on or off and, when it is on, enters a
 * low and high network number and keeps a list of zone names, one of which can be marked as the
 * default. layoutPage creates the conditional panel and its widgets, and setDefaults loads saved
 * server values into them. buttonClicked and handleUserAction keep the zone Vector, the table rows
 * and the default marker in step. validateInputs and generateConfiguration read the fields back
 * out. The Vector holds bare names in table-row order, while the default row's cell carries an
 * extra " (default)" suffix, so code that needs the real name reads the Vector by row index.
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
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.Table;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.Server;

final public class LTLIntATPage extends Page {
    public void layoutPage() {
	setLayout(new BorderLayout());

	// LinkLabel handles the <name|text> markup and the trailing numeric arguments; only the family
	// name is filled in at run time.
	LinkLabel prompt = new LinkLabel("Enable AppleTalk <ATSeed|seed routing> if you want this " + script.getFamily() +
					 " to " + "provide seed routing information to\n" +
					 "the Ethernet network. If your Ethernet network has no other seed routers, you should " +
					 "enable\n" +
					 "seed routing.", 0, 0, 0);
	add("North", prompt);

	// The seed widgets live inside this panel, and its checked state decides whether
	// validateInputs and generateConfiguration look at them at all.
	cpanel = new ConditionalPanel("Act as seed router");
	add("Center", cpanel);
	// Every other method uses the fields created here, so layoutPage has to run before any of
	// them.
	setupSeedPanel(cpanel);
    }

    private void setupSeedPanel(Panel panel) {
	netRange1TF = new TextField(8);
	netRange2TF = new TextField(8);
	addZoneTF = new TextField(32);
	addZoneBTN = new Button("Add Zone:");
	deleteBTN = new Button("Delete Zone");
	setDefaultBTN = new Button("Set As Default Zone");
	// The button is painted in DEFAULT_COLOR so it matches the background later given to the
	// default zone row.
	setDefaultBTN.setBackground(DEFAULT_COLOR);

	int widths[] = { 36 };
	zoneListT = new Table(1, widths, null, 1);
	zoneListT.setVisibleRows(4);
	zoneListT.setRowBackground(-1, NORMAL_COLOR);
	// zoneList mirrors the table one to one: entry i is the plain zone name shown in row i,
	// without any default suffix.
	zoneList = new Vector();

	GridBagLayout gridbag = new GridBagLayout();
	GridBagConstraints c = new GridBagConstraints();

	panel.setLayout(gridbag);

	// One GridBagConstraints object is reused for every component, so each block below changes
	// only the fields that differ, and everything else carries over from the previous component.
	c.ipady = 2;
	c.insets.bottom = 5;
	c.insets.left = 10;
	c.gridwidth = GridBagConstraints.REMAINDER;

	Panel p = new Panel();
	p.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
	LinkLabel prompt = new LinkLabel("Enter the <SeedNetRange|Network number range>:",
					 5, 0, 0);
	p.add(prompt);
	p.add(netRange1TF);
	prompt = new LinkLabel("to", 0, 0, 0);
	p.add(prompt);
	p.add(netRange2TF);
	c.fill = GridBagConstraints.NONE;
	c.anchor = GridBagConstraints.WEST;
	// A negative left inset of 5 shifts the number-range row left of the column edge; it is reset
	// to 0 straight after.
	c.insets.left = -5;
	gridbag.setConstraints(p, c);
	panel.add(p);

	c.insets.left = 0;
	// new line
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
	// gridheight 2 lets the table span both button rows, with Delete and Set Default placed in the
	// remaining cells to its right.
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

	// Both buttons act on the selected row, so they start disabled and only handleUserAction
	// switches them on.
	deleteBTN.setEnabled(false);
	setDefaultBTN.setEnabled(false);
    }

    public void buttonClicked(Object o, String s) {
	if (o == addZoneBTN) {
	    // Add the entered zone name. Entry must be non-blank, and
	    // it must not already be in the list.
	    String zone = addZoneTF.getText();
	    // contains uses equals, so the duplicate check is case-sensitive, and the text is not
	    // trimmed, so a name made only of spaces passes the length test.
	    if (zone.length() > 0 && !zoneList.contains(zone)) {

		// add to Vector
		zoneList.addElement(zone);

		// add to Table
		zoneListT.addRows(1);
		// The new row is always the last one, matching the element just appended to zoneList.
		int lastRow = zoneListT.countRows() - 1;
		zoneListT.setCellString(lastRow, 0, zone);

		// clear entry field
		addZoneTF.setText("");
	    }
	} else if (o == deleteBTN) {
	    int selRow = zoneListT.getSelectedRow();

	    // if deleting default, and there are no others
	    // that's ok. DefaultRow keeps track of that case.
	    if (selRow == defaultRow) {
		defaultRow = -1;
	    } else if (selRow < defaultRow) {
		// Example: the default is at row 3 and row 1 is deleted; the rows below move up, so the
		// default becomes row 2. With defaultRow at -1 and a selection of 0 or more, neither
		// branch fires and it stays -1.
		defaultRow--; // default shifted upward
	    } // don't change if defaultRow > selRow

	    // remove from Vector by position; the cell text may carry
	    // the " (default)" suffix
	    if (selRow >= 0 && selRow < zoneList.size()) {
		// removeElementAt throws for an index outside 0..size-1, so an out-of-range selection
		// leaves the Vector unchanged.
		zoneList.removeElementAt(selRow);
	    }

	    // delete the row from table
	    zoneListT.deleteRows(selRow, 1);

	    // After a delete there is nothing selected to act on, so both buttons wait for the next
	    // selection event.
	    deleteBTN.setEnabled(false);
	    setDefaultBTN.setEnabled(false);

	} else if (o == setDefaultBTN) {
	    int selRow = zoneListT.getSelectedRow();

	    // set normal color and name to non-default
	    if (defaultRow != -1) {
		// The old default row gets the normal background back, and its text is restored from
		// zoneList, which never holds the suffix.
		zoneListT.setRowBackground(defaultRow, NORMAL_COLOR);
		zoneListT.setCellString(defaultRow, 0, (String) zoneList.elementAt(defaultRow));
	    }

	    // set new default color and adjust name
	    zoneListT.setRowBackground(selRow, DEFAULT_COLOR);
	    // Example: entry "Sales" in row 2 shows as "Sales (default)" on red; making another row
	    // the default turns row 2 back into "Sales".
	    zoneListT.setCellString(selRow, 0, (String) zoneList.elementAt(selRow) + " (default)");
	    defaultRow = selRow;
	}
    }

    public void handleUserAction(Event e) {
	// Only events from the zone table matter here: id 5005 disables the two row buttons, 5016
	// enables them, and any other id leaves them as they are.
	if (e.target == zoneListT) {
	    switch (e.id) {

	    case 5005:
		deleteBTN.setEnabled(false);
		setDefaultBTN.setEnabled(false);
		break;

	    case 5016:
		deleteBTN.setEnabled(true);
		setDefaultBTN.setEnabled(true);
		break;
	    }
	}
    }

    public String getDisplayName() {
	return "AppleTalk Setup";
    }

    public Page nextPage() {
	return super.getPage("LTLIntATRoutePage");
    }

    public boolean validateInputs() {
	// The range fields are checked only when seed routing is on, low before high; the first
	// failure shows an error dialog, focuses and selects that field, and returns false.
	if (cpanel.getState()) {
	    if (!server.getTypeSpec("appletalk.seed.network.low").check(netRange1TF)) {
		TypeSpec.DisplayErrorDialog(window, "AppleTalk seed network range low");
		netRange1TF.requestFocus();
		netRange1TF.selectAll();
		return false;
	    } else
		if (!server.getTypeSpec("appletalk.seed.network.high").check(netRange2TF)) {
		    TypeSpec.DisplayErrorDialog(window, "AppleTalk seed network range high");
		    netRange2TF.requestFocus();
		    netRange2TF.selectAll();
		    return false;
		}
	}

	return true;
    }

    // Section: Configuration generation (output)
    public void generateConfiguration() {
	String pageName = this.getClass().getName();
	server.addSummaryHeader(0, "AppleTalk Setup", pageName);
	// addSummaryValue and setWithSummary return a reference, which the following addFocusAction or
	// addSetAction call ties to a widget.
	int ref = server.addSummaryValue(1, "AppleTalk Seed Routing",
					 cpanel.getState() ? "Enabled" : "Disabled",
					 pageName);
	if (cpanel.getState()) {
	    server.addSummaryHeader(1, "Seed Routing", pageName);

	    ref = server.setWithSummary(2, "Network Number Low",
					"appletalk.seed.network.low",
					netRange1TF.getText(), pageName);
	    server.addFocusAction(ref, netRange1TF);

	    ref = server.setWithSummary(2, "Network Number High",
					"appletalk.seed.network.high",
					netRange2TF.getText(), pageName);
	    server.addFocusAction(ref, netRange2TF);
	    // Each zone is stored as an empty Hashtable child keyed by the bare name from zoneList,
	    // while the summary shows the cell text, so the default row appears with its " (default)"
	    // suffix.
	    for (int i=0; i<zoneListT.countRows(); i++) {
		String zone = zoneListT.getCellString(i, 0);
		server.set("appletalk.seed.zone." + (String) zoneList.elementAt(i), new Hashtable());
		ref = server.addSummaryValue(2,
					     "Zone " + (i+1),
					     zone,
					     pageName);
		// The set action gets the 1-based row number as a string.
		server.addSetAction(ref, zoneListT, "" + (i+1));
	    }
	}
    }

    public void setDefaults() {
	int i;
	// The low network key doubles as the on/off flag: any value other than Server.NO_VALUE,
	// compared ignoring case, means seed routing was enabled.
	String str = (String)server.get("appletalk.seed.network.low");
	boolean b = !str.equalsIgnoreCase(Server.NO_VALUE);
	cpanel.setState(b);
	if (b) {
	    netRange1TF.setText(str);
	    str = (String)server.get("appletalk.seed.network.high");
	    netRange2TF.setText(str);

	    // Each child name is one zone, added to the table and to zoneList in the same order. Which
	    // zone was the default is not restored, so defaultRow stays -1.
	    String strs[] = server.listChildren("appletalk.seed.zone");
	    zoneListT.addRows(strs.length);
	    for (i=0; i < strs.length; i++) {
		zoneListT.setCellString(i, 0, strs[i]);
		zoneList.addElement(strs[i]);
	    }
	}
    }

    /**
     * NORMAL_COLOR is used for ordinary rows and DEFAULT_COLOR for the default zone row and the
     * Set Default button.
     */
    private static final Color NORMAL_COLOR  = Color.lightGray;
    private static final Color DEFAULT_COLOR = Color.red;

    private ConditionalPanel cpanel;

    private TextField netRange1TF;
    private TextField netRange2TF;
    private TextField addZoneTF;
    private Button addZoneBTN;
    private Button deleteBTN;
    private Button setDefaultBTN;
    private Table zoneListT;

    /**
     * Table row index of the default zone, or -1 when none is marked; deletes adjust it so it
     * stays aligned with its row.
     */
    private int defaultRow = -1;
    private Vector zoneList;
}

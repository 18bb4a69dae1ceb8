/*
 * Builds a page where the user marks periods on a clock grid as permitted or denied for
 * connections to the remote network. layoutPage creates a ClockGrid and takes its four buttons and
 * its legend from it, and buttonClicked forwards each button to a grid operation. setDefaults and
 * generateConfiguration move the grid's default state and its list of ranges between the grid and
 * server keys built from the site name stored in the database. Each range is stored as start day,
 * start time, end day and end time, numbered from 1.
 */
package dorladex.lrs;

import java.awt.Button;
import java.awt.Canvas;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Panel;
import java.util.Vector;

import dorladex.dorladex.Debug;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.server.NoSuchKeyNodeError;

/** Configures when connections to the remote LAN
 *  are allowed and when they are denied by letting the
 *  user select periods of time with a
 *  "clock" grid.
 */
public final class LTLIntAccessAdvPage extends Page {

    public String getDisplayName() { return "Access Time"; }

    public void layoutPage() {
	cg = new ClockGrid();

	denyBTN = cg.denyBTN();
	permitBTN = cg.permitBTN();
	denyAllBTN = cg.denyAllBTN();
	permitALLBTN = cg.permitALLBTN();

	legend = cg.Legend("Connections to remote LAN allowed",
			   "Connections to remote LAN denied");

	GridBagLayout gridbag = new GridBagLayout();
	GridBagConstraints c = new GridBagConstraints();

	setLayout(gridbag);

	c.ipady = 2;

	LinkLabel prompt =
	    new LinkLabel("Configure when " + 
			  "outgoing connections are allowed to the remote LAN (<AccessTimes|access times>) by\n" + 
			  "highlighting portions of the grid with the mouse and then clicking the Permit or Deny button.",
			  5,
			  10, 0);

	c.gridwidth = GridBagConstraints.REMAINDER;
	gridbag.setConstraints(prompt, c);
	add(prompt);

	Panel p = new Panel();
	// A five-row GridLayout holds the four buttons and leaves one empty cell below them.
	p.setLayout(new GridLayout(5,1));
	p.add(permitBTN);
	p.add(denyBTN);
	p.add(permitALLBTN);
	p.add(denyAllBTN);
	c.gridwidth = 1;
	gridbag.setConstraints(p, c);
	add(p);

	c.gridwidth = GridBagConstraints.REMAINDER;
	gridbag.setConstraints(cg, c);
	add(cg);

	c.gridwidth = GridBagConstraints.REMAINDER;
	gridbag.setConstraints(legend, c);
	add(legend);
    }

    public boolean validateInputs() { return true; }

    public void generateConfiguration() {
	Debug.report("Generating config for LTLIntAccessAdvPage");

	String pageName = this.getClass().getName();
	String siteName =
	    (String)server.getItemFromDatabase("LTLIntSiteName");

	String baseSpec = "site." + siteName + ".time.";

	// start new summary section for times
	server.addSummaryHeader(0, "Site Access Time", pageName);

	String yes = "Enabled";
	String no = "Disabled";
	String access;
	String access_opp;

	// Any value equal to "Enabled", ignoring case, becomes "Enabled", and everything else becomes
	// "Disabled". The grid's ranges are the opposite of the default, so a "Disabled" default gives
	// the header "Site access is Enabled during:".
	access = cg.getDefault();

	if (access.equalsIgnoreCase(yes)) {
	    access = yes;
	    access_opp = no;
	} else {
	    access = no;
	    access_opp = yes;
	}

	server.set(baseSpec + ".default access", access);

	int ref;
	ref = server.addSummaryHeader(1, "Site access is " + access_opp +
				      " during:",
				      pageName);

	Vector v = cg.getRanges();
	for (int i = 0; i < v.size(); i++) {
	    // Each range is a four-string array: start day, start time, end day and end time, at
	    // indexes 0 to 3.
	    String item[] = (String[])v.elementAt(i);

	    server.set(baseSpec + ".range." + (i+1) + ".start day", item[0]);
	    server.set(baseSpec + ".range." + (i+1) + ".start time", item[1]);
	    server.set(baseSpec + ".range." + (i+1) + ".end day", item[2]);
	    server.set(baseSpec + ".range." + (i+1) + ".end time", item[3]);

	    // add summary entry
	    ref = server.addSummaryValue(2,
					 "Range " + (i+1),
					 item[0] + " " + item[1] +
					 " to " + item[2] + " " + item[3],
					 pageName);

	    Debug.report("Range " + (i+1) + ": " + item[0] + " " + item[1] +
			 " to " + item[2] + " " + item[3]);
	}
    }

    public void setDefaults() {
	String siteName =
	    (String)server.getItemFromDatabase("LTLIntSiteName");

	// With no stored site name there is nothing to load, and the grid keeps its initial state.
	if (siteName == null) return;

	// A missing key anywhere stops the rest of the loading without notice; ranges already applied
	// to the grid stay in place.
	try {
	    String baseSpec = "site." + siteName + ".time.";
	    String timeDefault =
		(String)server.get(baseSpec + ".default access");

	    cg.setDefault(timeDefault);

            // list all ranges for the site
            String sch[] = (String[])
		server.listChildren("site." + siteName + ".time.range");

	    baseSpec += "range.";

            for (int i=0; i < sch.length; i++) {
                String startDay = (String)
		    server.get(baseSpec + sch[i] + ".start day");
                String startTime = (String)
		    server.get(baseSpec + sch[i] + ".start time");
                String endDay = (String)
		    server.get(baseSpec + sch[i] + ".end day");
                String endTime = (String)
		    server.get(baseSpec + sch[i] + ".end time");

		cg.setRange(startDay, startTime, endDay, endTime);
            }

	} catch (NoSuchKeyNodeError e) {}
    }


    public void buttonClicked(Object o, String s) {
	// Deny highlights the selected cells and Permit clears them; the two "all" buttons set or
	// clear the whole grid.
	if (o == denyBTN) {
	    cg.setHighlighted(true);
	} else if (o == permitBTN) {
	    cg.setHighlighted(false);
	} else if (o == denyAllBTN) {
	    cg.setAll();
	} else if (o == permitALLBTN) {
	    cg.clearAll();
	}
    }

    private ClockGrid cg;

    private Button denyBTN;
    private Button permitBTN;
    private Button denyAllBTN;
    private Button permitALLBTN;

    private Canvas legend;

    private final static String dbSiteNameKey = "LTLIntSiteName";

}

/*
 * Offers one checkbox for SPX keepalive spoofing on the current site and writes it to the site's
 * "ipx.keep alive" key as Enabled or Disabled. layoutPage presets the box from the
 * LTLIntAllDirectConnects flag that the port setup page stores. setDefaults, which must run after
 * layoutPage, then replaces that state with any value already stored for the site.
 */
package dorladex.lrs;

import java.awt.Rectangle;

import dorladex.dorladex.Debug;
import dorladex.dorladex.GBGridPage;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.server.NoSuchKeyNodeError;

public final class LTLIntSPXSpoofAdvPage extends GBGridPage
{
    private JMCheckbox spoofBox;

    public String getDisplayName()
    {
	return "SPX Keepalive";
    }

    public void layoutPage()
    {
	String isDirect = (String) server.getItemFromDatabase("LTLIntAllDirectConnects");

	spoofBox = new JMCheckbox("Enable keepalive spoofing");
	String pString =
	    "When <SPXKeepAlive|Keepalive Spoofing> is enabled the router will spoof SPX keepalive\n" +
	    "messages, preventing them from going across the link. This prevents the link\n" +
	    "from staying up when there is no traffic going across it.\n\n";

	// The box starts checked only when the flag exists and is not "0"; a missing flag or "0"
	// leaves it unchecked and adds the extra paragraph.
	if (isDirect != null && !isDirect.equals("0"))
	    {
		spoofBox.setState(true);
	    }
	else
	    {
		pString += "You have selected at least one port for this site with a " +
			    "modem attached;\n" +
			    "therefore, enabling keepalive spoofing " +
			    "is recommended.";
		spoofBox.setState(false);
	    }

	LinkLabel prompt = new LinkLabel(pString, 5, 5, 0);
	setToGrid(new Rectangle(0, 0, 5, 5),
		  prompt);
	setToGrid(new Rectangle(0, 5, 3, 1),
		  spoofBox);
    }

    public boolean validateInputs() { return true; }

    public void generateConfiguration()
    {
	Debug.report("Generating config for LTLIntIPXSpoofAdvPage");

	String pageClas = this.getClass().getName();

	String currSite = (String) server.getItemFromDatabase("LTLIntSiteName");

	String value = spoofBox.getState() ? "Enabled" : "Disabled";

	server.set("site." + currSite + ".ipx.keep alive",
		   value);

	server.addSummaryHeader(0,
	                        "Advanced NetWare Options",
				pageClas);

	server.addSummaryValue(1,
	                       "SPX Keepalive Spoofing",
	                       value,
	                       pageClas);
    }

    public void setDefaults()
    {
	String currSite = (String) server.getItemFromDatabase("LTLIntSiteName");

	// A site with no stored keepalive value keeps the state chosen in layoutPage.
	try
	    {
		spoofBox.setState( ((String) server.get("site." + currSite + ".ipx.keep alive")
			).equals("Enabled") );
	    }
	catch (NoSuchKeyNodeError e) {}
    }
}

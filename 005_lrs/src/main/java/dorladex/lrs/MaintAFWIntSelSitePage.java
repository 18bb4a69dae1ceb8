/*
 * Fills a one-column table with the server's site names and records the user's choice, or an empty
 * name, under "FirewallFilterSite" before moving to "MaintAFWIntFirewallPage". setDefaults
 * rebuilds the list each time it runs and preselects the first row. The "No Site" button clears
 * the selection and advances through the parent's right-button callback, and an action event on
 * the table advances the same way. setupWindow relabels the right button as "Select".
 */
package dorladex.lrs;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Panel;

import dorladex.dorladex.Debug;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.NoSuchImageException;
import dorladex.dorladex.Page;
import dorladex.dorladex.Script;
import dorladex.dorladex.Table;

// Lets the user pick the site that a new firewall filter is added to, or no site at all.
//
public final class MaintAFWIntSelSitePage extends Page
{          
    // Components on this page
    //
    private Table       table;
    private Button      noSiteBTN;
                         

    public String getDisplayName ()
    {
        return "Site Selection";
    } // getDisplayName

    public void layoutPage ()
    {
        Panel center, south;
        LinkLabel prompt;

        int[] len = {30};
        String[] names = {"Sites"};

        table = new Table(1, len, names, 2);
        table.setVisibleRowCount(5);

        super.setLayout(new BorderLayout());

        prompt = new LinkLabel("Select the site from the list below which you want to add the the firewall filter to. If you\n" +
                                    "only want to create the filter and then later add that filter using the Site Configuration page,\n" +
                                    "click on the \"No Site\" button.", 5, 10, 0);
        super.add("North", prompt);

            center = new Panel();
            center.setLayout(new FlowLayout(FlowLayout.CENTER));
            center.add(table);

        super.add("Center", center);

            south = new Panel();
            south.setLayout(new FlowLayout(FlowLayout.RIGHT));
            south.add(noSiteBTN = new Button("No Site"));

        super.add("South", south);

    } // layoutPage

    public Page nextPage ()
    {
        // A null cell value is stored as an empty string rather than null.
        String siteName = table.getCellString(table.getSelectedRow(), 0);
        if (siteName == null) siteName = new String();

        super.server.addItemToDatabase("FirewallFilterSite", siteName);

        return getPage("MaintAFWIntFirewallPage");
    } // nextPage

    public void buttonClicked (Object target, String name)
    {
        // No check is made on target, so any button click here is handled as "No Site": the
        // selection is cleared before advancing.
        table.deselectAllRows(true);
        getParentSP().rightButtonCallback();
    }

    public void setupWindow ()
    {
        // A missing "OK" image is only logged; the button still gets its "Select" label, and
        // validate lays the window out again after the change.
        super.window.leftButton.setEnabled(true);
        super.window.rightButton.setEnabled(true);
        super.window.rightButton.setLabel("Select");
        try {
            super.window.rightButton.setImage(Script.getImage("OK"));
        } catch (NoSuchImageException e) {
            Debug.report(e + " caused failure for select icon.");
        }
        super.window.validate();
    } // setupWindow

    public boolean validateInputs ()
    {
        return true;
    } // validateInputs

    public void handleUserAction (Event evt)
    {
        // An action event from the table advances straight away, just as clicking the right button
        // would.
        if (evt.id == Event.ACTION_EVENT && evt.target == (Object) table)
        {
            getParentSP().rightButtonCallback();
        }
    }

    public void generateConfiguration ()
    {
        // Writes the same value as nextPage, so the site choice is stored whichever of the two
        // runs.
        String siteName = table.getCellString(table.getSelectedRow(), 0);
        if (siteName == null) siteName = new String();

        super.server.addItemToDatabase("FirewallFilterSite", siteName);
    } // generateConfiguration

    public void setDefaults ()
    {
        Debug.report("FLOW", 9, "AFWIntSelSitePage: setDefaults()");

        // Clearing first keeps site rows from being duplicated when the page is shown again.
        table.deleteAllRows();

        String[] siteNames = super.server.listChildren("site");
        // With a null list the table stays empty and no row is preselected.
        if (siteNames == null) {
            Debug.report("No sites.");
            return;
        } else {
            int numRows = siteNames.length;
            table.addRows(numRows);
            for (int row = 0; row < numRows; row++) {
                table.setCellString(row, 0, siteNames[row]);
            }
        } // for each site

        // The first site is preselected, so advancing without a click picks it.
        table.selectRow(0, false);
    } // setDefaults

} // MaintAFWIntSelSitePage

/*
 * Shows one checkbox for the port's bitronics setting and copies its state between the checkbox
 * and the shared port table.
 */
package dorladex.eps;

import java.awt.Font;

import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.LinkLabel;

/**
 * A parallel port: its bitronics (bidirectional) mode.
 */
public final class MaintPRTAdvParallelTab extends MaintPRTAdvBaseTab
{
    private JMCheckbox bitronicsCB;

    public void layoutPage()
    {
        super.layoutPage();
        LinkLabel title = new LinkLabel("Parallel Port Settings", 10, 10, 1);
        title.setFont(new Font("Helvetica", Font.BOLD, 14));
        bitronicsCB = new JMCheckbox("<Bitronics|Bitronics> (bidirectional) mode");
        setToGrid(0, 0, 1, 1, title);
        setToGrid(0, 1, 1, 1, bitronicsCB, 17, 0);
    }

    public void setDefaults()
    {
        // Only "Enabled", in any case, checks the box; a missing or other value leaves it clear.
        bitronicsCB.setState("Enabled".equalsIgnoreCase((String)getPortData().get("bitronics")));
    }

    public boolean validateInputs()
    {
        return true;
    }

    public void generateConfiguration()
    {
        // The value is written into the shared table from getPortData, not sent to the server
        // directly.
        getPortData().put("bitronics", bitronicsCB.getState() ? "Enabled" : "Disabled");
    }

    public String getDisplayName()
    {
        return "";
    }
}

/*
 * Builds one checkbox per characteristic name and keeps the names and boxes in parallel arrays, so
 * index i of one always matches index i of the other. layoutPage must run first: it asks the
 * server whether the outgoing names join the list and then creates both arrays. setDefaults and
 * generateConfiguration then walk those arrays.
 */
package dorladex.eps;

import java.awt.Font;

import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.eps.server.EPSServer;

/**
 * The Enabled/Disabled characteristics of a serial port, one box each; the outgoing ones only on
 * units with outgoing support.
 */
public final class MaintPRTAdvSerialCharTab extends MaintPRTAdvBaseTab
{
    /** Setting names of the port node, which are also the box labels. */
    private static final String[] BASIC = { "command completion", "DSR logout", "DTR wait",
        "inactivity logout", "incoming password", "modem control", "passflow", "password",
        "printer", "signal check" };
    /**
     * These names are appended after BASIC only when the server reports outgoing support.
     */
    private static final String[] OUTGOING = { "autobaud", "autoconnect", "autoprompt",
        "autostart", "broadcast", "dialback", "dialup", "loss notification", "menu", "queue",
        "remote configuration", "security", "telnet pad", "verification" };

    private String[] names;
    private JMCheckbox[] boxes;

    public void layoutPage()
    {
        super.layoutPage();
        boolean hasOutgoing = ((EPSServer)server).hasOutgoing();
        // Example: the array holds the 10 basic names alone, or 10 + 14 = 24 names with outgoing
        // support.
        names = new String[BASIC.length + (hasOutgoing ? OUTGOING.length : 0)];
        System.arraycopy(BASIC, 0, names, 0, BASIC.length);
        if (hasOutgoing)
            System.arraycopy(OUTGOING, 0, names, BASIC.length, OUTGOING.length);

        LinkLabel title = new LinkLabel("Serial Port <PortCharacteristics|Characteristics>", 10, 10, 1);
        title.setFont(new Font("Helvetica", Font.BOLD, 14));
        setToGrid(0, 0, 3, 1, title);

        boxes = new JMCheckbox[names.length];
        for (int i = 0; i < names.length; i++)
        {
            // The column is i % 3 and the row is 1 + i / 3, because row 0 holds the title. Index
            // 10 lands at column 1, row 4, and 24 boxes fill rows 1 to 8.
            boxes[i] = new JMCheckbox(names[i]);
            // three columns
            setToGrid(i % 3, 1 + i / 3, 1, 1, boxes[i], 17, 0);
        }
    }

    public void setDefaults()
    {
        JMSHashtable portData = getPortData();
        for (int i = 0; i < names.length; i++)
            boxes[i].setState("Enabled".equalsIgnoreCase((String)portData.get(names[i])));
    }

    public boolean validateInputs()
    {
        return true;
    }

    public void generateConfiguration()
    {
        JMSHashtable portData = getPortData();
        // Every box is written, so an unchecked box stores "Disabled" instead of removing the
        // setting.
        for (int i = 0; i < names.length; i++)
            portData.put(names[i], boxes[i].getState() ? "Enabled" : "Disabled");
    }

    public String getDisplayName()
    {
        return "";
    }
}

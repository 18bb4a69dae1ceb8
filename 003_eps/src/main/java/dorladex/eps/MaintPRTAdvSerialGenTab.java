/*
 * Lays out a four-column grid of labelled fields for one serial port, loads them from the shared
 * port table and writes the chosen values back. Whether the server has outgoing support is read
 * once in layoutPage and stored. The session limit row is therefore placed, loaded, checked and
 * written only on such units. Choice values are matched to the stored text ignoring case, and a
 * stored value that matches no item leaves that choice at its current selection.
 */
package dorladex.eps;

import java.awt.Font;
import java.awt.TextField;

import dorladex.dorladex.JMChoice;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.eps.server.EPSServer;

/**
 * General settings of a serial port: name, speed, character size, stop bits, parity, flow
 * control, access and (with outgoing support) the session limit.
 */
public final class MaintPRTAdvSerialGenTab extends MaintPRTAdvBaseTab
{
    private TextField nameTF, sessionTF;
    private JMChoice speedCH, charCH, stopCH, parityCH, flowCH, accessCH;
    private boolean hasOutgoing;

    public void layoutPage()
    {
        super.layoutPage();
        // Cached here because the other methods must agree with the layout on whether sessionTF is
        // in use.
        hasOutgoing = ((EPSServer)server).hasOutgoing();

        LinkLabel title = new LinkLabel("Serial Port General Settings", 10, 10, 1);
        title.setFont(new Font("Helvetica", Font.BOLD, 14));

        nameTF = new TextField(16);
        // The speed items come from the server, so the speeds offered depend on the unit.
        speedCH = new JMChoice(((EPSServer)server).serialSpeedList());
        charCH = new JMChoice(new String[] { "7", "8" });
        stopCH = new JMChoice(new String[] { "1", "2" });
        parityCH = new JMChoice(new String[] { "None", "Even", "Odd", "Mark", "Space" });
        flowCH = new JMChoice(new String[] { "None", "xon", "cts", "dsr" });
        accessCH = new JMChoice(new String[] { "Dynamic", "Local", "Remote", "None" });
        sessionTF = new TextField(4);

        // Rows 1 to 4 hold label and control pairs in columns 0-1 and 2-3. The port name field
        // spans three columns so that it reaches the grid's right edge.
        setToGrid(0, 0, 4, 1, title);
        setToGrid(0, 1, 1, 1, new LinkLabel("<PortName|Port Name>:", 0, 5, 0), 17, 0);
        setToGrid(1, 1, 3, 1, nameTF, 17, 0);
        setToGrid(0, 2, 1, 1, new LinkLabel("<PortSpeed|Speed>:", 0, 5, 0), 17, 0);
        setToGrid(1, 2, 1, 1, speedCH, 17, 0);
        setToGrid(2, 2, 1, 1, new LinkLabel("<PortAccess|Access>:", 0, 5, 0), 17, 0);
        setToGrid(3, 2, 1, 1, accessCH, 17, 0);
        setToGrid(0, 3, 1, 1, new LinkLabel("<CharSize|Character Size>:", 0, 5, 0), 17, 0);
        setToGrid(1, 3, 1, 1, charCH, 17, 0);
        setToGrid(2, 3, 1, 1, new LinkLabel("<StopBits|Stop Bits>:", 0, 5, 0), 17, 0);
        setToGrid(3, 3, 1, 1, stopCH, 17, 0);
        setToGrid(0, 4, 1, 1, new LinkLabel("<Parity|Parity>:", 0, 5, 0), 17, 0);
        setToGrid(1, 4, 1, 1, parityCH, 17, 0);
        setToGrid(2, 4, 1, 1, new LinkLabel("<FlowControl|Flow Control>:", 0, 5, 0), 17, 0);
        setToGrid(3, 4, 1, 1, flowCH, 17, 0);
        if (hasOutgoing)
        {
            setToGrid(0, 5, 1, 1, new LinkLabel("<SessionLimit|Session Limit>:", 0, 5, 0), 17, 0);
            setToGrid(1, 5, 1, 1, sessionTF, 17, 0);
        }
    }

    public void setDefaults()
    {
        JMSHashtable portData = getPortData();
        nameTF.setText((String)portData.get("name"));
        select(speedCH, portData.get("speed"));
        select(charCH, portData.get("character size"));
        select(stopCH, portData.get("stop bits"));
        select(parityCH, portData.get("parity"));
        select(flowCH, portData.get("flow control"));
        select(accessCH, portData.get("access"));
        if (hasOutgoing)
            sessionTF.setText((String)portData.get("session limit"));
    }

    public boolean validateInputs()
    {
        // The checks run in order and stop at the first failure. The failing field gets the focus
        // and has its text selected so it can be retyped.
        if (!server.getTypeSpec("port.serial.name").check(nameTF))
        {
            TypeSpec.DisplayErrorDialog(window, "port name");
            nameTF.requestFocus();
            nameTF.selectAll();
            return false;
        }
        if (hasOutgoing && !server.getTypeSpec("port.serial.session limit").check(sessionTF))
        {
            TypeSpec.DisplayErrorDialog(window, "session limit");
            sessionTF.requestFocus();
            sessionTF.selectAll();
            return false;
        }
        return true;
    }

    public void generateConfiguration()
    {
        JMSHashtable portData = getPortData();
        portData.put("name", nameTF.getText());
        // Each choice stores the item text as shown, such as "Even", whatever case the stored
        // value had before.
        portData.put("speed", speedCH.getSelectedItem());
        portData.put("character size", charCH.getSelectedItem());
        portData.put("stop bits", stopCH.getSelectedItem());
        portData.put("parity", parityCH.getSelectedItem());
        portData.put("flow control", flowCH.getSelectedItem());
        portData.put("access", accessCH.getSelectedItem());
        if (hasOutgoing)
            portData.put("session limit", sessionTF.getText());
    }

    public String getDisplayName()
    {
        return "";
    }
}

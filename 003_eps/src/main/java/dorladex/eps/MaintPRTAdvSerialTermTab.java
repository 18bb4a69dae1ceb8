/*
 * Edits the terminal type, break control and five text settings of one serial port. TEXTS and
 * LABELS are kept in step by index, so each field gets both its label and its setting name. The
 * port table stores "NONE" for an unset text; the tab maps it to an empty field on load and back
 * to "NONE" on save, so the user never types "NONE".
 */
package dorladex.eps;

import java.awt.Font;
import java.awt.TextField;

import dorladex.dorladex.JMChoice;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.JMSHashtable;

/**
 * Terminal settings of a serial port (outgoing support): terminal type and name, username,
 * break control and the switch characters. "NONE" is shown as an empty field.
 */
public final class MaintPRTAdvSerialTermTab extends MaintPRTAdvBaseTab
{
    /** Text settings of the port node and their field labels. */
    private static final String[] TEXTS = { "term", "username", "local switch", "forward", "backward" };
    private static final String[] LABELS = { "<TermName|Terminal Name>:", "<PortUsername|Username>:",
        "<LocalSwitch|Local Switch>:", "<ForwardSwitch|Forward Switch>:", "<BackwardSwitch|Backward Switch>:" };

    private JMChoice typeCH, breakCH;
    private TextField[] fields;

    public void layoutPage()
    {
        super.layoutPage();
        LinkLabel title = new LinkLabel("Serial Port Terminal Settings", 10, 10, 1);
        title.setFont(new Font("Helvetica", Font.BOLD, 14));
        typeCH = new JMChoice(new String[] { "Ansi", "Softcopy", "Hardcopy" });
        breakCH = new JMChoice(new String[] { "Local", "Remote", "Disabled" });

        setToGrid(0, 0, 2, 1, title);
        setToGrid(0, 1, 1, 1, new LinkLabel("<TermType|Terminal Type>:", 0, 5, 0), 17, 0);
        setToGrid(1, 1, 1, 1, typeCH, 17, 0);
        setToGrid(0, 2, 1, 1, new LinkLabel("<BreakCtrl|Break Control>:", 0, 5, 0), 17, 0);
        setToGrid(1, 2, 1, 1, breakCH, 17, 0);
        // Text rows start at row 3, under the title and the two choice rows: "term" is on row 3
        // and "backward" on row 7.
        fields = new TextField[TEXTS.length];
        for (int i = 0; i < TEXTS.length; i++)
        {
            fields[i] = new TextField(16);
            setToGrid(0, 3 + i, 1, 1, new LinkLabel(LABELS[i], 0, 5, 0), 17, 0);
            setToGrid(1, 3 + i, 1, 1, fields[i], 17, 0);
        }
    }

    public void setDefaults()
    {
        JMSHashtable portData = getPortData();
        select(typeCH, portData.get("type"));
        select(breakCH, portData.get("break"));
        for (int i = 0; i < TEXTS.length; i++)
        {
            String v = (String)portData.get(TEXTS[i]);
            // A missing value is treated like "NONE", so a port without the setting shows a blank
            // field.
            fields[i].setText(v == null || v.equalsIgnoreCase("NONE") ? "" : v);
        }
    }

    public boolean validateInputs()
    {
        for (int i = 0; i < TEXTS.length; i++)
        {
            // An empty field is accepted without the type check, since it is saved as "NONE". Each
            // non-empty field is checked against port.serial.<setting>, for example
            // port.serial.username.
            if (fields[i].getText().length() > 0
                && !server.getTypeSpec("port.serial." + TEXTS[i]).check(fields[i]))
            {
                // The error dialog names the raw setting, such as "local switch", not the label
                // text.
                TypeSpec.DisplayErrorDialog(window, TEXTS[i]);
                fields[i].requestFocus();
                fields[i].selectAll();
                return false;
            }
        }
        return true;
    }

    public void generateConfiguration()
    {
        JMSHashtable portData = getPortData();
        portData.put("type", typeCH.getSelectedItem());
        portData.put("break", breakCH.getSelectedItem());
        for (int i = 0; i < TEXTS.length; i++)
        {
            String v = fields[i].getText();
            portData.put(TEXTS[i], v.length() == 0 ? "NONE" : v);
        }
    }

    public String getDisplayName()
    {
        return "";
    }
}

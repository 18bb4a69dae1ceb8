/*
 * Modal dialog that collects an IP address and an Enabled/Disabled access value for one IP
 * security table entry. The constructor lays the controls out on a grid: a null address means
 * adding, with an address entry field, and a non-null one means editing the table's selected row,
 * with the address shown only as a label. buttonClicked reads the inputs on OK and, when adding,
 * looks for the address in the table's first column. It leaves its results in the public fields
 * valid, ipAddr, access and nextrow for the caller to read after close.
 */
package dorladex.mss;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.ButtonPanel;
import dorladex.dorladex.Debug;
import dorladex.dorladex.GBGridPage;
import dorladex.dorladex.IPAddressEntryField;
import dorladex.dorladex.IconButton;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.JMDialog;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.LogoIconButton;
import dorladex.dorladex.NoSuchImageException;
import dorladex.dorladex.Script;
import dorladex.dorladex.Table;

class IPSecEntryDialog extends JMDialog
{
  /**
   * Next free grid row; each setToGrid call that ends a row post-increments it, so rows stack from
   * the top.
   */
  protected int basey;
  protected GridBagLayout gb;
  protected GridBagConstraints gbc;
  protected Script script;

  protected Table tableRef = null;

  protected IPAddressEntryField ipAddrEF;
  private JMChoice accessCH;

  public boolean valid = false;
  public boolean editMode = false;

  public String ipAddr;
  public String access;

  protected IconButton logoBTN;
  protected IconButton okBTN;
  protected IconButton cancelBTN;

  public int nextrow = -1;

  public IPSecEntryDialog(Script sc, String ipAddressValue, String accessValue, Table t)
  {
    super(sc.getScriptWindow(),
      (ipAddressValue == null) ?
      "Add New IP Security Table Entry" : "Edit IP Security Table Entry",
      true, sc, sc.getApplication(), false, false, 384, 256);

    script = sc;
    tableRef = t;

    // The same null test chooses the title passed to super, so title and mode always agree.
    editMode = (ipAddressValue != null);

    basey = 0;
    gb = new GridBagLayout();
    gbc = new GridBagConstraints();
    setLayout(gb);
    gbc.insets = new Insets(4, 4, 4, 4);

    // In edit mode nextrow takes the table's selected row, so the result is written back to that
    // row.
    if (editMode)
    {
      // edit the selected table row

      nextrow = t.getSelectedRow();

      LinkLabel prompt = new LinkLabel("Edit access for '" + ipAddressValue + "'",
        5, 5, 1);

      GBGridPage.setToGrid(this, gb, gbc, 0, basey++, 4, 1, prompt,
        GridBagConstraints.WEST, GridBagConstraints.NONE);
    }

    // When adding, label and field share one row: the label takes columns 0–1 and the field
    // columns 2–3.
    if (!editMode)
    {
      ipAddrEF = new IPAddressEntryField();

      GBGridPage.setToGrid(this, gb, gbc, 0, basey, 2, 1,
       new LinkLabel("<IPAddress|IP Address>:", 5, 0, 0),
       GridBagConstraints.WEST, GridBagConstraints.NONE);

      GBGridPage.setToGrid(this, gb, gbc, 2, basey++, 2, 1,
       ipAddrEF, GridBagConstraints.WEST, GridBagConstraints.NONE);
    }
    else
    {
      ipAddr = ipAddressValue;
      ipAddrEF = null; // not displayed
    }

    // For an IPSecEntryDialog2 instance this whole block is skipped, so no access choice or
    // buttons are created and pack is not called here.
    if (!(this instanceof IPSecEntryDialog2))
    {
      accessCH = new JMChoice();
      accessCH.add("Enabled");
      accessCH.add("Disabled");

      if (accessValue != null)
      {
        accessCH.select(accessValue);
      }

      LinkLabel accessLL = new LinkLabel("Incoming/Outgoing connections:",
        5, 0, 0);

      GBGridPage.setToGrid(this, gb, gbc, 0, basey, 2, 1,
        accessLL, GridBagConstraints.WEST, GridBagConstraints.NONE);

      GBGridPage.setToGrid(this, gb, gbc, 2, basey++, 1, 1,
        accessCH, GridBagConstraints.WEST, GridBagConstraints.NONE);

      try
      {
        logoBTN = new LogoIconButton(script, script.getApplication(), this.getClass().getName(), null);
        cancelBTN = createCancelButton();
        okBTN = createOkButton();

        Component [] left = { logoBTN };
        Component [] right = { cancelBTN, okBTN };
        ButtonPanel south = new ButtonPanel(true, left, right);

        GBGridPage.setToGrid(this, gb, gbc, 0, basey++, 3, 1,
          south, GridBagConstraints.WEST, GridBagConstraints.NONE);
      }
      catch (NoSuchImageException e) {
        Debug.printStackTrace(e);
      }

      this.pack();
    }
  }

  /**
   * Always true here; buttonClicked checks it first on OK, so returning false would keep the
   * dialog open with no fields changed.
   */
  protected boolean validInput() { return true; }

  protected int refExistsInTable(String addr)
  {
    String rowIpAddr;

    for (int i = 0; i < tableRef.countRows(); i++)
    {
      rowIpAddr = tableRef.getCellString(i, 0);

      if (rowIpAddr.equals(addr))
      {
        return i;
      }
    }

    return -1;
  }

  public void buttonClicked(Object target, String name)
  {
    int newrow;

    if (target == okBTN)
    {
      if (!validInput()) return;

      if (!editMode)
      {
        ipAddr = ipAddrEF.getText();

        // Only new entries are checked; an edit keeps the row chosen in the constructor.
        if ( (newrow = refExistsInTable(ipAddr)) >= 0)
        {
          String rv = ButtonDialog.YesNoDialog(script.getScriptWindow(), "Entry Exists",
            "The security entry with ip address " + ipAddr + " already exists in the " +
            "table.\n\nDo you wish to overwrite it?", false);

          // Answering No returns before close, so the dialog stays open for another address.
          if (rv.equals("No")) return;
          // Yes points the result at the existing row, so that row is overwritten instead of a
          // second entry being added.
          nextrow = newrow;
        }
      }

      valid = true;
      access = (String) accessCH.getSelectedItem();
    }
    else
    {
      // Any other button clears the results, so the caller sees valid false and null values.
      valid = false;
      ipAddr = null;
      access = null;
    }

    close();
  }
}

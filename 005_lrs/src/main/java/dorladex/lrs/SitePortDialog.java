/*
 * Runs a dialog for adding or editing a site port's bandwidth estimate, priority and telephone
 * setting, then hands the result back to the owning port tab. The static add and edit factories
 * build the dialog, fill it through setDefaults and show it. In add mode the port number comes
 * from a shared choice list; in edit mode it is fixed and shown as a label. The OK path validates,
 * snapshots the fields through setResult and passes getResult to the tab's postAdd, while Cancel
 * passes null.
 */
package dorladex.lrs;

import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import dorladex.dorladex.Debug;
import dorladex.dorladex.GBGridPage;
import dorladex.dorladex.IconButton;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.JMCheckboxGroup;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.JMDialog;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Script;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.Server;

class SitePortDialog extends JMDialog
                     implements ActionListener
{
  public SitePortDialog(MaintSTEPortTab parentTab, Script script, String title,
                        int type, int port, JMChoice portCH)
  {
    super(script.getScriptWindow(), title, false, script,
          script.getApplication(), false, false, 384, 256);

    this.parentTab = parentTab;
    frame = script.getScriptWindow();
    this.script = script;
    server = script.getMainServer();
    this.type = type;
    this.port = port;

    // Prompts go in grid columns 0-2 and the matching inputs in columns 3-4, so each label lines
    // up with its field on the same row.
    LinkLabel mainPrompt = new LinkLabel("Add/Edit Port:",
                                         2, 2, 0);
    LinkLabel bwPrompt = new LinkLabel("<BandwidthEstimate|Bandwidth "+
                                       "estimate> (bytes/s):",
                                       2, 2, 0);
    LinkLabel prPrompt = new LinkLabel("<SitePortPriority|Priority>:",
                                       2, 2, 0);
    LinkLabel telPrompt = new LinkLabel("<SitePhone|Telephone Number>:",
                                        2, 2, 0);

    bwTF = new TextField(8);
    prTF = new TextField(8);
    telTF = new TextField(12);

    // The two checkboxes share one group, so picking one clears the other, and each also notifies
    // this dialog so actionPerformed can enable or disable the number field.
    telCBGroup = new JMCheckboxGroup();
    telSiteCB = new JMCheckbox("Use <SiteDefaultPhone|Site Default>");
    telSiteCB.addActionListener(this);
    telCustomCB = new JMCheckbox("Custom");
    telCustomCB.addActionListener(this);
    telSiteCB.setCheckboxGroup(telCBGroup);
    telCustomCB.setCheckboxGroup(telCBGroup);

    try
    {
      okButton = createOkButton();
      cancelButton = createCancelButton();
    }
    catch(Exception e)
    { 
      Debug.printStackTrace(e);
    }
    Panel buttonPanel = new Panel();
    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);

    GridBagLayout gb = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    setLayout(gb);

    gbc.insets.top = 10;
    GBGridPage.setToGrid(this, gb, gbc,
                         new Rectangle(0, 0, 3, 1), mainPrompt,
                         GridBagConstraints.CENTER, 0);
    GBGridPage.setToGrid(this, gb, gbc,
                         new Rectangle(0, 1, 3, 1), bwPrompt,
                         GridBagConstraints.EAST, 0);
    GBGridPage.setToGrid(this, gb, gbc,
                         new Rectangle(0, 2, 3, 1), prPrompt,
                         GridBagConstraints.EAST, 0);
    // The telephone prompt spans rows 3 and 4 so it sits beside both the site default option and
    // the custom option with its field.
    GBGridPage.setToGrid(this, gb, gbc,
                         new Rectangle(0, 3, 3, 2), telPrompt,
                         GridBagConstraints.EAST, 0);

    // Only one of portCH and addLabel is ever set: add mode needs a selectable port, while edit
    // mode only displays the fixed number.
    if(type == ADD)
      this.portCH = portCH;
    else
      addLabel = new Label(""+port);

    GBGridPage.setToGrid(this, gb, gbc,
                         new Rectangle(3, 0, 2, 1),
                         type == ADD? portCH : addLabel, GridBagConstraints.CENTER,
                         GridBagConstraints.HORIZONTAL);
    GBGridPage.setToGrid(this, gb, gbc,
                         new Rectangle(3, 1, 2, 1), bwTF,
                         GridBagConstraints.CENTER, 0);
    GBGridPage.setToGrid(this, gb, gbc,
                         new Rectangle(3, 2, 2, 1), prTF,
                         GridBagConstraints.CENTER, 0);
    GBGridPage.setToGrid(this, gb, gbc,
                         new Rectangle(3, 3, 1, 1), telSiteCB,
                         GridBagConstraints.WEST, 0);
    // A smaller top inset keeps the Custom row close to the Site Default row above it, and the
    // inset goes back to 10 before the button row.
    gbc.insets.top = 2;
    GBGridPage.setToGrid(this, gb, gbc,
                         new Rectangle(3, 4, 1, 1), telCustomCB,
                         GridBagConstraints.WEST, 0);
    GBGridPage.setToGrid(this, gb, gbc,
                         new Rectangle(4, 4, 1, 1), telTF,
                         GridBagConstraints.CENTER, 0);
    gbc.insets.top = 10;
    GBGridPage.setToGrid(this, gb, gbc,
                         new Rectangle(0, 6, 5, 1), buttonPanel,
                         GridBagConstraints.CENTER, 0);
    pack();
  }

  /**
   * A true usePhone selects Custom and fills the number, leaving the field enabled as AWT text
   * fields are by default; false selects Site Default, then disables and clears the field.
   */
  public void setDefaults(String bandwidth, String priority,
                          boolean usePhone, String phone)
  {
    bwTF.setText(bandwidth);
    prTF.setText(priority);
    if(usePhone)
    {
      telCBGroup.setSelectedCheckbox(telCustomCB);
      telTF.setText(phone);
    }
    else
    {
      telCBGroup.setSelectedCheckbox(telSiteCB);
      telTF.setEnabled(false);
      telTF.setText("");
    }
  }

  // Items of the form "Port N" carry the number after the prefix;
  // otherwise the selected item is the number itself.
  private int stripPortNum(String portString)
  {
    int rv;
    if(portString.startsWith("Port"))
    {
      // For "Port 7", index 5 is just past "Port " with its space, so the text parsed is "7".
      rv = Integer.parseInt(portString.substring(5, portString.length()));
    }
    else
    {
      rv = Integer.parseInt(((Choice)portCH).getSelectedItem());
    }
    return rv;
  }

  /**
   * Fields are checked in order: bandwidth, then priority, then telephone. The first failure shows
   * an error, puts focus on that field and stops. The number is checked only when Site Default is
   * not chosen.
   */
  private boolean validateInputs()
  {
    if(!(server.getTypeSpec("site.port.bandwidth").check(bwTF)))
    {
      TypeSpec.DisplayErrorDialog(frame, "site port bandwidth");
      bwTF.requestFocus();
      return(false);
    }

    if(!(server.getTypeSpec("site.port.priority").check(prTF)))
    {
      TypeSpec.DisplayErrorDialog(frame, "site port priority");
      prTF.requestFocus();
      return(false);
    }

    if(!telSiteCB.getState())
    {
      if(!(server.getTypeSpec("site.port.telephone").check(telTF)))
      {
        TypeSpec.DisplayErrorDialog(frame, "site port telephone number");
        telTF.requestFocus();
        return(false);
      }
    }
    return(true);
  }

  public void actionPerformed(ActionEvent evt)
  {
    if(evt.getSource() == telSiteCB)
      telTF.setEnabled(false);
    else if(evt.getSource() == telCustomCB)
      telTF.setEnabled(true);
    else
      super.actionPerformed(evt);
  }

  /**
   * A failed validation returns early and leaves the dialog open for correction. Every other path
   * records the fields, reports to the parent tab and closes, so a cancel still reaches postAdd,
   * with null.
   */
  public void buttonClicked(Object target, String name)
  {
    if(target == okButton)
    {
      if(!validateInputs())
        return;
      if(type == ADD)
      {
        // In add mode the port is read only now, at confirmation, because the constructor was
        // given 0 as a placeholder.
        String portString = ((Choice)portCH).getSelectedItem();
        port = stripPortNum(portString);
      }
      cancelled = false;
    }
    else if(target == cancelButton)
      cancelled = true;
    setResult();
    parentTab.postAdd(getResult());
    close();
  }

  public void linkClicked(Object target, String tag)
  {
    script.showHelp(tag);
  }

  public void setResult()
  {
    bwStr = bwTF.getText();
    prStr = prTF.getText();
    // telState is true when Custom is chosen. The text is read either way, so telStr may be empty
    // when the site default is used.
    telState = telCustomCB.getState();
    telStr = telTF.getText();
  }

  /**
   * Returns null once cancelled, so callers must handle null before reading the configuration.
   */
  public SitePortConfig getResult()
  {
    if(cancelled)
      return(null);
    else
      return(new SitePortConfig(port, bwStr, prStr, telState, telStr));
  }

  public static SitePortDialog add(MaintSTEPortTab ptab,
                                   Script script, JMChoice portCH)
  {
    SitePortDialog dlog = new SitePortDialog(ptab, script, "Add Port",
                                             ADD, 0, portCH);
    // New ports start with bandwidth "100", priority "1" and the site default telephone.
    dlog.setDefaults("100", "1", false, "");
    dlog.setVisible(true);
    return(dlog);
  }

  public static SitePortDialog edit(MaintSTEPortTab ptab, Script script,
                                    int port, String bandwidth,
                                    String priority, boolean usePhone,
                                    String phone)
  {
    // No choice list is passed because edit mode never reads portCH; the port given here is the
    // one reported.
    SitePortDialog dlog = new SitePortDialog(ptab, script, "Edit Port",
                                             EDIT, port, null);
    dlog.setDefaults(bandwidth, priority, usePhone, phone);
    dlog.setVisible(true);
    return(dlog);
  }

  /**
   * Starts true, so any close that does not pass through a validated OK gives a null result.
   */
  private boolean cancelled = true;
  private int type;
  private int port;
  private TextField bwTF;
  private TextField prTF;
  private TextField telTF;
  private JMCheckbox telSiteCB;
  private JMCheckbox telCustomCB;
  /**
   * Mode flags compared against type to choose between the port choice and the fixed port label.
   */
  private final static int ADD = 0;
  private final static int EDIT = 1;

  private Frame frame;
  private Script script;
  private Server server;
  private JMCheckboxGroup telCBGroup;
  private IconButton okButton;
  private IconButton cancelButton;
  private JMChoice portCH = null;
  private Label addLabel;
  private String bwStr;
  private String prStr;
  private String telStr;
  private boolean telState;
  private MaintSTEPortTab parentTab;
}

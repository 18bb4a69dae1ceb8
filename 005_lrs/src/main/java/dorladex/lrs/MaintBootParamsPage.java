package dorladex.lrs;

import java.awt.Checkbox;
import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.TextField;

import dorladex.dorladex.ConditionalPanel;
import dorladex.dorladex.GBGridPage;
import dorladex.dorladex.IPAddressEntryField;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.Server;
import dorladex.lrs.server.LRSServer;

public final class MaintBootParamsPage extends Page
{
  /**
   * Requires this page's server to be an LRSServer; the cast fails otherwise.
   */
  private boolean isSCS()
  {
    return ((LRSServer)super.server).isSCS();
  }

  public MaintBootParamsPage()
    {
    }

  public void layoutPage()
    {
      // create needed components
      ipLoadHostEF = new IPAddressEntryField();
      ipLoadHostNoneCB = new Checkbox("None");
      ipBackupLoadHostEF = new IPAddressEntryField();
      ipBackupLoadHostNoneCB = new Checkbox("None");
      nwLoadHostTF = new TextField(16);
      nwLoadHostNoneCB = new Checkbox("None");
      loadFileTF = new TextField(30);
      startupFileCP = new ConditionalPanel("<StartupFile|Use Startup File>");
      startupHostTF = new TextField(12);
      startupFileTF = new TextField(16);
      retryCountTF = new TextField(4);
      retryCountDefCB = new JMCheckbox("Default (5)");

      bootpCB = new JMCheckbox("<BootP|Enable BootP>");
      rarpCB = new JMCheckbox("<RARP|Enable RARP>");

      // place them on the panel
      GridBagLayout gridbag = new GridBagLayout();
      // One constraints object is reused for every component, and setConstraints copies its
      // current state. gridwidth must go back to 1 after each REMAINDER that ends a row, and the
      // ipady set below stays in force for every later component.
      GridBagConstraints c = new GridBagConstraints();
      setLayout(gridbag);

      c.ipady = 5;             //give it some extra padding
      LinkLabel prompt = new LinkLabel("Edit the information that the " + this.script.getFamily() + " uses at boot time below.", 5, 0, 0);

      c.fill = GridBagConstraints.NONE;      //reset to default
      c.anchor = GridBagConstraints.CENTER;       //reset to default
      c.gridwidth = GridBagConstraints.REMAINDER;     //end row
      gridbag.setConstraints(prompt, c);
      add(prompt);

      prompt = new LinkLabel("<TFTPLoadhost|TFTP Loadhost>:", 5, 0, 0);
      c.anchor = GridBagConstraints.WEST;
      c.gridwidth = 1;
      gridbag.setConstraints(prompt, c);
      add(prompt);

      gridbag.setConstraints(ipLoadHostEF, c);
      add(ipLoadHostEF);

      c.gridwidth = GridBagConstraints.REMAINDER;     //end row
      gridbag.setConstraints(ipLoadHostNoneCB, c);
      add(ipLoadHostNoneCB);

      prompt = new LinkLabel("<TFTPLoadhost|Backup TFTP Loadhost>:", 5, 0, 0);
      c.gridwidth = 1;
      gridbag.setConstraints(prompt, c);
      add(prompt);

      gridbag.setConstraints(ipBackupLoadHostEF, c);
      add(ipBackupLoadHostEF);

      c.gridwidth = GridBagConstraints.REMAINDER;     //end row
      gridbag.setConstraints(ipBackupLoadHostNoneCB, c);
      add(ipBackupLoadHostNoneCB);

      // On SCS this row is not added, yet nwLoadHostTF and its checkbox are still created and read
      // elsewhere.
      if(!isSCS())
      {
        prompt = new LinkLabel("<NWLoadhost|NetWare Loadhost>:", 5, 0, 0);
        c.gridwidth = 1;
        gridbag.setConstraints(prompt, c);
        add(prompt);

        gridbag.setConstraints(nwLoadHostTF, c);
        add(nwLoadHostTF);

        c.gridwidth = GridBagConstraints.REMAINDER;     //end row
        gridbag.setConstraints(nwLoadHostNoneCB, c);
        add(nwLoadHostNoneCB);
      }

      prompt = new LinkLabel("<SoftwareFile|Software File>:", 5, 0, 0);
      c.gridwidth = 1;
      gridbag.setConstraints(prompt, c);
      add(prompt);

      c.gridwidth = GridBagConstraints.REMAINDER;     //end row
      gridbag.setConstraints(loadFileTF, c);
      add(loadFileTF);

      c.gridwidth = 1;
      gridbag.setConstraints(bootpCB, c);
      add(bootpCB);

      c.gridwidth = GridBagConstraints.REMAINDER;     //end row
      gridbag.setConstraints(rarpCB, c);
      add(rarpCB);

      c.gridwidth = GridBagConstraints.REMAINDER;     //end row
      // The panel's inner layout is built here, after its child fields were created at the top of
      // layoutPage.
      setupStartupCP();
      gridbag.setConstraints(startupFileCP, c);
      add(startupFileCP);
    } /* layoutPage */

  private void setupStartupCP()
    {
      GridBagLayout gridbag = new GridBagLayout();
      GridBagConstraints c = new GridBagConstraints();
      int basex = 0;

      startupFileCP.setLayout(gridbag);

      c.insets = new Insets(0, 1, 2, 1);

      startupProtoCB = new JMChoice();
      startupProtoCB.add("IP Host");
      // The NetWare Host entry, index 1, exists only off SCS, so ProtoPrefix[1] can be reached
      // only there.
      if(!isSCS())
        startupProtoCB.add("NetWare Host");
      // basex++ places the first row left to right in columns 0 to 4. The retry row below uses
      // fixed columns 0 to 2.
      GBGridPage.setToGrid(startupFileCP, gridbag, c, basex++, 0, 1, 1,
	startupProtoCB, GridBagConstraints.WEST, GridBagConstraints.NONE);
      LinkLabel prompt = new LinkLabel("<StartupFile|Hostname>:", 0, 0, 0);
      GBGridPage.setToGrid(startupFileCP, gridbag, c, basex++, 0, 1, 1,
	prompt, GridBagConstraints.WEST, GridBagConstraints.NONE);
      GBGridPage.setToGrid(startupFileCP, gridbag, c, basex++, 0, 1, 1,
	startupHostTF, GridBagConstraints.WEST, GridBagConstraints.NONE);
      prompt = new LinkLabel("<StartupFile|File>:", 0, 0, 0);
      GBGridPage.setToGrid(startupFileCP, gridbag, c, basex++, 0, 1, 1,
	prompt, GridBagConstraints.WEST, GridBagConstraints.NONE);
      GBGridPage.setToGrid(startupFileCP, gridbag, c, basex++, 0, 1, 1,
	startupFileTF, GridBagConstraints.WEST, GridBagConstraints.NONE);

      prompt = new LinkLabel("<StartupfileRetry|Startup Retry Count>:", 5, 0, 0);
      GBGridPage.setToGrid(startupFileCP, gridbag, c, 0, 1, 1, 1,
	prompt, GridBagConstraints.WEST, GridBagConstraints.NONE);
      GBGridPage.setToGrid(startupFileCP, gridbag, c, 1, 1, 1, 1,
	retryCountTF, GridBagConstraints.WEST, GridBagConstraints.NONE);
      GBGridPage.setToGrid(startupFileCP, gridbag, c, 2, 1, 1, 1,
	retryCountDefCB, GridBagConstraints.WEST, GridBagConstraints.NONE);
    } /* setupStartupCP */

  public String getDisplayName()
    {
      return("Boot Settings");
    }

  /**
   * Checks run in screen order and stop at the first failure, which gets focus. Skipped: fields
   * switched off by a None or Default checkbox, the NetWare host on SCS, and the startup fields
   * while the panel is off. The startup host name is never checked.
   */
  public boolean validateInputs()
    {
      // check requested items based on type specification file
      if(!ipLoadHostNoneCB.getState() &&
	!super.server.getTypeSpec("server.boot.loadhost").check(ipLoadHostEF))
	{
	  TypeSpec.DisplayErrorDialog(this.window, "IP loadhost");
	  ipLoadHostEF.requestFocus();
	  return(false);
	}
      if(!ipBackupLoadHostNoneCB.getState() &&
	!super.server.getTypeSpec("server.boot.backuploadhost").
	check(ipBackupLoadHostEF))
	{
	  TypeSpec.DisplayErrorDialog(this.window, "backup IP loadhost");
	  ipBackupLoadHostEF.requestFocus();
	  return(false);
	}
      if(!isSCS() && !nwLoadHostNoneCB.getState()
	&&
	!super.server.getTypeSpec("server.boot.netwareLoadHost").check(nwLoadHostTF))
	{
	  TypeSpec.DisplayErrorDialog(this.window, "Netware loadhost");
	  nwLoadHostTF.requestFocus();
	  nwLoadHostTF.selectAll();
	  return(false);
	}
      if(!super.server.getTypeSpec("server.boot.software").check(loadFileTF))
	{
	  TypeSpec.DisplayErrorDialog(this.window, "software file");
	  loadFileTF.requestFocus();
	  loadFileTF.selectAll();
	  return(false);
	}

      if(startupFileCP.getState() && !super.server.getTypeSpec("server.boot.startup").check(startupFileTF))
      {
  	TypeSpec.DisplayErrorDialog(this.window, "startup file");
  	startupFileTF.requestFocus();
  	startupFileTF.selectAll();
  	return(false);
      }

      if(startupFileCP.getState() && !retryCountDefCB.getState() && !super.server.getTypeSpec("server.boot.retryCount").check(retryCountTF))
      {
  	TypeSpec.DisplayErrorDialog(this.window, "retry count");
  	retryCountTF.requestFocus();
  	retryCountTF.selectAll();
  	return(false);
      }

      return(true);
    } /* validateInputs */

  public void generateConfiguration()
    {
      String value;

      // store information to server for later access
      if(ipLoadHostNoneCB.getState())
	value = "0.0.0.0";
      else
	value = ipLoadHostEF.getText();
      super.server.set("server.boot.loadhost", value);

      // store information to server for later access
      if(ipBackupLoadHostNoneCB.getState())
	value = "0.0.0.0";
      else
	value = ipBackupLoadHostEF.getText();
      super.server.set("server.boot.backuploadhost", value);

      // store information to server for later access
      if(nwLoadHostNoneCB.getState())
	value = "NONE";
      else
	{
	  value = nwLoadHostTF.getText();
	  // An empty NetWare host is stored as "NONE", the same as the None checkbox. setDefaults
	  // treats empty and "NONE" in any case alike.
	  if(value.length() == 0)
	    value = "NONE";
	}
      // The NetWare value is computed on every server but stored only off SCS, matching the row
      // that layoutPage omits on SCS.
      if(!isSCS())
        super.server.set("server.boot.netwareLoadHost", value);

      // store information to server for later access
      super.server.set("server.boot.software", loadFileTF.getText());

      // store information to server for later access
		String protoStr,retryCount;
      // With the panel off, the retry count is written as Server.NO_VALUE rather than left at its
      // old value.
      if(!startupFileCP.getState())
      {
        protoStr = "NONE";
		retryCount = Server.NO_VALUE;
      }
      else
      {
	String file = startupFileTF.getText();
	String host = startupHostTF.getText();
	// The value is built only when both host and file are filled in. If either is empty it falls
	// back to "NONE", even with the panel enabled.
	if(file.length() == 0 || host.length() == 0)
	{
	  protoStr = "NONE";
	}
	else
	{
	  protoStr = host + ProtoPrefix[startupProtoCB.getSelectedIndex()] + file;
	}
	// "5" matches the "Default (5)" label. setDefaults maps both "5" and an empty value back to
	// the checked default, so an explicitly typed 5 reloads as the default.
	if(retryCountDefCB.getState())
		retryCount = "5";
	else
		retryCount = retryCountTF.getText();
      }
      super.server.set("server.boot.startup", protoStr);
      super.server.set("server.boot.retryCount", retryCount);

      // store information to server for later access
      if(rarpCB.getState())
	super.server.set("server.boot.rarp", "Enabled");
      else
	super.server.set("server.boot.rarp", "Disabled");
      if(bootpCB.getState())
	super.server.set("server.boot.bootp", "Enabled");
      else
	super.server.set("server.boot.bootp", "Disabled");
    } /* generateConfiguration */

  /**
   * Indexed by the startupProtoCB selection, so entry order must follow the choice order: "IP
   * Host" is 0, "NetWare Host" is 1. For host "srv" and file "boot.sys", IP gives "srv:boot.sys"
   * and NetWare gives "srv\boot.sys". setDefaults splits these separators back out.
   */
  static final String[] ProtoPrefix = {":", "\\", "::"};
  private Checkbox ipLoadHostNoneCB;
  private Checkbox ipBackupLoadHostNoneCB;
  private Checkbox nwLoadHostNoneCB;
  private ConditionalPanel startupFileCP;
  private IPAddressEntryField ipLoadHostEF;
  private IPAddressEntryField ipBackupLoadHostEF;
  private TextField nwLoadHostTF;
  private TextField loadFileTF;
  private TextField retryCountTF;
  private TextField startupFileTF;
  private TextField startupHostTF;
  private JMCheckbox bootpCB;
  private JMCheckbox rarpCB;
  private JMCheckbox retryCountDefCB;
  private JMChoice startupProtoCB;

  public void handleUserAction(Event evt)
    {
      // Each None or Default checkbox greys out its paired field; the new checkbox state arrives
      // in evt.arg as a Boolean.
      if(evt.id == Event.ACTION_EVENT && evt.target instanceof Checkbox)
	{
	  if(evt.target == ipLoadHostNoneCB)
	    {
	      Boolean state = (Boolean)evt.arg;
	      if(state.booleanValue() == true)
		ipLoadHostEF.setEnabled(false);
	      else
		ipLoadHostEF.setEnabled(true);
	    } /* if IP load host None checkbox state change */
	  else
	    if(evt.target == ipBackupLoadHostNoneCB)
	      {
		Boolean state = (Boolean)evt.arg;
		if(state.booleanValue() == true)
		  ipBackupLoadHostEF.setEnabled(false);
		else
		  ipBackupLoadHostEF.setEnabled(true);
	      } /* if IP backup load host None checkbox state change */
	    else
	      if(evt.target == nwLoadHostNoneCB)
		{
		  Boolean state = (Boolean)evt.arg;
		  if(state.booleanValue() == true)
		    nwLoadHostTF.setEnabled(false);
		  else
		    nwLoadHostTF.setEnabled(true);
		} /* if Netware load host None checkbox state change */
	} /* if an AWT checkbox was pressed */
      else if(evt.id == Event.ACTION_EVENT && evt.target instanceof JMCheckbox)
	{
	  if(evt.target == retryCountDefCB)
	    {
	      Boolean state = (Boolean)evt.arg;
	      if(state.booleanValue() == true)
		retryCountTF.setEnabled(false);
	      else
		retryCountTF.setEnabled(true);
	    }
	}
    } /* handleUserAction */

  /**
   * Loads current server values into the form. Only the ticked state of None and Default boxes is
   * set here; a value that does not match leaves them as they are.
   */
  public void setDefaults()
    {
      // initialize TCP/IP load host from current setting
      String value = (String)super.server.get("server.boot.loadhost");
      ipLoadHostEF.setText(value);
      // if this is the 0.0.0.0 address, set the None checkbox appropriately
      if(value.equals("0.0.0.0"))
	{
	  ipLoadHostNoneCB.setState(true);
	  ipLoadHostEF.setEnabled(false);
	}
      // initialize TCP/IP backup load host from current setting
      value = (String)super.server.get("server.boot.backuploadhost");
      ipBackupLoadHostEF.setText(value);
      // if this is the 0.0.0.0 address, set the None checkbox appropriately
      if(value.equals("0.0.0.0"))
	{
	  ipBackupLoadHostNoneCB.setState(true);
	  ipBackupLoadHostEF.setEnabled(false);
	}
      // initialize Netware loadhost
      if(!isSCS())
      {
        value = (String)super.server.get("server.boot.netwareLoadHost");
        if(value.length() == 0 || value.equalsIgnoreCase("NONE"))
        {
	      // if the current setting is none, set appropriately
	      nwLoadHostNoneCB.setState(true);
	      nwLoadHostTF.setEnabled(false);
        }
        else
	      nwLoadHostTF.setText(value);
      }
      // initialize software load file
      loadFileTF.setText((String)super.server.get("server.boot.software"));
      // initialize startup load file
      value = (String)super.server.get("server.boot.startup");
      if(value.length() == 0 || value.equalsIgnoreCase("none"))
	startupFileCP.setState(false);
      else
      {
        startupFileCP.setState(true);
        int separator;
        // The backslash is tested first. A "::" value is read as an IP host whose file keeps the
        // second colon, so it is written back unchanged. An SCS has no NetWare host (its choice
        // has the IP entry only), so there a backslash is part of the file, e.g. "srv:dir\lrs.cfg".
        if(!isSCS() && (separator = value.indexOf('\\')) >= 0)
        {
	      // a backslash separator selects the NetWare host protocol
	      startupProtoCB.select(1);
	      // get the host name
	      startupHostTF.setText(value.substring(0, separator));
	      // get the file name from after the separator
	      startupFileTF.setText(value.substring(separator+1, value.length()));
        }
        else
        {
	      if((separator = value.indexOf("::")) >= 0)
	      {
	        startupProtoCB.select(0);
	        // get the host name
	        startupHostTF.setText(value.substring(0, separator));
	        // get the file name from after the separator
	        startupFileTF.setText(value.substring(separator+1, value.length()));
	      }
	      else
	      {
	        // With no colon at all there is no file part, so host and file are both set to
	        // Server.NO_VALUE while IP stays selected.
	        int lastindex = value.indexOf(':');
	        // otherwise assume an IP host
	        startupProtoCB.select(0);
	        if(lastindex >= 0)
	        {
	          // get the host name
	          startupHostTF.setText(value.substring(0, lastindex));
	          // get the file name from after the colon
	          startupFileTF.setText(value.substring(lastindex+1, value.length()));
	        }
	        else
	        {
	          // no file was specified
	          startupHostTF.setText(Server.NO_VALUE);
	          startupFileTF.setText(Server.NO_VALUE);
	        }
	      }
        }
      }
      value = (String)super.server.get("server.boot.retryCount");
      if(value.length() == 0 || value.equals("5"))
      {
      	retryCountDefCB.setState(true);
      	retryCountTF.setEnabled(false);
      }
      else
      	retryCountTF.setText(value);
      value = (String)super.server.get("server.boot.rarp");
      // Any case of "Enabled" ticks the box; every other value, including empty, clears it.
      if(value.equalsIgnoreCase("Enabled"))
	rarpCB.setState(true);
      else
	rarpCB.setState(false);
      value = (String)super.server.get("server.boot.bootp");
      if(value.equalsIgnoreCase("Enabled"))
	bootpCB.setState(true);
      else
	bootpCB.setState(false);
    } /* setDefaults */
} /* class MaintBootParamsPage */
// end of file MaintBootParamsPage.java

/*
 * Edits the single modem init string on a tab built on MaintPRTAdvBaseTab. layoutPage creates the
 * text field, which setDefaults fills from the "init string" entry of the script's "MC_prevHash"
 * table or from a fixed default. validateInputs checks the field against the server type spec, and
 * fillSettingsHash stores it in the shared table. The static generateConfig then writes that table
 * entry to a port, so generateConfiguration only reports a debug message.
 */
package dorladex.lrs;

import java.awt.GridBagConstraints;
import java.awt.Rectangle;
import java.awt.TextField;
import java.util.Hashtable;

import dorladex.dorladex.Debug;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.Server;

public final class MaintCMDAdvInitTab extends MaintPRTAdvBaseTab
{
  public MaintCMDAdvInitTab()
	{
	  super();
	}

  public void layoutPage()
	{
	  super.layoutPage();

	  LinkLabel primaryPrompt = new LinkLabel("This dialog allows you to set port modem parameters for a custom modem. Click\n" +
						  "on the tabs to change modem <ModemFunctionStrings|function>, <ModemCommandStrings|command>, and <ModemResponseStrings|response> strings.\n" +
						  "Below, enter the initialization string for your modem. When you are finished\n" +
						  "customizing your modem, click on the 'Ok' button to accept the changes." , 5, 5, 0);

	  LinkLabel initPrompt = new LinkLabel("<ModemInitString|Init String>:", 2, 2, 0);
	  initStringTF = new TextField(32);

	  // The description spans six columns and four rows, which is why the init string row starts
	  // at row 4.
	  setToGrid(new Rectangle(0, 0, 6, 4), primaryPrompt);
	  setToGrid(new Rectangle(0, 4, 1, 1), initPrompt, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
	  setToGrid(new Rectangle(1, 4, 1, 1), initStringTF, GridBagConstraints.WEST, GridBagConstraints.NONE);
	}

  public void buttonClicked(Object target, String arg)
	{
	super.buttonClicked(target, arg);
	}

  public void fillSettingsHash(Hashtable ht)
	{
	 ht.put("init string", (String)initStringTF.getText());
	}

  public void setDefaults()
	{
 	  // get previously saved hashtable from script
	  String initString;
	  Hashtable ht = (Hashtable)script.getDatabaseItem("MC_prevHash");
	  // The saved value is used only when the table exists and holds an "init string" entry;
	  // otherwise the fixed default string is used.
	  if(ht != null && (initString = (String)ht.get("init string")) != null)
		initStringTF.setText(initString);
	  else
	// set form strings to defaults
		initStringTF.setText("&fw1&c1&d2&k3s2=128");
	}

  public String getDisplayName()
	{
	  return("");
	}

  public boolean validateInputs()
	{
	  // check requested items based on type specification file
	  if(!super.server.getTypeSpec("port.modem.init string").check(initStringTF))
	{
	  TypeSpec.DisplayErrorDialog(this.window, "modem init string");
	  initStringTF.requestFocus();
	  initStringTF.selectAll();
	  return(false);
	}
	  return(true);
	}

  public void generateConfiguration()
	{
	  // this should never get called, as generateConfig (below) should be called
	  // to put these strings to the port
	  Debug.report("should never get here.");
	}

  public static void generateConfig(Server s, int portNum, Hashtable ht)
	{
	  s.set("port."+portNum+".modem.init string", (String)ht.get("init string"));
	}

  private TextField initStringTF;

}

/*
 * Edits four modem function strings (speaker, auto answer, compression, error correction), each
 * with an enable string and a disable string, on a tab built on MaintPRTAdvBaseTab. layoutPage
 * must run first, since it creates the fields that setDefaults, validateInputs and
 * fillSettingsHash use. setDefaults fills the fields from the script's "MC_prevHash" table or from
 * built-in strings. fillSettingsHash copies the fields into a table under keys "cmf_e<i>" and
 * "cmf_d<i>". The static generateConfig later turns that table into per-port server settings, so
 * generateConfiguration only reports a debug message.
 */
package dorladex.lrs;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.TextField;
import java.util.Hashtable;

import dorladex.dorladex.Debug;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.Server;

public final class MaintCMDAdvFunctionsTab extends MaintPRTAdvBaseTab
{

  public MaintCMDAdvFunctionsTab()
	{
	  super();
	}

  public void layoutPage()
	{
	  super.layoutPage();

	  LinkLabel primaryPrompt = new LinkLabel("Modem Function Strings", 5, 10, 1);
	   primaryPrompt.setFont(new Font("Helvetica", Font.BOLD, 14));
	LinkLabel infoPrompt = new LinkLabel("<ModemFunctionStrings|Modem function strings> are sent to the modem to enable/disable specific modem functions",
											2, 2, 0);
	// fnPrompt has four labels, while the loops below index it up to validSpecs.length; the two
	// counts must stay equal, so any added spec needs a matching label here.
	fnPrompt = new LinkLabel[4];
	fnPrompt[0] = new LinkLabel("<ModemSpeaker|Speaker>:", 2, 2, 0);
	fnPrompt[1] = new LinkLabel("<ModemAutoAnswer|Auto Answer>:", 2, 2, 0);
	fnPrompt[2] = new LinkLabel("<ModemCompression|Compression>:", 2, 2, 0);
	fnPrompt[3] = new LinkLabel("<ModemErrCorrect|Error Correction>:", 2, 2, 0);

	Label[] ePrompts = new Label[validSpecs.length];
	Label[] dPrompts = new Label[validSpecs.length];
	enFields = new TextField[validSpecs.length];
	disFields = new TextField[validSpecs.length];
		  int i;
	for(i = 0; i < validSpecs.length; i++)
	{
	   ePrompts[i] = new Label("Enable String");
	   dPrompts[i] = new Label("Disable String");
	   enFields[i] = new TextField(8);
	   disFields[i] = new TextField(8);
	}

	// Rows 0 and 1 span all five columns for the title and info text. Each function i then takes
	// row i+2: its name in column 0, the enable label and field in columns 1 and 2, and the
	// disable label and field in columns 3 and 4. For example, compression (i=2) lands on row 4.
	setToGrid(new Rectangle(0, 0, 5, 1), primaryPrompt, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
	setToGrid(new Rectangle(0, 1, 5, 1), infoPrompt);

	gbc.insets = new Insets(1, 2, 1, 2);

	for(i = 0; i < validSpecs.length; i++)
	{
	  setToGrid(new Rectangle(0, i+2, 1, 1), fnPrompt[i], GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
	  setToGrid(new Rectangle(1, i+2, 1, 1), ePrompts[i], GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
	  setToGrid(new Rectangle(3, i+2, 1, 1), dPrompts[i], GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);

	  setToGrid(new Rectangle(2, i+2, 1, 1), enFields[i], GridBagConstraints.WEST, GridBagConstraints.NONE);
	  setToGrid(new Rectangle(4, i+2, 1, 1), disFields[i], GridBagConstraints.WEST, GridBagConstraints.NONE);
	}
	}
  public void buttonClicked(Object target, String arg)
	{
	super.buttonClicked(target, arg);
	}

  public void fillSettingsHash(Hashtable ht)
	{
	  for(int i=0; i < enFields.length; i++)
	  {
	  // Keys are numbered by position in validSpecs, so "cmf_e2" is the compression enable string;
	  // setDefaults and generateConfig rely on this same numbering.
	  ht.put("cmf_e"+i, enFields[i].getText());
	  ht.put("cmf_d"+i, disFields[i].getText());
	  }
	}

  public void setDefaults()
	{

 		// get previously saved hashtable from script
		Hashtable ht = (Hashtable)script.getDatabaseItem("MC_prevHash");
		// Only "cmf_e0" is checked before the saved table is trusted; each field then takes the
		// stored value for its own index.
		if(ht != null && ht.get("cmf_e0") != null)
		{
			for(int i=0; i < enFields.length; i++)
			{
				enFields[i].setText((String)ht.get("cmf_e"+i));
				disFields[i].setText((String)ht.get("cmf_d"+i));
			}
		}
		else
		{
			// With no saved table, only the speaker and auto-answer functions get preset strings;
			// compression and error correction start empty.
			enFields[0].setText("m0");
			enFields[1].setText("s0=0");
			enFields[2].setText("");
			enFields[3].setText("");
			disFields[0].setText("m1l1");
			disFields[1].setText("s0=1");
			disFields[2].setText("");
			disFields[3].setText("");
		}
	}

  public String getDisplayName()
	{
	  return("");
	}

  public boolean validateInputs()
	{
	  // For each function the enable string is checked before the disable string. The first
	  // failure names the function, focuses and selects that field, and returns at once, so later
	  // fields stay unchecked.
	  for(int i=0; i < validSpecs.length; i++)
	  {
	// check requested items based on type specification file
	if(!super.server.getTypeSpec("port."+validSpecs[i]).check(enFields[i]))
	  {
	TypeSpec.DisplayErrorDialog(this.window, validateStrings[i]);
	enFields[i].requestFocus();
	enFields[i].selectAll();
	return(false);
	  }
	if(!super.server.getTypeSpec("port."+validSpecs[i]).check(disFields[i]))
	  {
	TypeSpec.DisplayErrorDialog(this.window, validateStrings[i]);
	disFields[i].requestFocus();
	disFields[i].selectAll();
	return(false);
	  }
	  }
	return(true);
	}

  public void generateConfiguration()
	{
	  // this should never get called, as generateConfig (below) should be called
	  // to put these strings to the port
	  Debug.report("should never get here.");
	}

  /**
   * Each setting key is "port.<portNum>.<spec>", and its value puts the disable string first, both
   * in double quotes. For port 3 with the default speaker strings, this sets
   * "port.3.modem.config.speaker strings" to "m1l1" "m0".
   */
  public static void generateConfig(Server s, int portNum, Hashtable ht)
	{
	  for(int i=0; i < validSpecs.length; i++)
	  {
	s.set("port."+portNum+"."+validSpecs[i],
		  "\"" + (String)ht.get("cmf_d"+i) + "\" \"" + (String)ht.get("cmf_e"+i) + "\"");
	  }
	}

  private TextField enFields[];
  private TextField disFields[];
  private LinkLabel[] fnPrompt;

  /**
   * Parallel to validSpecs: entry i names function i in the error dialog.
   */
  private String[] validateStrings = {"speaker strings", "answer strings", "compression strings",
					  "error correction strings"};

  private static String[] validSpecs = {"modem.config.speaker strings",
                  "modem.config.answer strings",
                  "modem.config.compression strings",
					  "modem.config.error correction strings"};

}

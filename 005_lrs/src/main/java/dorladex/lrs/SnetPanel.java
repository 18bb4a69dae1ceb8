/*
 * Edits an IPX source network filter rule: a hex network number and a hex mask entered in two text
 * fields. setDefaults loads both from a rule table's "network" and "mask" entries. validateInput
 * checks each against the server's type specs, and generateConfiguration writes them back under
 * the panel's spec prefix. An invalid rule stores Server.NO_VALUE in both keys.
 */
package dorladex.lrs;

import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.TextField;

import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Script;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.dorladex.server.Server;

class SnetPanel extends FilterPanel
{
  public SnetPanel(Script s)
  {
    super(s);
    setName("Source Network");
    setSpec("ipx.snet");

    LinkLabel prompt = new LinkLabel("The source network filter rule allows or denies passage of packets based on\n"+
                                     "the source network number of the packet's IPX header.",
                                     5, 5, 0);
    // Registering the panel as listener lets help links in the prompt be handled like those in the
    // field labels.
    prompt.addActionListener(this);
    promptPanel.add(prompt);

    snetAddressLabel = new LinkLabel("<FilterSNET|Source Network Number> (hex):", 2, 2, 0);
    snetAddressLabel.addActionListener(this);
    snetAddressTF = new TextField(12);

    snetMaskLabel = new LinkLabel("<FilterSNETMask|Source Network Mask> (hex):", 2, 2, 0);
    snetMaskLabel.addActionListener(this);
    snetMaskTF = new TextField(12);

    // These insets apply to the four placements that follow, which put each label in columns 0-1
    // and its field in columns 2-3 on rows 2 and 3.
    gbc.insets = new Insets(2, 4, 2, 4);
    setToGrid(new Rectangle(0, 2, 2, 1), snetAddressLabel);
    setToGrid(new Rectangle(2, 2, 2, 1), snetAddressTF);
    setToGrid(new Rectangle(0, 3, 2, 1), snetMaskLabel);
    setToGrid(new Rectangle(2, 3, 2, 1), snetMaskTF);
  }

  public boolean validateInput(Script s)
  {
    Server server = s.getMainServer();
    // The network is checked before the mask. Only the first failure is reported, and focus moves
    // to that field.
    if(!(server.getTypeSpec("filter.rule.ipx.snet.network").check(snetAddressTF)))
    {
      TypeSpec.DisplayErrorDialog(s.getScriptWindow(), "source network number");
      snetAddressTF.requestFocus();
      return(false);
    }

    if(!(server.getTypeSpec("filter.rule.ipx.snet.mask").check(snetMaskTF)))
    {
      TypeSpec.DisplayErrorDialog(s.getScriptWindow(), "source network mask");
      snetMaskTF.requestFocus();
      return(false);
    }
    return(true);
  }

  public void setDefaults(JMSHashtable base)
  {
    // Only the table's values are read, without the spec prefix; each is cast to String before
    // filling the field.
    snetAddressTF.setText((String)base.get("network"));
    snetMaskTF.setText((String)base.get("mask"));
  }

  public void generateConfiguration(JMSHashtable ruleHash, boolean valid)
  {
    String hspec = getSpec();
    if(valid)
    {
      // Keys are built from the spec plus a suffix, for example a spec of "ipx.snet" gives
      // "ipx.snet.network" and "ipx.snet.mask".
      ruleHash.putToHash(hspec+".network", snetAddressTF.getText());
      ruleHash.putToHash(hspec+".mask", snetMaskTF.getText());
    }
    else
    {
      // When the rule is not valid, both keys are still written, set to NO_VALUE instead of being
      // left out.
      ruleHash.putToHash(hspec+".network", Server.NO_VALUE);
      ruleHash.putToHash(hspec+".mask", Server.NO_VALUE);
    }
  }

  LinkLabel snetAddressLabel;
  LinkLabel snetMaskLabel;
  TextField snetAddressTF;
  TextField snetMaskTF;
}

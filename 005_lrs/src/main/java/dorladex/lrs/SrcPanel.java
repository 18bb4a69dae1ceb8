/*
 * Edits an IP source address filter rule: an address and a mask, each in its own IP address entry
 * field. setDefaults fills them from a rule table's "address" and "mask" entries, validateInput
 * checks both and generateConfiguration writes them back under the panel's spec prefix. An invalid
 * rule stores Server.NO_VALUE in both keys.
 */
package dorladex.lrs;

import java.awt.Insets;
import java.awt.Rectangle;

import dorladex.dorladex.IPAddressEntryField;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Script;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.dorladex.server.Server;

class SrcPanel extends FilterPanel
{
  public SrcPanel(Script s)
  {
    super(s);
    setName("Source Address");
    setSpec("ip.src");

    LinkLabel prompt = new LinkLabel("The source filter rule type allows or denies passage of packets\n"+
                                     "originating from a specific IP address on the local network.",
                                     2, 2, 0);
    prompt.addActionListener(this);
    promptPanel.add(prompt);

    srcLabel = new LinkLabel("<FilterSrc|Source Address>:", 2, 2, 0);
    srcLabel.addActionListener(this);
    srcTF = new IPAddressEntryField();

    srcMaskLabel = new LinkLabel("<FilterSrc|Source Address Mask>:", 2, 2, 0);
    srcMaskLabel.addActionListener(this);
    srcMaskTF = new IPAddressEntryField();

    // Labels take columns 0-1 and fields columns 2-3 on rows 2 and 3, all anchored west under the
    // shared insets.
    gbc.insets = new Insets(2, 4, 2, 4);
    setToGridAnchorWest(new Rectangle(0, 2, 2, 1), srcLabel);
    setToGridAnchorWest(new Rectangle(2, 2, 2, 1), srcTF);
    setToGridAnchorWest(new Rectangle(0, 3, 2, 1), srcMaskLabel);
    setToGridAnchorWest(new Rectangle(2, 3, 2, 1), srcMaskTF);
  }

  public boolean validateInput(Script s)
  {
    // The address is checked before the mask, and checking stops at the first field that fails.
    if(!validateZeroIPAddressEntryField(srcTF))
      return(false);
    if(!validateZeroIPAddressEntryField(srcMaskTF))
      return(false);
    return(true);
  }

  public void setDefaults(JMSHashtable base)
  {
    srcTF.setText((String)base.get("address"));
    srcMaskTF.setText((String)base.get("mask"));
  }

  public void generateConfiguration(JMSHashtable ruleHash, boolean valid)
  {
    String hspec = getSpec();
    if(valid)
    {
      // With a spec of "ip.src" the keys become "ip.src.address" and "ip.src.mask".
      ruleHash.putToHash(hspec+".address", srcTF.getText());
      ruleHash.putToHash(hspec+".mask", srcMaskTF.getText());
    }
    else
    {
      // An invalid rule still writes both keys, set to NO_VALUE, so the table always holds the
      // pair.
      ruleHash.putToHash(hspec+".address", Server.NO_VALUE);
      ruleHash.putToHash(hspec+".mask", Server.NO_VALUE);
    }
  }

  LinkLabel srcLabel;
  LinkLabel srcMaskLabel;
  IPAddressEntryField srcTF;
  IPAddressEntryField srcMaskTF;
}

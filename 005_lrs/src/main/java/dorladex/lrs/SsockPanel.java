/*
 * Edits an IPX source socket filter rule as a comparison operator plus a socket value. The value
 * is either a named type from one choice list or, when the first choice entry is selected, free
 * text in a small field. itemStateChanged keeps the text field enabled only for that first entry.
 * setDefaults, validateInput and generateConfiguration all branch on the same first-entry test, so
 * the choice index decides where the value is read from.
 */
package dorladex.lrs;

import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Script;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.dorladex.server.Server;

class SsockPanel extends FilterPanel implements ItemListener
{
  public SsockPanel(Script s)
  {
    super(s);
    setName("Source Socket");
    setSpec("ipx.ssock");

    LinkLabel prompt = new LinkLabel("The source socket filter rule type allows or denies passage of packets based on\n"+
                                     "the source socket value of the packet's IPX header. Common source socket types\n"+
                                     "include NCP, SAP, RIP, NetBIOS, and DIAGnostic.",
                                     5, 5, 0);
    prompt.addActionListener(this);
    promptPanel.add(prompt);

    label = new LinkLabel("<FilterSSOCK|Socket Numer/Type>:", 2, 2, 0);
    label.addActionListener(this);
    // The operator and type lists are filled by FilterChoice from the keys "OPER" and "IPXSOCK";
    // the type list is watched so the text field can follow the selection.
    operCH = new FilterChoice("OPER");
    typeCH = new FilterChoice("IPXSOCK");
    typeCH.addItemListener(this);
    typeTF = new TextField(4);

    gbc.insets = new Insets(2, 4, 2, 4);
    // All four controls share row 3 in columns 0 to 3, so the label, operator, type and custom
    // value read left to right.
    setToGridFillWest(new Rectangle(0, 3, 1, 1), label);
    setToGridFillWest(new Rectangle(1, 3, 1, 1), operCH);
    setToGridFillWest(new Rectangle(2, 3, 1, 1), typeCH);
    setToGridFillWest(new Rectangle(3, 3, 1, 1), typeTF);
  }

  // The free-text value field is only used when the first (custom) type is selected.
  public void itemStateChanged(ItemEvent evt)
  {
    typeTF.setEnabled(typeCH.getSelectedIndex() == 0);
  }

  public boolean validateInput(Script s)
  {
    Server server = s.getMainServer();
    // Only a custom value typed into the text field is checked against a type spec. A named type
    // and the operator are taken as chosen.
    if(typeCH.getSelectedIndex() == 0)
      if(!(server.getTypeSpec("filter.rule.ipx.ssock.value").check(typeTF)))
      {
        TypeSpec.DisplayErrorDialog(s.getScriptWindow(), "ipx source socket type value");
        typeTF.requestFocus();
        return(false);
      }
    return(true);
  }

  public void setDefaults(JMSHashtable base)
  {
    // A stored value that matches a named item selects that item and disables the field. Any other
    // value selects the first entry and is placed in the text field for editing.
    String type = (String)base.get("value");
    String oper = (String)base.get("operator");
    if(typeCH.contains(type))
    {
      typeCH.select(type);
      typeTF.setEnabled(false);
    }
    else
    {
      typeCH.select(0);
      typeTF.setText(type);
    }
    // The operator is selected separately and does not depend on which branch set the value.
    operCH.select(oper);
  }

  public void generateConfiguration(JMSHashtable ruleHash, boolean valid)
  {
    String hspec = getSpec();
    if(valid)
    {
      // Index 0 means the custom text is stored; any other index stores the selected item's label
      // itself.
      String value = typeCH.getSelectedIndex() == 0? typeTF.getText() : typeCH.getSelectedItem();
      ruleHash.putToHash(hspec+".value", value);
      ruleHash.putToHash(hspec+".operator", operCH.getSelectedItem());
    }
    else
    {
      // An invalid rule still writes both keys, set to NO_VALUE.
      ruleHash.putToHash(hspec+".value", Server.NO_VALUE);
      ruleHash.putToHash(hspec+".operator", Server.NO_VALUE);
    }
  }

  FilterChoice operCH;
  FilterChoice typeCH;
  LinkLabel label;
  TextField typeTF;
}

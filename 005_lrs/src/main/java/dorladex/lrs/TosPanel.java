/*
 * A filter panel for the IP type-of-service rule. It shows a value field and a mask field, fills
 * them from an existing rule, checks them against the server's type specs, and writes them into a
 * rule table.
 */
package dorladex.lrs;

import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.TextField;
import java.util.Hashtable;

import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Script;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.dorladex.server.Server;

class TosPanel extends FilterPanel
{
   public
   TosPanel(Script s)
   {
      super(s);
      setName("Type of Service");
      // generateConfiguration builds its keys from getSpec() plus ".value" and ".mask".
      setSpec("ip.tos");

      LinkLabel tosPrompt = new LinkLabel("IP packets contain an 8 bit value that "
                               + "specifies the <FilterTOS|'type of service'>"
                               + "\nthe sender desires.", 5, 5, 0);
      // Each LinkLabel reports clicks to this panel through its ActionListener.
      tosPrompt.addActionListener(this);
      promptPanel.add(tosPrompt);

      tosLabel = new LinkLabel("Type of Service Value:", 2, 2, 0);
      tosLabel.addActionListener(this);
      tosTF = new TextField(4);
      tosMaskLabel = new LinkLabel("Type of Service Mask:", 2, 2, 0);
      tosMaskLabel.addActionListener(this);
      tosMaskTF = new TextField(4);

      // The labels take grid columns 0–1 and the fields columns 2–3, on rows 2 and 3.
      gbc.insets = new Insets(4,4,4,4);
      setToGridAnchorWest(new Rectangle(0,2,2,1), tosLabel);
      setToGridAnchorWest(new Rectangle(2,2,2,1), tosTF);
      setToGridAnchorWest(new Rectangle(0,3,2,1), tosMaskLabel);
      setToGridAnchorWest(new Rectangle(2,3,2,1), tosMaskTF);
   }

   public void
   setDefaults(JMSHashtable base)
   {
      // The existing rule supplies its entries under the plain keys "value" and "mask".
      tosTF.setText((String) ((Hashtable) base).get("value"));
      tosMaskTF.setText((String) ((Hashtable) base).get("mask"));
   }

   public boolean
   validateInput(Script s)
   {
      Server server = s.getMainServer();
      // The value is checked first, and a failure stops there: an error dialog is shown, the bad
      // field gets focus, and false is returned without checking the mask.
      if (!server.getTypeSpec("filter.rule.ip.tos.value").check(tosTF)) {
         TypeSpec.DisplayErrorDialog(s.getScriptWindow(), "type of service value");
         tosTF.requestFocus();
         return false;
      }
      if (!server.getTypeSpec("filter.rule.ip.tos.mask").check(tosMaskTF)) {
         TypeSpec.DisplayErrorDialog(s.getScriptWindow(), "type of service mask");
         tosMaskTF.requestFocus();
         return false;
      }
      return true;
   }

   public void
   generateConfiguration(JMSHashtable ruleHash, boolean valid)
   {
      String hspec = getSpec();
      // When the rule is invalid, both keys get Server.NO_VALUE instead of the field text.
      if (valid) {
         ruleHash.putToHash(hspec + ".value", tosTF.getText());
         ruleHash.putToHash(hspec + ".mask", tosMaskTF.getText());
      } else {
         ruleHash.putToHash(hspec + ".value", Server.NO_VALUE);
         ruleHash.putToHash(hspec + ".mask", Server.NO_VALUE);
      }
   }

   LinkLabel tosLabel;
   LinkLabel tosMaskLabel;
   TextField tosTF;
   TextField tosMaskTF;
}

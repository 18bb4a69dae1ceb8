/*
 * Panel pairing a check box with JLinkLabel text side by side in a GridBagLayout; selection state
 * and action listeners belong to the box alone.
 */
package dorladex.dorladex;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class JMJCheckBox extends JPanel {
 JLinkLabel l;
 JCheckBox cb = new JCheckBox();


 public JMJCheckBox(String txt) {
  l = new JLinkLabel(txt);
  GridBagLayout gridbag = new GridBagLayout();
  setLayout(gridbag);
  GridBagConstraints c = new GridBagConstraints();
  // Negative padding pulls the label closer. GridBagLayout copies constraints, so resetting the
  // value afterwards leaves the box's padding intact.
  c.ipadx = -6;
  gridbag.setConstraints(cb, c);
  add(cb);
  c.ipadx = 0;
  gridbag.setConstraints(l, c);
  add(l);
 }


 public boolean isSelected() {
  return cb.isSelected();
 }


 public void setSelected(boolean selected) {
  cb.setSelected(selected);
 }


 public void addActionListener(ActionListener listener) {
  cb.addActionListener(listener);
 }
}

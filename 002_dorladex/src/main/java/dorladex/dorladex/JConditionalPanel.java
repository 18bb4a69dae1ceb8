/*
 * A panel with a lowered etched border, topped by a checkbox whose clicks enable or disable an
 * inner panel. Components passed to add go into that inner panel, whose layout setInternalLayout
 * sets.
 */
package dorladex.dorladex;

import java.awt.Component;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class JConditionalPanel extends JPanel {
	JPanel ip = new JPanel();
	JMJCheckBox cb;
	
	public JConditionalPanel(String checkbox) {
		super();
		
		cb =  new JMJCheckBox(checkbox);
		cb.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ip.setEnabled( cb.isSelected() );
			}
		});
		
		setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		
		// super.add is needed because add is overridden to put components in the inner panel.
		super.add(cb);
		super.add(ip);
	}
	
	public boolean isSelected() {
		return cb.isSelected();
	}
	
	public void setSelected(boolean b) {
		cb.setSelected(b);
	}
	
	public Component add(Component c) {
		return ip.add(c);
	}

	public void setInternalLayout(LayoutManager l) {
		ip.setLayout(l);
	}
}

/*
 * Builds a tab with one label and one 40-column text field for each script whose online help URL
 * suffix is non-null, each field prefilled from the tablet's help URL for that script. Scripts
 * without a suffix leave null slots, so both arrays stay index-aligned with scripts. okPressed
 * recovers each family name by stripping the trailing colon from its label and passes it with the
 * field text to prefs. validateInputs accepts any input.
 */
package dorladex.dorladex;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;

import dorladex.tablet.Tablet;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class PrefScriptHelpURLTab extends PrefTabBasePanel
	implements ActionListener
{
	private JLabel[]     labels;
	private JTextField[] fields;
	private JFrame frame;
	private Preferences prefs;

	public PrefScriptHelpURLTab(ScriptInfo[] scripts, Preferences prefs, Tablet tablet) {
		Debug.report("in PrefScriptHelpURLTab constructor."); //$NON-NLS-1$
		this.name = PANEL_NAME;
		this.prefs = prefs;
		this.frame = prefs.getWindow();

		 GridBagLayout gb = new GridBagLayout();
		 GridBagConstraints gbc = new GridBagConstraints();

		 setLayout(gb);
		 gbc.gridwidth = 4;
		 gbc.gridheight = 2;
		 gbc.gridx=0;gbc.gridy=0;
		 JTextArea top = new JTextArea("You can specify the base location for help files on a per server family basis.");
		 top.setOpaque(false);
		 gb.setConstraints(top,gbc);
		 add(top);
		 // The intro fills rows 0 and 1. gridy starts at 3 and is advanced before each entry, so
		 // the first URL row lands at 4 and row 3 stays empty.
		 gbc.gridy=3;
		 gbc.gridheight=1;
		 labels = new JLabel[scripts.length];
		 fields = new JTextField[scripts.length];
		 for (int i = 0; i < scripts.length; i++) {
			 if (scripts[i].getOnlineHelpURLSuffix() != null) {
				gbc.gridy++;
				gbc.gridx=0;
				gbc.gridwidth=1;
				gbc.anchor=GridBagConstraints.EAST;
				labels[i] = new JLabel(scripts[i].getFamilyName()+":",JLabel.RIGHT); //$NON-NLS-1$
				gb.setConstraints(labels[i], gbc);
				add(labels[i]);
				fields[i] = new JTextField(40);
				fields[i].setText(tablet.getHelpURL(scripts[i]));
				gbc.gridx++;
				gbc.gridwidth=3;
				gbc.anchor=GridBagConstraints.CENTER;
				gb.setConstraints(fields[i], gbc);
				add(fields[i]);
			 } else {
			 	// Null slots keep labels and fields aligned by index with scripts, which okPressed
			 	// relies on when it skips entries.
			 	labels[i]=null;
				fields[i]=null;
			 }
		 }
	 }

	 public boolean okPressed() {
		for (int i = 0; i < labels.length; i++) {
			if (labels[i] != null) {
				String text  = labels[i].getText();
				// Drops the colon appended in the constructor; for example, the label "Family:"
				// yields "Family" as the key for that field's URL.
				String label = text.substring(0, text.length()-1);
				prefs.setLastHelpURL(label, fields[i].getText());
			}
		 }
		return true;
	}

	public boolean validateInputs() {
		return true;
	}

	private final static String PANEL_NAME = "Help URLs"; //$NON-NLS-1$

}

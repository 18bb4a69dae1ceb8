/*
 * Builds and shows an error dialog of up to three text lines stacked in a grid-bag centre panel,
 * with one OK button on the south edge that closes it. The third line gets a red link color and
 * sits inside a framed panel with 5-pixel insets.
 */
package dorladex.dorladex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;

class ErrorDialog extends JMDialog
{
	private LinkLabel 	label1;
	private LinkLabel 	label2;
	private LinkLabel 	label3;
	private IconButton	okButton;

	public ErrorDialog(Frame frame, String title,
					   String area1, String area2, String area3)
	{
		super(frame, title, true, null, null, false, false, 0, 0);
		Debug.report("FLOW", 4, "ErrorDialog: " + title);
		// Each text area gets a label only when it is non-null and non-empty. A null label is
		// never added to the panel, so an empty area leaves no gap.
		if (area1 != null && area1.length() > 0) {
			label1 = new LinkLabel(area1, 10, 5, 0);
		}
		else {
			label1 = null;
		}
		if (area2 != null && area2.length() > 0) {
			label2 = new LinkLabel(area2, 10, 5, 0);
		}
		else {
			label2 = null;
		}
		if (area3 != null && area3.length() > 0) {
			label3 = new LinkLabel(area3, 10, 5, 0);
			label3.setLinkColors(Color.red, null, null);
		}
		else {
			label3 = null;
		}
		setLayout(new BorderLayout());
		Panel center = new Panel();
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		center.setLayout(gb);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.CENTER;
		if (label1 != null) {
			gb.setConstraints(label1, gbc);
			center.add(label1);
		}
		if (label2 != null) {
			gb.setConstraints(label2, gbc);
			center.add(label2);
		}
		if (label3 != null) {
			FramedPanel p3 = new FramedPanel(FramedPanel.ALL);
			gbc.insets.top = 5;
			gbc.insets.left = 5;
			gbc.insets.right = 5;
			gbc.insets.bottom = 5;
			p3.add(label3);
			gb.setConstraints(p3, gbc);
			center.add(p3);
		}
		add("Center", center);

		Panel buttonPanel = new Panel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT,
				Script.getButtonHorizSpacing(),
				Script.getButtonVertSpacing()));
		okButton = createOkButton();
		// The same button is registered as both the cancel and the OK button, so both roles lead
		// to close().
		setCancelButton(okButton);
		setOKButton(okButton);
		buttonPanel.add(okButton);
		add("South", buttonPanel);
		setSize(525, 225);
		// pack() resizes the window to the preferred size of its contents after the fixed size is
		// set. show() then displays the dialog from inside the constructor.
		pack();
		show();
	}

	public void linkClicked(Object target, String tag) {
	}

	/**
	 * Any button closes the dialog, and no result is recorded.
	 */
	public void buttonClicked(Object target, String name) {
		close();
	}
}

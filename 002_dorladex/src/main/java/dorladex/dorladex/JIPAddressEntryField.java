package dorladex.dorladex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

public class JIPAddressEntryField extends JTextField {
    private boolean DEBUG = false;
    private void debug (String string) {
	if (DEBUG) {
	    System.out.println ("JIPAddressEntryField."+string);
	}
    }

    public JIPAddressEntryField ( ) {
	// The 15 columns fit the dotted four-part form of three digits per part, 15 characters in all.
	super ("000.000.000.000",15);

	setValue (0,0,0,0);

	/* Add key listener; keys are not filtered */
	addKeyListener (new KeyAdapter() {
	    public void keyPressed (KeyEvent e) {
		e.getKeyChar();
	    }
	});
    }

    public void setValue (int part1, int part2, int part3, int part4) {
    }
}

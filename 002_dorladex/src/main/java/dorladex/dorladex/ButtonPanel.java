/*
 * Lays out two groups of components in one row, the left group pinned to the west edge and the
 * right group to the east, each in its own GridBagLayout panel spaced by the Script button
 * spacings. Passing FramedPanel.TOP or 0 to the superclass selects the optional frame above.
 */
package dorladex.dorladex;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;

/**
 * A panel with buttons on the left and right, optionally framed above
 */

public class ButtonPanel extends FramedPanel {
    /** Make a panel containing left, and right, with frame above
     if framed == true
     */
    public ButtonPanel (boolean framed, Component left[], Component right[]) {
        super (framed ? FramedPanel.TOP : 0);
        setLayout (new BorderLayout());
        Panel southleft = new Panel();
        Panel southright = new Panel();
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        // One constraints object serves both groups, so these vertical insets are set once and
        // kept.
        c.insets.top = Script.getButtonVertSpacing();
        c.insets.bottom = Script.getButtonVertSpacing();
        // Add left
        southleft.setLayout (gridbag);
        int i;
        if (left != null) {
            c.fill = GridBagConstraints.NONE;
            c.anchor = GridBagConstraints.CENTER;
            c.gridwidth = 1;
            c.insets.left = Script.getButtonHorizSpacing();
            c.insets.right = Script.getButtonHorizSpacing()/2;
            // llen is the last index; the loop places all earlier non-null items with gridwidth 1.
            // The first gets the full left inset, later ones half. With spacing 8, the first has
            // left 8 and right 4, and the next ones 4 and 4.
            int llen = left.length-1;
            for (i=0;i<llen;i++) {
                if (left[i] != null) {
                    gridbag.setConstraints(left[i],c);
                    southleft.add(left[i]);
                    c.insets.left = Script.getButtonHorizSpacing()/2;
                }
            }
            // An empty array gives llen -1, so this skips it. The last item gets the full right
            // inset and ends the row; if it is null, nothing ends the row.
            if (llen >= 0) {
                if (left[llen] != null) {
                    c.insets.right = Script.getButtonHorizSpacing();
                    c.gridwidth = GridBagConstraints.REMAINDER;
                    gridbag.setConstraints(left[llen],c);
                    southleft.add(left[llen]);
                }
            }
        }
            
        // Add right
        gridbag = new GridBagLayout();
        southright.setLayout (gridbag);
        if (right != null) {
            c.fill = GridBagConstraints.NONE;
            c.anchor = GridBagConstraints.CENTER;
            c.gridwidth = 1;
            c.insets.left = Script.getButtonHorizSpacing();
            c.insets.right = Script.getButtonHorizSpacing()/2;
            int rlen = right.length-1;
            for (i=0;i<rlen;i++) {
                if (right[i] != null) {
                    gridbag.setConstraints(right[i],c);
                    southright.add(right[i]);
                    c.insets.left = Script.getButtonHorizSpacing()/2;
                }
            }
            if (rlen >= 0) {
                if (right[rlen] != null) {
                    c.insets.right = Script.getButtonHorizSpacing();
                    c.gridwidth = GridBagConstraints.REMAINDER;
                    gridbag.setConstraints(right[rlen],c);
                    southright.add(right[rlen]);
                }
            }
        }
        add ("West",southleft);
        add ("East",southright);
    }
}

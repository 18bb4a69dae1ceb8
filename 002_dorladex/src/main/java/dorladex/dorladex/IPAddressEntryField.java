/*
 * Edits an IPv4 address as four decimal text fields held in vals, each up to three digits, drawn
 * as number fields separated by dots. A caret position p maps to field p / 4 and offset p % 4,
 * where the fourth slot is the place after a third digit, so positions run from 0 to 15.
 * handleKeyPress edits the current field and accepts values up to 999 while typing. validateField
 * checks the 0 to 255 range whenever the caret leaves a field. getMaxTextLength caches the pixel
 * widths that getFields, getXForPos and getPosByX rely on, so it has to run before them.
 */
package dorladex.dorladex;

import java.awt.FontMetrics;
import java.awt.Frame;
import java.util.StringTokenizer;

public class IPAddressEntryField
    extends FormattedEntryField
{
    public IPAddressEntryField()
    {
        // The field starts as 0.0.0.0.
        vals = new String[4];
        for (int i = 0; i < 4; i++) {
            vals[i] = new String("0");
        }
    }

    public int[] getValues()
    {
        int[] rv = new int[vals.length];
        for (int i = 0; i < vals.length; i++) {
            // parseInt drops leading zeros ("007" gives 7); a field emptied by deleteChars reads as 0.
            rv[i] = Integer.parseInt("0" + vals[i]);
        }
        return(rv);
    }

	public String
	getText()
	{
		// Each field is normalized through parseInt, so stored {"007", "", "10", "255"} reads back
		// as 7.0.10.255.
		return ""+Integer.parseInt("0" + vals[0]) + "." +
			Integer.parseInt("0" + vals[1]) + "." +
			Integer.parseInt("0" + vals[2]) + "." +
			Integer.parseInt("0" + vals[3]);
	}

	public void
	setText(String newstr)
	{
		// An empty string resets the field to 0.0.0.0. Otherwise exactly four dot-separated tokens
		// are required, and they are stored as given. StringTokenizer skips empty tokens, so
		// "1..2.3" counts three tokens and leaves the values and display unchanged.
		if (newstr.length() == 0) {
		    vals[0] = "0";
		    vals[1] = "0";
		    vals[2] = "0";
		    vals[3] = "0";
		}
		else {
		    StringTokenizer tokenizer = new StringTokenizer(newstr, ".");
		    if (tokenizer.countTokens() != 4) {
		    	Debug.report("IPAddressEntryField.setText illegal value.");
		    	return;
		    }
		    vals[0] = tokenizer.nextToken();
		    vals[1] = tokenizer.nextToken();
		    vals[2] = tokenizer.nextToken();
		    vals[3] = tokenizer.nextToken();
		}
		repaint();
	}

    public int
    getMaxTextLength(FontMetrics fm)
    {
        // A number field is as wide as four nines, matching its four caret positions, and each
        // position gets a quarter of that width.
        numFieldWidth = fm.stringWidth("9999");
        charWidth = numFieldWidth / 4;
        dotFieldWidth = fm.stringWidth(".");
        return fm.stringWidth("9999.9999.9999.9999");
    }

    public FFEFieldSpec[]
    getFields(FontMetrics fm)
    {
        // The seven slots alternate number and dot: even index k holds vals[k/2] with four caret
        // positions, and odd indexes hold dots with none, so caret positions skip over the dots.
        FFEFieldSpec[] fields = new FFEFieldSpec[7];

        for (int i = 1; i < 7; i += 2) {
            fields[i] = new FFEFieldSpec(".", dotFieldWidth, 0);
        }

        for (int i = 0; i < 7; i += 2) {
            fields[i] = new FFEFieldSpec(vals[i/2], numFieldWidth, POS_PER_FIELD);
        }

        return fields;
    }

    public void
    deleteChars(int startPos,
		int endPos)
    {
        // Works only on the field of startPos and treats both offsets as inclusive; handleKeyPress
        // passes pos2 - 1 to turn an exclusive end into an inclusive one. Example: deleting
        // offsets 1 to 1 from "192" gives "12", and deleting 0 to 1 from "12" leaves it empty.
        int i = startPos / POS_PER_FIELD;
        int j1 = startPos % POS_PER_FIELD;
        int j2 = endPos % POS_PER_FIELD;

        if (j2 < j1) {
            int t = j1;
            j1 = j2;
            j2 = t;
        }

        // The range reaches the end of the text, so only the part before j1 survives.
        if (vals[i].length() <= j2 + 1) {
            if (j1 != 0) {
                vals[i] = vals[i].substring(0, j1);
            }
            else {
                vals[i] = new String();
            }
        }
        else {
            // there are chars after j2
	    String temp;
            if (j1 > 0) {
                temp = vals[i].substring(0, j1);
            }
            else {
                temp = new String();
            }
            if (j2 < vals[i].length() - 1) {
                temp = temp + vals[i].substring(j2 + 1, vals[i].length());
            }
            vals[i] = temp;
	}
    }

    public boolean
    handleKeyPress(char ch)
    {
        if (ch == '.') {
            // Positions 12 and up belong to the last field, where a dot has no next field to move
            // to, so the method returns false.
            if (pos1 < 12) {
                int i = pos1 / POS_PER_FIELD;
                int j1 = pos1 % POS_PER_FIELD;
                int j2 = pos2 % POS_PER_FIELD;
                // make sure this field is not last AND
                // that it isn't just "0" with the caret in front.
                if (vals[i].length() > 0 &&
                    !(vals[i].equals("0") && j1 == 0 && j2 == 1)) {
                    // p is the start of the next field; for example, caret 2 in field 0 gives 4.
                    // Leaving the field runs validateField on it, and only a valid field lets the
                    // next one be selected whole. True is returned even when validation fails.
                    int p = POS_PER_FIELD + (pos1 / POS_PER_FIELD) * POS_PER_FIELD;
                    if (shouldValidateField(p, pos1)) {
                        setSelection(p, p + vals[p / POS_PER_FIELD].length());
                    }
                    return true;
                }
            }
            return false;
        }

        if (ch == '\t') {
            return(false);
        }

        // A typed character replaces the selection: the selected range is deleted and the caret
        // collapses to its start before the insert.
        if (pos1 != pos2) {
            deleteChars(pos1, pos2 - 1);
            setSelection(pos1, pos1);
        }
        
        // check for maximum length
        int i = pos1 / POS_PER_FIELD;
        int j = pos1 % POS_PER_FIELD;

        // A full field refuses further digits even when the caret is inside it.
        if (vals[i].length() == CHARS_PER_FIELD) {
            Debug.report("BEEP! Maximum length reached (" + ch + ").");
            return false;
        }

        // check field's value
        StringBuffer sb = new StringBuffer(vals[i]);
        sb.insert(j, ch);
        // The 0 to 999 check lets partly typed values through, such as 30 on the way to 300; the 0
        // to 255 limit comes from validateField.
        if (ts.check(sb.toString())) {
            vals[i] = sb.toString();
        }
        else {
            Debug.report("BEEP! Illegal value: " + sb);
            return false;
        }
        
        // last position of a number field
        if (j == CHARS_PER_FIELD - 1) {
            // only thing new left to do is advance to next field
            if (i == NUM_FIELDS - 1) {
                // The last field has no next field, so it is validated here, and the caret moves
                // to position 15, after the third digit.
                if (validateField(i)) {
                    // only field to advance to is last
                    int p = validatePos(pos1 + 1, true);
                    setSelection(p, p);
                }
            }
            else {
                // Adding two jumps from offset 2 past the unused fourth slot to the next field's
                // start, for example from 2 to 4.
                int p = validatePos(pos1 + 2, true);
                if (shouldValidateField(p, pos1)) {
                    setSelection(p, p + vals[p / POS_PER_FIELD].length());
                }
            }
        }
        else {
            // Before the third slot, the caret moves one place right; for example, typing into
            // empty field 0 at position 0 leaves the caret at 1.
            int p = validatePos(pos1 + 1, true);
            if (shouldValidateField(p, pos1)) {
                setSelection(p, p);
            }
        }
        return true;
    }

    public int
    getXForPos(int p)
    {
        int i = p / POS_PER_FIELD;
        int j = p % POS_PER_FIELD;

        // The layout is an 8-pixel margin, then one number field and one dot per earlier field,
        // then one character width per offset. Example: with numFieldWidth 28, dotFieldWidth 4 and
        // charWidth 7, p = 5 sits at 8 + 32 + 7 = 47.
        int res = 8 + i * numFieldWidth + i * dotFieldWidth;
        res += j * charWidth;

        return res;
    }

    public int
    getPosByX(int x)
    {
        // This is the inverse of getXForPos. An x inside a number field maps to its offset, an x
        // on a dot snaps to the next field's start, and an x past the last field gives 15. With
        // the widths above, x = 47 returns (47 - 40) / 7 + 4 = 5.
        if (x < 8) 
            return 0;
        else if (x < 8 + numFieldWidth)
            return (x - 8) / charWidth;
        else if (x < 8 + numFieldWidth + dotFieldWidth)
            return POS_PER_FIELD;
        else if (x < 8 + numFieldWidth + dotFieldWidth + numFieldWidth)
            return (x - (8 + numFieldWidth + dotFieldWidth)) / charWidth + POS_PER_FIELD;
        else if (x < 8 + 2 * (numFieldWidth + dotFieldWidth))
            return POS_PER_FIELD * 2;
        else if (x < 8 + 2 * (numFieldWidth + dotFieldWidth) + numFieldWidth)
            return (x - (8 + 2 * (numFieldWidth + dotFieldWidth))) / charWidth + POS_PER_FIELD * 2;
        else if (x < 8 + 3 * (numFieldWidth + dotFieldWidth))
            return POS_PER_FIELD * 3;
        else if (x < 8 + 3 * (numFieldWidth + dotFieldWidth) + numFieldWidth)
            return (x - (8 + 3 * (numFieldWidth + dotFieldWidth))) / charWidth + POS_PER_FIELD * 3;
        else
            return NUM_FIELDS * POS_PER_FIELD - 1;
    }

    public int
    validatePos(int p, boolean goNextSeg)
    {
        // Clamps p into the typed text. A position past lastPos gives 15. An offset beyond the
        // field's text moves to the next field's start when goNextSeg is set and a next field
        // exists; otherwise it moves to the end of the text. Example: with vals[1] = "5", p = 7
        // gives 8 with goNextSeg and 5 without.
        if (p > lastPos()) {
            return lastPos();
        }
        
        int i = p / POS_PER_FIELD;
        int j = p % POS_PER_FIELD;
        if (vals[i].length() < j) {
            if (i < NUM_FIELDS - 1 && goNextSeg) {
                return (i + 1) * POS_PER_FIELD;
            }
            else {
                return i * POS_PER_FIELD + vals[i].length();
            }
        }
        return p;
    }

    public int
    getPos1ForSelect(int x)
    {
        int p = getPosByX(x);
        return validatePos(p, false);
    }

    public int
    getPos2ForDrag(int x,
                   int pos1)
    {
        int p2 = getPosByX(x);
        // don't let it move into another seg.
        int i = pos1 / POS_PER_FIELD;
        // A drag stays within pos1's field: moving right past it stops at the field's fourth slot,
        // and moving left past it stops at the field's start, before the result is clamped to the
        // text.
        if (p2 / POS_PER_FIELD != i) {
            if (pos1 < p2) {
                p2 = i * POS_PER_FIELD + POS_PER_FIELD - 1;
            }
            else {
                p2 = i * POS_PER_FIELD;
            }
        }
        return validatePos(p2, false);
    }

    public int
    lastPos()
    {
        return NUM_FIELDS * POS_PER_FIELD - 1;
    }

    public boolean
    validateField(int fieldNum)
    {
        // ts2 enforces 0 to 255. A failing field gets an error dialog and is selected whole so it
        // can be retyped.
        if (!ts2.check(vals[fieldNum])) {
            // Invalid Value Dialog
            TypeSpec.DisplayErrorDialog((Frame) parent, "IP Address byte");
            setSelection(fieldNum * POS_PER_FIELD, fieldNum * POS_PER_FIELD + POS_PER_FIELD - 1);
            return false;
        }
        return true;
    }

    public boolean
    shouldValidateField(int newpos,
			int oldpos)
    {
        // Only a move between fields triggers validation, and then only for the field being left;
        // moves inside a field always pass.
        int newi = newpos / POS_PER_FIELD;
        int oldi = oldpos / POS_PER_FIELD;
        if (newi != oldi) {
            return validateField(oldi);
        }
        return true;
    }

    public int
    fieldNumber(int p)
    {
        return p / POS_PER_FIELD;
    }

    public int
    fieldPosition(int p)
    {
        return p % POS_PER_FIELD;
    }

    public int
    fieldLength(int fieldNum)
    {
        return vals[fieldNum].length();
    }

    public int
    positionsPerField()
    {
        return POS_PER_FIELD;
    }

    /**
     * Each field holds up to three digits plus one extra caret slot after them, which gives four
     * positions per field.
     */
    private static int NUM_FIELDS = 4;
    private static int CHARS_PER_FIELD = 3;
    private static int POS_PER_FIELD = CHARS_PER_FIELD + 1;
    private int numFieldWidth;
    private int dotFieldWidth;
    private String[] vals;
    /**
     * ts limits each keystroke's result, while ts2 limits a finished field.
     */
    private TypeSpec ts = TypeSpec.decimal(0L, 999L);
    private TypeSpec ts2 = TypeSpec.decimal(0L, 255L);
}

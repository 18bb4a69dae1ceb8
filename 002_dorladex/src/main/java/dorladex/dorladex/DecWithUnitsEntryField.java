package dorladex.dorladex;

import java.awt.FontMetrics;
import java.awt.Frame;

/**
 * A field whose value is a decimal number whose legal range is 0 to
 * 10^(numdigits)-1.
 */
public class DecWithUnitsEntryField extends FormattedEntryField {

    /** Length of space between field and units */
    private static final int SPACE = 10;

    private int numdigits;
    private int numFieldWidth;
    private int unitFieldWidth;
    private String val;
    private String units;
    private TypeSpec ts;
    private TypeSpec typeSpec;

    /**
     * Create the field with specified number of digits and units.
     * @param typeSpec the type used to validate the completed value.
     * @param numdigits the length of the multiplier.
     * @param units the string displayed after the field.
     */
    public DecWithUnitsEntryField(TypeSpec typeSpec,
                           int numdigits,
                           String units) {
        // ts checks each keystroke's partial value against 0 to 10^numdigits-1, for example 0 to
        // 999 for 3 digits. typeSpec checks the finished value. Beyond 9 digits the int cast
        // clamps the bound at Integer.MAX_VALUE-1.
        this.ts = TypeSpec.decimal(0L,(int)Math.pow(10,numdigits)-1);
        this.typeSpec = typeSpec;
        this.numdigits = numdigits;
        this.units = units;
        this.val = new String("0");
    }

    /**
     * Returns contents of the field as a string.
     */
    public String getText()
    {
        return val;
    }

    /**
     * Sets content of the field to the string parameter, forcing an
     * update of the displayed text.
     */
    public void setText(String newstr)
    {
    	val = newstr;
    	repaint();
    }

    public int getMaxTextLength(FontMetrics fm) 
    {
        // Digit width is taken from '9'. The widths set here are read by getFields and getPosByX,
        // so this must run first. With charWidth 7, 3 digits and 30-pixel units, the total is
        // 28+30+7 = 65.
        charWidth = fm.charWidth('9');
        numFieldWidth = charWidth * (numdigits+1);
        unitFieldWidth = fm.stringWidth(units);
        return numFieldWidth + unitFieldWidth + charWidth;
    }


    /**
     * Returns the format of this field -- the number, type, length,
     * and contents of subfields.
     */
    public FFEFieldSpec[] getFields(FontMetrics fm) 
    {
    	FFEFieldSpec fields[] = new FFEFieldSpec[3];

    	// numdigits+1 positions: one per digit plus the caret slot after the last.
    	fields[0] = new FFEFieldSpec(val, 
    								 numFieldWidth,
    								 numdigits+1);
        fields[1] = new FFEFieldSpec(" ", 
                                     charWidth,
                                     0);
        fields[2] = new FFEFieldSpec(units,
                                     unitFieldWidth,
                                     0);
    	return fields;
    }

    /**
     * Deletes chars from startpos to endpos.
     */
    public void deleteChars(int start, int end) 
    {
    	// Both ends are inclusive, and a reversed range is swapped.
    	if (end < start) {
    		int swap = start;
    		start = end;
    		end = swap;
    	}
    	
    	// On "1234", deleteChars(1,2) gives "14" and deleteChars(2,5) gives "12".
    	if (val.length() <= (end + 1)) {
            if (start != 0) {
                val = val.substring(0, start);
            } else {
    		val = new String();
            }
    	} else {
    		String temp;
                if (start > 0) {
                   temp = val.substring(0, start);
                } else {
                   temp = new String();
                }
    		if (end < (val.length() - 1)) {
    			temp += val.substring(end + 1, val.length());
    		}


    		val = temp;
    	}
    }

    /**
     * Handles the keystroke message. Either adds a character to the string,
     * or throws away the message if illegal.
     */
    public boolean handleKeyPress(char ch) 
    {
        // Tab returns false so it is not inserted and is left to the caller.
        if (ch=='\t') return false;
        
        // Delete any selected characters.
        if (pos1 != pos2) {
            // pos2 is exclusive, hence the -1. The selection is removed before the length check,
            // so typing over a selection still works in a full field.
            deleteChars(pos1, pos2-1);
            pos2 = pos1;
        }
        
        if (val.length() == numdigits) {
	    Debug.report("BEEP! Maximum length " +
			       "reached.");
            return false;
        }

        StringBuffer sb = new StringBuffer(val);
        sb.insert(pos1,ch);
        // The insertion is checked with ts before val changes, so a rejected key leaves the value
        // as it was.
        if (!ts.check(sb.toString())) {
            Debug.report("BEEP! Illegal value: " + sb);
            return false;
        }

	// Otherwise we know it's legal, so add the char to the string.
        val = sb.toString();

        // When last in the field
    	if (pos1 == (numdigits-1)) {

	    // Validate the completed field.
	    if (validateField(0)) {
	    	// Reached only after the last digit is typed and typeSpec accepts the whole value. On
	    	// failure validateField selects the whole field and the caret stays.
	    	int newPos = validatePos(pos1 + 1,true);
	    	pos1 = newPos;
	    	pos2 = newPos;
	    }
    	} else {	
	    int newPos = validatePos(pos1 + 1,true);
            if (shouldValidateField(newPos, pos1 /* oldpos */)) {
                pos1 = newPos;
                pos2 = newPos;
            }
    	}

        // Document has been changed        
        return true;
    }


    /**
     * Returns the x coordinate of a character, given its position.
     */
    public int getXForPos(int pos) 
    {
        // The 8-pixel left margin here must match the one in getPosByX.
        return 8 + (pos * charWidth);
    }

    /**
     * Returns the position of a character, given its x coordinate.
     * Used to handle selects and drags of mouse. May return an invalid
     * position.
     */
    public int getPosByX(int x) 
    {
    	int curx = 8;	 // margin
    	if (x < curx)
            return 0;
    
    	// Integer division maps x to a digit: with charWidth 7, x = 25 gives (25-8)/7 = 2.
    	if (x < curx + numFieldWidth)
            return ((x - curx) / charWidth);

    	// if we are here, x>numFieldWidth, we're in the units.  Put us at end
        return lastPos();
    }


    /**
     * After a selection or drag, sets position to a valid position.
     */
    public int validatePos(int pos,
                           boolean goNextSeg) 
    {
    	// The caret is clamped to lastPos and then to the text length, so it never sits past the
    	// last typed digit.
    	if (pos > lastPos()) 
            return lastPos();
        
        if (val.length() < pos) 
            return val.length();
        
        return pos;
    }

    /**
     * When you double click, you must set the position of
     * the beginning of the selection.
     */
    public int getPos1ForSelect(int x) 
    {
        int pos = getPosByX(x);
        return validatePos(pos, false);
    }

    /**
     * When you drag with the mouse down, the position of the
     * end of the selection must be set.
     */
    public int getPos2ForDrag(int x, int anchor) 
    {
        int pos = getPosByX(x);
        return validatePos(pos, false);
    }


    /**
     * Returns maximum position over all fields.
     */
    public int lastPos() 
    {
    	return numdigits;
    }


    /**
     * Checks a field after a user has filled it.
     */
    public boolean validateField(int fieldNum)
    {
        // Test the value of the string for legality.
        if (!this.typeSpec.check(val)) {
            TypeSpec.DisplayErrorDialog((Frame)parent,"value");
            pos1 = 0;
            // Selecting the whole field lets the next keystroke replace the rejected value.
            pos2 = numdigits;
            return false;
        }

    	return true;
    }

    /**
     * Whether or not edit will fire field validation (may fire dialog)
     */
    public boolean shouldValidateField(int newpos,int oldpos) {
        return true;
    }


    /**
     * What field is the character at pos in? There is only one.
     */
    public int fieldNumber(int pos)
    {
    	return 0;
    }

    /**
     * If position is relative to the field, the field position is
     * the same as the passed position
     */
    public int fieldPosition(int pos)
    {
        return pos;
    }
    	
    /**
     * Returns the length of the passed field.
     */
    public int fieldLength(int fieldNum)
    {
    	if (fieldNum == 0) {
    		return val.length();
    	} else {
            Debug.report("Illegal field num: " + fieldNum);
    		return 0;
    	}
    }

    /**
     * Number of positions in the field, including the one after the
     * last digit.
     */
    public int positionsPerField()
    {
        return numdigits+1;
    }
}

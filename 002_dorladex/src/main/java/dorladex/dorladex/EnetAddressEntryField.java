/*
 * Edits a six-byte hex hardware address shown as two-digit groups joined by a delimiter character.
 * Each byte is kept as a string in vals, and the inherited caret and selection positions pos1 and
 * pos2 index a flat space where each byte has POS_PER_FIELD slots, so position p is byte p/3 at
 * offset p%3. Key presses edit the current byte's string, check it against ts and move the caret;
 * moving to another byte runs validateField, which on failure shows an error dialog and selects
 * the byte. getMaxTextLength sets the widths used by getFields, getXForPos and getPosByX, so it
 * must run first.
 */
package dorladex.dorladex;

import java.awt.FontMetrics;
import java.awt.Frame;
import java.util.StringTokenizer;

/**
 * EnetAddressEntryField provides entry for an Ethernet hardware address of six hex bytes.
 */
public class EnetAddressEntryField
  extends FormattedEntryField
{
  private static int NUM_FIELDS = 6;
  private static int CHARS_PER_FIELD = 2;
  /**
   * Two digit slots plus one delimiter slot per byte, so byte 3 spans positions 9 to 11 and the
   * last valid position is 17.
   */
  private static int POS_PER_FIELD = CHARS_PER_FIELD + 1;

  /**
   * Pixel widths measured in getMaxTextLength; they stay zero until it is called.
   */
  private int numFieldWidth;
  private int dotFieldWidth;

  private String[] vals;
  private TypeSpec ts;
  /**
   * ts checks each keystroke's result and ts2 checks a byte when the caret leaves it; both accept
   * 00 to FF here.
   */
  private TypeSpec ts2;

  private String haddrDelimeter = "-";
  private char haddrDelimeterChar = '-';

  public EnetAddressEntryField()
  {
    ts = TypeSpec.hexadecimal(0L, 255L);
    ts2 = TypeSpec.hexadecimal(0L, 255L);

    // Every byte starts as "0"; values are never zero-padded, so an untouched field reads
    // "0-0-0-0-0-0".
    vals = new String[6];
    for (int i=0; i<6; i++)
      vals[i] = new String("0");
  }

  public void setDelimeterChar(char c)
  {
    haddrDelimeterChar = c;
    // The char is what handleKeyPress matches; the string is used for tokenizing and display, so
    // the two are always set together.
    haddrDelimeter = "" + c;
  }

  public char getDelimeterChar()
  {
    return haddrDelimeterChar;
  }

  /** Returns the individual bytes in the hardware address as an array. */
  public int[] getValues()
  {
    int[] rv = new int[vals.length];
    for (int i=0; i < vals.length; i++)
    {
      // A byte emptied by deletion reads as 0; others are parsed as hex, so "1a" gives 26.
      rv[i] = (vals[i].length() == 0) ? 0 : Integer.parseInt(vals[i],16);
    }
    return rv;
  }

  /** Returns the field as a delimited hardware address string. */
  public String getText()
  {
    // Each byte is written as stored, so values "a" and "0" appear as "a" and "0", not "0A" and
    // "00".
    return vals[0] + haddrDelimeter + vals[1] + haddrDelimeter +
           vals[2] + haddrDelimeter + vals[3] + haddrDelimeter +
           vals[4] + haddrDelimeter + vals[5];
  }

  /** Sets the value from a delimited hardware address string.  Strings without
  six fields are ignored. */
  public void setText(String newstr)
  {
    if (newstr.length() == 0)
    {
      vals[0] = "0";
      vals[1] = "0";
      vals[2] = "0";
      vals[3] = "0";
      vals[4] = "0";
      vals[5] = "0";
    }
    else
    {
      // The tokenizer skips empty pieces, so "00--11" counts fewer tokens; tokens aren't
      // hex-checked, and any count but six leaves vals unchanged and skips the repaint.
      StringTokenizer t = new StringTokenizer(newstr, haddrDelimeter);
      if (t.countTokens() != 6)
      {
        Debug.report("EnetAddressEntryField.setText illegal value.");
        return;
      }
      vals[0] = t.nextToken();
      vals[1] = t.nextToken();
      vals[2] = t.nextToken();
      vals[3] = t.nextToken();
      vals[4] = t.nextToken();
      vals[5] = t.nextToken();
    }
    repaint();
  }

  // Returns the maximum text width and stores some layout info.
  public int getMaxTextLength(FontMetrics fm)
  {
    numFieldWidth = fm.stringWidth("FF");
    // charWidth is half of "FF"; the overall width is always measured with hyphens, whatever the
    // delimiter.
    charWidth = numFieldWidth / 2;
    dotFieldWidth = fm.stringWidth(haddrDelimeter);
    return fm.stringWidth("FF-FF-FF-FF-FF-FF");
  }

  // Returns the array of fields in the address bar.
  public FFEFieldSpec[] getFields(FontMetrics fm)
  {
    // Eleven specs alternate six numbers at even indexes with five delimiters at odd indexes, so
    // index 4 shows vals[2].
    FFEFieldSpec[] fields = new FFEFieldSpec[11];
    // The odd numbered fields are delimiters
    for (int i=1; i<11; i+=2)
    {
      fields[i] = new FFEFieldSpec(haddrDelimeter, dotFieldWidth, 0);
    }

    // The even numbered fields are numbers
    for (int i=0; i<11; i+=2)
    {
      fields[i] = new FFEFieldSpec(vals[i/2], numFieldWidth, POS_PER_FIELD);
    }

    return fields;
  }

  protected int onFocusSelStart()
  {
    // On focus, byte 3 is selected; with vals[3] = "a" the start is 9 and the end 11 is clamped to
    // 10, the end of its text.
    return validatePos(POS_PER_FIELD*3, false);
  }

  protected int onFocusSelEnd()
  {
    return validatePos(POS_PER_FIELD*4-1, false);
  }

  // Removes all characters at beween p1 and p2 inclusive.
  public void deleteChars(int p1, int p2)
  {
    // Both positions are taken to lie in the same byte, whose index comes from p1 alone; with "ab"
    // and p1 = p2 = 3, offset 0 is removed, leaving "b".
    int i = p1 / POS_PER_FIELD;
    int p1i = p1 % POS_PER_FIELD;
    int p2i = p2 % POS_PER_FIELD;

    if (p2i < p1i)
    {
      int t = p1i; p1i = p2i; p2i = t;
    }

    if (vals[i].length() <= p2i + 1) // zap to end of string
    {
      if (p1i != 0)
      {
        vals[i] = vals[i].substring(0, p1i);
      }
      else
      {
        vals[i] = new String();
      }
    }
    else
    {
      String temp;
      if (p1i > 0)
        temp = vals[i].substring(0, p1i);
      else
        temp = new String();

      if (p2i < (vals[i].length()-1))
        temp += vals[i].substring(p2i+1, vals[i].length());
      vals[i] = temp;
    }
  }

  // Handles an individual keypress
  public boolean handleKeyPress(char ch)
  {
    // The delimiter key jumps to the next byte and selects its text, except from the last byte,
    // from an empty byte, or when the selection covers a lone "0"; position 4 jumps to 6.
    if (ch == haddrDelimeterChar)
    {
      // zip to the beginning of the next field if possible
      if (pos1 < (NUM_FIELDS-1)*POS_PER_FIELD)
      {
        int i = pos1 / POS_PER_FIELD;
        int p1i = pos1 % POS_PER_FIELD;
        int p2i = pos2 % POS_PER_FIELD;
        if ((vals[i].length() <= 0) ||
            ((vals[i].equals("0")) &&
             (p1i == 0) && (p2i == 1)))
        {
          return false;
        }

        int p = ((pos1/POS_PER_FIELD)+1)*POS_PER_FIELD;

        if (shouldValidateField(p, pos1))
        {
          pos1 = p;
          pos2 = p + vals[p/POS_PER_FIELD].length();
        }
        return true;
      }
    }
    else if (ch != '\t')
    {
      // Typing over a selection first deletes it.
      if (pos1 != pos2)
      {
        deleteChars(pos1, pos2-1);
        pos2 = pos1;
      }

      int i = pos1 / POS_PER_FIELD;
      int p1i = pos1 % POS_PER_FIELD;

      // make sure we're not too full
      if (vals[i].length() == CHARS_PER_FIELD)
      {
        Debug.report("BEEP! Maximum length reached.");
        return false;
      }

      StringBuffer sb = new StringBuffer(vals[i]);
      sb.insert(p1i, ch);

      // Check if the result is a legal value
      if (ts.check(sb.toString()))
      {
        vals[i] = sb.toString();

        // zip ahead to the next field if we're at the end
        if (p1i == (CHARS_PER_FIELD-1))
        {
          if (i == (NUM_FIELDS-1))
          {
            if (validateField(i))
            {
              int p = validatePos(pos1+1, true);
              pos1 = p;
              pos2 = p;
            }
          }
          else
          {
            int p = validatePos(pos1+2, true);

            if (shouldValidateField(p, pos1))
            {
              pos1 = p;
              pos2 = p + vals[p/POS_PER_FIELD].length();
            }
          }
        }
        else
        {
          int p = validatePos(pos1+1, true);

          if (shouldValidateField(p, pos1))
          {
            pos1 = p;
            pos2 = p;
          }
        }
        return true;
      }
      else
      {
        Debug.report("BEEP! Illegal value: " + sb);
      }
    }
    return false;
  }

  /** Returns x-coordinate corresponding to char position p.  */
  public int getXForPos(int p)
  {
    int i = p / POS_PER_FIELD;
    int r = p % POS_PER_FIELD;
    // An 8-pixel left margin; with byte width 14, delimiter width 4 and charWidth 7, position 7 is
    // 8 + 28 + 8 + 7 = 51.
    int res = 8;

    // Figure out which field p is in and add widths of fields before p
    res += i*numFieldWidth + i*dotFieldWidth;
    // Add r extra character positions within field
    res += r*charWidth;
    return res;
  }

  /** Returns the character position corresponding to the given x-coordinate. */
  public int getPosByX(int x)
  {
    // Walks the six bytes in turn; an x inside a delimiter maps to the start of the next byte, and
    // any x past the last byte gives 17. With the widths above, x = 30 falls in byte 1 at offset
    // (30-26)/7 = 0, giving 3.
    int curx = 8;

    if (x < curx)
    {
      return 0;
    }
    if (x < (curx + numFieldWidth))
    {
      return (x-curx) / charWidth;
    }

    curx += numFieldWidth + dotFieldWidth;
    if (x < curx)
    {
      return POS_PER_FIELD;
    }
    if (x < (curx + numFieldWidth))
    {
      return ((x-curx) / charWidth) + POS_PER_FIELD;
    }

    curx += numFieldWidth + dotFieldWidth;
    if (x < (curx))
    {
      return POS_PER_FIELD*2;
    }
    if (x < (curx + numFieldWidth))
    {
      return ((x-curx) / charWidth) + POS_PER_FIELD*2;
    }

    curx += numFieldWidth + dotFieldWidth;
    if (x < (curx))
    {
      return POS_PER_FIELD*3;
    }
    if (x < (curx + numFieldWidth))
    {
      return ((x-curx) / charWidth) + POS_PER_FIELD*3;
    }

    curx += numFieldWidth + dotFieldWidth;
    if (x < (curx))
    {
      return POS_PER_FIELD*4;
    }
    if (x < (curx + numFieldWidth))
    {
      return ((x-curx) / charWidth) + POS_PER_FIELD*4;
    }

    curx += numFieldWidth + dotFieldWidth;
    if (x < (curx))
    {
      return POS_PER_FIELD*5;
    }
    if (x < (curx + numFieldWidth))
    {
      return ((x-curx) / charWidth) + POS_PER_FIELD*5;
    }

    return (NUM_FIELDS*POS_PER_FIELD) - 1;
  }


  /** Returns valid positon closest to p. */
  public int validatePos(int p, boolean goto_next_seg)
  {
    // A position beyond the byte's text moves to the next byte's start when goto_next_seg is set
    // and this isn't the last byte, else to the end of the text; with vals[1] = "a", position 5
    // becomes 4.
    if (p > lastPos())
      return lastPos();

    int i = p / POS_PER_FIELD;
    int p1i = p % POS_PER_FIELD;

    // make sure p1i is less than length of this field
    if (vals[i].length() < p1i)
    {
      if (i < (NUM_FIELDS-1) && goto_next_seg)
        return (i+1)*POS_PER_FIELD;
      else
        return i*POS_PER_FIELD + vals[i].length();
    }
    else
      return p;
  }

  /** Returns valid position for selection starting at position marked by x.  */
  public int getPos1ForSelect(int x)
  {
    int p = getPosByX(x);
    return validatePos(p, false);
  }

  /** Returns other selection position dependent on moved absolute position. */
  protected int changePos1BasedOnPos2(int p1, int p2)
  {
    int p1i = p1 / POS_PER_FIELD;
    int p1r = p1 % POS_PER_FIELD;
    int p2i = p2 / POS_PER_FIELD;
    int p2r = p2 % POS_PER_FIELD;

    // p1 is moved back one position when it lies in a later byte than p2.
    if (p1i > p2i)
    {
      p1--;
    }
    return p1;
  }

  /** Returns valid position for drag ending at position marked by x. */
  public int getPos2ForDrag(int x, int p1)
  {
    // Keeps a drag inside the byte where it began: forward drags end at the byte's last slot, and
    // backward drags end at its start, or at the previous byte's start when p1 is already at a
    // byte start; p1 = 4 dragged to 1 gives 3.
    int p2 = getPosByX(x);

    int p1i = p1 / POS_PER_FIELD;
    int p1r = p1 % POS_PER_FIELD;

    // p2i stores the field we're dragged to
    int p2i = p2 / POS_PER_FIELD;

    // if we've been dragged into a different field, bound the end so
    // that we stay inside the current field
    if (p2i != p1i)
    {
      if (p1 < p2)
      {
        // forward select
        p2 = p1i*POS_PER_FIELD + POS_PER_FIELD-1;
      }
      else
      {
        // backward select
        if (p1r == 0)
          p2 = (p1i-1) * POS_PER_FIELD;
        else
          p2 = p1i * POS_PER_FIELD;
      }
    }

    return validatePos(p2, false);
  }

  public int lastPos()
  {
    return (NUM_FIELDS*POS_PER_FIELD-1);
  }

  public boolean validateField(int fieldNum)
  {
    // On failure the error dialog is shown on the parent, which is cast to a Frame, and the whole
    // byte is selected so the user can retype it.
    if (!ts2.check(vals[fieldNum]))
    {
      TypeSpec.DisplayErrorDialog((Frame)parent, "Ethernet Address byte");
      pos1 = fieldNum*POS_PER_FIELD;
      pos2 = fieldNum*POS_PER_FIELD + POS_PER_FIELD-1;
      return false;
    }
    else
      return true;
  }

  public boolean shouldValidateField(int newpos, int oldpos)
  {
    int newi = newpos / POS_PER_FIELD;
    int oldi = oldpos / POS_PER_FIELD;

    // Validation only runs when the caret crosses into a different byte.
    if (newi != oldi)
      return validateField(oldi);
    return true;
  }

  /** Returns the field number that contains position p. */
  public int fieldNumber(int p)
  {
    return p / POS_PER_FIELD;
  }

  /** Returns the position inside the current field. */
  public int fieldPosition(int p)
  {
    return p % POS_PER_FIELD;
  }

  /** Returns the number of characters in the given field number. */
  public int fieldLength(int fieldNum)
  {
    // A byte emptied by deletion has length 0.
    return vals[fieldNum].length();
  }

  // Returns the number of positions per field.
  public int positionsPerField()
  {
    return POS_PER_FIELD;
  }

}

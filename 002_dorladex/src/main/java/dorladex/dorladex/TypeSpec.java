package dorladex.dorladex;

import java.awt.Frame;
import java.awt.TextField;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JTextField;

/** Describes what an entry value may contain and checks values against
  * that description.  A TypeSpec is made of a type (a bitwise-OR of the
  * type constants below), an optional list of additional valid
  * characters, and a minimum and maximum, which are numeric bounds for
  * numeric types and length bounds for character types.  It may also
  * hold a list of valid strings or a list of valid long values.
  *
  * After a failed check, DisplayErrorDialog shows the valid values, the
  * expected format and the error messages of the last check.
  */
public class TypeSpec {

	/** Check to see if the specified entry field in a GUI component
	  * contains a value that matches the criteria of this type spec.
	  * This is checked by using the 'check' method to see if the text
	  * is correct, but this method trims the text before checking and
	  * sets the text to what this method checks.  The text is not
	  * trimmed if a space is one of the additional valid characters.
	  *
	  * @see dorladex.dorladex.TypeSpec#check(java.lang.String)
	  *
	  * @param ef the entry field to check the text of
	  *
	  * @return <b>true</b> if ef contains a value matching this spec,
	  * otherwise <b>false</b>.
	  */
	public boolean check(final FormattedEntryField ef) {
		// The trimmed text is written back to the field even when the check fails, so the field
		// shows exactly what was checked. A space among the additional characters keeps leading
		// and trailing spaces.
		String str = ef.getText();
		boolean okToTrim = true;
		boolean res;

		if(okToTrim && additional != null) {
			for(int i=0; i<additional.length; i++) {
				if(additional[i] == ' ') {
					okToTrim = false;
					break;
				}
			}
		}
		if(okToTrim)
			str = str.trim();

		res = check(str);
		ef.setText(str);
		return res;
	}
	
// AWT version
	/** Check to see if the specified TextField contains a value that
	  * matches the criteria of this type spec.  This is checked by using
	  * the 'check' method to see if the text is correct, but this
	  * method trims the text before checking and sets the text to what
	  * this method checks.  The text is not trimmed if a space is one
	  * of the additional valid characters.
	  *
	  * @see dorladex.dorladex.TypeSpec#check(java.lang.String)
	  * @see java.awt.TextField
	  *
	  * @param tf the text field to check the text of
	  *
	  * @return <b>true</b> if tf contains a value matching this spec,
	  * otherwise <b>false</b>.
	  */
	public boolean check(final TextField tf) {
		// Same trimming rule and write-back as the FormattedEntryField version.
		String str = tf.getText();
		boolean okToTrim = true;
		boolean res;

		if(okToTrim && additional != null) {
			for(int i=0; i<additional.length; i++) {
				if(additional[i] == ' ') {
					okToTrim = false;
					break;
				}
			}
		}
		if(okToTrim)
			str = str.trim();

		res = check(str);
		tf.setText(str);
		return res;
	}

// JFC version
	/** Check to see if the specified JTextField contains a value that
	  * matches the criteria of this type spec.  This is checked by using
	  * the 'check' method to see if the text is correct, but this
	  * method trims the text before checking and sets the text to what
	  * this method checks.  The text is not trimmed if a space is one
	  * of the additional valid characters.
	  *
	  * @see dorladex.dorladex.TypeSpec#check(java.lang.String)
	  * @see javax.swing.JTextField
	  *
	  * @param tf the text field to check the text of
	  *
	  * @return <b>true</b> if tf contains a value matching this spec,
	  * otherwise <b>false</b>.
	  */
	public boolean check(final JTextField tf) {
		// Same trimming rule and write-back as the FormattedEntryField version.
		String str = tf.getText();
		boolean okToTrim = true;
		boolean res;

		if(okToTrim && additional != null) {
			for(int i=0; i<additional.length; i++) {
				if(additional[i] == ' ') {
					okToTrim = false;
					break;
				}
			}
		}
		if(okToTrim)
			str = str.trim();

		res = check(str);
		tf.setText(str);
		return res;
	}

	/** Check to see if the field contains a value that is described by
	  * the TypeSpec object.
	  *
	  * @param value the value to check
	  *
	  * @return <b>true</b> if the specified value matches the criteria of
	  * this TypesSpec object, otherwise <b>false</b>.
	  */
    public boolean check(final String value) {
		// Passes this spec's type, additional characters and bounds. validLongs, stringList,
		// caseInsens and only24HourTime are read as fields inside the five-argument check.
		return check(value, format, additional, min, max);
    }

	/** Check a value against the specified type, additional characters
	  * and minimum/maximum.  Valid criteria can include these types:
	  * 	VALID_DECLONG_LIST
	  * 	DATE
	  *  VALID_STRING_LIST
	  * 	TIME
	  * 	ETHERNET
	  * 	NONE
	  * 	LTX_VERSION
	  * 	IPADDR
	  * 	HEX
	  * 	DECIMAL
	  * 	ALPHA
	  *
	  * @param value the value to check.
	  * @param type the type of checking to perform on value.
	  * @param additional any additional characters to include in a 
	  * check of the value--the characters would be valid characters
	  * contained within value.
	  * @param min the minimum numeric value value can be, if type
	  * deals with numeric values in some way.  This is passed as the
	  * object (if object is null, the type doesn't check the numeric
	  * boundaries).
	  * @param max the maximum numeric value.
	  * @return <b>true</b> if the specified value matches the criteria of
	  * the other values passed to check, otherwise <b>false</b>.
	  */
	public boolean check(String value, long type, char[] additional,
					Object min, Object max) {
		// The set type bits act as alternatives. A section that rejects the value adds its
		// messages and falls through to the next section, and the value passes as soon as any
		// section returns true. RANGE, the FULLHOST and NDS_CONTEXT length tests, the numeric
		// DECIMAL test and the final character test return false outright, which stops any later
		// alternatives.
		int i;
		String str;
		// lastCT is static, so it names whichever TypeSpec ran check last, across all instances.
		// msgs, valids and formatString are replaced on every call, including the nested calls
		// made for LIST, RANGE and ETHERNET. After a nested failure, only the failing call's
		// messages are left.
		lastCT = this;
		msgs = new Vector();
		valids = new Vector();
		formatString = new String();

		/** A type of 0 means the field can be anything.
		  */
		if(type == 0)				/* it can be anything */
			return true;

		/** Check the simple case: the value must be one of the valid
		  * characters specified in the valid characters list.
		  */
		else if(type == VALID_CHAR_LIST) {
			// Reached only when the type is exactly VALID_CHAR_LIST. When that bit is combined
			// with others it is never tested, and the additional characters reach the final
			// character check instead.
			Vector v;
			v = new Vector();
			v.addElement(additional);

			return check(value, v);
		}

		/** Check each value in a list if the type of the field is 
		  * LIST.
		  */
		else if((type & LIST) != 0) {
			// LIST is tested before RANGE, so LIST|RANGE splits on commas first and then splits
			// each item on '-'. For example, "1-3, 7" becomes the items "1-3" and "7", and "1-3"
			// becomes the ends "1" and "3". validLongs, stringList and only24HourTime are fields,
			// so they still apply inside the nested calls. An empty value has no tokens and
			// passes.
			long itemtype;

			itemtype = type & ~LIST;
			StringTokenizer tokenizer = new StringTokenizer(value, ",");
			String token;

			while(tokenizer.hasMoreTokens()) {
				token = tokenizer.nextToken().trim();

				if(!check(token, itemtype, additional, min, max))
					return false;
			}
			return true;
		}

		/* 
		  * Check to see if value is within the correct range if type
		  * is RANGE.
		  */
		else if((type & RANGE) != 0) {
			long itemtype;

			itemtype = type & ~RANGE;

			// '-' is the separator, so an end can't carry a minus sign. StringTokenizer skips
			// empty pieces: "4" and "4-" give one token and "4-9" gives two, all passed on. ""
			// gives 0 and "1-2-3" gives 3; both return false here, before NONE could accept an
			// empty value.
			StringTokenizer tokenizer = new StringTokenizer(value, "-");
			int count = tokenizer.countTokens();
			
			if(count < 1 || count > 2) {
				addErrorMessage(E_INVALID_RANGE_FORMAT, value);
				return false;
			}

			for(i=0; i<count; i++) {
				if(!check(tokenizer.nextToken().trim(), itemtype, additional, min, max))
					return false;
			}
			return true;
		}

		/** If the field may only consist of one of the specified numbers
		  * in the "validLongs" list, check here.  This listing is
		  * indicated by the VALID_DECLONG_LIST type.
		  */
		declongList:
		if((type & VALID_DECLONG_LIST) != 0) {
			str = new String();

			if(validLongs != null) {
				int len = validLongs.length;
				// validLongs {1, 2, 3} is shown as "{1, 2 or 3}"; a one-element list shows just
				// that element in braces.
				str = "{" + validLongs[0];
					
				for(i=1; i<len-1; i++)
					str += ", " + validLongs[i];
				if(len > 1) 
					str += " or " + validLongs[len-1];
				str += "}";
				addValidValue(DECLONG_LIST_DESC, str);
			} else {
				addErrorMessage(E_BAD_VALID_NUM_LIST, null);
				// With no list nothing can match here; leaving the section lets other set bits
				// still accept the value.
				break declongList;
			}

			long val;

			try {
				val = Long.valueOf(value, 10);
			} catch(NumberFormatException e) {
				addErrorMessage(E_BAD_NUMBER, value);
				break declongList;
			}
				
			for(i=0; i<validLongs.length; i++) {
				if(validLongs[i] == val)
					return true;
			}
			addErrorMessage(E_NOT_IN_LIST, "" + val);
		}

		/** Check to see if the field entry is a reasonable month/year
		  * if the value passed in is MONTH_YEAR.
		  */
		monthYear:
		if((type & MONTH_YEAR) != 0) {
			String month, year;
			int y, m;

			addValidValue(MONTH_YEAR_DESC, null);
			addFormat(MONTH_YEAR_FORMAT);

			// '/' and '-' both separate, so "3/2001" and "03-2001" each give two tokens.
			StringTokenizer tokenizer = new StringTokenizer(value, "/-");

			if(tokenizer.countTokens() != 2) {
				addErrorMessage(E_BAD_MONTH_YEAR_FORMAT, value);
				break monthYear;
			}
			month = tokenizer.nextToken();
			year = tokenizer.nextToken();

			try {
				m = Integer.valueOf(month, 10);
			} catch(NumberFormatException e) {
				addErrorMessage(E_BAD_MONTH, month);
				break monthYear;
			}

			try {
				y = Integer.valueOf(year, 10);
			} catch(NumberFormatException e) {
				addErrorMessage(E_BAD_YEAR, year);
				break monthYear;
			}

			// An out-of-range month or year leaves the section without adding a message.
			if(m < 1 || m > 12)
				break monthYear;

			if(y < 0 || y > 9999)
				break monthYear;

			return true;
		}

		/** Ensure the date is reasonable if the value passed in is DATE.
		  */
		date:
		if((type & DATE) != 0) {
			String month, day, year;
			int m, y, d;

			addValidValue(DATE_DESC, null);
			addFormat(DATE_FORMAT);

			// First form: month, day and year separated by '/' or '-', e.g. "2/28/2001". If this
			// form fails, the named-month form below is still tried on the same value.
			StringTokenizer tokenizer = new StringTokenizer(value, "/-");

			slashDate:
			if(tokenizer.countTokens() == 3) {
				month = tokenizer.nextToken();
				day = tokenizer.nextToken();
				year = tokenizer.nextToken();

				try {
					m = Integer.valueOf(month, 10);
				} catch(NumberFormatException e) {
					addErrorMessage(E_BAD_MONTH, month);
					break slashDate;
				}

				try {
					d = Integer.valueOf(day, 10);
				} catch(NumberFormatException e) {
					addErrorMessage(E_BAD_DAY, day);
					break slashDate;
				}

				try {
					y = Integer.valueOf(year, 10);
				} catch(NumberFormatException e) {
					addErrorMessage(E_BAD_YEAR, year);
					break slashDate;
				}

				if(m < 1 || m > 12)
					break slashDate;

				if(y < 0 || y > 9999)
					break slashDate;

				if(d < 1)
					break slashDate;

				// GregorianCalendar is lenient by default, so a day past the end of the month
				// rolls into the next month. Comparing the month back rejects such a date:
				// "2/30/2001" becomes March 2, whose month index 2 differs from the expected 1.
				// The calendar month is zero-based, hence m-1.
				GregorianCalendar date = new GregorianCalendar(y, m-1, d);
				if(date.get(date.MONTH) == (m-1))
					return true;
			} else 
				addErrorMessage(E_BAD_DATE_FORMAT, value);

			// Second form, split on spaces and commas. "January 12, 2001" gives month, day and
			// year in that order, while "12 Jan 2001" puts the day first.
			tokenizer = new StringTokenizer(value, " ,");
			if(tokenizer.countTokens() == 3) {
				month = tokenizer.nextToken();
				day = tokenizer.nextToken();
				year = tokenizer.nextToken();
				
				// If the middle token isn't a number, the first token is taken as the day and the
				// middle one as the month name, which covers the day-first order.
				try {
					d = Integer.valueOf(day, 10);
				} catch(NumberFormatException e) {
					try {
						d = Integer.valueOf(month, 10);
						month = day;
					} catch(NumberFormatException ee) {
						addErrorMessage(E_BAD_DAY, day);
						break date;
					}
				}
				try {
					y = Integer.valueOf(year, 10);
				} catch(NumberFormatException e) {
					addErrorMessage(E_BAD_YEAR, year);
					break date;
				}
				// Full names are tried before three-letter ones, both ignoring case, so "jan" and
				// "JANUARY" both match. m is already zero-based here, so the calendar below takes
				// it without m-1.
				m = -1;
				for(i=0; i<12; i++) {
					if(months1[i].equalsIgnoreCase(month)) {
						m = i;
						break;
					}
				}
				if(m == -1) {
					for(i=0; i<12; i++) {
						if(months2[i].equalsIgnoreCase(month)) { 
							m = i;
							break;
						}
					}
				}
				if(m == -1) {
					addErrorMessage(E_BAD_MONTH, month);
					break date;
				}

				if(m < 0 || m > 11)
					break date;

				if(y < 0 || y > 9999)
					break date;

				if(d < 1)
					break date;
				
				GregorianCalendar date = new GregorianCalendar(y, m, d);
				if(date.get(date.MONTH) == m)
					return true;
			} else
				addErrorMessage(E_BAD_DATE_FORMAT, value);
		}

		/** Ensure that the string is in the StringList if the field is 
		  * of type VALID_STRING_LIST.
		  */
		if((type & VALID_STRING_LIST) != 0) {
			// caseInsens is true unless a constructor set it otherwise. The list is shown as,
			// e.g., "{EQ, GE, GT, LE, LT or NE}".
			if(stringList != null) {
				int len = stringList.length;
				str = "{" + stringList[0];
					
				for(i=1; i<len-1; i++)
					str += ", " + stringList[i];
				if(len > 1) 
					str += " or " + stringList[len-1];
				str += "}";
				addValidValue(STRING_LIST_DESC, str);

				for(i=0; i<stringList.length; i++) {
					if(caseInsens) {
						if(stringList[i].equalsIgnoreCase(value))
							return true;
					} else
						if(stringList[i].equals(value))
							return true;
				}
				addErrorMessage(E_STRING_NOT_IN_LIST, value);
			} else {
				addErrorMessage(E_NULL_STRING_LIST, null);
			}
		}

		/** If the value is a time format (type & TIME), ensure that it is
		  * correct.
		  */
		time:
		if((type & TIME) != 0) {
			String hourStr, minsStr, ampmStr;
			int hour, mins, count;

			addValidValue(TIME_DESC, null);
			if(only24HourTime)
				addFormat(TIME_24_FORMAT);
			else
				addFormat(TIME_FORMAT);

			// Space and ':' both separate. "10:30 pm" gives three tokens and "14:05" gives two.
			// "10:30pm" gives two, and "30pm" then fails as the minutes.
			StringTokenizer tokenizer = new StringTokenizer(value, " :");
			count = tokenizer.countTokens();

			if(count == 2 || count == 3) {
				hourStr = tokenizer.nextToken();
				minsStr = tokenizer.nextToken();

				ampmStr = null;
				// A third token is the am/pm part, which only24HourTime forbids.
				if(count == 3) {
					if(only24HourTime) {
						addErrorMessage(E_BAD_TIME_FORMAT, value);
						break time;
					}
					ampmStr = tokenizer.nextToken();
				}
			
				try {
					hour = Integer.valueOf(hourStr, 10);
				} catch(NumberFormatException e) {
					addErrorMessage(E_BAD_HOUR, hourStr);
					break time;
				}
			
				try {
					mins = Integer.valueOf(minsStr, 10);
				} catch(NumberFormatException e) {
					addErrorMessage(E_BAD_MIN, minsStr);
					break time;
				}
			
				// Without am/pm the hour is 24-hour time, 0..23; with am/pm it is 12-hour time,
				// 1..12.
				if(ampmStr == null) {
					if(hour < 0 || hour > 23) {	
						addErrorMessage(E_BAD_HOUR_RANGE_24, "" + hour);
						break time;
					}
				} else {
					if(!ampmStr.equalsIgnoreCase("am") &&
				 	  !ampmStr.equalsIgnoreCase("pm")) {
						addErrorMessage(E_BAD_AMPM, ampmStr);
						break time;
					}
				
					if(hour < 1 || hour > 12) {	
						addErrorMessage(E_BAD_HOUR_RANGE_12, "" + hour);
						break time;
					}
				}

				if(mins < 0 || mins > 59) {	
					addErrorMessage(E_BAD_MINS_RANGE, "" + mins);
					break time;
				}
				return true;
			} else
				addErrorMessage(E_BAD_TIME_FORMAT, value);
		}

		/** If the type is ETHERNET, ensure that it is formatted
		  * correctly--in the form: xx-xx-xx-xx-xx-xx for each byte of
		  * the ethernet address (in hexadecimal format).
		  */
		ethernet:
		if((type & ETHERNET) != 0) {
			String token;

			addValidValue(ETHERNET_DESC, null);
			addFormat(ETHERNET_FORMAT);

			StringTokenizer tokenizer = new StringTokenizer(value, "-");
			// Empty pieces are skipped, so "a--b" counts as two tokens. No token has been taken
			// yet, so the else branches count all of them.
			if(tokenizer.countTokens() == 6) {
				for(i=0; i<6; i++) {
					token = tokenizer.nextToken();
					// The nested check replaces msgs, valids and formatString. getLastErrorMessage
					// then takes the HEX check's own reason, and the octet message wraps it. Each
					// octet is bounded as hex 0..255, so "ff" passes and "100" fails.
					if(!check(token, HEX, null, new Integer(0), new Integer(255))) {
						addErrorMessage(E_BAD_ETHER_OCTET,
										getLastErrorMessage());
						break ethernet;
					}
				} 
				return true;
			} else if(tokenizer.countTokens() < 6)
				addErrorMessage(E_TOO_FEW_OCTETS, value);
			else
				addErrorMessage(E_TOO_MANY_OCTETS, value);
		}

		/** Check value to see if it is "NONE".  This is done when the
		  * type includes NONE.
		  */
		if((type & NONE) != 0) {	/* maybe it's "NONE" */
			// Accepts "NONE" in any case, and the empty string. This section sits before
			// LTX_VERSION and FULLHOST, whose first-character tests need a non-empty value, so
			// with NONE set an empty value never reaches them.
			addValidValue(NONE_DESC, null);

			if(value.equalsIgnoreCase("NONE"))
				return true;
			if(value.length() == 0)			/* can be empty string */
				return true;
		}

		/** Ensure value represents a valid version number.  This is
		  * checked if type is LTX_VERSION.
		  */
		version:
		if((type & LTX_VERSION) != 0) {
			char relType;
			int bug;
			String relNum, majorStr, minorStr, bugStr;

			addValidValue(LTX_VERSION_DESC, null);
			addFormat(VERSION_FORMAT);

			// charAt(0) needs at least one character; the NONE section above covers the empty case
			// when NONE is set. Only 'V' and 'B' pass as the first character.
			relType = value.charAt(0);
			if(relType != 'V' && relType != 'B') {
				addErrorMessage(E_BAD_VERS_RELTYPE, "" + relType);
				break version;
			}
			relNum = value.substring(1);

			// Delimiters come back as tokens. "V1.2/3" leaves "1.2/3", which gives five tokens:
			// "1", ".", "2", "/", "3". The second must be '.' and the fourth '/', in that order.
			StringTokenizer tokenizer = new StringTokenizer(relNum, "./", true);
			if(tokenizer.countTokens() != 5)
				addErrorMessage(E_BAD_VERS_FORMAT, value);
			else {
				majorStr = tokenizer.nextToken();
				if(!tokenizer.nextToken().equals("."))
					addErrorMessage(E_BAD_VERS_FORMAT, value);
				else {
					minorStr = tokenizer.nextToken();
					if(!tokenizer.nextToken().equals("/"))
						addErrorMessage(E_BAD_VERS_FORMAT, value);
					else {
						bugStr = tokenizer.nextToken();

						try {
							// Parsed only to validate; major and minor have no range limits.
							Integer.valueOf(majorStr, 10).intValue();
						} catch(NumberFormatException e) {
							addErrorMessage(E_BAD_VERS_MAJOR, majorStr);
							break version;
						}

						try {
							Integer.valueOf(minorStr, 10).intValue();
						} catch(NumberFormatException e) {
							addErrorMessage(E_BAD_VERS_MINOR, minorStr);
							break version;
						}

						try {
							bug = Integer.valueOf(bugStr, 10);
						} catch(NumberFormatException e) {
							addErrorMessage(E_BAD_VERS_BUG, bugStr);
							break version;
						}

						// Any first character other than 'V' is 'B' here. A beta needs a bug
						// number of 100..999, e.g. "B1.2/105"; a release needs 1..9, e.g.
						// "V1.2/3".
						if(relType != 'V') {		/* beta release */
							if(bug >= 100 && bug <= 999)
								return true;
							else
								addErrorMessage(E_BAD_VERS_BUG_RANGE_BETA,
															"" + bug);
						} else {					/* release */
							if(bug >= 1 && bug <= 9)
								return true;
							else
								addErrorMessage(E_BAD_VERS_BUG_RANGE_REL,
															"" + bug);
						}
					}
				}
			}
		}

		/** Type is FULLHOST if the field should be an internet host
		  * name (text characters, periods, underscores, and dashes.
		  */
		hostName:
		if((type & FULLHOST) != 0) {
			addFormat(FULLHOST_FORMAT);

			// Both bounds present makes them length limits. An empty value within them passes at
			// once, before the first-character test below would need a character.
			if((min != null) && (max != null) && (min instanceof Number) && (max instanceof Number)) {
				int mn = ((Number)min).intValue();
				int mx = ((Number)max).intValue();
				addValidValue(FULLHOST_DESC, " of " + mn + " to " + mx + " characters");
				if(value.length() < mn) {
					addErrorMessage(E_STRING_TOO_SHORT, "" + mn);
					return false;
				}
				if(value.length() > mx) {
					addErrorMessage(E_STRING_TOO_LONG, "" + mx);
					return false;
				}
				if(value.length() == 0)
					return true;
			} else {
				addValidValue(FULLHOST_DESC, "");
			}

			// first char must be alpha
			if(Character.isLetter(value.charAt(0)) == false) {
				addErrorMessage(E_FULLHOST_BAD_START, value);
				break hostName;
			}
			// last char must be alpha or numeric
			if(Character.isLetterOrDigit(value.charAt(value.length()-1)) == false) {
				addErrorMessage(E_FULLHOST_BAD_END, value);
				break hostName;
			}

			// letters, digits, '-', '_' and '.' are allowed in between;
			// labels between periods are at most 63 characters
			int last_dot = -1;
			char ch;
			// The first and last characters were checked above, so only the inner ones are
			// scanned. Letters, digits, '-' and '_' pass, and any other character must be '.'.
			for(int curchar=1; curchar<value.length()-1; curchar++) {
				ch = value.charAt(curchar);
				if(Character.isLetterOrDigit(ch) == false &&
					ch != '-' && ch != '_') {
					
					if(ch != '.') {
						addErrorMessage(E_FULLHOST_BAD_CHAR, "" + ch);
						break hostName;	
					}					
					
					if(last_dot != -1 && (curchar - last_dot) > 63) {
						addErrorMessage(E_FULLHOST_LABEL_LEN, 
							value.substring(last_dot +1, curchar));
						break hostName;	
					}
					
					last_dot = curchar;
				}
			}
			return true;
		}


		/** Type is NDS_CONTEXT if the field should be an NDS object
		  * context (node names separated by periods).
		  */
		ndsContext:
		if((type & NDS_CONTEXT) != 0) {
			addFormat(NDS_CONTEXT_FORMAT);

			if((min != null) && (max != null) && (min instanceof Number) && (max instanceof Number)) {
				int mn = ((Number)min).intValue();
				int mx = ((Number)max).intValue();
				addValidValue(NDS_CONTEXT_DESC, " of " + mn + " to " + mx + " characters");
				if(value.length() < mn) {
					addErrorMessage(E_STRING_TOO_SHORT, "" + mn);
					return false;
				}
				if(value.length() > mx) {
					addErrorMessage(E_STRING_TOO_LONG, "" + mx);
					return false;
				}
				if(value.length() == 0)
					return true;
			} else {
				addValidValue(NDS_CONTEXT_DESC, "");
			}

			// Node names are split on '.', e.g. "OU=Z.O=Z.C=ZZ". A C= node must be last, at most
			// one O= node may appear, and no OU= node may follow an O= node. Prefixes match
			// ignoring case.
			StringTokenizer tokenizer = new StringTokenizer(value, ".");
			String token;
			String name;
			int nodenum = 0;
			boolean gotO = false;

			/* valid chars are digits, alpha, -, and _ */
			Vector validChars = new Vector();
			validChars.addElement(decValid);
			validChars.addElement(lwrAlphaValid);
			validChars.addElement(uprAlphaValid);
			char[] others = {'_', '-'};
			validChars.addElement(others);
			// The character description goes into formatString, so the error dialog lists what a
			// node name may contain.
			addFormat(createValidCharList(validChars));

			// An empty value has no tokens and passes.
			while(tokenizer.hasMoreTokens()) {
				token = tokenizer.nextToken();
				
				// The prefix is everything before the first '='. Any later '=' stays in the name
				// and fails the character check.
				i = token.indexOf("=");
				if(i == -1) {
					addErrorMessage(E_BAD_NODE_NAME, token);
					break ndsContext;
				}
				String prefix = token.substring(0, i);
				if(prefix.equalsIgnoreCase("C")) {
					/* C must be last */
					if(tokenizer.hasMoreTokens()) {
						addErrorMessage(E_C_NOT_LAST, token);
						break ndsContext;
					}
				} else if(prefix.equalsIgnoreCase("O")) {
					/* only one O allowed */
					if(gotO) {
						addErrorMessage(E_MULTIPLE_O, token);
						break ndsContext;
					}
					gotO = true;
				} else if(prefix.equalsIgnoreCase("OU")) {
					/* OUs must come before O */
					if(gotO) {
						addErrorMessage(E_OU_AFTER_O, token);
						break ndsContext;
					}
				} else {
					/* illegal type */
					addErrorMessage(E_BAD_OBJ_TYPE, prefix);
					break ndsContext;
				}
				/* check name */
				++i;
				if(i == token.length()) {
					/* no name */
					addErrorMessage(E_BAD_NODE_NAME, token);
					break ndsContext;
				}	
				name = token.substring(i);

				// The character check has already added a message for the first bad character.
				if(!check(name, validChars)) {
					break ndsContext;
				}	
			}
			/* every node name was valid */
			return true;
		}

		/** Check value to see if it's a properly-formatted IP address.
		  * Type is IPADDR for this check to be true.
		  */
		ipAddress:
		if((type & IPADDR) != 0) {
			String token;
			int num;
			
			addValidValue(IPADDR_DESC, null);		
			addFormat(IPADDR_FORMAT);

			StringTokenizer tokenizer = new StringTokenizer(value, ".");
			if(tokenizer.countTokens() != 4)
				addErrorMessage(E_BAD_IPADDR_COUNT, value);
			else {
				for(i=0; i<4; i++) {
					token = tokenizer.nextToken();

					try {
						num = Integer.valueOf(token, 10);
					} catch(NumberFormatException e) {
						addErrorMessage(E_BAD_IPADDR_NUM, token);
						break ipAddress;
					}

					if(num < 0 || num > 255) {
						addErrorMessage(E_BAD_IPADDR_NUM_RANGE, "" + num);
						break ipAddress;
					}
				}
				return true;
			}
		}

		/** Check value to see if it's a valid control character.
		  * Type is CONTROL for this check to be true.
		  */
		if((type & CONTROL) != 0) {
			addValidValue(CONTROL_DESC, null);
			addFormat(CONTROL_FORMAT);
			// Needs exactly two characters, the first a caret, e.g. "^A".
			if(value.length() != 2) {
				addErrorMessage(E_BAD_CONTROL_LENGTH, value);
			} else {
				if(value.charAt(0) == '^') {
					return true;
				}
				addErrorMessage(E_BAD_CONTROL_FIRST, "" + value.charAt(0));
			}
		}

		/** Check value to see if it's a valid value that is expressed as
		  * hex.  Types DECIMAL|ALPHA can't be done with this method
		  * because hex can include letters also.
		  */
		hex:
		if((type & HEX) != 0) {
			long val;

			try {
				// Parsed as base 16 into a long and compared with the bounds numerically; the
				// bounds are shown in decimal. hexadecimal(0, 255) accepts "FF" and reports a
				// maximum of 255 for "100".
				val = Long.valueOf(value, 16);
			} catch(NumberFormatException e) {
				// HEX_DESC is added on this path too, so the dialog still says a hexadecimal
				// number is expected.
				addValidValue(HEX_DESC, "");
				addErrorMessage(E_BAD_HEX_VALUE, value);
				break hex;
			}
			
			if((min instanceof Number) && (max instanceof Number)) {
				long mn = ((Number)min).longValue();
				long mx = ((Number)max).longValue();
				
				addValidValue(HEX_DESC, " from " + mn + " to " + mx);
				if(val < mn)	
					addErrorMessage(E_HEX_TOO_SMALL, "" + mn);
				else if(val > mx)
					addErrorMessage(E_HEX_TOO_LARGE, "" + mx);
				else
					return true;
			} else {
				addValidValue(HEX_DESC, "");
				return true;
			}
		}

		/** Type DECIMAL and value expresses a numeric value (long).
		  * Perhaps some of the other types which use integers can be
		  * converted to long instead.
		  */
		Vector validChars = new Vector();
		// Every value not accepted above ends here. DECIMAL, ALPHA and the additional characters
		// together form the allowed character set.
		if((type & DECIMAL) != 0)		/* decimal includes these chars */
			validChars.addElement(decValid);
		if((type & ALPHA) != 0) { 		/* alpha includes A-Z and a-z */
			validChars.addElement(lwrAlphaValid);
			validChars.addElement(uprAlphaValid);
		}
		if(additional != null) 
			validChars.addElement((Object)additional);

		// An empty character set can match nothing. So a type whose sections all fell through,
		// with no DECIMAL, ALPHA or additional characters, fails here. PASSWORD and NOCHANGE are
		// never tested by check; they only show up through getType and isValidType.
		if(validChars.size() == 0)		/* if no valid chars, can't enter */
			return false;

		// Only plain DECIMAL with no additional characters is read as a number, with min and max
		// as value bounds. Every other mix is a character-set check with min and max as lengths.
		// That includes DECIMAL with additional characters and anything with ALPHA.
		if(((type & DECIMAL) != 0) && ((type & ALPHA) == 0) && 
							(additional == null)) {
			long mn, mx, val;

			if((min instanceof Number) && (max instanceof Number)) {
				mn = ((Number)min).longValue();
				mx = ((Number)max).longValue();
				addValidValue(DECIMAL_DESC, " from " + mn + " to " +
					 								 mx);
			} else {
				// Without bounds these limits only affect the description, since the range test
				// below is skipped.
				addValidValue(DECIMAL_DESC, "");
				mx = Long.MAX_VALUE;
				mn = -mx;
			}

			try {
				val = Long.valueOf(value, 10);
			} catch(NumberFormatException e) {
Debug.report("DECIMAL: " + value + " is illegal number: " + e);
				addErrorMessage(E_NOT_A_NUMBER, value);
				return false;
			}
			
			if((min instanceof Number) && (max instanceof Number)) {
				if(val < mn) {
					addErrorMessage(E_NUM_TOO_SMALL, "" + mn);
					return false;
				} else if(val > mx) {
					addErrorMessage(E_NUM_TOO_LARGE, "" + mx);
					return false;
				}
			}
			return true;
		} else {
			addFormat(createValidCharList(validChars));

			// Here the bounds are lengths. For example, alphanumeric(1, 8, null) rejects "" as too
			// short and a nine-character value as too long.
			if((min instanceof Number) && (max instanceof Number)) {
				int mn = ((Number)min).intValue();
				int mx = ((Number)max).intValue();
				addValidValue(ALPHA_DESC, "from " + mn + " to " + mx + " characters");
				if(value.length() < mn) {
					addErrorMessage(E_STRING_TOO_SHORT, "" + mn);
					return false;
				}
				if(value.length() > mx) {
					addErrorMessage(E_STRING_TOO_LONG, "" + mx);
					return false;
				}
				if(value.length() == 0)
					return true;
			} else 
				addValidValue(ALPHA_DESC, "");

			return check(value, validChars);
		}
    }

	/* Purpose: Create a list of the types of valid characters.
	   Algorithm: Go through each valid character and record a boolean
	  		value of each upper and lower-case letter.  This is done so
			the valid characters list can be stated as "upper- or lower-
			case letters" if all of them are valid.  If they're not,
			each letter in the list is printed as opposed to having the
			letters a through z, for instance. Digits are also tracked
			as individual characters.
	   Parameters: validChars - the characters that are valid, either
	   		Character objects or char arrays.
	 */
	private String createValidCharList(Vector validChars) {
		// Works through the instance scratch fields below, which are reset on entry and dropped on
		// exit, so only one list can be built at a time per TypeSpec.
		int i, len = validChars.size();
		String res;

		num_lc = 0;
		num_uc = 0;
		num_d = 0;
		lowercase = new boolean[26];
		uppercase = new boolean[26];
		digits = new boolean[10];
		otherChars = new Vector();

		for(i=0; i<26; i++)  {
			lowercase[i] = false;
			uppercase[i] = false;
		}

		for(i=0; i<10; i++) 
			digits[i] = false;

		for(i=0; i<len; i++) {
			Object cur = validChars.elementAt(i);
			if(cur instanceof Character)
				addCharacter((Character)cur);
			else if(cur instanceof char[]) {
				char[] charArray = (char[])cur;
				for(int j=0; j<charArray.length; j++)
					addCharacter(charArray[j]);
			}
		}

		// Letter and digit summaries are inserted at the front, ahead of the characters
		// addCharacter appended. Digits, both letter cases, '_' and '-' give "The characters can
		// be upper- or lower-case letters, digits 0 through 9, an underscore ('_') or a dash
		// ('-')."
		int j = 0;
		if(num_lc == 26 && num_uc == 26)		// alphabetic only
			otherChars.insertElementAt("upper- or lower-case letters", j++);
		else if(num_lc == 26)					// lower-case
			otherChars.insertElementAt("lower-case letters (a through z)", j++);
		else if(num_uc == 26)					// upper-case
			otherChars.insertElementAt("upper-case letters (A through Z)", j++);
		else if(num_lc > 0 || num_uc > 0) {
			// When only some letters are valid, each one is listed, with the lower-case letter
			// before the upper-case one: a, A, b, B and so on.
			for(i=0; i<26; i++) {
				if(lowercase[i])
				otherChars.insertElementAt("" + (char)('a' + i), j++);
				if(uppercase[i])
				otherChars.insertElementAt("" + (char)('A' + i), j++);
			}
		}
		if(num_d == 10)							// all digits
			otherChars.insertElementAt("digits 0 through 9", j++);
		else {
			for(i=0; i<10; i++) {
				if(digits[i])
					otherChars.insertElementAt("" + (char)('0' + i), j++);
			}
		}
		res = new String("The characters can be ");
		len = otherChars.size();
		if(len > 0) {
			res += "" + convertElementToStr(otherChars.elementAt(0));
			for(i=1; i<len-1; i++) {
				res += ", " + convertElementToStr(otherChars.elementAt(i));
			}
			if(len > 1) {
				res += " or ";
				res += convertElementToStr(otherChars.elementAt(len-1));
			}
		}
		res += ".";
		lowercase = null;
		uppercase = null;
		digits = null; 
		otherChars = null;
		return res;
	}

	// class members used while creating the valid chars list.
	private Vector otherChars;
	private boolean[] lowercase, uppercase, digits;
	private int num_lc, num_uc, num_d;

	/**
	 * otherChars holds Strings for the summaries and Characters for single characters; any other
	 * element becomes empty text.
	 */
	private String convertElementToStr(Object obj) {
		if(obj instanceof String)
			return (String)obj;
		if(obj instanceof Character) {
			char ch = ((Character)obj).charValue();
			if(ch == '_')
				return "an underscore ('_')";
			if(ch == '.')
				return "a period ('.')";
			if(ch == ' ')
				return "a space";
			if(ch == ',')
				return "a comma (',')";
			if(ch == '/')
				return "a slash ('/')";
			if(ch == '\\')
				return "a reverse slash ('\\')";
			if(ch == '$')
				return "a dollar sign ('$')";
			if(ch == '%')
				return "a percent sign ('%')";
			if(ch == '&')
				return "an ampersand ('&')";
			if(ch == '*')
				return "an asterick ('*')";
			if(ch == '"')
				return "a quote mark ('\"')";
			if(ch == ':')
				return "a colon (':')";
			if(ch == '?')
				return "a question mark ('?')";
			if(ch == '!')
				return "an exclamation point ('!')";
			if(ch == '-')
				return "a dash ('-')";
			return "a '" + ch + "'";
		}
		Debug.report("convertElementToStr: unknown element type!");
		return "";
	}

	/**
	 * The boolean arrays count each digit or letter once, so repeats in the input can't push a
	 * count to 26 or 10. Any other character is appended to otherChars as a Character.
	 */
	private void addCharacter(char ch) {
		int index;

		if(ch >= '0' && ch <= '9') {
			index = (int)(ch - '0');
			if(!digits[index]) {
				digits[index] = true;
				++num_d;
			}
		} else if(ch >= 'a' && ch <= 'z') {
			index = (int)(ch - 'a');
			if(!lowercase[index]) {
				lowercase[index] = true;
				++num_lc;
			}
		} else if(ch >= 'A' && ch <= 'Z') {
			index = (int)(ch - 'A');
			if(!uppercase[index]) { 
				uppercase[index] = true;
				++num_uc;
			}
		} else
			otherChars.addElement(new Character(ch));
	}

	/* Purpose: Check a string (value) to see if every character in it
	   matches one of the characters in the Vector validChars.  Each
	   element is a Character which is a valid character, or a char[] of
	   valid characters.
	   Parameters: value      - the string to check
				   validChars - a list of valid characters that are expected
				   		in a value String
	   Returns: true   - every character in <value> matches some character
	   		in <validChars>.
				false  - at least one character did not match, and that is
				   		expressed in msgs when this occurs.
	 */
	private boolean check(String value, Vector validChars) {
		// Builds the set of allowed Characters from Character elements and char arrays; other
		// element types add nothing. An empty value always passes.
		int i, len = validChars.size();
		Hashtable ht = new Hashtable(len);
		Boolean ignored = new Boolean(true);
		char ch;

		for(i=0; i<len; i++) {
			Object cur = validChars.elementAt(i);
			if(cur instanceof Character) {
				ht.put(cur, ignored);
			} else if(cur instanceof char[]) {
				char[] charArray = (char[])cur;
				for(int j=0; j<charArray.length; j++)
					ht.put(new Character(charArray[j]), ignored);
			}
		}

		// Stops at the first character not in the set and adds a single message. A space is
		// reported by name, other codes up to 32 as control characters, and the rest as
		// themselves.
		for(i=0; i<value.length(); i++) {
			if(!ht.containsKey(new Character(value.charAt(i)))) {
				ch = value.charAt(i);
				if(ch == ' ')
					addErrorMessage(E_INVALID_SPECIAL_CHAR, "space");
				else if(ch >= (char)0 && ch <= (char)32)
					addErrorMessage(E_INVALID_SPECIAL_CHAR, "control");
				else
					addErrorMessage(E_INVALID_CHAR, "" + ch);
				return false;
			}
		}
		return true;
	}

	/** Create a TypeSpec that allows a fullhost name.
     * @param min minimum length
     * @param max maximum length
	 */
	public static TypeSpec fullhost(int min, int max, boolean none_allowed) {
		return new TypeSpec(TypeSpec.FULLHOST | (none_allowed ? TypeSpec.NONE : 0), null, min, max);
	}	

	/** Create a TypeSpec that indicates either "Enabled" or "Disabled" was selected.
	 */
	public static TypeSpec enableddisabled() {
        String[] strList = new String[2];
		strList[0] = "Disabled";
		strList[1] = "Enabled";
		
		// Case-insensitive, so "enabled" also matches.
		return new TypeSpec(strList, true);
	}	
	
	/** Create a TypeSpec for a list of long values.
	 * @param validLongs the array of valid long values.
	 */
	public static TypeSpec declonglist(long[] validLongs) {
		// The constructor adds VALID_DECLONG_LIST to LIST|RANGE, so "1-3, 7" passes when 1, 3 and
		// 7 are all in validLongs.
		return new TypeSpec(TypeSpec.LIST | TypeSpec.RANGE, validLongs);
	}

	/** Create a TypeSpec for an alphanumeric field with the specified
	  * valid characters list.  Alphanumeric includes letters, numbers,
	  * and the characters in <i>additional</i>.  A space character
	  * should not be included in <i>additional</i>.
	  * @param min valid minimum length of entry.
	  * @param max valid maximum length of entry.
	  * @param additional the additional characters valid.
	  */
	public static TypeSpec alphanumeric(int min, int max, char[] additional) {
		return new TypeSpec(TypeSpec.ALPHA | TypeSpec.DECIMAL, additional,
						min, max);
	}

	/** Create a TypeSpec for an alphanumeric field (or "NONE") with the
	  * specified valid characters list.  Alphanumeric includes letters,
	  * numbers, and the characters in <i>additional</i>.  A space character
	  * should not be included in <i>additional</i>.
	  * @param min valid minimum length of entry.
	  * @param max valid maximum length of entry.
	  * @param additional the additional characters valid.
	  */
	public static TypeSpec alphanumericOrNone(int min, int max, char[] additional) {
		return new TypeSpec(TypeSpec.ALPHA | TypeSpec.DECIMAL | TypeSpec.NONE,
						additional, min, max);
	}

	/** Create a TypeSpec for a time field.
	  * @param only24 true if only 24-hour time should be accepted.
	  */
	public static TypeSpec time(boolean only24) {
		// only24HourTime is set after construction; the constructors leave it false.
		TypeSpec res = new TypeSpec(TypeSpec.TIME, null, null, null);
		res.only24HourTime = only24;
		return res;
	}

	/** Create a TypeSpec for an alphanumeric password with the specified
	  * valid characters list.  Alphanumeric includes letters, numbers,
	  * and the characters in <i>additional</i>.  A space character
	  * should not be included in <i>additional</i>.
	  * @param nochange true if there are no_change passwords
	  * @param min valid minimum length of entry.
	  * @param max valid maximum length of entry.
	  * @param additional the additional characters valid.
	  */
	public static TypeSpec alphanumericpassword(boolean nochange, int min, int max, char[] additional) {
		return new TypeSpec(TypeSpec.ALPHA | TypeSpec.DECIMAL | TypeSpec.PASSWORD |
				(nochange ? TypeSpec.NOCHANGE : 0), additional, min, max);
	}

	/** Create a TypeSpec for an alphanumeric password with no additional
	  * valid characters.
	  * @param nochange true if there are no_change passwords
	  * @param min valid minimum length of entry.
	  * @param max valid maximum length of entry.
	  */
	public static TypeSpec alphanumericpassword(boolean nochange, int min, int max) {
		return alphanumericpassword(nochange, min, max, null);
	}

	/** Create a TypeSpec for an ethernet field.
	  */
	public static TypeSpec ethernet() {
		return new TypeSpec(TypeSpec.ETHERNET);
	}

	/** Create a TypeSpec and return a new object based on an IP address.
	  */
	public static TypeSpec ipaddress() {
		return new TypeSpec(TypeSpec.IPADDR);
	}

	/** Create a TypeSpec for an NDS object context.
	 * @param min minimum length of NDS context.
	 * @param max maximum length of NDS context.
     */
	public static TypeSpec ndscontext(int min, int max) {
		return new TypeSpec(TypeSpec.NDS_CONTEXT, null, min, max);
	}

	/** Create a TypeSpec for operator codes.
     */
	public static TypeSpec operatorcodes() {
        String[] validOps = 
						 new String[6];
		validOps[0] = "EQ";
		validOps[1] = "GE";
		validOps[2] = "GT";
		validOps[3] = "LE";
		validOps[4] = "LT";
		validOps[5] = "NE";

		return new TypeSpec(validOps, true);
	}

	/** Create a TypeSpec and return a new object based on a decimal value.
	  */
	public static TypeSpec decimalstring(int min, int max, char[] additional) {
		// With additional null this is checked as a number, with min and max as value bounds. With
		// characters given, it is checked as a string, with min and max as lengths.
		return new TypeSpec(TypeSpec.DECIMAL, additional, min, max);
	}

	/** Create a TypeSpec and return a new object based on an hexadecimal value.
     * @param min minimum hex value.
     * @param max maximum hex value.
     */
	public static TypeSpec hexadecimal(long min, long max) {
		return new TypeSpec(TypeSpec.HEX, null, min, max);
	}

	/** Create a TypeSpec and return a new object based on a decimal value.
     * @param min minimum decimal value.
     * @param max maximum decimal value.
     */
	public static TypeSpec decimal(long min, long max) {
		// Plain DECIMAL with no additional characters, so min and max bound the number itself.
		return new TypeSpec(TypeSpec.DECIMAL, null, min, max);
	}

	/** Create a TypeSpec and return a new object based on a decimal or none value.
     * @param min minimum decimal value.
     * @param max maximum decimal value.
     */
	public static TypeSpec decimalornone(long min, long max) {
		return new TypeSpec(TypeSpec.DECIMAL | TypeSpec.NONE, null, min, max);
	}

	/** 'check' method for testing criteria for values passed in.  This
	  * is useful because a TypeSpec object is required when making
	  * TypeSpec calls, but it can be tough to make a TypeSpec object
	  * which has a list of values that can be used.
	  *
	  * @param tf the TextField with the user's value to test
	  * @param type the type to check against--see TypeSpec class
	  * description for more information
	  * @param additional the additional values to allow--see TypeSpec
	  * class description for more information
	  * @param min the minimum length or value that \c value can be,
	  * depending on the type
	  * @param max the maximum length or value that \c value can be,
	  * depending on the type
	  *
	  * @return <b>true</b> if \c value meets the criteria
	  * specified by the parameters passed in, otherwise <b>false</b>.
	  */
	public static boolean checkType(TextField tf, long type, char[] additional,
								long min, long max) {
		// The long bounds are boxed so that the instanceof Number tests in check see them.
		return checkType(tf, type, additional, new Long(min),
						new Long(max), null);
	}

	/** 'check' method for testing criteria for values passed in.  This
	  * is useful because a TypeSpec object is required when making
	  * TypeSpec calls, but it can be tough to make a TypeSpec object
	  * which has a list of values that can be used.
	  *
	  * @param value the user's value to test "as is".
	  * @param type the type to check against--see TypeSpec class
	  * description for more information
	  * @param additional the additional values to allow--see TypeSpec
	  * class description for more information
	  * @param min the minimum length or value that <b>value</b> can be,
	  * depending on the type
	  * @param max the maximum length or value that <b>value</b> can be,
	  * depending on the type
	  *
	  * @return <b>true</b> if <b>value</b> meets the criteria
	  * specified by the parameters passed in, otherwise <b>false</b>.
	  */
	public static boolean checkType(String value, long type, char[] additional,
								long min, long max) {
		return checkType(value, type, additional, new Long(min),
						new Long(max), null);
	}

	/** 'check' method for testing criteria for values passed in.  This
	  * is useful because a TypeSpec object is required when making
	  * TypeSpec calls, but it can be tough to make a TypeSpec object
	  * which has a list of values that can be used.  This method is
	  * similar to checkType, but it takes objects as the min and max,
	  * and also takes a list of long values that are valid.
	  *
	  * @param tf the TextField with the user's value to test.
	  * @param type the type to check against--see TypeSpec class
	  * description for more information
	  * @param additional the additional values to allow--see TypeSpec
	  * class description for more information
	  * @param min the minimum length or value that <b>check</b> can be,
	  * depending on the type, if integer, or Number.
	  * @param max the maximum length or value that <b>check</b> can be,
	  * depending on the type, if integer, or Number.
	  * @param validLongs only those values in this list are valid.
	  *
	  * @return <b>true</b> if <b>check</b> meets the criteria
	  * specified by the parameters passed in, otherwise <b>false</b>.
	  */
	public static boolean checkType(TextField tf, long type, char[] additional,
								Object min, Object max, long[] validLongs) {
		TypeSpec me;

		// A non-null validLongs takes precedence, and then additional, min and max are not used.
		if(validLongs != null)
			me = new TypeSpec(type, validLongs);
		else
			me = new TypeSpec(type, additional, min, max);

		return me.check(tf);
	}

	/** 'check' method for testing criteria for values passed in.  This
	  * is useful because a TypeSpec object is required when making
	  * TypeSpec calls, but it can be tough to make a TypeSpec object
	  * which has a list of values that can be used.  This method is
	  * similar to checkType, but it takes objects as the min and max,
	  * and also takes a list of long values that are valid.
	  *
	  * @param value the user's value to test "as is".
	  * @param type the type to check against--see TypeSpec class
	  * description for more information
	  * @param additional the additional values to allow--see TypeSpec
	  * class description for more information
	  * @param min the minimum length or value that <b>check</b> can be,
	  * depending on the type, if integer, or Number.
	  * @param max the maximum length or value that <b>check</b> can be,
	  * depending on the type, if integer, or Number.
	  * @param validLongs only those values in this list are valid.
	  *
	  * @return <b>true</b> if <b>check</b> meets the criteria
	  * specified by the parameters passed in, otherwise <b>false</b>.
	  */
	public static boolean checkType(String value, long type,
				char[] additional, Object min, Object max, long[] validLongs) {
TypeSpec me;

if(validLongs != null)
	me = new TypeSpec(type, validLongs);
else
	me = new TypeSpec(type, additional, min, max);

return me.check(value);
	}

	public TypeSpec(long type, char[] additional, long min, long max) {
		buildTypeSpec(type, additional, new Long(min), new Long(max));
	}

	public TypeSpec(long type, char[] additional, Object min, Object max) {
		buildTypeSpec(type, additional, min, max);
	}

	public TypeSpec(long type, char[] additional, long min, long max, 
											String[] validStrings,
											boolean caseInsens) {
		buildTypeSpec(type, additional, new Long(min), new Long(max));
		addValidStringType(validStrings, caseInsens);
	}

	public TypeSpec(long type, char[] additional, Object min, Object max, 
											String[] validStrings,
											boolean caseInsens) {
		buildTypeSpec(type, additional, min, max);
		addValidStringType(validStrings, caseInsens);
	}

	public TypeSpec(long type, long min, long max) {
		buildTypeSpec(type, null, new Long(min), new Long(max));
	}

	public TypeSpec(long type, Object min, Object max) {
		buildTypeSpec(type, null, min, max);
	}

	public TypeSpec(long type) {
		buildTypeSpec(type, null, null, null);
	}

	public TypeSpec(char[] validChars) {
		buildTypeSpec(VALID_CHAR_LIST, validChars, null, null);
	}

	/**
	 * Only the string list is set: format holds VALID_STRING_LIST alone, and additional, min and
	 * max stay null.
	 */
	public TypeSpec(String[] validStrings, boolean caseInsens) {
		addValidStringType(validStrings, caseInsens);
	}

	/**
	 * Create a TypeSpec of the given type whose value must also be one
	 * of the long values in validLongs.
	 */
	public TypeSpec(long type, long[] validLongs) {
		// min and max stay null here, so no numeric bounds apply.
		format = type | VALID_DECLONG_LIST;
		this.validLongs = validLongs;
	}

	private void addValidStringType(String[] validStrings, boolean caseInsens) {
		format |= VALID_STRING_LIST;
		stringList = validStrings;
		this.caseInsens = caseInsens;
	}

	private void buildTypeSpec(long type, char[] additional, Object min, Object max) {
		format = type;
		this.additional = additional;
		this.min = min;
		this.max = max;
	}

	public boolean isCaseInsensitive() {
		// Without a string list, NONE makes the spec case-insensitive, because "NONE" is matched
		// ignoring case.
		if((format & VALID_STRING_LIST) != 0)
			return caseInsens;
		else
			return (format & NONE) != 0;
	}
	
	private char[] additional = null;
	private long format = 0L;
	private Object min = null, max = null;
	private String[] stringList = null;
	private long[] validLongs = null;
	private boolean caseInsens = true;
	private Vector msgs;
	private Vector valids;
	private String formatString;
	/**
	 * With the default of false, a 12-hour time with am/pm is accepted alongside 24-hour time.
	 */
	private boolean only24HourTime = false;		// specifies default behavior

	/** ALPHA
      * Alphabetic characters only.
	  */
	public static final long ALPHA = 1L;
	/** DATE
      *  Date, e.g. in the mm/dd/yyyy format.
	  */
	public static final long DATE = 2L;
	/** DECIMAL
      *  Numeric
	  */
	public static final long DECIMAL = 4L;
	/** ETHERNET
      *  Ethernet address in the xx-xx-xx-xx-xx-xx form
	  */
	public static final long ETHERNET = 8L;
	/** HEX
      *  Hexadecimal number
	  */
	public static final long HEX = 16L;
	/** IPADDR
      *  IP Address: n.n.n.n where n is 0..255
	  */
	public static final long IPADDR = 32L;
	/** LIST
      *  A list of any of the criteria types supported.
	  */
	public static final long LIST = 64L;
	/** NONE
      *  The word "NONE" or an empty entry is accepted.
	  */
	public static final long NONE = 128L;
	/** TIME
      *  Time in the hh:mm time format
	  */
	public static final long TIME = 256L;
	/** RANGE
      *  A range of values, all valid
	  */
	public static final long RANGE = 512L;
	/** PASSWORD
      *  A password type
	  */
	public static final long PASSWORD = 1024L;
	/** LTX_VERSION
      *  A product version string
	  */
	public static final long LTX_VERSION = 2048L;		// ltx version
	/** NOCHANGE
      *  The value of this entry indicates that the password should not be changed
      *  under any circumstances.
	  */
	public static final long NOCHANGE = 4096L;
	/** VALID_CHAR_LIST
	  * Only the characters in the valid character list are allowed in
	  * the value.
	  */
	public static final long VALID_CHAR_LIST = 8192L;
	/** VALID_STRING_LIST
	  * A list of valid strings to choose from.
	  */
	public static final long VALID_STRING_LIST = 16384L;
	/** VALID_DECLONG_LIST
	  * A list of valid longs to choose from.
	  */
	public static final long VALID_DECLONG_LIST = 32768L;
	/** FULLHOST
      *  IP internet host name 
	  */
	public static final long FULLHOST = 65536L;
	/** CONTROL
      *  UNIX-style control character
	  */
	public static final long CONTROL = 131072L;
	/** MONTH_YEAR
      *  Date in the mm/yyyy format.
	  */
	public static final long MONTH_YEAR = 262144L;
	/** NDS_CONTEXT
      *  NDS object context -> OU=Z.O=Z.C=ZZ, etc.
	  */
	public static final long NDS_CONTEXT = 524288L;

	private static	String[]	months1 = {
				"January", "February", "March", "April", "May", "June",
				"July", "August", "September", "October", "November",
				"December" };
	private static	String[]	months2 = {
				"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug",
				"Sep", "Oct", "Nov", "Dec" };

	private static char[]	decValid = { '0','1','2','3','4','5','6','7','8','9' };
	private static char[]	uprAlphaValid = { 'A','B','C','D','E','F','G','H','I',
							'J','K','L','M','N','O','P','Q','R','S','T','U','V','W',
							'X','Y','Z' };
	private static char[]	lwrAlphaValid = { 'a','b','c','d','e','f','g','h','i',
							'j','k','l','m','n','o','p','q','r','s','t','u','v','w',
							'x','y','z' };
	// description of valid values.
	private static final 	String[]	validValues = {
			"one of %v", "a date", "one of %v", "a time",
			"an ethernet address", "the word \"NONE\"", "a version string",
			"an IP address", "a hexadecimal number%v", "a decimal integer%v",
			"%v", "an internet host name%v", "a control character", 
			"a month/year", "an NDS context%v" };

	/**
	 * These indexes select entries in validValues and must follow its order.
	 */
	private static final int	DECLONG_LIST_DESC = 0;
	private static final int	DATE_DESC = 1;
	private static final int	STRING_LIST_DESC = 2;
	private static final int	TIME_DESC = 3;
	private static final int	ETHERNET_DESC = 4;
	private static final int	NONE_DESC = 5;
	private static final int	LTX_VERSION_DESC = 6;
	private static final int	IPADDR_DESC = 7;
	private static final int	HEX_DESC = 8;
	private static final int	DECIMAL_DESC = 9;
	private static final int	ALPHA_DESC = 10;
	private static final int	FULLHOST_DESC = 11;
	private static final int	CONTROL_DESC = 12;
	private static final int	MONTH_YEAR_DESC = 13;
	private static final int	NDS_CONTEXT_DESC = 14;

	// description of formats (Full description of valid input).
	private static final     String[] typeFormats = {
			"A date can be in any of these formats:\n" + 
			"mm/dd/yyyy or mm-dd-yyyy where mm is month number, dd is day number,\n" +
			"yyyy is year.\n" +
			"dd mmm yyyy or month dd, yyyy where dd is the day number, mmm is a 3-\n" +
			"letter abbreviation for the month, and yyyy is the year.\n",

			"A time must be in either 12-hour time with am or pm (hh:mm ampm) or\n" +
			"in 24-\nhour time (hh:mm).\n",

			"An ethernet address must be in the xx-xx-xx-xx-xx-xx format where\n" +
			"each xx is a hexadecimal value from 0 to FF.\n",

			"A version number should be in the Vx.y/z or Bx.y/zzz format.\n",

			"An IP address should appear as b.b.b.b where b is a byte (a decimal\n" +
			"integer from 0 to 255).\n",

			"A time in the 24-hour time format: hh:mm where hh is\n" +
			"from 0 to 23.\n",

			"An internet host name contains letters, numbers, dashes (-), underscores,\n" +
			"and periods (.) and must begin with a letter and end with a letter or digit. The\n" +
			"labels between periods can be no longer than 63 characters.\n",

			"A control character is entered as a caret ('^') followed by\n" + 
			"a printable character; e.g., ^A represents control-A.\n",

			"A month/year must be in the mm/yyyy format where mm is the month\n" +
			"number and yyyy is the year.\n",

			"An NDS object context must consist of node names separated by periods\n" +
			"where a node name begins with 'C=' (Country name), 'OU=' (Organ-\n" +
			"izational Unit), or 'O=' (Organization name). If a country name is included,\n" +
			"it must be last. If an organization name is included it must be last\n" +
			"unless there is a country name in which case it should be second to last.\n" +
			"The node names consist of a sequence of characters.\n"
			};

	/**
	 * These indexes select entries in typeFormats and must follow its order.
	 */
	private static final int	DATE_FORMAT = 0;
	private static final int	TIME_FORMAT = 1;
	private static final int	ETHERNET_FORMAT = 2;
	private static final int	VERSION_FORMAT = 3;
	private static final int	IPADDR_FORMAT = 4;
	private static final int	TIME_24_FORMAT = 5;
	private static final int	FULLHOST_FORMAT = 6;
	private static final int	CONTROL_FORMAT = 7;
	private static final int	MONTH_YEAR_FORMAT = 8;
	private static final int	NDS_CONTEXT_FORMAT = 9;

	private static TypeSpec lastCT;			// use for error reporting

	/**
	 * The order must match the E_ constants below, which index this array.
	 */
	private static final String[]	errorMessages = {
			/* E_INVALID_RANGE_FORMAT            */	"The specified range \"%v\" is not in a legal format.",
			/* E_BAD_VALID_NUM_LIST            */	"Your list of valid numbers is null.",
			/* E_NOT_IN_LIST              */		"The value \"%v\" is not in the list.",
			/* E_BAD_NUMBER                */		"This value \"%v\" is not a number.",
			/* E_BAD_MONTH              */		"The month \"%v\" is illegal.",
			/* E_BAD_DAY            */				"The day of the month \"%v\" is illegal.",
			/* E_BAD_YEAR        */					"The year \"%v\" is invalid.",
			/* E_BAD_DATE_FORMAT       */ 			"\"%v\" is not in a recognized date format.",
			/* E_NULL_STRING_LIST          */		"The list of valid values is emtpy.",
			/* E_STRING_NOT_IN_LIST         */		"The value \"%v\" is not in the list of valid strings.",
			/* E_BAD_HOUR                */			"The hour value \"%v\" is not a number.",
			/* E_BAD_MIN               */			"The minutes value \"%v\" is not a number.",
			/* E_BAD_AMPM               */	 		"The am or pm string, \"%v\", is invalid.",
			/* E_BAD_HOUR_RANGE_12            */	"The hour value %v is out of range for 12-hour time.",
			/* E_BAD_HOUR_RANGE_24            */	"The hour value %v is out of range for 24-hour time.",
			/* E_BAD_MINS_RANGE              */		"The minutes value %v is out of range.",
			/* E_BAD_TIME_FORMAT               */	"The time \"%v\" is an unknown format.",
			/* E_BAD_ETHER_OCTET               */	"Illegal ethernet octet: \"%v\".",
			/* E_TOO_FEW_OCTETS            */		"\"%v\" has too few octets.",
			/* E_TOO_MANY_OCTETS               */	"\"%v\" has too many octets.",
			/* E_BAD_VERS_FORMAT               */	"\"%v\" is not in a legal version format.",
			/* E_BAD_VERS_RELTYPE               */	"\"%v\" is not a valid release type.",
			/* E_BAD_VERS_MAJOR       */			"\"%v\" is not a valid major version number.",
			/* E_BAD_VERS_MINOR       */			"\"%v\" is not a valid minor version number.",
			/* E_BAD_VERS_BUG                  */ 	"\"%v\" is not a valid bug fix revision number.",
			/* E_BAD_VERS_BUG_RANGE_REL     */ 	"\"%v\" is not a valid release bug fix revision number.",
			/* E_BAD_VERS_BUG_RANGE_BETA     */ 	"\"%v\" is not a valid beta bug fix revision number.",
			/* E_BAD_IPADDR_NUM            */ 	"\"%v\" is not a valid byte for an IP address.",
			/* E_BAD_IPADDR_NUM_RANGE        */	"\"%v\" is out of range for an IP address byte.",
			/* E_BAD_IPADDR_COUNT            */ 	"\"%v\" contains the wrong number of bytes to be an IP address.",
			/* E_INVALID_CHAR                */ 	"An invalid character '%v' was found.",
			/* E_BAD_HEX_VALUE            */ 		"Your hex number \"%v\" is illegal.",
			/* E_HEX_TOO_LARGE              */		"The hex number is too large (maximum value is %v).",
			/* E_HEX_TOO_SMALL              */		"The hex number is too small (minimum value is %v).",
			/* E_NOT_A_NUMBER              */ 		"Your number \"%v\" is illegal.",
			/* E_NUM_TOO_SMALL              */		"The number is too small (minimum value is %v).",
			/* E_NUM_TOO_LARGE              */		"The number is too large (maximum value is %v).",
			/* E_STRING_TOO_SHORT              */	"The string is too short (minimum length is %v).",
			/* E_STRING_TOO_LONG              */		"The string is too long (maximum length is %v).",
			/* E_INVALID_SPECIAL_CHAR           */	"An invalid %v character was found.",
			/* E_FULLHOST_BAD_START           */	"The first character must be a letter: %v.",
			/* E_FULLHOST_BAD_END           */		"The last character must be a letter or number: %v.",
			/* E_FULLHOST_BAD_CHAR           */		"An invalid character, %v, was found.",
			/* E_FULLHOST_LABEL_LEN         */ 	"There can be no more than 63 characters between periods: %v.",
			/* E_BAD_CONTROL_LENGTH       */ 		"A control character must be entered with 2 characters: %v.",
			/* E_BAD_CONTROL_FIRST         */ 		"A control character must start with a caret ('^'): %v.",
			/* E_BAD_MONTH_YEAR_FORMAT            */"\"%v\" is not in a recognized month/year format.",
			/* E_BAD_NODE_NAME   			*/		"\"%v\" does not begin with 'C=', 'OU=', or 'O='.",
			/* E_C_NOT_LAST             */			"The country name must be last in an NDS context.",
			/* E_MULTIPLE_O  				*/		"Only one organization name is allowed in an NDS context.",
			/* E_OU_AFTER_O              */			"Organizational units can not appear after organization names.",
			/* E_BAD_OBJ_TYPE            */			"\"%v\" is not a legal type prefix. 'C', 'OU', and 'O' are the legal values."
			};

	/** Various errors that can occur during entry criteria checking.
      * These are associated with TypeSpec objects.
      */
	public static final int E_INVALID_RANGE_FORMAT = 0;
	/** Various errors that can occur during entry criteria checking.
      * These are associated with TypeSpec objects.
      */
	public static final int E_BAD_VALID_NUM_LIST = 1;		// list of valid numbers is null
	/** Various errors that can occur during entry criteria checking.
      * These are associated with TypeSpec objects.
      */
	public static final int E_NOT_IN_LIST = 2;				// the string isn't in the list
	/** Various errors that can occur during entry criteria checking.
      * These are associated with TypeSpec objects.
      */
	public static final int E_BAD_NUMBER = 3;					// value is not a number
	/** Various errors that can occur during entry criteria checking.
      * These are associated with TypeSpec objects.
      */
	public static final int E_BAD_MONTH = 4;					// month is not a number or name
	/** Various errors that can occur during entry criteria checking.
      * These are associated with TypeSpec objects.
      */
	public static final int E_BAD_DAY = 5;					// day is not a number
	/** Various errors that can occur during entry criteria checking.
      * These are associated with TypeSpec objects.
      */
	public static final int E_BAD_YEAR = 6;					// year is not a number
	/** Various errors that can occur during entry criteria checking.
      * These are associated with TypeSpec objects.
      */
	public static final int E_BAD_DATE_FORMAT = 7;			// the format is not [m]m<sep>[d]d<sep>[yy]y[y]
	/** Various errors that can occur during entry criteria checking.
      * These are associated with TypeSpec objects.
      */
	public static final int E_NULL_STRING_LIST = 8;			// no strings to check
	/** Various errors that can occur during entry criteria checking.
      * These are associated with TypeSpec objects.
      */
	public static final int E_STRING_NOT_IN_LIST = 9;			// the value not found in list
	/** Various errors that can occur during entry criteria checking.
      * These are associated with TypeSpec objects.
      */
	public static final int E_BAD_HOUR = 10;					// hour is not a number
	/** Various errors that can occur during entry criteria checking.
      * These are associated with TypeSpec objects.
      */
	public static final int E_BAD_MIN = 11;					// minutes is not a number
	/** Various errors that can occur during entry criteria checking.
      * These are associated with TypeSpec objects.
      */
	public static final int E_BAD_AMPM = 12;					// <> "am" vs "pm"
	/** Various errors that can occur during entry criteria checking.
      * These are associated with TypeSpec objects.
      */
	public static final int E_BAD_HOUR_RANGE_12 = 13;			// <1 or > 12
	/** Various errors that can occur during entry criteria checking.
      * These are associated with TypeSpec objects.
      */
	public static final int E_BAD_HOUR_RANGE_24 = 14;			// <0 or >23
	/** Various errors that can occur during entry criteria checking.
      * These are associated with TypeSpec objects.
      */
	public static final int E_BAD_MINS_RANGE = 15;			// <0 or >59
	/** Various errors that can occur during entry criteria checking.
      * These are associated with TypeSpec objects.
      */
	public static final int E_BAD_TIME_FORMAT = 16;			// not 2 or 3 time elements, or am/pm with 24-hour time
	/** Various errors that can occur during entry criteria checking.
      * These are associated with TypeSpec objects.
      */
	public static final int E_BAD_ETHER_OCTET = 17;			// ethernet octet is wrong
	/** Various errors that can occur during entry criteria checking.
      * These are associated with TypeSpec objects.
      */
	public static final int E_TOO_FEW_OCTETS = 18;			// ethernet doesn't have enough octets
	/** Various errors that can occur during entry criteria checking.
      * These are associated with TypeSpec objects.
      */
	public static final int E_TOO_MANY_OCTETS = 19;			// ethernet has too many octets
	/** Various errors that can occur during entry criteria checking.
      * These are associated with TypeSpec objects.
      */
	public static final int E_BAD_VERS_FORMAT = 20;			// incorrect version format
	/** Various errors that can occur during entry criteria checking.
      * These are associated with TypeSpec objects.
      */
	public static final int E_BAD_VERS_RELTYPE = 21;			// version rel type invalid
	/** Various errors that can occur during entry criteria checking.
      * These are associated with TypeSpec objects.
      */
	public static final int E_BAD_VERS_MAJOR = 22;			// major version number
	/** Various errors that can occur during entry criteria checking.
      * These are associated with TypeSpec objects.
      */
	public static final int E_BAD_VERS_MINOR = 23;			// minor version number
	/** Various errors that can occur during entry criteria checking.
      * These are associated with TypeSpec objects.
      */
	public static final int E_BAD_VERS_BUG = 24;				// bug fix number
	/** Various errors that can occur during entry criteria checking.
      * These are associated with TypeSpec objects.
      */
	public static final int E_BAD_VERS_BUG_RANGE_REL = 25;	// bug fix invalid [1-9]
	/** Various errors that can occur during entry criteria checking.
      * These are associated with TypeSpec objects.
      */
	public static final int E_BAD_VERS_BUG_RANGE_BETA = 26;	// bug fix invalid [100-999]
	/** Various errors that can occur during entry criteria checking.
      * These are associated with TypeSpec objects.
      */
	public static final int E_BAD_IPADDR_NUM = 27;			// bad ip address number
	/** Various errors that can occur during entry criteria checking.
      * These are associated with TypeSpec objects.
      */
	public static final int E_BAD_IPADDR_NUM_RANGE = 28;		// invalid ip address number [0-255]
	/** Various errors that can occur during entry criteria checking.
      * These are associated with TypeSpec objects.
      */
	public static final int E_BAD_IPADDR_COUNT = 29;			// invalid ip address octet count
	/** Various errors that can occur during entry criteria checking.
      * These are associated with TypeSpec objects.
      */
	public static final int E_INVALID_CHAR = 30;				// invalid character
	/** Various errors that can occur during entry criteria checking.
      * These are associated with TypeSpec objects.
      */
	public static final int E_BAD_HEX_VALUE =31;				// invalid hex
	/** Various errors that can occur during entry criteria checking.
      * These are associated with TypeSpec objects.
      */
	public static final int E_HEX_TOO_LARGE = 32;
	/** Various errors that can occur during entry criteria checking.
      * These are associated with TypeSpec objects.
      */
	public static final int E_HEX_TOO_SMALL = 33;
	/** Various errors that can occur during entry criteria checking.
      * These are associated with TypeSpec objects.
      */
	public static final int E_NOT_A_NUMBER = 34;
	/** Various errors that can occur during entry criteria checking.
      * These are associated with TypeSpec objects.
      */
	public static final int E_NUM_TOO_SMALL = 35;
	/** Various errors that can occur during entry criteria checking.
      * These are associated with TypeSpec objects.
      */
	public static final int E_NUM_TOO_LARGE = 36;
	/** Various errors that can occur during entry criteria checking.
      * These are associated with TypeSpec objects.
      */
	public static final int E_STRING_TOO_SHORT = 37;
	/** Various errors that can occur during entry criteria checking.
      * These are associated with TypeSpec objects.
      */
	public static final int E_STRING_TOO_LONG = 38;
	/** Various errors that can occur during entry criteria checking.
      * These are associated with TypeSpec objects.
      */
	public static final int E_INVALID_SPECIAL_CHAR = 39;		// invalid space or control character
	/** Various errors that can occur during entry criteria checking.
      * These are associated with TypeSpec objects.
      */
	public static final int E_FULLHOST_BAD_START = 40;		// fullhost must start with a letter
	/** Various errors that can occur during entry criteria checking.
      * These are associated with TypeSpec objects.
      */
	public static final int E_FULLHOST_BAD_END = 41;
	/** Various errors that can occur during entry criteria checking.
      * These are associated with TypeSpec objects.
      */
	public static final int E_FULLHOST_BAD_CHAR = 42;
	/** Various errors that can occur during entry criteria checking.
      * These are associated with TypeSpec objects.
      */
	public static final int E_FULLHOST_LABEL_LEN = 43;	// label is > 63 characters
	/** Various errors that can occur during entry criteria checking.
      * These are associated with TypeSpec objects.
      */
	public static final int E_BAD_CONTROL_LENGTH = 44;
	/** Various errors that can occur during entry criteria checking.
      * These are associated with TypeSpec objects.
      */
	public static final int E_BAD_CONTROL_FIRST = 45;			// caret wasn't char 1
	/** Various errors that can occur during entry criteria checking.
      * These are associated with TypeSpec objects.
      */
	public static final int E_BAD_MONTH_YEAR_FORMAT = 46;
	/** Various errors that can occur during entry criteria checking.
      * These are associated with TypeSpec objects.
      */
	public static final int E_BAD_NODE_NAME = 47;			// bad node name
	/** Various errors that can occur during entry criteria checking.
      * These are associated with TypeSpec objects.
      */
	public static final int E_C_NOT_LAST = 48;			// C must be last 
	/** Various errors that can occur during entry criteria checking.
      * These are associated with TypeSpec objects.
      */
	public static final int E_MULTIPLE_O = 49;			// multiple organization names
	/** Various errors that can occur during entry criteria checking.
      * These are associated with TypeSpec objects.
      */
	public static final int E_OU_AFTER_O = 50;			// org unit after org
	/** Various errors that can occur during entry criteria checking.
      * These are associated with TypeSpec objects.
      */
	public static final int E_BAD_OBJ_TYPE = 51;			// bad object type

	private void addValidValue(int which, String param) {
		String res = substitute(validValues[which], param);
		valids.addElement(res);
	}

	private void addErrorMessage(int errnum, String value) {
		String res = substitute(errorMessages[errnum], value);
		msgs.addElement(res);
	}

	private void addFormat(String format) {
		// A newline is appended to a String format; getFormat strips the final one.
		formatString += format + "\n";
	}

	private void addFormat(int formatNum) {
		// The table entries already end in a newline.
		formatString += typeFormats[formatNum];
	}

	/**
	 * Removes the message it returns, so the caller can replace it with a message that wraps it.
	 */
	private String getLastErrorMessage() {
		if(msgs.size() > 0) {
			String res = (String )msgs.lastElement();
			msgs.removeElementAt(msgs.size()-1);
			return res;
		} else {
			return "<* getLastErrorMessage called when none exist! *>";
		}
	}

	/**
	 * Replaces only the first "%v". A null value returns the template unchanged, so a template
	 * containing "%v" must be given "" to drop it. For example, "a hexadecimal number%v" with ""
	 * gives "a hexadecimal number".
	 */
	private String substitute(String msg, String value) {
		String res = null;
		int  pos;

		if(value == null)
			return msg;
		if((pos = msg.indexOf("%v")) != -1)
			res = msg.substring(0, pos) + value +
							msg.substring(pos + 2);
		if(res == null)
			return msg;
		else
			return res;
	}

	/** Obtain the long value that specifies the type.
	  */
	public long getType() { 
		return format;
	}

	/** Check to see if the specified format-type is valid for the
	  * current TypeSpec object.
	  *
	  * @param type the type to check
	  *
	  * @return <b>true</b> if the specified type is a valid sub-type, or
	  * <b>false</b> if not.
	  */
	public boolean isValidType(long type) {
		return (format & type) != 0;
	}

	/* Purpose: Ensures a block of text will be formatted correctly
	   when used as the overflow contents of a TextArea.  In other
	   words, the lines are broken so the characters to the right of
	   column <numchars> are wrapped to the next line.
	   Algorithm: Starting at column <numchars> of the first line that
	   is too long, it backs up until it reaches a space or the
	   beginning of the line, and replaces that character with a new
	   line.  Then it starts over to see if any other lines are too
	   long.  If there are no other lines that are too long, the text
	   is good.
	   Returns: The fixed string.
	 */
	private static String EnsureLineWrap(String str, int numchars) {
		String res = null;
		int pos;
		boolean newStr = true;
		String line;

		res = str;
		while(newStr) {
			newStr = false;

			/* while the string has a line that's too long, just truncate it */
			pos = 0;
			StringTokenizer tokenizer = new StringTokenizer(res, "\n");
			while(tokenizer.hasMoreTokens()) {
				line = tokenizer.nextToken();

				if(line.length() <= numchars)
					continue;
				// For the first line longer than numchars, a space at or before column numchars
				// becomes a newline, and the scan restarts. With numchars 80 and a 100-character
				// line whose last such space is at column 75, the result is lines of 75 and 24
				// characters.
				int start = res.indexOf(line);
				pos = start + numchars;
				while(res.charAt(pos) != ' ' && pos != start)
					--pos;
				newStr = true;
				break;
			}

			if(newStr) {
				res = res.substring(0, pos) + "\n" + res.substring(pos + 1);
			}
		}
		return res;
	}

	/* Purpose: Escape the '<' and '>' characters in <str>.
	   Algorithm: Check for < and >, replacing them with \< and \>.
	 */
	private static String escapeString(String str) {
		int pos;
		char[] toEscape = { '<', '>' };
		String res = str;

		for(int i=0; i<toEscape.length; i++) {
			pos = 0;

			while((pos = res.indexOf(toEscape[i], pos)) != -1) {
				res = res.substring(0, pos) + "\\" +
						res.substring(pos);
				// Steps over the inserted backslash and the escaped character so the same one
				// isn't found again; "a<b" becomes "a\<b".
				pos += 2;
			}
		}
		return res;
	}

	/** Display default Entry Checker Error Dialog
	  * box to the screen.
	  */
	public static void DisplayErrorDialog(
			final Frame frame, final String param) {
		String valid, format, error;

		// Reads the static lastCT, so it describes whichever TypeSpec ran check most recently, not
		// necessarily the one behind this field. At least one check must have run first.
		valid = "The '" + param + "' field must contain " +
							lastCT.getValidString() + ".";
		valid = escapeString(EnsureLineWrap(valid, 80));
		format = escapeString(EnsureLineWrap(lastCT.getFormat(), 80));
		error = escapeString(EnsureLineWrap(lastCT.getErrorMessage(), 80));
		new ErrorDialog(frame, "Entry Error", valid, format, error);
	}

	/** Get a String that indicates the format, or type, of value that
	  * is expected.
	  */
	public String getFormat() {
		// Strips the newline that the last addFormat(String) appended.
		if(formatString.endsWith("\n"))
			return formatString.substring(0, formatString.length()-1);
		else
			return formatString;
	}

	/** Get a String that indicates what valid entries are expected.
	  */
	public String getValidString() {
		int i;
		String valid = new String();
		int num = valids.size();

		if(num > 0) {
			// LIST and RANGE add a lead-in. The entries follow, joined as "x, y or z", e.g. "a
			// date or the word "NONE"".
			if(((format & LIST) != 0) && ((format & RANGE) != 0))
				valid = "a list of items or ranges of items.\nEach item must be ";
			else if((format & LIST) != 0)
				valid = "a list of items.\nEach item must be ";
			else if((format & RANGE) != 0)
				valid = "a range of items.\nEach item must be ";

			valid += (String )valids.elementAt(0);
			for(i=1; i<num-1; i++)
				valid += ", " + (String )valids.elementAt(i);
			if(num > 1) {
				valid += " or ";
				valid += (String )valids.elementAt(num-1);
			}
		}
		return valid;
	}

	/** Get a String that indicates what error(s) occured as a result of
	  * the criteria check.
	  */
	public String getErrorMessage() {
		String errorMessage = new String();
		for(int i=0; i<msgs.size(); i++) {
			errorMessage += (String )msgs.elementAt(i);
			if(i != (msgs.size()-1))
				errorMessage += "\n";
		}
		return errorMessage;
	}

}

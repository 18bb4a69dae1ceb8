/*
 * Formats a wrapped Date as one string of two-digit fields, MM/DD/YY HH:MM:SS on a 24-hour clock;
 * the no-argument constructor wraps the current time, and toString reads the wrapped date in
 * thisDate rather than the inherited Date value.
 */
package dorladex.tablet;

import java.util.Calendar;
import java.util.Date;

/**
 * 
 * date object so we can create toString like java.util.Date to get date and
 * time in one field
 * 
 */

class LoginDate extends Date {

  private Date thisDate;

  private Calendar calendar = Calendar.getInstance();

  public LoginDate(Date date) {
    thisDate = date;
  }

  public LoginDate() {
    thisDate = new Date();
  }

  public String toString() {
    String rv;

    calendar.setTime(thisDate);

    int yr = calendar.get(Calendar.YEAR) % 100;
    // Calendar months count from zero, hence the +1; the year above keeps only its last two
    // digits.
    int mo = calendar.get(Calendar.MONTH) + 1;
    int dy = calendar.get(Calendar.DAY_OF_MONTH);
    int hr = calendar.get(Calendar.HOUR_OF_DAY);
    int mn = calendar.get(Calendar.MINUTE);
    int sc = calendar.get(Calendar.SECOND);

    rv = new String();
    if (mo < 10) rv += "0";
    rv += mo;
    rv += "/";
    if (dy < 10) rv += "0";
    rv += dy;
    rv += "/";
    if (yr < 10) rv += "0";
    rv += yr;
    rv += " ";
    if (hr < 10) rv += "0";
    rv += hr;
    rv += ":";
    if (mn < 10) rv += "0";
    rv += mn;
    rv += ":";
    if (sc < 10) rv += "0";
    rv += sc;
    return rv;
  }

}

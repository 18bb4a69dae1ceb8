/*
 * A PrintStream that sends everything printed to it into one ConsoleWindow instead of the stream
 * it wraps. Every print, println and write overload funnels into print(String) or println(String).
 * Those first pass through doPrint, a two-state filter that holds back a group of lines from one
 * containing "Exception occurred" to one containing "Thread.run", and drops the whole group if any
 * line mentions "ComponentView". Output that arrives before the window may be created is kept in a
 * static buffer of ColorOrString entries and replayed in order when the window appears. The
 * window, the application and both buffers are static, so all instances share them, while the
 * filter state is per instance.
 */
package dorladex.dorladex;

import java.awt.Color;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

public class ConsolePrintStream extends PrintStream {

  /*
   * constructor, saves the application for use later, when the
   * ConsoleWindow that displays system.out and system.err is created
   */
  public ConsolePrintStream(LauncherInterface app, boolean forceShowAlways) {
    // The parent gets System.out as its target, but the overloads below route output to the
    // console window rather than to that stream.
    super(System.out);
    // The application is static, so the most recently constructed instance decides which
    // application a window created later receives.
    ConsolePrintStream.app = app;
    forceShow = forceShowAlways;
  }

  /**
   * The console never reports an error, and closing or flushing does nothing.
   */
  public boolean checkError() { return false; }
  public void close() { }
  public void flush() { }

  // print everything
  public void print(boolean b) { print(""+b); }
  /**
   * Each value is turned into a String so filtering and buffering happen in one place,
   * print(String).
   */
  public void print(int i) { print(""+i); }
  public void print(long l) { print(""+l); }
  public void print(float n) { print(""+n); }
  public void print(double d) { print(""+d); }
  public void print(Object obj) { print(String.valueOf(obj)); }
  public void print(char c) { print(""+c); }
  public void print(char s[]) { print(new String(s)); }

  // println everything
  public void println() { println(""); }
  /**
   * The empty println still passes through doPrint and the buffer, so blank lines keep their
   * place.
   */
  public void println(boolean b) { println(""+b); }
  public void println(int i) { println(""+i); }
  public void println(long l) { println(""+l); }
  public void println(float n) { println(""+n); }
  public void println(double d) { println(""+d); }
  public void println(Object obj) { println(String.valueOf(obj)); }
  public void println(char c) { println(""+c); }
  public void println(char s[]) { println(new String(s)); }

  /**
   * Each byte becomes one char with no charset decoding.
   */
  public void write(int oneByte) { print((char)oneByte); }
  /**
   * Bytes are printed one char at a time, so the "Exception occurred" and "ComponentView" checks
   * see single characters here, not whole strings.
   */
  public void write(byte[] buffer, int offset, int length) {
    for (int i=0; i<length; i++)
      print((char)buffer[offset+i]);
  }

  /**
   * prints held back until the console window exists; each entry is either
   * a color change or a string, printed as a line if isLine is true
   */
  private static Vector bufferedPrints = null;
  /**
   * Entries with a null colour are text and the others are colour changes, replayed in arrival
   * order; the buffer is then dropped so later output goes straight to the window.
   */
  private static void sendBuffered() {
    if ((bufferedPrints != null) && (bufferedPrints.size() > 0)) {
      Enumeration e = bufferedPrints.elements();
      while (e.hasMoreElements()) {
        ColorOrString cl = (ColorOrString)e.nextElement();
        if (cl.c == null) {
          if (cl.isLine)
            win.println(cl.str);
          else
            win.print(cl.str);
        }
        else
          win.setColor(cl.c);
      }
      bufferedPrints.removeAllElements();
      bufferedPrints = null;
    }
  }

  public synchronized void print(String str) {
    if (str == null) str = "null";
    if (doPrint(str,false)) {
      /* if the string contains "ComponentView", then don't add it */
      if (str.indexOf("ComponentView") >= 0)
        return;
      // Creating the window replays the buffer first, so this string lands after everything held
      // back.
      if (prepareConsoleWindow())
        win.print(str);
      else {
        if (bufferedPrints == null)
          bufferedPrints = new Vector();
        bufferedPrints.addElement(new ColorOrString(str,false));
      }
    }
  }

  /**
   * Unlike print(String), strings containing "ComponentView" are not dropped here; only the
   * grouping in doPrint filters them.
   */
  public synchronized void println(String str) {
    if (str == null) str = "null";
    if (doPrint(str,true)) {
      if (prepareConsoleWindow())
        win.println(str);
      else {
        if (bufferedPrints == null)
          bufferedPrints = new Vector();
        bufferedPrints.addElement(new ColorOrString(str,true));
      }
    }
  }

  /* returns true if the console is ready.  the window is created lazily,
   * only when forceShow is set or a picture manager exists
   */
  private boolean prepareConsoleWindow() {
    // Until forceShow is set or Script.pictureManager exists, this returns false and callers
    // buffer instead.
    if (win == null) {
      if (!forceShow && Script.pictureManager == null)
        return false;
      win = new ConsoleWindow(app);
      // sendBuffered writes through win, so it must run after win is assigned.
      sendBuffered();
    }
    // Only an instance built with forceShow raises the window on each output; others write into it
    // silently.
    if (forceShow) {
      win.setVisible(true);
      win.toFront();
    }
    return true;
  }

  /**
   * Creates the window even when neither forceShow nor a picture manager would allow it, flushing
   * the buffer first.
   */
  public static void showConsoleWindow() {
    if (win == null) {
      win = new ConsoleWindow(app);
      sendBuffered();
    }
    win.setVisible(true);
    win.toFront();
  }

  /**
   * Colour changes are buffered among the strings so replayed text gets the same colours.
   */
  public void setColor(Color c) {
    if (!prepareConsoleWindow()) {
      if (bufferedPrints == null)
        bufferedPrints = new Vector();
      bufferedPrints.addElement(new ColorOrString(c));
    }
    else
      win.setColor(c);
  }


  /* stack trace logic.
   * doPrint
   * decide if this str should be added to window normally, queued, not added at all,
   * or 'normal state' and we were queueing and now should print
   */
  private static final int NORMAL_STATE = 0;
  private static final int QUEUE_STATE = 1;
  /**
   * state belongs to each instance, while queuedPrints is shared by all instances.
   */
  private int state;
  private static Vector queuedPrints = null;

  /**
   * Returns true when the caller should print str now. Example: "Exception occurred" is queued and
   * switches to QUEUE_STATE, "  at Foo.bar" is queued, and "  at java.lang.Thread.run" is queued
   * and ends the group, which is then printed or discarded.
   */
  private boolean doPrint(String str, boolean isLine) {
    boolean print = true;
    switch (state) {
      case NORMAL_STATE:
        print = true;
        if (str.indexOf("Exception occurred") >= 0) {
          state = QUEUE_STATE;
          print = false;
          if (queuedPrints == null)
            queuedPrints = new Vector();
          // A newline is appended because queued text is later replayed with print, not println.
          if (isLine)
            str = str + "\n";
          queuedPrints.addElement(str);
        }
        break;
      case QUEUE_STATE:
        print = false;
        if (isLine)
          str = str + "\n";
        queuedPrints.addElement(str);
        // The closing line has already been added, so it belongs to the group that is printed.
        if (str.indexOf("Thread.run") >= 0) {
          state = NORMAL_STATE;
          boolean showStackTrace = true;
          Enumeration e = queuedPrints.elements();
          while (e.hasMoreElements()) {
            String curStr = (String)e.nextElement();
            // A single element containing "ComponentView" discards the whole group.
            if (curStr.indexOf("ComponentView") >= 0) {
              showStackTrace = false;
              break;
            }
          }
          if (!showStackTrace) {
            queuedPrints.removeAllElements();
            break;
          }
          e = queuedPrints.elements();
          // Replayed strings go in as non-line entries; the newlines added while queueing supply
          // the line breaks.
          if (!prepareConsoleWindow()) {
            if (bufferedPrints == null)
              bufferedPrints = new Vector();
            while (e.hasMoreElements())
              bufferedPrints.addElement(new ColorOrString((String)e.nextElement(),false));
          }
          else {
            while (e.hasMoreElements())
              win.print((String)e.nextElement());
          }
          queuedPrints.removeAllElements();
        }
        break;
    }
    // In QUEUE_STATE every string returns false, including the closing one, because it has already
    // been handled above.
    return print;
  }

  private boolean forceShow;
  private static LauncherInterface app;
  private static ConsoleWindow win=null;
}

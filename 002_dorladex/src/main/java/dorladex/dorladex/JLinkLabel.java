package dorladex.dorladex;

import java.awt.Dimension;
import java.awt.Font;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import dorladex.dorladex.browser.myHTMLEditorKit;

import javax.swing.JEditorPane;

/**
 * A label that renders its text through Java's HTML toolkit, with support for
 * several links within the same label.
 * <br>
 * The label text uses a simple link markup: <code>&lt;linkName|display text&gt;</code>
 * becomes a link to linkName showing "display text". Everything outside of the
 * brackets is plain text. A backslash escapes the following character, so that
 * \, &lt;, &gt; and | can appear literally. A line feed ends the current piece and
 * may not occur inside a link name.
 */

public class JLinkLabel extends JEditorPane {
    private final boolean DEBUG          = false;
    private String fontName;
    private int fontSize;

    private void debug(String string) {
    }

    /**
     * Make a label with the html text formatting.
     * @param label String
     * @param align int LEFT, RIGHT or CENTER (not used)
     */
    public JLinkLabel(String label, int align)     {
        // The label must be non-null, because length() is called on it. An empty label returns
        // before the editor kit and font are set and leaves the pane disabled.
        setEditable(false);
        if (label.length() ==0) {
            Debug.report("empty JLinkLabel!");
            setEnabled(false);
            return;
        }
        fontName                = "Helvetica";
        fontSize                = 10;
        myHTMLEditorKit editorKit = new myHTMLEditorKit();
        this.setEditorKit(editorKit);
        setText(label);

       // set transparency
       setOpaque (false);
    }

    /**
     * Measures the label as it is. The result is also kept in size.
     */
    public Dimension getPreferredSize(){
        size = super.getPreferredSize();
        return size;
    }
    
    /**
     * Make a label using the html text formatting.
     * @param label String. 
     */
    public JLinkLabel(String label) {
        this(label,0);
    }

    /**
     * Make a label using the html text formatting. 
     * Use setText(label) to set the label and fire things off.
     */
    public JLinkLabel() {
        this.setEditable(false);
        fontName                = "Helvetica";
        fontSize                = 10;
        myHTMLEditorKit editorKit = new myHTMLEditorKit();
        this.setEditorKit(editorKit);

       // set transparency
       setOpaque (false);
    }

    /**
     * Converts a String that has our link label formatting to HTML for the Java
     * HTML toolkit.
     * @param label String JLinkLabel formatting.
     * @return String HTML for the given label.
     */
    private String toHTML(String label) {
        // The point size maps to an HTML font size as fontSize/3 - 1. For example, 10 gives 3 - 1
        // = 2 and 12 gives 4 - 1 = 3.
        String head =  "<HTML> <font face=\"" +  fontName + "\" size=\"" + (fontSize/3 -1) + "\">";
        String tail = "</font></HTML>";
        // The raw markup is kept so setFont can rebuild the HTML with the new font.
        labelText = label;
        parseLabel(label);
        String rv = head;
        for (Enumeration e = pieces.elements() ; e.hasMoreElements() ;) {
            Object obj = e.nextElement();
            if (obj instanceof JLink){
                // The href is the link name; the visible text is the piece's string form.
                rv += "<a href=\"" + (((JLink)obj).linkName) + "\">" + obj + "</a>";
            } else {
                rv += obj;
                if (((JLinePiece)obj).newline) {
                    rv+= "\n";
                }
            }
        }
        rv += tail;
        return rv;
    }

    /**
     * Takes the string and makes JLinePieces out of the items, which can be links.
     * @param label String Label with funky links.
     */
    private void parseLabel(String label) {
        // Pieces are rebuilt on every parse. A null or empty label leaves the list empty.
        pieces = new Vector();

        if (label == null || label.length() == 0) return;

        /* Tokenize and get all the elements into the vector pieces as either
         JLinks or JNonLinks. Make sure that if \<>| show up, they are not counted */
        StringTokenizer tokenizer =
            new StringTokenizer(label,"\\<>\n|",true);
        boolean addToken = false;
        boolean gotEscape = false;
        int linkStatus = 0;         /* 0=collecting regular text
                                       1=collecting link name
                                       2=collecting link text */
        String linkName = new String();
        String text = new String();

        JLinePiece lastlp = null;
        JLinePiece lp = null;

        String token;
        while (tokenizer.hasMoreTokens()) {
            token = tokenizer.nextToken();
            if (! gotEscape) {       // this token is "real" and can be a reserved char
                // The token after a backslash goes into the name or text verbatim, even if it is
                // reserved. A trailing backslash adds nothing.
                if (token.equals("\\")) {  // we have an escape char. just use the next anyway
                    gotEscape = true;
                } else if (token.equals("<")) {   // link start (open)
                    if (linkStatus == 0) {    // not already finding a link
                        if (text.length()>0) {
                            lp = new JNonLink(text ,false,this);
                            text = new String();
                        }
                        linkStatus = 1;
                    } else {
                        // A second "<" inside an open link is kept as literal text.
                        addToken = true;    // link start already found so, it gets added
                    }
                } else if (token.equals(">")) {  // link close
                    if (linkStatus == 2) {    // link text in progress
                        linkStatus = 0;
                        if (text.length()>0) {
                            lp = new JLink(text,false,this,linkName);
                            text = new String();
                        }
                        linkName = new String();
                     } else {
                        // A ">" outside link text is kept as literal text.
                        addToken = true; // didn't get open, so this gets added
                    }
                } else if (token.equals("\n")) {  // a line feed
                    // A line feed flushes pending text as a piece marked newline. With no pending
                    // text it creates no piece. linkStatus is unchanged, so text after a line feed
                    // inside link text still belongs to the same link.
                    if (text.length()>0) {
                        if (linkStatus==1) {
                            Debug.report("can't put a LF into a link name!");
                        } else {
                            if (linkStatus==0) {
                                lp = new JNonLink(text,true,this);
                            } else if (linkStatus==2) {
                                lp = new JLink(text,true,this,linkName);
                            } else {
                                Debug.report("JLinkLabel. bad status parsing:" + label);
                            }
                            text = new String();
                        }
                    }
                } else if (token.equals("|")) { // link text start indicator
                    if (linkStatus == 1) {    // we must be parsing out the link name already
                        linkStatus = 2;
                    } else {    // we found one, but where's the start
                        // A "|" outside a link name is kept as literal text.
                        addToken = true;
                    }
                } else { // we got some text
                    addToken = true;
                }
            } else { // the escape just showed up in the previous token
                gotEscape = false;
                addToken = true;
            }
            if (addToken) { // we need to throw this into 1 of the buckets
                addToken = false;
                if (linkStatus==1) {
                    linkName += token;
                } else {
                    text += token;
                }
            }
            /* we may be done or almost done, make sure we don't miss anything */
            if (!tokenizer.hasMoreTokens() && text.length()>0) {
                if (linkStatus==0) {
                    lp = new JNonLink(text,true,this);
                } else {
                    Debug.report("JLinkLabel. bad status parsing:" + label);
                }
            }
            // if we made something up there, add it
            if (lp != null) {
                pieces.addElement(lp);
                lp = null;
            }
        }
        return;
    }

    /** Set the text string for the label.
     * @param t Text to set. Formatting using the link scheme.
     */
    public void setText(String t){
        // Every text passes through toHTML, so callers supply link markup, not HTML.
        super.setText(toHTML(t));
    }

    
    /** Sets the font for this label.
     * @see java.awt.Component#setFont
     */
    public void setFont(Font newFont) {
        super.setFont(newFont);
        fontName = newFont.getName();
        fontSize = newFont.getSize();
        // Re-renders only while showing. Otherwise the new font takes effect on the next setText.
        if (this.isShowing()) {
            this.setText(this.labelText);
        }
    }

    private String labelText = "";
    public static final int LEFT   = 0;
    public static final int RIGHT  = 1;
    public static final int CENTER = 2;
    private Vector pieces;
    private Dimension size;
}

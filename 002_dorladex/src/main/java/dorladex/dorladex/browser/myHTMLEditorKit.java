package dorladex.dorladex.browser;

import javax.swing.text.html.HTMLEditorKit;

/**
 * The HTML kit of the help browser pane and of JLinkLabel. Set it on a pane with
 * JEditorPane.setEditorKit (not install), so that the pane has one link handler and a click on a
 * link fires one HyperlinkEvent; the event's description is the link's href.
 */
public class myHTMLEditorKit extends HTMLEditorKit
{
}

/*
 * Shows the devices found by a network search in a list and reports which host the user picked.
 * The constructor builds the prompt, list, status label and OK/Cancel/Refresh controls, then
 * starts a GsauceServer with this dialog as its GsauceClient. The server reports back through
 * setResponses and gsauceStatus, and a TIMEOUT_ERROR status is what fills the list from the stored
 * responses. Selecting an entry enables OK. OK turns the entry back into a host with
 * GsauceResponse.IPinString and hides the dialog, after which callers read wasOKPressed and
 * getSelectedHost. close() sets the flag that cancelled() reports to the server.
 */
package dorladex.dorladex.gsauce;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.util.Vector;

import dorladex.dorladex.Bitmap;
import dorladex.dorladex.ButtonPanel;
import dorladex.dorladex.Debug;
import dorladex.dorladex.IconButton;
import dorladex.dorladex.JMDialog;
import dorladex.dorladex.LauncherInterface;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.MainClass;
import dorladex.dorladex.NoSuchImageException;
import dorladex.dorladex.Script;
import dorladex.dorladex.ScriptInfo;

public class GsauceBrowseDialog extends JMDialog implements GsauceClient,
			ActionListener, ItemListener
  {

  private void debug(String str) { Debug.report("GSAUCE", 9, "GsauceBrowseDialog." + str); }

  private void debug(int value, String str) { Debug.report("GSAUCE", value, "GsauceBrowseDialog." + str); }

  /**
  * Initializes the dialog and starts searching the network.
  */

  public GsauceBrowseDialog(ScriptInfo theinfo, Frame frame, LauncherInterface appInt)
    {
    super(frame, "Browse Network", true, null, appInt, true, false, 384, 256);

    info = theinfo;

    final int hMargin = 10;
    final int vMargin = 10;

    // Prompt

    LinkLabel prompt = new LinkLabel
      ("Select a " + info.getFamilyName() + " from the list of "
         + MainClass.getDeviceName() + "s below:", Label.LEFT, vMargin, hMargin);

    setLayout( new BorderLayout(hMargin, vMargin));
    add("North", prompt);

    // Server list
    {
    serverList = new List(10, false);
    serverList.addActionListener( this );
    serverList.addItemListener(this);

    Panel p = new Panel();
    p.setLayout( new BorderLayout(hMargin, vMargin));
    p.add("Center", serverList);

    // Status and refresh button

    Panel answerPnl = new Panel();
    answerPnl.setLayout( new FlowLayout(FlowLayout.RIGHT, 50, 0));
    refreshBTN = new Button("Refresh");
    refreshBTN.setEnabled(false);

    // Kept in a static field, so each new dialog overwrites the text with the current device name.
    WAIT_TEXT = "Searching for " + MainClass.getDeviceName() + "s...";
    statusLB = new LinkLabel(WAIT_TEXT, Label.LEFT, 2, 2);
    answerPnl.add(statusLB);
    answerPnl.add(refreshBTN);
    p.add("South", answerPnl);

    add("Center", p);
    }

    // Button panel

    try
      {
      logoBMP = new Bitmap(Script.pictureManager.getImage("CompanyLogo"));

      okBTN = new IconButton(32, okPrompt, okPrompt);
      cancelBTN = new IconButton(32, cancelPrompt, cancelPrompt);
      }
    catch (NoSuchImageException e)
      {
      Debug.report("IMAGE", 0, "ConfigSaveDialog failed to get an image " + e);
      // If the logo image is missing, the constructor returns here, so no search starts and the
      // dialog is never made visible.
      return;
      }

    // OK stays disabled until itemStateChanged sees an entry selected, so buttonClicked has a
    // selected item to read.
    okBTN.setEnabled( false );

    Component[] navRegion = {logoBMP};
    Component[] actionRegion = {cancelBTN, okBTN};
    ButtonPanel bp = new ButtonPanel(true, navRegion, actionRegion);
    add("South", bp);

    pack();

    // Create a GsauceServer to search the network
    // Its results will go into the Vector named gsResponses

    gss = new GsauceServer(this, null, null, null, null);
    // The search starts before the dialog is shown; its results arrive later through setResponses
    // and gsauceStatus.
    gss.start();

    // Refresh gets its listener only after the first search has started, and the button stays
    // disabled until a TIMEOUT_ERROR status enables it.
    refreshBTN.addActionListener( this );
    setVisible(true);

    // Listeners
    serverList.addActionListener( this );
    serverList.addItemListener(this);
    }

  /**
   * Only the OK path sets valid, so Cancel or closing the window leaves it false.
   */
  public boolean wasOKPressed() { return valid; }

  /**
   * Null until OK is pressed; after that it holds a DNS name or a dotted address, depending on
   * which branch of IPinString matched.
   */
  public String getSelectedHost() { return host; }

  public void actionPerformed ( ActionEvent ae )
	{
	Object theObject;

	theObject = ae.getSource();

	// Double-clicking a list entry raises an action event whose source is the List, which is
	// neither button type, so it is ignored and OK is reached only through selection.
	if ( (theObject instanceof IconButton) || (theObject instanceof Button))
            buttonClicked(theObject, ae.getActionCommand());
	}

  public void itemStateChanged( ItemEvent e )
    {
	// OK follows the list selection: it is enabled on select and disabled on deselect.
	if (e.getStateChange() == ItemEvent.SELECTED)
	{
            okBTN.setEnabled(true);
	}
	else
	{
            okBTN.setEnabled(false);
	}
    }

  private void useDefaultCursor()
    {
    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

  private void useWaitCursor()
    {
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

  public void buttonClicked(Object source, String button)
    {
    if (source == cancelBTN)
      {
      debug("buttonClicked(): cancel button");
      // close() sets terminate before the running search is interrupted, so cancelled() already
      // reports true.
      close();
      if (gss != null)
        {
        gss.interrupt();
        }
      }
    else if (source == refreshBTN)
      {
      debug("buttonClicked(): browse button");
      okBTN.setEnabled(false);
      useWaitCursor();
      // Replaces gss with a fresh search; the wait cursor set above stays until a TIMEOUT_ERROR or
      // unrecognised status restores it.
      gss = new GsauceServer(this, null, null, null, null);
      gss.start();
      }
    else if (source == okBTN)
      {
      // The selected line is in the toManageString layout, which IPinString takes apart to recover
      // a name or address.
      host = GsauceResponse.IPinString(serverList.getSelectedItem());
      debug("buttonClicked(): ok button, selected " + host);
      valid = true;
      // hide() rather than close(): terminate stays false and the dialog is not disposed, so the
      // caller can still read valid and host.
      this.hide();
      }
    else
      {
      close();
      }
    }

  public void close()
    {
    terminate = true;
    setVisible(false);
    dispose();
    }

  public int getErrorCode() { return errorCode; }

  public String getErrorMessage() { return errorMessage; }

  public void gsauceStatus(int status)
    {
    // errorCode records every status. errorMessage is set only for server, socket and
    // authentication errors and is never cleared by a later status.
    errorCode = status;
    switch (status)
      {
      case GsauceClient.REQUEST_SENT:
        debug("gsauceStatus(): GscauceClient.REQUEST_SENT");
        break;
      case GsauceClient.REPLY_RECEIVED:
        debug("gsauceStatus(): GscauceClient.REPLY_RECEIVED");
        break;
      case GsauceClient.ASSIGNMENT_SENT:
        debug("gsauceStatus(): GscauceClient.ASSIGNMENT_SENT");
        break;
      case GsauceClient.ASSIGNMENT_ACKNOWLEDGED:
        debug("gsauceStatus(): GscauceClient.ASSIGNMENT_ACKNOWLEDGED");
        break;
      case GsauceClient.SERVER_ERROR:
        debug("gsauceStatus(): GscauceClient.SERVER_ERROR");
        errorMessage = "Internal error in assigning IP";
        break;
      case GsauceClient.SOCKET_ERROR:
        debug("gsauceStatus(): GscauceClient.SOCKET_ERROR");
        errorMessage =
          "We need to access sockets #43282 and\n#43283, and we couldn't. Try again later";
        break;
      case GsauceClient.AUTHENTICATION_ERROR:
        debug("gsauceStatus(): GscauceClient.AUTHENTICATION_ERROR");
        errorMessage = "Authentication error";
        break;
      case GsauceClient.TIMEOUT_ERROR:
        debug("gsauceStatus(): GscauceClient.TIMEOUT_ERROR");
	useDefaultCursor();
  	okBTN.setEnabled(true);
	// setResponses must have stored a Vector before this status arrives; until then gsResponses is
	// null.
	int count = gsResponses.size();
	// The list is cleared and rebuilt, so a refresh shows only the latest results. Each line comes
	// from toManageString, which may do a reverse DNS lookup per entry.
	if (serverList.getItemCount() > 0)
	{
		serverList.removeAll();
	}
	for (int i = 0; i < count; i++)
	{
		serverList.add(((GsauceResponse) (gsResponses.elementAt(i)))
				.toManageString());
	}
	// Three entries with device name X give "3 Xs found."
	statusLB.setLabel(serverList.getItemCount() + " " + MainClass.getDeviceName() 
			+"s found.");
	refreshBTN.setEnabled(true);
	// OK ends disabled even though it was enabled above, so the user must select an entry after
	// each search.
	okBTN.setEnabled(false);
        break;
      default:

	useDefaultCursor();
  	okBTN.setEnabled(true);
        debug("gsauceStatus(): default error");
        break;
      };
    }

  protected void processWindowEvent(WindowEvent e)
    {
    int eventID = e.getID();

    // A window close goes through close(), so the search sees cancelled() and the dialog is
    // disposed; the superclass still handles the event afterwards.
    if (e.getWindow() == this && eventID == WindowEvent.WINDOW_CLOSING)
      close();
    super.processWindowEvent(e);
    }

  /**
   * Under the GsauceClient contract, true tells the caller to return; it becomes true once close()
   * has run.
   */
  public boolean cancelled() { return terminate; }

    public void setResponses( Vector newResponses ) {
        if( newResponses != null ) {
            debug("setResponses(): number of responses received = " + newResponses.size());
            // Stores a shallow copy, so later changes to the caller's Vector do not alter what is
            // listed. A null argument keeps the previous responses.
            gsResponses = (Vector)newResponses.clone();
            }
        else {
            debug("setResponses(): no responses received");
            }
        }

  // Dialog state and components

  private Vector gsResponses = null;
  protected boolean valid = false;
  private boolean terminate = false;
  private String host = null;
  protected int errorCode = -1;
  protected String errorMessage = null;
  private Bitmap logoBMP;
  private IconButton okBTN;
  private IconButton cancelBTN;
  private Button refreshBTN = new Button("Refresh");
  private static String okPrompt = "OK";
  private static String cancelPrompt = "Cancel";
  private List serverList;
  protected boolean assigned = false;
  private LinkLabel statusLB;
  protected GsauceServer gss;
  private ScriptInfo info;
  private static String WAIT_TEXT;

  }

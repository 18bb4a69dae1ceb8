/*
 * Help window that wraps a BrowserInterface in a frame with back, forward, reload and close
 * buttons, an address field and a status label. As BrowserOwner it receives status text and
 * load-complete callbacks and shows them in the label and address field. Button clicks arrive
 * through buttonClicked and Enter in the address field through actionPerformed. Each path calls
 * into the browser and then setButtonStatus, so back and forward are enabled only when the
 * browser's history allows. Closing stops the browser's reader thread before the frame is
 * disposed.
 */
package dorladex.dorladex.browser;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import dorladex.dorladex.MyLabel;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.MalformedURLException;
import java.net.URL;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.Debug;
import dorladex.dorladex.IconButton;
import dorladex.dorladex.JMFrame;
import dorladex.dorladex.LauncherInterface;
import dorladex.dorladex.LogoIconButton;
import dorladex.dorladex.LogoIconButtonClient;
import dorladex.dorladex.NoSuchImageException;
import dorladex.dorladex.Script;

//==============================================================================
// class HelpBrowserWindow
//==============================================================================

public class HelpBrowserWindow extends JMFrame
	implements ActionListener, BrowserOwner, LogoIconButtonClient, MouseListener
{

//------------------------------------------------------------------------------
// class data

private static final int	WINDOW_WIDTH 		= 600;
private static final int	WINDOW_HEIGHT		= 450;

//------------------------------------------------------------------------------
// public instance methods

public HelpBrowserWindow( LauncherInterface app, URL documentBase,
						   String baseDir)
{

  // Sizes the frame to 600 by 450 and titles it "Help Browser".
  super(null, app, "Help Browser", WINDOW_WIDTH, WINDOW_HEIGHT);


	this.app = app;
	this.documentBase = documentBase;

	try
	{
		closeBTN = 	new IconButton(32L, "Close", "Close");
		backBTN = 	new IconButton(32L, "Previous", "Back");
		forwardBTN = 	new IconButton(32L, "Next", "Forward");
		reloadBTN =	new IconButton(32L, "Reload", "Reload");
		logoBTN =	new LogoIconButton(null, app, null, this);
	}
	catch (NoSuchImageException e)
	{
		// A missing button image is only logged, and construction goes on.
		Debug.printStackTrace(e);
	}

	infoPanel = new Panel();
	infoLabel = new MyLabel("Loading up images. Startup processing complete. Ready to read.", Label.LEFT);
	infoPanel.add(infoLabel);

	buttonPanel = new Panel();
	buttonPanel.setLayout(new BorderLayout());
	left = new Panel();

  FlowLayout flowleft = 	new FlowLayout(FlowLayout.LEFT,
										   Script.getButtonHorizSpacing(),
										   Script.getButtonVertSpacing());
  left.setLayout(flowleft);
  left.add(backBTN);
  left.add(forwardBTN);
  left.add(reloadBTN);
  left.add(closeBTN);
  buttonPanel.add("Center", left);

   	right = new Panel();
    FlowLayout flowright = new FlowLayout(FlowLayout.RIGHT,
										  Script.getButtonHorizSpacing(),
										  Script.getButtonVertSpacing());
  right.setLayout(flowright);
  right.add(logoBTN);
  buttonPanel.add("East", right);

  Panel urlPanel = new Panel();
  // The label keeps its natural size, while the field takes the rest of the row with weightx 1 so
  // it stretches as the window widens.
  GridBagLayout gridbag = new GridBagLayout();
  GridBagConstraints constraints = new GridBagConstraints();
  urlPanel.setLayout(gridbag);
  Label urlLabel = new Label("Address:");

  urlTF = new TextField(40);
  urlTF.addActionListener(this);

  constraints.fill = GridBagConstraints.NONE;
  constraints.anchor = GridBagConstraints.WEST;
  constraints.gridwidth = 1;
  constraints.insets.left = 5;
  gridbag.setConstraints(urlLabel, constraints);
  urlPanel.add(urlLabel);

  constraints.fill = GridBagConstraints.HORIZONTAL;
  constraints.gridwidth = GridBagConstraints.REMAINDER;
  constraints.weightx = 1.0D;
  constraints.insets.left = 0;
  constraints.insets.right = 10;
  gridbag.setConstraints(urlTF, constraints);
  urlPanel.add(urlTF);

  buttonPanel.add("South", urlPanel);

  // The browser must exist before the layout step below. BrowserInterface already adds panel1 to
  // this frame, and the later add places it under the Center constraint of the BorderLayout set
  // afterwards.
  browser = new BrowserInterface(this, this, documentBase, baseDir);

  setLayout(new BorderLayout());
  add("North", buttonPanel);
  add("Center", browser.panel1);
  add("South", infoPanel);



	setButtonStatus();
}

// return current location (a URL)

public String getLocationString()
{
	return "Help Browser: " + urlTF.getText();
}

// implement BrowserOwner interface

public synchronized void setInfo(String infoString)
{
	infoLabel.setText(infoString);
	infoLabel.validate();
}

public synchronized String getInfo()
{
  	return infoLabel.getText();
}

// load the given URL into the browser

public void loadURL( String fullURL)
{
  // After the attempt, the address field shows the browser's current URL, which is unchanged if
  // the string was malformed.
  try {
    setInfo("Looking for " + fullURL + "...");
    URL url = new URL(fullURL);
    browser.URL_Process(url);
  }
  catch (java.net.MalformedURLException e) {
    Debug.printStackTrace(e);
  }

  urlTF.setText(browser.getFileName());

  setButtonStatus();
}

// override JMFrame close

public boolean close()
{
  // Stops the reader thread before disposal so no background read keeps filling the disposed
  // window. Always reports success.
  if ( browser != null) {
      browser.URL_Stop();			// stop all threads
  }
	setVisible( false);
	dispose();

	return true;
}

// URL button controller
private void setButtonStatus()
{
  // Re-evaluated after every navigation so the buttons follow the history position.
  backBTN.setEnabled(browser.canGoBack());
  forwardBTN.setEnabled(browser.canGoForward());
}

/**
 * Handles Enter in the address field. A malformed URL shows an error dialog and clears the status;
 * every other event goes to JMFrame.
 */
public void actionPerformed( ActionEvent evt)
{
  if (evt.getSource() == urlTF) {
    setCursor(Frame.WAIT_CURSOR);
    setInfo("Looking for " + urlTF.getText() + "...");

    try {
      URL url = new URL(urlTF.getText());
      browser.URL_Process(url);
    }
    catch (java.net.MalformedURLException e) {
      ButtonDialog.Report(this, "URL Error",
							"The URL you have entered is invalid.\n"+
							"An example of a valid URL is: \n" +
							"  http://www.company.com/");
      setInfo("");
    }

    setCursor(Frame.DEFAULT_CURSOR);
    // Restore default cursor
    setButtonStatus();
    return;
  }

  super.actionPerformed(evt);
}

// implement LogoIconButtonClient interface
// also intercepts events from urlTF and routes appropriately...

public void buttonClicked( Object where, String id)
{
	// After back, forward or reload, the address field is synced with the browser's current URL.
	// Text from the address field is resolved against the current page rather than parsed as an
	// absolute URL.
	if (where == closeBTN) {
                close();
        } else if (where == reloadBTN) {
                browser.reload();
                urlTF.setText(browser.getFileName());
        } else if (where == backBTN) {
                browser.goBack();
                urlTF.setText(browser.getFileName());
        } else if (where == forwardBTN) {
                browser.goForward();
                urlTF.setText(browser.getFileName());
        } else if (where == urlTF) {
                setCursor(Frame.WAIT_CURSOR);
                setInfo("Looking for " + urlTF.getText() + "...");
                browser.URL_Process(urlTF.getText(), null);
                urlTF.setText(browser.getFileName());
                setCursor(Frame.DEFAULT_CURSOR);
        }

	setButtonStatus();
}

// implement MouseListener interface methods

public void mouseClicked( MouseEvent evt)
{}

public void mouseEntered( MouseEvent evt)
{}

public void mouseExited( MouseEvent evt)
{}

public void mousePressed( MouseEvent evt)
{}

/**
 * Re-syncs the address field and buttons after a mouse release, since a click may have followed a
 * link.
 */
public void mouseReleased( MouseEvent evt)
{
  urlTF.setText(browser.getFileName());
  setButtonStatus();
}

// implement BrowserOwner interface (continued)

public void doneLoadingURL(URL finalURL)
{
  // A null URL leaves the field untouched, but the status and buttons still update.
  if ( finalURL != null)
    urlTF.setText(finalURL.toString());		// may be different than typed in!

  setInfo("Document: Done");

  setButtonStatus();
}

// implement BrowserOwner interface (continued)

public void setUrlTF(String finalURL)
{
    // Lets the browser write an address into the field directly.
    urlTF.setText(finalURL);
}

//------------------------------------------------------------------------------
// instance data

private LauncherInterface	app;
private BrowserInterface 	browser;

private URL					documentBase;
private TextField			urlTF;
private MyLabel				infoLabel;

private Panel				buttonPanel;
private Panel				left;
private Panel				right;
private Panel				infoPanel;

private IconButton			closeBTN;
private IconButton			reloadBTN;
private IconButton			backBTN;
private IconButton			forwardBTN;
private LogoIconButton		logoBTN;

}

/*
 * Builds a window with a toolbar, an address field, two stacked browser panels and a status label.
 * The upper panel shows press releases and the lower one firmware updates. Firmware entries build
 * up in one HTML buffer through addFirmwareUpdate and are shown with displayFirmwareUpdates, while
 * setHTML replaces either page outright. Back, forward, reload and address entry act only on the
 * press release panel. After each load or move, setLocation copies that panel's file name into the
 * address field and refreshes the back and forward buttons.
 */
package dorladex.dorladex;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.KeyEvent;
import java.io.InputStream;
import java.io.StringBufferInputStream;
import java.net.URL;

import dorladex.dorladex.browser.BrowserInterface;
import dorladex.dorladex.browser.BrowserOwner;

class LinkWindow extends JMFrame implements BrowserOwner
{
	public LinkWindow(Preferences p, LauncherInterface app)
	{
		super(null, app, "EZLink", WINDOW_WIDTH, WINDOW_HEIGHT);
		
		try
		{
			closeBTN = new IconButton(32L,
											  "Close",
											  "Close");
			backBTN = new IconButton(32L,
											 "Previous",
											 "Back");
			forwardBTN = new IconButton(32L,
												"Next",
												"Forward");
			reloadBTN = new IconButton(32L,
											   "Reload",
											   "Reload");
			
			logoBTN = new LogoIconButton(app, this.getClass().getName());
		}
		catch (NoSuchImageException e)
		{
			// A missing image is only logged, and construction goes on to build the panels.
			Debug.printStackTrace(e);
		}
		
		Panel infoPanel = new Panel();
		
		infoLabel = new MyLabel("Ready", 0);
		
		infoPanel.add(infoLabel);
		
		
		
		Panel buttonPanel = new Panel();
		buttonPanel.setLayout(new BorderLayout());
		
		Panel left = new Panel(), right = new Panel();
		
		FlowLayout flowleft = new FlowLayout(FlowLayout.LEFT, Script.getButtonHorizSpacing(), Script.getButtonVertSpacing());
		FlowLayout flowright = new FlowLayout(FlowLayout.RIGHT, Script.getButtonHorizSpacing(), Script.getButtonVertSpacing());
		
		
		left.setLayout(flowleft);
		right.setLayout(flowright);
		
		right.add(logoBTN);
		
		left.add(backBTN);
		left.add(forwardBTN);
		left.add(reloadBTN);
		left.add(closeBTN);
		
		
		Panel urlPanel = new Panel();
		GridBagLayout gridbagUP = new GridBagLayout();
		GridBagConstraints cUP = new GridBagConstraints();
		cUP.ipady = 2;
		
		urlPanel.setLayout(gridbagUP);
		
		Label urlLabel = new Label("Address:");
		locationUrlTF = new TextField(40);
		
		// The label keeps its natural size, while the text field ends the row and takes all the
		// spare width because weightx is 1.
		cUP.gridwidth = 1;
		cUP.fill = GridBagConstraints.NONE;
		gridbagUP.setConstraints(urlLabel, cUP);
		urlPanel.add(urlLabel);

		cUP.gridwidth = GridBagConstraints.REMAINDER; //end row
		cUP.fill = GridBagConstraints.HORIZONTAL;
		cUP.weightx = 1;
		
		gridbagUP.setConstraints(locationUrlTF, cUP);
		urlPanel.add(locationUrlTF);
		
		
		// The buttons take the centre, the logo sits at the right edge, and the address row runs
		// across the bottom.
		buttonPanel.add("Center", left);
		buttonPanel.add("East", right);
		buttonPanel.add("South", urlPanel);
		
		String baseDir = Script.getBaseDorlaDexURL(app);
		
		// Both browser panels get the same base directory and differ only in how the window uses
		// them.
		pressRelWB = new BrowserInterface(this, this, null, baseDir, false);
		fwUpdatesWB = new BrowserInterface(this, this, null, baseDir, false);
		
		
		
		
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		this.setLayout(gridbag);
		
		c.fill = GridBagConstraints.HORIZONTAL;
		
		c.weightx = 1.0;
		c.weighty = 0.0;
		// Every later component keeps gridwidth REMAINDER from c, so each takes a full row of its
		// own.
		c.gridwidth = GridBagConstraints.REMAINDER; //end row
		gridbag.setConstraints(buttonPanel, c);
		this.add(buttonPanel);

		// Both browser panels get weighty 0.5, so extra height is split equally between them,
		// while the toolbar and status rows keep weight 0.
		c.weighty = 0.50;
		c.fill = GridBagConstraints.BOTH;
		gridbag.setConstraints(pressRelWB.panel1, c);
		this.add(pressRelWB.panel1);
		
		gridbag.setConstraints(fwUpdatesWB.panel1, c);
		this.add(fwUpdatesWB.panel1);
		
		
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weighty = 0;
		gridbag.setConstraints(infoPanel, c);
		this.add(infoPanel);
		
		
		// The buffer starts with the firmware header, and addFirmwareUpdate appends entries after
		// it.
		newOnes = null;
		html = new StringBuffer();
		String htmlStart = FIRMWARE_HTML_START;
		html.append(htmlStart);
		
		this.setTitle(Script.getCompanyName() + " EZLink Updates");
		
    	// Back and forward start out matching the empty history of the press release panel.
    	setButtonStatus();

	}
	
	
	/**
	 * The html buffer is never cleared, so each display shows every entry added since the window
	 * was built.
	 */
	protected synchronized void addFirmwareUpdate(String info)
	{
		if (newOnes == null)
			newOnes = new StringBuffer();
		
		newOnes.append(info);
		html.append(info);
	}
	
	
	protected synchronized void displayFirmwareUpdates()
	{
		// The closing tags go on a copy, so the buffer stays open for later entries.
		String page = html.toString() + TERM_HTML;
	    loadURL(fwUpdatesWB, PAGE_NAME, new StringBufferInputStream(page));
		newOnes = null;
	}
	
	
	/**
	 * Builds a complete page from the chosen header, the text and the closing tags, and leaves the
	 * firmware buffer untouched.
	 */
	protected synchronized void setHTML(boolean forPressRelease, String text)
	{
		String page;
		
		if (forPressRelease)
			page = PRESSREL_HTML_START;
		else
			page = FIRMWARE_HTML_START;
		
		page = page + text + TERM_HTML;
    loadURL(forPressRelease ? pressRelWB : fwUpdatesWB, PAGE_NAME, new StringBufferInputStream(page));
	}
	
	
	protected void setStatus(String status)
	{
		setInfo(status);
	}

	
	protected boolean close()
	{
		 this.setVisible(false);
		 this.dispose();
		 
		 prefs.closeLinkWindow();
		 
		 return true;
	}

	
	
	public synchronized String getInfo()
	{
		return infoLabel.getText();
	}
	
	public synchronized void setInfo(String infoString)
	{
		infoLabel.setText(infoString);
		infoLabel.validate();
	}
	
	/**
	 * Called when the URL is done loading.  Can be used to perform operations after the URL is loaded.
	 */
	public void doneLoadingURL(URL url)
	{
		// A null URL leaves the address field as it was but still reports the document as done.
		if (url != null)
			setUrlTF(url.toString());
		setInfo("Document: Done");
		
		setButtonStatus();
	}

	public void setUrlTF(String s)
	{
		locationUrlTF.setText(s);
	}
	
	/**
	 * Removes the six-character "local:" prefix, so "local:Page" becomes "Page". Only the press
	 * release panel updates the address field and the buttons.
	 */
	private void setLocation(BrowserInterface bi)
	{
		String fileName = bi.getFileName();
		if (fileName.startsWith("local:"))
			fileName = fileName.substring(6);
		
		if (bi == pressRelWB)
		{
			locationUrlTF.setText(fileName);
			setButtonStatus();
		}
	}
	
	private void setButtonStatus()
	{
		// The button state follows the press release history alone.
		backBTN.setEnabled(pressRelWB.canGoBack());
		forwardBTN.setEnabled(pressRelWB.canGoForward());
	}
	
	public void loadURL(BrowserInterface bi, String name, InputStream in)
	{
		// The status shows "Loading" while the page is processed, then goes back to "Ready".
		setInfo("Loading " + name + "...");
		
		bi.URL_ProcessLocal(name, in);
		
		setLocation(bi);
		
		setInfo("Ready");
	}
	
	protected void handleActionKey(int keyCode)
	{
		// F7 is swallowed here, and every other key goes on to the superclass.
		if (keyCode != KeyEvent.VK_F7)
			super.handleActionKey(keyCode);
	}
	
	/**
	 * Undoes the stripping in setLocation: an address equal to PAGE_NAME gets "local:" put back
	 * before it is processed, and any other text is passed on as typed.
	 */
	private String getLocationURL()
	{
		String res = locationUrlTF.getText();
		if (res.equals(PAGE_NAME))
			res = "local:" + res;
		return res;
	}
	
	public void setCurrentURL(String url)
	{
		locationUrlTF.setText(url);
		_setCurrentURL(url);
	}
	
	private void _setCurrentURL(String url)
	{
		// The URL argument only fills the message; the load reads the address field, which both
		// callers fill first.
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		setInfo("Looking for " + url + "...");
		
		pressRelWB.URL_Process(getLocationURL(), null);
		setLocation(pressRelWB);
		
		this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

	}
	
	public void buttonClicked(Object target, String name)
	{
		// Each button is matched by identity, and every navigation acts on the press release
		// panel.
		if (target == closeBTN)
			close();
		else if (target == reloadBTN)
		{
			pressRelWB.URL_Process(getLocationURL(), null);
			setLocation(pressRelWB);
		}
		else if (target == backBTN)
		{
			pressRelWB.goBack();
			setLocation(pressRelWB);
		}
		else if (target == forwardBTN)
		{
			pressRelWB.goForward();
			setLocation(pressRelWB);
		}
		else if (target == locationUrlTF)
		{
			_setCurrentURL(locationUrlTF.getText());
		}
	}	

	
	/**
	 * The headers embed the company name once, when the class is initialised.
	 */
	private static final String FIRMWARE_HTML_START = "<html><head></head><body bgcolor = \"#FFFFFF\"><CENTER><H1>" + Script.getCompanyName() + " Firmware Updates</H1>"
								+ "</CENTER>";
	private static final String PRESSREL_HTML_START =  "<html><head></head><body bgcolor = \"#FFFFFF\"><CENTER><H1>" + Script.getCompanyName() + " Press Releases</H1>"
								+ "</CENTER>";
	private static final String TERM_HTML = "</BODY></HTML>";
	
	private static final int WINDOW_WIDTH = 600;
	private static final int WINDOW_HEIGHT = 450;

	private static final String PAGE_NAME = new String(Script.getCompanyName() + " EZLink Updates");
	
	private BrowserInterface pressRelWB;
	
	private IconButton closeBTN;
	private IconButton reloadBTN;
	private IconButton backBTN;
	private IconButton forwardBTN;
	
	private MyLabel infoLabel;
	
	private LogoIconButton logoBTN;
	
	private TextField locationUrlTF;
	
	private BrowserInterface fwUpdatesWB;
	private StringBuffer html;
	private StringBuffer newOnes;
}

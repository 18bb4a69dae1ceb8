/*
 * Lists devices of the script's family found by IPDiscoveryThread broadcasts and lets the user
 * pick one. The constructor lays out the list and buttons, starts one discovery thread per search
 * address, then shows itself. The threads call reportServer for each device and searchComplete
 * when they finish or fail. Refresh stops the threads, resets the shared duplicate table and
 * searches again. After closing, wasOKPressed and getSelectedHost give the result, and the host is
 * parsed back out of the "name (ip)" list text.
 */
package dorladex.dorladex.ipdiscovery;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.StringTokenizer;

import dorladex.dorladex.Bitmap;
import dorladex.dorladex.ButtonPanel;
import dorladex.dorladex.Debug;
import dorladex.dorladex.IconButton;
import dorladex.dorladex.JMDialog;
import dorladex.dorladex.LauncherInterface;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.MainClass;
import dorladex.dorladex.NoSuchImageException;
import dorladex.dorladex.PlatformDatabase;
import dorladex.dorladex.Script;
import dorladex.dorladex.ScriptInfo;

public class NetworkBrowseDialog extends JMDialog implements ActionListener,DiscoveryInterface, ItemListener
{
	public NetworkBrowseDialog (	ScriptInfo info,
							Frame app,
                            LauncherInterface li)
	{
		super (app,"Browse Network",true,null,li,true,false,384,256);
		this.info=info;
		LinkLabel label = new LinkLabel ("Select a "+info.getFamilyName()+" from the list of "+MainClass.getDeviceName()+"s below:",0,10,10);
		this.setLayout(new BorderLayout(10,10));
		this.add("North", label);

		serverList = new List(10, false);
		serverList.addActionListener(this);
		serverList.addItemListener(this);
		Panel serverPanel = new Panel();
		serverPanel.setLayout(new BorderLayout(10,10));
		serverPanel.add("Center", serverList);
		Panel southPanel = new Panel();
		southPanel.setLayout(new FlowLayout(FlowLayout.RIGHT,50,0));
		refreshBTN = new Button("Refresh");
		refreshBTN.setEnabled(false);
		WAIT_TEXT = "Searching for "+MainClass.getDeviceName()+"s...";
		statusLB = new LinkLabel(WAIT_TEXT,0,2,2);
		southPanel.add(statusLB);
		southPanel.add(refreshBTN);
		serverPanel.add("South", southPanel);
		this.add("Center",serverPanel);

		try			
		{
		   	// If the logo image is missing, the constructor stops here: no OK or Cancel buttons
		   	// are added, no search starts and the dialog is not shown.
		   	logoBMP = new Bitmap(Script.pictureManager.getImage("CompanyLogo"));
		   	okBTN = new IconButton(32L,"OK",okPrompt);
			cancelBTN = new IconButton(32L,"Cancel",cancelPrompt);
		}
    	catch (NoSuchImageException ex)
    	{
			Debug.report ("IMAGE",0,"ConfigSaveDialog failed to get an image "+ex);
			return;
		}
		this.okBTN.setEnabled(false);
		Component[]	left	= { logoBMP };
		Component[]	right	= { cancelBTN,okBTN };
		ButtonPanel southBP = new ButtonPanel(true,left,right);
		this.add("South", southBP);

		this.pack();
		// Threads start before setVisible so replies can arrive as soon as the dialog appears;
		// they reach the list only through the synchronized callbacks.
		sendDiscoveryCommand ();
		this.setVisible(true);
	}

	/**
	 * Called from discovery threads. A nonzero code closes the dialog at once and is kept for
	 * getErrorCode. Code 0 counts a finished thread, and only after the last one is the count
	 * shown and Refresh enabled.
	 */
	public synchronized void searchComplete (int errorCode, String errorMessage)
	{
		this.errorCode = errorCode;
		this.errorMessage	= errorMessage;
		if (errorCode!=0)
		{
			close ();
		}
		else
		{
			numSearchesDone++;
			if (numSearchesDone==numSearches)
			{
				this.statusLB.setLabel(serverList.getItemCount()+" "+MainClass.getDeviceName()+"s found.");
				refreshBTN.setEnabled(true);
			}
		}
	}

	public synchronized void reportServer (String server, String value)
	{
		Debug.report ("FLOW",5,"IPDISC ["+server+"]  ["+value+"]");
			
		// value must hold at least one token, otherwise nextToken throws NoSuchElementException.
		StringTokenizer tokens = new StringTokenizer (value);
		tokens.nextToken();
		
		String refID = PlatformDatabase.getIDFromName(value);
		if (refID!=null)
		{
			String refFamily = PlatformDatabase.getFamilyFromID(refID);
			if(refFamily!=null)
			{
				if (refFamily.equalsIgnoreCase(info.getFamilyName()))
				{
					String serverName	= fetchName (server, true, '/');
					String ipAddr		= fetchName (server,false, '/');
					serverList.add(serverName+" ("+ipAddr+")",-1);
				}
			}
		}
		// A report switches the wait cursor set by sendDiscoveryCommand back to normal.
		this.setCursor (Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR));
	}

	private void sendDiscoveryCommand ()
	{
		this.setCursor (Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR));
		this.statusLB.setLabel(WAIT_TEXT);
    	// Old threads are stopped first so their sockets close before initialize restarts port
    	// numbering at the base port.
    	if (th!=null)
    	{
			for (int i=0;i<numSearches; i++)
			{
				th[i].terminate ();
			}
			th=null;
	    }
		IPDiscoveryThread.shutdown(); // Clear the recHash
	    IPDiscoveryThread.initialize();
	    numSearchesDone = 0;
		// One thread per address; by default that is the single address from the
		// dorladex.broadcast property, or the limited broadcast address.
		numSearches = searchAddress.length;
		th = new IPDiscoveryThread[numSearches];
		for (int i=0;i<numSearches; i++)
		{
			th[i] = IPDiscoveryThread.registerRequest (this,searchAddress[i]);
		}
	}

	public void actionPerformed(ActionEvent targetEvt)
	{
		Object target = targetEvt.getSource ();
		if (target==this.serverList)
		{
			// A double click or Enter on a list item acts the same as pressing OK.
			buttonClicked(this.okBTN, okPrompt);
		}
		else
		{
			super.actionPerformed(targetEvt);
		}
	}

	public void itemStateChanged(ItemEvent evt)
	{
		if (evt.getStateChange()==ItemEvent.SELECTED)
		{
			this.okBTN.setEnabled(true);
		}
		else
		{
			this.okBTN.setEnabled(false);
		}
	}

	public void buttonClicked(Object target, String actionCommand)
	{
		if (target==okBTN)
		{
			valid = true;
			String selected = serverList.getSelectedItem();
			int marker = selected.indexOf('/');
			if(marker<0)
			{
				host = fetchName(selected, true, ' ');
				if (host.length()==0)
				{
					host = fetchName(fetchName(selected, false, '('), true, ')');
				}
			}
			else
			{
				host = selected.substring(0,marker);
			}
			
		}			
		else if (target==refreshBTN)
		{
			serverList.clear();
			this.refreshBTN.setEnabled(false);
			this.okBTN.setEnabled(false);
			sendDiscoveryCommand ();
			return; // Don't close the dialog
		}
		
		this.close();
	}

	public void close()
	{
		// Stops every thread and drops recHash before the dialog closes; th must have been filled
		// by sendDiscoveryCommand.
		for (int i=0;i<numSearches; i++)
		{
			th[i].terminate();
		}
		th=null;
		IPDiscoveryThread.shutdown(); // Clear the recHash
		super.close();
	}

	/**
	 * Splits key at the first divider: isServer keeps the part before it, otherwise the part
	 * after; with no divider the whole key is returned.
	 */
	private String fetchName (String key, boolean isServer, char divider)
	{
		int marker = key.indexOf(divider);
		if (marker<0)
		{
			return key;
		}
		else
		{
			if (isServer==true)
			{
				key = key.substring(0,marker);
			}
			else
			{
				key = key.substring(marker+1 ,key.length());
			}
		}
		return key;
	}

	public int getErrorCode()			{ return errorCode;			}
	public String getErrorMessage()	{ return errorMessage;			}
	public boolean wasOKPressed()		{ return valid;				}
    public String getSelectedHost() { return host; }	

	private String[] searchAddress	={ System.getProperty("dorladex.broadcast", "255.255.255.255") };
	private IPDiscoveryThread th[]	=null;

	protected int numSearches;
	protected int numSearchesDone;
	protected boolean valid	= false;
	protected String host	= null;
	protected int errorCode			=-1;
	protected String errorMessage		=null;

	private Button refreshBTN;
	private Frame ourFrame;
	private List serverList;
	private Bitmap logoBMP;
	private IconButton okBTN;
	private IconButton cancelBTN;
	private ScriptInfo info;
	private LinkLabel statusLB;
	private static String okPrompt		= "OK";
	private static String cancelPrompt	= "Cancel";
	private static String WAIT_TEXT;

}

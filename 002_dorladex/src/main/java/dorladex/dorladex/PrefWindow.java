/*
 * Builds the preferences frame and applies its tabs' settings on OK. The frame holds a link tab
 * (only when an OEM URL is configured), a mail tab and any panels the launcher supplies, plus a
 * button strip at the bottom. Button clicks reach buttonClicked through actionPerformed. OK
 * validates the selected tab, asks every tab to apply its changes, saves the preferences once if
 * any tab reported a change, and then closes. close() hides and disposes the frame before
 * notifying the Preferences object.
 */
package dorladex.dorladex;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class PrefWindow extends JFrame implements TabPanelOwner,  ActionListener, HyperlinkListener
{
   /**
    * Shared with every tab; OK saves it to file and close() tells it the window is gone.
    */
   Preferences prefs;
   LauncherInterface app;
/**
 * Set to true to print constructor and click tracing to standard output.
 */
private boolean DEBUG=false;
private void debug( String message){
    if( DEBUG) System.out.println( "PrefWindow."+ message);
}
   
    public PrefWindow (Preferences prefs, LauncherInterface app)
    {

		super("Options");
		setSize(WINDOW_WIDTH, WINDOW_HEIGHT);
		this.prefs = prefs;
		this.app = app;

debug( "()");

		getContentPane().setLayout (new BorderLayout());

		tabPanel = new JTabbedPane();

		// The link tab is built only when at least one of the two URLs is non-null; otherwise
		// linkMainTab stays null and the OK handler skips it.
		if (OEMInfo.getPressReleaseURL() == null && OEMInfo.getFirmwareUpdateListURL() == null) {
             linkMainTab = null;
		} else {
                linkMainTab = new PrefLinkMainTab(EZLINK_TAB_NAME, this, prefs);
		    tabPanel.addTab( linkMainTab.getName(), null, linkMainTab, null);
               }

		mailTab = new PrefMailTab (MAIL_TAB_NAME, this, prefs);
		tabPanel.addTab (mailTab.getName(), null, mailTab, null);

		// add shell specific tabs (if any)

		shell_panels = app.getPreferencePanels();
		if (shell_panels != null)
		{
			for (int i=0; i<shell_panels.length; i++)
            {
debug( "(): adding tab "+ i+ ":"+ (shell_panels[ i] != null ? shell_panels[ i].getName() : null));
                if( shell_panels[ i] != null){
				tabPanel.addTab (shell_panels[i].getName(), null,
								 shell_panels[i], null);
                }else{
debug( "(): tab "+ i+ " is null");
                }
            }
		}
		// If any icon image is missing, the rest of this block is skipped and the strip is never
		// added, so the frame opens without OK, Cancel or Help.
		try
        {
			logoBTN = new JIconButton (80L, "CompanyLogo", "");
			helpBTN = new JIconButton (96L, HELP_BUTTON_NAME, "Help");
			cancelBTN = new JIconButton (96L, CANCEL_BUTTON_NAME, "Cancel");
			okBTN = new JIconButton (96L, OK_BUTTON_NAME, "OK");

			logoBTN.addActionListener (this);
			helpBTN.addActionListener (this);
			cancelBTN.addActionListener (this);
			okBTN.addActionListener (this);

			JPanel buttonPanel = new JPanel();

			buttonPanel.add (logoBTN);
			buttonPanel.add (helpBTN);
			buttonPanel.add (cancelBTN);
			buttonPanel.add (okBTN);

			getContentPane().add ("South", buttonPanel);
		}
		catch (NoSuchImageException e)
		{
			Debug.printStackTrace (e);
		}

		getContentPane().add ("Center", tabPanel);

	}
    /**
     * Always returns true; the frame is disposed before prefs.closePrefWindow() runs.
     */
    protected boolean close ()
	{
			setVisible (false);
			dispose();
			prefs.closePrefWindow();
			return (true);
	}


    /**
     * Dispatches on the event source's type, so link labels and icon buttons can share this one
     * listener.
     */
    public void actionPerformed( ActionEvent evt)
    {
debug( "actionPerformed("+ evt.getActionCommand() +")");
        Object target=evt.getSource();
 

		if (target instanceof LinkLabel) linkClicked( target, evt.getActionCommand());
        if (target instanceof JIconButton) buttonClicked( target, evt.getActionCommand());
        

    }

public void hyperlinkUpdate(HyperlinkEvent e){}

/*
 * Handle clicks on Text Links within a tab panel
 */
public void linkClicked(Object target, String tag)
{


   }



  /*
   * Handle clicks on Buttons on the Bottom Strip of our main frame
   */
public void buttonClicked( Object target, String name)
    {
debug( "buttonClicked("+ name+ ")");
		// The wait cursor is set back to the default at the end of every branch.
		setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR));

        if( target==helpBTN ){
             HelpDatabase temp=  new  HelpDatabase();
             temp.init( null, app, "");
debug( "buttonClicked(): help for "+ this.getClass().getName());
             temp.setVisible(  this.getClass().getName());
             temp=null;

   		}else if( target==okBTN ){
   		    // loop through all tabs, and do any required updates
            PrefTabBasePanel curTab = (PrefTabBasePanel) tabPanel.getSelectedComponent();

   		    // Only the tab being shown is validated; if it fails, nothing is applied or saved and
   		    // the window stays open.
   		    if( curTab.validateInputs() )
            {
    		    boolean ch=false;

                // The non-short-circuit |= lets every tab's okPressed run even after one has
                // reported a change; e.g. link true and mail false give ch true, so the file is
                // saved once.
                if( linkMainTab != null){
                    ch |= linkMainTab.okPressed();
                }

                ch |= mailTab.okPressed();

                if (shell_panels != null)
                {
    			     for (int i=0; i<shell_panels.length; i++)
        				    if (shell_panels[i] != null)
        				        ch |= shell_panels[i].okPressed();
		        }

          		if( ch) prefs.saveToFile();

    		    close();
    		}

   		}else if( target==cancelBTN ){
   		    close();
		}
        setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR));

    }

/**
 * Looks up the tab being left by its title and returns that tab's validateInputs result.
 */
public boolean tabChange (String curTab, String newTab)
	{
		PrefTabBasePanel oldTab =
			(PrefTabBasePanel) tabPanel.getComponentAt (tabPanel.indexOfTab(curTab));

		return (oldTab.validateInputs());
	}

    public void tabChanged(String newTab)
	{
	}




    /**
     * Kept after construction so the OK handler can reach the launcher's panels again.
     */
    private PrefTabBasePanel [] shell_panels = null;
    private static final int WINDOW_WIDTH = 600;
    private static final int WINDOW_HEIGHT = 420;
    private static final String HELP_BUTTON_NAME = "Help",
                                OK_BUTTON_NAME="OK",
                                CANCEL_BUTTON_NAME="Cancel",
    							DEFAULT_HELP_TAB_NAME = "Default Base Help URL";
	private static final String EZLINK_TAB_NAME = "EZLink";
	private static final String MAIL_TAB_NAME = "Mail Setup";

    private JIconButton logoBTN;
    private JIconButton helpBTN,
                        okBTN,
                        cancelBTN;
    private PrefMailTab mailTab;
    private PrefLinkMainTab linkMainTab;
    private JTabbedPane tabPanel;
}

/*
 * Provides a logo button whose pop-up menu entries depend on OEMInfo settings. On a menu action it
 * dispatches on the chosen label to open a report, the company web site or menu help, the about
 * box, EZLink or EZUpdate.
 */
package dorladex.dorladex;

import java.awt.event.ActionEvent;

public class LogoIconButton extends IconButton
{
	private static final String BALLOON_MESSAGE = new String(
								"Click here for a pop-up menu of"  + "\n" +
								"options."
	);

	public static final String REPORT_STRING =
			new String("Generate technical support report");

	public LogoIconButton() throws NoSuchImageException
	{
		this(null, null, null, null);
	}
	
	public LogoIconButton(LauncherInterface app, String loc)
					   throws NoSuchImageException
	{
		this(null, app, loc, null);
	}
	
	public LogoIconButton(Script script, LauncherInterface app, String loc,
						  LogoIconButtonClient client)
						  throws NoSuchImageException
	{
		super(24L, "CompanyLogo", "");
		
		this.script = script;
		application = app;
		location = loc;
		this.client = client;
		
		// The static label is rewritten by each new instance, and actionPerformed compares against
		// its current value.
		EZUPDATE_STRING =  "Update " + Script.getApplicationName();
		setBalloonString(BALLOON_MESSAGE);
		addPopupItem(0, ABOUT_APP_STRING, null);
		addPopupItem(0, ABOUT_MENU_STRING, null);

		//create other standard menu items
		if (OEMInfo.getTechSupportAddress() != null)
			addPopupItem(0, REPORT_STRING, null);
		if (!OEMInfo.getCompanyName().equals("") &&
			ConfigParser.hasWebSupport(MainClass.getOEM()))
			addPopupItem(0, WEB_STRING, null);

		if (OEMInfo.getEZUpdateURL() != null)
			addPopupItem(0, EZUPDATE_STRING, null);
		// The literal label is the same text as EZLINK_STRING, which is what actionPerformed
		// matches.
		if (OEMInfo.getPressReleaseURL() != null
		  || OEMInfo.getFirmwareUpdateListURL() != null)
			addPopupItem(0, "Perform EZLink", null);

		addActionListener(this);
	}

	public void actionPerformed(ActionEvent evt)
	{
		// With no application, every event is ignored, including those that would go to the
		// superclass.
		if (application == null) return;
		if (evt.getSource() == this)
		{
			String menuItem = evt.getActionCommand();
			if (menuItem.equals(REPORT_STRING))
			{      
				// When a client is set, its location string replaces the one given at construction
				// before the report is made.
				if (client != null)
					location = client.getLocationString();
				Support.doReport(script, application, location);
			}
			else if (menuItem.equals(WEB_STRING))
			{
				// Without a Script, a new HelpDatabase is set up just to show the entry.
				if (script == null)
				{
					HelpDatabase temp = new HelpDatabase();
					temp.init(null, application, "");
					temp.setVisible(WEBSITE_KEY);
					temp = null;
				}
				else
					script.showHelp(WEBSITE_KEY);
			}
			else if (menuItem.equals(ABOUT_MENU_STRING))
			{
				 if (script == null)
				{
					HelpDatabase temp = new HelpDatabase();
					temp.init(null, application, "");
					temp.setVisible(ABOUT_MENU_KEY);
					temp = null;
				}
				else
					script.showHelp(ABOUT_MENU_KEY);
			}
			else if (menuItem.equals(ABOUT_APP_STRING))
			{
				OEMInfo.doAbout(Script.getCodeBase(application, true));
			}
			else if (menuItem.equals(EZLINK_STRING))
			{
				application.getPreferences().doLink(application, true);
			}
			else if (menuItem.equals(EZUPDATE_STRING))
			{
				new EZUpdate(frame, null, application);
			}
			else
			{
				// Any label that matches no item is reported for debugging.
				Debug.report("LogoIconButton Error: " + menuItem);
			}
		}
		else
			super.actionPerformed(evt);
	}
	
	public static final String WEB_STRING =
						new String("Display " + OEMInfo.getCompanyName() + " web site");
	public static final String ABOUT_APP_STRING =
						new String("About " + OEMInfo.getApplicationName());
	
	public static final String ABOUT_MENU_STRING =
						new String("About this menu");
	
	public static String EZUPDATE_STRING =  "Perform EZUpdate";
	public static final String EZLINK_STRING =  "Perform EZLink";
	public static final String WEBSITE_KEY = new String("CompanyWebSite");
	public static final String ABOUT_MENU_KEY = new String("AboutMenuInfo");
	private LauncherInterface application;
	private String location;
	private LogoIconButtonClient client;
	private Script script;
}

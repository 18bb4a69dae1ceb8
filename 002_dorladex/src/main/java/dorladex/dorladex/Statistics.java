/*
 * Keeps one current Page and a stack of the names of the pages shown before it. Each page is
 * created by reflection from the class name that Script.buildClassName gives, then set up with
 * init. Moving forward pushes the current name and Previous pops it. Both build the new page
 * before changing any state, so a page that fails to build leaves the shown page and the history
 * as they were.
 */
package dorladex.dorladex;

import java.awt.BorderLayout;
import java.util.Stack;

/**
 * The statistics/monitoring panel of a device window. It shows one statistics page at a time,
 * starting with the family's first page (by name, as Script.buildClassName makes it); a page
 * moves on with Page.changeStatisticsPage, the Previous button goes back to the page shown
 * before, and Close leaves the statistics. A page that is left is told so with undisplayed and
 * aboutToExitStatistics (which stops its update thread) and built anew when shown again.
 */
public class Statistics extends ScriptPanel
{
	/**
	 * Throws when the first page cannot be built.
	 */
	public Statistics(String firstPageName, Script script) throws Exception
	{
		this.script = script;
		window = script.getScriptWindow();
		setLayout(new BorderLayout());
		currentPage = createPage(firstPageName);
		currentName = firstPageName;
		add("Center", currentPage);
	}

	/**
	 * Shows the named page in place of the current one.
	 */
	public void changePage(String pageName)
	{
		try
		{
			Page p = createPage(pageName);
			// Pushed before showPage, so setupWindow sees a non-empty history and shows Previous.
			history.push(currentName);
			showPage(p, pageName);
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}
	}

	private Page createPage(String pageName) throws Exception
	{
		Page p = (Page) Class.forName(script.buildClassName(pageName)).newInstance();
		p.init(script);
		return p;
	}

	private void showPage(Page p, String pageName)
	{
		currentPage.undisplayed(false);
		currentPage.aboutToExitStatistics();
		remove(currentPage);
		currentPage = p;
		currentName = pageName;
		add("Center", p);
		setupWindow();
		validate();
		p.displayed();
	}

	public void setupWindow()
	{
		window.leftButton.setLabel("Previous");
		window.exitButton.setLabel("Close");
		try
		{
			window.leftButton.setImage(Script.getImage("Previous"));
			window.exitButton.setImage(Script.getImage("Close"));
		}
		catch (NoSuchImageException e)
		{
			Debug.report("IMAGE", 1, "Statistics.setupWindow: " + e);
		}
		// On the first page the history is empty and Previous is hidden; Next is never used here.
		window.leftButton.setVisible(!history.empty());
		window.rightButton.setVisible(false);
		window.validate();
		// The window-level labels are set first, so the page's own setupWindow can still override
		// them.
		currentPage.setupWindow();
	}

	/**
	 * Previous: back to the page shown before this one.
	 */
	public void leftButtonCallback()
	{
		if (history.empty())
		{
			return;
		}
		String pageName = (String) history.peek();
		try
		{
			Page p = createPage(pageName);
			// Popped only after the page is built, so a failure keeps the name for another try.
			history.pop();
			showPage(p, pageName);
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}
	}

	public void displayed()
	{
		currentPage.displayed();
	}

	/**
	 * Removed for good (not interrupted): the page is left too.
	 */
	public void undisplayed(boolean interrupted)
	{
		currentPage.undisplayed(interrupted);
		if (!interrupted)
		{
			// Being covered only pauses the page; its update thread stops only when the statistics
			// panel is removed.
			currentPage.aboutToExitStatistics();
		}
	}

	public void resume()
	{
		currentPage.resume();
	}

	public String getHelpURL()
	{
		return currentPage.getHelpURL();
	}

	public String getDefaultURL()
	{
		return "__StatisticsPage";
	}

	private Page currentPage;
	private String currentName;
	private Stack history = new Stack();
}

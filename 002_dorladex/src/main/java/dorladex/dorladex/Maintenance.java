/*
 * Builds and runs a maintenance screen with two trees, one of parameters and one of tasks, plus a
 * description area and a find box, and switches between this screen and a Page or Interview loaded
 * by class name. Leaf rows carry a TreeUserObject naming the page to open, and every title and
 * keyword is also indexed letter by letter into a prefix tree that the find box walks to mark
 * matching rows. Choosing a leaf or pressing the right button records the request in shared fields
 * and starts a thread that runs the synchronized run(). contentPanel tells every callback whether
 * the tree screen or a page is showing, and the window's buttons are relabelled to match.
 */
package dorladex.dorladex;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import mlsoft.mct.MlResources;
import mlsoft.mct.MlTree;
import mlsoft.mct.MlTreeEvent;

public final class Maintenance extends ScriptPanel implements ActionListener, Runnable, MouseListener
{
	private static final String  NO_SEARCH_STR = "< No search performed >";

	public Maintenance(Script script) throws IllegalAccessException, ClassNotFoundException, InstantiationException
	{
		init(script);
	}

	/**
	 * Order matters here: the search tables and res must exist before createTree() and before any
	 * addChild() call indexes rows. The tree screen is the first card shown, with nothing selected
	 * yet.
	 */
	private void init(Script script) throws IllegalAccessException, ClassNotFoundException, InstantiationException
	{
		this.script = script;
		window = script.getScriptWindow();

		parmMarkableParents = new Hashtable();
		taskMarkableParents = new Hashtable();
		markedList = new Vector();
		InitFindEngine();

		setLayout(new BorderLayout());
		content = new Panel();
		content.setLayout(contentLOM = new CardLayout());

		navPanel = new Panel();
		navPanel.setLayout(new BorderLayout());
		Font f = new Font("Helvetica", Font.PLAIN, 12);

		LinkLabel prompt = new LinkLabel(
					"To change an individual parameter, " +
					"select an item from the list on the left. To perform a more complex\n" +
					"task via an interview, select an item from the list on the right. " +
					"To select a list item, click on it once and\n" +
					"then click on the Select button in the lower-right corner.", 1, 5, 5);
		prompt.setFont(f);
		navPanel.add("North", prompt);

		Panel westPanel = new Panel();
		westPanel.setLayout(new BorderLayout());
		Panel eastPanel = new Panel();
		eastPanel.setLayout(new BorderLayout());

		Debug.report("FLOW", 9, "About to create icons.");
		makeIcons();
		// res is one shared scratch resource set reused by every tree update in this class; later
		// users clear it before filling it.
		res = new MlResources();
		Debug.report("FLOW", 9, "About to create tree.");
		parmTree = createTree();
		westPanel.add("Center", parmTree);
		taskTree = createTree();
		eastPanel.add("Center", taskTree);

		parmFindRes = new Label(NO_SEARCH_STR);
		parmFindRes.setForeground(Color.blue);
		westPanel.add("South", parmFindRes);
		taskFindRes = new Label(NO_SEARCH_STR);
		taskFindRes.setForeground(Color.blue);
		eastPanel.add("South", taskFindRes);

		navPanel.add("West", westPanel);
		navPanel.add("East", eastPanel);

		Panel center = new Panel();
		center.setLayout(new BorderLayout());
		info = script.getScriptInfo();

		try
		{
			Panel familyPanel = new Panel();
			familyPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
			// The family icon is optional: if it cannot be loaded the panel is left out and only a
			// debug report is made.
			familyBM = new Bitmap(
				Script.getImage(info.getDirectoryName(), info.getIconName()));
			familyPanel.add(familyBM);
			center.add("North", familyPanel);
		}
		catch (NoSuchImageException e)
		{
			Debug.report("Unable to load family image: " + e);
		}

		Panel findPanel = new Panel();
		findPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 20, 10));
		findButton = new Button(FIND_BUTTON_NAME);
		findButton.setBackground(Color.lightGray);
		findButton.setForeground(Color.blue);
		findPanel.add(findButton);
		findFieldTF = new TextField(12);
		findFieldTF.setForeground(Color.blue);
		findPanel.add(findFieldTF);

		center.add("South", findPanel);
		navPanel.add("Center", center);

		infoWL = new WrapLinkLabel(3, f);
		infoWL.addActionListener(this);
		center.add("Center", infoWL);
		setDefaultInfo();

		pagePanel = new Panel();

		add("Center", content);
		content.add("Nav", navPanel);
		// Only one card is in the layout at a time, so last() shows the card that was just added.
		contentLOM.last(content);
		contentPanel = navPanel;

		// selectedRow of -1 together with a null selectedTree means no leaf is chosen yet.
		selectedTree = null;
		selectedRow = -1;
		prefs = script.getPreferences();
	}

	/**
	 * Reapplies saved tree attributes, keyed by family name plus ".ParmTree" or ".TaskTree", the
	 * same keys exitButtonCallback() saves under.
	 */
	public void justCreated()
	{
		prefs.useNavigatorAttributes(info.getFamilyName() + ".ParmTree", parmTree);
		prefs.useNavigatorAttributes(info.getFamilyName() + ".TaskTree", taskTree);
	}

	private void setDefaultInfo()
	{
		infoWL.setText("Click on an item in either list and a description of it will appear here.");
	}

	/**
	 * The tree's layout is frozen while res is applied and unfrozen afterwards; res is filled here
	 * without clearing first.
	 */
	private MlTree createTree()
	{
		MlTree tree = new MlTree();
		tree.addMouseListener(this);
		tree.setValue("layoutFrozen", true);

		res.add("autoSelect", false);
		res.add("background", Color.white);
		res.add("blankBackground", Color.white);
		res.add("selectionPolicy", "SELECT_BROWSE_ROW");
		res.add("highlightThickness", 0);
		res.add("globalImageWidth", 16);
		res.add("globalImageHeight", 16);
		res.add("connectingLineColor", Color.blue);
		res.add("plusMinusColor", Color.blue);
		res.add("levelSpacing", 5);
		res.add("vsbDisplayPolicy", 0);
		res.add("horizontalSizePolicy", 0);
		tree.setValues(res);

		tree.setValue("layoutFrozen", false);
		return tree;
	}

	/**
	 * On the tree screen the right button reads Select and stays disabled until a leaf is chosen
	 * in handleEvent(). On a page the buttons become Restore, OK and Abort, and the page then
	 * adjusts them itself, so currentPanel must already be set.
	 */
	public void setupWindow()
	{
		if (window == null)
			return;

		if (contentPanel == navPanel)
		{
			window.rightButton.setLabel("Select");
			window.exitButton.setLabel("Menu");
			try
			{
				window.rightButton.setImage(Script.getImage("Select"));
				window.exitButton.setImage(Script.getImage("Menu"));
			}
			catch(NoSuchImageException e)
			{
				Debug.report(e + " caused failure for maintenance icons.");
			}
			window.leftButton.setVisible(false);
			window.rightButton.setVisible(true);
			window.rightButton.setEnabled(false);
			window.validate();
		}
		else
		{
			window.leftButton.setLabel("Restore");
			window.rightButton.setLabel("OK");
			window.exitButton.setLabel("Abort");
			try
			{
				window.exitButton.setImage(Script.getImage("Abort"));
				window.leftButton.setImage(Script.getImage("Restore"));
				window.rightButton.setImage(Script.getImage("OK"));
			}
			catch(NoSuchImageException e)
			{
				Debug.report(e + " caused failure for menu icon.");
			}
			window.leftButton.setVisible(true);
			window.rightButton.setVisible(true);
			window.validate();
			currentPanel.setupWindow();
		}
	}

	/**
	 * Only acts while a page or interview is showing; interviews get resume(), pages get
	 * returnToPage().
	 */
	public void resume()
	{
		if (contentPanel != pagePanel)
			return;

		if (currentPanel instanceof Interview)
			currentPanel.resume();
		else if (currentPanel instanceof Page)
			((Page)currentPanel).returnToPage();
		else
			Debug.report("Current panel type not supported: " + currentPanel);
	}

	/**
	 * With the tree screen showing, newpanel replaces it; otherwise newpanel is ignored (callers
	 * pass null) and the current page is torn down. currentPanel is set before setupWindow()
	 * because that method delegates to it. Going back, both trees are deselected so the Select
	 * button, disabled by setupWindow(), matches the display.
	 */
	private void changePanel(ScriptPanel newpanel)
	{
		if (contentPanel == navPanel)
		{
			// We're switching from the nav panel to a page or interview
			content.remove(navPanel);
			content.add("Page", pagePanel);
			contentLOM.last(content);
			contentPanel = pagePanel;
			pagePanel.add(newpanel);
			currentPanel = newpanel;
			currentPanel.displayed();
			setupWindow();
		}
		else
		{
			// We're switching from a page or interview to the nav panel
			content.remove(pagePanel);
			content.add("Nav", navPanel);
			contentLOM.last(content);
			contentPanel = navPanel;
			setupWindow();
			if (currentPanel != null)
			{
				currentPanel.undisplayed(false);
				pagePanel.remove(currentPanel);
				currentPanel = null;
			}
			setDefaultInfo();
			taskTree.deselectAllRows(false);
			parmTree.deselectAllRows(false);
		}
	}

	/**
	 * On the tree screen this opens the leaf recorded by handleEvent(); on a page it hands the OK
	 * work to a new thread with threadAction 1. Because both methods are synchronized, that
	 * thread's run() waits until this call returns.
	 */
	public synchronized void rightButtonCallback()
	{
		if (contentPanel == navPanel)
		{
			// We only get here if the user did a single-node (leaf) selection
			if (selectedTree != null && selectedRow != -1)
			{
				String newpage = ((TreeUserObject)selectedTree.getRowValue(
						1, selectedRow,
						"rowUserObject")).pageName;
				if (newpage != null)
					childSelected(selectedTree, newpage);
			}
		}
		else // we're at a page or interview
		{
			threadAction = 1;
			Thread th = new Thread(this);
			th.start();
		}
	}

	/**
	 * Action 1 runs the OK step: an interview decides itself whether to leave, while a page leaves
	 * only if validateInputs() succeeds, after apply(). Action 2 loads the page named in className
	 * from the tree in tree, both set by childSelected().
	 */
	public synchronized void run()
	{
		if (threadAction == 1) // right button pressed
		{
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			if (currentPanel instanceof Interview)
			{
				((Interview)currentPanel).rightButtonCallback();
				if (((Interview)currentPanel).shouldExit())
					changePanel(null);
			}
			else
			{
				if (((Page)currentPanel).validateInputs())
				{
					((Page)currentPanel).apply();
					changePanel(null);
				}
			}
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			// This return is outside the try below, so the cursor is reset explicitly just above.
			return;
		}

		// else it's threadAction == 2, child selected
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try
		{
			// The page name from the tree row is turned into a full class name by the Script.
			className = script.buildClassName(className);
			ScriptPanel sp = null;

			// Leaving the current panel needs consent: an interview asks the user to abort, a page
			// can refuse with canSwitchNodes(). Each early return still resets the cursor in the
			// finally block.
			if (currentPanel != null)
			{
				if (currentPanel instanceof Interview)
				{
					if (!okToAbortInterview())
						return;
					((Interview)currentPanel).aboutToExitInterview();
				}
				else
				{
					if (!((Page)currentPanel).canSwitchNodes())
						return;
				}
			}

			try
			{
				Class c = Class.forName(className);
				if (isPage(c))
				{
					Debug.report("Navigate to page " + className);
					Page p = (Page)c.newInstance();
					p.init(script);
					// A page that fails its maintenance setup is dropped and the current display
					// stays as it was.
					if (!p.maintInitSuccessful())
						return;

					sp = p;
				}
				else
				{
					Debug.report("Navigate to interview " + className);
					Interview i = (Interview)c.newInstance();
					i.init(script, null);
					sp = i;
				}

				changePanel(sp);
			}
			catch (InsufficientAuthError authFailure)
			{
				Debug.report("FLOW", 0, "Maintenance leaf click failure " + authFailure);
				// On failure the click is undone in the tree that was clicked and the last good
				// leaf is reselected, so the highlight matches selectedTree and selectedRow.
				tree.deselectAllRows(false);
				if (selectedTree != null && selectedRow != -1)
					selectedTree.selectRow(selectedRow, false);
			}
			catch (Exception loadError)
			{
				Debug.report("FLOW", 0, "Maintenance leaf click failure " + loadError);
				tree.deselectAllRows(false);
				if (selectedTree != null && selectedRow != -1)
					selectedTree.selectRow(selectedRow, false);
			}
		}
		finally
		{
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * An interview handles Restore itself and may finish as a result; a page just reverts its
	 * inputs with restore().
	 */
	public synchronized void leftButtonCallback()
	{
		// If we get here, we must be at a page or interview

		if (currentPanel instanceof Interview)
		{
			((Interview)currentPanel).leftButtonCallback();
			if (((Interview)currentPanel).shouldExit())
				changePanel(null);
		}
		else if (currentPanel != null)
			((Page)currentPanel).restore();
		else
			Debug.report("Restore clicked without a current panel!");
	}

	/**
	 * From the tree screen this saves both trees' attributes to the preferences file before the
	 * inherited exit. From a page it returns to the tree screen without applying, asking first
	 * only for an interview.
	 */
	public synchronized void exitButtonCallback()
	{
		if (contentPanel == navPanel)
		{
			prefs.setNavigatorAttributes(info.getFamilyName() + ".ParmTree", parmTree);
			prefs.setNavigatorAttributes(info.getFamilyName() + ".TaskTree", taskTree);
			prefs.saveToFile();
			super.exitButtonCallback();
		}
		else
		{
			// If we get here, we must be at a page or interview
			if (currentPanel instanceof Interview)
			{
				if (!okToAbortInterview())
					return;
			}
			changePanel(null);
		}
	}

	/**
	 * The tree screen has its own help name; otherwise the showing panel decides.
	 */
	public String getHelpURL()
	{
		if (contentPanel == navPanel)
			return "Maintenance";

		return currentPanel.getHelpURL();
	}

	/**
	 * A page without its own default gets the shared maintenance default.
	 */
	public String getDefaultURL()
	{
		if (contentPanel == navPanel)
			return null;

		if (currentPanel != null && currentPanel instanceof Interview)
			return currentPanel.getDefaultURL();

		// If we get here, then it's either a page or currentPanel is null (which
		// should never happen) so just return default maintenance help page
		return "__MaintenancePage";
	}

	public void mouseClicked(MouseEvent evt)
	{
		handleMouseEvent(evt);
	}
	public void mouseEntered(MouseEvent evt)
	{
		handleMouseEvent(evt);
	}
	public void mouseExited(MouseEvent evt)
	{
		handleMouseEvent(evt);
	}
	public void mousePressed(MouseEvent evt)
	{
		handleMouseEvent(evt);
	}
	public void mouseReleased(MouseEvent evt)
	{
		handleMouseEvent(evt);
	}
	/**
	 * Repackages each listener mouse event as an old-style Event with key 0 and posts it back to
	 * the source component, so it reaches the handleEvent() chain.
	 */
	private void handleMouseEvent(MouseEvent evt)
	{
		// Constructing this, then posting it so that handleEvent() can take
		// the mouse events
		java.awt.Event awtEvent = new java.awt.Event(
				evt.getSource(), evt.getWhen(), evt.getID(), evt.getX(),
				evt.getY(), 0, evt.getModifiers());

		((java.awt.Component)evt.getSource()).postEvent(awtEvent);
	}

	/**
	 * Handles tree events from both trees, the find field and button, and links in the description
	 * area; everything is also passed on to the inherited handleEvent() unless the find branches
	 * return true.
	 */
	public boolean handleEvent(Event evt)
	{
		if (evt.target == taskTree || evt.target == parmTree)
		{
			MlTree tree = (MlTree)evt.target;
			MlTreeEvent treeEvent;

			// Expanding a row swaps in the open-arrow image on column 0 of that row.
			if (evt.id == MlTreeEvent.EXPAND_ROW)
			{
				treeEvent = (MlTreeEvent)evt;

				res.clear();
				res.add("row", treeEvent.row);
				res.add("column", 0);
				res.add("cellImage", openImage);
				tree.setValues(res);
				window.validate();
			}
			else if (evt.id == MlTreeEvent.COLLAPSE_ROW)
			{
				// A collapsed row that a search expanded gets the marked closed image, so the user
				// can see a match is hidden beneath it.
				treeEvent = (MlTreeEvent)evt;
				res.clear();
				res.add("row", treeEvent.row);
				res.add("column", 0);
				Boolean bool;
				if (tree == taskTree)
					bool = (Boolean)taskMarkableParents.get(new Integer(treeEvent.row));
				else
					bool = (Boolean)parmMarkableParents.get(new Integer(treeEvent.row));
				if (bool != null)
					res.add("cellImage", closeMarkImage);
				else
					res.add("cellImage", closedImage);
				tree.setValues(res);
			}
			else if (evt.id == 5001)
			{
				// If the row expands, this flips it between expanded and collapsed.
				treeEvent = (MlTreeEvent)evt;
				// Toggle a header row open or closed
				Boolean expandable = (Boolean)tree.getRowValue(treeEvent.row, "rowExpands");
				Boolean expanded = (Boolean)tree.getRowValue(treeEvent.row, "rowIsExpanded");
				if (expandable)
				{
					if (expanded)
					{
						Debug.report("FLOW", 9, "Header row " + treeEvent.row + " collapsed.");
						tree.collapseRow(treeEvent.row, true);
					}
					else
					{
						Debug.report("FLOW", 9, "Header row " + treeEvent.row + " expanded.");
						tree.expandRow(treeEvent.row, true);
					}
				}
			}
			else if (evt.id == 5005)
			{
				// The Select button is disabled here; the leaf branch below enables it again when
				// a leaf is chosen in either tree.
				treeEvent = (MlTreeEvent)evt;
				// It could be the other tree that's getting selected; we'll
				// handle that elsewhere
				window.rightButton.setEnabled(false);
				window.invalidate();
				window.validate();
			}
			else if ((evt.id == 5016))
			{
				// For a leaf, its description is shown and it becomes the single selection across
				// both trees. For a parent row the selection is undone here and the last chosen
				// leaf is highlighted again.
				treeEvent = (MlTreeEvent)evt;
				// Make sure that it's a leaf that's being selected
				Boolean expandable = (Boolean)tree.getRowValue(treeEvent.row, "rowExpands");
				if (!expandable) // it is a leaf node
				{
					Debug.report("FLOW", 9, "leaf selected: " + treeEvent.row);
					String desc = ((TreeUserObject)tree.getRowValue(1, ((MlTreeEvent)evt).row, "rowUserObject")).description;
					infoWL.setText(desc);

					window.rightButton.setEnabled(true);
					window.invalidate();
					window.validate();

					// deselect any existing nodes in the other tree
					selectedTree = tree;
					selectedRow = treeEvent.row;
					if (tree == parmTree)
						taskTree.deselectAllRows(false);
					else
						parmTree.deselectAllRows(false);
				}
				else
				{
					// Just do a deselect on THIS tree so that the row returns
					// to NOT SELECTED
					tree.deselectAllRows(false);
					// Show the selection on the one we know has the selection
					// so we don't lose visual feedback
					if (selectedTree != null && selectedRow != -1)
						selectedTree.selectRow(selectedRow, true);
				}
			}
			else if (evt.id == Event.ACTION_EVENT)
			{
				// For a leaf the wait cursor is left on; run() resets it in its finally block once
				// the load ends. For a parent row it is reset at once.
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				treeEvent = (MlTreeEvent)evt;
				// Make sure that it's a leaf that's being selected
				Boolean expandable = (Boolean)tree.getRowValue(treeEvent.row, "rowExpands");
				if (!expandable) // it is a leaf node
				{
					String newpage = ((TreeUserObject)tree.getRowValue(
							1, treeEvent.row,
							"rowUserObject")).pageName;
					if (newpage != null)
						childSelected(tree, newpage);
				}
				else
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}
		else if (evt.id == Event.ACTION_EVENT && evt.target == findFieldTF)
		{
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			doFind();
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			return true;
		}
		else if (evt.id == Event.ACTION_EVENT && evt.target == findButton)
		{
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			doFind();
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			return true;
		}
		else if (evt.id == Event.ACTION_EVENT && evt.target == infoWL)
		{
			// Handle clicking inside the description column
			script.showHelp((String)evt.arg);
		}

		return super.handleEvent(evt);
	}

	public void actionPerformed(ActionEvent evt)
	{
		// Handle clicking inside the description column
		script.showHelp(evt.getActionCommand());
	}

	/**
	 * Only a "No" answer, in any letter case, blocks the abort; any other result lets it go ahead.
	 */
	private boolean okToAbortInterview()
	{
		String rslt = ButtonDialog.YesNoDialog(window, "Abort Interview?",
				"Are you sure you want to abort the current interview wizard?", false);
		if (rslt.equalsIgnoreCase("No"))
			return false;
		return true;
	}

	/**
	 * Hands tree and className to run() through fields and starts a thread with threadAction 2;
	 * run() waits for this class's lock, so it starts only after the calling synchronized callback
	 * returns.
	 */
	private void childSelected(MlTree tree, String className)
	{
		this.tree = tree;
		this.className = className;
		threadAction = 2;
		Thread th = new Thread(this);
		th.start();
	}

	/**
	 * Walks up the superclass chain from c until it meets the Page class (true) or the Interview
	 * class (false), both named under the Script's root package.
	 */
	private boolean isPage(Class c)
	{
		Class cur = c;
		do
		{
			if (cur == null)
				return false;

			cur = cur.getSuperclass();
			if (cur.getName().equals(Script.getRootPackageName() + "dorladex.Page"))
				return true;
			else if (cur.getName().equals(Script.getRootPackageName() + "dorladex.Interview"))
				return false;
		}
		while (true);
	}

	public void displayed()
	{
		if (contentPanel == pagePanel && currentPanel != null)
			currentPanel.displayed();
	}

	public void undisplayed(boolean interrupted)
	{
		if (contentPanel == pagePanel && currentPanel != null)
			currentPanel.undisplayed(interrupted);
	}

	/**
	 * Parent rows start with the closed-arrow image; their expand and collapse images are managed
	 * in handleEvent().
	 */
	public void addParentParm(int level, String title)
	{
		parmTree.addRow(level, true, false, -1, closedImage, title);
	}

	public void addParentTask(int level, String title)
	{
		taskTree.addRow(level, true, false, -1, closedImage, title);
	}

	public void addChildParm(int level, String title, String pageTo,
			String[] keys, String desc)
	{
		addChild(parmTree, level, title, pageTo, keys, desc);
	}

	public void addChildTask(int level, String title, String pageTo,
			String[] keys, String desc)
	{
		addChild(taskTree, level, title, pageTo, keys, desc);
	}

	/**
	 * rowc is read before addRow(), so it is the index the new row gets: a tree reporting 4 rows
	 * gives the new leaf row 4, and -1 (no rows) is read as 0. The record is then stored on that
	 * row and indexed under its title and each extra key.
	 */
	public void addChild(MlTree tree, int level, String title, String pageTo,
			String[] keys, String desc)
	{
		TreeUserObject rec = new TreeUserObject();

		int rowc = ((Integer)tree.getValue("rows")).intValue();
		if (rowc == -1)
			rowc = 0;

		tree.addRow(level, false, false, -1, leafImage, title);
		rec.marked = false;
		rec.pageName = pageTo;
		rec.rowNum = rowc;
		rec.tree = tree;
		rec.description = desc;

		res.clear();
		res.add("row", rowc);
		res.add("rowUserObject", rec);
		tree.setValues(res);
		addKeyToHash(title, rec);
		addKeysToHash(keys, rec);
	}

	String getLocationString()
	{
		if (contentPanel == navPanel)
			return new String("Maintenance (Main)");
		else
			return new String("Maintenance (" + currentPanel.getLocationString() + ")");
	}

	/**
	 * Indexes one lowercased key into the prefix tree rooted at searchBase, skipping words in
	 * noTable. The first loop follows existing letter nodes, and the second creates the rest. With
	 * wholeWord false the record is added to every node on the path, so indexing "clock" makes it
	 * findable by "c", "cl" and so on up to "clock". A key of several words is then indexed again
	 * word by word, so "set the clock" also adds "set" and "clock", while "the" is dropped by
	 * noTable.
	 */
	private void addKeyToHash(String akey, TreeUserObject rec)
	{
		String key = akey.toLowerCase();
		int i = 0;
		LetterRecord nextLR;
		Hashtable ht = searchBase;
		char ch;

		if (noTable.get(key) != null)
			return;

		LetterRecord curLR = null;
		do
		{
			nextLR = (LetterRecord)ht.get(new Character(key.charAt(i)));
			if (nextLR != null)
			{
				curLR = nextLR;
				if (!wholeWord)
				{
					if (curLR.recs.contains(rec) == false)
						curLR.recs.addElement(rec);
				}
			}
			else
				break;

			ht = curLR.children;
		} while (++i < key.length());

		for (; i < key.length(); i++)
		{
			ch = key.charAt(i);
			nextLR = new LetterRecord();
			nextLR.children = new Hashtable();
			nextLR.letter = ch;
			nextLR.recs = new Vector(1);
			if (!wholeWord)
			{
				if (nextLR.recs.contains(rec) == false)
					nextLR.recs.addElement(rec);
			}
			else if (i == key.length() - 1)
			{
				if (nextLR.recs.contains(rec) == false)
					nextLR.recs.addElement(rec);
			}
			// curLR is still null only when no letter matched at all, so the first new node goes
			// in at the root.
			if (curLR == null)
				searchBase.put(new Character(ch), nextLR);
			else
				curLR.children.put(new Character(ch), nextLR);
			curLR = nextLR;
		}

		StringTokenizer st = new StringTokenizer(key, " \t\r\n");
		if (st.countTokens() > 1)
		{
			while (st.hasMoreTokens())
			{
				String token = st.nextToken();
				addKeyToHash(token, rec);
			}
		}
	}

	/**
	 * A null key array just means the row is indexed by its title alone.
	 */
	private void addKeysToHash(String[] keys, TreeUserObject rec)
	{
		if (keys == null)
			return;

		for (int i=0; i < keys.length; i++)
			addKeyToHash(keys[i], rec);
	}

	/**
	 * Clears earlier marks first, even for an empty term, then follows the trimmed, lowercased
	 * term letter by letter through the prefix tree. If every letter is found, the records at the
	 * last node are the matches; otherwise the user is told and both labels show no matches.
	 */
	private void doFind()
	{
		String origSearchTerm = findFieldTF.getText().trim();
		String searchTerm = origSearchTerm.toLowerCase();
		Vector recs;
		LetterRecord nextLR;
		LetterRecord curLR;
		int i;
		Hashtable ht;

		if (searchTerm.equals("blockheads"))
		{
			Script.easterEgg();
			return;
		}

		// Always clear the previous search results before doing new work
		ClearMarkedItems();

		if (searchTerm.length() == 0)
			return;

		Debug.report("FLOW", 8, "Find for ==> " + origSearchTerm);

		curLR = null;
		i = 0;
		ht = searchBase;

		do
		{
			nextLR = (LetterRecord)ht.get(new Character(searchTerm.charAt(i)));
			if (nextLR != null)
				curLR = nextLR;
			else
				break;

			ht = curLR.children;
		} while (++i < searchTerm.length());

		// nextLR is null only when the walk broke on a missing letter; after a full walk it is the
		// node for the last letter.
		if (nextLR == null) // nextLR is not found
		{
			boolean inTask = true;
			boolean inParm = true;


			ButtonDialog.Report(window, "Search Failed.",
					"'" + origSearchTerm + "' was not found " +
					"in the topic list.");
			if (inTask)
				SetFindResLabel(origSearchTerm, taskFindRes, 0);
			if (inParm)
				SetFindResLabel(origSearchTerm, parmFindRes, 0);

			return;
		}

		recs = curLR.recs;
		SetMarkedRows(origSearchTerm, recs);
	}

	/**
	 * Undoes SetMarkedRows(): each marked leaf gets its leaf image back, and each parent the
	 * search expanded gets the open or closed arrow matching its current state. Then the lists and
	 * labels are reset.
	 */
	private void ClearMarkedItems()
	{
		boolean inTask = true;
		boolean inParm = true;

		Enumeration e = markedList.elements();
		while (e.hasMoreElements())
		{
			TreeUserObject rec = (TreeUserObject)e.nextElement();
			res.clear();
			res.add("column", 0);
			res.add("cellImage", leafImage);
			res.add("row", rec.rowNum);

			if (rec.tree == taskTree && inTask)
				taskTree.setValues(res);
			else if (rec.tree == parmTree && inParm)
				parmTree.setValues(res);
		}

		markedList.removeAllElements();

		Integer i;
		Boolean bool;
		if (inParm)
		{
			e = parmMarkableParents.keys();
			while (e.hasMoreElements())
			{
				i = (Integer)e.nextElement();
				bool = (Boolean)parmTree.getRowValue(i.intValue(), "rowIsExpanded");
				res.clear();
				res.add("column", 0);
				res.add("row", i.intValue());
				if (bool.booleanValue())
					res.add("cellImage", openImage);
				else
					res.add("cellImage", closedImage);
				parmTree.setValues(res);
			}
			parmMarkableParents.clear();
			parmFindRes.setText(NO_SEARCH_STR);
		}
		if (inTask)
		{
			e = taskMarkableParents.keys();
			while (e.hasMoreElements())
			{
				i = (Integer)e.nextElement();
				bool = (Boolean)taskTree.getRowValue(i.intValue(), "rowIsExpanded");
				res.clear();
				res.add("column", 0);
				res.add("row", i.intValue());
				if (bool.booleanValue())
					res.add("cellImage", openImage);
				else
					res.add("cellImage", closedImage);
				taskTree.setValues(res);
			}
			taskMarkableParents.clear();
			taskFindRes.setText(NO_SEARCH_STR);
		}
	}

	/**
	 * Marks every matching row in its own tree, scrolls each tree to its first match only, and
	 * expands every ancestor of each match. The ancestors are recorded in the markable-parent
	 * tables so that collapsing one shows the marked image. Counts per tree feed the result
	 * labels.
	 */
	private void SetMarkedRows(String searchTerm, Vector recs)
	{
		boolean parmScrolled = false;
		boolean taskScrolled = false;
		Boolean bool = new Boolean(true);
		TreeUserObject rec;
		int parent;
		int parmCount = 0;
		int taskCount = 0;
		boolean inTask = true;
		boolean inParm = true;
		Enumeration e = recs.elements();

		while (e.hasMoreElements())
		{
			rec = (TreeUserObject)e.nextElement();
			if (rec.tree == taskTree && inTask)
			{
				markedList.addElement(rec);
				res.clear();
				res.add("column", 0);
				res.add("row", rec.rowNum);
				res.add("cellImage", markedImage);
				if (taskScrolled == false)
				{
					taskScrolled = true;
					res.add("scrollRow", rec.rowNum);
				}
				taskTree.setValues(res);
				taskCount++;

				parent = rec.rowNum;
				// FindParentRow() is applied repeatedly, climbing one level per pass until it
				// returns -1 at a top-level row.
				while ((parent = FindParentRow(taskTree, parent)) != -1)
				{
					taskTree.expandRow(parent, true);
					taskMarkableParents.put(new Integer(parent), bool);
				}
			}
			else if (rec.tree == parmTree && inParm)
			{
				markedList.addElement(rec);
				res.clear();
				res.add("column", 0);
				res.add("row", rec.rowNum);
				res.add("cellImage", markedImage);
				if (parmScrolled == false)
				{
					parmScrolled = true;
					res.add("scrollRow", rec.rowNum);
				}
				parmTree.setValues(res);
				parmCount++;

				parent = rec.rowNum;
				while ((parent = FindParentRow(parmTree, parent)) != -1)
				{
					parmTree.expandRow(parent, true);
					parmMarkableParents.put(new Integer(parent), bool);
				}
			}
		}

		if (inTask)
			SetFindResLabel(searchTerm, taskFindRes, taskCount);
		if (inParm)
			SetFindResLabel(searchTerm, parmFindRes, parmCount);
	}

	/**
	 * Gives the wording for zero, one or many matches, such as "3 matches for 'clock'".
	 */
	private void SetFindResLabel(String search, Label label, int count)
	{
		if (count == 0)
			label.setText(new String("no matches for '" + search + "'"));
		else if (count == 1)
			label.setText(new String("one match for '" + search + "'"));
		else
			label.setText(new String(count + " matches for '" + search + "'"));
	}

	/**
	 * Relies on rows being listed with each parent before its children. For a row at level 3,
	 * rowLevel becomes 2 and the scan moves upward to the nearest expandable row at level 2. A
	 * level 1 row, or row 0, has no parent and gives -1; a scan that runs out also ends with
	 * curRow at -1.
	 */
	private int FindParentRow(MlTree tree, int row)
	{
		int rowLevel = ((Integer) tree.getRowValue(row, "rowLevel")).intValue();

		if (--rowLevel == 0)
			return -1;

		int curRow = row - 1;
		if (curRow < 0)
			return -1;

		do
		{
			int curLevel = ((Integer) tree.getRowValue(curRow, "rowLevel")).intValue();
			if (curLevel == rowLevel)
			{
				Boolean bool = (Boolean) tree.getRowValue(curRow, "rowExpands");
				if (bool.booleanValue())
					return curRow;
			}
		} while (--curRow >= 0);

		return curRow;
	}

	/**
	 * searchBase maps a Character to its LetterRecord and starts empty; noTable holds the stop
	 * words from notList.
	 */
	private void InitFindEngine()
	{
		Boolean b = new Boolean(true);
		searchBase = new java.util.Hashtable(5);
		noTable = new Hashtable(notList.length);
		for (int i = 0; i < notList.length; i++)
			noTable.put(notList[i], b);
	}

	/**
	 * Any missing image stops the remaining loads, leaving those images null.
	 */
	public void makeIcons()
	{
		try
		{
			leafImage = Script.getImage("Leaf");
			closedImage = Script.getImage("RedArrowUp");
			openImage = Script.getImage("RedArrowDn");
			markedImage = Script.getImage("MarkArrowOpen");
			closeMarkImage = Script.getImage("MarkArrowClose");
		}
		catch (NoSuchImageException e)
		{
			Debug.printStackTrace(e);
		}
	}

	// for the search engine
	private static final String  FIND_BUTTON_NAME = "Find:";
	/**
	 * Records currently shown with the marked image, so ClearMarkedItems() can restore them.
	 */
	private Vector  markedList;
	private boolean  wholeWord = false;  // search using only whole word matches?
	private Hashtable  searchBase;  // ALL the stuff to search
	private Hashtable  noTable;  // words like 'I' and 'to' that we want to skip over
	private TextField  findFieldTF;
	private Label  taskFindRes;
	private Label  parmFindRes;
	private IconButton  selectButton;
	private Bitmap  familyBM;
	private CardLayout  contentLOM;
	/**
	 * The leaf last chosen in either tree and its row; null and -1 when none.
	 */
	private MlTree  selectedTree;
	private int  selectedRow;

	private static final String[] notList = { "to", "a", "I", "at", "in", "from", "the" };

	/**
	 * The clicked tree and page name handed from childSelected() to run().
	 */
	private MlTree  tree;
	private String  className;
	private WrapLinkLabel  infoWL;
	private Button  findButton;
	/**
	 * Row index mapped to TRUE for each parent row a search expanded in that tree.
	 */
	private Hashtable  parmMarkableParents;
	private Hashtable  taskMarkableParents;
	private Preferences  prefs;
	private ScriptInfo  info;
	private ScriptPanel  currentPanel;
	private MlTree  taskTree;
	private MlTree  parmTree;
	/**
	 * 1 asks run() for the OK step on a page, 2 for loading the page in className.
	 */
	private int threadAction;
	private Panel  content;
	private Panel  navPanel;
	private Panel  pagePanel;
	/**
	 * Whichever of navPanel or pagePanel is showing; most callbacks branch on it.
	 */
	private Panel  contentPanel;
	private int  markCol;
	private MlResources res;
	private Image openImage;
	private Image closedImage;
	private Image leafImage;
	private Image markedImage;
	private Image closeMarkImage;
}

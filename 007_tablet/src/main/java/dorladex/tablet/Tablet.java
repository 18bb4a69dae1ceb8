/*
 * Shows a list of network servers kept in a ServerDatabase through two ServerListModel and view
 * pairs, a table and an icon grid, swapped in a CardLayout, and runs management operations on the
 * selected servers. init sets up debug output, images, preferences and a ScriptInfo for each
 * installed family before initTablet builds the menu bar, tool bar, views and status pane, while
 * main takes the stand-alone path through TabletFrame. Server data comes from a UDP query to port
 * 161, made on the calling thread by fetchServerInfo or in a FetchThread, and parseDiscoveryString
 * turns the reply into type, family, icon, address and firmware. Every menu, popup and tool bar
 * command lands in actionPerformed, which switches on its command string and starts scripts
 * through startScript by loading a class by name. currentView and currentModel track the pair on
 * show, while serverHash, the preferences, zebraFlag and the static port counter are shared by all
 * of these paths.
 */
package dorladex.tablet;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import dorladex.dorladex.BootPWindow;
import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.ConfigParser;
import dorladex.dorladex.Debug;
import dorladex.dorladex.EZUpdate;
import dorladex.dorladex.GordianMultiTarget;
import dorladex.dorladex.GordianScript;
import dorladex.dorladex.HelpDatabase;
import dorladex.dorladex.LauncherInterface;
import dorladex.dorladex.LogoIconButton;
import dorladex.dorladex.MainClass;
import dorladex.dorladex.NoSuchImageException;
import dorladex.dorladex.OEMInfo;
import dorladex.dorladex.PictureManager;
import dorladex.dorladex.PlatformDatabase;
import dorladex.dorladex.PrefReloadTab;
import dorladex.dorladex.PrefScriptHelpURLTab;
import dorladex.dorladex.PrefTabBasePanel;
import dorladex.dorladex.Preferences;
import dorladex.dorladex.Script;
import dorladex.dorladex.ScriptInfo;
import dorladex.dorladex.Support;
import dorladex.dorladex.Target;
import dorladex.dorladex.TelnetWindow;
import dorladex.dorladex.browser.HelpBrowserWindow;
import dorladex.dorladex.browser.JNIHelpBrowser;
import dorladex.dorladex.ipdiscovery.IPDiscoveryThread;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** 
  * Applet, also runnable as a stand-alone application, that shows the known
  * servers in an icon or list view and launches management scripts and
  * operations (firmware reload, config extract/download, reboot, telnet)
  * for the selected servers.
  */

public class Tablet extends JApplet implements ActionListener, LauncherInterface, ListSelectionListener {
    private static final boolean DEBUG = false;

    // Debug tracing is compiled out.
    private static void debug(String str) {
    }

  /**
   * Pause in milliseconds between starting successive fetch threads during import and refresh, so
   * the UDP queries and the local ports they take are spread out instead of all starting at once.
   */
  private final int DELAY  = 50;

/**
  * View of tablet. 1=List, 2=Icons
  */
  int tabletView;
/**
  * Sort by. 0=by name, 1=by type,...
  */
  int tabletSort;
/**
  * Preference key for this window's view
  */
  static final String MAINWINDOW_VIEW = "tablet.view";
/**
  * Preference key for this window's sort
  */
  static final String MAINWINDOW_SORT = "tablet.sort";

/**
  * Method necessary for stand alone application to work, this method passes argument strings to the applet.
  * @param args command line arguments:<br>
  * arguments not starting with '-' or '$' form the code base path<br>
  * -noconsole = run without console<br>
  */
  public static void main(String args[]){
      debug("main()");
      boolean console = true;
      codebase = null;
      for (int i=0; i < args.length; i++) {
          debug("main(): args[" + i + "]=" + args[i]);
          if (args[i].startsWith("-") || args[i].startsWith("$")) {
              // Matches when the argument is a prefix of "-noconsole", so "-n", "-noc" and even a
              // lone "-" turn the console off; other arguments starting with '-' or '$' are
              // skipped without effect.
              if (new String("-noconsole").startsWith(args[i])) {
                  console = false;
              }
          } else {
              // Arguments that are not options are joined with single spaces, so a path split by
              // the shell, such as "C:\Program" and "Files\app", becomes "C:\Program Files\app",
              // and the file separator is then appended if missing.
              if (codebase != null) {
                  codebase += (" " + args[i]);
              } else {
                  codebase = args[i];
              }
          }
      }
      String file_sep = System.getProperty("file.separator");
      if (codebase != null && !codebase.endsWith(file_sep)) {
          codebase += file_sep;
      }
      // Read by showDocument to choose the built-in help browser instead of the applet context.
      runningAsApp = true;
      new TabletFrame(console);
  }

  public Tablet(){
  }

  public Tablet(boolean console) {
      this.console = console;
  }

  /**
   * This returns the nearest enclosing component that is a frame or null if no frame exists.
   * @return Frame the frame that contains this container or null if there is no frame
   */
  public Frame getFrame() {
      // Walks up the parent chain from the applet to the first Frame; while the applet is not
      // inside any Frame the result is null.
      Component c = this;
      Frame theFrame = null;
      c = this;
      while (c != null) {
          if (c instanceof Frame) {
              theFrame = (Frame)c;
              break;
          }
          c = c.getParent();
      }
      return theFrame;
  }

  /**
   * Returns the JFrame created in initTablet, which serves as parent for the file choosers,
   * BootPWindow and EZUpdate.
   */
  public JFrame getJFrame() {
    return frame;
  }

  public void setWaitCursor() {
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
  }

  public void setDefaultCursor() {
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }

  private void openBrowseDialog() {
      debug("openBrowseDialog()");
      // Slot 0 holds the catch-all filter and slots 1..n each installed family name, so with
      // families A and B the dialog offers "All Servers", A and B.
      String filters[] = new String[info.length + 1];
      filters[0] = "All Servers";
      for (int i = 0; i < info.length; i++) filters[i+1] = info[i].getFamilyName();
      TabletBrowseDialog tbd = new TabletBrowseDialog(this, filters);
      tbd.setVisible(true);
      // validHash maps each chosen server key to its discovery reply text; the key is also passed
      // as the address argument of parseDiscoveryString.
      if (tbd.valid) {
          Hashtable valid = tbd.validHash;
          Enumeration ve = valid.keys();
          while (ve.hasMoreElements()) {
              String key = (String) ve.nextElement();
              String value = (String) valid.get(key);
              ServerObject so;
              // Each model is checked and filled on its own with its own ServerObject, so a key
              // already present in one model is only added to the other.
              if (!iconModel.serverInModel(key)) {
                  so = iconModel.addServer(key, "-UNKNOWN-", null, "-UNKNOWN-");
                  parseDiscoveryString(value, so, key);
              }
              if (!listModel.serverInModel(key)) {
                  so = listModel.addServer(key, "-UNKNOWN-", null, "-UNKNOWN-");
                  parseDiscoveryString(value, so, key);
              }
          }
      }
  }

  /**
    * Builds the menu bar, tool bar, server views and status pane.
    * This is called from init().
    */

    public void initTablet() {
        // Order matters here: the database is read before the models that wrap it, the menu bar is
        // built before createModelAndViews because switching views selects its radio items, and
        // updateMenusAndStatus needs the current view and the tool bar's remove button.
        frame = new JFrame();
        getContentPane().setLayout(new BorderLayout());
        serverHash = ServerDatabase.readDatabase();
        cards = new JPanel();
        cards.setLayout(new CardLayout());
        JPanel eframe = new JPanel();
        eframe.setLayout(new BorderLayout());
        getContentPane().add(createMenuBar(), BorderLayout.NORTH);
        eframe.add(createToolBar(), BorderLayout.NORTH);
        createModelAndViews(cards);
        eframe.add(cards, BorderLayout.CENTER);
        getContentPane().add(eframe, BorderLayout.CENTER);
        getContentPane().add(createStatusPane(), BorderLayout.SOUTH);
        updateMenusAndStatus();
        // Icons are set after the views exist, since addIcons refreshes both models when it is
        // done.
        addIcons();
	// Both views get the function-key handler, since either one may be on show and hold the focus.
	listView.addKeyListener(new TabletKeyAdapter(this));
	iconView.addKeyListener(new TabletKeyAdapter(this));
    }

    private JPanel createStatusPane() {
        JPanel rv = new JPanel();
        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        rv.setLayout(gb);
        statusTA = new JTextField("Ready.", 35);
        infoTA = new JTextField("", 20);
        // Both fields take the applet's own colors and are read-only; their text changes only
        // through setStatus and setInfo.
        Color fg = getForeground();
        Color bg = getBackground();
        statusTA.setBackground(bg);
        statusTA.setForeground(fg);
        infoTA.setBackground(bg);
        infoTA.setForeground(fg);
        statusTA.setEditable(false);
        infoTA.setEditable(false);
        statusTA.setBorder(new BevelBorder(BevelBorder.LOWERED));
        infoTA.setBorder(new BevelBorder(BevelBorder.LOWERED));
        // The status field spans three grid columns with weight 3 against the info field's one
        // column with weight 1, so spare width is shared about three to one.
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 4, 2, 4);
        gbc.gridx = 0;
        gbc.gridwidth = 3;
        gbc.weightx = 3.0;
        gb.setConstraints(statusTA, gbc);
        rv.add(statusTA);
        gbc.gridx = 3;
        gbc.gridwidth = 1;
        gbc.weightx = 1.0;
        gb.setConstraints(infoTA, gbc);
        rv.add(infoTA);
        return rv;
    }

    public void setStatus(String s) {
        statusTA.setText(s);
    }

    public void setInfo(String s) {
        infoTA.setText(s);
    }

    private JToolBar createToolBar() {
        JToolBar rv = new JToolBar();
        rv.setFloatable(false);
        // All five images load inside one try; if one is missing, the buttons already built keep
        // their icons and the later ones get text labels in the catch block.
        try {
            addServerBtn = new JButton(new ImageIcon(Script.getImage("tablet", "AddServer")));
            remServerBtn = new JButton(new ImageIcon(Script.getImage("tablet", "RemServer")));
            viewToggleBtn = new JButton(new ImageIcon(Script.getImage("tablet", "ViewToggle")));
            sortToggleBtn = new JButton(new ImageIcon(Script.getImage("tablet", "SortToggle")));
            browseBtn = new JButton(new ImageIcon(Script.getImage("tablet", "BrowseNet")));
        } catch (NoSuchImageException e) {
            Debug.printStackTrace(e);
            if (addServerBtn == null) addServerBtn = new JButton(FILE__ADD_SERVER_TIP);
            if (remServerBtn == null) remServerBtn = new JButton(FILE__REMOVE_SERVER_TIP);
            if (viewToggleBtn == null) viewToggleBtn = new JButton(VIEW_MENU_TIP);
            if (sortToggleBtn == null) sortToggleBtn = new JButton(VIEW__SORT_BY_TIP);
            if (browseBtn == null) browseBtn = new JButton(FILE__BROWSE_NETWORK_TIP);
        }
        // Each button sends the same command string that actionPerformed checks for the matching
        // menu item; the view and sort buttons send the menu and submenu titles, which act there
        // as toggles.
        addServerBtn.setActionCommand(FILE__ADD_SERVER);
        addServerBtn.setToolTipText(FILE__ADD_SERVER_TIP);
        addServerBtn.addActionListener(this);
        rv.add(addServerBtn);
        remServerBtn.setActionCommand(FILE__REMOVE_SERVER);
        remServerBtn.addActionListener(this); 
        remServerBtn.setToolTipText(FILE__REMOVE_SERVER_TIP);
        rv.add(remServerBtn);
        viewToggleBtn.setActionCommand(VIEW_MENU);
        viewToggleBtn.addActionListener(this);
        viewToggleBtn.setToolTipText(VIEW_MENU_TIP);
        rv.add(viewToggleBtn);
        sortToggleBtn.setActionCommand(VIEW__SORT_BY);
        sortToggleBtn.addActionListener(this);
        sortToggleBtn.setToolTipText(VIEW__SORT_BY_TIP);
        rv.add(sortToggleBtn);
        browseBtn.setActionCommand(FILE__BROWSE_NETWORK);
        browseBtn.addActionListener(this);
        browseBtn.setToolTipText(FILE__BROWSE_NETWORK_TIP);
        rv.add(browseBtn);
        return rv;
    }

  private JMenuBar createMenuBar() {
      JMenuBar rv = new JMenuBar();
      //
      // Create file menu and submenu items
      //
      file_menu = (JMenu) rv.add(new JMenu(FILE_MENU));
      file_menu.setMnemonic('F');
      file_menu.addActionListener(this);
      f_add_server = (JMJMenuItem) file_menu.add(new JMJMenuItem(FILE__ADD_SERVER,
							     FILE__ADD_SERVER_MSG, this));
      f_add_server.addActionListener(this);
      f_add_server.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.CTRL_MASK,
							 false) ); 
      f_add_server.setMnemonic('A');
      f_browse_network = (JMJMenuItem) file_menu.add(new JMJMenuItem(FILE__BROWSE_NETWORK,
								 FILE__BROWSE_NETWORK_MSG, this));
      f_browse_network.addActionListener(this);
      f_browse_network.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, KeyEvent.CTRL_MASK,
							     false) ); 
      f_browse_network.setMnemonic('B');
      f_remove_server = (JMJMenuItem) file_menu.add(new JMJMenuItem(FILE__REMOVE_SERVER,
							    FILE__REMOVE_SERVER_MSG, this));
      f_remove_server.addActionListener(this);
      f_remove_server.setMnemonic('R');
      file_menu.addSeparator();
      f_refresh_servers = (JMJMenuItem) file_menu.add(new JMJMenuItem(FILE__REFRESH_SERVERS,
							      FILE__REFRESH_SERVERS_MSG, this));
      f_refresh_servers.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.CTRL_MASK,
							      false) ); 
      f_refresh_servers.addActionListener(this);
      f_refresh_servers.setMnemonic('F');
      f_import_servers = (JMJMenuItem) file_menu.add(new JMJMenuItem(FILE__IMPORT_SERVERS,
							      FILE__IMPORT_SERVERS_MSG, this));
      f_import_servers.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, KeyEvent.CTRL_MASK,
							      false) ); 
      f_import_servers.addActionListener(this);
      f_import_servers.setMnemonic('I');
      f_export_servers = (JMJMenuItem) file_menu.add(new JMJMenuItem(FILE__EXPORT_SERVERS,
							      FILE__EXPORT_SERVERS_MSG, this));
      f_export_servers.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.CTRL_MASK,
							      false) ); 
      f_export_servers.addActionListener(this);
      f_export_servers.setMnemonic('E');
      file_menu.addSeparator();
      f_exit = (JMJMenuItem) file_menu.add(new JMJMenuItem(FILE__EXIT,
							   FILE__EXIT_MSG, this));
      f_exit.addActionListener(this);
      f_exit.setMnemonic('x');
      //
      // Create edit menu and submenu items
      //
      edit_menu = (JMenu) rv.add(new JMenu(EDIT_MENU));
      edit_menu.setMnemonic('E');
      edit_menu.addActionListener(this);
      e_copy = (JMJMenuItem) edit_menu.add(new JMJMenuItem(EDIT__COPY,
						    EDIT__COPY_MSG, this));
      e_copy.setMnemonic('C');
      e_copy.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK,
							      false) ); 
      e_cut = (JMJMenuItem) edit_menu.add(new JMJMenuItem(EDIT__CUT,
						   EDIT__CUT_MSG, this));
      e_cut.addActionListener(this);
      e_cut.setMnemonic('C');
      e_cut.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_MASK,
							     false) ); 
      e_paste = (JMJMenuItem) edit_menu.add(new JMJMenuItem(EDIT__PASTE,
						     EDIT__PASTE_MSG, this));
      e_paste.addActionListener(this);
      e_paste.setMnemonic('C');
      e_paste.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK,
							      false) ); 
      edit_menu.addSeparator();
      e_select_all = (JMJMenuItem) edit_menu.add(new JMJMenuItem(EDIT__SELECT_ALL,
							  EDIT__SELECT_ALL_MSG, this));
      e_select_all.addActionListener(this);
      e_select_all.setMnemonic('A');
      edit_menu.addSeparator();
      e_options = (JMJMenuItem) edit_menu.add(new JMJMenuItem(EDIT__OPTIONS,
							  EDIT__OPTIONS_MSG, this));
      e_options.addActionListener(this);
      e_options.setMnemonic('O');
      //
      // Create view menu and submenu items
      //
      viewGroup = new ButtonGroup();
      view_menu = (JMenu) rv.add(new JMenu(VIEW_MENU));
      view_menu.setMnemonic('V');
      view_menu.addActionListener(this);
      v_as_icons = (JMJRadioButtonMenuItem) view_menu.add(new JMJRadioButtonMenuItem(VIEW__AS_ICONS,
							  VIEW__AS_ICONS_MSG, this));
      v_as_icons.addActionListener(this);
      viewGroup.add(v_as_icons);
      v_as_list = (JMJRadioButtonMenuItem) view_menu.add(new JMJRadioButtonMenuItem(VIEW__AS_LIST,
							  VIEW__AS_LIST_MSG, this));
      v_as_list.addActionListener(this);
      viewGroup.add(v_as_list);
      sort_menu = (JMenu) view_menu.add(new JMenu(VIEW__SORT_BY));
      sortGroup = new ButtonGroup();
      sort_by_name = (JMJRadioButtonMenuItem) sort_menu.add(new JMJRadioButtonMenuItem(VIEW__SORT_BY_NAME,
							 VIEW__SORT_BY_NAME_MSG, this));
      sort_by_name.addActionListener(this);
      sortGroup.add(sort_by_name);
      sort_by_type = (JMJRadioButtonMenuItem) sort_menu.add(new JMJRadioButtonMenuItem(VIEW__SORT_BY_TYPE,
							 VIEW__SORT_BY_TYPE_MSG, this));
      sort_by_type.addActionListener(this);
      sortGroup.add(sort_by_type);
      sort_by_last_login = (JMJRadioButtonMenuItem) sort_menu.add(new JMJRadioButtonMenuItem(VIEW__SORT_BY_LAST_LOGIN,
		    				 VIEW__SORT_BY_LAST_LOGIN_MSG, this));
      sort_by_last_login.addActionListener(this);
      sortGroup.add(sort_by_last_login);
      sort_by_version = (JMJRadioButtonMenuItem) sort_menu.add(new JMJRadioButtonMenuItem(VIEW__SORT_BY_VERSION,
		    				 VIEW__SORT_BY_VERSION_MSG, this));
      sort_by_version.addActionListener(this);
      sortGroup.add(sort_by_version);
      sort_by_ipaddress = (JMJRadioButtonMenuItem) sort_menu.add(new JMJRadioButtonMenuItem(VIEW__SORT_BY_IPADDRESS,
		    				 VIEW__SORT_BY_IPADDRESS_MSG, this));
      sort_by_ipaddress.addActionListener(this);
      sortGroup.add(sort_by_ipaddress);
      //
      // Create action popup menu
      //
      tablePopup = new JPopupMenu("Action");
      //
      // Create action menu and submenu items
      //
      action_menu = (JMenu) rv.add(new JMenu(ACTION_MENU));
      // The Action menu holds the p_ items, and the popup shared by both views holds t_ items with
      // the same command strings, so both reach the same branch of actionPerformed and are enabled
      // together in updateMenusAndStatus.
      action_menu.setMnemonic('A');
      action_menu.addActionListener(this);

      // Assign IP has no popup twin and stays enabled with no selection, since it does not act on
      // a listed server.
      p_assign_ip = new JMJMenuItem(ACTION__ASSIGN_IP, ACTION__ASSIGN_IP, this);
      action_menu.add(p_assign_ip);
      p_assign_ip.addActionListener(this);
      action_menu.addSeparator();
      p_assign_ip.setMnemonic('I');

      p_manage = new JMJMenuItem(ACTION__MANAGE,
					  ACTION__MANAGE_MSG, this);
      t_manage = new JMJMenuItem(ACTION__MANAGE,
					  ACTION__MANAGE_MSG, this);
      p_manage.addActionListener(this);
      action_menu.add(p_manage);
      t_manage.addActionListener(this);
      tablePopup.add(t_manage);
      p_manage.setMnemonic('M');
      p_reload = new JMJMenuItem(ACTION__RELOAD, ACTION__RELOAD_MSG,
			     this);
      t_reload = new JMJMenuItem(ACTION__RELOAD, ACTION__RELOAD_MSG,
			     this);
      p_reload.addActionListener(this);
      action_menu.add(p_reload);
      t_reload.addActionListener(this);
      tablePopup.add(t_reload);
      p_reload.setMnemonic('F');
      p_extract = new JMJMenuItem(ACTION__EXTRACT,
			       ACTION__EXTRACT_MSG, this);
      t_extract = new JMJMenuItem(ACTION__EXTRACT,
			       ACTION__EXTRACT_MSG, this);
      p_extract.addActionListener(this);
      action_menu.add(p_extract);
      t_extract.addActionListener(this);
      tablePopup.add(t_extract);
      p_extract.setMnemonic('E');
      p_download = new JMJMenuItem(ACTION__DOWNLOAD,
				ACTION__DOWNLOAD_MSG, this);
      t_download = new JMJMenuItem(ACTION__DOWNLOAD,
				ACTION__DOWNLOAD_MSG, this);
      p_download.addActionListener(this);
      action_menu.add(p_download);
      t_download.addActionListener(this);
      tablePopup.add(t_download);
      p_download.setMnemonic('D');
      p_telnet = new JMJMenuItem(ACTION__TELNET,
			      ACTION__TELNET_MSG, this);
      t_telnet = new JMJMenuItem(ACTION__TELNET,
			      ACTION__TELNET_MSG, this);
      p_telnet.addActionListener(this);
      action_menu.add(p_telnet);
      t_telnet.addActionListener(this);
      tablePopup.add(t_telnet);
      p_telnet.setMnemonic('T');
      p_reboot = new JMJMenuItem(ACTION__REBOOT,
			      ACTION__REBOOT_MSG, this);
      t_reboot = new JMJMenuItem(ACTION__REBOOT,
			      ACTION__REBOOT_MSG, this);
      p_reboot.addActionListener(this);
      action_menu.add(p_reboot);
      t_reboot.addActionListener(this);
      tablePopup.add(t_reboot);
      p_reboot.setMnemonic('R');
      //
      // Create help menu and submenu items
      //
      help_menu = (JMenu) rv.add(new JMenu(HELP_MENU));
      help_menu.setMnemonic('H');
      help_menu.addActionListener(this);
      h_contents = new JMJMenuItem(HELP__CONTENTS,HELP__CONTENTS_MSG, this);
      h_contents.addActionListener(this);
      help_menu.add(h_contents);
      // Help entries beyond Contents and About appear only when the OEM data supplies a support
      // address, a company name with web support, or an update URL; the matching h_ fields stay
      // null otherwise.
      if (OEMInfo.getTechSupportAddress() != null) {
        h_report = new JMJMenuItem("Generate technical support report", "Generate technical support report", this);
        h_report.addActionListener(this);
        help_menu.add(h_report);
      }
      if (!OEMInfo.getCompanyName().equals("") &&
           ConfigParser.hasWebSupport(MainClass.getOEM())) {
        h_web = new JMJMenuItem(LogoIconButton.WEB_STRING, LogoIconButton.WEB_STRING, this);
        h_web.addActionListener(this);
        help_menu.add(h_web);
      }
      if (OEMInfo.getEZUpdateURL() != null) {
        h_ezupdate = new JMJMenuItem(LogoIconButton.EZUPDATE_STRING, LogoIconButton.EZUPDATE_STRING, this);
        h_ezupdate.addActionListener(this);
        help_menu.add(h_ezupdate);
      }
      h_about = new JMJMenuItem(LogoIconButton.ABOUT_APP_STRING, LogoIconButton.ABOUT_APP_STRING, this);
      h_about.addActionListener(this);
      help_menu.add(h_about);
      return rv;
  }

    public void updateMenusAndStatus() {
        int rows[] = currentView.getSelectedRows();
        int cols[] = currentView.getSelectedColumns();
        boolean scount = (currentModel.countServers() > 0);
        // A selection is reduced to two flags: one means exactly one row and one column, more
        // means several of either, and both are false when the model is empty. Example: two rows
        // in one column give one=false and more=true, enabling Remove, Reload, Extract and Reboot
        // but not Manage, Download or Telnet.
        boolean one = rows.length == 1 && cols.length == 1 && scount;
        boolean more = (rows.length > 1 || cols.length > 1) && scount;
        f_add_server.setEnabled(true);
        f_browse_network.setEnabled(true);
        f_remove_server.setEnabled(one || more);
        f_refresh_servers.setEnabled(true);
        f_import_servers.setEnabled(true);
        f_export_servers.setEnabled(scount);
        f_exit.setEnabled(true);
        e_copy.setEnabled(false);
        e_cut.setEnabled(one || more);
        remServerBtn.setEnabled(one || more);
        e_paste.setEnabled(false);
        p_assign_ip.setEnabled(true);
        p_manage.setEnabled(one && !more);
        t_manage.setEnabled(one && !more);
        p_reload.setEnabled(one || more);
        t_reload.setEnabled(one || more);
        p_extract.setEnabled(one || more);
        t_extract.setEnabled(one || more);
        p_download.setEnabled(one && !more);
        t_download.setEnabled(one && !more);
        p_telnet.setEnabled(one && !more);
        t_telnet.setEnabled(one && !more);
        p_reboot.setEnabled(one || more);
        t_reboot.setEnabled(one || more);
        // The info field changes only for a single selection; with none or several it keeps its
        // earlier text.
        if (one && !more) {
            // A cell holding no server returns null and clears the field; "-UNKNOWN-" is shown as
            // a readable phrase instead.
            ServerObject s = currentModel.getServerAt(rows[0], cols[0]);
            if (s != null) {
                if (!s.getType().equals("-UNKNOWN-")) setInfo(s.getType());
                else setInfo("unknown server type");
            } else {
                setInfo("");
            }
        }
    }

    public void valueChanged(ListSelectionEvent e) {
        updateMenusAndStatus();
    }

    public void viewResorted(int type) {
        // Checks the sort radio item for a sort code without resorting anything: 1 type, 2 last
        // login, 3 version, 4 IP address, and any other value name.
        switch (type) {
            case 1:
                sort_by_type.setSelected(true);
                break;
            case 2:
                sort_by_last_login.setSelected(true);
                break;
            case 3:
                sort_by_version.setSelected(true);
                break;
            case 4:
                sort_by_ipaddress.setSelected(true);
                break;
            default:
                sort_by_name.setSelected(true);
                break;
        }
    }

    public void sync() {
        // Writes the server database, stores the enclosing frame's bounds under its class name and
        // saves the preferences file; Exit runs this before System.exit so the list and window
        // size are kept.
        debug("Synching databases.");
        serverHash.writeDatabase();
        // The window's bounds, read back by TabletFrame at the next start.
        Frame f = getFrame();
        if (f != null) prefs.setWindowAttributes(f.getClass().getName(), f.getBounds());
        prefs.saveToFile();
    }

    public void actionPerformed(ActionEvent ae) {
        // Menu items, popup items and tool bar buttons all arrive here and are told apart by their
        // command string alone, except the update item, which is matched by object.
        String source = ae.getActionCommand();
        debug("actionPerformed: " + source);
        if (source.equals(FILE__EXIT)) {
            sync();
            System.exit(0);
        } else if (source.equals(FILE__BROWSE_NETWORK)) {
            openBrowseDialog();
        } else if (source.equals(VIEW__SORT_BY)) {
            // nextSortType gives the code after the current one; the radio item is then set by
            // hand because setSort does not touch the menu.
            setSort(ServerListModel.nextSortType(currentModel.getSortType()));
            switch (currentModel.getSortType()) {
                case 1:
                    sort_by_type.setSelected(true);
                    break;
                case 2:
                    sort_by_last_login.setSelected(true);
                    break;
                case 3:
                    sort_by_version.setSelected(true);
                    break;
                case 4:
                    sort_by_ipaddress.setSelected(true);
                    break;
                default:
                    sort_by_name.setSelected(true);
                    break;
            }
        } else if (source.equals(VIEW__SORT_BY_NAME)) {
            setSort(0);
        } else if (source.equals(VIEW__SORT_BY_TYPE)) {
            setSort(1);
        } else if (source.equals(VIEW__SORT_BY_LAST_LOGIN)) {
            setSort(2);
        } else if (source.equals(VIEW__SORT_BY_VERSION)) {
            setSort(3);
        } else if (source.equals(VIEW__SORT_BY_IPADDRESS)) {
            setSort(4);
        } else if (source.equals(FILE__ADD_SERVER)) {
            // fetchServerInfo runs on this event thread and can block for its 2000 ms receive
            // timeout. The new server goes in through iconModel only, and both models are
            // refreshed afterwards.
            String inputValue = JOptionPane.showInputDialog("Please enter the DNS name or IP Address of the server you wish to add.");
            if (inputValue != null && inputValue.length() > 0) {
                ServerObject rv = iconModel.addServer(inputValue, "-UNKNOWN-", null, "-UNKNOWN-");
                if (rv != null) {
                    fetchServerInfo(rv);
                }
                listModel.doRefresh();
                iconModel.doRefresh();
            }
        } else if (source.equals(FILE__EXPORT_SERVERS)) {
            JFileChooser fc = new JFileChooser();
            fc.setDialogTitle(FILE__EXPORT_SERVERS);
            fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
            if (fc.showSaveDialog(getJFrame()) == JFileChooser.APPROVE_OPTION) {
                String fn = fc.getSelectedFile().getPath();
                debug("actionPerformed. exporting to " + fn);
                serverHash.exportDatabase(fn);
            }
        } else if (source.equals(FILE__IMPORT_SERVERS)) {
            JFileChooser fc = new JFileChooser();
            fc.setDialogTitle(FILE__IMPORT_SERVERS);
            fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
            if (fc.showOpenDialog(getJFrame()) == JFileChooser.APPROVE_OPTION) {
                File file = fc.getSelectedFile();
                debug("actionPerformed.  importing from " + file.getPath());
                try {
                    BufferedReader br = new BufferedReader(new FileReader(file));
                    String line;
                    while((line = br.readLine()) != null) {
                        int loc = line.indexOf("#");
                        if (loc > 0) {
                            line = line.substring(0, loc);
                        } else if (loc == 0) {
                            continue;
                        }
                        String line1 = line.trim();
                        if (line1.length() == 0) continue;
                        loc = line1.indexOf(" ");
                        if (loc < 0) loc = line1.indexOf("\t");
                        if (loc > 0) {
                            line1 = line1.substring(loc + 1);
                            line1 = line1.trim();
                        }
                        loc = line1.indexOf(" ");
                        if (loc < 0) loc = line1.indexOf("\t");
                        if (loc > 0) {
                            line1 = line1.substring(0, loc);
                            line1 = line1.trim();
                        }
                        // Each name gets its own FetchThread with the no-response dialog off; the
                        // thread adds the server to the current model when the reply parses to an
                        // installed family or when a timed-out name resolves through NamedServer.
                        FetchThread ft = new FetchThread(this, line1);
                        ft.lostDialog = false;
                        ft.start();
                        try {
                            Thread.sleep(DELAY);
                        } catch (InterruptedException exc) {
                        }
                    }
                } catch (Exception e) {
                    Debug.printStackTrace(e);
                }
            }
        } else if (source.equals(FILE__REFRESH_SERVERS)) {
            scanDatabase();
        } else if (source.equals(FILE__REMOVE_SERVER)
		   || source.equals(EDIT__CUT)) {
            // Servers are removed from the current model by cell coordinates, then both models are
            // refreshed so the other view matches.
            int rows[] = currentView.getSelectedRows();
            int cols[] = currentView.getSelectedColumns();
            currentModel.removeServers(rows, cols);
            iconModel.doRefresh();
            listModel.doRefresh();
	} else if (source.equals(EDIT__PASTE)) {
            // Paste is not supported.
        } else if (source.equals(EDIT__SELECT_ALL)) {
            // Row 0 is added to the selection first when the view has rows; selectAll then covers
            // the rest.
            if (currentView.getRowCount() > 0) currentView.addRowSelectionInterval(0,0);
            currentView.selectAll();
        } else if (source.equals(EDIT__OPTIONS)) {
            if (prefs != null) {
                prefs.doDialog(this);
            }
        } else if (source.equals(VIEW_MENU)) {
            // The toggle switches to whichever view is not on show and checks the matching radio
            // item.
            if (currentView instanceof ServerListIconView) {
                setToListView();
		v_as_list.setSelected(true);
            } else {
                setToIconView();
		v_as_icons.setSelected(true);
            }
        } else if (source.equals(VIEW__AS_ICONS)) {
            if (!(currentView instanceof ServerListIconView)) setToIconView();
        } else if (source.equals(VIEW__AS_LIST)) {
            if (!(currentView instanceof ServerListTableView)) setToListView();
        } else if (source.equals(ACTION__ASSIGN_IP)) {
          // BootPWindow is built on a new thread instead of the event thread.
          Thread assIPThread = new Thread(new Runnable() {
              public void run() {
                  new BootPWindow(getJFrame(), null, Tablet.this);
              }
          });
          assIPThread.start();
        } else if (source.equals(ACTION__MANAGE)
                   || source.equals(ACTION__RELOAD)
                   || source.equals(ACTION__EXTRACT) 
                   || source.equals(ACTION__DOWNLOAD) 
                   || source.equals(ACTION__REBOOT)) {
            // Codes handed to the script: Manage 0, Reload 4, Extract 129, Download 136, Reboot 6.
            // Extract (129) is the only one allowed across servers of different types and runs in
            // its own ExtractThread in startScript.
            int opCode = 0;
            if (source.equals(ACTION__RELOAD)) {
                opCode = 4;
            } else if (source.equals(ACTION__EXTRACT)) {
                opCode = 129;
            } else if (source.equals(ACTION__DOWNLOAD)) {
                opCode = 136;
            } else if (source.equals(ACTION__REBOOT)) {
                opCode = 6;
            }
            debug("actionPerformed: opCode = " + opCode);
            ServerObject found[] = currentView.getSelectedServers();
            if (found != null) {
                boolean valid = true;
                // For several servers, each later type is compared case-insensitively with the
                // first server's, and a later null type is not compared. Example: "Model-A" and
                // "model-a" pass, while "Model-A" and "Model-B" stop with an error dialog unless
                // the operation is Extract.
                if (found.length > 1) {
                    debug("  number of servers selected: " + found.length);
                    String type = null;
                    String check;
                    for (int i = 0; i < found.length; i++) {
                        debug("  selected server: " + found[i]);
                        check = found[i].getType();
                        if (type == null) {
                            type = found[i].getType().toUpperCase();
                        } else if (check != null && !check.toUpperCase().equals(type) && opCode != 129) {
                            ButtonDialog.Report(getFrame(),
                                    "MultiServer Error",  
                                    "You may not currently perform multiserver\noperations on different types of servers\nat the same time.");
                            valid = false;
                            break;
                        }
                    }
                }
                ScriptInfo info;
                if (valid) {
                    if (found.length >= 1) {
                        debug("  selected server: " + found[0]);
                        // Only the first server is queried; its ScriptInfo picks the script class
                        // for the whole selection, and a null result ends the action after
                        // fetchServerInfo's own handling.
                        info = fetchServerInfo(found[0]);
                        if (info != null) {
                            startScript(found,info,opCode);
                        }
                    }
                }
            }
        } else if (source.equals(ACTION__TELNET)) {
            // Telnet connects to the selected server's name on port 23.
            ServerObject found = currentView.getServerAtSelectedCell();
            if (found != null) {
                TelnetWindow tw = new TelnetWindow(this);
                tw.setVisible(true);
                tw.connect(found.getName(), 23);
            } 
        } else if (source.equals(HELP__CONTENTS)) {
            // A fresh HelpDatabase is set up for each request and opened at a named topic; the web
            // site entry below does the same with another topic.
            HelpDatabase temp = new HelpDatabase();
            temp.init(null, this, "");
            temp.setVisible("AboutMenuInfo");
            temp = null;
        } else if (source.equals(LogoIconButton.WEB_STRING)) {
            HelpDatabase temp = new HelpDatabase();
            temp.init(null, this, "");
            temp.setVisible("CompanyWebSite");
            temp = null;
        } else if (source.equals(LogoIconButton.ABOUT_APP_STRING)) {
            OEMInfo.doAbout(Script.getCodeBase(this,true));
        } else if (source.equals("Generate technical support report")) {
          Support.doReport(null, this, "Shell");
        } else if (ae.getSource() == h_ezupdate) {
          // The update item is matched by object, not by command string, and h_ezupdate stays null
          // when no update URL exists, so this branch then never matches.
          new EZUpdate(frame, null, this);
        }
        // Menu states are recomputed after every command, since many of them change the selection,
        // the model or the view on show.
        updateMenusAndStatus();
    }

    /**
      * Sorts both models by the given sort type and stores it in the
      * preferences.
      */

    private void setSort(int type) {
        // Both models are resorted so the hidden view keeps the same order; the code is stored in
        // tabletSort and saved to the preferences file at once.
        debug("setSort(" + type +")");
        iconModel.setSortType(type, true);
        listModel.setSortType(type, true);
        setStatus("Servers sorted by " + currentModel.sortTypeString().toUpperCase());
        currentView.viewSorted();
        tabletSort = type;
        updateTabletProperties();
        validate();
    }

    /**
      * Switches the displayed card to the icon view and stores the
      * choice in the preferences.
      */

    private void setToIconView() {
        debug("setToIconView()");
        // The listener is removed from the outgoing view before currentView changes, since
        // afterwards only the new view is reachable. The icon view also reports column selection
        // changes, because an icon is picked by row and column.
        ListSelectionModel lsm = currentView.getSelectionModel();
        if (lsm != null) lsm.removeListSelectionListener(this);
        CardLayout cl = (CardLayout) cards.getLayout();
        cl.show(cards, ICON_VIEW);
        iconModel.doRefresh();
        currentView = iconView;
        currentModel = iconModel;
        lsm = currentView.getSelectionModel();
        if (lsm != null) lsm.addListSelectionListener(this);
        lsm = currentView.getColumnModel().getSelectionModel();
        if (lsm != null) lsm.addListSelectionListener(this);
        v_as_icons.setSelected(true);
        // 2 is the icon code stored under tablet.view, and handlePreferences falls back to it.
        tabletView = 2;
        updateTabletProperties();
        currentView.revalidate();
        validate();
    }

    /**
      * Switches the displayed card to the list view and stores the
      * choice in the preferences.
      */

    private void setToListView() {
        debug("setToListView()");
        ListSelectionModel lsm = currentView.getSelectionModel();
        if (lsm != null) lsm.removeListSelectionListener(this);
        CardLayout cl = (CardLayout) cards.getLayout();
        cl.show(cards, TABLE_VIEW);
        listModel.doRefresh();
        currentView = listView;
        currentModel = listModel;
        lsm = currentView.getSelectionModel();
        if (lsm != null) lsm.addListSelectionListener(this);
        v_as_list.setSelected(true);
        // 1 is the list code stored under tablet.view; only the row selection model of the list
        // view is watched.
        tabletView = 1;
        updateTabletProperties();
        currentView.revalidate();
        validate();
    }

    private void createModelAndViews(JPanel cards) {
        String names[] = {
            "Server Name", 
	    "Type", 
	    "Last Login", 
	    "Firmware", 
            "IP Address"
        };
        // Both models wrap the same serverHash and start with the stored sort; their third
        // argument matches the tablet.view codes, 1 for the list model and 2 for the icon model,
        // and both views share tablePopup.
        listModel = new ServerListModel(names, tabletSort, 1, serverHash);
        listView = new ServerListTableView(listModel, tablePopup);
	listView.setOwner(this);
	iconModel = new ServerListModel(names, tabletSort, 2, serverHash);
        iconView = new ServerListIconView(iconModel, tablePopup);
        iconView.setOwner(this);
        listPane = new JScrollPane(listView);
        listPane.setBorder(new BevelBorder(BevelBorder.LOWERED));
        cards.add(TABLE_VIEW, listPane);
        iconPane = new JScrollPane(iconView);
        iconPane.setBorder(new BevelBorder(BevelBorder.LOWERED));
        cards.add(ICON_VIEW, iconPane);
        // currentView is set to the target view first because setToListView and setToIconView
        // begin by detaching the listener from currentView's selection model. Any stored view code
        // other than 1 shows icons.
        if (tabletView == 1) { //1 = list view
            currentView = listView;
            setToListView();
	} else {
	    currentView = iconView;
            setToIconView();
	}
	// The sort radio item is checked with the same code table as viewResorted, without resorting,
	// since the models were built with tabletSort.
	switch (tabletSort) {
	    case 1:
		sort_by_type.setSelected(true);
		break;
            case 2:
		sort_by_last_login.setSelected(true);
		break;
            case 3:
		sort_by_version.setSelected(true);
		break;
            case 4:
                sort_by_ipaddress.setSelected(true);
		break;
	    default:
		sort_by_name.setSelected(true);
		break;
        }
    }

  /**
   * This is the initialization method for this applet; it sets up debugging,
   * images, preferences and script information and then calls initTablet.
   */
  public void init() {
    // Steps run in order: debug output first, then the picture manager, which is also placed in
    // Script.pictureManager for the icon code, then the preferences, which set tabletView and
    // tabletSort before initTablet reads them.
    super.init();
    debug("init()");
    setWaitCursor();
    setBackground(Script.getBackgroundColor() );
    getFrame();
    debug("init(): initializing debug");
    Debug.init(this, console);
    String base = Script.getBaseDorlaDexURL(this);
    debug("init(): initializing picture manager");
    pictureManager = new PictureManager(base);
    Script.pictureManager = pictureManager;
    debug("init(): initializing preferences");
    initPreferences();
    debug("init(): getting scripts");
    // With no families, or with any ScriptInfo failing to build, the method returns before
    // initTablet, so no menus or views are created.
    String scripts[] = this.foundScripts = MainClass.getFamilies();
    if (scripts == null) {
        Debug.report("SHELL", 0, "No scripts installed!");
        setDefaultCursor();
        return;
    } else {
        info = new ScriptInfo[scripts.length];
        try {
            for (int i = 0; i < info.length; i++) {
                debug("initializing script for family:" + scripts[i]);
                // Family names are upper-cased before the ScriptInfo is built for the OEM.
                info[i] = new ScriptInfo(MainClass.getOEM(), scripts[i].toUpperCase());
            }
        } catch (Exception infoEx) {
            setDefaultCursor();
            Debug.printStackTrace(infoEx);
            infoEx.printStackTrace();
            return;
        }
    }
    initTablet();
    setDefaultCursor();
  }

    public ScriptInfo[] getScriptInfoList() {
        return info;
    }

    /**
     * Called by "Refresh Servers" in the menus.
     * Resets every server in the serverHash and starts a fetch thread for each.
     */
    public int scanDatabase() {
        debug("scanDatabase()");
        Enumeration e = serverHash.elements();
        ServerObject s;
        int count = 0;
        FetchThread ft;
        ImageIcon ico = null;
	try {
	    ico = new ImageIcon(Script.pictureManager.getImage("tablet", "Unknown"));
	} catch (Exception exc) {
        }
        // Each server is reset to unknown type and firmware with the Unknown icon, or a null icon
        // if that image fails, before its FetchThread starts without failure dialogs. The models
        // are refreshed right after the threads start, so replies fill in later.
        while(e.hasMoreElements()) {
            s = (ServerObject)e.nextElement();
		s.setType("-UNKNOWN-");
		s.setFirmwareVersion("-UNKNOWN-");
                s.setIcon(ico);
                ft = new FetchThread(this, s);
                ft.lostDialog = false;
                ft.start();
                try { Thread.sleep(DELAY); } catch (InterruptedException exc) { }
        }
        listModel.doRefresh();
        iconModel.doRefresh();
        return count;
    }

    public void addIcons() {
        debug("addIcons()");
        Enumeration e = serverHash.elements();
        ServerObject s;
        // Servers with no stored family are skipped; the others get the OEM icon for their family
        // and type, or the Unknown image if that icon can't be loaded, and the loop stops at the
        // first matching family.
        while(e.hasMoreElements()) {
            s = (ServerObject)e.nextElement();
            String refFamily = s.getFamily();
            if (refFamily == null) continue;
            for (int i = 0; i < info.length; i++) {
                if (refFamily.equalsIgnoreCase(info[i].getFamilyName())) {
                    try {
		        ImageIcon ico;
                        try {
                            ico = new ImageIcon(Script.pictureManager.getClassPathImage(ConfigParser.getIcon(MainClass.getOEM(), refFamily, s.getType())));
		        } catch (Exception nsi) {
			    Debug.report("Icon" + s.getType() + "does not exist");
			    ico = new ImageIcon(Script.pictureManager.getImage("tablet", "Unknown"));
		        }
                        s.setIcon(ico);
                        break;
                    } catch (Exception ex) {
                        Debug.printStackTrace(ex);
                    }
                }
            }
        }
        listModel.doRefresh();
        iconModel.doRefresh();
    }

    public void manage(ServerObject server, ScriptInfo info) {
        // Single-server entry using operation 0; the wait cursor set here is cleared by
        // startScript's finally block.
        setWaitCursor();
        ServerObject servers[] = new ServerObject[1];
        servers[0] = server;
        startScript(servers,info,0);
    }

  private void startScript(ServerObject servers[], ScriptInfo in, int operation) {
    // One script instance serves all the servers; its class comes from the ScriptInfo, and the
    // first server's name and stored passwords set it up.
    debug("startScript(): operation=" + operation);
    boolean multi = (servers.length > 1);
    String    helpLoc = null;
    String    dirName = null;
    Date      now = new Date();
    // Every selected server's last login is stamped before the script starts, so it changes even
    // if the start fails later.
    for (int i = 0; i < servers.length; i++) {
        servers[i].setLastLogin(now);
    }
    try {
      helpLoc = getHelpURL(in);
      dirName = in.getDirectoryName();
      debug("startScript: helpLoc=" + helpLoc + " dirName = " + dirName);
      // The class name is built from the family directory. Example: directory "abc" gives the root
      // package name followed by "abc.ABCScript"; a class that can't be found ends in the catch
      // block.
      String name = Script.getRootPackageName() + dirName + "." + dirName.toUpperCase() + "Script";
      Class c = Class.forName(name);
      Script script = (Script)c.newInstance();
      debug("startScript: initializing script instance of " + name);
      Vector authInfo;
      // Stored passwords are passed only when the first server has both a login and a privileged
      // password; otherwise authInfo is null.
      if (servers[0].getLoginPassword() != null && servers[0].getPrivPassword() != null) {
          authInfo = new Vector(3);
          authInfo.addElement(servers[0].getLoginPassword());
          authInfo.addElement(servers[0].getPrivPassword());
      } else {
          authInfo = null;
      }
      script.init(servers[0].getName(),in,this,helpLoc,authInfo,operation,0);
      script.initHelp(this,helpLoc);
      script.initWindow(in,servers[0].getName());
      script.initAuth(in, servers[0].getName(), authInfo, script.getScriptWindow(), 0);
      // A null auth after initAuth ends the operation with no thread started; the finally block
      // still resets the cursor.
      if (script.getAuth() == null) {
	  debug("initAuth failed");
	  return;
      } 
      debug("startScript:   multitarget code");
      // The container target wraps the first server's default target. For several servers other
      // than Extract, each further server gets its own connection with its stored passwords, is
      // added to it and authenticated.
      script.containerTarget = new GordianMultiTarget(script.defaultTarget);
      if (multi && operation != 129) {
          Target t;
          for (int i = 1; i < servers.length; i++) {
              t = ((GordianScript)script).createConnection(servers[i].getName(),
                                                           servers[i].getLoginPassword(),
                                                           servers[i].getPrivPassword());
              ((GordianMultiTarget)script.containerTarget).addTarget(t);
              debug("startScript:   authenticating server " + i);
              ((GordianScript)script).authenticate(t, 2);
          }
      }
      Debug.report("Setup complete with " + servers.length + " targets.");
      debug("startScript: Setup complete with " + servers.length + " targets.");
      //start thread to perform operation
      if (operation == 129) {
        // Extract gets every server directly in ExtractThread instead of going through the
        // container target.
        ExtractThread et = new ExtractThread(this,script,servers);
        et.start();
      } else {
        java.lang.Thread opThread = new Thread(new OpThread(script, operation));
        opThread.start();
      }
    } catch (Exception e) {
      Debug.printStackTrace(e);
    } finally {
      // The wait cursor ends on every path: success, Extract, a failed start or a family
      // without a script class.
      setDefaultCursor();
    }
  }

  /**
    * Starts a script for a single server by calling the method above.
    */

  private void startScript(ServerObject server, ScriptInfo in, int operation) {
    debug("startScript(): one server. operation="+operation);
    ServerObject servers[] = new ServerObject[1];
    servers[0] = server;
    startScript(servers,in,operation);
  }

  private void CO_startScript(ServerObject server[], ScriptInfo in, int operation) {
    // Builds the script for the first server and authenticates its default target, then stamps
    // every server's last login, without opening a window or starting an operation; a class that
    // can't be found is passed over without a report.
    boolean multi = (server.length > 1);
    try {
      String    helpLoc = getHelpURL(in);
      String    dirName = in.getDirectoryName();
      String name = Script.getRootPackageName() + dirName + "." + dirName.toUpperCase() + "Script";
      Class c = Class.forName(name);
      Script script = (Script)c.newInstance();
      Vector authInfo;
      if (server[0].getLoginPassword() != null && server[0].getPrivPassword() != null) {
          authInfo = new Vector(3);
          authInfo.addElement(server[0].getLoginPassword());
          authInfo.addElement(server[0].getPrivPassword());
      } else {
          authInfo = null;
      }
      script.init(server[0].getName(),in,this,helpLoc,authInfo,operation);
      ((GordianScript)script).authenticate(script.defaultTarget, 2);
      for (int i = 0; i < server.length; i++) {
          server[i].setLastLogin(new Date());
      }
      return;
    } catch (Exception e) {
        if (!(e instanceof ClassNotFoundException)) {
	    Debug.report("SHELL", 0, "Failed to create script: " + e);
	    e.printStackTrace();
	}
    }
  }

    public String getHelpURL(ScriptInfo info) {
	String suffix = info.getOnlineHelpURLSuffix();
	String def;
	// Returns "" when the family has no help suffix or there are no preferences. A stored URL that
	// is empty or "/" falls back to a local manual file, then to the OEM default base plus the
	// suffix. Every non-null result ends with "/", and null comes back when neither fallback
	// exists.
	if (suffix == null) return "";
	if (prefs == null) {
	    return "";
	}
	def = prefs.getLastHelpURL(info.getFamilyName());
	if (def == null || def.equals("") || def.equals("/")) {
	    def = checkForLocalManual(info);
	    if (def == null) {
	        def = OEMInfo.getDefaultDefaultBaseHelpURL();
		if (def != null) {
		    if (!def.endsWith("/")) {
			def += "/";
		    }
		    def += suffix;
		}
	    }
	} else {
	    // replace the suffix placeholder in the stored URL
	    int i = def.indexOf("<$$helpsuffix$$>");
	    // Everything from the placeholder on is replaced by the suffix. Example: stored
	    // "docs/<$$helpsuffix$$>/x" with suffix "fam" gives "docs/fam", which then gets its
	    // trailing "/".
	    if (i != -1) {
		def = def.substring(0, i) + suffix;
	    }
	}
	if (def != null) {
            if (!def.endsWith("/")) {
		def += "/";
            }
	    return def;
	} else {
	    return null;
	}
    }

    private String checkForLocalManual(ScriptInfo info) {
	String basePath;
	String family;
	File   file;
	basePath = determineBaseInstallDirectory();
	// '/' in a family name becomes '_', so family "X/Y" is looked up as the file "X_Y_manual" in
	// the install directory.
	family = info.getFamilyName().replace('/', '_');
        file = new File(basePath + family + "_manual");
	Debug.report("checkForLocalManual: " + file.getAbsolutePath());
	try {
	    if (!file.exists()) {
		return null;
	    }
	} catch (SecurityException e) {
	    return null;
	}
	try {
            BufferedReader din = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
	    String line;
	    String res;
	    line = din.readLine();
	    din.close();
	    // Only the first line is read. Without a ':' it is a path under the install directory:
	    // base "C:\app\" and line "/docs/index.html" give "file:/C:/app/docs/index.html". With a
	    // ':' the line is returned as a full URL. An empty file or read error gives null.
	    if (line.indexOf(":") == -1) {
		res = "file:/" + basePath.replace(File.separatorChar, '/');
		if (line.startsWith("/")) {
		    res += line.substring(1);
		} else {
		    res += line;
		}
            } else {
                res = line;
            }
	    return res;
	} catch (Exception e) {
	}
	return null;
    }

    public String getPathFromClassPath(int num) {
	String classpath = System.getProperty("java.class.path");
	StringTokenizer tokenizer = new StringTokenizer(classpath,File.pathSeparator);
	String res;
	// Returns the class path entry at zero-based index num: one token is taken, then one more for
	// each count of num, so 0 gives the first entry and 2 the third; asking past the last entry
	// throws NoSuchElementException.
	do {
	    res = tokenizer.nextToken();
	} while (--num >= 0);
	return res;
    }

    public String determineBaseInstallDirectory() {
	String jarPath = getCodeBase().toString();
	// The first five characters, the "file:" prefix, are cut and '/' becomes the platform
	// separator; a trailing root package directory is then removed. Example: "file:/opt/app/"
	// gives "/opt/app/" on a system using '/'.
	jarPath = jarPath.substring(5).replace('/', File.separatorChar);
	String root = Script.getRootPackageName();
	if (jarPath.endsWith(root.replace('.', File.separatorChar))) {
	    jarPath = jarPath.substring(0, jarPath.length() - root.length());
	}
	return jarPath;
    }

    private boolean inJAR() {
	// Tells from the resource URL scheme of Tablet.class whether it was loaded from an archive;
	// any other form counts as not in one.
	String res = getClass().getResource("Tablet.class").toString();
	if (res.startsWith("systemresource:/ZIP") || res.startsWith("jar:")) {
	    return true;
	}
	if (res.startsWith("systemresource:/FILE"))	return false; //local class file
	return false;

    }

    public URL getDocumentBase() {
	try {
	    return super.getDocumentBase();
	} catch (NullPointerException e) {
	    try {
		if (codebase == null) {
		    String p = System.getProperty("user.dir");
		    if (!p.endsWith("/")) p += "/";
		    return new URL("file://" + p);
		} else {
		    return new URL("file://" + codebase);
		}
	    } catch (MalformedURLException mue) {
		Debug.printStackTrace(mue);
	    }
	}
	return null;
    }

    public URL getCodeBase() {
	try {
	    return super.getCodeBase();
	} catch (NullPointerException e) {
	    try {
		// Without codebase, the working directory is joined with each class path entry in turn,
		// and the first that holds this class file is used. With working directory "/opt/app/" and
		// entry "lib", the result is "file:/opt/app/lib/" if
		// "/opt/app/lib/dorladex/tablet/Tablet.class" exists. If no entry matches, the working
		// directory itself is returned.
		if (codebase == null) {
		    String p = System.getProperty("user.dir");
		    String file_sep = System.getProperty("file.separator");
		    if (!p.endsWith(file_sep)) p += file_sep;
		    String class_path = System.getProperty("java.class.path");
		    String path_sep = System.getProperty("path.separator");
		    StringTokenizer tokenizer = new StringTokenizer(class_path, path_sep);
		    File file;
		    // Class file path with the platform separator, e.g. "dorladex/tablet/Tablet.class" on
		    // a system using '/'.
		    String className = getClass().getName().replace('.', file_sep.charAt(0)) + ".class";
		    String path;
		    while (tokenizer.hasMoreTokens()) {
			path = tokenizer.nextToken();
			if (!path.endsWith(file_sep)) {
			    path += file_sep;
		        }
			file = new File(p + path + className);
			if (file.exists()) {
			    p += path;
			    break;
			}
		    }
		    // A code base from main is used as given; main already made it end with the separator.
		    return new URL("file:" + p);
		} else {
		    return new URL("file:" + codebase);
		}
	    } catch (MalformedURLException mue) {
		Debug.printStackTrace(mue);
	    }
	}
	return null;
    }

  public void showDocument(URL url) {
      showDocument(url, DORLADEX_HELP_WINDOW);
  }

  public void showDocument(URL url, String windowName) {
      if (runningAsApp) {
          // getInstance is tried while jniWin is null, so a failed lookup is repeated on the next
          // call; without a native browser, one HelpBrowserWindow is kept per window name and
          // reused.
          if (jniWin == null) {
              jniWin = JNIHelpBrowser.getInstance();
          }
          if (jniWin != null) {
              jniWin.showDocument(url.toString());
          } else {
              HelpBrowserWindow hbw;
              if (browserWindows == null) {
                  browserWindows = new Hashtable(3);
                  hbw = null;
              } else {
                  hbw = (HelpBrowserWindow)browserWindows.get(windowName);
              }
              if (hbw == null) {
                  hbw = new HelpBrowserWindow(this, getDocumentBase(), Script.getBaseDorlaDexURL(this));
                  browserWindows.put(windowName, hbw);
              }
              hbw.setVisible(true);
              hbw.toFront();
              hbw.loadURL(url.toString());
          }
      } else {
          // In a browser page the applet context opens the document in the named target window.
          getAppletContext().showDocument(url, windowName);
      }
  }

    private String serverAuth = null;
    private Vector serverAuthInfo = null;

    public void newAuthInfo(String server, Vector authInfo) {
      // Records the server and its credentials for getAuthServer and getAuthInfo, then copies them
      // onto the first database server whose name matches ignoring case. Element 0 is the login
      // password and element 1 the privileged one, so the vector needs at least two elements; a
      // null element leaves that password unchanged, and a null vector changes nothing.
      if (authInfo != null) {
          serverAuth = server;
          serverAuthInfo = authInfo;
          Enumeration e = serverHash.elements();
          ServerObject s;
          while (e.hasMoreElements()) {
              s = (ServerObject) e.nextElement();
              if (s.getName().equalsIgnoreCase(server)) {
                  if (authInfo.elementAt(0) != null) {
                      s.setLoginPassword((String)(authInfo.elementAt(0)));
                  }
                  if (authInfo.elementAt(1) != null) {
                      s.setPrivPassword((String)(authInfo.elementAt(1)));
                  }
                  break;
              }
          }
	}
    }

    public Vector getAuthInfo() {
	return serverAuthInfo;
    }

    public String getAuthServer() {
	return serverAuth;
    }

    public String getVersion() {
        return Version.value;
    }

  /**
   * Returns build number.
   */

    public long getBuildNumber() {
        return Version.build;
    }

  public String getShellName() {
    return "Tablet";
  }

  public boolean hasLogoIconButton() {
      return true;
  }

  public Preferences getPreferences() {
      if (prefs == null) {
          initPreferences();
      }
      return prefs;
  }

  public void initPreferences() {
      // startup loads the stored preferences before handlePreferences reads the view and sort
      // codes from them.
      prefs = new Preferences(getFrame());
      prefs.startup(this, false);
      handlePreferences();
  }

  public PrefTabBasePanel[] getPreferencePanels() {
      if (info == null || info.length == 0) {
          return null;
      }
      // The two panels are built on the first call and reused; with no installed families none are
      // offered.
      if (pref_panels == null) {
          pref_panels = new PrefTabBasePanel[2];
          pref_panels[0] = new PrefScriptHelpURLTab(info, prefs, this);
          pref_panels[1] = new PrefReloadTab(prefs);
      }
      return pref_panels;
  }

  public String getDefaultHelpURLPrompt() {
      return "Please enter the default base URL where the manual(s) can be found. This\n" +
	     "value will be the default value in the server selection dialog that appears\n" +
	     "after clicking on a server type in the main window.";
  }

    /**
     * Used to retrieve data from server in parallel with gui update.
     */
    static class FetchThread extends Thread {

      /**
       * Receive timeout in milliseconds for the reply to the query.
       */
      final int TIMEOUT = 2000;
      ServerObject server = null;
      ScriptInfo info = null;
      /**
       * True only for the name constructor; such a server is added to the current model when its
       * reply parses or its name resolves.
       */
      boolean addServer = false;
        /**
         * When true, a server that neither replies nor resolves by name gives a "No response"
         * dialog; import and refresh turn it off.
         */
        public boolean lostDialog = true;
        private final Tablet tablet;

        public FetchThread(Tablet tablet, ServerObject server) {
            this.tablet = tablet;
            this.server = server;
        }

        public FetchThread(Tablet tablet, String servername) {
            this.tablet = tablet;
            addServer = true;
            server = new ServerObject(servername, "-UNKNOWN-", null, "-UNKNOWN-");
        }

        public void run() {
        try {
          byte[] ipaddress;
          String addressString;
          int b;
          // Local ports come from the static port_rel counter shared with fetchServerInfo: port
          // 34719 plus the counter, which then moves on and wraps to 0 once it passes 5000, so
          // ports run from 34719 to 39719.
          DatagramSocket sendSock = new DatagramSocket(34719+port_rel++);
          if (port_rel > 5000) port_rel = 0; //rollover
          // The query bytes from IPDiscoveryThread go to UDP port 161, the standard SNMP port, at
          // the server's name or address.
          DatagramPacket sendPacket = new DatagramPacket(
              IPDiscoveryThread.sbuf, IPDiscoveryThread.sbuf.length,
              InetAddress.getByName(
              server.getName()), 161);
          DatagramPacket recPacket = new DatagramPacket(new byte[530], 530);
          // receive waits at most TIMEOUT ms; a timeout raises SocketTimeoutException, an
          // InterruptedIOException, handled below.
          sendSock.setSoTimeout(TIMEOUT);
          sendSock.send(sendPacket);
          sendSock.receive(recPacket);
          String value = IPDiscoveryThread.extractObjValue(recPacket.getData());
          sendSock.close();
          ipaddress = recPacket.getAddress().getAddress();
          addressString = "";
          for (int i = 0; i < ipaddress.length; i++) {
            if (i > 0) {
                addressString += ".";
            }
            b = ipaddress[i]&0xFF;
            if (b < 10) {
                addressString += ("00" + b);
            } else if (b < 100) {
                addressString += ("0" + b);
            } else {
                addressString += b;
            }
          }
          // The parse also fills in the ServerObject itself; a reply from another vendor or an
          // unknown family gives null, and such a server is not added.
          info = tablet.parseDiscoveryString(value, server, addressString);
          if (info != null && addServer) {
            tablet.currentModel.addServer(server);
          }
          return;
        } catch (InterruptedIOException e0) {
            Tablet.debug("  Tablet.FetchThread: timeout from server: " + server);
            try {
                // On timeout the name is tried through NamedServer; a null result rethrows the
                // timeout so the inner catch reports it.
                NamedServer ns = new NamedServer(server.getName(), tablet.getFrame());
                ServerObject named = ns.toServerObject();
                if (named == null) throw e0;
                server = named;
                if (addServer) {
                    tablet.currentModel.addServer(server);
                }
            } catch (Exception e1) {
                if (lostDialog) {
                    // Script.unattended is forced off while the dialog is shown and then set back
                    // to its earlier value.
                    boolean bookmark = Script.unattended;
                    Script.unattended = false;
                    ButtonDialog.Report(tablet.getFrame(), 
                                        "No response",
                                        "No response was received\nfrom " + server.getName());
                    Script.unattended = bookmark;
                }
            }
        } catch (UnknownHostException e1) {
            // An unresolvable name ends the thread with only a debug trace, and no dialog whatever
            // lostDialog holds.
            Tablet.debug("  Tablet.FetchThread: unknown host: " + server);
        } catch (Exception e2) {
            Debug.printStackTrace(e2);
        } finally {
            // The cursor is reset on every path, success or failure.
            tablet.setDefaultCursor();
        }
        return;
      }
    }

    /**
     * Used to retrieve data for one server
     */
    public ScriptInfo fetchServerInfo(ServerObject server) {
        return fetchServerInfo(server, true);
    }

    public ScriptInfo fetchServerInfo(ServerObject server, boolean lostDialog) {
	// Same query as FetchThread, with the shared port counter, a 2000 ms timeout and the same
	// address format, but run on the caller's thread; it returns the ScriptInfo of the server's
	// family, or null.
	DatagramSocket sendSock = null;
        try {
          byte[] ipaddress;
          String addressString;
          int b;
          sendSock = new DatagramSocket(34719+port_rel++);
          if (port_rel > 5000) {
              port_rel = 0; //rollover
          }
          DatagramPacket sendPacket = new DatagramPacket(
              IPDiscoveryThread.sbuf, IPDiscoveryThread.sbuf.length,
              InetAddress.getByName(
              server.getName()), 161);
          DatagramPacket recPacket = new DatagramPacket(new byte[530], 530);
          sendSock.setSoTimeout(2000);
          sendSock.send(sendPacket);
          sendSock.receive(recPacket);
          String value = IPDiscoveryThread.extractObjValue(recPacket.getData());
          sendSock.close();
          ipaddress = recPacket.getAddress().getAddress();
          addressString = "";
          for (int i = 0; i < ipaddress.length; i++) {
            if (i > 0) {
                addressString += ".";
            }
            b = ipaddress[i]&0xFF;
            if (b < 10) {
                addressString += ("00" + b);
            } else if (b < 100) {
                addressString += ("0" + b);
            } else {
                addressString += b;
            }
          }
          return parseDiscoveryString(value, server, addressString);
        } catch (InterruptedIOException e0) {
            Tablet.debug("  Tablet.fetchServerInfo: timeout from server: " + server);
            try {
                // The socket is closed here because the timeout skipped the close after receive.
                if (sendSock != null) {
                    sendSock.close();
                }
                NamedServer ns = new NamedServer(server.getName(), getFrame());
                ServerObject named = ns.toServerObject();
                if (named == null) {
                    throw e0;
                }
                server = named;
                // A server resolved by name is added to both models and the current one, and its
                // ScriptInfo comes from NamedServer instead of a parsed reply.
                iconModel.addServer(server);
                listModel.addServer(server);
                currentModel.addServer(server); 
                return ns.getScriptInfo(MainClass.getOEM());
            } catch (Exception e1) {
                if (lostDialog) {
                    boolean bookmark = Script.unattended;
                    Script.unattended = false;
                    ButtonDialog.Report(getFrame(), 
					"No response",
			        "No response was received\nfrom " + server.getName());
                    Script.unattended = bookmark;
                }
            }
        } catch (UnknownHostException e1) {
            Tablet.debug("  Tablet.fetchServerInfo: unknown host: " + server);
        } catch (Exception e2) {
            Debug.printStackTrace(e2);
        } finally {
            setDefaultCursor();
        }
      return null;
    }

    public ScriptInfo parseDiscoveryString(String value, ServerObject server, String ipAddr) {
        debug("ParseDiscoveryString(): " + server.getName() + ":" + value);
        try {
            StringTokenizer tokens = new StringTokenizer(value);
            ScriptInfo rv = null;
            // The first token only decides the Zebra case, checked case-insensitively; the whole
            // reply then goes through the OEM company filter, and the platform ID is looked up
            // from the whole reply upper-cased.
            String next = tokens.nextToken().toUpperCase();
            if (next.startsWith("ZEBRA")) {
                zebraFlag = true;
            } else {
                zebraFlag = false;
            }
            if (!OEMInfo.discoveryFilterCompany(value)) {
                debug("company name not found in string");
                return null;
            }
	    // The second token becomes the server type, except for Zebra replies, which always get
	    // "Zebra Printer".
	    next = tokens.nextToken();
            String refID = PlatformDatabase.getIDFromName(value.toUpperCase());
            debug("refID=" + refID);
            // With no platform ID the method returns null untouched; with an ID but no family it
            // returns null after the platform code is set.
            if (refID == null) return null;
            server.setPlatformCode(refID);
            String refFamily = PlatformDatabase.getFamilyFromID(refID);
            debug("refFamily=" + refFamily);
            if (refFamily == null) return null;
            if (zebraFlag) {
                server.setType("Zebra Printer");
            } else {
                server.setType(next);
            }
            server.setFamily(refFamily);
            // Only a family with an installed ScriptInfo fills in the address, icon and firmware;
            // otherwise rv stays null though type and family are already set.
            for (int i = 0; i < info.length; i++) {
                if (refFamily.equalsIgnoreCase(info[i].getFamilyName())) {
                    if (server.getIPAddr() == null) {
                        // An address already set is kept; otherwise the text after the first '/'
                        // of ipAddr is stored, or all of it when there is no '/'.
                        server.setIPAddr(fetchName(ipAddr, false, '/'));
                    }
                    rv = info[i];
                    ImageIcon ico;
                    try {
                        if (zebraFlag) {
                            ico = new ImageIcon(Script.pictureManager.getClassPathImage("dorladex/eps/images/IconZebra.gif"));
                        } else {
                            ico = new ImageIcon(Script.pictureManager.getClassPathImage(ConfigParser.getIcon(MainClass.getOEM(), refFamily, server.getType())));
                        }
                    } catch (Exception nsi) {
		        ico = new ImageIcon(Script.pictureManager.getImage("tablet", "Unknown"));
                    }
                    server.setIcon(ico);
                    // Firmware is read only when the third token is exactly "Version" and more
                    // tokens follow; the last token is the version, and if it holds '(' the text
                    // before it is cut at the last 'B' or 'V'. Example: "Maker Model Version 1.0
                    // X2.1B12(3)" gives "B12", "V1.5(a)" gives "V1.5" and "2.0(a)" gives "2.0".
                    if (tokens.hasMoreTokens()) {
                        next = tokens.nextToken();
                        if (next != null && next.equals("Version") && tokens.hasMoreTokens()) {
                            next = tokens.nextToken();
                            if (next != null) {
                                // the firmware version is the last token
                                while (tokens.hasMoreTokens()) {
				    next = tokens.nextToken();
				}
				if (next.indexOf('(') < 0) {
                                    server.setFirmwareVersion(next);
				} else {
				    int indB, indV, ind;
				    next = next.substring(0, next.indexOf('('));
				    indB = next.lastIndexOf('B');
				    indV = next.lastIndexOf('V');
                                    ind = (indB > indV) ? indB : indV;
				    if (ind < 0) ind = 0;
				    server.setFirmwareVersion(next.substring(ind));
				}
                            }
                        }
                    }
                }
            }
            return rv;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private String fetchName(String key, boolean host, char delimeter) {
        int marker = key.indexOf(delimeter);
        String name = "-UNKNOWN-";
        if (marker < 0) {
            name = key;
        } else if (host) {
            name = key.substring(0, marker);
        } else {
            name = key.substring(marker + 1, key.length());
        }
        return name;
    }

  public static void doCenter(Component victim, Component parent) {
      int basewidth, baseheight;
	  int basex, basey;

	  basex = basey = 0;
	  basewidth = victim.getSize().width;
	  baseheight = victim.getSize().height;

	  // Without a parent the window is centered on the screen, its size clamped to the screen for
	  // the math only: 400x300 on 1024x768 goes to (312, 234). With a parent at (100, 50) sized
	  // 800x600, the same window goes to (300, 200).
	  if (parent == null) {
		  Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
			
	      if (screen.width < basewidth) {
	          basewidth = screen.width;
	      }
		  if (screen.height < baseheight) {
			  baseheight = screen.height;
		  }
		  basex = (screen.width-basewidth)/2;
		  basey = (screen.height-baseheight)/2;
	  } else {
		  basex = (parent.getSize().width-basewidth)/2;
		  basey = (parent.getSize().height-baseheight)/2;
		  basex += parent.getLocation().x;
		  basey += parent.getLocation().y;
	  }
	  victim.setLocation(basex, basey);
  }

  /** 
   * Applies preferences after preferences are loaded.
   */

  public void handlePreferences() {
      String line;
      Properties hash = prefs.getPropertiesHash();
      // A missing key falls back to view 2 (icons) and sort 0 (name); a stored value that is not a
      // number makes parseInt throw NumberFormatException.
      line = hash.getProperty(MAINWINDOW_VIEW, "2");
      tabletView = Integer.parseInt(line);
      line = hash.getProperty(MAINWINDOW_SORT, "0");
      tabletSort = Integer.parseInt(line);
  }

    public void updateTabletProperties() {
        Properties hash = prefs.getPropertiesHash();
        // Both codes are written as text and the file is saved on every call, so each view or sort
        // change is stored at once.
        hash.put(MAINWINDOW_VIEW,"" + tabletView);
        hash.put(MAINWINDOW_SORT,"" + tabletSort);
        prefs.saveToFile();
    }

    /**
     * Set by each parseDiscoveryString call from the reply's first token and shared by every
     * caller, fetch threads included.
     */
    private boolean zebraFlag = false;
    private boolean console = false;
    private PrefTabBasePanel pref_panels[];
    private URL documentBase;
    private JNIHelpBrowser jniWin = null;
    /**
     * Code base path from main, ending with the file separator; null when no path was given or
     * when the applet ran without main.
     */
    private static String codebase;	
    /**
     * True once main has run; showDocument reads it.
     */
    private static boolean runningAsApp = false;
    private static String  DORLADEX_HELP_WINDOW = "Help";
    private static String helpPrompt  = "Help";
    private static String prefPrompt = "Options";
    /**
     * Help browser windows keyed by window name, created on first use and reused afterwards.
     */
    private Hashtable browserWindows = null;
    private Preferences prefs = null;
    private ScriptInfo  info[];
    private String      foundScripts[];
    private PictureManager pictureManager;
    /**
     * Loaded in initTablet, shared by both models and written back by sync.
     */
    ServerDatabase serverHash = null;
    JTextField statusTA;
    JTextField infoTA;
    JPopupMenu tablePopup;
    JScrollPane listPane;
    JScrollPane iconPane;
    ServerListModel listModel;
    ServerListModel iconModel;
    /**
     * Points at listModel or iconModel once a view is shown and is switched together with
     * currentView; menu state, removals and fetch-thread additions go through it.
     */
    ServerListModel currentModel;
    ServerListView listView;
    ServerListView iconView;
    ServerListView currentView;
    /**
     * Offset added to port 34719 for each query socket, shared by FetchThread and fetchServerInfo
     * and wrapped to 0 after it passes 5000.
     */
    static int port_rel = 0;
  JFrame frame;
  ButtonGroup viewGroup;
  ButtonGroup sortGroup;
  JMenu file_menu;
  JMenu edit_menu;
  JMenu view_menu;
  JMenu sort_menu;
  JMenu action_menu;
  JMenu help_menu;
  static final String FILE_MENU = "File";
  static final String FILE__ADD_SERVER = "Add Server";
  static final String FILE__BROWSE_NETWORK = "Browse Network";
  static final String FILE__REMOVE_SERVER = "Remove Server";
  static final String FILE__IMPORT_SERVERS = "Import Servers";
  static final String FILE__REFRESH_SERVERS = "Refresh Servers";
  static final String FILE__EXPORT_SERVERS = "Export Servers";
  static final String FILE__EDIT_CONFIG = "Edit Configuration";
  static final String FILE__EXIT = "Exit";
  static final String FILE__ADD_SERVER_MSG = "Add a server to the current view.";
  static final String FILE__ADD_SERVER_TIP = "Add server";
  static final String FILE__BROWSE_NETWORK_MSG = "Search an ethernet segment for servers.";
  static final String FILE__BROWSE_NETWORK_TIP = "Browse Network";
  static final String FILE__REMOVE_SERVER_MSG = "Delete selected server(s)";
  static final String FILE__REMOVE_SERVER_TIP = "Remove server";
  static final String FILE__IMPORT_SERVERS_MSG = "Import list of servers from a text file.";
  static final String FILE__REFRESH_SERVERS_MSG = "Fetch server information from each server.";
  static final String FILE__EXPORT_SERVERS_MSG = "Export list of servers to a text file.";
  static final String FILE__EDIT_CONFIG_MSG = "Edit previously saved wizard configuration.";
  static final String FILE__EXIT_MSG = "Exit " + OEMInfo.getApplicationName() + ".";

  static final String EDIT_MENU = "Edit";
  static final String EDIT__COPY = "Copy";
  static final String EDIT__CUT = "Cut";
  static final String EDIT__PASTE = "Paste";
  static final String EDIT__SELECT_ALL = "Select All";
  static final String EDIT__OPTIONS = "Options...";
  static final String EDIT__COPY_MSG = "Copy selected server(s) to clipboard.";
  static final String EDIT__CUT_MSG = "Cut selected server(s) to clipboard.";
  static final String EDIT__PASTE_MSG = "Paste server(s) from clipboard to current view.";
  static final String EDIT__SELECT_ALL_MSG = "Select all servers in current view.";
  static final String EDIT__OPTIONS_MSG = "Modify preferences.";

  static final String VIEW_MENU = "View";
  static final String VIEW__AS_ICONS = "As Icons";
  static final String VIEW__AS_LIST = "As List";
  static final String VIEW__SORT_BY = "Sort By";
  static final String VIEW__SORT_BY_NAME = "Name";
  static final String VIEW__SORT_BY_TYPE = "Type";
  static final String VIEW__SORT_BY_LAST_LOGIN = "Last Login";
  static final String VIEW__SORT_BY_VERSION = "Version";
  static final String VIEW__SORT_BY_IPADDRESS = "IP Address";
  static final String VIEW_MENU_TIP = "Toggle View";
  static final String VIEW__SORT_BY_TIP = "Toggle Sort By";
  static final String VIEW__AS_ICONS_MSG = "View servers in current window in icon format.";
  static final String VIEW__AS_LIST_MSG = "View servers in current window in tablet format.";
  static final String VIEW__SORT_BY_MSG = "Selected sort key for servers in window.";
  static final String VIEW__SORT_BY_NAME_MSG = "Sort servers by name.";
  static final String VIEW__SORT_BY_TYPE_MSG = "Sort servers by server type.";
  static final String VIEW__SORT_BY_LAST_LOGIN_MSG = "Sort servers by last login time.";
  static final String VIEW__SORT_BY_VERSION_MSG = "Sort servers by firmware version";
  static final String VIEW__SORT_BY_IPADDRESS_MSG = "Sort servers by IP address";

  static final String ACTION_MENU = "Action";
  static final String ACTION__ASSIGN_IP = "Assign IP Address";
  static final String ACTION__MANAGE = "Manage";
  static final String ACTION__RELOAD = "Reload Firmware";
  static final String ACTION__EXTRACT = "Extract Config";
  static final String ACTION__DOWNLOAD = "Download Config";
  static final String ACTION__TELNET = "Telnet";
  static final String ACTION__REBOOT = "Reboot";
  static final String ACTION__ASSIGN_IP_MSG = "Assign an IP address to the selected server.";
  static final String ACTION__MANAGE_MSG = "Manage the selected server.";
  static final String ACTION__RELOAD_MSG = "Download new firmware to the selected server(s).";
  static final String ACTION__EXTRACT_MSG = "Extract configuration information from selected server(s).";
  static final String ACTION__DOWNLOAD_MSG = "Download configuration information to selected server(s).";
  static final String ACTION__TELNET_MSG = "Open telnet/logging session to selected server.";
  static final String ACTION__WEBCONF_MSG = "Open HTML browser to configure selected server(s).";
  static final String ACTION__REBOOT_MSG = "Reboot the selected server.";

  static final String HELP_MENU = "Help";
  static final String HELP__CONTENTS = "Contents";
  static final String HELP__CONTENTS_MSG = "Contents";

  /**
   * Same text as the "-UNKNOWN-" literals used for a type or firmware not yet known.
   */
  static final String UNKNOWN_VALUE = "-UNKNOWN-";
  /**
   * Card names under which the two scroll panes are added to cards and later shown.
   */
  static final String TABLE_VIEW = "List view";
  static final String ICON_VIEW = "Icon view";

  JButton addServerBtn;
  JButton remServerBtn;
  JButton viewToggleBtn;
  JButton sortToggleBtn;
  JButton browseBtn;

  JMJMenuItem f_add_server;
  JMJMenuItem f_browse_network;
  JMJMenuItem f_remove_server;
  JMJMenuItem f_refresh_servers;
  JMJMenuItem f_import_servers;
  JMJMenuItem f_export_servers;
  JMJMenuItem f_edit_config;
  JMJMenuItem f_exit;
  JMJMenuItem e_copy;
  JMJMenuItem e_cut;
  JMJMenuItem e_paste;
  JMJMenuItem e_select_all;
  JMJMenuItem e_options;
  JMJRadioButtonMenuItem v_as_icons;
  JMJRadioButtonMenuItem v_as_list;
  JMJMenuItem v_sort_by;
  JMJRadioButtonMenuItem sort_by_name;
  JMJRadioButtonMenuItem sort_by_type;
  JMJRadioButtonMenuItem sort_by_last_login;
  JMJRadioButtonMenuItem sort_by_version;
  JMJRadioButtonMenuItem sort_by_ipaddress;
  JMJMenuItem p_assign_ip;
  JMJMenuItem p_manage;
  JMJMenuItem p_reload;
  JMJMenuItem p_extract;
  JMJMenuItem p_download;
  JMJMenuItem p_telnet;
  JMJMenuItem p_webconf;
  JMJMenuItem p_reboot;
  JMJMenuItem t_manage;
  JMJMenuItem t_reload;
  JMJMenuItem t_extract;
  JMJMenuItem t_download;
  JMJMenuItem t_telnet;
  JMJMenuItem t_webconf;
  JMJMenuItem t_reboot;
  JMJMenuItem h_contents;
  JMJMenuItem h_web;
  JMJMenuItem h_report;
  JMJMenuItem h_ezupdate;
  JMJMenuItem h_about;
  /**
   * Holds the list and icon scroll panes in a CardLayout; setToListView and setToIconView pick
   * which card is shown.
   */
  JPanel cards;
}

/*
 * Converts a configuration file into a command file, either headless from two file names given on
 * the command line or through a window with path fields and browse buttons. main parses the
 * options, sets the families list and installs Script.pictureManager before either constructor
 * runs, because the window loads its logo through that manager. Both modes end in process, which
 * runs the preprocess checks, creates any missing output directory, builds a Script from the input
 * file and saves its command file. The useGui flag, set by each constructor, decides whether a
 * failure shows a dialog and returns false or ends the JVM.
 */
package dorladex.jm_utils.configtocmdfile;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import dorladex.dorladex.Bitmap;
import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.ButtonPanel;
import dorladex.dorladex.Debug;
import dorladex.dorladex.GBGridPage;
import dorladex.dorladex.IconButton;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.MainClass;
import dorladex.dorladex.PictureManager;
import dorladex.dorladex.Script;
import dorladex.dorladex.server.Server;

public	class	ConfigToCmdFile		extends	Frame
									implements	ActionListener
	{
	/**
	 * True makes preprocess and process report through dialogs and return false; false makes them
	 * exit the JVM on failure and skips the overwrite question.
	 */
	private		boolean		useGui;
	private TextField	fromField;
	private	TextField	toField;
	private Button		fromBrowse;
	private	Button		toBrowse;
	private	Bitmap		logoBMP;
	private	IconButton	okBTN;
	private	IconButton	cancelBTN;
	
	public	ConfigToCmdFile		()
		{
		// Next free grid row: the intro fills rows 0 to 3, the input prompt, field and button take
		// rows 4 and 5, and the output ones take rows 6 and 7.
		int basey = 0;
		this.useGui = true;
		
		this.setLayout(new BorderLayout());
		Panel center = new Panel();
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		center.setLayout(gb);
		
		this.setTitle("Convert Configuration File to Command File");
		
		/*---------------------------------------------------------------------*/
		LinkLabel prompt = new LinkLabel("The Config2Command utility generates a list of commands\n"
										+"from a configuration file and saves them to a file called a\n"
										+"command file. Select the configuration file to load and the\n"
										+"command file to save below.", 5, 10, 0);
		GBGridPage.setToGrid(center, gb, c, new Rectangle(0, basey, 5, 4), prompt, 10, 0);
		basey += 4;
		
		/*---------------------------------------------------------------------*/
		prompt = new LinkLabel("Select the configuration file you want to convert (A '.cfg' extension\n"
								+"is recommended for configuration files):", 5, 5, 0);
		this.fromField = new TextField(32);
		this.fromBrowse = new Button("Browse...");
		this.fromBrowse.addActionListener(this);
		
		GBGridPage.setToGrid(center, gb, c, new Rectangle(0, basey++, 5, 1), prompt, 17, 0);
		// The same constraints object is reused for every cell, so any inset set here carries into
		// later calls until it is changed again.
		c.insets.left = 40;
		GBGridPage.setToGrid(center, gb, c, new Rectangle(0, basey, 4, 1), this.fromField, 17, 0);
		c.insets.left = 2;
		c.insets.right = 10;
		GBGridPage.setToGrid(center, gb, c, new Rectangle(4, basey++, 1, 1), this.fromBrowse, 17, 0);
		
		/*---------------------------------------------------------------------*/
		prompt = new LinkLabel("Choose a file name for the command file to output (A '.cmd' extension\n"
								+"is recommended for command files):", 5, 5, 0);
		this.toField = new TextField(32);
		this.toBrowse = new Button("Browse...");
		this.toBrowse.addActionListener(this);
		
		// Clears the insets left by the input browse button so the second prompt lines up with the
		// first.
		c.insets.left = 0;
		c.insets.right = 0;
		GBGridPage.setToGrid(center, gb, c, new Rectangle(0, basey++, 5, 1), prompt, 17, 0);
		c.insets.left = 40;
		// The bottom inset also stays at 20 for the output browse button, which shares this last
		// row.
		c.insets.bottom = 20;
		GBGridPage.setToGrid(center, gb, c, new Rectangle(0, basey, 4, 1), this.toField, 17, 0);
		c.insets.left = 2;
		c.insets.right = 10;
		GBGridPage.setToGrid(center, gb, c, new Rectangle(4, basey++, 1, 1), this.toBrowse, 17, 0);
		
		/*---------------------------------------------------------------------*/
		try
			{
			this.okBTN = new IconButton((long)32, "OK", "OK");
			this.okBTN.addActionListener(this);
			this.cancelBTN = new IconButton((long)32, "Cancel", "Cancel");
			this.cancelBTN.addActionListener(this);
			// The logo is looked up by key in Script.pictureManager, which main must install
			// before this constructor runs.
			logoBMP = new Bitmap(Script.pictureManager.getImage("CompanyLogo"));
			}
		catch	(Exception e)
			{
			Debug.printStackTrace(e);
			}
		Component[] left = {this.logoBMP};
		Component[] right = {this.cancelBTN, this.okBTN};
		ButtonPanel btnPanel = new ButtonPanel(true, left, right);
		this.add("Center", center);
		this.add("South", btnPanel);
		
		/*---------------------------------------------------------------------*/
		this.pack();
		/*-- Center on screen. --*/
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension mydims = this.size();
		// Centers the packed frame: on a 1024-pixel-wide screen a 400-pixel-wide frame gets x =
		// (1024 - 400) / 2 = 312.
		this.setLocation((screen.width-mydims.width)/2,  (screen.height-mydims.height)/2);
		this.setVisible(true);
		}
	
	/**
	 * Headless mode builds no window and calls process at once, so construction returns only after
	 * the command file is written or the JVM has exited.
	 */
	public	ConfigToCmdFile		(	String		configFileName,
									String		commandFileName)
		{
		this.useGui = false;
		
		this.process(new File(configFileName), new File(commandFileName));
		}
	
	public	void	actionPerformed
					(	ActionEvent		evt)
		{
		if (evt.getSource() instanceof IconButton || evt.getSource() instanceof Button)
			this.buttonClicked(evt.getSource(), evt.getActionCommand());
		}
	
	/**
	 * Dispatches on the identity of the source component; a source that matches none of the four
	 * buttons is ignored.
	 */
	public	void	buttonClicked
					(	final	Object		target,
						final	String		name)
		{
		if (target == this.fromBrowse)
			{
			/*-- User wants to choose the configuration file to be read --*/
			FileDialog ifd = new FileDialog(this, "Load Configuration File from", FileDialog.LOAD);
			ifd.setVisible(true);
			// getFile returns null when the dialog is cancelled, and the fields then stay as they
			// were.
			if (ifd.getFile() != null)
				{
				this.fromField.setText(ifd.getDirectory() + ifd.getFile());
				// Suggests an output name only when the output field is empty: picking
				// /cfg/site.cfg removes the four characters of ".cfg" and fills in /cfg/site.cmd.
				if (this.toField.getText().length() == 0 && ifd.getFile().endsWith(".cfg"))
					{
					this.toField.setText(ifd.getDirectory() + ifd.getFile().substring(0, ifd.getFile().length()-4) + ".cmd");
					this.toField.requestFocus();
					}
				}
			}
		else if (target == this.toBrowse)
			{
			/*-- User wants to choose the output command file name --*/
			FileDialog ofd = new FileDialog(this, "Save Command File to", FileDialog.SAVE);
			ofd.setVisible(true);
			if (ofd.getFile() != null)
				this.toField.setText(ofd.getDirectory() + ofd.getFile());
			}
		else if (target == this.okBTN)
			{
			/*-- Process the files --*/
			String fromFile = this.fromField.getText();
			String toFile = this.toField.getText();
			// If either field is blank, OK does nothing.
			if (fromFile.length() > 0 && toFile.length() > 0)
				{
				/*-- Create the script file object and save --*/
				if (this.process(new File(fromFile), new File(toFile)))
					System.exit(-1);
				}
			}
		else if (target == this.cancelBTN)
			System.exit(-1);
		}
	
	/**
	 * Returns false when the input is missing or unreadable, or when the user answers anything but
	 * Yes to overwriting. In console mode an unreadable input ends the JVM, and an existing output
	 * is overwritten without asking.
	 */
	private	boolean	preprocess
					(	File		iFile,
						File		oFile)
		{
		boolean valid = true;
		String errMessage = null;
		
		/*----- Verify that the input file exists. -----*/
		if (!iFile.exists() || !iFile.canRead())
			{
			String fname = iFile.getPath();
			valid = false;
			
			if (this.useGui)
				{
				ButtonDialog.Report(this, "File Error", "Could not open the file " + fname);
				return false;
				}
			else
				{
				System.exit(-1);
				}
			}
		
		/*-----	Verify that the output file doesn't already exist.	-----*/
		if (oFile.exists() && this.useGui)
			valid = ButtonDialog.YesNoDialog(this, "File Exists",
											new StringBuffer().append("The file ")
														.append(oFile.getPath())
														.append(" already exists.\nAre you sure you want to overwrite it?")
														.toString(), false).equals("Yes");
		
		return valid;
		}
	
	private	boolean	process
					(	File		iFile,
						File		oFile)
		{
		Script script = null;
		
		if (!this.preprocess(iFile, oFile))
			return false;
		
		/*----- Open the input file. -----*/
		try
			{
			// Creates the parent directories of a new output file: for out/a.cmd with a "/"
			// separator, pIndex is 3 and "out" is made. A name with no separator, or one whose
			// only separator is first, is skipped.
			if (!oFile.exists()) {
				String oPath = oFile.getPath();
				int pIndex = oPath.lastIndexOf(File.separator);
				if (pIndex > 0) {
					String oDir = oPath.substring(0, pIndex);
					File nFile = new File(oDir, "");
					nFile.mkdirs();
				}
			}
			
			// The main server of the Script built from the input file writes the command file; a
			// false return means the save failed.
			script = Server.createScriptFromFile(null, null, null, null, false, iFile);
			if (!script.getMainServer().saveCommandFileToDisk(oFile))
				{
				if (this.useGui)
					{
					ButtonDialog.Report(this, "File Error", "Error occured while attempting\n to save command file to disk.");
					return false;
					}
				else
					{
					System.err.println("Failed to save command file.");
					System.exit(-1);
					}
				}
			}
		catch	(Exception e)
			{
			// Any exception from making directories, loading or saving ends up here, and its stack
			// trace is printed in both modes.
			e.printStackTrace();
			if (this.useGui)
				{
				ButtonDialog.Report(this, "Error", "An error occured during the config to command operation.");
				return false;
				}
			else
				{
				System.err.println("Exception during script creation: " + e);
				System.exit(-1);
				}
			}
		
		/*----- If it gets here, you succeeded. -----*/
		if (this.useGui)
			ButtonDialog.Report(this, "Config2Command", "The configuration file to command\nfile translation was successful!");
		// Reached only after a successful save, or in GUI mode after the success dialog.
		return true;
		}
	
	/**
	 * Sets the families the launcher (EZWebCon) names; a server tree built from a file without a
	 * device looks its product up among them (PlatformDatabase).
	 */
	private	static	abstract	class	Families	extends	MainClass
		{
		/**
		 * Never called: the class is abstract and exists for its static set method, which reaches
		 * the families field through MainClass.
		 */
		private	Families	()
			{
			super(false, null);
			}
		
		static	void	set	()
			{
			// main calls this before any Script is built, so the list is in place when a server
			// tree is created from a file.
			families = new String[] {"EPS", "ETS", "LRS", "MSS"};
			}
		}
	
	/**
	 * Parses the options and up to two file names, then prepares Debug, the families list and the
	 * picture manager. It finishes with a headless conversion and exit when both names are given,
	 * or opens the window when neither is.
	 */
	public	static	void	main
							(	String[]	args)
		{
		String	imgPath = null, src = null, dst = null;
		boolean console = true, pflag = false;
		int		usage = 0;
		
		if (args.length > 0)
			{
			for (int i = 0; i < args.length; i++)
				{
				if (args[i].startsWith("-"))
					{
					// Options match by prefix, so "-n" and "-noconsole" act the same. Between -ps
					// and -pe, plain words are joined with spaces into the image path: "-ps My
					// Pictures -pe" gives "My Pictures".
					if (args[i].startsWith("-ps"))
						pflag = true;
					else if (args[i].startsWith("-pe"))
						pflag = false;
					else if (args[i].startsWith("-h"))
						{
						usage = 2;
						break;
						}
					else if (args[i].startsWith("-n"))
						console = false;
					else if (args[i].startsWith("-v"))
						{
						System.out.println("ConfigToCmdFile version " + Version.value + " (" + Version.build + ")");
						System.exit(0);
						}
					else if (args[i].startsWith("-i"))
						{
						/*----- Get the image path specified. -----*/
						i++;
						if (i >= args.length)
							{
							System.err.println("-i option with actual image path.");
							usage = 1;
							break;
							}
						imgPath = args[i];
						}
					else
						{
						System.err.println("Unknown command line option: " + args[i]);
						usage = 1;
						break;
						}
					}
				else if (pflag)
					{
					/*-----	Part of the path to the picture directory.	-----*/
					if (imgPath != null)
						imgPath += " " + args[i];
					else
						imgPath = args[i];
					}
				else if (src == null)
					{
					src = args[i];
					}
				else
					{
					if (dst == null)
						dst = args[i];
					else
						{
						System.err.println("Too many file names.");
						usage = 1;
						break;
						}
					}
				}
			}
		
		/*-----	If only one of the two file names was given, usage error.	-----*/
		if (usage == 0 && (src == null) ^ (dst == null))
			{
			// Reached when exactly one name was given; no names opens the window and two run
			// headless.
			System.err.println("Need a source configuration file and a destination command file.");
			usage = 1;
			}
		if (usage > 0)
			{
			System.err.println("Usage: ConfigToCmdFile [-n[oconsole]] [-h[elp]] [-v[erson] [-i[magepath] <path>]"
								+"[<configuration file> <new command file name>]");
			System.err.println("Specifying no files will display a window for picking them.");
			// Help sets usage to 2 and exits with 0; a usage error sets 1 and exits with -1.
			System.exit(usage - 2);
			}
		
		Debug.init(null, console);
		Families.set();
		
		String base;
		if (imgPath == null)
			{
			/*-----	If we are running from within the DorlaDex distribution, the path to the picture
					directory can be determined automatically.	-----*/
			base = System.getProperty("user.dir");

			// Trims the working directory to just past the first segment of the root package: with
			// base /home/u/dorladex/tools/ and root "dorladex.x", rootPkg becomes "dorladex/" and
			// base becomes /home/u/dorladex/.
			if (!base.endsWith("/"))
				base += "/";
			String rootPkg = Script.getRootPackageName();
			if (rootPkg.length() > 0)
				{
				int i;
				if ((i = rootPkg.indexOf(".")) != -1)
					rootPkg = rootPkg.substring(0, i);

				rootPkg += "/";
				if ((i=base.indexOf(rootPkg)) != -1)
					base = base.substring(0, base.indexOf(rootPkg) + rootPkg.length());
				else
					{
					try
						{
						/*-----	We are running from another directory, but we still might be able to get
								the path by comparing the path of a class to this class and working from there.	-----*/
						String rsrc = Class.forName("ImageCanvas").getResource("ImageCanvas.class").toString();
						// Appends the text lying between two markers in the class resource URL,
						// then the root package, to the working directory.
						rsrc = rsrc.substring(rsrc.indexOf("/FILE./")+7, rsrc.indexOf("+/ImageCanvas"));
						base = base + rsrc + rootPkg;
						}
					catch	(Exception e)
						{
						/*-----	Fall back to a fixed directory below the current one.	-----*/
						base += "classes/acme/" + rootPkg;
						}
					}
				}
			}
		else
			base = imgPath;
		
		File initPath = new File(base);
		String absPath = initPath.getAbsolutePath();
		// The picture manager is given a file URL built from the absolute form of base, so a
		// relative image path resolves against the working directory.
		Script.pictureManager = new PictureManager("file:" + absPath);
		if (src != null && dst != null)
			{
			new ConfigToCmdFile(src, dst);
			System.exit(0);
			}
		else
			new ConfigToCmdFile();
		}
	}

/*
 * Asks the user where to save a configuration and, for non-camera families, whether to save it as
 * a .cfg configuration or a .cmd command file. The constructor builds a prompt, the optional type
 * choice, a path field and a Browse button, and prefills the field with the absolute form of the
 * default name. Changing the type rewrites the field's extension, and pressing Enter in the field
 * is treated like OK. On OK, buttonClicked validates the path and fills res and asCommandFile. A
 * rejected path leaves the dialog open with res cleared. The static save() shows the dialog and
 * returns res.
 */
package dorladex.dorladex;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.JFileChooser;

public class
ConfigSaveDialog extends JMDialog
    implements ActionListener, ItemListener
{
    public
    ConfigSaveDialog(Frame frame,
                     Script parent,
                     LauncherInterface app,
                     String defName)
    {

        this(frame, parent, app, defName, null, false);

    }

    public
    ConfigSaveDialog(Frame frame,
                     Script parent,
                     LauncherInterface app,
                     String defName,
                     String inPrompt,
                     boolean directory)
    {
        super(frame,
              "Save Configuration",
              true,
              parent,
              app,
              false,
              false,
              480, 280);
        setBackground(Script.getBackgroundColor());
        this.frame = frame;
        getDirectory = directory;

        LinkLabel prompt = null;
        String family = parent.getFamily();
        // The script's family must be non-null, and only the exact value "camera" hides the
        // file-type choice.
        isCamera = family.equals("camera");

        if (inPrompt == null){
        prompt = isCamera ? new LinkLabel(
        		"Enter enter a path or click on browse to choose\n" +
        		"where the configuration file will be saved.",
        		0, 5, 5) :
        	new LinkLabel(
                "Select what format in which to save the configuration.\n" +
                "Then, either enter a path or click on browse to choose\n" +
                "where the configuration file will be saved.",
            0, 5, 5);
        } else { // The caller supplied its own prompt.
        	prompt = new LinkLabel(inPrompt, 0, 5, 5);
        }
        GridBagConstraints c;

        setLayout(new BorderLayout());
        Panel center = new Panel();
        center.setBackground(Script.getBackgroundColor());
        GridBagLayout gridbag = new GridBagLayout();
        c = new GridBagConstraints();
        c.ipady = 2;
        center.setLayout(gridbag);

        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.NORTHWEST;
        // REMAINDER makes the prompt take a whole row. The same constraints object is reused and
        // mutated for every later component.
        c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(prompt, c);
        center.add(prompt);

        // Camera configurations get no file type choice.
        if(!isCamera) {
            LinkLabel typePrompt = new LinkLabel(
                "Select file type for saved configuration:", 0, 5, 5);
            c.fill = GridBagConstraints.HORIZONTAL;
            c.anchor = GridBagConstraints.WEST;
            // Width 1 lets the choice that follows sit on the same row, to the right of this
            // label.
            c.gridwidth = 1;
            gridbag.setConstraints(typePrompt, c);
            center.add(typePrompt);

            typeCH = new JMChoice();
            typeCH.add("Configuration (.cfg)");
            typeCH.add("Command File (.cmd)");
            // Make the callbacks come to us, since it's a combobox.
            typeCH.addItemListener(this);
            c.fill = GridBagConstraints.NONE;
            c.anchor = GridBagConstraints.WEST;
            c.gridwidth = GridBagConstraints.REMAINDER;
            c.insets.left = 2;
            gridbag.setConstraints(typeCH, c);
            center.add(typeCH);

            /* if the default file is a cmd file, set the dialog
             * so by default we will save the cmd file.
             */
            if( defName.endsWith(".cmd") )
                typeCH.select(1);
            else{
                /*otherwise set it so that by default we will
                 *save a cfg file and add .cfg extension to
                 *default name if there is no default extension
                 *attached
                 */
                typeCH.select(0);
                // In file mode, a default name without an extension gets ".cfg", so "setup"
                // becomes "setup.cfg". A name ending in ".cmd" has already selected index 1 and is
                // left unchanged.
                if(defName.endsWith(".cfg") || getDirectory)
                    ;
                else
                    defName = defName + ".cfg";
            }
        }

        pathTF = new TextField(50);
        pathTF.addActionListener(this);
        // The left inset set for the choice is reset here. The top inset of 10 spaces the field
        // below the rows above it, and gridwidth is still REMAINDER, so the field gets a row to
        // itself.
        c.insets.left = 0;
        c.insets.top = 10;
        gridbag.setConstraints(pathTF, c);
        center.add(pathTF);

        browseBTN = new Button("Browse...");
        c.insets.top = 2;
        // EAST right-aligns the Browse button on its own row under the field.
        c.anchor = GridBagConstraints.EAST;
        gridbag.setConstraints(browseBTN, c);
        center.add(browseBTN);

        add("Center", center);

        try {
            // If the logo image is missing, the constructor returns here, so the button panel is
            // never added and the path field is left empty.
            logoBMP = new Bitmap(Script.pictureManager.getImage("CompanyLogo"));
            helpBTN = new IconButton(32L, "Help", helpPrompt);
            okBTN = new IconButton(32L, "OK", okPrompt);
            cancelBTN = new IconButton(32L, "Cancel", cancelPrompt);
            this.setOKButton(okBTN);
            this.setCancelButton(cancelBTN);
        } catch (NoSuchImageException e) {
            Debug.report("IMAGE", 0,
                         "ConfigSaveDialog failed to get an image " + e);
            return;
        }
        Component[] left = {logoBMP, helpBTN};
        Component[] right = {cancelBTN, okBTN};
        ButtonPanel southBP = new ButtonPanel(true, left, right);
        southBP.setBackground(Script.getBackgroundColor());
        add("South", southBP);

        File file = new File(defName);
        // getAbsolutePath resolves a relative default name against the JVM's working directory.
        pathTF.setText(file.getAbsolutePath());
    }

    public void
    actionPerformed(ActionEvent evt)
    {
        // Enter in the path field runs the same path as clicking OK.
        if( evt.getSource() == pathTF)
            buttonClicked(okBTN, okPrompt);
        // Any other action goes to the dialog's own handling.
        else super.actionPerformed(evt);
    }

    // itemStateChanged is only called from typeCH.
    public void
    itemStateChanged(ItemEvent evt)
    {
        if(isCamera) return; // The camera dialog has no type choice.
        int index = typeCH.getSelectedIndex();
        String str = pathTF.getText();

        // Swaps the last three characters, so "/a/b.cmd" becomes "/a/b.cfg". Only paths already
        // ending in the other extension are touched.
        if( index == 0 ){    /*.cfg selected*/
            if ( str.endsWith(".cmd") ){
                str = str.substring(0,str.length()-3);
                str = str + "cfg";
                pathTF.setText( str );
            }
        }else{ /*.cmd file selected*/
            if ( str.endsWith(".cfg") ) {
                str = str.substring(0,str.length()-3);
                // In directory mode the extension is stripped and nothing is appended, so
                // "/a/b.cfg" becomes "/a/b.".
                if( !getDirectory )
                    str = str + "cmd";
                pathTF.setText( str );
            }
        }
    }

    public void
    buttonClicked(Object target, String name)
    {
        // Opens help keyed by this class's fully qualified name and returns without closing the
        // dialog.
        if(target == helpBTN) {
            HelpDatabase temp = new HelpDatabase();
            temp.init(null, app, "");
            temp.setVisible(this.getClass().getName());
            temp = null;
            return;
        }

        if(target == browseBTN) {

            // The chooser starts from whatever the field currently holds and accepts files or
            // directories. Only an approved, non-empty selection replaces the field text.
            JFileChooser fc = new JFileChooser(pathTF.getText());

            fc.setDialogTitle("Save configuration to ...");
            fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

            int option = fc.showSaveDialog(this);
            if(option == JFileChooser.APPROVE_OPTION) {
              String filename = fc.getSelectedFile().getPath();
                if((filename != null) &&
                   (filename.length() > 0)) {
                    pathTF.setText(filename);
                }
            }
            return;
        }
        if(target == okBTN) {
            // With no name, OK does nothing and the dialog stays open.
            if(name == null) return;
            res = pathTF.getText();

            if(!isCamera) {
                int type = typeCH.getSelectedIndex();
                asCommandFile = (type==1);
            } else
                // The Command File choice was not on the dialog, so
                // clearly saveAsCommandFile can't be true.
                asCommandFile = false;
            // An extension is added only when the path has no '.' anywhere. "/tmp/run" becomes
            // "/tmp/run.cmd" when .cmd is chosen, but "/home/x.y/run" gets nothing because of the
            // dot in the directory.
            if((res.indexOf('.') == -1) && !getDirectory)
                res += asCommandFile ? ".cmd" : ".cfg" ;

            File file = new File( res );
            String parentString = file.getParent();
            // getParent is null for a bare file name. Missing parent directories are created here,
            // before any overwrite or type check runs.
            if( parentString != null ){
                File parent = new File( parentString );
                if(!parent.exists() ){
                    Debug.report( parent+" doesn't exist! Making dir(s).");
                    parent.mkdirs();
                }
            }
            try {
                if( file.exists() && !getDirectory ) {
                    // ask whether to replace
                    String yesno = null;
                    yesno = ButtonDialog.YesNoDialog(
                        script.getScriptWindow(),
                        "Replace file?",
                        "The file, \n" +
                        "  " + res + ",\n" +
                        "already exists. Do you want to overwrite\n" +
                        "the old file with a new one?",
                        false);
                    // Only an answer of "No", in any case, cancels. A null or any other answer
                    // goes ahead. Returning here skips close(), so the user can edit the path
                    // again.
                    if( yesno != null )
                        if(yesno.equalsIgnoreCase("No")) {
                            // don't replace
                            res = null;
                            return;
                        }
                }
                // In directory mode the confirmation is asked only if ConfigFilenameFilter matches
                // at least one entry. file.list returns null when the path is not a readable
                // directory.
                if (file.exists() && getDirectory ) {
                    // check for any existing config files
                    boolean config_files_exist = true;
                    ConfigFilenameFilter filter = new ConfigFilenameFilter();
                    String[] files = file.list(filter);
                    if (files == null || files.length == 0)
                        config_files_exist = false;

                    if (config_files_exist){
                        // ask whether to replace
                        String yesno = null;
                        yesno = ButtonDialog.YesNoDialog(
                            script.getScriptWindow(),
                            "Replace file?",
                            "Some config files already exist in, \n" +
                            "  " + res + ".\n" +
                            "This operation may overwrite files.\n" +
                            "Do you wish to proceed?",
                            false);
                        if( yesno != null )
                            if(yesno.equalsIgnoreCase("No")) {
                                // don't replace
                                res = null;
                                return;
                            }
                    }
                }
                // Each mode rejects the wrong kind of path, clears res and keeps the dialog open.
                if (getDirectory && !file.isDirectory() ){
                    ButtonDialog.Report(
                                     script.getScriptWindow(),
                                     "Directory Error",
                                     "You have chosen a path that is not a\n" +
                                      "directory. Please select another path."
                                     );
                    res = null;
                    return;
                }
                if( !getDirectory && file.isDirectory()){
                    ButtonDialog.Report(
                                        script.getScriptWindow(),
                                        "File Error",
                                        "You have chosen a path that is not a valid file.\n" +
                                         "Please select another file."
                                        );
                    res = null;
                    return;
                }

                Debug.report("Saving configuration to file: " + res);
            } catch (SecurityException e) {}
        }
        if(target == cancelBTN) {
            asCommandFile = false;
            res = null;
        }

        // Shut the dialog down ourselves.
        this.close();
    }


    public String
    getResult()
    {
        // Null after Cancel, after a rejected path, or if OK never completed.
        return res;
    }

    public boolean
    saveAsCommandFile()
    {
        return asCommandFile;
    }


    public static String
    save(Frame frame,
         Script parent,
         LauncherInterface app,
         String defName)
    {
        // Uses the short constructor, so the dialog has the default prompt and works in file mode,
        // not directory mode.
        ConfigSaveDialog dlg =
            new ConfigSaveDialog(frame, parent, app, defName);
        dlg.setVisible(true);
        return dlg.getResult();
    }

     // true when the script's family is "camera"
        private boolean isCamera = false;



    /////////////////////////////////////////////////////////////////////////////
    // Member Variables!
    /////////////////////////////////////////////////////////////////////////////

    private static String helpPrompt =
        "Help";
    private static String okPrompt =
        "OK";
    private static String cancelPrompt =
        "Cancel";

    private String res = null;
    private boolean asCommandFile = false;
    /**
     * Directory mode: no extension is added, the overwrite question concerns existing config files
     * inside the directory, and the chosen path must be a directory.
     */
    private boolean getDirectory = false;

    private Frame frame;
    private Bitmap logoBMP;
    private IconButton okBTN;
    private IconButton cancelBTN;
    private IconButton helpBTN;
    private JMChoice typeCH;
    private Button browseBTN;
    private TextField pathTF;
}

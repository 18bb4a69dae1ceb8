package dorladex.dorladex;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.PopupMenu;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Image button whose behaviour is chosen by OR-ing the type flags below. The icon is loaded once
 * in init and never replaced.
 */
public class JIconButton extends JButton  implements MouseListener {
    /**
     * Each flag is a distinct power of two, so flags combine with | and are tested one bit at a
     * time by typeCheck.
     */
    public static final long MENU         = 1;           /* provides a pop up menu */
    public static final long BUTTON       = 2;           /* a programmer defined action */
    public static final long EXTENDED     = 4;           /* this little icon has many more */
    public static final long FOCUSFRAMED  = 8;           /* shows a frame to signify which is being used */
    public static final long POPUPWIN     = 16;          /* this object attaches a popup menu on the fly */
    public static final long BUTTON_NOLABEL  = 32;       /* this object does not have a label */
    public static final long BUTTON_NOBORDER  = 64;      /* this object does not paint a border */
  
/*************************************************************************
public JIconButton(long type, String filename, String prompt)
**************************************************************************
    @param type  JIconButton.MENU or JIconButton.BUTTON
    @param filename --> name of file of the image.
    @param prompt --> basic prompt string. this is the object name. must be unique
*************************************************************************/
    public JIconButton(long type, String filename, String prompt) throws NoSuchImageException {
        init(type, null, filename, prompt, null);
    }
/*************************************************************************
 public JIconButton(long type, String path, String filename, String prompt) 
**************************************************************************
    @param path the subdirectory to look for the file
    @param type  JIconButton.MENU or JIconButton.BUTTON
    @param filename --> name of file of the image.
    @param prompt --> basic prompt string. this is the object name. must be unique
*************************************************************************/
    public JIconButton(long type, String path, String filename, String prompt) throws NoSuchImageException {
        init(type, path, filename, prompt, null);
    }
/*************************************************************************
    public JIconButton(String objName, long type, String path, String filename, String prompt) 
**************************************************************************
 * @param path specifies a subdirectory of the picturePath to look for the file 
 *  @param objName the object name to use for results. Set to null for prompt
    @param type  JIconButton.MENU or JIconButton.BUTTON
    @param filename --> name of file of the image.
    @param prompt --> basic prompt string. this is the object name. must be unique
*************************************************************************/
    public JIconButton(String objName, long type, String path, String filename, String prompt) throws NoSuchImageException {
        init(type, path, filename, prompt, objName);
    }
/*************************************************************************
    public JIconButton(String objName, long type, String filename, String prompt) 
**************************************************************************
 *  @param objName the object name to use for results. Set to null for prompt
    @param type  JIconButton.MENU or JIconButton.BUTTON
    @param filename --> name of file of the image.
    @param prompt --> basic prompt string. this is the object name. must be unique
*************************************************************************/
    public JIconButton(String objName, long type, String filename, String prompt) throws NoSuchImageException {
        init(type, null, filename, prompt, objName);
    }

    /**
     * Shared by all constructors. imageDir and imageSource are stored first, but a null image
     * aborts construction with an IllegalArgumentException before type, prompt or name are set.
     */
    private void init(long type, String path, String filename, String prompt, String objName) throws NoSuchImageException  { 
        this.imageDir    = path;
        this.imageSource = filename;
        // With a null path the one-argument lookup is used; otherwise path is passed as a
        // subdirectory.
        this.icon = (path == null) ?
            Script.pictureManager.getImage(filename) : Script.pictureManager.getImage(path,filename); 
        if (this.icon == null) {
            throw new IllegalArgumentException("unable to get image "+ filename + ".");
        }
        this.setIcon(new ImageIcon(this.icon));
        this.type    = type;
        this.prompt  = prompt;                         // the basic prompt;
        // A null objName falls back to prompt. The action command is set only when the resulting
        // name is non-null, so with both null the button keeps JButton's default command.
        if (objName == null)
            name         = prompt;
        else
            name         = objName;
        if (name != null)
            setActionCommand(name);
        // POPUPWIN starts with an empty command list and a single popup attached to this button.
        if (typeCheck(POPUPWIN)) {
            this.commandVector   = new Vector();           // we'll fill this in after we get a command
            createNewPopup();
        }
        if (typeCheck(this.BUTTON_NOBORDER))  {
            setBorderPainted(false);
        }
        // EXTENDED buttons get the grey background and start with no display image. Every other
        // type displays the base icon.
        if (typeCheck(EXTENDED)) {
            this.setBackground(BUTTON_BACKGROUND_COLOR);
            image          = null;   // we haven't gotten it yet
        } else {
            image = this.icon;
        }
        // Both cursors are cached here because the mouse handlers compare the current cursor
        // against them by reference.
        defCursor    = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
        handCursor   = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
    }


/*************************************************************************
public String getPrompt()
**************************************************************************/
    public String getPrompt() {
        return prompt;
    }
/*************************************************************************
private final boolean typeCheck(long checkVal)
**************************************************************************/
    private final boolean typeCheck(long checkVal) {
        // True if any bit of checkVal is set in type. For example, type MENU|FOCUSFRAMED = 9 gives
        // typeCheck(8) = 9&8 = 8, which is true, and typeCheck(16) = 0, which is false.
        return ((type & checkVal) != 0);
    }

/*************************************************************************
  public void setBalloonString(String bstring)
**************************************************************************/
    public void setBalloonString(String bstring)  {
    }
/*************************************************************************
private void createNewPopup()
**************************************************************************/
    private void createNewPopup() {
        // The guard keeps repeated calls from attaching a second PopupMenu.
        if (this.popupWin == null) {  // we must create this once
            popupWin = new PopupMenu();
            add(popupWin);
        } 
    }
/**************************************************************************
public void mouseExited(MouseEvent evt)
**************************************************************************/
    public void mouseExited(MouseEvent evt) {
        // The focus frame is cleared only for FOCUSFRAMED buttons whose popup is not showing, so
        // it stays while the popup is open.
        if (typeCheck(FOCUSFRAMED) && !poppedUp)  {
            mouseEntry   = false;
            repaint();
        }
        // Only the hand cursor set by mouseEntered is undone; any other cursor is left in place.
        if (getCursor() == handCursor) {
            setCursor(defCursor);
        }
    }

/**************************************************************************
public void mouseEntered(MouseEvent evt)
**************************************************************************/
    public void mouseEntered(MouseEvent evt) {
        // While state is false, entering does not switch to the hand cursor.
        if (!state) return;
        // The swap happens only from the default cursor, so a cursor set elsewhere is not
        // overwritten.
        if (getCursor() == defCursor)
            setCursor(handCursor);
    }
/**************************************************************************
public void mousePressed(MouseEvent evt)
**************************************************************************/
    public void mousePressed(MouseEvent evt) {
    }
/**************************************************************************
public void mouseReleased(MouseEvent evt)
**************************************************************************/
    public void mouseReleased(MouseEvent evt) {
    }
    
/**************************************************************************
public void mouseClicked(MouseEvent evt)
**************************************************************************/
    public void mouseClicked(MouseEvent evt) {
    }
  
    private static int BUFFER            = 5;    // for clipping off end
    public static int BOUNDING_PIXELS    = 6;    // height between page bar and bottom of label
    private static int BORDER_PIXELS     = 3;    // pixels between frame boundary and string

    private static Color BUTTON_BACKGROUND_COLOR = Color.lightGray;
    private static Color BUTTON_TITLE_COLOR      = Color.red;
    private static Color BUTTON_PROMPT_COLOR     = Color.black;
    
    private String imageDir;        // the original name and directory of the file
    private String imageSource;
    private Image image;    // current image to display (may be null)
    private Image icon;                // base icon. Never changes after instantiation
    private Image clickedImage;        // clicked icon
    private Image greyedImage;         // disabled icon

    private int imageWidth;
    private int imageHeight;

    private long type;           // what type of window is this?
    private String prompt;       // the basic prompt string. this is what will be displayed
    private String name;         // our object name
    private int promptWidth;     // length in pixels of the prompt
    private int promptHeight;    // height of prompt string, no matter what
    private boolean mouseIsDown; // is the ptr down inside?
    private int mywidth;         // the width of component

    private boolean state = true; // enabled or disabled. Default is enabled

    private Font headerFont     = null;
    private Font promptFont     = null;
    private Dimension lastDim   = new Dimension(0,0); // last known dimensions
    private JPaintThread paintThread  = null;        // paint thread

    private boolean mouseEntry   = false; // is the ptr inside?
    PopupMenu popupWin   = null;       // IconButton fills and shows it
    boolean poppedUp = false;

    Vector commandVector = null;     // list of strings for the pop up window.

    private static final Color EDGE_COLOR = Color.black;
    private static final Color SHADOW_COLOR = Color.black;
    private static final int EDGE_SIZE = 1;
    private static final int SHADOW_SIZE = 1;
    private static final int IMAGE_BUFFER = 2;


    private int curItemIndex = -1;
    private int indentPerLevel = 3;

    private int leftMargin = IMAGE_BUFFER;
    private int rightMargin = IMAGE_BUFFER;
    private int topMargin = IMAGE_BUFFER;
    private int bottomMargin = IMAGE_BUFFER;

    private int itemLeftMargin = IMAGE_BUFFER;
    private int itemRightMargin = IMAGE_BUFFER;
    private int itemTopMargin = IMAGE_BUFFER;
    private int itemBottomMargin = IMAGE_BUFFER;

    private long lastWhen = 0;
    String actionCommand;
    transient ActionListener actionListener;
    private Cursor defCursor;
    private Cursor handCursor;

}

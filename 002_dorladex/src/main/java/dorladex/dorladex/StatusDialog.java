package dorladex.dorladex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * A frame with a text label plus an optional progress bar, status text, button and info area,
 * chosen by OR'ed flags. The button cancels until done(true) is called, and then it closes the
 * window.
 */
public class StatusDialog extends JFrame implements ActionListener,
               KeyListener, WindowListener, HyperlinkListener {

    // Debugging flag.
    private boolean DEBUG = false;
    private void debug(String msg) {
	if (DEBUG) System.out.println(msg);
    }

    /**
     * Flag bits are meant to be OR'ed together; for example THERMBAR | BUTTON gives 3.
     */
    public static final int THERMBAR = 1;
    public static final int BUTTON = 2;
    public static final int SHOW_TIME = 4;         // Unused currently.
    public static final int BLOCK_STYLE_THERM = 8; // Unused currently.
    public static final int DONT_SHOW_PERCENT = 16;// Clears StringPainted
                                                   // on the therm bar.
    public static final int INFO_AREA = 64;        // Not checked when the
                                                   // dialog is built; the
                                                   // info area is added on
                                                   // the first appendInfo().
    public static final int STATUS_TEXT = 128;     // Show a three line
                                                   // status text label.

    // Placeholder text for the three line status label.
    public static final String EMPTY_STATUS_STRING = "\n\n\n";

    private static final String CANCEL_BTN_NAME = "Cancel";
    private static final String DONE_BTN_NAME = "OK";

    /**
     * One font is shared by every dialog and is created on the first build.
     */
    private static Font labelFont = null;

    // the layout manager
    private GridBagLayout gridbag;
    private GridBagConstraints constraints;


    public StatusDialog(int flags, String title, String text) {
	super(title);
	debug("StatusDialog(int,String,String)");
	// Both public constructors pass no script, so link clicks only get reported.
	buildDialog(flags, text,null,100,100); // xpos,ypos
    }

    public StatusDialog(int flags, String title, String text, int xpos, int ypos) {
	super(title);
	debug("StatusDialog(int,String,String,int,int)");
	buildDialog(flags, text,null,xpos,ypos);
    }

    private void buildDialog(int flags, String text, Script script, 
					   int xpos, int ypos) {
	debug("StatusDialog.buildDialog");
	this.script = script;
	doneCalled = false;
	dialogFlags = flags;

	if (labelFont == null) {
	    labelFont = new Font("Helvetica", Font.PLAIN, 10);
	}

	gridbag = new GridBagLayout();
	constraints = new GridBagConstraints();
	getContentPane().setLayout(gridbag);


	// add a label with the text to the frame
	label = new JLinkLabel(text);
	label.setFont(labelFont);
	constraints.fill = GridBagConstraints.HORIZONTAL;
	constraints.anchor = GridBagConstraints.CENTER;
	constraints.gridwidth = GridBagConstraints.REMAINDER;
	gridbag.setConstraints(label,constraints);
	getContentPane().add(label);

	// setFlags writes to the bar, so it is called only after the bar exists.
	if ((flags & THERMBAR) != 0) {
	    thermbar = new JProgressBar();
	    thermbar.setMinimum(0);
	    thermbar.setMaximum(100);
	    thermbar.setMinimumSize(new Dimension(175,20));
	    thermbar.setStringPainted(true);
	    // turns the percent string off again if DONT_SHOW_PERCENT was given
	    setFlags(flags);
	    constraints.fill = GridBagConstraints.NONE;
	    constraints.anchor = GridBagConstraints.CENTER;
	    constraints.gridwidth = GridBagConstraints.REMAINDER;
	    constraints.insets.bottom=10;
	    gridbag.setConstraints(thermbar,constraints);
	    getContentPane().add(thermbar);
	    // The constraints object is shared by every component, so the extra bottom gap is reset
	    // before the next add.
	    constraints.insets.bottom=0;
	}

	if ((flags & STATUS_TEXT) != 0) {
	    statusWLL = new JLinkLabel(EMPTY_STATUS_STRING);
	    statusWLL.setFont(labelFont);
	    statusWLL.setBorder(BorderFactory.createLineBorder(Color.black,5));
	    statusWLL.setMinimumSize(new Dimension(150,65));
	    constraints.insets.left=10;
	    constraints.insets.right=10;
	    constraints.fill = GridBagConstraints.HORIZONTAL;
	    constraints.gridwidth = GridBagConstraints.REMAINDER;
	    constraints.insets.bottom=10;
	    gridbag.setConstraints(statusWLL,constraints);
	    getContentPane().add(statusWLL);
	    // Reset the insets so that later components don't inherit the status text margins.
	    constraints.insets.bottom=0;
	    constraints.insets.left=0;
	    constraints.insets.right=0;
	}

	// button
	if ((flags & BUTTON) != 0) {
	    createButton();
	}

	// Fixed 300x400 bounds. incrementTherm calls pack(), which later resizes the frame to its
	// preferred size.
	setBounds(xpos, ypos, 300, 400);
	setResizable(false); 
	addWindowListener(this);
	addKeyListener(this);
	
    } // buildDialog()


    /**
     * If the image lookup throws, no button is added and theButton stays null. Button calls then
     * do nothing, and done(true) tries to build the button again.
     */
    private void createButton() {
	debug("StatusDialog.createButton");
	try {
	    ii = 
	      new ImageIcon(Script.getImage("Abort"));

	    theButton = new JButton(ii);
	    theButton.addActionListener(this);
	    constraints.fill = GridBagConstraints.NONE;
	    constraints.anchor = GridBagConstraints.CENTER;
	    constraints.gridwidth = GridBagConstraints.REMAINDER;
	    gridbag.setConstraints(theButton,constraints);
	    getContentPane().add(theButton);
	} catch (Exception e) {
	    Debug.report("IMAGE",0,
	      "Couldn't load necessary image for StatusDialog.");
	}
    } // createButton()


    private void addInfoAreaToDialog() {
	debug("StatusDialog.addInfoAreatoDialog");
	infoAreaTA = new JTextArea(4,40);
	infoAreaTA.setFont(labelFont);
	infoAreaTA.setEditable(false);
	infoAreaTA.setLineWrap(true);
	JScrollPane jsp = new JScrollPane(infoAreaTA);
	jsp.setMinimumSize(new Dimension(175,75));
	// The top inset stays at 10 for anything added to the grid after the info area.
	constraints.insets.top=10;
	constraints.fill = GridBagConstraints.HORIZONTAL;
	constraints.anchor = GridBagConstraints.CENTER;
	constraints.gridwidth = GridBagConstraints.REMAINDER;
	gridbag.setConstraints(jsp,constraints);
	getContentPane().add(jsp);
	// The area can be added after the frame is shown, so the layout is redone.
	getRootPane().revalidate();
    }


    /**
     * clearFlags - used only to clear the show percent flag.
     * @param flags - the ORed flags to clear.
     *
     * @return Nothing
     */
    public void clearFlags(int flags) {
	// Only DONT_SHOW_PERCENT has any effect here, and it turns the percent string back on.
	if ((flags & DONT_SHOW_PERCENT) != 0) {
	    thermbar.setStringPainted(true);
	    dialogFlags = dialogFlags & ~DONT_SHOW_PERCENT;
	}
    }

    /**
     * setFlags - used only to set the show percent flag.
     * @param flags - the ORed flags to set.
     *
     * @return Nothing
     */
    public void setFlags(int flags) {
	debug("StatusDialog.setFlags");
	if  ((flags & DONT_SHOW_PERCENT) != 0) {
	    thermbar.setStringPainted(false);
	    dialogFlags |= DONT_SHOW_PERCENT;
	}
    }

    /**
     * getFlags - returns the flags given when the dialog was built, as
     *            changed by setFlags and clearFlags.
     * @param Nothing
     * @return the current flags.
     */
    public int getFlags() { return dialogFlags; }
	

    public void setText(String newtext) {
	debug("StatusDialog.setText("+newtext+")");
	// on the event dispatch thread, as setStatusText
	final String text = newtext;
	SwingUtilities.invokeLater(new Runnable() {
		public void run() {
			label.setText(text);
		}
	});
    }


    public String getText() { 
	return label.getText();
    }


    public void setStatusText(String newtext) {
	debug("StatusDialog.setStatusText("+newtext+")");
	// Ignored when the dialog was built without STATUS_TEXT. In that case getStatusText returns
	// null.
	if (statusWLL != null) {
		// the label's document is changed on the event dispatch thread, which also paints it
		final String text = newtext;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				statusWLL.setText(text);
			}
		});
	}
    }

    public String getStatusText() { 
	if(statusWLL != null) {
	    return statusWLL.getText();
	}
	return null;
    }


    public void clearInfo() {
	debug("StatusDialog.clearInfo");
	haveData = false;
	if (infoAreaTA != null) {
	    infoAreaTA.setText("");
	}
    }

    public void appendInfo(String info) {
	debug("StatusDialog.appendInfo("+info+")");
	haveData = true;
	// The first append builds the area. invokeAndWait blocks until infoAreaTA is set, so the
	// append below never sees null. If building fails, this text is dropped.
	if (infoAreaTA == null) {
	    try {
		// the info area is built on the event dispatch thread
		if (!SwingUtilities.isEventDispatchThread()){
		    SwingUtilities.invokeAndWait(new Runnable() { 
			    public void run() {
				addInfoAreaToDialog();
			    }
			});
		} else {
		    addInfoAreaToDialog();
		}
	    } catch (Exception e) { 
		Debug.printStackTrace(e); 
		return; 
	    }
	}

	// Each call lands on its own line: appending "a" and then "b" gives "a\nb\n".
	if (!info.endsWith("\n")) {
	    info = info + "\n";
	}
	infoAreaTA.append(info);
    }

    /**
     * In modal mode the window stays open and the button turns into OK, so the next click closes
     * it. The button is created here if the dialog was built without BUTTON. In non-modal mode the
     * window closes at once.
     */
    public void done(boolean isModal) {
	Debug.report("StatusDialog.done");
	if (isModal) {
	    if (theButton == null) {
		createButton();
	    }
	    doneCalled = true;
	    setButtonImage(DONE_BTN_NAME);
	} else {
	    setVisible(false);
	    dispose();
	}
    }

    public void setButtonEnabled(boolean doEnable) {
	debug("StatusDialog.setButtonEnabled");
	// The value is kept in a field and read when the queued task runs, so the last call made
	// before that wins.
	this.doEnable = doEnable;
	if (theButton != null) {
		SwingUtilities.invokeLater(new Runnable() { 
			public void run() {
			    theButton.setEnabled(StatusDialog.this.doEnable);
			}
		    });
	}  
	
    } // end setButtonEnabled()
    
    /**
     * Returns false only when the image lookup throws NoSuchImageException. The icon change itself
     * happens later on the event thread.
     */
    public boolean setButtonImage(String imageName) {
	try {
	    ii = new ImageIcon(Script.getImage("OK"));
	    if (theButton != null) {
		    SwingUtilities.invokeLater(new Runnable() { 
			    public void run() {
				theButton.setIcon(ii);
			    }
			}); 
	    }
	}catch (NoSuchImageException e) {
	    Debug.report("IMAGE",4,"No such image \""+imageName+"\".");
	    return false;
	}
	return true;

    } // setButtonImage()
    

    /** 
     * setTherm
     * sets the bar to a certain percent value.
     * @param int value - a number from 0% to 100%, inclusive.
     */
    public void setTherm(int value) {
	// Values outside 0..100 are reported and ignored, and curValue is left unchanged.
	if (value >= 0 && value <= 100) {
	    curValue = value;
	    curString  = curValue + "%";
	    if (thermbar != null) {
		SwingUtilities.invokeLater(new updateThermbar());
	    }
	} else {
	    Debug.report("Illegal therm bar value. must be 0 to 100");
	}

    } // end setTherm()

    /** 
     * incrementTherm
     * increments the bar by a certain percent value.
     * @param int value - the number will be added to the current bar value,
     *  so if it is 30, and the receiver passes a 20, the bar will end up
     *  at 50%. The result is kept within 0% to 100%.
     */
    public void incrementTherm(int value) {
	// The result is clamped: 90 + 20 gives 100, and 10 - 15 gives 0.
	curValue += value;
	if (curValue > 100) {
	    curValue = 100;
	}
	if (curValue < 0) {
	    curValue = 0;
	}
	// This sets the direction for progress(). At 100 the next step goes down.
	inc = 1;
	if (curValue >= 100) {
	    inc = -1;
	}
	curString = curValue + "%";
	if (thermbar != null) {
	    SwingUtilities.invokeLater(new updateThermbar());
	}
	pack();
	validate();
    } // end incrementTherm()


    /**
     * progress
     * moves the bar back and forth in steps of 10% without showing a
     * percent string.
     */
    public void progress() {
	debug("StatusDialog.progress");
	if (thermbar != null) {
	    // The bar bounces: 90 steps to 100 and flips inc to -1, then runs 90, 80 ... 0 and flips
	    // back.
	    curValue+=(inc*10); // step by 10
	    if (curValue >= 100) {
		curValue = 100;
		inc *= -1;
	    } else if (curValue <= 0) {
		curValue = 0;
		inc *= -1;
	    }
	    // The bar is blank while it moves, so no percentage is shown.
	    curString = "";
		SwingUtilities.invokeLater(new updateThermbar());
	}
    } // end progress()

    /**
     * Runs on the event thread and reads curValue and curString when it runs, not when it is
     * queued. Several queued updates therefore all show the latest values.
     */
    private class updateThermbar implements Runnable 
    {
	public void run() {
	    // skip the update if the bar already shows this value
	    if (curValue == thermbar.getValue()) {
		return;
	    }
	    thermbar.setString(curString);
	    thermbar.setValue(curValue);
	}
    }


    /**
     * The action is routed by the type of its source, and other sources are ignored.
     */
    public void actionPerformed(ActionEvent evt) {
	debug("StatusDialog.actionPerformed("+evt.getSource()+")");
	Object target = evt.getSource();

	if (target instanceof JButton) {
	    buttonClicked(target, evt.getActionCommand());
	} else if (target instanceof JLinkLabel) {
	    linkClicked(target, evt.getActionCommand());
	}
    }


    /**
     * From WindowListener
     */
    public void windowDeiconified(WindowEvent evt) { }

    /**
     * From WindowListener
     */
    public void windowIconified(WindowEvent evt) { }

    /**
     * From WindowListener
     */
    public void windowOpened(WindowEvent evt) { }


    /**
     * From WindowListener 
     */
    public void windowActivated(WindowEvent evt) { 
	isFront = true;
    }

    /**
     * From WindowListener 
     */
    public void windowDeactivated(WindowEvent evt) { isFront = false; }

    /**
     * From WindowListener 
     * Closing the window acts like pressing the button after done.
     */
    public void windowClosing(WindowEvent evt) {
	// Marks the dialog as done so the button handler disposes it even before done() is called.
	// JFrame's default close operation still hides a dialog that has no button.
	doneCalled = true;
	if (theButton != null) {
	    buttonClicked(theButton,null);
	}
    }

    /**
     * From WindowListener 
     */
    public void windowClosed(WindowEvent evt) { }


    /**
     * From KeyListener 
     */
    public void keyPressed(KeyEvent evt) { 
	
    }

    /**
     * From KeyListener 
     */
    public void keyTyped(KeyEvent evt) { }

    /**
     * From KeyListener 
     */
    public void keyReleased(KeyEvent evt) {  }

    public boolean isFrontMost() { 
	return isFront; 
    }

    public void setFrontMost() { }

    /* Maps activated links to help topics.
     */
    public void hyperlinkUpdate(HyperlinkEvent e) {
	// Only activation counts, and the link description is used as the help topic.
	if(e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
	    if(script != null) {
		script.showHelp(e.getDescription());
	    } else {
		Debug.report("FLOW",1,
			     "StatusDialog has links but script wasn't specified.");
	    }
	}
    }

    public void linkClicked(Object target, String tag) {
	if(script != null) {
	    script.showHelp(tag); 
	} else {
	    Debug.report("FLOW",1,
			 "StatusDialog has links but script wasn't specified.");
	}
    }

    // The name is not used; the button closes the dialog after done,
    // otherwise it marks the dialog as cancelled.
    public void buttonClicked(Object target, String name) {
	// Clicks from any source other than theButton are ignored.
	if (target == theButton) {
	    if (doneCalled) {
		setVisible(false);
		dispose();
	    } else {
		cancel = true;
	    }
	}
    }


    /**
     * Reading clears the flag, so one click reports true exactly once.
     */
    public boolean cancelled() {
	if (cancel) {
	    cancel = false;
	    return true;
	}
	return false; 
    }



    // members
    private boolean haveData = false;
    /**
     * Stays null until the first appendInfo.
     */
    private JTextArea infoAreaTA = null;
    protected int curValue = 0;
    protected String curString;
    private int inc=1;
    protected ImageIcon ii;
    protected boolean doEnable;
    private JLinkLabel label;
    private javax.swing.JProgressBar thermbar;
    private JLinkLabel statusWLL; 
    private String message;
    private Script script = null;
    private boolean isFront;
    private int dialogFlags;
    protected JButton theButton = null;
    protected boolean cancel = false;
    protected boolean doneCalled;
}

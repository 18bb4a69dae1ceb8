package dorladex.dorladex;

import java.awt.AWTEvent;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/** A modal dialog box with a label and up to three buttons.
 */

public class ButtonDialog extends Dialog implements ActionListener, HyperlinkListener {
  /** Create a new ButtonDialog with the given parent frame, title text, and labels.
   *  A button is only created when its image name is not null.
   */
  
  public ButtonDialog(Frame parentw, String title, String initialText,
		      String buttonImage0, String button0Text,
		      String buttonImage1, String button1Text,
		      String buttonImage2, String button2Text) {
    // Modal, so the setVisible(true) at the end of this constructor blocks until a button hides
    // the dialog. The constructor returns only after the user has answered.
    super(parentw, title, true);
    setBackground(OEMInfo.BackgroundColor);
    numButtons = 0;
  
    theLabel = new LinkLabel(initialText, 32, 32, Label.LEFT);
    theLabel.setBackground(OEMInfo.BackgroundColor);
    theLabel.addActionListener(this);
  
    GridBagLayout gb = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    setLayout(gb);
  
    gbc.gridx = 0;
    gbc.gridy = 0;
    // The label spans four columns of row 0. The icon panel reuses these constraints one row
    // below, so it keeps the same width and horizontal fill.
    gbc.gridwidth = 4;
    gbc.gridheight = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.ipadx = 4;
    gbc.anchor = GridBagConstraints.CENTER;
    gb.setConstraints(theLabel, gbc);
    add(theLabel);
  
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy += 1;
    iconPanel = new Panel();
    iconPanel.setLayout(new FlowLayout(FlowLayout.CENTER,
				       Script.getButtonHorizSpacing(),
				       Script.getButtonVertSpacing()));
    iconPanel.setBackground(OEMInfo.BackgroundColor);
  
    // If any button throws while being built, the remaining buttons are not added. The dialog is
    // still packed and shown with the buttons made so far, and not shown if none was made.
    try {
      // Construct the dialog
      if (buttonImage0 != null) {
	numButtons++;
	button0 = new IconButton((long) 32,  // 32*32 icons
				 buttonImage0,
				 button0Text);
	button0.addActionListener(this);
	iconPanel.add(button0);
	// Until a button is clicked, the response is the text of the first button created. Later
	// buttons keep this default instead of replacing it.
	responseString = new String(button0Text);
      } else {
	button0 = null;
      }
      if (buttonImage1 != null) {
	numButtons++;
	button1 = new IconButton((long) 32,  // 32*32 icons
				 buttonImage1,
				 button1Text);
	button1.addActionListener(this);
	iconPanel.add(button1);
	if (responseString == null) responseString = new String(button1Text);
      } else {
	button1 = null;
      }
      if (buttonImage2 != null) {
	numButtons++;
	button2 = new IconButton((long) 32,  // 32*32 icons
				 buttonImage2,
				 button2Text);
	button2.addActionListener(this);
	iconPanel.add(button2);
	if (responseString == null) responseString = new String(button2Text);
      } else {
	button2 = null;
      }
    } catch (Exception e) {
      Debug.report("ButtonDialog: Couldn't create button: "+e);
    }
    gb.setConstraints(iconPanel, gbc);
    add(iconPanel);
    setBackground(OEMInfo.BackgroundColor);
    pack();
  
    // Centre over the parent. For example, a parent at (100,100) sized 800x600 and a dialog sized
    // 200x100 give (100+300, 100+250) = (400,350).
    if (parentw != null) {
      // Position the dialog over the parent window
      Point p = parentw.getLocation();
      Dimension pdims = parentw.getSize();
      Dimension mdims = this.getSize();
    
      pdims.width -= mdims.width;
      pdims.height -= mdims.height;
    
      p.x += pdims.width/2;
      p.y += pdims.height/2;
      setLocation(p);
    }
    // show it
    enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
    // Blocks here while the modal dialog is visible.
    if (responseString != null) setVisible(true);
  }

  public void setText(String newtext) {
    theLabel.setLabel(newtext);
    theLabel.repaint();
  }

  protected void processEvent(AWTEvent evt) {
    super.processEvent(evt);
  }

  public void actionPerformed(ActionEvent evt) {
    Object target = evt.getSource();
    if (target instanceof IconButton) {
      buttonClicked(target, evt.getActionCommand());
    } else if (target instanceof LinkLabel) {
      linkClicked(target, evt.getActionCommand());
    } 
  }

  public void linkClicked(Object target, String tag) {}
  public void hyperlinkUpdate(HyperlinkEvent e) {}

  /**
   * Hiding the dialog releases the blocked setVisible(true) in the constructor. responseString
   * must be set before that happens.
   */
  public void buttonClicked(Object target, String name) {
    if (target instanceof IconButton) {
      responseString = ((IconButton) target).getPrompt();
    } else {
      responseString = null;
    }
    setVisible(false);
  }
  
  // These three functions make it easy to create the two most
  // common types of dialog boxes.
  
  public static String YesNoDialog(Frame parwin, String title,
				   String text, boolean cancel) {
    // Unattended runs show nothing and return the negative answer: "Cancel" when a cancel choice
    // is offered, "No" otherwise.
    if (cancel) {
      if (Script.unattended) return "Cancel";
      return buildDialog(parwin, title, text, YESNOCANCEL);
    } else {
      if (Script.unattended) return "No";
      return buildDialog(parwin, title, text, YESNO);
    }
  }
  
  public static void Report(Frame parwin, String title, String text) {
    if (Script.unattended) return;
    buildDialog(parwin, title, text, OK);
  }
  
  /**
   * The dialog is shown and answered inside the constructor, so by the time a constructor call
   * here returns, responseString already holds the answer, or null when no button could be made.
   */
  private static String buildDialog(Frame parwin, String title, String text, int buttonFlags) {
    ButtonDialog ynd = null;
    
    
    try {
      if (buttonFlags == YESNOCANCEL) {
	ynd = new ButtonDialog(parwin, 
			       title,
			       text,
			       "Yes", "Yes", // buttonImage0 & text
			       "No", "No",   // buttonImage1 & text
			       "Cancel", "Cancel"
			       );
      } else if (buttonFlags == YESNO) {
	ynd = new ButtonDialog(parwin, 
			       title,
			       text,
			       "Yes", "Yes", // buttonImage0 & text
			       "No", "No",   // buttonImage1 & text
			       null, null   // ditto, but null
			       );
      } else if (buttonFlags == OK) {
	ynd = new ButtonDialog(parwin, 
			       title,
			       text,
			       "OK", "Ok", // buttonImage0 & text
			       null, null,   // buttonImage1 & text
			       null, null   // ditto, but null
			       );
      }
      
    } catch (Exception e) {
      if (e instanceof NoSuchImageException) {
	Debug.report("ButtonDialog: Couldn't load image: "+e);
      } else {
	Debug.printStackTrace(e);
      }
    }
    
    // The answer is copied out before dispose releases the dialog.
    String response = (ynd.responseString == null) ? null : new String(ynd.responseString);
    ynd.dispose();
    ynd = null;
    
    return response;
  }
  // end of statics
  
  protected LinkLabel theLabel;
  protected IconButton button0;
  protected IconButton button1;
  protected IconButton button2;
  private Panel iconPanel;
  private String responseString = null;
  private int numButtons;
  
  /**
   * Only compared by equality in buildDialog, so each value just has to be distinct.
   */
  private static int YESNO = 1;
  private static int YESNOCANCEL = 4;
  private static int OK = 8;
}

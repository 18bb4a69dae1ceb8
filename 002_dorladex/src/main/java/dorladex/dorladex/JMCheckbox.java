package dorladex.dorladex;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**********************************************************************************************************
 * <p>A checkbox with a link label. It is
    also capable of using a CheckboxGroup pointer for mutual exclusion. </p>
***********************************************************************************************************/
public class JMCheckbox extends Panel implements ItemListener{
/***********************************************************************************************************
public JMCheckbox()
***********************************************************************************************************/
    public JMCheckbox() {
        init(null, RIGHT, null, false);
    }

/***********************************************************************************************************
public JMCheckbox(String labelText)
************************************************************************************************************
 @param labelText  the label text
***********************************************************************************************************/
    public JMCheckbox(String labelText) {
        init(labelText, RIGHT, null, false);
    }
    
/***********************************************************************************************************
public JMCheckbox(String labelText, CheckboxGroup cbg)
************************************************************************************************************
 @param labelText  the label text
 @param cbg  the group for mutual exclusion
***********************************************************************************************************/
    public JMCheckbox(String labelText, CheckboxGroup cbg) {
        init(labelText, RIGHT, cbg, false);
    }
    
/***********************************************************************************************************
public JMCheckbox(String labelText, CheckboxGroup cbg, boolean state)
************************************************************************************************************
 @param labelText  the label text
 @param cbg  the group for mutual exclusion
 @param state  the initial state
***********************************************************************************************************/
    public JMCheckbox(String labelText, CheckboxGroup cbg, boolean state) {
        init(labelText, RIGHT, cbg, state);
    }

    /**
     * All four constructors pass RIGHT, so the label follows the checkbox unless labelAlign is
     * changed before build runs.
     */
    private void init(String labelText, int labelAlign, CheckboxGroup cbg, boolean state){
        this.linkString = labelText;
        this.labelAlign = labelAlign;
        this.group = cbg;
        this.istate = state;
        // macChecked and macKludge are static, so the first instance reads the vendor once and
        // that result applies to every instance in the JVM.
        if (!this.macChecked) {
            /* check once for Apple's VM; it gets no negative padding in build() */
            String test = System.getProperty("java.vendor");
            if (test != null) {
                test = test.toUpperCase();
                // Matches any java.vendor value containing "apple" in any letter case.
                if (test.indexOf("APPLE") >=0) {
                    this.macKludge = true;
                }
            }
           this.macChecked = true;
        }
        gridbag    = new GridBagLayout();
        c          = new GridBagConstraints();

        this.setLayout(gridbag);

        checkbox    = new Checkbox();
        checkbox.addItemListener(this);
        if (this.group != null) {
            checkbox.setCheckboxGroup(this.group);
        }
        checkbox.setState(this.istate);
        build();        
    }

    /**
     * The constraints object c is shared and mutated in place, so each setting carries into the
     * next setConstraints call unless it is reset.
     */
    private void build(){
        c.gridwidth = 1;    // meant for 1 line
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.CENTER;

        // add the link name if defined.

        if (this.linkString != null) {
            // A new label is made on every build that has a label string.
            this.linkLabel  = new LinkLabel(this.linkString, 0, 2, 0);
        }
        if (this.labelAlign == RIGHT){
            c.anchor      = GridBagConstraints.EAST;
            if (!this.macKludge) {
                // Negative internal padding narrows the checkbox's cell by 10 pixels so the label
                // sits closer.
                c.ipadx     = -10;  // pull the label closer to the checkbox
            }
            gridbag.setConstraints(checkbox, c);
            this.add(checkbox);
            if (this.linkString != null) {
                // ipadx must be reset here, or the label would inherit the -10 padding from the
                // checkbox constraints.
                c.ipadx       = 0;    // end of horizontal alignment
                c.anchor      = GridBagConstraints.WEST;
                c.insets.right= 0;
                c.insets.bottom = 2;
                gridbag.setConstraints(this.linkLabel, c);
                this.add(this.linkLabel);
            }

        } else { // label first, then the checkbox
            if (this.linkString != null) {
                gridbag.setConstraints(this.linkLabel, c);
                this.add(this.linkLabel);
            }
            gridbag.setConstraints(checkbox, c);
            this.add(checkbox);            
        }
       
     }

    /**
     *  Called when checkbox changed. Bubbles change report up.
     * @param evt
     */
    public void itemStateChanged(ItemEvent evt) {
        // The command is "true" or "false", giving the new state, not getActionCommand(). It is
        // delivered synchronously through processEvent rather than via the event queue.
        ActionEvent notifyEvt = new ActionEvent(
            this,
            ActionEvent.ACTION_PERFORMED,
            ((evt.getStateChange() == evt.SELECTED)? "true": "false")
        );
        processEvent(notifyEvt);        
    }
    
/***********************************************************************************************************
    public void setActionCommand(String command)
***********************************************************************************************************/
   public void setActionCommand(String command){
       this.actionCommand = command;
   }

/***********************************************************************************************************
    public String getActionCommand()
***********************************************************************************************************/
   public String getActionCommand(){
       // When no command has been set, "JMCheckbox" is returned.
       return (this.actionCommand == null) ? "JMCheckbox" : this.actionCommand;
   }


/***********************************************************************************************************
 public synchronized void addActionListener(ActionListener l)
***********************************************************************************************************/
   public synchronized void addActionListener(ActionListener l){
      // AWTEventMulticaster chains listeners, and adding a null listener leaves the chain
      // unchanged.
      actionListener = AWTEventMulticaster.add(actionListener, l);
   }

/***********************************************************************************************************
   public synchronized void removeActionListener(ActionListener l)
***********************************************************************************************************/
   public synchronized void removeActionListener(ActionListener l){
      actionListener = AWTEventMulticaster.remove(actionListener, l);
   }

/***********************************************************************************************************
   protected void processEvent(AWTEvent evt)
       handles action events here;
       if it is not an action event, do the default handler action
***********************************************************************************************************/
   protected void processEvent(AWTEvent evt) {
     // ActionEvents go only to this panel's own listeners; everything else gets the default AWT
     // handling.
     if (evt instanceof ActionEvent){
            processActionEvent((ActionEvent)evt);
       } else {
         super.processEvent(evt);
      }
   }

/***********************************************************************************************************
   protected void processActionEvent(ActionEvent e)
       passes action events on to the registered listeners
***********************************************************************************************************/
   protected void processActionEvent(ActionEvent e){
       if (actionListener != null) {
           actionListener.actionPerformed(e);
       }
   }
    
    public CheckboxGroup getCheckboxGroup() {
        return checkbox.getCheckboxGroup();
    }
        
    public String getLabel() {
        return linkString;
    }
    
    public boolean getState() {
        return checkbox.getState();
    }
    
    public void setCheckboxGroup(CheckboxGroup g) {
        checkbox.setCheckboxGroup(g);
    }
    
    public void setLabel(String newLabel) {
        // With no label yet, build() runs again, laying out the checkbox and a label made from
        // linkString.
        if (this.linkLabel == null) {
            this.linkLabel = new LinkLabel(newLabel, 0, 0, 0);
            linkString = newLabel;
            build();
        } else {
            // An existing label is updated in place with no relayout.
            this.linkLabel.setLabel(newLabel);
            this.linkLabel.repaint();
            linkString = newLabel;
        }
    }
    
    public void setState(boolean newState) {
        checkbox.setState(newState);
    }
    
    /**
     * Finds out if this component is enabled.
     * @see java.awt.Component#isEnabled
     */
    public boolean isEnabled()
    {
        return super.isEnabled();
    }

    /**
     * Enables/disables this component.
     * @see java.awt.Component#setEnabled
     */
    public void setEnabled(boolean newstate) {
        // The label's enabled state follows the panel's.
        if (linkLabel != null) {
            linkLabel.setEnabled(newstate);
        }
        super.setEnabled(newstate);
    }
        
    public void depricated_enable() {
        if (linkLabel != null) {
            linkLabel.setEnabled(true);
        }
        super.setEnabled(true);
    }

    public void depricated_disable() {
        if (linkLabel != null) {
            linkLabel.setEnabled(false);
        }
        super.setEnabled(false);
    }
    
    Checkbox getCB(){
        return this.checkbox;
    }

    /**
     * Alignment codes compared by build(); any value other than RIGHT puts the label first.
     */
    protected static int RIGHT          = 1;	// text to the right of the checkbox
    protected static int LEFT           = 2;	// text to the left of the checkbox
  
    private CheckboxGroup group         = null;
    private boolean istate              = false;
    private int labelAlign              = 0;
    private String    linkString        = null;
    public LinkLabel linkLabel          = null;
    public Checkbox checkbox;

    protected GridBagLayout gridbag;
    protected GridBagConstraints c;
    protected static boolean macKludge    = false;
    protected static boolean macChecked   = false;
    String actionCommand;
    transient ActionListener actionListener;
}

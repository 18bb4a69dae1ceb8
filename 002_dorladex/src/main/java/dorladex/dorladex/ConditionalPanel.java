package dorladex.dorladex;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 ** This is a container embedded in a FramedArea nest, that has the capability
 ** of disabling and enabling all its contents.
 */
public class
ConditionalPanel extends FramedArea
    implements ActionListener
{
    public
    ConditionalPanel(String prompt)
    {
        // The panel's own grid has two rows: the condition checkbox on top, and below it the
        // center panel that holds the caller's contents.
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        // This goes straight to FramedArea's layout and bypasses the override below, which sends
        // layout calls to center once initDoneCP is set.
        super.setLayout(gridbag);

        // First build the checkbox for the label.
        conditionCB = new JMCheckbox(prompt);
        conditionCB.addActionListener(this); // ActionEvents from the checkbox come to this panel.
        // The checkbox starts checked, so the contents start enabled and savedState starts empty.
        conditionCB.setState(true);     // A CB has to be either _on or _off.

        // Initialize the center panel
        center = new Panel();

        // First add the Checkbox labeled prompt.
        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.NONE;
        // The negative insets shift the checkbox 4 pixels left and 5 pixels up within its cell.
        c.insets.left = -4;
        c.insets.top = -5;
        c.anchor = GridBagConstraints.WEST;
        gridbag.setConstraints(conditionCB, c);
        add(conditionCB);

        // Then add the user's contents
        c.gridx = 0;
        c.gridy = 1;
        // Center spans the rest of the row and fills both ways, so the caller's contents get all
        // the remaining space.
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.BOTH;
        gridbag.setConstraints(center, c);
        add(center);

        // This must follow both adds above. Until it is set, add reaches this panel itself; after
        // it, every add, remove and layout call goes to center.
        initDoneCP = true;              // From now on add/layout/remove calls go to the center panel.
        savedState = new Vector<Object>();
    }


    /**
     * This reports the checkbox's enabled flag, not the panel's own.
     */
    public boolean
    isEnabled()
    {
        return conditionCB.isEnabled();
    }


    /**
     * Contents are saved or restored only while the checkbox is checked; an unchecked panel
     * already holds its contents disabled with their states saved. On disable the states are read
     * before anything is disabled.
     */
    public void
    setEnabled(boolean state)
    {
        if(state)
        {
            conditionCB.setEnabled(true);
            if(conditionCB.getState()) restoreState();
            super.setEnabled(true);
        }
        else
        {
            if(conditionCB.getState() && conditionCB.isEnabled()) saveState();
            super.setEnabled(false);
            conditionCB.setEnabled(false);
        }
    }


    /**
     ** Add this conditional panel to a checkboxGroup.
     */
    public void
    addToCheckboxGroup(JMCheckboxGroup cbg)
    {
        // The group is given both this panel and its underlying Checkbox.
        conditionCB.setCheckboxGroup(cbg);
        cbg.registerCP(this, conditionCB.getCB());
    }


    /**
     ** Remove this conditional panel from a checkboxGroup.
     */
    public void
    removeFromCheckboxGroup(JMCheckboxGroup cbg)
    {
        conditionCB.setCheckboxGroup(null);
        cbg.unRegisterCP(conditionCB.getCB());
    }


    /**
     ** When the checkbox is toggled, update the contents and pass an
     ** ActionEvent from this panel on to its listeners.
     */
    public void
    actionPerformed(ActionEvent evt)
    {
        // Only toggles of this panel's own checkbox are handled.
        if(evt.getSource() == conditionCB)
        {
            boolean state = conditionCB.getState();
            handleStateChange(state);
            // The command carries the new state as "true" or "false", not the value of
            // getActionCommand.
            ActionEvent notifyEvt = new ActionEvent(this,
                                                    ActionEvent.ACTION_PERFORMED,
                                                    state ? "true" : "false");
            // processEvent hands ActionEvents straight to the listeners, so they run on this
            // thread before actionPerformed returns.
            processEvent(notifyEvt);
        }
    }


    /**
     ** A little private method to do the inner state change work.
     */
    private void
    handleStateChange(boolean newstate)
    {
        // While the checkbox itself is disabled, setEnabled(false) has already disabled the
        // contents, so a toggle leaves them and savedState alone.
        if(newstate) {
            if(conditionCB.isEnabled())
                restoreState();
        } else {
            if (conditionCB.isEnabled())
                saveState();
        }
    }


    /**
     ** Change state of this conditional panel on behalf of its checkbox group.
     */
    void
    CBGStateChange(boolean newstate)
    {
        handleStateChange(newstate);
    }


    /**
     ** Recursively search the nest of children panels
     ** of the CP to disable all possible components.
     */
    private void
    saveState() {
        // Each save replaces the previous vector, so only the latest snapshot is kept.
        savedState = new Vector<Object>();
        containerStateChange(
            center.getComponents(),
            savedState, false);
    }


    /**
     ** Recursively search the nest of children panels
     ** of the CP to enable all possible components.
     */
    private void
    restoreState() {
        // With an empty savedState, as after construction, every component is enabled.
        containerStateChange(
            center.getComponents(),
            savedState, true);
    }


    /**
     ** On the first pass, get the current state of all components in the
     ** panel, if they are instances of checkbox or containers, then set them
     ** all to disabled. For MANY levels of recursion, we break out the member
     ** state objects into separate vector arrays, then the nesting of the
     ** call to find all of the subcomponents will have a matching nest in
     ** the state vector. On the second pass, simply walk through the state
     ** vector, one containers components at a time.
     ** <P>
     ** When the second pass is made, the state vector may be null or empty;
     ** then every component is simply enabled. Keeping the number of entities
     ** in the state vector consistant with the number of components in the
     ** panel enables a good mapping from the component to its state saved in
     ** the state vector.
     */
    private void
    containerStateChange(Component[] children,
                         Vector<Object> states,
                         boolean newstate)
    {
        Vector<Object> rSubStates = null;

        // The save pass appends exactly one entry per child, in child order: a Boolean for leaves,
        // checkboxes and nested panels, and a sub-vector for any other container. The restore pass
        // reads entry i for child i, so center must hold the same children in the same order as
        // when saved. Example: children [label, panel{a,b}] save as [Boolean, [Boolean, Boolean]].
        for(int i=0; i<children.length; i++) {
            // A nested ConditionalPanel is tested before Container, so its own setEnabled saves
            // its contents instead of this method recursing into them.
            if(children[i] instanceof ConditionalPanel)
            {
                ConditionalPanel cp = (ConditionalPanel) children[i];
                if(!newstate) {
                    states.addElement(new Boolean(cp.isEnabled()));
                    cp.setEnabled(false);
                } else
                {
                    // A null or empty state vector means there is no snapshot, so the component is
                    // simply enabled.
                    if((states==null) || (states.size()==0)) {
                        cp.setEnabled(true);
                    } else {
                        Boolean savedValue = (Boolean) states.elementAt(i);
                        cp.setEnabled((savedValue==null) ? true :
                                      savedValue.booleanValue());
                    }
                }
            }
            else if (children[i] instanceof JMCheckbox) {
                JMCheckbox cb = (JMCheckbox) children[i];
                if(!newstate) {
                    boolean enabled = cb.isEnabled();
                    states.addElement(new Boolean(enabled));
                    cb.setEnabled(false);
                } else {
                    if((states==null)||(states.size()==0)) {
                        cb.setEnabled(true);
                    } else {
                        Boolean savedValue = (Boolean) states.elementAt(i);
                        cb.setEnabled((savedValue==null) ? true :
                                      savedValue.booleanValue());
                    }
                }
            } else if (children[i] instanceof Container) {
                Container container = (Container) children[i];
                Component[] insiders = container.getComponents();
                if(!newstate) {
                    rSubStates = new Vector<Object>();
                    states.addElement(rSubStates);
                } else {
                    // A null sub-vector makes the recursion enable everything in that container.
                    if((states==null)||(states.size()==0)) rSubStates = null;
                    else rSubStates = (Vector) states.elementAt(i);
                }
                // On the save pass, rSubStates is always a fresh vector that has already been
                // appended to states.
                containerStateChange(insiders, rSubStates, newstate);
            } else {
                if(!newstate) {
                    states.addElement(new Boolean(children[i].isEnabled()));
                    children[i].setEnabled(false);
                } else {
                    if((states==null)||(states.size()==0)) {
                        children[i].setEnabled(true);
                    } else {
                        Boolean savedValue = (Boolean) states.elementAt(i);
                        children[i].setEnabled((savedValue==null) ? true :
                                               savedValue.booleanValue());
                    }
                }
            }
        }
    }


    /* Methods from FramedArea that have to be adapted to the use of the Conditional
     * Panel class. After construction they act on the center panel.
     */

    public Component
    add(Component comp)
    {
        // Before initDoneCP is set, the constructor's own adds reach FramedArea; after that,
        // callers fill center.
        if(initDoneCP) return center.add(comp);
        else return super.add(comp);
    }


    public synchronized Component
    add(Component comp, int pos)
    {
        if(initDoneCP) return center.add(comp, pos);
        else return super.add(comp, pos);
    }


    public synchronized Component
    add(String name, Component comp)
    {
        if(initDoneCP) return center.add(name, comp);
        else return super.add(name, comp);
    }


    /**
     ** The private center panel has to be the responder to these.
     ** @return LayoutManager for this FramedArea, if initDoneCP not yet set.
     */
    public LayoutManager
    getLayout()
    {
        if(initDoneCP) return center.getLayout();
        else return super.getLayout();
    }


    public void
    setLayout(LayoutManager mgr)
    {
        if(initDoneCP) center.setLayout(mgr);
        else super.setLayout(mgr);
    }


    public synchronized void
    remove(Component comp)
    {
        if(initDoneCP) center.remove(comp);
        else super.remove(comp);
    }


    public synchronized void
    removeAll()
    {
        if(initDoneCP) center.removeAll();
        else super.removeAll();
    }


    public boolean
    getState()
    {
        return conditionCB.getState();
    }


    public void
    setState(boolean newstate)
    {
        // Returning on an unchanged state prevents a second save, which would record the already
        // disabled contents and overwrite the snapshot. Unlike a click, this fires no ActionEvent.
        if(conditionCB.getState() == newstate) return;
        conditionCB.setState(newstate);
        handleStateChange(newstate);
    }

    Checkbox
    getCB()
    {
        return conditionCB.getCB();
    }


    public void
    setActionCommand(String command)
    {
        actionCommand = command;
    }


    public String
    getActionCommand()
    {
        // Falls back to a fixed name when no command was set.
        return (actionCommand == null ? "ConditonalPanel" : actionCommand);
    }


    public synchronized void
    addActionListener(ActionListener listener)
    {
        actionListener = AWTEventMulticaster.add(actionListener, listener);
    }


    public synchronized void
    removeActionListener(ActionListener listener)
    {
        actionListener = AWTEventMulticaster.remove(actionListener, listener);
    }


    protected void
    processEvent(AWTEvent evt)
    {
        // ActionEvents go only to this panel's listeners; all other events take the normal path.
        if (evt instanceof ActionEvent) {
            processActionEvent((ActionEvent)evt);
            return;
        }
        super.processEvent(evt);
    }


    protected void
    processActionEvent(ActionEvent e)
    {
        if(actionListener != null )
        {
            actionListener.actionPerformed(e);
        }
    }

    /////////////////////////////////////////////////////////////////////////////
    // Class Member Variables
    /////////////////////////////////////////////////////////////////////////////
    private boolean initDoneCP = false;
    private Panel center;
    private JMCheckbox conditionCB;
    private Vector savedState;//for enable/disable functionality
    String actionCommand;
    transient ActionListener actionListener;
}

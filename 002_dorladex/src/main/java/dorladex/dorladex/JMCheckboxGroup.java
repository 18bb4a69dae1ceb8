package dorladex.dorladex;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.util.Hashtable;

/**
 * This class is a generalization of the Checkbox group class. It allows
 * conditional panels to be bound to checkboxes of the group, so that the
 * owning panel is notified when its checkbox gets deselected.
 */


public class JMCheckboxGroup extends CheckboxGroup {
    
    /**
     * Register information about conditional panel for easy change.
     * @param cp ConditionalPanel we are changing to - needs to be a pointer so we can
     * call a method when the changing occurs.
     * @param cb Checkbox that belongs to the panel.
     */
    public void registerCP(ConditionalPanel cp, Checkbox cb){
        // The map is created on first registration. Unregistering before that does nothing.
        if (objH == null) {
            objH = new Hashtable();
        }
        // Each checkbox maps to one panel, and registering a checkbox again replaces its panel.
        objH.put(cb,cp);
    }
    
    /**
     * Un-registers the conditional panel bound to the given checkbox.
     * @param cb Checkbox whose panel is removed.
     */
    public void unRegisterCP(Checkbox cb) {
        if (objH == null) {
            return;
        }
        objH.remove(cb);
    }

    /**
     * Set the given checkbox as the selected one.
     * @param cb Checkbox to select.
     */
    public void setSelectedCheckbox(Checkbox cb) {
        _setCurrent(cb);
    }
    /**
     * Set the checkbox of the given object as the selected one.
     * @param obj Checkbox, JMCheckbox or ConditionalPanel to select.
     */
    public void setSelectedCheckbox(Object obj) {
        // A Checkbox-typed argument picks the other overload; both end in _setCurrent.
        _setCurrent(obj);
    }

    
    /**
     * Notifies a panel whose checkbox is no longer going to be selected.
     * @param owner ConditionalPanel that loses the selection.
     */
    private void notifyOwner(ConditionalPanel owner){
        owner.CBGStateChange(false); // notify the owner
    }
    
    /**
     * Real CBG current method.
     * @param obj Object Checkbox, JMCheckbox or ConditionalPanel
     */
    private void _setCurrent(Object obj) {
        // Accepts a Checkbox, JMCheckbox or ConditionalPanel. null clears the selection. Any other
        // type is reported and the selection is left unchanged.
        Checkbox newOne;
        Checkbox cur = super.getSelectedCheckbox();
        if (obj == null){
            newOne = null;
        } else if (obj instanceof Checkbox){
            newOne = (Checkbox)obj;
        } else if (obj instanceof JMCheckbox){
            newOne = ((JMCheckbox)obj).getCB();
        } else if (obj instanceof ConditionalPanel){
            newOne = ((ConditionalPanel)(obj)).getCB();
        } else {
            Debug.report("Unknown obj for setCurrent ==> " + obj);
            return;
        }
        
        // nothing changes
        if (cur == newOne) return;
        // Only the panel losing the selection is notified, with false, and this happens before the
        // group changes its selection. The newly selected panel is not notified here.
        ConditionalPanel owner = null;  // owner of the deselected checkbox
        if (cur != null && objH != null) {
            //We have an old and a new state.
            if ((owner = (ConditionalPanel)objH.get(cur)) != null){
                notifyOwner(owner);
            }
        }
        super.setSelectedCheckbox(newOne);
    }

    public Checkbox getSelectedCheckbox() {
        return super.getSelectedCheckbox();
    }

    /**
     * Internal mapping of checkbox to control panel that it controls.
     */
    private Hashtable objH                  = null;
}

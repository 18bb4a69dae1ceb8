/*
 * Base type for one row of a summary table. Each item has an indent level, a label and a page
 * name, and subclasses save, load and add themselves to an MlGrid. setRes styles and places one
 * grid cell for those subclasses, and levelName gives the indented text. performActions replays
 * the item's recorded actions in order onto AWT widgets or a grid, so the screen state the row
 * describes is restored.
 */
package dorladex.dorladex.server;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.List;
import java.awt.TextField;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import dorladex.dorladex.Debug;
import dorladex.dorladex.FormattedEntryField;

import mlsoft.mct.MlGrid;
import mlsoft.mct.MlResources;

abstract class SummaryItem {
    abstract void save(PrintStream dat_str);
    abstract void load(StringTokenizer st, OrderList order_list, int ver);
    abstract int addToSummaryTable(MlGrid t, int row_num);
    
    /**
     * Fields keep their Java defaults here, so level is 0 and label is null, and levelName then
     * returns "null" until label is assigned.
     */
    public SummaryItem() {
    }
    
    public SummaryItem(int lev, String lab, String pname) {
	level = lev;
	label = lab;
	pageName = pname;
    }
    
    // The label indented according to its level
    String levelName() {
	// Each level adds SPACES_PER_LEVEL spaces, so level 2 gives 18 spaces before the label and
	// level 0 gives the bare label.
	final int sp_len = level * SPACES_PER_LEVEL;
	StringBuffer sp_buf = new StringBuffer();
	for( int i=0; i < sp_len; i++ ) {
	    sp_buf.append(' ');
	}
	return sp_buf.toString() + label;
    }

    // Set up an MlResources object for insertion or modification of a row.
    void setRes(MlResources rsrc_, int r, int c, Object uo, MlGrid t) {
	// Clearing first keeps settings from the previous cell from leaking into this one, because the
	// same resources object can be reused.
	rsrc_.clear();
        rsrc_.add("row",r);
        rsrc_.add("column",c);
        rsrc_.add("rowUserObject", uo);
        rsrc_.add("cellAlignment","ALIGNMENT_LEFT");
        rsrc_.add("cellBackground",Color.lightGray);
        rsrc_.add("cellLeftBorderType","BORDER_LINE");
        rsrc_.add("cellRightBorderType","BORDER_LINE");
        rsrc_.add("cellTopBorderType","BORDER_LINE");
        rsrc_.add("cellBottomBorderType","BORDER_LINE");
        rsrc_.add("cellTopBorderColor",Color.gray);
	rsrc_.add("cellLeftBorderColor",Color.gray);
	rsrc_.add("cellRightBorderColor",Color.white);
	rsrc_.add("cellBottomBorderColor",Color.white);
        // All the settings gathered above are applied to the grid in this one call.
        t.setValues(rsrc_);
    }

    /**
     * Actions run in the order they were added. A bad action code, target type or parameter type
     * is only reported under FLOW and the loop goes on with the next action.
     */
    void performActions() {
	for( Enumeration e = actions.elements(); e.hasMoreElements(); ) {
	    SummaryAction act;
	    // action 1 moves the focus, action 2 selects or sets a value
	    if( (act = (SummaryAction) e.nextElement()).action == 1 ) {
		act.target.requestFocus();
	    } else if( act.action == 2 ) {
		// A String selects the Choice entry by its text, and an Integer selects it by index.
		if( act.target instanceof Choice ) {
		    if( act.param1 instanceof String ) {
			((Choice)act.target).select((String)act.param1);
		    } else if( act.param1 instanceof Integer ) {
			((Choice)act.target).select(((Integer)act.param1).intValue());
		    } else {
			Debug.report("FLOW",0,"Illegal parameter for Choice: "+act.param1);
		    }
		} else if( act.target instanceof List ) {
		    if( act.param1 instanceof Integer ) {
			List l = (List)act.target;
			int val = ((Integer)act.param1).intValue();
			// Selection is checked first so the entry is only ever selected, never toggled off.
			boolean is_selected = l.isIndexSelected(val);
			// This forces selection rather than toggling the entry, so replaying the same action
			// twice leaves the entry selected.
			if( !is_selected ) {
			    l.select(val);
			}
		    } else {
			Debug.report("FLOW",0,"Illegal parameter for List: "+act.param1);
		    }
		} else if( act.target instanceof Checkbox ) {
		    if( act.param1 instanceof Boolean ) {
			boolean bval = ((Boolean)act.param1).booleanValue();
			((Checkbox)act.target).setState(bval);
		    } else {
			Debug.report("FLOW",0,"Illegal parameter for Checkbox: "+act.param1);
		    }
		} else if( act.target instanceof FormattedEntryField ) {
		    // Numbers are written with toString, so an Integer 42 becomes "42".
		    if( act.param1 instanceof String ) {
			((FormattedEntryField)act.target).setText((String)act.param1);
		    } else if( act.param1 instanceof Number ) {
			((FormattedEntryField)act.target).setText(((Number)act.param1).toString());
		    } else {
			Debug.report("FLOW",0,"Illegal parameter for FormattedEntryField: "+act.param1);
		    }
		} else if( act.target instanceof TextField ) {
		    if( act.param1 instanceof String ) {
			((TextField)act.target).setText((String)act.param1);
		    } else if( act.param1 instanceof Number ) {
			((TextField)act.target).setText(((Number)act.param1).toString());
		    } else {
			Debug.report("FLOW",0,"Illegal parameter for TextField: "+act.param1);
		    }
		} else if( act.target instanceof MlGrid ) {
		    MlGrid t = (MlGrid) act.target;
		    if( act.param1 instanceof Integer ) {
			// All rows are deselected before one row is selected, so that row ends up as the
			// grid's only selection.
			t.deselectAllRows(true);
			t.selectRow(((Integer)act.param1).intValue(),true);
		    } else {
			Debug.report("FLOW",0,"Illegal parameter for Grid: "+act.param1);
		    }
		} else {
		    Debug.report("FLOW",0,"Unknown action target: "+act.target);
		}
	    } else {
		Debug.report("FLOW",0,"Unknown action: "+act.action);
	    }
	}
    }
    
    // Indentation of one summary level
    protected final int SPACES_PER_LEVEL = 9;
    
    // The actions vector is the set of actions that should be performed to
    // effect this item (i.e. focus to some place, or select a radio button,
    // etc.
    public Vector actions = new Vector(1);

    // User data
    public int level;
    /**
     * The text that levelName shows after the indentation.
     */
    public String label;
    public String pageName;
}

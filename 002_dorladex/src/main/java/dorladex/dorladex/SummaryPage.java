/*
 * Shows a summary grid of the configuration choices and lets the user return to the page where a
 * row's value was entered. layoutPage needs setInterview to have run first, and setupWindow reads
 * the grid that layoutPage builds. Mouse events on the grid are reposted to it as old-style AWT
 * Events. handleUserAction tracks the selected row from grid events and enables or disables the
 * Re-visit button. Revisiting rewinds the interview, restores the panels in between, then runs the
 * row's actions.
 */
package dorladex.dorladex;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Event;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Stack;

import mlsoft.mct.MlGrid;
import mlsoft.mct.MlGridEvent;

public class SummaryPage extends Page implements MouseListener {

    public String getDisplayName() {
	return "";
    }

    public void layoutPage() {


	setLayout(new BorderLayout());

	theLabel = new LinkLabel("The configuration choices you made using the " +
			     interview.getDisplayName() + " are\n" +
                             "listed below. Double click on a row to return " +
			     "to the screen where the value was entered.", 
			     5, 5, 0);
	add("North",theLabel);

	// The server is reset and the interview regenerates its configuration before the grid is built
	// from the server.
	server.reset();
	interview.generateConfiguration();

	theTree = server.buildSummaryTable();
	theTree.addMouseListener(this);
	add("Center",theTree);
	

    } // layoutPage()


    public void setInterview(Interview i) {
	interview = i;
    }


    /**
     * validateInputs()
     * @param  nothing
     * @return boolean - always true.
     */
    public boolean validateInputs() {
	return true;
    } // validateInputs()


    public void generateConfiguration() {
    }


    public void setDefaults() {
    }



    public void setupWindow() {

	window.leftButton.setVisible(true);
	window.rightButton.setVisible(true);
	window.exitButton.setVisible(false);

	window.leftButton.setLabel("Re-visit");
	window.rightButton.setLabel("OK");
	// A result of -1 means no row is selected, so Re-visit starts disabled.
	rowSelected = theTree.getSelectedRow();
	if (rowSelected == -1) {
	    window.leftButton.setEnabled(false);
	} else {
	    window.leftButton.setEnabled(true);
	}
	
	// A missing image is only reported, and the buttons keep their text labels.
	try {
	    window.leftButton.setImage(Script.getImage("View"));
	    window.rightButton.setImage(Script.getImage("OK"));
	    
	} catch (Exception e) {
	    Debug.report("IMAGE",1,"SummaryPage: "+e);
	}
    } // setupWindow()

    public void leftButtonCallback() { // Revisit 
	// rowSelected is -1 only while this button is disabled, so a press normally passes a real row.
	revisitPageForRow(rowSelected);
    }


    public void rightButtonCallback() { // OK
	window.setScriptPanel(null);
    }



    public void mouseClicked(MouseEvent evt) {
	handleMouseEvent(evt);
    }

    public void mouseEntered(MouseEvent evt) {
	handleMouseEvent(evt);
    }

    public void mouseExited(MouseEvent evt) {
	handleMouseEvent(evt);
    }

    public void mousePressed(MouseEvent evt) {
	handleMouseEvent(evt);
    }

    public void mouseReleased(MouseEvent evt) {
	handleMouseEvent(evt);
    }

    // Reposts the mouse event as an old-style AWT Event on its source.
    private void handleMouseEvent(MouseEvent evt) {
	// The key argument is 0, and the source is cast to Component, which holds because this
	// listener is added only to the grid.
	Event postedEvent = new Event(evt.getSource(),evt.getWhen(),
				      evt.getID(),evt.getX(),evt.getY(),0,
				      evt.getModifiers());
	((Component)evt.getSource()).postEvent(postedEvent);

    } // handleMouseEvent()


    /** 
     * Handles activation, row selection and deselection events from the
     * summary grid.
     */
    public void handleUserAction(Event evt) {

	if (evt.target == theTree) {
	    if (evt.id == 1001) {          // row activated
		revisitPageForRow(((MlGridEvent)evt).row);
	    } else if (evt.id == 5016) {   // row selected
		rowSelected = ((MlGridEvent)evt).row;
		window.leftButton.setEnabled(true);
	    } else if (evt.id == 5005) {   // rows deselected
		rowSelected = -1;
		window.leftButton.setEnabled(false);
	    }
	} 

    } // handleUserAction()



    private void revisitPageForRow(int row) {
	String gotoPage;
	Object rowObj;
	Stack panels = new Stack();

	// The row's user object is read from column 1 and is passed both to the page lookup and to
	// performActions.
	rowObj = theTree.getRowValue(1,row,"rowUserObject");

	gotoPage = server.getPageForRow(rowObj);

	// Rows with no page mapped are ignored.
	if (gotoPage == null) {
	    return;
	}
	

	// go back to gotoPage and remove all stuff between us and it
	if (!interview.rewindToPage(gotoPage,panels)) {
	    Debug.report("FLOW", 0,
			 "Error in trying to rewind to page '" + gotoPage + "'");
	    // Failure both reports and throws before the window's panel is cleared, so the window
	    // keeps its current panel.
	    throw new IllegalArgumentException("Unable to rewind to page '" +
					       gotoPage + "'");
	}
	
	window.setScriptPanel(null);

	ScriptPanel panel;

	// The stack pops the last panel pushed by rewindToPage first: if A then B were pushed, B is
	// re-added before A.
	while (!panels.empty()) {
	    // restart Advanced and Interview panels; others are only re-added
	    panel = (ScriptPanel)panels.pop();	
	    if(panel instanceof Advanced) {
		((Advanced)panel).restart();
	    } else if (panel instanceof Interview) {
		((Interview)panel).restart();
	    }
	    window.setScriptPanel(panel);
	}
	// The row's actions run only after all panels are restored.
	server.performActions(rowObj);

    } // revisitPageForRow()

    String getLocationString() {
	// For example, "dorladex.dorladex.SummaryPage for" followed by the interview's class name.
	return getClass().getName()+" for "+interview.getClass().getName();
    }


    // members
    private Interview interview = null;
    private MlGrid     theTree;
    private LinkLabel    theLabel;
    private int        rowSelected;

}

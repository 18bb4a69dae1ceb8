/*
 * Final page of an interview wizard, with three buttons: review the configuration on a summary
 * page, save it to a file, or send it to servers. Save and download run on a new thread through
 * run(), which reads the button stored in targetStore. Each successful operation sets a bit in
 * opsDone. canLeaveToNext reads those bits to ask for confirmation before finishing when nothing
 * was saved or sent, and setDefaults clears them.
 */
package dorladex.dorladex;

import java.awt.Font;

public class FinalIntPage extends MenuPage implements Runnable {

    public void layoutMenuPage() {

		LinkLabel label = new LinkLabel("You have completed this interview wizard. Click on a button below.", 5, 0, 0);
		label.setFont(new Font("Helvetica", Font.PLAIN, 14));
		addTitle(label);

		/* Make the titles for each button */
		String downloadTitle = baseDownloadTitle + server.createServerList(22);
		String downloadPrompt = Script.wrapText(baseDownloadPrompt + server.createServerList(-1) + endDownloadPrompt, 50);

		// A missing button image is rethrown as an IllegalArgumentException, so the page cannot be
		// laid out unless all three images load.
		try {
			showBtn =  new IconButton(showTitle, 4L, "ViewBM", showPrompt);
			saveBtn =  new IconButton(saveTitle, 4L, "SaveBM", savePrompt);
			downloadBtn =  new IconButton(downloadTitle, 4L, "DownLoadBM", downloadPrompt);
		}
		catch (NoSuchImageException e) {
			Debug.printStackTrace(e);
			throw new IllegalArgumentException("Unable to get button: " + e);
		}

		Font f = new Font("Helvetica", Font.PLAIN, 12);
		showBtn.setFont(f);
		saveBtn.setFont(f);
		downloadBtn.setFont(f);

		addButton(showBtn);
		addButton(saveBtn);
		addButton(downloadBtn);

    }

    public String getDisplayName() {
    	return "Configuration Interview Complete";
    }


	/**
	 * Synchronized, so a started thread waits until the buttonClicked block that launched it
	 * releases the lock. A save or send sets its bit only when the call returns true.
	 */
	public synchronized void run() {
		if (targetStore == downloadBtn) { // The Download button was hit
			try {
		if (sendInterviewConfigurationToServer())
				opsDone |= SEND;
			} catch (NoSuchMethodException e) {
				Debug.report("FLOW", 0,
        "Script writer error -- this page is for interviews only!");
			}
		}else if (targetStore == saveBtn) { // The Save button was hit
			try {
		if (saveInterviewConfigurationToFile())
				opsDone |= SAVE;
			} catch (NoSuchMethodException e) {
				Debug.report("FLOW", 0,
        "Script writer error -- this page is for interviews only!");
			}
		}

	}

	public void buttonClicked(Object target, String name) {

		// The clicked button is stored before any thread starts, because run() has no other way to
		// tell which operation was chosen.
		targetStore = (IconButton)target;
		if (target == downloadBtn) { // The Download button was hit
			synchronized(this) {
				Debug.report("FLOW", 6, "generate command list and download.");
				Thread th = new Thread(this);
				th.start();
			}
		} else if (target == saveBtn) { // The Save button was hit
			synchronized(this) {
				Debug.report("FLOW", 6, "generate command list and save.");
				Thread th = new Thread(this);
				th.start();
			}
		} else if (target == showBtn) { // The Show button was hit
			synchronized(this) {
				Debug.report("FLOW", 6, "Review configuration.");
				SummaryPage summary;
				ScriptPanel sp;

				summary = new SummaryPage();
				// The summary page needs the parent script panel to be an Interview. Otherwise the
				// error is reported and the current page stays as it is.
				if(!((sp = this.getParentSP()) instanceof Interview) ) {
					Debug.report("FLOW", 0,
        "Script writer error -- this page is for interviews only!");
					return;
				}
				summary.setInterview((Interview) sp);

				summary.init(this.script);
				window.setScriptPanel(summary);
				opsDone |= VIEW;
			}
		}
	}


    public void setupWindow() {
		window.rightButton.setLabel("Finish");

		try {
			// A missing Finish image is only reported, and the button keeps its Finish label.
			window.rightButton.setImage(Script.getImage("Finish"));
		} catch (Exception e) {
			Debug.report("IMAGE", 1, "FinalIntPage: " + e);
		}

    }

	public boolean canLeaveToNext() {
		synchronized(this) {
			// The prompt appears only when neither the SAVE nor the SEND bit is set, and VIEW does
			// not count. For example, after a save and a view opsDone is 2 | 4 = 6, and 6 & 2 is
			// nonzero, so no prompt appears. Answering No keeps the user on this page.
			if(((opsDone & SAVE)==0) && ((opsDone & SEND)==0)) {
				String res = ButtonDialog.YesNoDialog(window, "Discard Configuration?",
"You have not saved or sent the configuration\nyou generated. Are you sure you want to\nfinish?", false);
				if(res.equalsIgnoreCase("No") )
					return(false);
			}
		}
		return(super.canLeavePage());
	}


    public boolean validateInputs() { return true;};
    public void generateConfiguration() {};

    public void setDefaults() {
		synchronized(this) {
			opsDone = 0;
		}
    }

	private static String showTitle = "Summarize and Edit configuration";
	private static String showPrompt = "Display a list of your configuration choices for\nreview and editing.";

	private static String saveTitle = "Save configuration to disk";
	private static String savePrompt = "Save a copy of the configuration to disk for later use.";

	private static String baseDownloadTitle = "Download configuration to ";
	private static String baseDownloadPrompt = "Send the configuration to ";
	private static String endDownloadPrompt = " now.";

	/**
	 * Distinct bit flags that are ORed into opsDone, so several completed operations can be
	 * recorded at once.
	 */
	private static final int SEND = 1;
	private static final int SAVE = 2;
	private static final int VIEW = 4;

	private int opsDone;

	private IconButton showBtn;
	private IconButton saveBtn;
	private IconButton downloadBtn;

	private IconButton targetStore;

}

/*
 * Graphs, on a scrolling line graph, the bytes per second each checked port moves, from counter
 * readings polled on every updateMe call. layoutPage must run first: it reads the port range for
 * the default target's product, then sizes the per-port arrays and builds one checkbox per port.
 * Checking a box gives that port a color from the ColorFactory and lets its graph group draw, and
 * unchecking hands the color back. Each updateMe first syncs the checkboxes with idle state
 * through updatePortStatus. It then reads the counters and clock of each checked port and plots
 * the change since the sample kept in lastData and lastTime.
 */
package dorladex.lrs;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import dorladex.dorladex.Debug;
import dorladex.dorladex.GordianScript;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.LineGraph;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.Updater;
import dorladex.lrs.server.LRSServer;

/**
 * Page graphing the bandwidth of the selected ports over time.
 */
public final class StatsPortBandwidthPage extends Page
implements ActionListener, Updater {
    // Previous samples per port.
    private double[] lastData;
    /**
     * Clock reading of each port's previous sample, taken from the token after "Zeroed:" (or the
     * demo counter), and paired with lastData as the base of the next rate.
     */
    private double[] lastTime;
    /**
     * True once a port holds a base sample; layoutPage is the only place that resets it to false.
     */
    private boolean[] started;
    private long num;
    private Label portLabel;
    private LinkLabel prompt;
    private LineGraph PortBandwidthGraph;
    private int startingPort;
    private int endingPort;
    private int numPorts;
    private Checkbox[] portWatches;
    private long demoTime;
    /**
     * Starts at -1 and is raised to the latest clock value seen on any port's first sample.
     */
    private double startTime;
    private ColorFactory colorFactory;
    private TextField scaleTF;
    /**
     * Right edge of the graph's time window: 200 seconds at layout, then xMin plus the width typed
     * into scaleTF.
     */
    private double scalingXMax;
    private int scalingXTicks;

    public void layoutPage() {
	setLayout(new BorderLayout());
	int i;

	prompt = new LinkLabel("The graph below shows the total instantaneous "
			       + "<PortBandwidth|bandwidth> for each port you "
			       + "select using the\ncheckboxes under the graph "
			       + "(Disabled checkboxes correspond to idle "
			       + "ports)."
			       , 5, 2, 0);
	add("North", prompt);

	// Scaling text field.
	scaleTF = new TextField(4);
	scaleTF.addActionListener(this);
	scalingXMax = 200;
	scalingXTicks = 10;

	startingPort = LRSServer.getStartingPortNumber(
				((GordianScript) script).getProductID(script.defaultTarget));
	endingPort = LRSServer.getEndingPortNumber(
				((GordianScript) script).getProductID(script.defaultTarget));
	// The range is inclusive, so ports 1 through 16 give 16 entries in every per-port array.
	numPorts = endingPort - startingPort + 1;

	portWatches = new Checkbox[numPorts];
	lastData = new double[numPorts];
	lastTime = new double[numPorts];
	started = new boolean[numPorts];

	for (i = 0; i < numPorts; i++) {
	    portWatches[i] = new Checkbox(Integer.toString(startingPort + i));
	    portWatches[i].setState(false);
	}
	demoTime = 0;
	startTime = -1;

	PortBandwidthGraph = new LineGraph(392, this, 100, 100, 600, 250,
				"Port Usage", true, 100);

	// Scroll the graph over a fixed time window.
	PortBandwidthGraph.setScrolling(true, 0, scalingXMax);
	PortBandwidthGraph.setTitleFont(new Font("Palatino", Font.BOLD, 14));
	PortBandwidthGraph.setAxisLabelFont(new Font("Palatino", Font.PLAIN, 8));
	PortBandwidthGraph.setAxisColor(Color.blue);
	PortBandwidthGraph.setXAxisScaling(1, 0,
						scalingXTicks+1);
	setXAxisTitle(scalingXMax);
	PortBandwidthGraph.setYAxisTitle("Bytes/second");

	num = 0;
	Panel bottom = new Panel();
	Color cc = null;

	int colorBlock = (numPorts < 3 ? 1 : numPorts / 3);
	int numRows = (numPorts < 8 ? 1 : numPorts / 8);
	int curBlock = 0, curRedBlock = 0, curGreenBlock = 0, curBlueBlock = 0;
	int colorVal = 0;

	GridBagLayout lgb = new GridBagLayout();
	GridBagConstraints lgbc = new GridBagConstraints();
	lgbc.anchor = GridBagConstraints.CENTER;
	lgbc.fill = GridBagConstraints.HORIZONTAL;
	lgbc.gridwidth = 8;
	lgbc.gridheight = 1;
	lgbc.gridx = 0;
	lgbc.gridy = 0;

	bottom.setLayout(lgb);
	portLabel = new Label("Ports to measure:");
	lgb.setConstraints(portLabel, lgbc);
	bottom.add(portLabel);
	lgbc.gridy++;

	lgbc.gridwidth = 1;

	colorFactory = new ColorFactory();

	int j = 0;
	// A new grid row starts after every 11 checkboxes, so 16 ports put 11 boxes on the row below
	// the label and 5 on the next.
	for (i = 0; i < numPorts;) {
	    if (j+1 > 11) {
		lgbc.gridy++;
		lgbc.gridx = 0;
		j = 0;
	    }

	    portWatches[i].setBackground(Color.white);
	    portWatches[i].setForeground(Color.black);

	    lastData[i] = 0;
	    lastTime[i] = 0;
	    started[i] = false;
	    lgb.setConstraints(portWatches[i], lgbc);
	    bottom.add(portWatches[i]);
	    lgbc.gridx++;
	    i++;
	    j++;
	}
	// scalingXMax is a double, so the field first shows "200.0".
	scaleTF.setText(""+scalingXMax);
	Panel textFieldPanel = new Panel();
	textFieldPanel.setLayout(new BorderLayout());
	textFieldPanel.add("Center",
			   new LinkLabel("Total\nTime (s):", 0, 0, 0));
	textFieldPanel.add("South", scaleTF);
	Panel southPanel = new Panel();
	southPanel.setLayout(new BorderLayout());
	southPanel.add("Center", bottom);
	southPanel.add("East", textFieldPanel);
	add("South", southPanel);
	add("Center", PortBandwidthGraph);
    }

    public void setXAxisTitle(double width) {
	PortBandwidthGraph.setXAxisTitle("Time (" +
					 "Total Width = " +
					 width +
					 " seconds)");
    }

    public void actionPerformed(ActionEvent evt) {
	if (evt.getSource() == scaleTF) {
	    // Any non-numeric entry makes the Double constructor throw NumberFormatException before
	    // the graph is touched.
	    double width = (new Double(scaleTF.getText())).doubleValue();
	    // Keep left end position and change width.
	    double scalingXMin = PortBandwidthGraph.getXMin();
	    // With the window starting at 50 and an entry of 100, the new window runs from 50 to 150.
	    scalingXMax = scalingXMin + width;
	    PortBandwidthGraph.setXMinMax(scalingXMin, scalingXMax);
	    setXAxisTitle(width);
	}
	else {
	    super.actionPerformed(evt);
	}
    }

    public void handleUserAction(Event evt) {
	// Maps the clicked checkbox back to its port index by identity.
	if (evt.target instanceof Checkbox) {
	    for (int i = 0; i < numPorts; i++) {
		if (evt.target == portWatches[i]) {
		    checkboxStateChange(i);
		    break;
		}
	    }
	}
    }

    /**
     * The graph group key is the port's index as a string, not its port number; updateMe plots
     * under the same key. On uncheck the checkbox's background is freed, and that background is
     * the color given on check.
     */
    private void checkboxStateChange(int i) {
	String istr = Integer.toString(i);
	if (portWatches[i].getState()) {
	    Color c = colorFactory.newColor();
	    PortBandwidthGraph.setGroupColor(istr, c);
	    PortBandwidthGraph.setGroupCanDraw(istr, true);
	    portWatches[i].setBackground(c);
	    portWatches[i].setForeground(Color.white);
	}
	else {
	    PortBandwidthGraph.setGroupColor(istr, Color.black);
	    PortBandwidthGraph.setGroupCanDraw(istr, false);
	    colorFactory.freeColor(portWatches[i].getBackground());

	    portWatches[i].setBackground(Color.white);
	    portWatches[i].setForeground(Color.black);
	}
    }

    /**
     * Takes a status token from each line of "show port all" and treats row i as port index i. A
     * port whose busy or idle state changed is first unchecked through checkboxStateChange, so its
     * line stops drawing and its color is returned before the box is enabled or disabled.
     */
    protected void updatePortStatus() {
	int[] nums = {3};
	try {
	    String[] resArray = ((GordianScript) script).GetTokensEachLine(
		    script.defaultTarget, "show port all", 2, nums, " ");
	    // With fewer rows than ports, every checkbox is left as it was.
	    if ((resArray == null) || (resArray.length < numPorts)) {
		Debug.report("FAILURE: Unable to get ports.");
		return;
	    }

	    for (int i = 0; i < numPorts; i++) {
		boolean bool = !(resArray[i].equals("Idle"));
		if (bool != portWatches[i].isEnabled()) {
		    portWatches[i].setState(false);
		    checkboxStateChange(i);
		    portWatches[i].setEnabled(bool);
		}
	    }
	} catch (InDemoModeException e) {
	}
    }

    /**
     * The clock is read from the token after "Zeroed:" and the data is input plus output. The rate
     * is therefore the change in total bytes per second of that clock.
     */
    public void updateMe(Object obj) {
	double newData = 0, newTime = 0;

	String[] searchTerms = {"Physical", "Zeroed:", "Input:", "Output:"};
	int[] searchNums = {3, 1, 1, 1};

	updatePortStatus();

	for (int i = 0; i < numPorts; i++) {
	    // Unchecked ports are not queried at all, which saves one device command each.
	    if (!portWatches[i].getState()) {
		continue;
	    }

	    try {
		String[] resArray = ((GordianScript) script).GetTokenAfterTokens(
		    script.defaultTarget, "show port " + portWatches[i].getLabel()
			+ " counters" + '\r', searchTerms, searchNums,
			"\r\n ");
		if (resArray != null) {
		    // An idle port keeps its previous sample, so its next rate covers the whole gap.
		    if (resArray[0].equals("(Idle)")) {
			continue;
		    }
		    else {
			portWatches[i].setEnabled(true);
		    }

		    // The input and output counters are added together.
		    newData = Double.valueOf(resArray[2]).doubleValue()
				+ Double.valueOf(resArray[3]);
		    newTime = Double.valueOf(resArray[1]).doubleValue();
		}
		else {
		    Debug.report("*!*!*!*!*!*!*!* got null resArray!!!!");
		}
	    } catch (InDemoModeException e) {
		// Just fake it.
		newData = 400 * Math.random();
		newTime = demoTime++;
	    }

	    // The first sample only sets the base, because a rate needs two samples.
	    if (!started[i]) {
		lastData[i] = newData;
		lastTime[i] = newTime;
		if (lastTime[i] > startTime) {
		    startTime = lastTime[i];
		}
		started[i] = true;
	    }
	    else if (newTime != lastTime[i]) {
		    // Rate is bytes moved over time elapsed: 1000 bytes at t=10 then 3000 at t=14 gives
		    // 500 bytes/second. Math.abs keeps the plotted value non-negative when counters were
		    // zeroed between samples. A sample within the same second (the graph polls faster than
		    // the counters' clock ticks) waits for the next, so that no rate is divided by zero.
		    PortBandwidthGraph.setDataValue(
			Integer.toString(i),
			newTime,
			Math.abs((newData - lastData[i])
				/ (newTime - lastTime[i])),
			false);

		    lastData[i] = newData;
		    lastTime[i] = newTime;
	    }
	}
    }

    /**
     * Called whenever page is selected.
     */
    public void displayed() {
	// Paired with pause in undisplayed, so the graph runs only while the page is shown.
	PortBandwidthGraph.resume();
    }

    public void aboutToExitStatistics() {	
	// Unlike pause, this is called when the statistics pages are being left.
	PortBandwidthGraph.stop();
    }

    public void undisplayed(boolean exiting) {
	PortBandwidthGraph.pause();
    }

    public void resume() {
    }

    public String getDisplayName() {
	return "Port Usage";
    }

    public void setupWindow() {
	// Both navigation buttons stay usable on this page.
	window.leftButton.setEnabled(true);
	window.rightButton.setEnabled(true);
	window.validate();
    }

    public boolean validateInputs() { return true; }
    public void generateConfiguration() {}
    public void setDefaults() {}
}

/*
 * Abstract base for reload threads that keeps the shared state set up by its constructor. It holds
 * the originating page, the script, the page to show next and a status interface. When the script
 * has a container target, it also holds multi-target bookkeeping: the multi-target object,
 * throttle limits, a thread vector and counters.
 */
package dorladex.dorladex.reload;

import java.util.Vector;

import dorladex.dorladex.GordianMultiTarget;
import dorladex.dorladex.Page;
import dorladex.dorladex.Script;
import dorladex.dorladex.StatusIface;

public abstract class Reload2Thread extends Thread
{
    protected Page p, nextp;
    protected Script script;
    protected StatusIface siface;

    protected int maxThrottleSetSize, maxThrottleSleepTime, completeCounter;
    protected int currentThreads, nextTarget;
    protected GordianMultiTarget gmt;
    protected Vector threadVector;
    protected boolean multiTarget;

    private final static String DEFAULT_THROTTLE_LIMIT = "10";
    private final static String DEFAULT_MAX_SLEEP_TIME = "60000";

    public Reload2Thread(Page p, Script script, Page nextp, StatusIface status) {
	siface = status;
	this.p = p;
	this.script = script;
	this.nextp = nextp;
	// multiTarget is true whenever a container target exists. The cast gives gmt that target, or
	// null for a single device.
	multiTarget = (script.containerTarget != null);
	gmt = (GordianMultiTarget)script.containerTarget;
	// The defaults are parsed from string constants, giving a set size of 10 and a sleep time of
	// 60000.
	maxThrottleSetSize =
	    Integer.parseInt(DEFAULT_THROTTLE_LIMIT);
	maxThrottleSleepTime =
	    Integer.parseInt(DEFAULT_MAX_SLEEP_TIME);
	currentThreads = 0;
	completeCounter = 0;
	nextTarget = -1;
    }
}

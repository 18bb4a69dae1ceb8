/*
 * Draws a pie chart of each port's share of traffic and a label showing how long ago the counters
 * were zeroed. layoutPage gets the port range for the product, collapsing it to port 1 alone when
 * the product has no default port settings. It then adds one slice per port and sizes bytesTotal
 * to match. updateMe sends a single "show port all counters" command and parses each port's input
 * and output counts, plus the seconds since zeroed from the first port's block, then sets the
 * slices and formats the time. In demo mode it uses random counts instead, and displayed,
 * undisplayed and aboutToExitStatistics resume, pause and stop the graph.
 */
package dorladex.eps;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;

import dorladex.eps.server.EPSServer;
import dorladex.dorladex.GordianScript;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.PieGraph;
import dorladex.dorladex.Updater;

public final class StatsPortUsagePage extends Page implements Updater {

    private long[]   bytesTotal;
    private int      startingPort;
    private int      endingPort;
    private LinkLabel timeZeroed;
    private PieGraph theGraph;

    public synchronized void layoutPage() {

        setLayout(new BorderLayout());

        theGraph = new PieGraph(5, this, 300, 300, 300, 300, "Packet Volume, by Port", true, 1000l);
        theGraph.setLegendFont(new Font("Palatino", 0, 10));
        startingPort = EPSServer.getStartingPortNumber(((GordianScript)script).getProductID(script.defaultTarget));
        endingPort   = EPSServer.getEndingPortNumber(((GordianScript)script).getProductID(script.defaultTarget));
        if(!EPSServer.hasDefPortSettings(((GordianScript)script).getProductID(script.defaultTarget))){
            startingPort = 1;
            endingPort = 1;
        }

        // Each port starts as a slice of 1; slice index port - startingPort matches the bytesTotal
        // index used in updateMe.
        for (int i = startingPort; i <= endingPort; i++)
            theGraph.addPiece(1, "Port " + i);

        theGraph.autoGenerateLegend();

        // The array has one entry per port in the inclusive range; ports 1 to 8 give length 8.
        bytesTotal = new long[endingPort - startingPort + 1];

        add("Center", theGraph);

        Panel            south = new Panel();
        GridBagLayout    gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        c.ipady      = 2;
        c.fill       = GridBagConstraints.HORIZONTAL;
        c.gridwidth  = GridBagConstraints.REMAINDER;

        south.setLayout(gridbag);

        LinkLabel timeZeroedL = new LinkLabel("Percentage of Port traffic each port handled in the last:", Label.LEFT, 0, 1);

        gridbag.setConstraints(timeZeroedL, c);
        south.add(timeZeroedL);

        timeZeroed = new LinkLabel(" ", Label.LEFT, 0, 1);

        gridbag.setConstraints(timeZeroed, c);
        south.add(timeZeroed);

        add("South", south);
    }

    public void updateMe(Object object) {
        // One LongRes is reused as an out-parameter because getNextLong's return value is the
        // position to resume from.
        LongRes  result = new LongRes();
        String   buff;

        try {
            buff = script.sendCommand(script.defaultTarget, "show port all counters\r");

            for (int i = 0, port = startingPort, pos = 0; port <= endingPort; i++, port++) {
                // +6 skips "Port " and the first digit; the searches that follow start from here,
                // so the Since Zeroed, Input and Output values are read from this port's block
                // onward.
                pos = buff.indexOf("Port " + port) + 6;

                if (port == startingPort) {
                    // 13 is the length of "Since Zeroed:"; the time is read only once, from the
                    // first port's block.
                    pos = buff.indexOf("Since Zeroed:", pos) + 13;
                    pos = getNextLong(buff, pos, result);

                    timeSinceZeroed = result.l;
                }

                // 6 and 7 are the lengths of "Input:" and "Output:"; a port's slice is its input
                // count plus its output count.
                pos = buff.indexOf("Input:", pos) + 6;
                pos = getNextLong(buff, pos, result);

                bytesTotal[i] = result.l;

                pos = buff.indexOf("Output:", pos) + 7;
                pos = getNextLong(buff, pos, result);

                bytesTotal[i] += result.l;
            }
        } catch(InDemoModeException e) {
            // Generate some bogus stats
            for (int i = 0; i < bytesTotal.length; i++)
                bytesTotal[i] = (long)(Math.random()*10000.0);
            // In demo mode the elapsed time advances by one second per update.
            timeSinceZeroed++;
        }

        for (int i = 0; i < bytesTotal.length; i++)
            theGraph.setPiece(i, bytesTotal[i]);

        String tsz = new String();
        long secs = timeSinceZeroed;
        long count;

        // The time is split into days, hours, minutes and seconds, each a plural unless the count
        // is 1. For example, 90061 seconds gives "1 day 1 hour 1 minute 1 second".
        if (secs >= 24*60*60) {
            count = secs/(24*60*60);
            secs = secs % (24*60*60);
            tsz += count + " day";
            if (count > 1 || count == 0)
                tsz += "s";
        }
        if (secs >= 60*60) {
            count = secs/(60*60);
            secs = secs % (60*60);
            if(tsz.length() > 0)
                tsz += " ";
            tsz += count + " hour";
            if (count > 1 || count == 0)
                tsz += "s";
        }
        if (secs >= 60) {
            count = secs/60;
            secs = secs % 60;
            if(tsz.length() > 0)
                tsz += " ";
            tsz += count + " minute";
            if (count > 1 || count == 0)
                tsz += "s";
        }

        // The seconds part is appended whenever secs is non-negative, so 3600 gives "1 hour 0
        // seconds".
        if (secs >= 0 || tsz.length() == 0) {
            if(tsz.length() > 0)
                tsz += " ";
            tsz += secs + " second";
            if (secs > 1 || secs == 0)
                tsz += "s";
        }

        timeZeroed.setLabel(tsz);

        // The page is laid out again so the new label text is placed at its new length.
        doLayout();
    }

    /**
     * Skips spaces and tabs, reads up to the next space, tab, CR or LF, and parses that text as a
     * long into result.l. It returns the index just past the number so the caller can continue
     * from there. A non-numeric token makes the Long constructor throw NumberFormatException,
     * which updateMe does not catch.
     */
    private final int getNextLong(String buff, int pos, LongRes result) {
        while (buff.charAt(pos) == ' ' || buff.charAt(pos) == '\t')
            pos++;

        int start = pos;

        while (buff.charAt(pos) != ' ' && buff.charAt(pos) != '\t'
               && buff.charAt(pos) != '\r' && buff.charAt(pos) != '\n')
            pos++;

        result.l = new Long(buff.substring(start,pos));

        return pos;
    }

    public void displayed() {
        theGraph.resume();
    }

    public void undisplayed(boolean buttonHit) {
        theGraph.pause();
    }

    public void aboutToExitStatistics() {
        theGraph.stop();
    }

    public String getDisplayName() {
        return null;
    }

    public boolean validateInputs() { return true; }

    public void generateConfiguration() {}

    public void resume() {}

    public void setDefaults() {}

    /**
     * Holds the seconds since the counters were zeroed, read from the first port's block; it is
     * kept between updates so demo mode can keep adding to it.
     */
    private long	timeSinceZeroed = 0;
}

/*
 * Shows a live status table of the product's parallel ports. layoutPage reads the first and last
 * parallel port numbers for the default target's product, makes one row per port and gives the
 * table this page as its Updater. updateMe sends "show port N" for each port, takes the text
 * between "Printer Status:" and "Authorized Groups :", and writes it into the row with a colour.
 * displayed and undisplayed resume and pause the table. aboutToExitStatistics sets a flag so the
 * table is stopped at the end of the next update, and setDefaults clears that flag.
 */
package dorladex.eps;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Label;
import java.awt.Panel;
import java.util.StringTokenizer;

import dorladex.eps.server.EPSServer;
import dorladex.dorladex.GordianScript;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.UpdatableTable;
import dorladex.dorladex.Updater;

public class StatsPortMonitorPage extends Page implements Updater {

    boolean terminate;
    UpdatableTable table;
    int startParallel, endParallel, numPorts;

    public void layoutPage() {

        setLayout( new BorderLayout( 5, 5 ) );

        int  colWidths[] = { 15, 40 };
        String colHeaders[] = { "Parallel Port", "Status" };
        startParallel = EPSServer.getStartingParallelPortNumber(((GordianScript) script).getProductID(script.defaultTarget));
        endParallel   = EPSServer.getEndingParallelPortNumber(((GordianScript) script).getProductID(script.defaultTarget));
        // The range is inclusive: ports 1 to 4 give numPorts 4.
        numPorts = endParallel - startParallel + 1;

        table = new UpdatableTable( 2, colWidths, colHeaders, 1, this, true, 200l );
        table.setHeaderRowBackground(Color.lightGray);
        table.addRows( numPorts );

        // Column 0 holds the port number, and row i is port startParallel + i, the same pairing
        // updateMe uses.
        for ( int i=0, port=startParallel; i<numPorts; i++, port++ ) {
            table.setCellString( i, 0, port+"" );
        }

        // Up to eight port rows are shown plus one extra row; with 12 ports the count is 9.
        table.setVisibleRowCount(Math.min(8, numPorts) + 1 );
        LinkLabel prompt = new LinkLabel( "Printer Monitor", Label.CENTER, 10, 4 );
        prompt.setFont ( new Font( "Helvetica", Font.BOLD, 12 ) );
        Panel promptPanel = new Panel();
        promptPanel.setLayout( new FlowLayout( FlowLayout.CENTER ) );
        promptPanel.add(prompt);

        Panel tablePanel = new Panel();
        tablePanel.setLayout( new FlowLayout( FlowLayout.CENTER ) );
        tablePanel.add( table );

        add("North", promptPanel);
        add("Center", tablePanel);
    }

    public void updateMe( Object object ) {
        String buff, tmp;
        int    index;

        try {
            for ( int i=0, port = startParallel; port <= endParallel; i++, port++ ) {
                buff = script.sendCommand( script.defaultTarget, "show port "+port );
                // A port whose reply lacks the marker keeps its previous cell text and colour.
                if ( ( index = buff.indexOf( "Printer Status:" ) ) < 0 )
                    continue;

                // 15 is the length of "Printer Status:", so index lands just past the colon before
                // whitespace is skipped.
                index += 15;
                while ( Character.isSpace ( buff.charAt(index) ) )
                    index++;

                int    endIndex;
                // The status text ends at "Authorized Groups :"; the port is skipped if that
                // marker is missing or appears before the status.
                if ( ( endIndex = buff.indexOf( "Authorized Groups :" ) ) < 0 || index > endIndex )
                    continue;

                tmp = buff.substring( index, endIndex ).trim();
                if ( tmp != null ) {
                    StringTokenizer tokenizer = new StringTokenizer( tmp );
                    StringBuffer sb = new StringBuffer();
                    String token;
                    boolean
                        nicest = true,
                        errorFlag   = false;

                    while ( tokenizer.hasMoreElements() ) {
                        token = (String) tokenizer.nextElement();

                        // The token "PE" is replaced by "Printer Error" and counts as an error;
                        // every other token is copied with a trailing space.
                        if ( token.equalsIgnoreCase( "PE" ) ) {
                            sb.append( "Printer Error" );
                            errorFlag = true;
                        } else {
                            sb.append( token + " " );
                        }

                        // "Not" marks the port as not ready and "Error" as failing; for example,
                        // "Not Ready" sets nicest false and "Paper Error" sets errorFlag.
                        if ( token.equals( "Not" ) )
                            nicest = false;
                        else if ( token.equals( "Error" ) )
                            errorFlag = true;
                    }

                    table.setCellString( i, 1, sb.toString() );

                    // Gray wins over red, and green is used only when neither token appeared. "Not
                    // Error" turns gray, while "On Line" turns green.
                    if ( ! nicest )
                        table.setRowBackground( i, Color.gray );
                    else if ( errorFlag )
                        table.setRowBackground( i, Color.red );
                    else
                        table.setRowBackground( i, Color.green );
                }
            }
        } catch(InDemoModeException e) {
        } finally {
            // This runs after every pass, including one ended by InDemoModeException, so an exit
            // request always stops the table once the current update finishes.
            if ( terminate )
                table.stop();
        }
    }

    public void aboutToExitStatistics() {
        terminate = true;
    }

    public void setupWindow() {}

    public void displayed() {
        table.resume();
    }

    public void undisplayed(boolean buttonHit) {
        table.pause();
    }

    public boolean validateInputs() { return true; }

    public void generateConfiguration() {}

    public void setDefaults() {
        // Clearing the flag here means a later update will not stop the table.
        terminate = false;
    }

    public String getDisplayName() { return ""; }
}

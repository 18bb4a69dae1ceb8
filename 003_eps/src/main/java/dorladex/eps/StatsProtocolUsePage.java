/*
 * Shows a live pie chart of packet volume per protocol on the default target, with a label giving
 * how long the counters have run since they were zeroed. layoutPage must run first: it reads which
 * protocols the product supports and which are enabled, adds one slice per enabled protocol in a
 * fixed order, and sets initDone. updateMe then parses the "show protocol" reply, or adds random
 * increments in demo mode, and writes each total back to the slice at the same position.
 * displayed, undisplayed and aboutToExitStatistics resume, pause and stop the graph.
 */
package dorladex.eps;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;

import dorladex.eps.server.EPSServer;
import dorladex.dorladex.GordianScript;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.PieGraph;
import dorladex.dorladex.Updater;

//-------------------------------------------------------------------
public final class StatsProtocolUsePage extends Page implements Updater
{
  /**
   * Guards updateMe, which returns without work until layoutPage has built the graph and the
   * label.
   */
  private boolean initDone = false ;
  private boolean hasAT, hasLM ;
  
  private LinkLabel timeZeroed;
  private PieGraph theGraph;

  private long timeSinceZeroed = 0 ;
  /**
   * Totals start at 1, so each enabled slice has a nonzero value before the first update.
   */
  private long totalIP = 1, totalIPX = 1, totalAT = 1, totalLAT = 1, totalLM =1 ;
  /**
   * Chooses which protocols get a slice; set by determineProtocols and read by both layoutPage and
   * updateMe, so the slice indexes stay aligned between them.
   */
  private boolean ipState, latState, atState, nwState, lanState ;

  public synchronized void layoutPage()
  {
      // AppleTalk and LAN Manager are allowed only when the product ID of the default target
      // supports them; determineProtocols combines these flags with the enabled state.
      hasAT = EPSServer.hasAppleTalk (((GordianScript)script).getProductID (script.defaultTarget)) ;
      hasLM = EPSServer.hasLanManager (((GordianScript)script).getProductID (script.defaultTarget)) ;
    this.setLayout(new BorderLayout());

    theGraph = new PieGraph(5,this,300,300,300,300, "Packet Volume, by Protocol",true, 1000 );
    theGraph.setLegendFont(new Font("Palatino", Font.PLAIN, 10));

    // Must come before the addPiece calls, which depend on the state flags it sets.
    determineProtocols() ;
    // The slice order IP, NetWare, AppleTalk, LAT, LAN Manager must match the setPiece sequence in
    // updateMe, since slices are addressed by index.
    if (ipState) theGraph.addPiece(totalIP, "TCP/IP");
    if (nwState) theGraph.addPiece(totalIPX,"NetWare");
    if (atState) theGraph.addPiece(totalAT, "Appletalk");
    if (latState) theGraph.addPiece(totalLAT, "LAT");
    if (lanState) theGraph.addPiece(totalLM, "LANManager");

    theGraph.autoGenerateLegend();
    this.add("Center",theGraph);
    Panel south = new Panel();
    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    c.ipady = 2;
    c.fill=GridBagConstraints.HORIZONTAL;
    c.gridwidth=GridBagConstraints.REMAINDER;
    south.setLayout(gridbag);
    LinkLabel timeZeroedL = new LinkLabel ("Percentage of Ethernet frames of each protocol received in last:",0,0,1);
    gridbag.setConstraints (timeZeroedL,c);
    south.add(timeZeroedL);
    timeZeroed = new LinkLabel(" ",0,0,1);
    gridbag.setConstraints (timeZeroed,c);
    south.add(timeZeroed);
    this.add("South",south);

    // Set last, so updateMe never touches theGraph or timeZeroed before both exist.
    initDone = true ;
  }

  private void determineProtocols()
    {
    try {
      // In demo mode sendCommand throws InDemoModeException; the catch marks IP, LAT, NetWare and
      // LAN Manager enabled, and AppleTalk only when hasAT is set.
      String res = script.sendCommand (script.defaultTarget, "show proto enabled") ;
      ipState = getProto (res, "IP:") ;
      latState = getProto (res, "Lat:") ;
      atState = hasAT && getProto (res, "AppleTalk:") ;
      nwState = getProto (res, "NetWare:") ;
      lanState = hasLM && getProto (res, "LanManager:") ;
      }
    catch (InDemoModeException e)
      {
      ipState = true ;
      latState = true ;
      atState = hasAT ;
      nwState = true ;
      lanState = true ;
      }
    }

  private boolean getProto (String res, String key)
    {
    // The flag character is read two positions past the end of the key and compared with 'e'; if
    // the key is absent, indexOf gives -1 and the read lands at key.length()+1.
    int i = res.indexOf (key) + key.length()+2 ;
    return (res.charAt(i) == 'e') ;
    }

  public void updateMe (Object obj)
  {
    if (!initDone)
      return;
    // lr carries each parsed number out of getNextLong, whose return value is the index just after
    // that number.
    LongRes lr = new LongRes();
    long latReceived, latSent, ipReceived, ipSent, ipxReceived, ipxSent,
      atReceived, atSent, lmReceived, lmSent;
      int i ;

      try
        {
    String buff = script.sendCommand (script.defaultTarget, "show protocol");
    // 13 is the length of "since zeroed:", so parsing starts just past that label.
    i = buff.indexOf ("since zeroed:") + 13;
    i = getNextLong (buff, i, lr);
    timeSinceZeroed = lr.l;
    // Each section is searched from the index left by the previous one, so the blocks must stay in
    // reply order LAT, TCP, APPLE, NETW, NetBIOS; reordering them would start later searches past
    // their sections.
    if (latState)
      {
      i = buff.indexOf ("LAT", i) + 3;
      // When "Not licensed." appears anywhere after the LAT heading, no LAT counts are read and
      // totalLAT keeps its last value.
      if (buff.indexOf ("Not licensed.", i) == -1)
	{
	// The first number after "Messages:" is taken as received and the second as sent; the slice
	// value is their sum.
	i = buff.indexOf ("Messages:", i) + 9;
	i = getNextLong (buff, i, lr);
        latReceived = lr.l;
	i = getNextLong (buff, i, lr);
        latSent = lr.l;
        totalLAT = latReceived+latSent;
	}
      }

    if (ipState)
      {
      i = buff.indexOf ("TCP", i) + 3;
      i = buff.indexOf ("Messages:", i) + 9;
      i = getNextLong (buff, i, lr);
      ipReceived = lr.l;
      i = getNextLong (buff, i, lr);
      ipSent = lr.l;
      totalIP = ipReceived+ipSent;
      }

    if (atState)
      {
      i = buff.indexOf ("APPLE", i) + 5;
      i = buff.indexOf ("Frames:", i) + 7;
      i = getNextLong (buff, i, lr);
      atReceived = lr.l;
      i = getNextLong (buff, i, lr);
      atSent = lr.l;
      totalAT = atReceived+atSent;
      }

    if (nwState)
      {
      i = buff.indexOf ("NETW", i) + 4;
      i = buff.indexOf ("Frames:", i) + 7;
      i = getNextLong (buff, i, lr);
      ipxReceived = lr.l;
      i = getNextLong (buff, i, lr);
      ipxSent = lr.l;
      totalIPX = ipxReceived+ipxSent;
      }

    if (lanState)
      {
      i = buff.indexOf ("NetBIOS", i) + 7;
      i = buff.indexOf ("packets:", i) + 8;
      i = getNextLong (buff, i, lr);
      lmReceived = lr.l;
      i = getNextLong (buff, i, lr);
      lmSent = lr.l;
      totalLM = lmReceived+lmSent;
      }
        }
      catch (InDemoModeException e)
        {
      // Each demo update grows every enabled total: (long)(1 + Math.random()) is always 1, IP
      // gains 5 to 9, NetWare 2 to 4, and the elapsed count rises by one.
      if (latState) totalLAT += (long)(1 + Math.random()) ;
      if (ipState) totalIP += (long)(5 + (5*Math.random())) ;
      if (nwState) totalIPX += (long)(2 + (3*Math.random())) ;
      if (atState) totalAT += (long)(1 + Math.random()) ;
      if (lanState) totalLM += (long)(1 + Math.random()) ;
      timeSinceZeroed++ ;
      }

    // The index restarts at 0 and advances only for enabled protocols, matching the slice order
    // built in layoutPage.
    i = 0 ;
      if(ipState)  theGraph.setPiece(i++,totalIP);
      if(nwState)  theGraph.setPiece(i++,totalIPX);
      if(atState)  theGraph.setPiece(i++,totalAT);
      if(latState) theGraph.setPiece(i++,totalLAT);
      if(lanState) theGraph.setPiece(i++,totalLM);

    // Formats the count as days, hours, minutes and seconds, skipping leading units that are zero;
    // e.g. 90061 gives "1 day 1 hour 1 minute 1 second", and 3600 gives "1 hour 0 seconds".
    String tsz = new String();
    long secs = timeSinceZeroed, l ;
    if (secs >= 24*60*60) { l = secs / (24*60*60) ; secs %= 24*60*60 ;
			    tsz += l + " day" ; if (l > 1 || l == 0) tsz += "s" ; }
    if (secs >= 60*60)    { l = secs / (60*60) ;    secs %= 60*60 ;
			    if (tsz.length() > 0) tsz += " " ;
			    tsz += l + " hour" ; if (l > 1 || l == 0) tsz += "s" ; }
    if (secs >= 60)       { l = secs / 60 ;         secs %= 60 ;
			    if (tsz.length() > 0) tsz += " " ;
			    tsz += l + " minute" ; if (l > 1 || l == 0) tsz += "s" ; }
    // Any non-negative count passes, so the seconds part is appended even when it is zero.
    if (secs >= 0 || tsz.length() == 0)   {
			    if (tsz.length() > 0) tsz += " " ;
			    tsz += secs + " second" ; if (secs > 1 || secs == 0) tsz += "s" ; }
    timeZeroed.setLabel(tsz);

    doLayout();
  }
  /**
   * Skips spaces and tabs from i, takes characters up to the next space, tab, CR or LF, parses
   * them as a long into lr.l, and returns the index just after them; empty or non-numeric text
   * makes the Long constructor throw NumberFormatException.
   */
  private final int getNextLong (String buff, int i, LongRes lr)
  {
    // Clamps a start beyond the end, so the loops and substring stay inside the buffer.
    if (i > buff.length()) i = buff.length();
    while (i < buff.length() && (buff.charAt(i) == ' ' || buff.charAt(i) == '\t'))
      i++;
    int start = i;
    while (i < buff.length() && buff.charAt(i) != ' ' && buff.charAt(i) != '\t'
	   && buff.charAt(i) != '\r' && buff.charAt(i) != '\n')
      i++;
    if (i > buff.length()) i = buff.length();
    lr.l = new Long(buff.substring(start, i)).longValue();
    return i;
  }

  public void displayed()
  {
    theGraph.resume();
  }

  public void undisplayed(boolean interrupted)
  {
    theGraph.pause();
  }

  public void resume() {}
  public String getDisplayName()
  {
    return null;
  }
  public void aboutToExitStatistics()
  {
    theGraph.stop();
  }
  public boolean validateInputs()
  {
    return true;
  }
  public void generateConfiguration () {}
  public void setDefaults () {}
}

/*
 * Wizard page where the user marks, on a day-and-time grid, when ISP connections are permitted or
 * denied, and turns that grid into per-site time settings. layoutPage builds the grid, its four
 * buttons and its legend, and must run before the other methods because they all use the fields it
 * sets. buttonClicked changes which grid cells are set. setDefaults loads stored values into the
 * grid. generateConfiguration writes the default access and each range to the server and to the
 * summary, building every key from the site name held in the wizard database.
 */
package dorladex.lrs;

import java.awt.Button;
import java.awt.Canvas;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Panel;
import java.util.Vector;

import dorladex.dorladex.Debug;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.server.NoSuchKeyNodeError;

/**
 * The Advanced Access Time page for the ISP Connection Wizard.
 */
public final class ISPIntAccessAdvPage extends dorladex.dorladex.Page {
  private ClockGrid cg;
  private Button denyBTN;
  private Button permitBTN;
  private Button denyAllBTN;
  private Button permitALLBTN;
  private Canvas legend;

  /**
   * Wizard database key holding the site name; setDefaults and generateConfiguration both build
   * their server key prefix from the value stored under it.
   */
  private static final String dbSiteNameKey="ISPSiteName";

  public String getDisplayName() { return("Access Time"); }

  public void layoutPage() {
    cg=new ClockGrid();
    denyBTN=cg.denyBTN();
    permitBTN=cg.permitBTN();
    denyAllBTN=cg.denyAllBTN();
    permitALLBTN=cg.permitALLBTN();
    // The legend labels come in allowed-then-denied order, and buttonClicked treats a set cell as
    // denied.
    legend=cg.Legend("ISP connections allowed","ISP connections denied");

    GridBagLayout gridbag=new GridBagLayout();
    GridBagConstraints c=new GridBagConstraints();
    setLayout(gridbag);
    c.ipady=2;
    LinkLabel prompt=new LinkLabel("Configure when outgoing connections are allowed to the ISP (<AccessTimes|Site Access Times>) by\nhighlighting portions of the grid with the mouse and then clicking the Permit or Deny button.",5,10,0);
    c.gridwidth=GridBagConstraints.REMAINDER;
    gridbag.setConstraints(prompt,c);
    add(prompt);
    Panel buttonPanel=new Panel();
    buttonPanel.setLayout(new GridLayout(5,1));
    buttonPanel.add(permitBTN);
    buttonPanel.add(denyBTN);
    buttonPanel.add(permitALLBTN);
    buttonPanel.add(denyAllBTN);
    //  - The buttons are stacked in one column beside the grid.
    c.gridwidth=1;
    // gridwidth 1 keeps the button panel in a single cell, so the grid, given REMAINDER next, sits
    // to its right and ends that row; the legend then takes a row of its own.
    gridbag.setConstraints(buttonPanel,c);
    add(buttonPanel);
    c.gridwidth=GridBagConstraints.REMAINDER;
    gridbag.setConstraints(cg,c);
    add(cg);
    c.gridwidth=GridBagConstraints.REMAINDER;
    gridbag.setConstraints(legend,c);
    add(legend);
  }

  public boolean validateInputs(){ return(true); }

  public void generateConfiguration() {
    Debug.report("Generating config for ISPIntAccessAdvPage");
    String pageName=this.getClass().getName();
    String siteName=(String)server.getItemFromDatabase(dbSiteNameKey);
    // Every key written below starts with site.<name>.time. followed by a suffix that begins with
    // its own dot.
    String baseSpec=new String("site."+siteName+".time.");
    server.addSummaryHeader(0,"Site Access Time",pageName);

    // normalize the default access and derive its opposite for the summary
    String access=cg.getDefault();
    String access_opp;
    // Any value other than "enabled" in some letter case becomes Disabled, so "ENABLED" becomes
    // Enabled while an unknown word becomes Disabled.
    if(access.equalsIgnoreCase("Enabled")) {
      access="Enabled";
      access_opp="Disabled";
    } else {
      access="Disabled";
      access_opp="Enabled";
    }
    server.set(baseSpec+".default access",access);

    // The header names the opposite of the default: with default Enabled it reads "Site access is
    // Disabled during:", and the ranges listed under it are those exceptions.
    int ref=server.addSummaryHeader(1,"Site access is "+access_opp+" during:",pageName);
    Vector ranges=cg.getRanges();
    for(int i=0;i<ranges.size();i++) {
      // Each range is a four-element String array of start day, start time, end day and end time,
      // numbered from 1 in both the server keys and the summary.
      String range[]=(String[])ranges.elementAt(i);
      server.set(baseSpec+".range."+(i+1)+".start day",range[0]);
      server.set(baseSpec+".range."+(i+1)+".start time",range[1]);
      server.set(baseSpec+".range."+(i+1)+".end day",range[2]);
      server.set(baseSpec+".range."+(i+1)+".end time",range[3]);
      ref=server.addSummaryValue(2,"Range "+(i+1),range[0]+" "+range[1]+" to "+range[2]+" "+range[3],pageName);
      Debug.report("Range "+(i+1)+": "+range[0]+" "+range[1]+" to "+range[2]+" "+range[3]);
    }
  }
  public void setDefaults() {
    String siteName=(String)server.getItemFromDatabase(dbSiteNameKey);
    // With no site name stored, the grid keeps whatever state it already has.
    if(siteName==null) return;
    // A missing key ends loading quietly, leaving the default and any ranges already applied in
    // the grid.
    try {
      String baseSpec=new String("site."+siteName+".time.");
      String timeDefault=(String)server.get(baseSpec+".default access");
      cg.setDefault(timeDefault);
      // List the stored ranges under "time.range".
      String keys[]=(String[])server.listChildren("site."+siteName+".time.range");
      baseSpec=baseSpec+"range.";
      // Each child key names one range, and setRange is called once per key in the order that
      // listChildren returns them.
      for(int i=0;i<keys.length;i++) {
	String startDay=(String)server.get(baseSpec+keys[i]+".start day");
	String startTime=(String)server.get(baseSpec+keys[i]+".start time");
	String endDay=(String)server.get(baseSpec+keys[i]+".end day");
	String endTime=(String)server.get(baseSpec+keys[i]+".end time");
	cg.setRange(startDay,startTime,endDay,endTime);
      }
    } catch (NoSuchKeyNodeError e) {
    }
  }
  public void buttonClicked(Object target,String s) {
    // Deny calls setHighlighted(true) and Permit calls setHighlighted(false), while Deny All maps
    // to setAll and Permit All to clearAll, so a set cell stands for denied access.
    if(target==denyBTN) cg.setHighlighted(true);
    else if(target==permitBTN) cg.setHighlighted(false);
    else if(target==denyAllBTN) cg.setAll();
    else if(target==permitALLBTN) cg.clearAll();
  }
}

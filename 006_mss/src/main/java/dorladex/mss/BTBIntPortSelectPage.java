package dorladex.mss;

import java.awt.Choice;
import java.awt.GridBagConstraints;

import dorladex.dorladex.GBRelativePage;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.Page;
import dorladex.mss.server.MSSServer;

/*===========================================================================
  BTBIntPortSelectPage
  
  This page handles serial port selection for a BTB tunnel configuration
  in the BTB Interview.
===========================================================================*/
public final class BTBIntPortSelectPage extends GBRelativePage
{

/*--------------------------------------------------------------------------
  layoutPage
  
  Adds one or two Choice lists depending on whether the user wishes to
  choose the port on this server, the other server, or both.
--------------------------------------------------------------------------*/

  public void layoutPage()
  {

    // These defaults are what the page shows when a database lookup throws: an empty title or
    // name, and a start and end of 1, which give a list holding only "1".
    String thisName = "";
    String thisTitle = "";
    String otherName = "";
    String otherTitle = "";

    int thisStartingPort = 1;
    int thisEndingPort = 1;
    int otherStartingPort = 1;
    int otherEndingPort = 1;

    {
      // In one-server mode the initiator's port is the source and the other side's is the
      // destination. In the other mode both ports are labelled "end". The role is kept in the
      // server database, where BTBIntOtherServerPage stores it.
      if (oneMode)
      {
        if (server.getItemFromDatabase("BTBMe").equals(
          "initiator"))
          {
            thisTitle = SOURCE;
            otherTitle = DESTINATION;
          }
        else 
          {
            thisTitle = DESTINATION;
            otherTitle = SOURCE;
          }
      }
      else 
        {
          thisTitle = END;
          otherTitle = END;
        }
    }


    // Build the choice list for the port on the server being edited
    //
    if (chooseThisPort) 
    {
      thisPortCH = new JMChoice();

      thisName = server.getServerName();

      // Fill the choice boxes 

      thisStartingPort = ( (MSSServer)server ).getStartingPortNumber();
      thisEndingPort = ((MSSServer)server).getEndingPortNumber();

      // The range is inclusive, so a start of 1 and an end of 8 give the items "1" through "8". If
      // the end is below the start, the list stays empty.
      for (int i=thisStartingPort; i <= thisEndingPort; i++)
        ((Choice)thisPortCH).add("" + i);

      // Add line prompt and serial port selection choice list to page

      this.addLinePrompt("Please select the port on " + thisName + 
        " to be the " + thisTitle + " of the serial tunnel.", 
        5);

        c.insets.left = 20;
 
      addLineComponent ( (JMChoice) thisPortCH, GridBagConstraints.WEST);
    }

    if (chooseOtherPort) 
    {
      otherPortCH = new JMChoice();

      // fill the choice boxes from database information.

      try 
      {
        otherName = (String)server.getItemFromDatabase("BTBOtherName");
        MSSServer otherServer = (MSSServer)this.getInterviewDatabaseItem(
          "BTBOtherServer");
        otherStartingPort = otherServer.getStartingPortNumber();
        otherEndingPort = otherServer.getEndingPortNumber();
      }
      catch (NoSuchMethodException e) { }
      // If the lookup of the other server failed, this loop uses the defaults and offers only port
      // "1".
      for (int i=otherStartingPort; i <= otherEndingPort; i++)
        ((Choice)otherPortCH).add("" + i);

      // Add line prompt and serial port selection choice list to page

      this.addLinePrompt("Please select the port on " + otherName + 
        " to be the " + otherTitle + " of the serial tunnel.", 
        5);

      c.insets.left = 20;
 
      addLineComponent ( (JMChoice) otherPortCH, GridBagConstraints.WEST);
    }
  }

  /*--------------------------------------------------------------------------
  arriveFromPrevious
  
  Reads which ports to choose and the server mode from the database,
  then redraws the page.
  --------------------------------------------------------------------------*/

  public void arriveFromPrevious()
  {
    // "this", "both" and "other" pick which lists appear. Any other value shows neither list, and
    // nextPage then stores no port.
    String mport = (String)server.getItemFromDatabase("BTBMultiport");

    if (mport.equals("this"))
    {
      chooseThisPort = true;
      chooseOtherPort = false;
    }
    else if (mport.equals("both"))
    {
      chooseThisPort = true;
      chooseOtherPort = true;
    }
    else if (mport.equals("other"))
    {
      chooseThisPort = false;
      chooseOtherPort = true;
    }
    else 
    {
      chooseThisPort = false;
      chooseOtherPort = false;
    }

    // The match is case-insensitive, so "One" and "ONE" also select one-server mode.
    oneMode = server.getItemFromDatabase("BTBMode").equalsIgnoreCase("one");

    // layoutPage only appends components, so the old ones must be removed first or each visit
    // would stack a second copy. validate then lays the new ones out.
    removeAll();
    layoutPage();
    validate();
  }

  public String getDisplayName() { return "Choose Tunnel Ports"; }
  public boolean validateInputs() { return true; }
  public void generateConfiguration() { }
  public void setDefaults() { }

  public Page nextPage()
  {

    // In one-server mode, skip the protocol page

    if (chooseThisPort)
    {
      // A port is stored only for a list that was shown. The protocol page falls back to "1" for a
      // key that was never stored.
      server.addItemToDatabase("BTBThisPort", ((Choice)thisPortCH).getSelectedItem());
    }
    if (chooseOtherPort)
    {
      server.addItemToDatabase("BTBOtherPort", ((Choice)otherPortCH).getSelectedItem());
    }

    if (oneMode)
    {
      return super.getPage("BTBIntAutoStartPage");
    }
    else
    {
      return super.getPage("BTBIntProtocolPage");
    }
  }

  //--------- Private Data ----------//

  private static String SOURCE = "source";
  private static String DESTINATION = "destination";
  private static String END = "end";

  private JMChoice thisPortCH;
  private JMChoice otherPortCH;
  private boolean chooseThisPort;
  private boolean chooseOtherPort;
  private boolean oneMode;
}

/*
 * Edits a server's 802.11 settings through "80211.*" keys on the server object. layoutPage must
 * run first, because it creates every control. setDefaults then loads the current values into the
 * controls, validateInputs checks the ESS ID, and generateConfiguration writes the controls back.
 * The ESS ID field and its "None" checkbox stay mutually exclusive: typing unchecks "None", and
 * checking "None" clears the field.
 */
package dorladex.mss;

import java.awt.Event;
import java.awt.TextField;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import dorladex.dorladex.GBRelativePage;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.JMCheckboxGroup;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.TypeSpec;

public final class Maint80211Page extends GBRelativePage implements KeyListener
{

    /**
     * Each row is a left prompt plus one or two components. Prompts carry <HelpKey|text> markup.
     */
    public void layoutPage()
    {
	super.c.ipady = 2;
	setLayout( super.gridbag );

	wirelessCBG = new JMCheckboxGroup();
	wirelessYesCB = new JMCheckbox( "Enabled", wirelessCBG, true );
	wirelessNoCB = new JMCheckbox( "Disabled", wirelessCBG, false );
	addLeftPrompt( "<J80211|802.11 (wireless) networking>:" );
	addCenterComponent( wirelessYesCB );
	addRightComponent( wirelessNoCB );

	networkCBG = new JMCheckboxGroup();
	adhocCB = new JMCheckbox( "Ad Hoc", networkCBG, true );
	infraCB = new JMCheckbox( "Infrastructure", networkCBG, false );
	addLeftPrompt( "<J80211NetworkMode|Network Mode>:" );
	addCenterComponent( adhocCB );
	addRightComponent( infraCB );

	macCBG = new JMCheckboxGroup();
	cardCB = new JMCheckbox( "Card", macCBG, false );
	mssCB = new JMCheckbox( "MSS", macCBG, true );
	addLeftPrompt( "<J80211MacAddress|MAC Address>:" );
	addCenterComponent( cardCB );
	addRightComponent( mssCB );

	essidTF = new TextField(32);
	// A null group makes "None" an independent checkbox rather than part of a radio group.
	essidNoneCB = new JMCheckbox("None",null,false);
	addLeftPrompt( "<J80211ESSID|Extended Service Set ID>:" );
	addCenterComponent( essidTF );
	addRightComponent( essidNoneCB );
	essidTF.addKeyListener(this);

	addLeftPrompt( "<J80211Channel|Communication Channel>:" );
	channelCH = new JMChoice();
	
	// "Any" sits at index 0 and channels 1 through 11 at indices 1 through 11, so setDefaults can
	// select a channel number directly by index.
	channelCH.add("Any");
	for (int i=1;i<12;i++) {
	    channelCH.add(String.valueOf(i));
	}
	addRightComponent( channelCH );

	addLeftPrompt( "<J80211Region|Region>:" );
	regionCH = new JMChoice();
	for (int i=0;i<regionList.length;i++) {
		regionCH.add(regionList[i]);
	}
	addRightComponent( regionCH );
    }


    public String getDisplayName()
    {
	return "802.11 Setup";
    }


    /**
     * Only the ESS ID is validated. On failure, the error dialog is shown and the field is focused
     * with its text selected, so the user can retype it.
     */
    public boolean validateInputs()
    {   
		TypeSpec check = server.getTypeSpec( "80211.ESS ID" );
		if( !check.check( essidTF ) ) 
		{
			TypeSpec.DisplayErrorDialog( window, "ESS ID" );
			essidTF.requestFocus();
			essidTF.selectAll();
			return false;
		}
    	return true;
    }


    public void generateConfiguration()
    {
		server.set( "80211.80211", wirelessYesCB.getState() ? "Enabled" : "Disabled" );
		server.set( "80211.channel", channelCH.getSelectedItem());
		String idText=essidTF.getText();
		// An empty field is stored as "None". Any other text is wrapped in double quotes: typing
		// lab stores "lab".
		if (idText.equals("")) {
			server.set( "80211.ESS ID", "None" );
		} else {
			server.set( "80211.ESS ID", "\""+idText+"\"" );
		}
		server.set("80211.region",regionCH.getSelectedItem());
		server.set("80211.network mode",adhocCB.getState() ? "adhoc" : "infrastructure");
		server.set("80211.mac address",cardCB.getState() ? "card" : "mss");
    }


    public void setDefaults()
    {
		String value;
		value = (String)server.get( "80211.80211" );

		// Any value other than "Enabled" selects Disabled. The network mode and MAC address rows
		// below follow the same rule, falling back to Infrastructure and MSS.
		if( value.equalsIgnoreCase( "Enabled" ) )
			wirelessCBG.setSelectedCheckbox( wirelessYesCB );
		else
			wirelessCBG.setSelectedCheckbox( wirelessNoCB );

		value = (String)server.get( "80211.network mode" );

		if( value.equalsIgnoreCase( "adhoc" ) )
			networkCBG.setSelectedCheckbox( adhocCB );
		else
			networkCBG.setSelectedCheckbox( infraCB );

		value = (String)server.get( "80211.mac address" );

		if( value.equalsIgnoreCase( "card" ) )
			macCBG.setSelectedCheckbox( cardCB );
		else
			macCBG.setSelectedCheckbox( mssCB );

		String tmpString=(String)server.get( "80211.ESS ID" );
		int firstQuote=tmpString.indexOf('\"');
		int lastQuote=tmpString.lastIndexOf('\"');
		// Takes the text between the first and last quote, so "lab" shows lab. A value with fewer
		// than two quotes, such as None, leaves the field empty and checks "None".
		if (firstQuote>-1 && lastQuote>-1 && firstQuote!=lastQuote) {
			tmpString=tmpString.substring(firstQuote+1,lastQuote);
			essidTF.setText(tmpString);
		} else {
			essidTF.setText("");
			essidNoneCB.setState(true);
		}
		String channel=(String)server.get( "80211.channel" );
		if (channel.equals("Any")) {
			channelCH.select(0);
		}
		// The choice index equals the channel number: "6" selects index 6. A value matching
		// neither "Any" nor 1 through 11 leaves the selection unchanged. The region loop below
		// does the same.
		for (int i=1;i<12;i++) {
			if (channel.equals(String.valueOf(i))) {
				channelCH.select(i);
				break;
			}
		}
		channel=(String)server.get( "80211.region" );
		for (int i=0;i<regionList.length;i++) {
			if (channel.equals(regionList[i])) {
				regionCH.select(i);
				break;
			}
		}
    }

    /**
     * Non-action events are ignored. Checking "None" clears the ESS ID text, and unchecking it
     * leaves the text alone.
     */
    public void handleUserAction(Event evt)
    {
		if( evt.id != Event.ACTION_EVENT )
			return;

		if (( evt.target == wirelessYesCB  )
			|| ( evt.target == wirelessNoCB ))
			handle80211StateChange();

		if (( evt.target == essidNoneCB ) && (essidNoneCB.getState())) {
			essidTF.setText("");
		}

		return;
	
    }


	/**
	 * Any keystroke in the ESS ID field unchecks "None", so generateConfiguration uses the typed
	 * text.
	 */
	public void keyTyped( KeyEvent ke )
	{
	        essidNoneCB.setState(false);
	}

	public void keyReleased( KeyEvent ke )
	{
	}

	public void keyPressed( KeyEvent ke )
	{

	}

    private void handle80211StateChange()
    {
		;
    }

    /**
     * Region names in choice order. setDefaults selects a region by its index here.
     */
    private String[] regionList={"FCC","IC","ETSI","Spain","France","MKK"};
    private JMCheckboxGroup wirelessCBG, macCBG, networkCBG;
    private JMCheckbox wirelessYesCB, wirelessNoCB, cardCB, mssCB, adhocCB, infraCB;
    private JMCheckbox essidNoneCB; 
    private TextField  essidTF;
    private JMChoice   channelCH,regionCH;
}

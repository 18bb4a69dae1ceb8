package dorladex.mss;

import java.awt.Event;
import java.awt.Panel;
import java.awt.TextField;

import dorladex.dorladex.GBRelativePage;
import dorladex.dorladex.IPAddressEntryField;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.TypeSpec;
import dorladex.mss.server.MSSServer;

public final class MaintTCPIPPage
    extends GBRelativePage
/* ========================================================================
 * Class MaintTCPIPPage
 * ========================================================================
 * Configuration page for TCP/IP settings on the Maintenance port.
 *
 * Note this is a list-driven page!  Most of the variables in this
 * class  correspond to the Product Attributes list in the Server class,
 * and the rest are built off those.
 */
{
 
    /**
     * Each checkbox pairs with the entry field on its row. When it is ticked, validateInputs
     * ignores that field and generateConfiguration stores a sentinel instead of the field's text.
     */
    private JMCheckbox           domainNameNoneCB;
    private JMCheckbox           nameServerNoneCB;
    private JMCheckbox           secondNameServerNoneCB;
    private JMCheckbox           gatewayNoneCB;
    private JMCheckbox           secondGatewayNoneCB;
    /**
     * The domain is free text, so it uses a plain TextField; every other setting uses an IP
     * address entry field.
     */
    private TextField            domainNameTF;
    /**
     * The address and mask have no checkbox, so they are always validated and always written.
     */
    private IPAddressEntryField  ipAddressEF;
    private IPAddressEntryField  subnetEF;
    private IPAddressEntryField  gatewayEF;
    private IPAddressEntryField  nameServerEF;
    private IPAddressEntryField  secondNameServerEF;
    private IPAddressEntryField  secondGatewayEF;
    

    public void layoutPage() /*===================================================
    / Create all of the components for this page.
    /================================================================ dorladex */
    {
        // First, create the items for this page

        ipAddressEF       = new IPAddressEntryField();
        subnetEF          = new IPAddressEntryField();
        domainNameTF      = new TextField(12);
        nameServerEF      = new IPAddressEntryField();
        secondNameServerEF= new IPAddressEntryField();
        gatewayEF         = new IPAddressEntryField();
        secondGatewayEF   = new IPAddressEntryField();
        
        domainNameNoneCB        = new JMCheckbox("none");
        nameServerNoneCB        = new JMCheckbox("none");
        secondNameServerNoneCB  = new JMCheckbox("none");
        // Only the label differs from the "none" boxes above; the handling in every method is the
        // same.
        gatewayNoneCB           = new JMCheckbox("learned");
        secondGatewayNoneCB     = new JMCheckbox("learned");

        // Fill in the page with the items

        c.ipady = 2;
        c.insets.bottom = 2;
        addLinePrompt(
            "Enter the <IPAddress|IP address> for this " +
            server.getProductName() + " and the <Netmask|subnet mask> for " +
            "its network:", 0);

        // The address and mask share one row with no left prompt, because the line prompt above
        // covers both. Each is wrapped in a panel with its own label, placed in the centre and
        // right columns.
        Panel ipPanel = new Panel();
        ipPanel.add (new LinkLabel("<IPAddress|IP address>:", 5, 0, 0));
        ipPanel.add (ipAddressEF);
        Panel maskPanel = new Panel();
        maskPanel.add (new LinkLabel("<Netmask|IP subnet mask>:", 5, 0, 0));
        maskPanel.add (subnetEF);

        addCenterComponent (ipPanel);
        addRightComponent (maskPanel);

        // Each remaining row has the same shape: a prompt on the left, the field in the centre and
        // its checkbox on the right. handleUserAction relies on these same field and box pairs.
        addLeftPrompt("<IPDomain|Domain name> for this server:");
        addCenterComponent(domainNameTF);
        addRightComponent(domainNameNoneCB);
        
        addLeftPrompt("Primary <IPNameserver|nameserver>:");
        addCenterComponent(nameServerEF);
        addRightComponent(nameServerNoneCB);
        
        addLeftPrompt("Secondary <IPNameserver|nameserver>:");
        addCenterComponent(secondNameServerEF);
        addRightComponent(secondNameServerNoneCB);
        
        addLeftPrompt("Primary <IPGateway|gateway>:");
        addCenterComponent(gatewayEF);
        addRightComponent(gatewayNoneCB);
        
        addLeftPrompt("Secondary <IPGateway|gateway>:");
        addCenterComponent(secondGatewayEF);
        addRightComponent(secondGatewayNoneCB);
        
    }   // end of layoutPage


    public String getDisplayName() /*=================================================
    / This method returns the name of this page.
    /================================================================ dorladex */
    {
        return "";     // NO NAME.
    }   // end of getDisplayName


    public boolean validateInputs() /*================================================
    / Double-check the inputs on this page.
    /================================================================ dorladex */
    {
        // The checks run in screen order and stop at the first failure. That failure gets an error
        // dialog naming the setting, focus moves to the bad field, and the method returns false,
        // so only one error is reported per call.
        if (!(server.getTypeSpec("ip.address")).check(ipAddressEF))
        {
            TypeSpec.DisplayErrorDialog(window, "IP address");
            ipAddressEF.requestFocus();
            return false;
        }

        if (!(server.getTypeSpec("ip.subnet")).check(subnetEF))
        {
            TypeSpec.DisplayErrorDialog(window, "network mask");
            subnetEF.requestFocus();
            return false;
        }

        // Optional rows are checked only while their box is clear. A ticked box makes any text in
        // the field, even empty or malformed text, irrelevant.
        if (!domainNameNoneCB.getState() && 
                !(server.getTypeSpec("ip.domain")).check(domainNameTF))
        {
            TypeSpec.DisplayErrorDialog(window, "domain name");
            domainNameTF.requestFocus();
            // Only the domain text is also selected, so typing replaces the bad name; the address
            // fields just get focus.
            domainNameTF.selectAll();
            return false;
        }

        if (!nameServerNoneCB.getState() && 
                !(server.getTypeSpec("ip.nameserver")).check(nameServerEF))
        {
            TypeSpec.DisplayErrorDialog(window, "name server");
            nameServerEF.requestFocus();
            return false;
        }

        // The key contains a space and must match character for character the key used in
        // generateConfiguration and setDefaults.
        if (!secondNameServerNoneCB.getState() && 
                !(server.getTypeSpec("ip.secondary nameserver")).
                check(secondNameServerEF))
        {
            TypeSpec.DisplayErrorDialog(window, "secondary name server");
            secondNameServerEF.requestFocus();
            return false;
        }

        if (!gatewayNoneCB.getState() && 
                !(server.getTypeSpec("ip.gateway")).check(gatewayEF))
        {
            TypeSpec.DisplayErrorDialog(window, "gateway");
            gatewayEF.requestFocus();
            return false;
        }

        if (!secondGatewayNoneCB.getState() && 
                !(server.getTypeSpec("ip.secondary gateway")).
                              check(secondGatewayEF))
        {
            TypeSpec.DisplayErrorDialog(window, "secondary gateway");
            secondGatewayEF.requestFocus();
            return false;
        }

        
        // Reached only when the address and mask, plus every optional row whose box is clear,
        // passed their TypeSpec.
        return true;
    }   // end of validateInputs
    

    public void generateConfiguration() /*============================================
    / Set the Product Attributes list based on the settings on this page.
    /================================================================ dorladex */
    {

        // The address and mask are written exactly as typed; nothing here rechecks them, so
        // validateInputs is what guards these values.
        server.set("ip.address", ipAddressEF.getText());

        server.set("ip.subnet", subnetEF.getText());


        // The domain's sentinel is the word "NONE", while the address keys use 0.0.0.0.
        // setDefaults tests for these exact values, so changing a sentinel here needs the matching
        // change there.
        if (domainNameNoneCB.getState())
            server.set("ip.domain", "NONE");
        else
            server.set("ip.domain", domainNameTF.getText());

        // If nameserver is NONE, send a 0.
        if (nameServerNoneCB.getState())
            server.set("ip.nameserver", "0.0.0.0");
        else
            server.set("ip.nameserver", nameServerEF.getText());

        // If secondary nameserver is NONE, send a 0.
        if (secondNameServerNoneCB.getState())
            server.set("ip.secondary nameserver", "0.0.0.0");
        else
            server.set("ip.secondary nameserver", secondNameServerEF.getText());


        if (gatewayNoneCB.getState())
            server.set("ip.gateway", "0.0.0.0");
        else
            server.set("ip.gateway", gatewayEF.getText());


        if (secondGatewayNoneCB.getState())
            server.set("ip.secondary gateway", "0.0.0.0");
        else
            server.set("ip.secondary gateway", secondGatewayEF.getText());
        
    }   // end of generateConfiguration
    

    public void setDefaults() /*======================================================
    / Sets up some basic values in case we were 'Revisited'.  Pulls info
    / out of the Product Attributes list.
    /================================================================ dorladex */
    {
        String stringValue;
        
        // The stored values are cast to String. The keys tested below must hold non-null strings,
        // because equals and equalsIgnoreCase are called on them.
        ipAddressEF.setText((String) server.get("ip.address"));
        
        subnetEF.setText((String) server.get("ip.subnet"));


        stringValue = (String) server.get("ip.domain");
        if (stringValue.equalsIgnoreCase("NONE"))
        {
            // In the ticked branch the field's text is not set, so any earlier text stays in it,
            // only disabled.
            domainNameTF.setEnabled(false);
            domainNameNoneCB.setState(true);
        }
        else
        {
            domainNameTF.setText(stringValue);
            domainNameNoneCB.setState(false);
        }


        stringValue = (String) server.get("ip.nameserver");
        if (stringValue.equals("0.0.0.0"))
        {
            nameServerEF.setEnabled(false);
            nameServerNoneCB.setState(true);
        }
        else
        {
            nameServerEF.setText(stringValue);
            nameServerNoneCB.setState(false);
        }


        stringValue = (String) server.get("ip.secondary nameserver");
        if (stringValue.equals("0.0.0.0"))
        {
            secondNameServerEF.setEnabled(false);
            secondNameServerNoneCB.setState(true);
        }
        else
        {
            secondNameServerEF.setText(stringValue);
            secondNameServerNoneCB.setState(false);
        }

        // Servers that don't show learned gateways always start as learned
	if (!((MSSServer)server).showsLearnedGateways())
	    stringValue = "0.0.0.0";
        else
	    stringValue = (String) server.get("ip.gateway");
        if (stringValue.equals("0.0.0.0"))
        {
            gatewayEF.setEnabled(false);
            gatewayNoneCB.setState(true);
        }
        else
        {
            gatewayEF.setText(stringValue);
            gatewayNoneCB.setState(false);
        }

        // Same for the secondary gateway
	if (!((MSSServer)server).showsLearnedGateways())
	    stringValue = "0.0.0.0";
        else
	    stringValue = (String) server.get("ip.secondary gateway");
        // The secondary gateway applies the same showsLearnedGateways rule, independently of the
        // primary row's state.
        if (stringValue.equals("0.0.0.0"))
        {
            secondGatewayEF.setEnabled(false);
            secondGatewayNoneCB.setState(true);
        }
        else
        {
            secondGatewayEF.setText(stringValue);
            secondGatewayNoneCB.setState(false);
        }
    }   // end of setDefaults
    

    public void handleUserAction(Event evt) /*=========================================
    / When this page is on we want to respond when user checks/unchecks NONE
    / boxes.
    /================================================================ dorladex */
    {
        // Detect check box inputs
        if (evt.id == Event.ACTION_EVENT && evt.target instanceof JMCheckbox)
        {
            // The code takes evt.arg as the checkbox's new state, cast to Boolean, and enables the
            // paired field exactly when that state is false, matching what setDefaults sets up.
            boolean noneChecked;
            
            // Find out which checkbox and set accordingly.
            if (evt.target == domainNameNoneCB)
            {
                noneChecked = ((Boolean) evt.arg).booleanValue();
                domainNameTF.setEnabled(!noneChecked);
                // Each branch returns after its match. ACTION_EVENTs from any other JMCheckbox,
                // and all other event ids, leave the page unchanged.
                return;
            }
            if (evt.target == nameServerNoneCB)
            {
                noneChecked = ((Boolean) evt.arg).booleanValue();
                nameServerEF.setEnabled(!noneChecked);
                return;
            }
            if (evt.target == secondNameServerNoneCB)
            {
                noneChecked = ((Boolean) evt.arg).booleanValue();
                secondNameServerEF.setEnabled(!noneChecked);
                return;
            }
            if (evt.target == gatewayNoneCB)
            {
                noneChecked = ((Boolean) evt.arg).booleanValue();
                gatewayEF.setEnabled(!noneChecked);
                return;
            }
            if (evt.target == secondGatewayNoneCB)
            {
                noneChecked = ((Boolean) evt.arg).booleanValue();
                secondGatewayEF.setEnabled(!noneChecked);
                return;
            }
        }           
    }   // end of handleUserAction
    
}   // end of class MaintTCPIPPage

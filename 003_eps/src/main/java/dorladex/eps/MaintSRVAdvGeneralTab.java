/*
 * Provides the general-settings tab for a service: an access password, start-of-job and end-of-job
 * strings, each with a "None" option, plus a set of on/off characteristic check boxes. layoutPage
 * creates every widget and the grid, so it must run before setDefaults, validateInputs or
 * generateConfiguration, which would otherwise dereference null fields. setDefaults fills the
 * widgets from the currServiceHash item in the script database, validateInputs checks the text
 * fields against the server's type specs, and generateConfiguration writes the values back into
 * that same hash. The Postscript boxes exist only when the server reports a Postscript service,
 * which is asked again in each method, while the virtual box is gated by the flag cached in
 * layoutPage.
 */
package dorladex.eps;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import dorladex.eps.server.EPSServer;
import dorladex.dorladex.JLinkLabel;
import dorladex.dorladex.JMJCheckBox;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.JMSHashtable;

import javax.swing.JTextField;

public final class MaintSRVAdvGeneralTab extends MaintSRVAdvBaseTab
{
    /**
     * Set once in layoutPage from hasOutgoing(); later methods test this flag instead of asking
     * the server again, so virtualCB is used only when layoutPage created it.
     */
    private boolean hasVirtual;
    
    /**
     * postscriptCB and psconvertCB stay null unless the server has a Postscript service, and
     * virtualCB stays null unless hasVirtual is true.
     */
    private JMJCheckBox  bannerCB,  binaryCB,  formfeedCB,  postscriptCB,
            psconvertCB,  virtualCB;
    /**
     * Each text field pairs with the "None" box of the same prefix; a selected "None" means the
     * field is empty, disabled and saved as NONE.
     */
    private JTextField passwordTF,  sojTF,  eojTF;
    private JMJCheckBox passwordNoneCB,  sojNoneCB,  eojNoneCB;
    
    public void layoutPage()
    {
        JLinkLabel     prompt;
        
        // The primary prompt.
        JLinkLabel primaryPrompt=new JLinkLabel
                ("Service "+getServiceName()+" General Settings",
                Label.LEFT);
        primaryPrompt.setFont(new Font("helvetica", Font.BOLD, 20));
        
        // Add components for service password.
        passwordTF=new JTextField(10);
        passwordNoneCB=new JMJCheckBox("None");
        // Selecting "None" discards the typed text, so clearing the box again re-enables an empty
        // field rather than restoring the old value.
        passwordNoneCB.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if(passwordNoneCB.isSelected())
                {
                    passwordTF.setText("");
                    passwordTF.setEnabled(false);
                }
                else passwordTF.setEnabled(true);
            }
        });
        
        // Add components for service Start-of-Job.
        sojTF=new JTextField(18);
        sojNoneCB=new JMJCheckBox("None");
        // Same clear-and-disable behaviour as the password pair, for the start-of-job string.
        sojNoneCB.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if(sojNoneCB.isSelected())
                {
                    sojTF.setText("");
                    sojTF.setEnabled(false);
                }
                else sojTF.setEnabled(true);
            }
        });
        
        // Add components for service End-of-Job.
        eojTF=new JTextField(18);
        eojNoneCB=new JMJCheckBox("None");
        // Same clear-and-disable behaviour as the password pair, for the end-of-job string.
        eojNoneCB.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if(eojNoneCB.isSelected())
                {
                    eojTF.setText("");
                    eojTF.setEnabled(false);
                }
                else eojTF.setEnabled(true);
            }
        });
        
        bannerCB=new JMJCheckBox("<ServiceBanner|Banner>");
        binaryCB=new JMJCheckBox("<ServiceBinary|Binary>");
        formfeedCB=new JMJCheckBox("<ServiceFormfeed|Formfeed>");
        // The server field is cast to EPSServer here and in the other methods, so this tab assumes
        // an EPS server.
        if(((EPSServer)server).hasPostscriptService())
        {
            postscriptCB=new JMJCheckBox("<ServicePostscript|Postscript>");
            psconvertCB=new JMJCheckBox
                ("<ServicePSConvert|Postscript Convert>");
        }
        hasVirtual=((EPSServer)server).hasOutgoing();
        if(hasVirtual)
        {
            virtualCB=new JMJCheckBox
                ("<ServiceVirtual|Virtual LAT Connection>");
        }
        
        // Layout the components.
        GridBagLayout gridbag=new GridBagLayout();
        // One constraints object is reused for every component, so each setting carries over until
        // changed; the WEST anchor set for the password field stays in force for every later
        // component.
        GridBagConstraints c=new GridBagConstraints();
        setLayout(gridbag);
        
        // Layout the primary prompt.
        c.ipady=2;
        // REMAINDER ends the row, giving the title a row of its own.
        c.gridwidth=GridBagConstraints.REMAINDER;
        gridbag.setConstraints(primaryPrompt,c);
        add(primaryPrompt);
        
        // Layout the component for service password.
        c.ipady=4;
        prompt=new JLinkLabel
            ("Enter the access <ServicePassword|password>:",Label.LEFT);
        // Each entry row is prompt, text field and "None" box; only the prompt stretches
        // horizontally, and the "None" box closes the row.
        c.fill=GridBagConstraints.HORIZONTAL;
        c.gridwidth=1;
        gridbag.setConstraints(prompt,c);
        add(prompt);
        c.anchor=GridBagConstraints.WEST;
        c.fill=GridBagConstraints.NONE;
        c.gridwidth=1;
        gridbag.setConstraints(passwordTF,c);
        add(passwordTF);
        c.gridwidth=GridBagConstraints.REMAINDER;
        gridbag.setConstraints(passwordNoneCB,c);
        add(passwordNoneCB);
        
        // Layout the component for service Start-of-Job.
        prompt=new JLinkLabel("Enter the <ServiceSOJ|Start-of-Job " +
            "(soj) string>:",Label.LEFT);
        c.fill=GridBagConstraints.HORIZONTAL;
        c.gridwidth=1;
        gridbag.setConstraints(prompt,c);
        add(prompt);
        c.fill=GridBagConstraints.NONE;
        c.gridwidth=1;
        gridbag.setConstraints(sojTF,c);
        add(sojTF);
        c.gridwidth=GridBagConstraints.REMAINDER;
        gridbag.setConstraints(sojNoneCB,c);
        add(sojNoneCB);
        
        // Layout the component for service End-of-Job.
        prompt=new JLinkLabel
            ("Enter the <ServiceEOJ|End-of-Job (eoj) string>:",Label.LEFT);
        c.fill=GridBagConstraints.HORIZONTAL;
        c.gridwidth=1;
        gridbag.setConstraints(prompt,c);
        add(prompt);
        c.fill=GridBagConstraints.NONE;
        c.gridwidth=1;
        gridbag.setConstraints(eojTF,c);
        add(eojTF);
        c.gridwidth=GridBagConstraints.REMAINDER;
        gridbag.setConstraints(eojNoneCB,c);
        add(eojNoneCB);
        
        // Layout the first block of check boxes.
        prompt=new JLinkLabel
            ("Enable or disable any of the following characteristics:",
            Label.LEFT);
        c.fill=GridBagConstraints.HORIZONTAL;
        c.gridwidth=GridBagConstraints.REMAINDER;
        gridbag.setConstraints(prompt,c);
        add(prompt);
        // The Panel with a left FlowLayout puts the three boxes in one grid row instead of one
        // cell each.
        Panel p=new Panel();
        p.setLayout(new FlowLayout(FlowLayout.LEFT));
        p.add(bannerCB);
        p.add(binaryCB);
        p.add(formfeedCB);
        c.gridwidth=GridBagConstraints.REMAINDER;
        gridbag.setConstraints(p,c);
        add(p);
        
        // Layout the second block of check boxes.
        p=new Panel();
        p.setLayout(new FlowLayout(FlowLayout.LEFT));
        if(((EPSServer)server).hasPostscriptService())
        {
            p.add(postscriptCB);
            p.add(psconvertCB);
        }
        if(hasVirtual) p.add(virtualCB);
        c.gridwidth=GridBagConstraints.REMAINDER;
        gridbag.setConstraints(p,c);
        add(p);
    }
    
    /** Returns the text displayed for the tab. **/
    public String getDisplayName()
    {
        return "General Service Settings";
    }
    
    /** Return true if every input is properly filled in, otherwise
      * focus the offending field and return false. **/
    public boolean validateInputs()
    {
        // Check the service password.
        if(!passwordNoneCB.isSelected() && !server.getTypeSpec
                ("service.password").check(passwordTF))
        {
            // The fields are checked in order: password, start-of-job, end-of-job. The first
            // failure shows the error dialog, focuses and selects the bad text, and returns false
            // without checking the remaining fields.
            TypeSpec.DisplayErrorDialog(window,"service password");
            passwordTF.requestFocus();
            passwordTF.selectAll();
            return false;
        }
        
        // Check the start-of-job.
        if(!sojNoneCB.isSelected() && !server.getTypeSpec
                ("service.soj").check(sojTF))
        {
            TypeSpec.DisplayErrorDialog(window,"start-of-job (soj) string");
            sojTF.requestFocus();
            sojTF.selectAll();
            return false;
        }
        
        // Check the end-of-job.
        if(!eojNoneCB.isSelected() && !server.getTypeSpec
                ("service.eoj").check(eojTF))
        {
            TypeSpec.DisplayErrorDialog(window,"end-of-job (eoj) string");
            eojTF.requestFocus();
            eojTF.selectAll();
            return false;
        }
        
        // Reached only when each field either passed its check or is set to None.
        return true;
    }
    
    /** Insert the configuration into currServiceHash. **/
    public void generateConfiguration()
    {
        // The values are put into the object returned for currServiceHash, which is the same item
        // setDefaults reads from; the cast requires that item to be a JMSHashtable.
        JMSHashtable serviceInfo=(JMSHashtable)script.
                getDatabaseItem("currServiceHash");
        
        // Insert the password into the hash.
        if(passwordNoneCB.isSelected()) serviceInfo.put("password","NONE");
        else serviceInfo.put("password",passwordTF.getText());
        
        // Insert the start-of-job string into the hash.
        if(sojNoneCB.isSelected()) serviceInfo.put("soj","NONE");
        else serviceInfo.put("soj",sojTF.getText());
        
        // Insert the end-of-job string into the hash.
        if(eojNoneCB.isSelected()) serviceInfo.put("eoj","NONE");
        else serviceInfo.put("eoj",eojTF.getText());
        
        // Insert the service characteristics.
        serviceInfo.put("banner",boolToEnabDisab(bannerCB.isSelected()));
        serviceInfo.put("binary",boolToEnabDisab(binaryCB.isSelected()));
        serviceInfo.put("formfeed",boolToEnabDisab(formfeedCB.isSelected()));
        // Without a Postscript service these two keys are not written, so any values already in
        // the hash are left as they were.
        if(((EPSServer)server).hasPostscriptService())
        {
            serviceInfo.put("postscript",
                    boolToEnabDisab(postscriptCB.isSelected()));
            serviceInfo.put("psconvert",
                    boolToEnabDisab(psconvertCB.isSelected()));
        }
        // Written only when the virtual box was created in layoutPage.
        if(hasVirtual)
            serviceInfo.put("virtual",boolToEnabDisab(virtualCB.isSelected()));
    }
    
    /** Set the defaults from currServiceHash in the database. **/
    public void setDefaults()
    {
        JMSHashtable serviceInfo=(JMSHashtable)script.
                getDatabaseItem("currServiceHash");
        String str;
        
        // Set the password stuff.
        if((str=(String)serviceInfo.findInHash("password"))==null ||
                str.equalsIgnoreCase("none"))
        {
            passwordNoneCB.setSelected(true);
            passwordTF.setText("");
            passwordTF.setEnabled(false);
        }
        else
        {
            // For a real value, the box must be cleared and the field re-enabled explicitly, since
            // an earlier call may have left it disabled.
            passwordNoneCB.setSelected(false);
            passwordTF.setText(str);
            passwordTF.setEnabled(true);
        }
        
        // Set the start-of-job.
        if((str=(String)serviceInfo.findInHash("soj"))==null ||
                str.equalsIgnoreCase("none"))
        {
            sojNoneCB.setSelected(true);
            sojTF.setText("");
            sojTF.setEnabled(false);
        }
        else
        {
            sojNoneCB.setSelected(false);
            sojTF.setText(str);
            sojTF.setEnabled(true);
        }
        
        // Set the end-of-job.
        if((str=(String)serviceInfo.findInHash("eoj"))==null ||
                str.equalsIgnoreCase("none"))
        {
            eojNoneCB.setSelected(true);
            eojTF.setText("");
            eojTF.setEnabled(false);
        }
        else
        {
            eojNoneCB.setSelected(false);
            eojTF.setText(str);
            eojTF.setEnabled(true);
        }
        
        // Get the settings.
        bannerCB.setSelected(hashValueToBool(serviceInfo,"banner"));
        binaryCB.setSelected(hashValueToBool(serviceInfo,"binary"));
        formfeedCB.setSelected(hashValueToBool(serviceInfo,"formfeed"));
        // Guarded by the same server check as in layoutPage, so the Postscript boxes are set only
        // when they exist.
        if(((EPSServer)server).hasPostscriptService())
        {
            postscriptCB.setSelected
                    (hashValueToBool(serviceInfo,"postscript"));
            psconvertCB.setSelected
                    (hashValueToBool(serviceInfo,"psconvert"));
        }
        // The cached flag keeps this in step with whether virtualCB was created.
        if(hasVirtual)
            virtualCB.setSelected(hashValueToBool(serviceInfo,"virtual"));
    }
}

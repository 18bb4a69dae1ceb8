/*
 * Hosts the site tabs in a 600 by 400 dialog with a logo, Cancel and OK along the bottom. OK first
 * asks the tabs whether the current page may be left. It then lets every tab write its settings
 * into the shared site hash and closes with valid set. Cancel closes with valid false and nothing
 * written. Link clicks open help for the link's tag.
 */
package dorladex.lrs;

import java.awt.BorderLayout;
import java.awt.Component;

import dorladex.dorladex.ButtonPanel;
import dorladex.dorladex.Debug;
import dorladex.dorladex.IconButton;
import dorladex.dorladex.JMDialog;
import dorladex.dorladex.LogoIconButton;
import dorladex.dorladex.LogoIconButtonClient;
import dorladex.dorladex.NoSuchImageException;
import dorladex.dorladex.Script;

/**
 * The site editor: the site tabs (MaintSTEAdvanced) with Cancel and OK; OK asks the tabs to
 * write the site hash ("currSiteHash").
 */
public class MaintSTEEditDialog extends JMDialog implements LogoIconButtonClient
{
    private IconButton logoBTN;
    private IconButton okBTN;
    private IconButton cancelBTN;
    /**
     * Created from the same script, so its tabs share that script's database items, including
     * "currSiteHash".
     */
    private MaintSTEAdvanced theTabs;

    public MaintSTEEditDialog(Script script)
    {
        // The title shows the site name taken from the database item "SM_siteName".
        super(
            script.getScriptWindow(),
            "Edit Site "+script.getMainServer().getItemFromDatabase("SM_siteName"),
            true,
            script,
            script.getApplication(),
            false,
            false,
            600,
            400);

        theTabs = new MaintSTEAdvanced(script);
        setLayout(new BorderLayout());

        add("Center", theTabs);

        // If a button image is missing, the whole button panel is skipped and only a stack trace
        // is printed.
        try
        {
            logoBTN = new LogoIconButton(script, script.getApplication(),
                this.getClass().getName(), this);

            // These button objects are what buttonClicked compares the click target against.
            cancelBTN = createCancelButton();
            okBTN = createOkButton();

            Component[] left =
            {
                logoBTN,
            };

            Component[] right =
            {
                cancelBTN,
                okBTN,
            };


            ButtonPanel bp = new ButtonPanel(true, left, right);
            add("South", bp);
        }
        catch (NoSuchImageException e)
        {
            Debug.printStackTrace(e);
        }
    }

    public String getLocationString()
    {
        // Names both the dialog and the tab being shown, for example
        // "dorladex.lrs.MaintSTEEditDialog (dorladex.lrs.MaintSTEGeneralTab)".
        return(this.getClass().getName()+" ("+theTabs.getCurrentPage().getClass().getName()+")");
    }

    public void addNotify()
    {
        super.addNotify();
    }

    public void buttonClicked(Object target, String name)
    {
        if (target == okBTN)
        {
            // While the current tab refuses to be left, OK does nothing: no configuration is
            // generated and the dialog stays open.
            if (theTabs.canLeaveTabPanel() == false)
                return;

            theTabs.generateConfiguration();
            // valid is true only after the tabs have generated configuration. Cancel leaves it
            // false.
            valid = true;
            close();
        }
        else if (target == cancelBTN)
        {
            valid = false;
            close();
        }
    }

    public void linkClicked(Object target, String tag)
    {
        // The tag is the text before the bar in a link such as "<SiteMTU|Largest packet>".
        super.script.showHelp(tag);
    }

    /**
     * Callers read this after close() to learn whether OK was accepted.
     */
    public boolean valid = false;
}

/*
 * Holds the General, Protocols and Ports tabs of the service editor that MaintSRVEditDialog shows.
 * When the dialog's OK is accepted, the dialog calls generateConfiguration. That method sets
 * SM_serviceAdvancedOK to "true" in the script database before the tabs write their settings.
 */
package dorladex.eps;

import dorladex.dorladex.Advanced;
import dorladex.dorladex.Debug;
import dorladex.dorladex.Script;

public final class MaintSRVAdvanced extends Advanced
{
    /**
    * Object c'tor.
    */
    public MaintSRVAdvanced(Script s)
    {
        this.init(s, false);
    }

    // --------------------------------------------------------------------------

    public void restartPage()
    {
        // validate() lays the restarted page out again.
        restart();
        validate();
    }

    // --------------------------------------------------------------------------

    public void createTabs()
    {
        try
        {
            setTabRows(7);
            // These strings match the tab class names, so renaming a tab class means updating them
            // here.
            addTab("General",     null, "MaintSRVAdvGeneralTab");
            addTab("Protocols",   null, "MaintSRVAdvProtocolTab");
            addTab("Ports",   	  null, "MaintSRVAdvPortsTab");
        }
        catch (Exception e)
        {
            // A failure while adding tabs is only logged.
            Debug.report("FLOW", 0, "Exception in MaintSRVAdvanced: "+e);
        }
    }

    // --------------------------------------------------------------------------

    public void generateConfiguration()
    {
        // This flag is set before the base class generates the configuration.
        script.setDatabaseItem("SM_serviceAdvancedOK", "true");

        // Nothing in this class clears SM_serviceAdvancedOK, so it stays "true" after one accepted
        // OK.
        super.generateConfiguration();
    }

    // --------------------------------------------------------------------------

    public void restart()
    {
        // Only delegates to the base class; restartPage calls it, so an override here changes that
        // path too.
        super.restart();
    }
}

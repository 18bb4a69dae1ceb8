/*
 * Names the service wizard and its icon, and builds its first page from a page class name.
 */
package dorladex.eps;

import dorladex.dorladex.Debug;
import dorladex.dorladex.Interview;
import dorladex.dorladex.Page;

/**
 * The service wizard: adds a print service, starting at SRVIntIntroPage.
 */
public final class SRVInterview extends Interview
{
    public String getDisplayName()
    {
        return "Service Setup Wizard";
    }

    public String specifyIconName()
    {
        return "WizardBM";
    }

    /**
     * Null when the first page cannot be built; the failure is logged.
     */
    public Page firstPage()
    {
        try
        {
            // The page is looked up by its class name, so renaming SRVIntIntroPage breaks this
            // string.
            return getFirstPage("SRVIntIntroPage");
        }
        catch (Exception e)
        {
            Debug.printStackTrace(e);
        }
        return null;
    }
}

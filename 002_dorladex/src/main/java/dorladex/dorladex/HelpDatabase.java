/*
 * Keeps a table from help key strings to HelpDBRecord entries, each a path plus one of four URL
 * kinds, and opens the matching page through the launcher. The constructor preloads the built-in
 * keys, and other code adds more through the put methods. init then derives the base URLs for the
 * manual, the shared docs directory and the current script's docs directory. setVisible(String,
 * String) resolves a record against the base its kind selects, falling back first to a default key
 * and then to MissingHelp.html. init must run before the instance setVisible methods, because it
 * also stores the launcher they call.
 */
package dorladex.dorladex;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

public class HelpDatabase
    extends Hashtable
{
    /**
     * Compared with OEMInfo.getDefaultDefaultBaseHelpURL() when a record's kind is none of the
     * four below; a match sends the missing-help page from the shared docs base.
     */
    public static final String NO_DEFAULT_TYPE_STRING = "___no_default___";

    /**
     * The trailing slash matters because java.net.URL resolves a relative spec by replacing the
     * last path segment: a base ending in .../dorladex/docs/ plus "X.html" yields
     * .../dorladex/docs/X.html, while a base ending in .../docs would yield .../dorladex/X.html.
     */
    private static final String LOCAL_DIR_NAME = "/docs/";

    /**
     * URL kinds stored in each record: setVisible resolves RELATIVE against manualBaseURL,
     * LOCAL_JM against baseLocalURL and LOCAL_SCRIPT against baseScriptURL, and builds ABSOLUTE on
     * its own. None of them is 0, so getKeyType's 0 means an unknown key.
     */
    public static final int RELATIVE = 1;
    public static final int LOCAL_JM  = 2;
    public static final int ABSOLUTE = 3;
    public static final int LOCAL_SCRIPT  = 4;

    /**
     * Set by init; each base URL is null before init, and also when its string was absent or
     * failed to parse.
     */
    private LauncherInterface application;
    private URL baseLocalURL;
    private URL baseScriptURL;
    private URL manualBaseURL;

    private static void debug(String msg) {
        Debug.report("HelpDatabase." + msg);
    }

    private static void error(int code, String msg) {
        Debug.report("FLOW", code, "HelpDatabase." + msg);
    }

    public
    HelpDatabase()
    {
        debug("constructor");

        /* these we know 'a priori" */
        String companyURLStr = OEMInfo.getCompanyWebSiteURL();
        // The company site is registered only when OEMInfo supplies one, so a CompanyWebSite
        // lookup can come back empty and then falls back like any unknown key.
        if (companyURLStr != null) {
            putAbsolute("CompanyWebSite", companyURLStr);
        }

        /* dorladex.* */

        putLocalJM(Script.getRootPackageName() + "dorladex.ScriptPage1", "ScriptPage1.html");
        putLocalJM("AboutMenuInfo", "AboutLogoMenu.html");
        // Class-based keys are the root package name concatenated as is with the class path, so
        // callers must build exactly the same string to find them.
        putLocalJM(Script.getRootPackageName() + "dorladex.FinalIntPage", "FinalIntPage.html");
        putLocalJM("Maintenance", "Maintenance.html");
        putLocalJM(Script.getRootPackageName() + "dorladex.SummaryPage", "SummaryPage.html");
        putLocalJM(Script.getRootPackageName() + "dorladex.PrefWindow", "PrefWindow.html");
        putLocalJM(Script.getRootPackageName() + "dorladex.LinkWindow", "LinkWindow.html");
        putLocalJM(Script.getRootPackageName() + "dorladex.ReloadScriptPanel", "ReloadScriptPanel.html");
        putLocalJM(Script.getRootPackageName() + "dorladex.BootPWindow", "BootPWindow.html");
        putLocalJM(Script.getRootPackageName() + "dorladex.ConfigSaveDialog", "ConfigSaveDialog.html");
        putLocalJM(Script.getRootPackageName() + "dorladex.GordianRebootPage", "GordianRebootPage.html");

        /* Tab pages */

        putLocalJM("__InterviewPage", "InterviewPage.html");
        putLocalJM("__MaintenancePage", "MaintenancePage.html");
        putLocalJM("__AdvancedPage", "AdvancedPage.html");
        putLocalJM("__StatisticsPage", "StatisticsPage.html");

        debug("constructor done");
    }

    /** must be called before setVisible(String ...) is used on this object */
    public void
    init(ScriptInfo si,
         LauncherInterface app,
         String manUrlStr)
    {
        debug("init(): helpLoc = " + manUrlStr + ".");

        application = app;
        // This is reset on every call, so a later init without a manual string clears an earlier
        // manual base. A null base also makes a RELATIVE path without its own protocol fail to
        // resolve, and setVisible then falls back to the missing-help page.
        manualBaseURL = null;
        if ((manUrlStr != null) && (manUrlStr.length() > 0)) {
            // user manual basename specified - make manual base URL
            try {
                manualBaseURL = new URL(manUrlStr);
                debug("script-specific help files available at: " + manUrlStr);
            }
            catch (Exception ex) {
                error(0, "No script-specific help files available at: " + manUrlStr);
            }
        }
        String base = Script.getBaseDorlaDexURL(app);

        String localUrlStr = null;
        try {
            // The base is concatenated as is: a base of "B" gives "Bdorladex/docs/", so any
            // separator must already be part of getBaseDorlaDexURL's result.
            localUrlStr = base + "dorladex" + LOCAL_DIR_NAME;
            baseLocalURL = new URL(localUrlStr);
            debug("local help files available at " + localUrlStr);
        }
        catch (Exception ex) {
            error(0, "No local help files available at " + localUrlStr);
            baseLocalURL = null;
        }

        // Cleared first, so a null ScriptInfo or one without a directory leaves LOCAL_SCRIPT keys
        // without a base. With base "B" and directory "s", the base becomes "Bs/docs/".
        baseScriptURL = null;
        if (si != null) {
            try {
                String localDir = si.getDirectoryName();
                if (localDir != null) {
                    localUrlStr = base + localDir + LOCAL_DIR_NAME;
                    baseScriptURL = new URL(localUrlStr);
                    debug("script local help files available at " + localUrlStr);
                }
            }
            catch (Exception ex) {
                error(0, "No script local help files available at " + localUrlStr);
            }
        }
    }

    public void
    putAbsolute(String helpkey, String url)
    {
        put(helpkey, url, ABSOLUTE);
    }

    private void
    putLocalJM(String helpkey, String subdirAndFile)
    {
        put(helpkey, subdirAndFile, LOCAL_JM);
    }

    public void
    putLocal(String helpkey, String fileName)
    {
        put(helpkey, fileName, LOCAL_SCRIPT);
    }

    public void
    putRelative(String helpkey, String path)
    {
        put(helpkey, path, RELATIVE);
    }

    public void
    put(String helpkey,
        String path,
        int urlType)
    {
        // A duplicate key is only logged; super.put still replaces the earlier record, so the last
        // registration wins.
        if (containsKey(helpkey)) {
            error(1, "WARNING: HelpDatabase already contains a link for help key: " + helpkey);
        }
        super.put(helpkey, new HelpDBRecord(path, urlType));
    }

    public String
    getKeyURL(String key)
    {
        // Returns null for an unknown key, whereas the same lookup in getKeyType returns 0.
        HelpDBRecord rec = (HelpDBRecord) super.get(key);
        if (rec == null) {
            return null;
        }
        return rec.url;
    }

    public int
    getKeyType(String key)
    {
        HelpDBRecord rec = (HelpDBRecord) super.get(key);
        if (rec == null) {
            return 0;
        }
        return rec.type;
    }

    private String
    typeToString(int urlType)
    {
        // Used only for log text; any value outside 1 to 4 shows as UNKNOWN.
        String urlTypeStr;
        switch(urlType) {
        case RELATIVE:
            urlTypeStr = "relative";
            break;
        case LOCAL_JM:
            urlTypeStr = "local (base)";
            break;
        case ABSOLUTE:
            urlTypeStr = "absolute";
            break;
        case LOCAL_SCRIPT:
            urlTypeStr = "local (script)";
            break;
        default:
            urlTypeStr = "UNKNOWN";
            break;
        }
        return urlTypeStr;
    }

    /**
     * Ignores the table and init state: builds base + pkgName + "/docs/" + htmlFileName, e.g.
     * "dorladex" and "X.html" give base + "dorladex/docs/X.html".
     */
    public static void
    setVisible(LauncherInterface app, String pkgName, String htmlFileName)
    {
        debug("setVisible(" + htmlFileName + ")");
        String base = Script.getBaseDorlaDexURL(app);
        // A malformed URL and a failure reported by showDocument both end in a stack trace, and no
        // page is shown.
        try {
            URL url = new URL(base + pkgName + LOCAL_DIR_NAME + htmlFileName);
            app.showDocument(url);
        }
        catch (MalformedURLException ex) {
            Debug.printStackTrace(ex);
        }
    }

    public void
    setVisible(String key)
    {
        // No fallback key is given, so an unknown key goes straight to the missing-help page.
        setVisible(key, null);
    }

    public void
    setVisible(String key,
               String defaultKey)
    {
        debug("setVisible(" + key + "," + defaultKey + ")");

        HelpDBRecord rec = (HelpDBRecord) super.get(key);

        // not found, try default (if applicable)
        if ((rec == null) && (defaultKey != null)) {
            rec = (HelpDBRecord) super.get(defaultKey);
        }
        // neither found, error
        if (rec == null) {
            error(0, "Specified key did not correspond to a url: " + key);
        }
        // found, not valid
        else if (rec.url.length() == 0) {
            error(0, "setVisible(): Specified key points to an empty URL: " + key);
            // Clearing rec routes an empty path into the same MissingHelp.html fallback as an
            // unknown key.
            rec = null;
        }
        // missing, use default
        if (rec == null) {
            // The fallback record is LOCAL_JM, so it resolves against baseLocalURL like the
            // built-in pages.
            rec = new HelpDBRecord("MissingHelp.html", LOCAL_JM);
        }

        debug("setVisible: key=[" + key + "] " +
              "defKey=[" + defaultKey + "] " +
              "URL=[" + rec.url + "]" +
              "type=[" + typeToString(rec.type) + "]");

        // make url
        URL u;
        try {
            // Example: key Maintenance holds LOCAL_JM "Maintenance.html", so with base "B" it
            // resolves to Bdorladex/docs/Maintenance.html.
            switch (rec.type) {
            case RELATIVE:
                u = new URL(manualBaseURL, rec.url);
                break;
            case LOCAL_JM:
                u = new URL(baseLocalURL, rec.url);
                break;
            case ABSOLUTE:
                u = new URL(rec.url);
                break;
            case LOCAL_SCRIPT:
                u = new URL(baseScriptURL, rec.url);
                break;
            default:
                // Reached only for records whose kind is outside 1 to 4, and only the public put
                // can store one. A null OEM value and NO_DEFAULT_TYPE_STRING both aim at
                // MissingHelp.html; any other value logs an error and shows nothing.
                if (OEMInfo.getDefaultDefaultBaseHelpURL() == null) {
                    u = new URL("MissingHelp.html");
                }
                else if (OEMInfo.getDefaultDefaultBaseHelpURL().equals(NO_DEFAULT_TYPE_STRING)) {
                    u = new URL(baseLocalURL, "MissingHelp.html");
                }
                else {
                    error(0, "Illegal url type.");
                    return;
                }
                break;
            }
        }
        catch (MalformedURLException ex) {
            // use local missing page for missing key
            try {
                // If baseLocalURL is null, this construction fails as well, and the method returns
                // after logging, so no page opens.
                u = new URL(baseLocalURL, "MissingHelp.html");
            }
            catch (MalformedURLException ex2) {
                error(0, "Illegal local url [type = " + typeToString(rec.type) + "]: " + rec.url);
                return;
            }
        }

        debug("setVisible. show help [" + typeToString(rec.type) +  "]: " + u + ".");
        try {
            application.showDocument(u);
        }
        catch (MalformedURLException ex) {
            error(0, "Illegal url from showDocument: " + u);
        }
    }
}

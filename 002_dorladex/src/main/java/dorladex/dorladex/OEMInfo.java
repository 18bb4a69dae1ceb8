package dorladex.dorladex;

import java.awt.Color;
import java.lang.reflect.Method;

/**
Provides the OEM-specific information for the configured OEM,
mostly fetched from the ConfigParser.
*/

public class OEMInfo {
	/**
	* <p>Sets the OEM if non-null, initializes the ConfigParser
	* and fetches the background color from it</p>
	*/
	public static void init(String anOEM) {
		// A null argument keeps the current oem.
		if (anOEM != null)
			oem= new String(anOEM);
		// ConfigParser must be initialised before the first lookup from it.
		ConfigParser.init();
		BackgroundColor= ConfigParser.getBackgroundColor(oem);
	}

	public static void init() {
		init(MainClass.getOEM());
	}

	public static boolean verifyFirmwareVersion() {
		return true;
	}

	public static String getFirmwareUpdateListURL() {
		return null;
	}

	public static String getPressReleaseURL() {
		return null;
	}

	/**
	 * Values cached by these getters are not cleared by init(), so they keep the OEM in effect at
	 * their first call.
	 */
	private static String defaultHWAddr = null;
	public static String getDefaultHWAddr() {
		// The value is cached once it is non-null; a null result is looked up again on every call.
		if (defaultHWAddr == null)
			defaultHWAddr = ConfigParser.getDefaultHWAddr(oem);
		return (defaultHWAddr);
	}

	/**
	* Returns whether the given string contains the IP discovery ID,
	* ignoring case.
	*/
	public static boolean discoveryFilterCompany(String hostname) {

		// This is a case-insensitive substring test. A null hostname throws NullPointerException.
		hostname = hostname.toUpperCase();
		String target = getIPDiscoveryIDString().toUpperCase();

		if(hostname.indexOf(target) >= 0)
			return true;

		return false;
	}

	/**
	* Returns the configured company name, or the OEM if there is none.
	*/
	public static String getCompanyName() {
		String rv= ConfigParser.getCompany(oem);
		// Falls back to the OEM name when no company is configured.
		return (rv == null ? oem : rv);
	}

	private static String appName = null;
	public static String getApplicationName() {
		if(appName == null) {
			// The name is trimmed, so a null from ConfigParser throws here.
			appName = ConfigParser.getAppName(oem).trim();
		}
		return appName;
	}

	private static String prefFileName = null;
	public static String getPreferenceFileName() {
		if(prefFileName == null) {
			prefFileName = ConfigParser.getPrefFileName(oem);
			// Without an oem prefFileName the file is ".jm_prefs" (ConfigParser's default).
			if (prefFileName == null)
				prefFileName = ".jm_prefs";
		}
		return prefFileName;
	}

	private static String webSite = null;
	private static boolean webSiteFetched = false;
	public static String getCompanyWebSiteURL() {
		// The flag caches a null result too, so the lookup runs only once even when nothing is
		// configured.
		if (webSiteFetched == false) {
			webSite = ConfigParser.getWebSite(oem);
			webSiteFetched = true;
		}
		return webSite;
	}

	private static String techSupportAddr = null;
	private static boolean techSupportAddrFetched = false;
	public static String getTechSupportAddress() {
		if (techSupportAddrFetched == false) {
			techSupportAddr = ConfigParser.getSupportAddr(oem);
			techSupportAddrFetched = true;
		}
		return techSupportAddr;
	}

	private static String NDSRegAddr = null;
	public static String getNDSRegisterAddress() {
		if (NDSRegAddr == null) {
			NDSRegAddr= ConfigParser.getNDSRegAddr(oem);
		}
		return NDSRegAddr;
	}

	private static String ipDiscID = null;
	private static boolean ipDiscIDFetched = false;
	public static String getIPDiscoveryIDString() {
		if (ipDiscIDFetched == false) {
			ipDiscID = ConfigParser.getIPDiscoveryID(oem);
			ipDiscIDFetched = true;
		}
		return ipDiscID;
	}

	public static boolean hasNDSPreLicense() {
		return false;
	}

	/** Calls the static about(String) method of the application class. */
	public static void doAbout(String imagePath) {
		try { 
			Class[] parameterTypes = new Class[] { Class.forName("java.lang.String") };
			Object[] parameters = new Object[] { imagePath };
			// The class name is the untrimmed application name from ConfigParser.
			Class c = Class.forName(ConfigParser.getAppName(oem));
			Method method = c.getMethod("about", parameterTypes);
			// For a static method the target argument is ignored. Failures are printed, not
			// thrown.
			method.invoke(method, parameters);
		}catch(Exception e) { e.printStackTrace(); }
	}

	/**
	* <p>The name of the debugging category for this software, derived
	* from the application name.
	*/
	public static String getApplicationDebugCategoryName() {
		String str= getApplicationName().toUpperCase();
		int ind;
		// Without a space, the whole upper-cased name is returned.
		if ((ind= str.indexOf(" ")) == -1)
			return str;
		return str.substring(0, ind- 1);
	}

	/**
	* What the release directories are.  No trailing '/'!
	*/
	public static String getOldReleaseDirectoryName() {
		return "pub/old_rel";
	}
	public static String getReleaseDirectoryName() {
		return "pub";
	}
	public static String getBetaDirectoryName() {
		return "priv";
	}

	public static String getEZUpdateURL(){
		return ConfigParser.getEZUpdateURL(oem);
	}


	public static String getBaseFirmwareURL() {
		return "ftp://ftp.vendor.example/";
	}

	/**
	* Where to find help for the vendor, with a trailing '/', or null if
	* none is configured.
	*/
	private static String DEFAULT_DEFAULT_BASE_HELP_URL = null;
	private static boolean helpbaseFetched = false;
	public static String getDefaultDefaultBaseHelpURL() {
		if (helpbaseFetched == false) {
			String helpLoc = ConfigParser.getHelpbase(oem); 
			// Only a configured location gets the trailing '/'. A null result is cached as null.
			if (helpLoc != null)
				DEFAULT_DEFAULT_BASE_HELP_URL= helpLoc+ "/";
			helpbaseFetched = true;
		}
		return DEFAULT_DEFAULT_BASE_HELP_URL;
	}

	/**
	* @return The list of previous base help URLs.
	*/
	public static String[] getPreviousDefaultDefaultBaseHelpURLs() {
		return ConfigParser.getOldHelpbase(oem);
	}

	public static String oem = "Lantronix";

	public static Color BackgroundColor= new Color(211, 211, 211);
}

/*
 * Builds, on first use, six static lookup tables for the products of the current OEM: ID to
 * family, name, system file and FTP directory, and family or name back to ID. The data comes from
 * ConfigParser for each family that MainClass reports. Every lookup except translateID calls init
 * first; init fills the tables once, then sets initialized so later calls return at once. Lookups
 * return null for keys that are not in a table.
 */
package dorladex.dorladex;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

//*****************************************************************
// Class to do lookup of platform names
//*****************************************************************
public class PlatformDatabase{

    //----------------------------------------------------------------
    // Static variables
    //----------------------------------------------------------------


    private static Hashtable IDFamHash;
    /**
     * Maps a family to one ID; when several products in a family have IDs, the last product put
     * wins.
     */
    private static Hashtable famIDHash;
    private static Hashtable IDNameHash;
    /**
     * Keys are product names exactly as ConfigParser returns them; getIDFromName looks up
     * lowercased words only, so a name holding uppercase letters can never be matched.
     */
    private static Hashtable nameIDHash;
    private static Hashtable IDSysFileHash;
    private static Hashtable IDFtpDirHash;

    /**
     * Set only after every table is filled, so if init throws partway, the next lookup rebuilds
     * all tables from scratch.
     */
    private static boolean initialized = false;
		

	static void debug(int level, String s) {
		Debug.report("CONFIG", level, s);
	}

    //----------------------------------------------------------------
    // Static methods
    //----------------------------------------------------------------

    private static void init() {
        // if we already initialized, do nothing
        if (initialized) return;


        String oem = MainClass.getOEM();
		debug(5,"initializing PlatformDatabase for oem: "+oem);
		
		String[] families = MainClass.getFamilies();
		String tmpstring = "";
		for (int i=0;i<families.length;i++) {
			tmpstring += families[i]+" ";
		}
		debug(5,"found families: "+tmpstring);
		
		IDFamHash = new Hashtable();
		famIDHash = new Hashtable();
		IDNameHash = new Hashtable();
		nameIDHash = new Hashtable();
		IDSysFileHash = new Hashtable();
		IDFtpDirHash = new Hashtable();

		String family = null;
		String product = null;
		String id = null;
		String sysfile = null;
		String ftpdir = null;
		for (int fam=0;fam<families.length;fam++) {
			family = families[fam];
			tmpstring = "";
			Vector products = ConfigParser.getProducts(oem, family);
			for (int i=0;i<products.size();i++) {
				product = (String)products.elementAt(i);
				tmpstring = tmpstring+product+" ";
			}
			debug(5, "products for "+families[fam]+" family: "+tmpstring);
			
			for (int prod=0;prod<products.size();prod++) {
				product = (String)products.elementAt(prod);
				id = ConfigParser.getProductID(oem, family, product);
				sysfile = ConfigParser.getProductSysFile(oem, family, product);
				ftpdir = ConfigParser.getProductFtpDir(oem, family, product);
				// family hash
				if (id != null)  {
					IDFamHash.put(id, family);
					famIDHash.put(family, id);
					IDNameHash.put(id, product);
					nameIDHash.put(product, id);
				}

				// sysfile hash
				if (sysfile != null && id != null)  {
					IDSysFileHash.put(id, sysfile);
				}

				// ftpdir hash
				if (ftpdir != null && id != null)  {
					IDFtpDirHash.put(id, ftpdir);
				}
				
				debug(9,"  product: "+product);
				debug(9,"  id: "+id);
				debug(9,"  sysfile: "+sysfile);
				debug(9,"  ftpdir: "+ftpdir);
			}
		}
		initialized = true;
    }
    
    /**
     * Unlike the other lookups this never calls init and returns its argument unchanged.
     */
    public static String translateID(String id) {
        // IDs are returned unchanged
        return id;
    }

    // get the family for a given product ID
    public static String getFamilyFromID(String id) {
        init();
        String rv = (String)IDFamHash.get(id);
		debug(7,"getFamilyFromID("+id+") = "+rv);
        return rv;
    }

    // get the name for a given product ID
    public static String getNameFromID(String id) {
        init();
        String rv = (String)IDNameHash.get(id);
		debug(7,"getNameFromID("+id+") = "+rv);
        return rv;
    }

    // get the id for a given product name
	// returns the id of the first word of the name that is a known product
    public static String getIDFromName(String name) {
        init();
        // Lowercasing happens before tokenizing; a null name throws NullPointerException here.
        name = name.toLowerCase();
        String word = null;
        String rv = null;
		StringTokenizer st = new StringTokenizer(name, " ");
		// Words are tried left to right and the first hit stops the loop, e.g. "Foo Bar" becomes
		// "foo", then "bar", returning the ID of "foo" if it is known.
		while (st.hasMoreTokens() && rv == null) {
			word = st.nextToken().trim();
			rv = (String)nameIDHash.get(word);
		}
		debug(9,"getIDFromName("+name+") = "+rv);
        return rv;
    }

    // get the ftp directory name for product ID
    public static String getFtpDirectoryNameFromPlatform(String id) {
        init();
        String rv = (String)IDFtpDirHash.get(id);
		debug(9,"getFtpDirectoryNameFromPlatform("+id+") = "+rv);
        return rv;
    }

    // get the sysfile name for product ID
    public static String getSysFileNameFromPlatform(String id) {
        init();
        String rv = (String)IDSysFileHash.get(id);
		debug(9,"getSysFileNameFromPlatform("+id+") = "+rv);
        return rv;
    }
}

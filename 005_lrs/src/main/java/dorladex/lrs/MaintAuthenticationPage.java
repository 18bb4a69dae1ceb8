/*
 * Hosts MaintATHAdvanced and shares authentication data with it through script database items.
 * "AM_phash" holds the precedence table and "AM_dhash" the server's "authentication" hash.
 * layoutPage clears stale items, setDefaults builds the hashes once and then defaults the advanced
 * page's current page, and generateConfiguration lets the advanced page write before it saves the
 * shared hash and removes the items.
 */
package dorladex.lrs;

import java.util.Hashtable;

import dorladex.dorladex.Page;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.lrs.server.LRSServer;

//	Authentication configuration, hosting the authentication advanced pages:

public final
class MaintAuthenticationPage extends Page {
	private Hashtable precedenceHash;
	private JMSHashtable dataHash;
	private MaintATHAdvanced authAdvancedPage;
	
	public void layoutPage() {
		precedenceHash = null;
		dataHash = null;
		script.removeDatabaseItem("AM_phash");
		script.removeDatabaseItem("AM_dhash");
		script.removeDatabaseItem("AM_pbash");
		authAdvancedPage = new MaintATHAdvanced(script);
		add(authAdvancedPage);
	}

	public void setDefaults() {
		String ptype;
		int NUM_PRECEDENT;

		// Number of precedence slots: 5 when the server reports isSCS, otherwise 6.
		NUM_PRECEDENT = ((LRSServer)server).isSCS() ? 5 : 6; 
		// The hashes are built only while precedenceHash is null, as layoutPage leaves it, so
		// later setDefaults calls keep edits held in the shared hashes.
		if (precedenceHash == null) {
			precedenceHash = new Hashtable(NUM_PRECEDENT);
			script.setDatabaseItem("AM_phash", precedenceHash);
			dataHash = (JMSHashtable)server.get("authentication");
			script.setDatabaseItem("AM_dhash", dataHash);
			for (int i=0; i < NUM_PRECEDENT; i++) {
				// Keys are 1-based slot numbers as strings; with 6 slots and slot 3 set to "None"
				// in any case, keys "1", "2", "4", "5" and "6" remain.
				ptype = (String)dataHash.findInHash("precedence."+(i+1));
				//	Don't list "None" type in precedence hash
				if (!ptype.equalsIgnoreCase("none"))
					precedenceHash.put(""+(i+1), ptype);
			}
		}

		Page currPage = authAdvancedPage.getCurrentPage();
		currPage.setDefaults();
	}

	public String getDisplayName() {
		return "Authentication Configuration";
	}

	public boolean validateInputs() {
		return authAdvancedPage.validateInputs();
	}
	
	public void generateConfiguration()  {
		authAdvancedPage.generateConfiguration();
		// Read after the advanced page has written; dialback user data exists only if that page
		// stored "AM_dbhash".
		JMSHashtable dbUserInfo = (JMSHashtable)script.getDatabaseItem("AM_dbhash");		
		server.set("authentication", dataHash);
		if (dbUserInfo != null) //set dialback.user only if it exists.
			server.set("dialback.user", dbUserInfo);
		script.removeDatabaseItem("AM_phash");
		script.removeDatabaseItem("AM_dhash");
		script.removeDatabaseItem("AM_pbash");
		script.removeDatabaseItem("AM_dbhash");
	}
}

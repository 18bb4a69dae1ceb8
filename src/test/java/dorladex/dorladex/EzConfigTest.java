package dorladex.dorladex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

/**
 * The shipped ezconfig.xml as the launcher uses it: a device's sysDescr passes the OEM filter,
 * names a product whose platform id leads to the family, and the family's directory names the
 * script class that the launcher loads.
 */
class EzConfigTest
{
	@Test
	void sysDescrLeadsToFamilyScript() throws Exception
	{
		// The start class names four families; PlatformDatabase reads them only once.
		MainClass.families = new String[] { "EPS", "ETS", "LRS", "MSS" };
		Field initialized = PlatformDatabase.class.getDeclaredField("initialized");
		initialized.setAccessible(true);
		initialized.setBoolean(null, false);

		String oem = MainClass.getOEM();
		String sysDescr = ConfigParser.getIPDiscoveryID(oem) + " MSS1 Version V3.6/1(000301)";
		assertTrue(OEMInfo.discoveryFilterCompany(sysDescr));
		String id = PlatformDatabase.getIDFromName(sysDescr.toUpperCase());
		assertEquals("5b", id);
		assertEquals("MSS", PlatformDatabase.getFamilyFromID(id));
		String dir = ConfigParser.getDirName(oem, "MSS");
		Class.forName("dorladex." + dir + "." + dir.toUpperCase() + "Script", false,
			      getClass().getClassLoader());
	}
}

/*
 * Checks that a fact built over a unit without the advanced table reads the flat token list of
 * show ipsecurity two tokens at a time. Each address becomes a child key, and that key's access
 * child holds the token that follows the address.
 */
package dorladex.mss.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

/**
 * The IP security table of a unit without the advanced table: show ipsecurity gives two tokens an
 * entry (address, access).
 */
class IPSecurityFactTest
{
	/** A unit whose show ipsecurity lists two basic entries. */
	static class BasicUnit extends MSSServer
	{
		public boolean hasAdvIPSec()
		{
			return false;
		}

		/**
		 * Answers with one flat array, an address followed by its access for each entry. The
		 * assertion fails the test if any command other than show ipsecurity is sent, and the
		 * other arguments are ignored.
		 */
		public String[] GetTokensEachLine(String cmd, int firstLine, int[] num, String delims, boolean constPerLine)
		{
			assertEquals("show ipsecurity", cmd);
			return new String[] { "10.0.0.1", "Enabled", "10.0.0.2", "Disabled" };
		}
	}

	@Test
	void everyBasicEntryBecomesAKeyWithItsAccess()
	{
		IPSecurityFact fact = new IPSecurityFact();
		fact.Finit(null, "security", null, false, new BasicUnit());
		fact.createKeyNodesFromServer();
		// Both sides go into TreeSets, so the check ignores the order in which listChildren
		// returns the names.
		assertEquals(new TreeSet<String>(Arrays.asList("10.0.0.1", "10.0.0.2")), new TreeSet<String>(Arrays.asList(fact.listChildren(new StringBuffer(), true))));
		assertEquals("Enabled", ((IPSecurityNKN) fact.getChildNodeByName("10.0.0.1")).getChildValue("access"));
		assertEquals("Disabled", ((IPSecurityNKN) fact.getChildNodeByName("10.0.0.2")).getChildValue("access"));
	}
}

/*
 * Checks that getIndex finds each child at its own position.
 */
package dorladex.dorladex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Positions of configuration nodes (Config.IndexOfChild rests on CNode.equals).
 */
class CNodeTest
{
	@Test
	void childIsFoundAtItsOwnIndex()
	{
		// Both children carry the same name, so a match by name would place the second at index 0
		// as well. The assertions require each child to be found at its own index.
		CNode family = new CNode("family");
		CNode first = new CNode("product");
		CNode second = new CNode("product");
		for (CNode c : new CNode[] { first, second })
		{
			family.addChild(c);
			c.setParent(family);
		}
		assertEquals(0, family.getIndex(first));
		assertEquals(1, family.getIndex(second));
	}
}

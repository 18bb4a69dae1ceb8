/*
 * The items are added in array order, so the first one becomes the initial selection.
 */
package dorladex.dorladex;

import java.awt.Choice;

/**
 * A Choice that can be built with its items.
 */
public class JMChoice extends Choice
{
	public JMChoice()
	{
	}

	public JMChoice(String[] items)
	{
		for (int i = 0; i < items.length; i++)
			add(items[i]);
	}
}

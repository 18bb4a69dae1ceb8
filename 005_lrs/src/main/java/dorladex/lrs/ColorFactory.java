/*
 * Builds a fixed table of 32 colours once. newColor hands out the first entry not marked used, and
 * freeColor clears the mark of every entry equal to the colour given.
 */
package dorladex.lrs;

import java.awt.Color;

/**
 * Hands out distinct graph colours (one per watched port) and takes freed ones back, so a colour
 * is never used by two ports at once. When all are in use, the first is handed out again.
 */
class ColorFactory
{
	private static final int COUNT = 32;
	private Color[] colors = new Color[COUNT];
	private boolean[] used = new boolean[COUNT];

	/**
	 * The hue index (i * 5) % 16 runs 0, 5, 10, 15, 4, 9 for i = 0 to 5, so neighbouring entries
	 * sit far apart on the colour wheel; entries i and i + 16 share a hue and differ only in
	 * brightness.
	 */
	public ColorFactory()
	{
		// Hues spread round the circle in steps of 5/16, with the second 16 darker.
		for (int i = 0; i < COUNT; i++)
			colors[i] = Color.getHSBColor(((i * 5) % 16) / 16f, 1f, (i < 16) ? 0.8f : 0.5f);
	}

	public Color newColor()
	{
		// The search always starts at index 0, so the lowest freed entry is handed out next.
		for (int i = 0; i < COUNT; i++)
		{
			if (!used[i])
			{
				used[i] = true;
				return colors[i];
			}
		}
		return colors[0];
	}

	public void freeColor(Color c)
	{
		for (int i = 0; i < COUNT; i++)
		{
			if (colors[i].equals(c))
				used[i] = false;
		}
	}
}

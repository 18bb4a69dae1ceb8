/*
 * A Vector with a name, a draw switch that starts true, a colour that starts blue, and a flags
 * word that starts at 0.
 */
package dorladex.dorladex;

import java.awt.Color;
import java.util.Vector;

/**
 * One named data group of a NumericGraph: its elements are the x/y tuples, and the fields say
 * whether and how the group is drawn.
 */
public class MetricVector extends Vector
{
	public MetricVector(String name)
	{
		super();
		this.name = name;
	}

	public String name;
	public boolean canDraw = true;
	public Color col = Color.blue;
	public long flags;
}

// Stand-in for the outside AWT toolkit mlsoft.mct, which no registry serves. Written from the
// project's calls: only the members the project uses.
package mlsoft.mct;

import java.util.Vector;

/**
 * An ordered list of resource settings (key and value) that MlGrid.setValues applies.
 */
public class MlResources
{
	public void clear()
	{
		keys.removeAllElements();
		values.removeAllElements();
	}

	public void add(String key, Object value)
	{
		keys.addElement(key);
		values.addElement(value);
	}

	int size()
	{
		return keys.size();
	}

	String keyAt(int i)
	{
		return (String)keys.elementAt(i);
	}

	Object valueAt(int i)
	{
		return values.elementAt(i);
	}

	private Vector keys = new Vector();
	private Vector values = new Vector();
}

// Stand-in for the outside AWT toolkit mlsoft.mct, which no registry serves. Written from the
// project's calls: only the members the project uses.
package mlsoft.mct;

import java.util.EventObject;

/**
 * A tab selection of an MlTabPanel; the name is the one the tab was added under.
 */
public class MlTabPanelEvent extends EventObject
{
	public MlTabPanelEvent(Object source, String name)
	{
		super(source);
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	private String name;
}

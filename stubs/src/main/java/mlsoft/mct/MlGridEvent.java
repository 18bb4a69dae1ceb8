// Stand-in for the outside AWT toolkit mlsoft.mct, which no registry serves. Written from the
// project's calls: only the members the project uses.
package mlsoft.mct;

import java.awt.Event;

/**
 * A row event of an MlGrid, as an old-style AWT Event with the grid as target. Ids: 5016 a row
 * was selected, 5005 a row was deselected, 5001 a row was clicked, Event.ACTION_EVENT (1001) a
 * row was double-clicked.
 */
public class MlGridEvent extends Event
{
	public MlGridEvent(Object target, int id, int row)
	{
		super(target, id, null);
		this.row = row;
	}

	public int row;
}

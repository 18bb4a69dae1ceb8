// Stand-in for the outside AWT toolkit mlsoft.mct, which no registry serves. Written from the
// project's calls: only the members the project uses.
package mlsoft.mct;

/**
 * A row event of an MlTree: the MlGridEvent ids, and EXPAND_ROW / COLLAPSE_ROW when a row opens
 * or closes.
 */
public class MlTreeEvent extends MlGridEvent
{
	public static final int EXPAND_ROW = 5020;
	public static final int COLLAPSE_ROW = 5021;

	public MlTreeEvent(Object target, int id, int row)
	{
		super(target, id, row);
	}
}

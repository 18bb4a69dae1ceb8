// Stand-in for the outside AWT toolkit mlsoft.mct, which no registry serves. Written from the
// project's calls: only the members the project uses.
package mlsoft.mct;

/**
 * Receives the row events of an MlGrid.
 */
public interface MlGridListener
{
	void onGridEvent(MlGridEvent evt);
}

// Stand-in for the outside AWT toolkit mlsoft.mct, which no registry serves. Written from the
// project's calls: only the members the project uses.
package mlsoft.mct;

/**
 * Told when an MlTabPanel selects a tab.
 */
public interface MlTabPanelListener
{
	void onTabSelect(MlTabPanelEvent evt);
}

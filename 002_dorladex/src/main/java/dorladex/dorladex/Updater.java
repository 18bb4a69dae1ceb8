package dorladex.dorladex;

/**
 * Implemented by a page that refreshes the data of an updating display (ImageMap, graphs, tables).
 */
public interface Updater
{
	/**
	 * Called by the display o when it wants fresh data.
	 */
	public void updateMe(Object o);
}

/*
 * Lets an owner veto a tab switch before it happens and hear about it afterwards.
 */
package dorladex.dorladex;

/**
 * The owner of a set of tab panels: it may refuse a change of tab and is told after one.
 */
public interface TabPanelOwner
{
	/** Returns false to stay on curTab. */
	public boolean tabChange(String curTab, String newTab);

	public void tabChanged(String newTab);
}

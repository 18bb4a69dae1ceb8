/*
 * Installs the shared gb grid layout, so subclasses that call super.layoutPage() first can place
 * components with setToGrid.
 */
package dorladex.lrs;

import dorladex.dorladex.GBGridPage;

/**
 * Base of the port setup tabs (custom modem strings, direct connection): a grid page whose
 * subclasses call layoutPage here first, then place their fields.
 */
public abstract class MaintPRTAdvBaseTab extends GBGridPage
{
	public void layoutPage()
	{
		setLayout(gb);
	}
}

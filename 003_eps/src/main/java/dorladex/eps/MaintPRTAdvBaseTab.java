package dorladex.eps;

import dorladex.dorladex.GBGridPage;

/**
 * Base of the port editor's tabs: a grid page whose subclasses call layoutPage here first, then
 * place their fields.
 */
public abstract class MaintPRTAdvBaseTab extends GBGridPage
{
	public void layoutPage()
	{
		setLayout(gb);
	}
}

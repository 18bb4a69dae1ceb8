/*
 * Fields are public and set once by the constructor, with bandwidth and priority kept as text.
 */
package dorladex.lrs;

/**
 * A port of a site: its number, bandwidth, priority and, when usePhone is set, the telephone
 * number that overrides the site's.
 */
class SitePortConfig
{
	public int port;
	public String bandwidth;
	public String priority;
	public boolean usePhone;
	public String telephone;

	public SitePortConfig(int port, String bandwidth, String priority, boolean usePhone,
		String telephone)
	{
		this.port = port;
		this.bandwidth = bandwidth;
		this.priority = priority;
		this.usePhone = usePhone;
		this.telephone = telephone;
	}
}

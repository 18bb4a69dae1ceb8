package dorladex.dorladex;

/**
 * A window that tells the logo button where the user is, for the technical support report.
 */
public interface LogoIconButtonClient
{
	String getLocationString();
}

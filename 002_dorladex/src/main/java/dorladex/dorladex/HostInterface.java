package dorladex.dorladex;

/**
 * The host side that an ExternalScript is created for (see Script.createExternalScript).
 */
public interface HostInterface
{
}

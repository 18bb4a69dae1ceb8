package dorladex.dorladex.tftp;

import java.io.InputStream;

/**
 * What the TFTP server serves to one client: the file's stream and the interface told of progress.
 */
class HostInfo
{
	InputStream istream;
	TftpIface iface;

	HostInfo(InputStream istream, TftpIface iface)
	{
		this.istream = istream;
		this.iface = iface;
	}
}

package dorladex.eps.server;

import dorladex.dorladex.server.DataNode;

/**
 * A setting of a serial port. It is made with no type spec of its own: the serial port factory's
 * type specs give it one, by the setting's name.
 */
public class PortDN extends DataNode
{
}

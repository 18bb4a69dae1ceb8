package dorladex.eps.server;

import dorladex.dorladex.server.CategoryNode;

/**
 * Base of the category nodes of one protocol (IPCN): the protocol's settings read from and sent
 * with "proto ..." commands.
 */
public abstract class ProtocolCN extends CategoryNode
{
}

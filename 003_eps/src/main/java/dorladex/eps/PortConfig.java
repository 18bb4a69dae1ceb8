/*
 * Base for serial and parallel port settings. It holds the port number and the cancelled flag that
 * subclasses fill in, and routes toString to each subclass's getConfigString.
 */
package dorladex.eps;

import dorladex.dorladex.Table;
import dorladex.dorladex.server.Server;

abstract class PortConfig implements Cloneable  // fields that are shared between serial and parallel
{
    public PortConfig(int _portNum, boolean _cancelled)
    {
        portNum = _portNum;
        cancelled = _cancelled;
    }

    public PortConfig makeClone()
    {
	try
        {
	    // Because the class is Cloneable, Object.clone returns a shallow field-by-field copy of
	    // the subclass instance.
	    return (PortConfig)clone();
        }
        catch(CloneNotSupportedException e)
	{
	    return null;
	}
    }

    public abstract void generateConfig(Server server, int baseSummaryIndex, 
      String helpKeyword, Table table, int tableIndex);
  public abstract void setPortForService(Server server, String serviceName);
    public String toString()  
    {
    	return getConfigString();
    }
    
    public abstract String getConfigString();

    public int portNum;
    public boolean cancelled;
}

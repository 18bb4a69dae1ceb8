/*
 * Holds the settings for one SLIP port and writes them into a Server under "slip.port.<port>."
 * keys; SLIPPortSetupDialog builds these with port -1 from its selections.
 */
package dorladex.eps;

import dorladex.dorladex.Debug;
import dorladex.dorladex.server.Server;

class SLIPPortConfig implements Cloneable {

  int port;
  String autostart, broadcast, force, ipaddr, mtu;
  boolean cancelled;

  public SLIPPortConfig(int port, boolean cancelled, String autostart,
		  		String broadcast, String force, String ipaddr, String mtu) {
    this.port = port;
    this.cancelled = cancelled;
    this.autostart = autostart; this.broadcast = broadcast; this.force = force;
    this.ipaddr = ipaddr; this.mtu = mtu;
  }

  public void generateConfig(Server server) {
    // For example, port 3 writes "slip.port.3.autostart" through "slip.port.3.mtu"; ipaddr is
    // stored under the key "ipaddress", not "ipaddr".
    server.set("slip.port." + port + ".autostart", autostart);
    server.set("slip.port." + port + ".broadcast", broadcast);
    server.set("slip.port." + port + ".force", force);
    server.set("slip.port." + port + ".ipaddress", ipaddr);
    server.set("slip.port." + port + ".mtu", mtu);
  } // end of generateConfig(Server)

  /**
   * The copy shares the same String references, which are immutable.
   */
  public SLIPPortConfig makeClone() {
    try {
      return (SLIPPortConfig) clone();
    } catch (CloneNotSupportedException e) { Debug.printStackTrace(e); }
    return this;
  }

} // end of class SLIPPortConfig

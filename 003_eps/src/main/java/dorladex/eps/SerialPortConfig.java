/*
 * Holds serial port settings, a speed and dynamic-or-remote access, on top of PortConfig's port
 * number and cancelled flag. generateConfig writes both values under "port.serial.<n>." and adds
 * summary lines, each tied to a table row. setPortForService attaches the port to a named service
 * as an empty Hashtable.
 */
package dorladex.eps;

import java.util.Hashtable;

import dorladex.dorladex.Table;
import dorladex.dorladex.server.Server;

class SerialPortConfig extends PortConfig implements Cloneable {
    public int     speed;
    public boolean dynamic;

    public SerialPortConfig(int portNum, int speed, boolean dynamic, boolean cancelled) {
        super(portNum, cancelled);

        this.speed = speed;
        this.dynamic = dynamic;
    }

    public void generateConfig(Server server, int whichTable, String pageName, Table table, int row) {
        // true maps to "dynamic" and false to "remote"; getConfigString uses the same mapping.
        String access = dynamic ? "dynamic" : "remote";
    
        server.set("port.serial."+portNum+".speed",  speed+"");
        server.set("port.serial."+portNum+".access", access);

        int ref = server.addSummaryValue(whichTable, "Speed",  speed+"",  pageName);
        server.addSetAction(ref, table, row);

        ref = server.addSummaryValue(whichTable, "Access", access, pageName);
        server.addSetAction(ref, table, row);
    }

    public void setPortForService(Server server, String service) {
        server.set("service."+service+".port.serial."+portNum, new Hashtable());
    }

    public String getConfigString() {
        return "Speed = "+speed+" / access = "+(dynamic ? "dynamic" : "remote");
    }
}

/*
 * Wraps a telnet connection to one named host: the constructor gets a Target from init and stores
 * it, and sendCommand and close both act on that Target.
 */
package dorladex.tablet;

import java.awt.Frame;
import java.io.IOException;
import java.util.Vector;

import dorladex.dorladex.Debug;
import dorladex.dorladex.GordianTelnet;
import dorladex.dorladex.Target;

class TelnetConnection extends GordianTelnet {
	Target		myTarget;
	
	TelnetConnection(String name, Frame frame)
	{
		Vector activeSessions = new Vector(2);
		activeSessions.add("Lame required thingy #1");
		activeSessions.add("Lame required thingy #2");
		myTarget=init(null, name, null, frame, null, activeSessions);	
	}
	
	public void close()
	{
	destroyConnection(myTarget);
	}
	
	public String sendCommand(String cmd)
	{
		String		response=null;
		// Every failure gives null: an IOException returns at once, and any other exception is
		// printed and falls through with response still null.
		try {
			response=super.sendCommand(myTarget, cmd,true );
		} catch (IOException e) {
			return(null);
		} catch (Exception e) {
			Debug.printStackTrace(e) ;
		}
	    return(response);
	}

}

package dorladex.dorladex.reload;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

import dorladex.dorladex.Debug;
import dorladex.dorladex.GordianMultiTarget;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.Script;
import dorladex.dorladex.Target;

/** Waits for a device to finish booting up.
 * This thread repeatedly sends an <code>SNMP</code> <code>GET</code> message to
 * a particular device until it gets a response (if it does
 * not receive a response after a particular max number of attempts, it gives up
 * and reports an error).
 */
public class WaitForBootThread2 extends Thread {
    /**
     * BER type tag bytes used to spell out sbuf below. Changing one changes the request sent on
     * every attempt.
     */
    public static final byte SEQUENCE = (byte)0x30;
    public static final byte STRING = (byte)0x04;
    public static final byte GETREQ = (byte)0xa0;
    public static final byte INTEGER = (byte)0x02;
    public static final byte OBJECTID = (byte)0x06;

	/** Constructor.
	 * @param clientIn reference to {@link WaitForBootThreadClient2} owner
	 * @param sourceScript reference to {@link Script} object providing info
	 */
	public WaitForBootThread2 (WaitForBootThreadClient2 clientIn, Script sourceScript) {
		// Uses the script's default target, which pairs with the single-target
		// setupForWaitForBoot(Script) and cleanupAfterWaitForBoot(Script, boolean).
		this(clientIn, sourceScript, sourceScript.defaultTarget);
	}

	/**
	 * @param clientIn
	 * @param sourceScript
	 * @param t target to check for boot up.
	 */
	public WaitForBootThread2 (WaitForBootThreadClient2 clientIn, Script sourceScript, Target t) {
		client = clientIn; 
		script = sourceScript;
		target = t;
		
		// Each instance starts with its own count. run() uses it up, so an instance is meant to be
		// started only once.
		retries = RETRIES;
		timeout = TIMEOUT;
	}

	
	/** Convenience method to set up for {@link WaitForBootThread2}
	 * @param s handle to {@link Script} object
	 * @param t target who we're going to wait for
	 */
	public static boolean [] setupForWaitForBoot(Script s, Target t) throws InDemoModeException {
		// The default target gets a one-element array so cleanupAfterWaitForBoot(Script, Target,
		// boolean[]) can read hasPub[0].
		if (t == s.defaultTarget) {
			boolean v = setupForWaitForBoot(s);
			boolean [] rv = new boolean[1];
			rv[0] = v;
			return rv;
		}
		
		
		// One entry per sub-target, at the same index as gmt.getTarget(i). A check that throws is
		// treated as "missing", and the community is added.
		if (t instanceof GordianMultiTarget)
		{
			GordianMultiTarget gmt = (GordianMultiTarget)t;
			boolean [] rv = new boolean[gmt.size()];
			
			for (int i=0; i<gmt.size(); i++)
			{
				boolean hasPub = false;
				try
				{
					hasPub = s.checkForPublicCommunity(gmt.getTarget(i));
				}
				catch (IOException ioe)
				{
					hasPub = false;
				}
				
				if ( ! hasPub ) 
				{
					rv[i] = false;
					s.addPublicCommunity(gmt.getTarget(i));
				} 
				else rv[i] = true;
			}
			
			return rv;
		}
		
		// Any other kind of target returns null and nothing is set up.
		return null;
						
	}
	
	/** Convenience method to set up for {@link WaitForBootThread2}
	 * @param s handle to {@link Script} object
	 * @throws InDemoModeException 
	 */
	public static boolean setupForWaitForBoot (Script s) throws InDemoModeException {
		// Boolean used to indicate whether "public" community needs to be
		// deleted after ping is done.
		boolean hasPub = false;

		// Add "public" community so the unit can be pinged.
		try {
			hasPub = s.checkForPublicCommunity(s.defaultTarget);
		}
		// If error, the community is treated as missing and is added below.
		catch (IOException ioe) {
			// Do nothing
		}

		if (!hasPub) {
			s.addPublicCommunity(s.defaultTarget);
		}
		
		// true means the community already existed. false means this call added it.
		return hasPub;
	}

	/** Convenience method to clean up after {@link WaitForBootThread2}
	 * @param s handle to {@link Script} object
	 * @param t target who we're going to wait for
	 * @param hasPub boolean array returned by {@link #setupForWaitForBoot}.
	 * @throws InDemoModeException 
	 */
	public static void cleanupAfterWaitForBoot ( Script s, Target t, boolean [] hasPub) throws InDemoModeException {
		// t must be the same target given to setup, so that hasPub has one entry per sub-target.
		if (t != s.defaultTarget)
		{
			GordianMultiTarget gmt = (GordianMultiTarget)t;
			
			for (int i=0; i<hasPub.length; i++)
			{
				if (!hasPub[i])
				{
					s.deletePublicCommunity(gmt.getTarget(i));
				}
			}
			
			return;
		}
		
		cleanupAfterWaitForBoot(s, hasPub[0]);
	}
		
	/** Convenience method to clean up after {@link WaitForBootThread2}
	 * @param s handle to {@link Script} object
	 * @param hasPub boolean returned by {@link #setupForWaitForBoot}.
	 * @throws InDemoModeException 
	 */
	public static void cleanupAfterWaitForBoot ( Script s, boolean hasPub) throws InDemoModeException {
		if (!hasPub)
			s.deletePublicCommunity(s.defaultTarget);
	}

    /** Entry point of the 'thread'.
        Wait for the server to boot up.  If no boot up is detected within
        the timeout period, the server status callback of the client
        will be called with a timeout status.  If boot up is detected, the
        server is authenticated and the client is called with an OK status.
     */
    public void run () {

    	boolean bootUpDetected = false;
		
    
    	// Worst case is about 60 attempts, each with up to 2000 ms of receive wait plus 500 ms of
    	// sleep, so roughly 150 s before STATUS_TIMEOUT.
    	while (bootUpDetected == false) {
    		bootUpDetected = this.trySNMPGet();
		
    		if (bootUpDetected == false) {
    			try {
			         Thread.sleep (timeout);
			         // Only a failed attempt followed by a completed sleep counts. An interrupted
			         // sleep skips the decrement, so that attempt is not counted.
			         if (--retries < 1) {
		                // The timeout status reports the server name, while the normal status
		                // reports the IP address, so the callback's string differs by status.
		                client.serverStatus (script.getServerName(target),
		                                     WaitForBootThreadClient2.STATUS_TIMEOUT);
			            break;
			        }
                }
                catch (InterruptedException e) { /* ignore */ }
            }
            else {
            	// Boot up detected.  Try to authenticate the server.
            	script.authenticate(target, 2);
            	
            	// Tell the client that the device is up
            	client.serverStatus (script.getServerIPAddress(target), WaitForBootThreadClient2.STATUS_NORMAL);
            }
    	}
    }
    
    /**
   	 * Sends an SNMP GET to the target and waits for a reply.
   	 * @return <code>true</code> if a reply was received
     */
    private boolean trySNMPGet () {
    	boolean result = false;
    	
    	try {
			DatagramSocket ds = new DatagramSocket();

    		DatagramPacket dp = new DatagramPacket(sbuf, sbuf.length, InetAddress.getByName(script.getServerName(target)), SEND_PORT);
    		// Per-attempt wait for a reply. This is separate from the timeout field, which is the
    		// pause between attempts.
    		ds.setSoTimeout(2000);

    		ds.send(dp);
    		try {
    			// A longer reply is cut to PACKET_SIZE bytes. Only its arrival matters here.
    			DatagramPacket recPacket = new DatagramPacket(new byte[PACKET_SIZE], PACKET_SIZE);
    			// Any datagram reaching this socket counts as a boot; the contents are never
    			// examined.
    			ds.receive(recPacket);
    			String addr = recPacket.getAddress().toString();
    			result = true;
    			Debug.report ("Received packet from " + addr);
    		}
    		catch (InterruptedIOException iioe) {
    		}
    		
    		// A receive timeout lands in the InterruptedIOException handler above and leaves
    		// result false.
    		ds.close();
    	}
    	catch (SocketException se) {
        	Debug.printStackTrace (se);
    	}
    	catch (IOException ioe) {
        	Debug.printStackTrace (ioe);
    	}
    	
    	return result;
    }

    public String toString () {
    	StringBuffer sb = new StringBuffer ();
    	sb.append ("WaitForBootThread2:  ");
    	sb.append ("client=");
    	sb.append (client);
    	sb.append (" /script=");
    	sb.append (script);
    	sb.append (" /targ=");
    	sb.append (target);

        return (sb.toString ());
    }
    
    /**
     * Prebuilt request, sent unchanged on every attempt. The length bytes inside must be updated
     * if any element is changed.
     */
    final static byte []sbuf = { SEQUENCE, 0x29, INTEGER, 0x01, 0x00, STRING, 0x06, 
    							 0x70, 0x75, 0x62, 0x6c, 0x69, 0x63, 
    							 GETREQ, 0x1c, INTEGER, 0x04, 0x01, 0x02, 0x03, 0x04, 
    							 INTEGER, 0x01, 0x00, 0x02, 0x01, 0x00, SEQUENCE, 0x0e, 
    							 SEQUENCE, 0x0c, OBJECTID, 0x08, 0x2b, 0x06, 0x01, 0x02,
    							 0x01, 0x01, 0x01, 0x00, 0x05, 0x00 };
    					    
    /** The number of times we should retry */
    private int retries;
    
    /** The number of milliseconds to wait between retries */
    private int timeout;

    /** Reference to object to call when completed */
    private WaitForBootThreadClient2 client;

    /** Script we're waiting for */
    private Script script;
    
    /** Target we're waiting for */
    private Target target = null;

    /** Total number of times we should retry */
    private static final int RETRIES = 60;
    
    /** Number of milliseconds to wait between retries */
    private static final int TIMEOUT = 500;
    
    /** Port the SNMP GET is sent to */
    public static final int SEND_PORT   = 161;
    
    /** Size of datagram packet used to receive the reply */
    public static final int PACKET_SIZE = 530;
}

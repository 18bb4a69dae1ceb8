package dorladex.dorladex.reload;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

import dorladex.dorladex.Debug;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.Script;

// Polls the device with a small SNMP get request over UDP until it
// answers, then tells the client that the server is up.
public
class WaitForBootThread extends Thread {
    public WaitForBootThread(WaitForBootThreadClient client, Script script) {
	this.client = client;
	this.script = script;
    }

    // Perform any setup operations before beginning the wait for boot
    // operation.  Returns a boolean which is stored and can be used for
    // revoking some of the changes made by this method
    public static boolean setupForWaitForBoot(Script script)
			throws InDemoModeException {
	// check for the public community and add it if it is missing;
	// the previous state is returned so it can be passed to
	// cleanupAfterWaitForBoot
	boolean hadPub = false;
	try {
	    hadPub = script.checkForPublicCommunity(script.defaultTarget);
	} catch (IOException io) {
	    return false;
	}
	if (!hadPub)
	    script.addPublicCommunity(script.defaultTarget);
	return hadPub;
    }

    // Deletes the public community again if setupForWaitForBoot added it
    public static void cleanupAfterWaitForBoot(Script script, boolean hadPub)
			throws InDemoModeException {
	if (!hadPub)
	    script.deletePublicCommunity(script.defaultTarget);
    }

    /**
     * Loops until any reply arrives. Interrupts are swallowed, so the thread never stops on its
     * own while the device stays silent. A failed round takes about 2.5 s, a 2000 ms receive
     * timeout plus a 500 ms sleep.
     */
    public void run() {
	while (!trySNMPGet()) {
	    try {
		    sleep(500);
	    } catch (InterruptedException e) {}
	}
	client.serverIsUp();
    }

    // private 

    private boolean trySNMPGet() {
	boolean result = false;
	DatagramSocket ds = null;
	try {
	    // Binds the fixed READ_PORT on every try. The finally block closes the socket so the next
	    // try can bind it again.
	    ds = new DatagramSocket(READ_PORT);
	    // newIP is used when set, since the device may come back on a different address than the
	    // server name.
	    DatagramPacket dp = new DatagramPacket(sbuf, sbuf.length,
		    InetAddress.getByName(script.newIP == null ?
						script.getServerName(script.defaultTarget) : script.newIP),
		    SEND_PORT);
	    // Without a timeout, receive could block forever. A timeout is an InterruptedIOException
	    // and leaves result false.
	    ds.setSoTimeout(2000);
	    ds.send(dp);
	    try {
		DatagramPacket recPacket = new DatagramPacket(new byte[530], 530);
		// Any reply counts as up. Its contents are not checked.
		ds.receive(recPacket);
		String addr = recPacket.getAddress().toString();
		result = true;
		Debug.report("Received packet from " + addr);
	    } catch (InterruptedIOException e2) {}
	    } catch (SocketException e) {
	    	Debug.printStackTrace(e);
	    } catch (IOException e) {
		    // ignored, tried until result is true
		    Debug.printStackTrace(e);
	    } finally {
		if (ds != null)
		    ds.close();
	    }
	return result;
    }

    // notified once the server answers
    private WaitForBootThreadClient client;
    // a reference to the Script
    private Script script;
    /**
     * Sent unchanged on every try.
     */
    static final byte[] sbuf = {
    /* sequence */	0x30, 0x29,
    /* snmp version */  
    			0x02, 0x01, 0x00,
    /* community name */
    			0x04, 0x06, 0x70, 0x75, 0x62, 0x6c, 0x69, 0x63,
    /* snmp pdu */	(byte)0xA0, 0x1C,
    /* request id */    0x02, 0x04, 0x01, 0x02, 0x03, 0x04,
    /* error status */  0x02, 0x01, 0x00,
    /* error index */   0x02, 0x01, 0x00,
    /* sequence */	0x30, 0x0E, 0x30, 0x0C,
    /* object id */     0x06, 0x08, 0x2B, 0x06, 0x01, 0x02, 0x01, 0x01, 0x01, 0x00,
    /* value */		0x05, 0x00
    };

    public static final byte
    	SEQUENCE = 48,
    	STRING = 4,
    	GETREQ = -96,
    	INTEGER = 2,
    	OBJECTID = 6;

    /**
     * 161 is the standard SNMP agent port. PACKET_SIZE matches the 530-byte receive buffer.
     */
    public static final int
		PACKET_SIZE = 530, READ_PORT = 34719, SEND_PORT = 161;
}

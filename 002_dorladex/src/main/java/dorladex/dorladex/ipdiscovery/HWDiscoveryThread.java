/*
 * Checks over SNMP which hosts answer with a given hardware address, and whether a target IP
 * address is already held by another device. registerRequest builds a thread that binds a local
 * UDP port. Then run sends the fixed GETNEXT packet sbufHW four times, and after each send
 * doRequest reads replies until the socket times out. A reply that carries the expected hardware
 * address is reported once per sender through the shared recHash. A reply from IPAddr without that
 * address raises IP_FOUND_ERROR. initialize must run before any thread starts.
 */
package dorladex.dorladex.ipdiscovery;

import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Hashtable;

import dorladex.dorladex.Debug;

public class HWDiscoveryThread extends Thread
{
	public HWDiscoveryThread (DiscoveryInterface iface, String peerName, int portrel, int[] HWAddr, String s)
	{
		super ();
		// current stays this until terminate clears it; each loop in run and doRequest checks it
		// under the lock so it can stop early.
		current	= this;
		this.peerName = peerName;
		this.iface	= iface;
		// HWAddr is static and holds the most recently constructed thread's address; each
		// instance compares its replies against its own copy.
		HWDiscoveryThread.HWAddr = HWAddr;
		this.hwAddr = HWAddr;
		this.IPAddr = s;
		try
		{
			// The port is READ_PORT plus the registration number, so threads started together bind
			// distinct ports; if this fails, sendSock stays null and doRequest returns at once.
			this.sendSock = new DatagramSocket(READ_PORT+portrel);
		   	this.sendPacket = new DatagramPacket (
                             sbufHW,
                             sbufHW.length,
                             InetAddress.getByName(peerName),
                             SEND_PORT);
		}
		catch (Exception ex)
		{
			Debug.printStackTrace(ex);
		}
	}

    private void doRequest()
    {
	try
	{
	    synchronized (this)
	    {
		if (sendSock==null) return;
		// This timeout is what ends the receive loop below: the timeout exception is an
		// InterruptedIOException, which is caught silently.
		sendSock.setSoTimeout(1000);
		sendSock.send(sendPacket);
	    }
	}
	catch (Exception ex)
	{
	    Debug.printStackTrace(ex);
	    synchronized (this)
	    {
		if (iface==null) return;
		iface.searchComplete(NETWORK_ERROR,ex.getMessage());
	    }
	    return;
	}
	try
	{
	    while (true)
	    {
		synchronized (this)
		{
		    if (current==null) return;
		}
		DatagramPacket recPacket = new DatagramPacket(new byte[PACKET_SIZE], PACKET_SIZE);
		synchronized (this)
		{
		    if (sendSock==null) return;
		    // receive blocks while holding this lock, so terminate may wait up to the one-second
		    // timeout before it can clear current.
		    sendSock.receive(recPacket);
		}
		String addr = recPacket.getAddress().getHostAddress();
		// Replies are not matched by request ID; any packet whose payload holds the OID followed
		// by the expected address counts.
		if (extractObjValueHW (recPacket.getData (), hwAddr))
		{
		    synchronized (this)
		    {
			if (current==null) return;
			synchronized (recHash)
			{
			    if (recHash.get(addr)==null)
			    {
				if (iface==null) return;
				iface.reportServer(addr,""); // No value here because the HW query returns no object.
			    }
			    recHash.put(addr,"");
			}
		    }
		    // The device with the expected hardware address already owns this IP
		    if (addr.equals(IPAddr)) continue;
		}

		// Only a reply from the target address that lacked the expected hardware address gets
		// here, so some other device holds that IP.
		if (addr.equals(IPAddr))
		{
		    synchronized (this)
			{
			Debug.report ("FLOW",5, "IP is already in use");
			iface.searchComplete (IP_FOUND_ERROR, "That IP address is already in use");
			}
		    return;
		}
	    }
	}
	catch (InterruptedIOException ex)
	{
	}
	catch (Exception ex)
	{
	    Debug.printStackTrace(ex);
	}
    }

    public void run ()
    {
	// Each round lasts at least the one-second timeout plus the 250 ms pause, so a full search
	// takes at least about five seconds.
	for (int i=0;i<4; i++)
	{
	    synchronized (this)
	    {
		if (current==null) return;
	    }
	    Debug.report ("FLOW",5,"HWADDR Discovery Request " + i);
	    doRequest ();
	    synchronized (this)
	    {
		if (current==null) return;
	    }
	    try
	    {
		super.sleep (250);
	    }
	    catch (Exception ex)
	    {
		Debug.printStackTrace(ex);
	    }
	}
	iface.searchComplete (0, null);
    }

    public static boolean extractObjValueHW (byte value[])
    {
	return extractObjValueHW (value, HWAddr);
    }

    /**
     * Only the first OID hit is checked. The BER length byte sits at i+11, and if its top bit is
     * set, its low seven bits count the length octets to skip. The address then starts at
     * i+12+octets; in short form, an address of n entries must equal bytes i+12 to i+11+n.
     */
    private static boolean extractObjValueHW (byte value[], int[] HWAddr)
    {
	matches = 0;
	for (int i=0;i<value.length-10; i++)
	{
	    if (value[i]==objectIDHW[0] &&
		value[i+1]==objectIDHW[1] &&
		value[i+2]==objectIDHW[2] &&
		value[i+3]==objectIDHW[3] &&
		value[i+4]==objectIDHW[4] &&
		value[i+5]==objectIDHW[5] &&
		value[i+6]==objectIDHW[6] &&
		value[i+7]==objectIDHW[7] &&
		value[i+8]==objectIDHW[8])
	    {
		if (i+11>=value.length) return false;
		int tempLen = value[i+11];
		int octets	= 0;
		if ((tempLen&(1<<7))!=0)
		{
		    octets = tempLen&0x7F;
		}
		if (i+12+octets+HWAddr.length>value.length) return false;
		for (int j=0;j<HWAddr.length; j++)
		{
		    if ((value[i+12+octets+j]&0xFF) !=(HWAddr[j]&0xFF)) return false;
		}
		return true;
	    }
	}
	return false;
    }

	/**
	 * Clears current and iface first so the worker stops reporting, then closes the socket so a
	 * pending receive fails, and waits at most one second for the thread to end.
	 */
	public void terminate ()
	{
		synchronized (this)
	    {
	        if (current!=null)
	        {
	            current	= null;
				iface	= null;
	        }
	    }		
		
		Debug.report ("FLOW",5, "Stopping discovery thread.");
		synchronized (this)
	    {
	        if (sendSock!=null)
	        {
	            sendSock.close ();
				sendSock = null;
	        }
	    }	
		try
		{
			this.join (1000);
		}
		catch (InterruptedException ex)
		{
		}
	}
	
	
	/**
	 * Creates the table that doRequest locks, and restarts num so the next thread binds READ_PORT
	 * again.
	 */
	public static void initialize ()
	{
		recHash = new Hashtable (23);
		num = 0;
	}
	
	public static void shutdown ()
	{
		recHash = null;
	}
	
	public static HWDiscoveryThread registerRequest (DiscoveryInterface iface, String address, int[] hw, String s)
	{
		HWDiscoveryThread th = new HWDiscoveryThread (iface, address, num++, hw, s);
		th.start ();
		return th;
		
	}
	
	static byte[] objectIDHW	= { 0x2b, 0x06,0x01, 0x02, 0x01,0x02,0x02,0x01,0x06	};
  	DatagramSocket sendSock		= null; 
    DatagramPacket sendPacket	= null;
	private static int num		= 0;
	private  HWDiscoveryThread current= null;
	private DiscoveryInterface iface;
	private String peerName;
	private	String IPAddr;
	private	static int[]	HWAddr;
	private	int[]	hwAddr;
	protected static Hashtable recHash=null;

	public static int matches=0;
	public static final int NETWORK_ERROR= 1,
							IP_FOUND_ERROR = 2;
	public static final byte  SEQUENCE 	 = 0x30,
							STRING	 	 = 0x04,
							GETREQ	 	 = (byte) 0xa0,
							GETNEXT	 	 = (byte) 0xa1,
							INTEGER	 	 = 0x02,
							OBJECTID	 = 0x06;
	public static final int PACKET_SIZE	= 530,
							READ_PORT	= 34719,
							SEND_PORT	= 161;
    /**
     * Each length byte counts the bytes after it in its element, e.g. 0x0d = 13 = OID tag and
     * length (2) + nine OID bytes + the closing two-byte null; changing the OID means updating
     * 0x2a, 0x1D, 0x0f and 0x0d together.
     */
    public static final byte[] sbufHW		= {
    	SEQUENCE, // SNMP MESSAGE
		0x2a, //LENGTH 42
		INTEGER, 0x01,0x00, // Version
		STRING, 0x06, 112, 117, 98, 108, 105, 99, // Community String
		GETNEXT, 0x1D, // GETNEXT REQUEST ID

		INTEGER, 0x04, 0x01,0x02,0x03,0x04, // Request ID
		INTEGER, 0x01, 0x00, // Error Status 
		INTEGER, 0x01, 0x00, // Error Index 

		// Varbind
		SEQUENCE, // Varbind Start
		0x0f, 	// Varbind Len
		SEQUENCE,
		0x0d,
		OBJECTID,
		0x09,
		0x2b, 0x06,0x01, 0x02, 0x01,0x02,0x02,0x01,0x06, // ob value
		0x05,0x00
	} ;
}

/*
 * Broadcasts an SNMP query to find devices and reports each one once, by sender address, to a
 * DiscoveryInterface. ID_STRING picks the query. When it is null, the thread sends the GETNEXT
 * packet sbufHW, accepts replies whose returned address starts with the OEM default prefix, and
 * reports the company name. Otherwise it sends the GET packet sbuf and accepts replies whose text
 * names a known platform. run repeats send-then-listen four times and then calls searchComplete;
 * initialize must create the shared recHash first.
 */
package dorladex.dorladex.ipdiscovery;

import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Hashtable;

import dorladex.dorladex.Debug;
import dorladex.dorladex.MainClass;
import dorladex.dorladex.OEMInfo;
import dorladex.dorladex.PlatformDatabase;

public class IPDiscoveryThread extends Thread
{
	public IPDiscoveryThread (DiscoveryInterface iface, String peerName, int portrel)
	{
		super ();
		current	= this;
		this.peerName = peerName;
		this.iface	= iface;
		try
		{
			this.sendSock = new DatagramSocket(READ_PORT+portrel);
			// doRequest makes the same ID_STRING test to pick the parser that matches this
			// packet's reply.
			if(ID_STRING==null){
		   	this.sendPacket = new DatagramPacket (
                             sbufHW,
                             sbufHW.length,
                             InetAddress.getByName(peerName),
                             SEND_PORT);
		   }
		   else
		   {

		   	this.sendPacket = new DatagramPacket (
                             sbuf,
                             sbuf.length,
                             InetAddress.getByName(peerName),
                             SEND_PORT);
			}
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
		// The receive loop ends once a second passes with no packet; that timeout is an
		// InterruptedIOException and is swallowed.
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
		    sendSock.receive(recPacket);
		}
		if(ID_STRING==null){
		String value = extractObjValueHW (recPacket.getData ());
		if (value!=null)
		{
		    // InetAddress.toString gives "hostname/ip", with an empty hostname when the name is
		    // unresolved; the dialog splits the text at the slash.
		    String addr = recPacket.getAddress().toString();
		    synchronized (this)
		    {
			if (current==null) return;
			synchronized (recHash)
			{
			    // Keying recHash by sender means a device that answers several rounds is reported
			    // only once.
			    if (recHash.get(addr)==null)
			    {
				if (iface==null) return;
				iface.reportServer(addr,value);
			    }
			    recHash.put(addr,"");
			}
		    }
		}
	    }
	    else
    {
		String value = extractObjValue (recPacket.getData ());
		if (value==null) continue;
		// The value and ID_STRING are compared in lower case. On a camera device either of the two
		// fixed strings also qualifies, but PlatformDatabase must always know the name.
		String IDValue = value.toLowerCase();
		// Both branches need PlatformDatabase to know the lowered text, and the original value is
		// what gets reported. Beyond that, the value must either contain ID_STRING or, when the
		// device name is camera, contain one of the two fixed words.
		if(((MainClass.getDeviceName().equals("camera")) && (IDValue.indexOf("iqeye")>=0 || IDValue.indexOf("telewatch")>=0)
			&& PlatformDatabase.getIDFromName(IDValue)!=null)
			||(IDValue.indexOf(ID_STRING.toLowerCase())>=0 && PlatformDatabase.getIDFromName(IDValue)!=null))
		{
		    String addr = recPacket.getAddress().toString();
		    synchronized (this)
		    {
			if (current==null) return;
			synchronized (recHash)
			{
			    if (recHash.get(addr)==null)
			    {
				if (iface==null) return;
				iface.reportServer(addr,value);
			    }
			    recHash.put(addr,"");
			}
		    }
		}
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
	// Each round lasts at least the one-second receive timeout plus the 250 ms pause, so a search
	// takes at least about five seconds.
	for (int i=0;i<4; i++)
	{
	    synchronized (this)
	    {
		if (current==null) return;
	    }
	    Debug.report ("FLOW",5,"Discovery Request " + i);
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
	// Code 0 means this thread finished; the dialog counts these calls to know when every thread
	// is done.
	iface.searchComplete (0, null);
    }

    /**
     * Only the first OID hit is checked; any long-form length octets are skipped. The three bytes
     * from i+12+octets are compared with the hex pairs at characters 0-1, 3-4 and 6-7 of the OEM
     * default address, e.g. a default of "0A-1B-2C-..." needs bytes 10, 27, 44. On a match it
     * returns the company name, otherwise null.
     */
    public static String extractObjValueHW (byte value[])
    {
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
		// i+14 is the third compared byte when the length is in short form.
		if (i+14>=value.length) return null;
		int tempLen = value[i+11];
		int octets	= 0;
		if ((tempLen&(1<<7))!=0)
		{
		    octets = tempLen&0x7F;
		    if (i+14+octets>=value.length) return null;
		}	
		if((value[i+12+octets]&0xFF)==Integer.parseInt(OEMInfo.getDefaultHWAddr().substring(0,2),16) 
						&& (value[i+13+octets]&0xFF)==Integer.parseInt(OEMInfo.getDefaultHWAddr().substring(3,5),16)
						&& (value[i+14+octets]&0xFF)==Integer.parseInt(OEMInfo.getDefaultHWAddr().substring(6,8),16))
			return OEMInfo.getCompanyName();
		else
		{
			return null;
		}
	    }
	}
	return null;
    }

    /**
     * After the eight-byte OID, the type tag is at i+8, the BER length at i+9 and the value after
     * that. In long form the low seven bits count big-endian length octets, at most four so the
     * result fits an int.
     */
    public static String extractObjValue (byte value[])
    {
	String rv="";
	for (int i=0;i<value.length-8; i++)
	{
	    if (value[i]==objectID[0] &&
		value[i+1]==objectID[1] &&
		value[i+2]==objectID[2] &&
		value[i+3]==objectID[3] &&
		value[i+4]==objectID[4] &&
		value[i+5]==objectID[5] &&
		value[i+6]==objectID[6] &&
		value[i+7]==objectID[7])
	    {
		if (i+9>=value.length) return null;
		int tempLen = value[i+9];
		int octets	= 0;
		int len		= 0;
		if ((tempLen&(1<<7))!=0)
		{
		    octets = tempLen&0x7F;
		    if (octets>4 || i+10+octets>value.length) return null;
		    int increment = (8*(octets-1));
		    for (int j=0;j<octets; j++)
		    {
			// Each octet is shifted into place and masked, e.g. two octets 0x01 0x2C give
			// (0x01<<8) | 0x2C = 300.
			len |= (value[i+10+j]<<increment)&0xFF<<increment;
			increment-=8;
		    }
		    // A negative length from four octets, or one that runs past the packet, gives null.
		    if (len<0 || len>value.length-(i+10+octets)) return null;
		    // This constructor maps each byte to a char with a zero high byte, so the value is
		    // read as single-byte text.
		    rv=new String(value,0,i+10+octets,len);
		    return rv;
		}
		else
		{
		    len = ((int)value[i+9])&0xFF;
		    if (len>value.length-(i+10)) return null;
		    rv=new String(value,0,i+10,len);
		    return rv;
		}
	    }
	}
	return null;
    }

	/**
	 * Clears current and iface so no further reports reach the caller, closes the socket to end a
	 * pending receive, then waits up to one second for the thread.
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
	 * num restarts, so the next thread binds READ_PORT again; that port is free only once earlier
	 * threads' sockets were closed by terminate.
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
	
	public static IPDiscoveryThread registerRequest (DiscoveryInterface iface, String address	)
	{
		IPDiscoveryThread th = new IPDiscoveryThread (iface, address, num++);
		th.start ();
		return th;
		
	}
	
	static byte[] objectIDHW	= { 0x2b, 0x06,0x01, 0x02, 0x01,0x02,0x02,0x01,0x06	};
	static byte[] objectID	= { 0x2b, 0x06,0x01, 0x02, 0x01,0x01,0x01,0x00};
  	DatagramSocket sendSock		= null; 
    DatagramPacket sendPacket	= null;
	private static int num		= 0;
	private  IPDiscoveryThread current= null;
	private DiscoveryInterface iface;
	private String peerName;
	protected static Hashtable recHash=null;

	public static final int  NETWORK_ERROR=1;
	public static final byte  SEQUENCE 	 = 0x30,
							STRING	 	 = 0x04,
							GETREQ	 	 = (byte) 0xa0,
							GETNEXT	 	 = (byte) 0xa1,
							INTEGER	 	 = 0x02,
							OBJECTID	 = 0x06;
	/**
	 * Read once from OEMInfo when the class loads; null selects the hardware-address query in both
	 * the constructor and doRequest.
	 */
	public static String ID_STRING	= OEMInfo.getIPDiscoveryIDString();
	public static final int PACKET_SIZE	= 530,
							READ_PORT	= 34719,
							SEND_PORT	= 161;
	/**
	 * Same layout as sbufHW but with an eight-byte OID and a GET request, so each length is one
	 * smaller: 0x29, 0x1C, 0x0e, 0x0c.
	 */
	public static final byte[] sbuf		= {
		SEQUENCE, // SNMP MESSAGE
		0x29, //LENGTH 41
		INTEGER, 0x01,0x00, // Version
		STRING, 0x06, 112, 117, 98, 108, 105, 99, // Community String
		GETREQ, 0x1C, // GET REQUEST ID

		INTEGER, 0x04, 0x01,0x02,0x03,0x04, // Request ID
		INTEGER, 0x01, 0x00, // Error Status
		INTEGER, 0x01, 0x00, // Error Index

		// Varbind
		SEQUENCE, // Varbind Start
		0x0e, 	// Varbind Len
		SEQUENCE,
		0x0c,
		OBJECTID,
		0x08,
		0x2b, 0x06,0x01, 0x02, 0x01,0x01,0x01,0x00, // ob value
		0x05,0x00,
	} ;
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

/*
 * Runs a one-shot BOOTP answering thread for a single hardware address chosen by the client.
 * handleRequest starts it only when the static serverRunning flag is clear. run first registers a
 * discovery request with HWDiscoveryThread and yields until searchComplete sets checkedIP or the
 * client cancels; if reportServer has set foundIP because the device already answers, the thread
 * ends there. Otherwise it listens on port 67, answers each matching non-DHCP request with a
 * broadcast reply to port 68, and stops at the first receive timeout after a reply has gone out.
 * Progress reaches the client as bootPStatus codes.
 */
package dorladex.dorladex.bootp;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

import dorladex.dorladex.Debug;
import dorladex.dorladex.EnetAddressEntryField;
import dorladex.dorladex.IPAddressEntryField;
import dorladex.dorladex.JMFrame;
import dorladex.dorladex.ipdiscovery.DiscoveryInterface;
import dorladex.dorladex.ipdiscovery.HWDiscoveryThread;

public class BootPServer extends Thread implements DiscoveryInterface {

	/**
	 * Offset in the vendor area where the four subnet-mask bytes are written over VENDOR_BASE.
	 */
	private static final int SUBNET_BYTE = 6;
    private static byte VENDOR_BASE[] = {99, -126, 83, 99, 1, 4, 0, 0, 0, 0, -1, 0};
    private JMFrame frame;
    private BootPClient client;
    private EnetAddressEntryField haddr;
    private IPAddressEntryField ipaddr;
    private IPAddressEntryField lhaddr;
    private IPAddressEntryField subnet;
    private HWDiscoveryThread th = null;
    private String newIP = "";
    private boolean checkedIP = false;
    private boolean foundIP = false;
    private int errorCode = 0;
    private String errorMessage = "";
    /**
     * Shared by all instances; set in handleRequest and cleared on each exit from run, so a second
     * request is refused while a thread runs.
     */
    private static boolean serverRunning = false;

    /**
     * Packs the four field values into one long, first value highest: 192,168,1,10 gives
     * 0xC0A8010A.
     */
    public static long buildLong(IPAddressEntryField fs)
    {
        int vals[] = fs.getValues();
        long rv = (((long)vals[0]) << 24) | (((long)vals[1]) << 16) | (((long)vals[2]) << 8)  | ((long)vals[3]);
        return rv;
    }

    public static int handleRequest(BootPClient client, EnetAddressEntryField haddr, IPAddressEntryField ipaddr, IPAddressEntryField lhaddr, IPAddressEntryField subnet)
    {
        // Returns -1 without starting anything while a server thread is active, and 0 once the new
        // thread is started.
        if (serverRunning) {
            Debug.report( "BOOTP attempt to start second server thread!");
            return -1;
        }
        
        BootPServer newThread = new BootPServer( client, haddr, ipaddr, lhaddr, subnet);
        serverRunning = true;
        newThread.start();
        return 0;
    }

    public BootPServer( BootPClient client, EnetAddressEntryField haddr, IPAddressEntryField ipaddr, IPAddressEntryField lhaddr, IPAddressEntryField subnet)
    {
        Debug.report( "BOOTP", 5, "REQUEST ethernet address=[" + haddr.getText() + "]" +
            " ip address=[" + ipaddr.getText() + "]" +
            ((lhaddr == null)?"":(" loadhost address=[" + lhaddr.getText() + "]")));

        this.client = client;
        this.haddr = haddr;
        this.ipaddr = ipaddr;
        this.lhaddr = lhaddr;
        this.subnet = subnet;
    }

	/**
	 * Called by discovery when the device answers; records the entered address as newIP, passes it
	 * and the answering server to the client, and marks the IP as found. value is not used.
	 */
	public synchronized void reportServer(String server, String value)
	{
		newIP = ipaddr.getText();
		client.setNewIP( newIP, server );
	    foundIP = true;
	}

	/**
	 * Keeps only a nonzero result and its message, stops and drops the discovery thread, then sets
	 * checkedIP, which releases the wait loop in run.
	 */
	public synchronized void searchComplete(int result, String errorMessage)
	{
	    if (result != 0) {
	        this.errorCode = result;
	        this.errorMessage = errorMessage;
	    }

	    if (th != null) {
    	    th.terminate();
    	}
    	th = null;
		HWDiscoveryThread.shutdown();
	    checkedIP = true;
	}

	public void run()
	{
		DatagramSocket receiveSocket = null;
		DatagramSocket replySocket = null;
		StringBuffer log = new StringBuffer();
		checkedIP = false;

		try {
			// Clears any earlier discovery thread before re-initialising discovery, so only this
			// request is registered; the broadcast address comes from the dorladex.broadcast
			// property.
			if (th != null) {
				th.terminate();
			    th = null;
			}
			HWDiscoveryThread.shutdown();
			HWDiscoveryThread.initialize();
			th = HWDiscoveryThread.registerRequest(this, System.getProperty("dorladex.broadcast", "255.255.255.255"), haddr.getValues(), ipaddr.getText());

			// Busy-waits by yielding until searchComplete runs or the client cancels.
			while (!checkedIP && !client.cancelled())
				Thread.currentThread().yield();

			if (errorCode != 0) {
			    Debug.report( "BOOTP", 5, "ERROR: " + errorMessage);
			    // Error code 2 ends the thread with status 13; other codes are only logged, and
			    // the server phase still runs.
			    if (errorCode == 2) {
	                client.bootPStatus(13);
	                if (receiveSocket != null)
	                	receiveSocket.close();
			        serverRunning = false;
			        return;
			    }
			} else if (foundIP) {
			    // Status 4 when the device holds the entered address, 5 when it holds another;
			    // either way no reply is served.
			    if (newIP.equals(ipaddr.getText())) {
    	            Debug.report( "BOOTP", 5, "HARDWARE already has THIS IP address");
    			    client.bootPStatus(4);
    			} else {
        	        Debug.report( "BOOTP", 5, "HARDWARE already has an IP address");
    			    client.bootPStatus(5);
       			}
			    if (receiveSocket != null)
			    	receiveSocket.close();
			    serverRunning = false;
			    return;
			}
		} catch(Exception x) {
            // A failure during discovery is logged, and the server phase starts anyway.
            Debug.report( "BOOTP", 6, "FIND_IP_GENERAL_ERROR");
            Debug.printStackTrace(x);
		}

        client.bootPStatus(6);
		try
		{
			byte recBuf[] = null;
			int len = 0;
			BootPInfo bp = null;

			// Binding port 67 throws SocketException when the port is taken or not allowed, giving
			// status 10; the one-second timeout lets the loop re-check for cancel.
			receiveSocket = new DatagramSocket(67);
			receiveSocket.setSoTimeout(1000);

			boolean replySent = false;
			boolean didCancel = false;
			while (!(didCancel = client.cancelled())) {
				// A new buffer each pass, so bytes past the received length read as zero in parse.
				DatagramPacket dp = new DatagramPacket(new byte[528], 528);

				try {
					receiveSocket.receive(dp);
					recBuf = dp.getData();
					len = dp.getLength();
					// Packets under 100 bytes are dropped; longer ones are parsed up to offset
					// 299.
					if (len < 100) continue;

	                log.setLength(0);
					log.append(len);
					// Hex dump, 16 bytes per line, kept only for the general error report below.
					for (int i = 0; i < len; i++) {
						if ((i % 16) == 0)
							log.append('\n');
						String hex = Integer.toHexString(recBuf[i] & 0xff);
						if (hex.length() < 2) log.append('0');
						log.append(hex + " ");
					}
					bp = BootPInfo.parse(recBuf);
					// DHCP requests and requests from other hardware addresses are ignored.
					if (bp.isDhcp) continue;
					Debug.report( "BOOTP", 5, "REQUEST incoming from hardware address " + bp.getClientHardwareString());
					if (!bp.checkClientHardwareAddr(haddr)) continue;
				} catch(InterruptedIOException x) {
					if (replySent) {
						client.bootPStatus(2);
						Debug.report( "BOOTP", 5, "Server shutting down.");
						if (receiveSocket != null)
							receiveSocket.close();
						serverRunning = false;
						return;
					}
					continue;
				}

				client.bootPStatus(1);

				if (bp == null) {
					Debug.report( "BOOTP", 0, "Invalid bootp info structure.");
					continue;
				}
				bp.opType = BootPInfo.BOOTP_OP_REPLY;
				bp.clientIPAddr = 0;
				bp.yourIPAddr = buildLong(ipaddr);
				if (lhaddr == null)
					bp.serverIPAddr = 0;
				else
					bp.serverIPAddr = buildLong(lhaddr);
				// With no load host given, the local host address is filled in only when the
				// vendor area did not start with the cookie bytes.
				if (bp.serverIPAddr == 0)
				{
					if (!bp.hasNewRoms) {
						byte[] localAddr = InetAddress.getLocalHost().getAddress();
						// Masking each shifted byte strips sign extension: byte -64 becomes
						// 0xC0000000 rather than a negative long.
						bp.serverIPAddr = (((long)localAddr[0]) << 24 & 0xFF000000L)
							| (((long)localAddr[1]) << 16 & 0x00FF0000L)
							| (((long)localAddr[2]) << 8 & 0x0000FF00L)
							| (((long)localAddr[3]) & 0x000000FFL);
					}
				}

				// If a subnet mask value had been specified by the client, then construct an
				// underlying vendor field which will contain it.
				if (subnet != null) {
					// Copy the base of the vendor field into the update vendor byte array.
					for (int i = 0; i < VENDOR_BASE.length; i++)
						bp.vendorArea[i] = VENDOR_BASE[i];

					long subnetMask = buildLong(subnet);
					bp.vendorArea[SUBNET_BYTE+0] = (byte) ((subnetMask & 0xFF000000L) >> 24);
					bp.vendorArea[SUBNET_BYTE+1] = (byte) ((subnetMask & 0x00FF0000L) >> 16);
					bp.vendorArea[SUBNET_BYTE+2] = (byte) ((subnetMask & 0x0000FF00L) >> 8);
					bp.vendorArea[SUBNET_BYTE+3] = (byte) ((subnetMask & 0x000000FFL));
				}

                Debug.report( "BOOTP", 5, "REPLY sent for IP address " + ipaddr.getText()
					+ ", hardware address " + haddr.getText());
				recBuf = BootPInfo.set(bp);
				// The reply reuses the received packet object with the 432-byte array from set,
				// addressed to the dorladex.broadcast address on port 68.
				InetAddress out = InetAddress.getByName(System.getProperty("dorladex.broadcast", "255.255.255.255"));
				dp.setData(recBuf);
				dp.setAddress(out);
				dp.setPort(68);
				// A fresh socket bound to local port 68 is opened for each reply and closed right
				// after sending.
				replySocket = new DatagramSocket(68);
				replySocket.send(dp);
				replySocket.close();
				replySent = true;
			}

			// Status 3 is reported when the loop ended because the client cancelled.
			if (didCancel)
				client.bootPStatus(3);
		}
		catch(SocketException x) {
            Debug.report( "BOOTP", 0, "Could not create server socket.");
			client.bootPStatus(10);
		}
		catch(IOException x) {
            // Any other I/O failure, such as a failed send or address lookup, gives status 11.
            Debug.report( "BOOTP", 0, "Failed datagram creation.");
			client.bootPStatus(11);
		}
		catch(Exception x) {
            // Other exceptions give status 12 and log the hex dump of the last packet received.
            Debug.report( "BOOTP", 6, "SERVER_GENERAL_ERROR" + log.toString());
            Debug.printStackTrace(x);
			client.bootPStatus(12);
		}
		finally {
			// Runs on every exit from this try, including the returns inside the loop, so the
			// socket is closed and serverRunning cleared.
			Debug.report( "BOOTP", 5, "Server shutting down.");
			if (receiveSocket != null) {
				receiveSocket.close();
			}
			serverRunning = false;
		}
	}


}

package dorladex.dorladex.tftp;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Hashtable;

import dorladex.dorladex.Debug;

/*** Native TFTP Server thread class.  This class is responsible for serving
+	up file data for the hosts that are setup to receive it, spawning
+   worker threads to process requests.									**/
public class TftpServerThread extends Thread {

	/*** For terminating.	*/
	private boolean terminated = false;
	
	/*** Receive buffer for the listener socket.	**/
	private byte[] buf;
	

	/*** Registered HostInfo entries, keyed by client IP address.	**/
	private Hashtable streamsHash;

	/*** Socket used to listen for tftp requests on default port 69.	**/
	private DatagramSocket tftpListenerSocket = null;
	
/*************************************************************************************************
 * Construct the TFTP server object.
 */
	public TftpServerThread() {
		Debug.report("TFTP", 5, "Tftp server starting up...");

		// Keys are IP strings as passed to registerFile and as getHostAddress yields them for
		// incoming requests, so both must use the same text form.
		streamsHash = new Hashtable(11);	
		terminated = false;
		
		// Get a UDP socket to put us on the map.
		try {
			// On failure the thread is marked terminated and registerFile returns null, which
			// makes Tftp discard it.
			tftpListenerSocket = new DatagramSocket(69);
		} catch(Exception e) {
			Debug.report("TFTP", 5, "Failed to open tftp listener socket.");
			tftpListenerSocket = null;
			terminated = true;
		}
	}
	
/************************************************************************************************
 * Register an host that will be requesting data.
 * @param ip	The ip address of the host which we wish to allow to read data from
 * 				the specified stream.
 * @param	istream	InputStream used for reading the data.
 * @param iface	TftpIface associated with this connection.
 * @return	<tt>String</tt> containing the server's IP address if successful.
 * 			<tt>null</tt> if failure.
 */
	public String registerFile(String ip, InputStream istream, TftpIface iface) {
		// Register any servers that we'll read from using UDP port 69 (tftp).
		String rv;
		Debug.report("TFTP", 6, "Tftp REGISTER REQUEST for " + ip);
		
		if( tftpListenerSocket == null )
			return null;
			
		try {
			// The local address is returned for the caller to give to the client. A lookup failure
			// refuses registration without storing the stream.
			rv = InetAddress.getLocalHost().getHostAddress();
		} catch(UnknownHostException e) {
			Debug.printStackTrace(e);
			return null;
		}
		
		// A second registration for the same ip replaces the earlier stream.
		streamsHash.put(ip, new HostInfo(istream, iface));
		
		return rv;
	}
	
/*************************************************************************************************
 * Un-register an entry based on ip from the list of registered
 * InputStreams that may be used to service Tftp requests.
 * @param ip	The ip address of the host which we do not wish to allow to read data from
 * 				any stream that we possess.
 */
	public void unRegisterFile(String ip) {
		Debug.report("TFTP", 6, "Tftp UNREGISTER REQUEST for " + ip);
		// This shares the removal path with finished workers, so unregistering the last host also
		// stops the server.
		workerComplete(ip,0);
	}
	
	/**
	 * A given worker has functionally completed its job, and it is now safe to remove the given
	 * file information reference from the hash table.
	 * @param ip IP address used as reference.
	 * @param errCode Associated error code for anything that may have happened.
	 */
	public void workerComplete(String ip, int errCode) {
		Debug.report("TFTP", 7, "Tftp REQUEST COMPLETE for " + ip);
		
		HostInfo hInfo = (HostInfo)streamsHash.remove(ip);
		
		// The server lives only while some host is registered. Removing the last entry closes port
		// 69, even when ip was not registered.
		if( streamsHash.size() < 1 ) {
			Tftp.terminateServer();
		}
	}
		
	/*** Terminate the server nicely-so that tftp_port may be re-used.	**/
	public synchronized void terminate() {
		// This is set before closing, so the SocketException the blocked receive then throws is
		// taken as a normal stop.
		terminated = true;
		
		if( tftpListenerSocket != null )
			tftpListenerSocket.close();
	}
	
/************************************************************************************************
 * Listen for requests and start a worker for each read request until terminated.
 */
	public void run() {
		int seedNumber=0;
		
		// Don't allow the maximum negotiated blocksize to
		// exceed 512 bytes for the time being.
		buf = new byte[516];
		
		// Fire off a listener.
		DatagramPacket dp = new DatagramPacket(buf, 516);
	
		try {
			while( !terminated ) {
				tftpListenerSocket.receive(dp);
				// Determine the Opcode of the DataPacket properly.
				byte[] recBuf = dp.getData();
				// The opcode is the first two bytes, big-endian.
				int opcode = (recBuf[0] << 8) | recBuf[1];
				
				// Only read requests are served.
				if( opcode == Tftp.OPCODE_RRQ ) {
					// Requests are matched by source address only. The source port becomes the
					// worker's remote transfer ID.
					String hIp = dp.getAddress().getHostAddress();
					Debug.report("TFTP", 7, "Tftp READ REQUEST (RRQ) from " + hIp);	

					HostInfo hInfo = (HostInfo)streamsHash.get(hIp);
					if( hInfo == null ) {
						Debug.report("TFTP", 7, "Tftp READ REQUEST ignored for unregistered host " + hIp);
						continue;
					}
					// Each worker gets a new seed, which gives it a distinct local port.
					TftpWorkerThread worker = new TftpWorkerThread(this, dp.getAddress(), hInfo, dp.getPort(),
																   seedNumber++);
					worker.start();
				}
			}		
		} catch(SocketException e) {
			// Closing the socket in terminate ends receive with this exception, so the trace is
			// printed only for unexpected closures.
			Debug.report("TFTP", 9, "Terminated = " + terminated);
			if( !terminated )
				Debug.printStackTrace(e);
		} catch(IOException e) {
			Debug.report("TFTP", 0, "Failed datagram creation.");
		}
	}
}

package dorladex.dorladex.tftp;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import dorladex.dorladex.Debug;

/*** TFTP worker class.  This class is responsible for serving
+   up file data for the hosts that are setup to receive it.					**/
public class TftpWorkerThread extends Thread {

	/** socket reference.	**/
	private DatagramSocket workerSocket = null;
		
	/*** HostInfo that contains iface and istream references.	**/
	private HostInfo hostInfo;

	/*** The InetAddress object that we use as a home reference for the streams.	**/
	private InetAddress hostIp;
	
	/*** The server that spawned this worker.	**/
	private TftpServerThread serverRef;
	
	/*** Local port (transfer ID) used by this worker's socket.	**/
	private int localTID;
	
	/*** This is the source TFTP port used for responding back to requests.		**/
	private int remoteTID;
	
	/*** Set when the transfer should stop.	**/
	private volatile boolean termination = false;
	
	/*** The error reported from Termination.	**/
	private int termCode = 0;
	
	/*** Keep track of how many timeouts have occurred.	**/
	private int timeouts = 0;
	
	/*** SO_TIMEOUT value in milliseconds.	**/
	private static final int SO_TIMEOUT	=	5000;
	
	/*** Max # of timeouts allowed before we terminate.	**/
	private static final int MAX_TIMEOUTS	=	1;
	
/************************************************************************************************
 * Construct a worker serving one read request from the given host and port.
 */
	public TftpWorkerThread(TftpServerThread parent, InetAddress hInfoKey,
							HostInfo hInfo, int remotePort, int sockSeed) {
		serverRef = parent;
		// The local port is 29000 plus the seed, so seed 3 binds port 29003.
		localTID = 29000 + sockSeed;
		remoteTID = remotePort;
		
		hostInfo = hInfo;
		hostIp = hInfoKey;
		
		termination = false;
	}

	public void terminate() {
		termination = true;
		if( workerSocket != null ) {
			workerSocket.close();
			workerSocket = null;
		}
	}
	
/************************************************************************************************
 * The mechanism for a worker to get his data from the given inputStream and send it
 * block by block to the requesting host.
 */
	public void run() {		
		// Open up the socket.
		try {
			workerSocket = new DatagramSocket(localTID);
			// receive waits at most 5 seconds before throwing InterruptedIOException, which drives
			// the resends below.
			workerSocket.setSoTimeout(SO_TIMEOUT);
		} catch(Exception e) {
			hostInfo.iface.errorMessage(TftpIface.SOCKET_ERROR);
			Debug.printStackTrace(e);
			termination = true;
			termCode = TftpIface.SOCKET_ERROR;
			workerSocket = null;
		}
		
		// Don't allow the max blocksize to exceed 512 bytes for the time being.
		// Try to store one extra integer or 4 extra bytes for good luck. :D
		byte[] lbuf = new byte[516];
		byte[] rbuf;
		byte[] recBuf = null;
		byte[] tbuf = null;
		
		/*	Return Buff is a different size than send buffer which is computed
		+	dynamically at transfer time. The return one is hardcoded at this size.	*/
		rbuf = new byte[516];		
		
		// Fire up the new worker socket.
		DatagramPacket dp = new DatagramPacket(lbuf, 516, hostIp, remoteTID);
		DatagramPacket rp = new DatagramPacket(rbuf, 516);
		
		// If the socket could not be opened, report it, release the host entry and stop without
		// sending anything.
		if( termination && (termCode != 0) ) {
			hostInfo.iface.errorMessage(TftpIface.TFTP_ERROR);
			hostInfo.iface.serviceComplete(-1, hostIp.getHostAddress(), TftpIface.TFTP_ERROR);
			serverRef.workerComplete(hostIp.getHostAddress(), 0);
			return;
		}
		
		short blockNum = 1;
	
		//=====================================================
		// Return errCode.
		//
		int status = 0;
		
		int total = 0;
		
		int available;
		try {
			// available() is only an estimate of the total size, used for the progress bar. A
			// value of 0 disables progress updates.
			available = hostInfo.istream.available();
		} catch (IOException e) {
			Debug.printStackTrace(e);
			available = 0;
		} catch(Exception e) {
			Debug.printStackTrace(e);
			available = 0;
		}
		
		// Initial output request.
		hostInfo.iface.updateStatus(hostIp.getHostAddress(), 0);
		
		while( !termination ) {
			// This is checked once per block, before reading. On abort, an error packet tells the
			// client to stop and the host entry is released.
			if( hostInfo.iface.cancel() ) {
				Debug.report("TFTP", 6, "Handling abort request on stream " + hostIp.getHostAddress());
				byte[] errData = Tftp.buildErrorPacket(Tftp.ERR_ILLEGAL_TFTP_OP, "User aborted.");
				DatagramPacket errDP = new DatagramPacket(errData, errData.length, hostIp, remoteTID);
				try {
					workerSocket.send(errDP);
				} catch(IOException e) {
					Debug.report("Socket exception sending abort.");
				}
				closeResources();
				hostInfo.iface.errorMessage(TftpIface.TFTP_ABORT);
				hostInfo.iface.serviceComplete(-1, hostIp.getHostAddress(), TftpIface.TFTP_ABORT);
				serverRef.workerComplete(hostIp.getHostAddress(), 0);
				return;
			}
			
			// Read Stream.
			int len = readFromStream(lbuf);
			if( len < 0 ) {
				status = TftpIface.TFTP_ERROR;
				hostInfo.iface.errorMessage(status);
				break;
			}
			// len is at most 512, and anything shorter marks the last block, so a 1024-byte stream
			// goes out as 512, 512 and an empty block. Once total passes the estimate, progress
			// updates stop.
			total += len;
			
			// Check for amount of data sent out.
			if( total > available )
				available = 0;
			
			// Update the status bar.
			if( available > 0 ) {
				
				// The guard above avoids dividing by zero on empty streams.
				int updatePercent = (int)((float)total/(float)available*100.0f);
				
				// 100% is reported once the transfer has finished.
				if( updatePercent != 100 ) {
					// For example, 1024 bytes read of 4096 gives 25.
					hostInfo.iface.updateStatus(hostIp.getHostAddress(), updatePercent);
				}
			}
			// Form the new buffer to send off.
			dp.setData(Tftp.buildDataPacket(blockNum,lbuf));
			// buildDataPacket copies all 516 bytes of lbuf, so only the header and the bytes
			// actually read are sent.
			dp.setLength(len+4);
			
			try {
				workerSocket.send(dp);
				
				// Wait for ACK of received data.
				boolean ackReq = false;
				
				// The retry count is kept per block.
				timeouts = 0;
	
				while( !ackReq && !termination ) {
					try {
						workerSocket.receive(rp);
					} catch(InterruptedIOException e) {
						// With MAX_TIMEOUTS at 1, the first two timeouts just resend. The third
						// sets CONNECTION_TMO and stops, after one more resend.
						if( timeouts > MAX_TIMEOUTS ) {
							status = TftpIface.CONNECTION_TMO;
							
							// Are you the problem?
							hostInfo.iface.errorMessage(status);
							
							// Then I will quit.
							termination = true;
						}
						timeouts++;
						
						// Try to re-send data.
						workerSocket.send(dp);
						continue;
					}
					
					// rp is reused for every reply, and only its first four bytes are read.
					recBuf = rp.getData();
					
					// Compare the received block number with the # sent.
					int opcode = Tftp.fetchWord(recBuf,0);
					if( opcode == Tftp.OPCODE_ACK ) {
						opcode = Tftp.fetchWord(recBuf,2);
						// An ACK for another block counts like a timeout below, and the current
						// block is resent.
						if( opcode == blockNum ) {
							// blockNum is a short, so it wraps from 32767 to -32768, matching
							// fetchWord's signed read of the same bytes.
							blockNum++;
							ackReq = true;
						}
					} else if( opcode == Tftp.OPCODE_ERR ) {
						// HMMM. Something broke.
						closeResources();
						hostInfo.iface.errorMessage(TftpIface.TFTP_ERROR);
						// An ERROR packet from the client ends the transfer at once.
						hostInfo.iface.serviceComplete(-1, hostIp.getHostAddress(), TftpIface.TFTP_ERROR);
						serverRef.workerComplete(hostIp.getHostAddress(), 0);
						return;
					}
					
					if( !ackReq ) {
						// This data was out of order, so again based on the number of
						// retries, kill it or try again.
						
						if( timeouts > MAX_TIMEOUTS ) {
							status = TftpIface.CONNECTION_TMO;
							
							// Are you the problem?
							hostInfo.iface.errorMessage(status);
							
							// Then I will quit.
							termination = true;
						}
						timeouts++;
						
						workerSocket.send(dp);
					}
				}
				
				// Terminate on less than 512 bytes (meaning we're done).
				if( len < 512 )
					termination = true;
			} catch(Exception e) {
				Debug.printStackTrace(e);
				status = TftpIface.TFTP_ERROR;
				hostInfo.iface.errorMessage(status);
				termination = true;
			}
		}
		
		// All done.
		try {
			// This is reached after the last block, a timeout or an error.
			hostInfo.istream.close();
		} catch(IOException e) {
			Debug.report("TFTP", 0, "Tftp Worker error trying to close inputstream for " + hostIp.getHostAddress());
		}
		
		// Close out the socket.
		if( workerSocket != null )
			workerSocket.close();
		// The host entry is released before completion is reported, which may also stop the
		// listener.
		workerSocket = null;
		
		// Notify the caller of the error condition.
		serverRef.workerComplete(hostIp.getHostAddress(), 0);
		
		// Just in case we aborted and have non-update.
		hostInfo.iface.updateStatus(hostIp.getHostAddress(), 100);
		// status is 0 after a full send, CONNECTION_TMO or TFTP_ERROR.
		hostInfo.iface.serviceComplete(-1, hostIp.getHostAddress(), status);
	}
	
	private void closeResources() {
		try {
			hostInfo.istream.close();
		} catch(IOException e) {
			Debug.report("TFTP", 0, "Tftp Worker error trying to close inputstream for " + hostIp.getHostAddress());
		}
		if( workerSocket != null ) {
			workerSocket.close();
			workerSocket = null;
		}
	}
	
/**
 * Read a block of data from the inputStream that we will be transmitting.
 * @param storage The data array to place the stream's data into.
 * @return <tt>int</tt> The length of the data in bytes, or -1 if the stream could not be read.
 */
	private int readFromStream(byte[] storage) {
		int r=0;
		int c=-1;
		for( int i=0; i<512; i++ ) {
			// Read each character into the array, one byte at a time.
			try {
				c = hostInfo.istream.read();
			} catch(IOException e) {
				Debug.report("TFTP", 0, "Tftp Worker failure to read from input stream for ."
							 + hostIp.getHostAddress());
				return -1;
			}
			if( c < 0 )
				break;
				
			storage[r++] = (byte)c;
		}
		
		return r;
	}
}

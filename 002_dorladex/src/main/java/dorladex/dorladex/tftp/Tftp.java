package dorladex.dorladex.tftp;

import java.io.InputStream;
import java.net.DatagramSocket;

import dorladex.dorladex.Debug;

/*** User-friendly calls to interface with native dorladex TFTP server.	+
 * This class allows functionality similar to "tftp -i" to be obtained. <br>
 * Transfers may be aborted, and they may fail.	*
 * Errors are reported in a TftpIface manner
 *	@see dorladex.dorladex.tftp.TftpIface       */
public class Tftp {
	/*** The running native server, if any.	*/
	private static TftpServerThread server = null;
	
	/* TFTP Opcodes. */
	public static final short OPCODE_RRQ	=	1;
	public static final short OPCODE_WRQ	=	2;
	public static final short OPCODE_DATA	=	3;
	public static final short OPCODE_ACK	=	4;
	public static final short OPCODE_ERR	=	5;
	
	/* TFTP Error opcodes */
	public static final short ERR_UNDEFINED			=	1;
	public static final short ERR_FILE_NOT_FOUND	=	2;
	public static final short ERR_ACCESS_VIOLATION	=	3;
	public static final short ERR_DISK_FULL			=	4;
	public static final short ERR_ILLEGAL_TFTP_OP	=	5;
	public static final short ERR_UNKNOWN_TRANS_ID	=	6;
	public static final short ERR_FILE_EXISTS		=	7;
	public static final short ERR_NO_SUCH_USER		=	8; 

	/**
	 * Allow a file to be read from native TFTP server.
	 * @param ip IP address of client who will try to read.
	 * @param istream inputStream used by client to read.
	 * @param iface Interface providing communication with end-users.
	 * @return <tt>String</tt> IP address of server if success.
	 */
	public static synchronized String registerFile(String ip, InputStream istream, TftpIface iface) {
		String rv;
		
		// The thread is created on the first registration and started only if it bound port 69.
		// Otherwise it is dropped, so a later call tries to bind again.
		if( server == null ) {
			server = new TftpServerThread();
			rv = server.registerFile(ip, istream, iface);
			if( rv != null ) {
				server.start();
			} else {
				server = null;
			}
		} else {
			// While running, further hosts are added to the same listener.
			rv = server.registerFile(ip, istream, iface);
		}
		
		return rv;
	}

	/**
	 * Determine if another tftp server is already listening on this host.
	 * @return <tt>true</tt> if the tftp port is already taken by
	 * a listener other than ours.
	 * <br> <tt>false</tt> if our server is running or the port is free.
	 */
	public static boolean hasNativeServer() {
		// Our own listener holds port 69, so it does not count as another server.
		if( server != null )
			return false;
		
		// The normal server is not running.
		// Let us see if other servers are running.
		DatagramSocket test;
		try {
			// Binding fails when anything already holds the port. On success the socket is closed
			// at once so our server can bind it later.
			test = new DatagramSocket(69);
		} catch(Exception e) {
			Debug.report("TFTP", 5, "Tftp listener already running on host.");
			test = null;
			return true;	// Doesn't sound good, but this means true at this point.
		}
		
		// We successfully grabbed a socket to port 69, so close it
		// and continue our merry way, telling the caller false.		
		test.close();
		test = null;
		return false;
	}
	
	/**
	 * Unregister stream for specified host.
	 * @param ip IP address of clienthost to remove from list of allowed readers.
	 */
	public static void unRegisterFile(String ip) {
		if( server != null )
			server.unRegisterFile(ip);
	}
	
	/*** Shut down the native TFTP server.	**/
	public static synchronized void terminateServer() {
		// Clearing the field lets the next registerFile start a fresh thread.
		if( server != null ) {
			Debug.report("TFTP", 5, "Tftp server terminated.");
			server.terminate();
			server = null;
		}
	}
	
	/**
	 * Put togther a TFTP RRQ Packet for requesting a file read.
	 * @param filename The name of the file to read.
	 * @param modeStr Mode of tftp to use (should be "OCTET").
	 * @return <tt>byte[]</tt> The data to send down the TFTP socket.
	 */
	public static byte[] buildRRQPacket(String filename, String modeStr) {
		return buildRWPacket(OPCODE_RRQ, filename, modeStr);
	}
	
	/**
	 * Put together a TFTP WRQ Packet for requesting a file write.
	 * @param filename The name of the file to write.
	 * @param modeStr mode of tftp to use (should be "OCTET").
	 * @return <tt>byte[]</tt> The data to send down the TFTP socket.
	 */
	public static byte[] buildWRQPacket(String filename, String modeStr) {
		return buildRWPacket(OPCODE_WRQ, filename, modeStr);
	}
	
	//==============================================================
	// Common should only be used by TFTP classes.
	//
/**
 * Build a RRQ or WRQ packet form given specs.
 * @param rwMode The Mode (RRQ or WRQ).
 * @param filename Name of file to read or write.
 * @param modeString String specifying the mode. (Should be "OCTET").
 * @return <tt>byte[]</tt> Byte array suitable for network transmission.
 */
	public static byte[] buildRWPacket(int rwMode, String filename, String modeString) {
	
		// 2 opcode bytes, the filename, a 0 byte, the mode and a 0 byte. For "a" and "octet" this
		// is 4+1+5 = 10 bytes. Each char is cut to its low 8 bits.
		byte[] rv = new byte[4 + filename.length() + modeString.length()];
		int count;
		
		// Opcode.
		rv[0] = (byte)(rwMode >> 8);
		// The opcode is written in big-endian order.
		rv[1] = (byte)(rwMode & 0xff);
		
		count = 2;
		// Filename.
		for( int i=0; i<filename.length(); i++ ) {
			rv[count++] = (byte)filename.charAt(i);
		}
		
		// Null terminator.
		rv[count++] = 0;
		
		// Mode.
		for( int i=0; i<modeString.length(); i++ ) {
			rv[count++] = (byte)modeString.charAt(i);
		}
		
		// Null terminator.
		rv[count++] = 0;
		
		// Send back value.
		return rv;
	}

	/**
	 * Build a Data packet.
	 * @param blockNum block # of transmission.
	 * @param data contains the data in byte-array form.
	 * @return <tt>byte[]</tt> Data packet suitable for socket transmission.
	 */
	public static byte[] buildDataPacket(short blockNum, byte[] data) {
		// All of data is copied, so callers passing a larger buffer must set the datagram length
		// to payload+4 themselves.
		byte[] rv = new byte[data.length + 4];
		// Opcode 3 is OPCODE_DATA, written literally.
		rv[0] = (byte)0;
		rv[1] = (byte)3;
		// The block number is big-endian, so 258 becomes bytes 1, 2.
		rv[2] = (byte)((blockNum >> 8) & 0xff);
		rv[3] = (byte)(blockNum & 0xff);
		
		for( int i=0; i<data.length; i++ ) {
			rv[i+4] = data[i];
		}
		
		return rv;
	}
	
	/**
	 * Build an ACK packet for a given block #.
	 * @param blockNum number to Ack.
	 * @return <tt>byte[]</tt> Data packet suitable for socket TX.
	 */
	public static byte[] buildAckPacket(short blockNum) {
		byte[] rv = new byte[4];
		rv[0] = (byte)0;
		// Opcode 4 is OPCODE_ACK.
		rv[1] = (byte)4;
		rv[2] = (byte)((blockNum >> 8) & 0xff);
		rv[3] = (byte)(blockNum & 0xff);
		
		return rv;
	}
	
	/**
	 * Build an Error packet.
	 * @param errorCode Property error code to use.
	 * @param errorMsg ASCII String to send along.
	 * @return <tt>byte[]</tt> Data packetput in byte array suitable for socket TX.
	 * @see Tftp#ERR_UNDEFINED
	 * @see Tftp#ERR_FILE_NOT_FOUND
	 * @see Tftp#ERR_ACCESS_VIOLATION
	 * @see Tftp#ERR_DISK_FULL
	 * @see Tftp#ERR_ILLEGAL_TFTP_OP
	 * @see Tftp#ERR_UNKNOWN_TRANS_ID
	 * @see Tftp#ERR_FILE_EXISTS
	 * @see Tftp#ERR_NO_SUCH_USER
	 */
	public static byte[] buildErrorPacket(short errorCode, String errorMsg) {
	
		// The extra trailing byte stays 0 as the message terminator.
		byte[] rv = new byte[5 + errorMsg.length()];
		
		// Opcode.
		rv[0] = (byte)0;
		rv[1] = (byte)5;
		
		// The error code is big-endian, and the message bytes start at offset 4.
		rv[2] = (byte)(errorCode >> 8);
		rv[3] = (byte)(errorCode & 0xff);
		
		// Error Message.
		for( int i=0; i<errorMsg.length(); i++ ) {
			rv[4+i] = (byte)errorMsg.charAt(i);
		}
		
		return rv;
	}
	
	/**
	 * Fetch a short value from a byte array.
	 * @param buf Buffer containing the data.
	 * @param offset Array offset electing the short to read.
	 * @return <tt>short</tt> The short value at the given position in the array.
	 */
	public static short fetchWord(byte[] buf, int offset) {
		// Big-endian read. The low byte is masked so its sign does not spread, while the high byte
		// keeps its sign. Bytes 0x00,0x04 give 4, and 0xFF,0xFF give -1.
		short hi = (short)(buf[offset] << 8);
		short lo = (short)(buf[offset+1] & 0xff);
		short total = (short)(hi|lo);
		
		return total;
	}
}

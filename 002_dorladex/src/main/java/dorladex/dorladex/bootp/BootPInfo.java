/*
 * Converts a BOOTP message between its fixed byte layout and a set of public fields. set writes
 * the fields at fixed offsets into a new array, most significant byte first, and parse reads the
 * same offsets back. While copying the 64-byte vendor area, parse compares its first five bytes
 * with the cookie table and walks the option list to flag DHCP messages. The two hardware-address
 * methods format and match the client address taken from a parsed message.
 */
package dorladex.dorladex.bootp;

import dorladex.dorladex.Debug;
import dorladex.dorladex.EnetAddressEntryField;

public class BootPInfo {
	public static int BOOTP_OP_REQUEST = 1;
	public static int BOOTP_OP_REPLY = 2;
	public static int DHCP_MESSAGE_TYPE = 53;
	public static int BOOTP_OPTIONS_END = 255;
	/**
	 * Expected first vendor bytes: hasNewRoms in parse stays true only when all five match, and
	 * the table's length sets where the option walk starts.
	 */
	private static int[] cookie = { 99, 130, 83, 99, 255 };
	public int opType;
	public int netHardwareType;
	public int hardwareAddrLen;
	public int hopCount;
	public int transactionID;
	public int seconds;
	public int unused;
	public long clientIPAddr;
	public long yourIPAddr;
	public long serverIPAddr;
	public long routerIPAddr;
	public byte[] clientHardwareAddr = new byte[16];
	public char[] serverHostName = new char[64];
	public char[] bootFileName = new char[128];
	public byte[] vendorArea = new byte[64];
	public boolean isDhcp;
	public boolean hasNewRoms;

	public BootPInfo() {
	}

	public static byte[] set(BootPInfo bpfo) {
		// Offsets 0–27 hold the header, 28–43 the hardware address, 44–107 the server name,
		// 108–235 the boot file name and 236–299 the vendor area; bytes 300–431 stay zero.
		byte[] rv = new byte[432];
		rv[0] = (byte) (bpfo.opType & 0xFF);
		rv[1] = (byte) (bpfo.netHardwareType & 0xFF);
		rv[2] = (byte) (bpfo.hardwareAddrLen & 0xFF);
		rv[3] = (byte) (bpfo.hopCount & 0xFF);
		rv[4] = (byte) ((bpfo.transactionID & 0xFF000000) >> 24);
		rv[5] = (byte) ((bpfo.transactionID & 0x00FF0000) >> 16);
		rv[6] = (byte) ((bpfo.transactionID & 0x0000FF00) >> 8);
		rv[7] = (byte) ((bpfo.transactionID & 0x000000FF));
		rv[8] = (byte) ((bpfo.seconds & 0x0000FF00) >> 8);
		rv[9] = (byte) ((bpfo.seconds & 0x000000FF));
		// Bytes 10–11 are written as zero whatever unused holds.
		rv[10] = 0;
		rv[11] = 0;
		// Only the low 32 bits of each address are written, most significant byte first:
		// 0xC0A8010A gives bytes C0 A8 01 0A.
		rv[12] = (byte) ((bpfo.clientIPAddr & 0x00000000FF000000L) >> 24);
		rv[13] = (byte) ((bpfo.clientIPAddr & 0x0000000000FF0000L) >> 16);
		rv[14] = (byte) ((bpfo.clientIPAddr & 0x000000000000FF00L) >> 8);
		rv[15] = (byte) ((bpfo.clientIPAddr & 0x00000000000000FFL));
		rv[16] = (byte) ((bpfo.yourIPAddr & 0x00000000FF000000L) >> 24);
		rv[17] = (byte) ((bpfo.yourIPAddr & 0x0000000000FF0000L) >> 16);
		rv[18] = (byte) ((bpfo.yourIPAddr & 0x000000000000FF00L) >> 8);
		rv[19] = (byte) ((bpfo.yourIPAddr & 0x00000000000000FFL));
		rv[20] = (byte) ((bpfo.serverIPAddr & 0x00000000FF000000L) >> 24);
		rv[21] = (byte) ((bpfo.serverIPAddr & 0x0000000000FF0000L) >> 16);
		rv[22] = (byte) ((bpfo.serverIPAddr & 0x000000000000FF00L) >> 8);
		rv[23] = (byte) ((bpfo.serverIPAddr & 0x00000000000000FFL));
		rv[24] = (byte) ((bpfo.routerIPAddr & 0x00000000FF000000L) >> 24);
		rv[25] = (byte) ((bpfo.routerIPAddr & 0x0000000000FF0000L) >> 16);
		rv[26] = (byte) ((bpfo.routerIPAddr & 0x000000000000FF00L) >> 8);
		rv[27] = (byte) ((bpfo.routerIPAddr & 0x00000000000000FFL));
		int count = 28;
		// count moves 16 places even when fewer bytes are copied, so the server name always starts
		// at offset 44; with hardwareAddrLen 6, offsets 34–43 stay zero.
		for (int i = 0; i < 16; i++, count++)
			if (i < bpfo.hardwareAddrLen)
				rv[count] = bpfo.clientHardwareAddr[i];
		int i;
		// Each char is cut to its low 8 bits.
		for (i = 0; i < 64; i++)
			rv[count++] = (byte) bpfo.serverHostName[i];
        
		for (i = 0; i < 128; i++)
			rv[count++] = (byte) bpfo.bootFileName[i];

		for (i = 0; i < 64; i++)
			rv[count++] = bpfo.vendorArea[i];

		return rv;
	}

	public static BootPInfo parse(byte data[]) {
		BootPInfo rv = new BootPInfo();
		// Single bytes are stored as signed values, so a byte above 127 becomes negative here.
		rv.opType = data[0];
		rv.netHardwareType = data[1];
		rv.hardwareAddrLen = data[2];
		rv.hopCount = data[3];
		rv.transactionID = (data[4] & 0xff) << 24 | (data[5] & 0xff) << 16 | (data[6] & 0xff) << 8 | (data[7] & 0xff);
		rv.seconds = ((data[8] & 0xff) << 8) | (data[9] & 0xff);
		rv.unused = ((data[10] & 0xff) << 8) | (data[11] & 0xff);
		rv.clientIPAddr = (data[12] & 0xff) << 24 | (data[13] & 0xff) << 16 | (data[14] & 0xff) << 8 | (data[15] & 0xff);
		rv.yourIPAddr = (data[16] & 0xff) << 24 | (data[17] & 0xff) << 16 | (data[18] & 0xff) << 8 | (data[19] & 0xff);
		rv.serverIPAddr = (data[20] & 0xff) << 24 | (data[21] & 0xff) << 16 | (data[22] & 0xff) << 8 | (data[23] & 0xff);
		rv.routerIPAddr = (data[24] & 0xff) << 24 | (data[25] & 0xff) << 16 | (data[26] & 0xff) << 8 | (data[27] & 0xff);
		int count = 28;
		// Copies only hardwareAddrLen bytes but always skips 16, matching the layout written by
		// set.
		for (int i = 0; i < 16; i++, count++)
			if (i < rv.hardwareAddrLen)
				rv.clientHardwareAddr[i] = data[count];
		int i;
		for (i = 0; i < 64; i++)
			rv.serverHostName[i] = (char) data[count++];

		for (i = 0; i < 128; i++)
			rv.bootFileName[i] = (char) data[count++];

		rv.hasNewRoms = true;
		rv.isDhcp = false;

        StringBuffer vstring = new StringBuffer();
		int check;
		// vstring collects the first five vendor bytes as colon-prefixed hex for the debug report.
		for (i = 0; i < 64; i++) {
			rv.vendorArea[i] = data[count++];
			if (i < cookie.length)
			{
			    check = (0xff & (int)rv.vendorArea[i]);
			    vstring.append(":" + Integer.toHexString(check));
			    if (check != cookie[i])
					rv.hasNewRoms = false;
			}
		}

		// Walk the vendor options, skipping each by its length byte, looking for a DHCP message type.
		// The last byte has no length byte after it.
		for (i = cookie.length - 1; i < 63; i++) {
			check = (0xff & (int)rv.vendorArea[i]);
			if (check == BOOTP_OPTIONS_END) break;
			if (check == DHCP_MESSAGE_TYPE) {
				rv.isDhcp = true;
				break;
			}
			// Adding the length plus one, then the loop's own increment, skips the tag, length
			// byte and data: tag 1 with length 4 at index 4 moves i to 10.
			i += (rv.vendorArea[i + 1] & 0xff) + 1;
		}

	    Debug.report( "BOOTP", 6, "Vendor string = [" + vstring + "]");

		return rv;
	}

	/**
	 * Joins all 16 bytes, not just hardwareAddrLen, as unpadded hex separated by hyphens, then
	 * drops the leading hyphen; bytes 0A 01 start the text as a-1.
	 */
	public String getClientHardwareString() {
		StringBuffer rv = new StringBuffer();
		for (int i = 0; i < clientHardwareAddr.length; i++)
			rv.append("-" + Integer.toHexString(clientHardwareAddr[i] & 0xff));

		return rv.toString().substring(1, rv.toString().length());
	}

	/**
	 * Compares each value from the entry field, cut to a byte, with the same position of
	 * clientHardwareAddr; extra stored bytes are ignored and an empty value list matches.
	 */
	public boolean checkClientHardwareAddr(EnetAddressEntryField haddr) {
		int checkValues[] = haddr.getValues();
		for(int i = 0;
			i < checkValues.length;
			i++)
			if((byte)checkValues[i] != clientHardwareAddr[i])
				return false;

		return true;
	}
}

/*
 * Parses one reply datagram from the network search into fields and formats those fields for
 * display. It can also recover a host from a display line. The packet constructor reads a fixed
 * header: id, op, two skipped bytes, status, flags, a 6-byte hardware address and a 16-byte nonce.
 * It then walks type-length-value tags. print walks the same layout but writes each field to
 * standard output. toManageString builds the line the browse dialog lists, and IPinString reverses
 * that layout to get back a DNS name or a dotted address.
 */
package dorladex.dorladex.gsauce;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.UnknownHostException;

import dorladex.dorladex.Debug;

public class GsauceResponse
	{

	private void debug(int value, String str)
            {
            // Reports go under the GSAUCE key, tagged with a GsauceServer. prefix.
            Debug.report("GSAUCE", value, "GsauceServer." + str);
            }

	// unsigned value of a byte
	private static int positive(byte value)
            {
            // Maps a signed byte to 0..255: -1 gives 255 and 5 stays 5.
            return (value + 256) % 256;
            }

	/**
	 * Fields past the end of a short packet stay null. Under 6 bytes, only id and op are read.
	 * Under 12, hwAddress stays unset. Under 28, the nonce stays unset. Tags start at byte 28.
	 */
	GsauceResponse(DatagramPacket dgram)
		{
		int index = 0;
		byte pkt[] = dgram.getData();
		int pktLen = dgram.getLength();
	        byte tagType;

		// get ID and OP from first two bytes
		id = pkt[index++];
		// id and op are widened from signed bytes, so a byte of 0x84 reads back as -124.
		op = pkt[index++];

		// no boot options until a boot tag is seen
		boot = 0;

		// two bytes not used here
		index += 2;

		// The status and flags bytes occupy indexes 4 and 5, so the packet needs at least 6 bytes
		// to continue.
		if (pktLen < index + 2)
			return;

		// status
		byte status = pkt[index++];

		// flags
		byte flags = pkt[index++];

                // Get the hardware address

		if (pktLen < index + 6)
			return;

		hwAddress = new byte[6];
		System.arraycopy(pkt, index, hwAddress, 0, 6);
		index += 6;

// Get the nonce

		if (pktLen < index + 16)
			return;

		nonce = new byte[16];
		System.arraycopy(pkt, index, nonce, 0, 16);
		index += 16;

		// Each tag is a type byte, a pad byte, a big-endian 16-bit length and then the data. The
		// loop runs only while more than 5 bytes remain past index.
		while (pktLen > index + 5)
  	 		{
			// The length bytes 0x01 0x04 give 1*256 + 4 = 260.
			int tagLen =
					positive(pkt[index + 2]) * 256
							+ positive(pkt[index + 3]);
			tagType = pkt[index];
			index += 4;

			// stop at a tag that runs past the end of the packet
			if (tagLen > pktLen - index)
				break;

			if (tagType == TAG_PRODUCT && tagLen > 0)
				{
        			// String tags drop the last data byte, so a tag of length 1 gives an empty
        			// string. The bytes are decoded with the platform default charset.
        			product = new String(pkt, index, tagLen-1);
				}
			else if (tagType == TAG_SRVRNAME && tagLen > 0)
				{
        			serverName = new String(pkt, index, tagLen-1);
				}
			else if (tagType == TAG_COMPANY && tagLen > 0)
				{
        			company = new String(pkt, index, tagLen-1);
				}
			else if (tagType == TAG_PLATFORM && tagLen > 0)
				{
				platform = new String(pkt, index, tagLen-1);
				}
			else if (tagType == TAG_IPADDR && tagLen >= 4)
				{
				// Only the first 4 bytes are kept. A longer tag is still skipped by its full
				// length below.
				ipAddress = new byte[4];
				System.arraycopy(pkt, index, ipAddress, 0, 4);
				}
			else if (tagType == TAG_SUBNET && tagLen >= 4)
				{
				subnetMask = new byte[4];
				System.arraycopy(pkt, index, subnetMask, 0, 4);
				}
			else if (tagType == TAG_GATEWAY && tagLen >= 4)
				{
				gateway = new byte[4];
				System.arraycopy(pkt, index, gateway, 0, 4);
				}
			else if (tagType == TAG_BOOT && tagLen > 0)
			{
				// Only the first byte is kept. getDHCP, getBOOTP and getRARP read its low three
				// bits.
				boot = pkt[index];
			}
			else if (tagType == TAG_SETTAGS)
			{
				// not parsed
			}
			else if (tagType == TAG_DONE)
				break;

			// Unrecognised tag types and TAG_SETTAGS are skipped by their length. TAG_DONE leaves
			// the loop before reaching this line.
			index += tagLen;
			}
		}

  /**
   * Strings are copied and arrays cloned, so later changes to the caller's arrays do not reach
   * this object; null arguments leave the fields null. A dnsName given here is shown by
   * toManageString unless its reverse lookup replaces it.
   */
  public GsauceResponse(int id, int op, byte[] nonce, byte[] hwAddress, byte[] ipAddress,
      byte[] subnetMask, byte[] gateway, String serverName, String company, String product,
      String platform, String dnsName, byte boot)
    {
    this.id = id;
    this.op = op;
    this.boot = boot;

    if (dnsName != null)
      this.dnsName = new String(dnsName);
    if (serverName != null)
      this.serverName = new String(serverName);
    if (company != null)
      this.company = new String(company);
    if (product != null)
      this.product = new String(product);
    if (platform != null)
      this.platform = new String(platform);

    if (nonce != null)
      this.nonce = (byte[]) nonce.clone();
    if (hwAddress != null)
      this.hwAddress = (byte[]) hwAddress.clone();
    if (ipAddress != null)
      this.ipAddress = (byte[]) ipAddress.clone();
    if (subnetMask != null)
      this.subnetMask = (byte[]) subnetMask.clone();
    if (gateway != null)
      this.gateway = (byte[]) gateway.clone();
    }

  // Two hex digits for one byte
  private static String asciiFor(byte data)
    {
    StringBuffer answer = new StringBuffer("");
    // toHexString sign-extends negative bytes, so -1 gives "ffffffff" and only the last two digits
    // "ff" are kept; 10 gives "a", padded to "0a".
    String intrep = Integer.toHexString(data);

    if (intrep.length() == 1)
      answer.append("0" + intrep);
    else
      answer.append(intrep.substring(intrep.length() - 2));

    return answer.toString();
    }

  // Colon separated hex digits, wrapped every 16 bytes
  private static String asciiFor(byte[] data, int offset, int length)
    {
    StringBuffer answer = new StringBuffer("");

    for (int i = 0; i < length; i++)
      {
      String intrep = Integer.toHexString(data[offset + i]);

      if (intrep.length() == 1)
        answer.append("0" + intrep);
      else
        answer.append(intrep.substring(intrep.length() - 2));

      // Bytes are joined with colons, e.g. six bytes as "00:1a:2b:3c:4d:5e". After the bytes at
      // index 16, 32 and so on, a line break and indent replace the colon.
      if (i > 0 && i % 16 == 0)
        answer.append("\n  ");
      else if (i < length - 1)
        answer.append(":");
      }

    return answer.toString();
    }

  // Dotted address with each part padded to three digits
  private static String asciiForIP(byte[] data)
    {
    StringBuffer answer = new StringBuffer("");
    int length = data.length;

    for (int i = 0; i < length; i++)
      {
      String intrep = new Integer(positive(data[i])).toString();

      if (intrep.length() == 1)
        answer.append("00" + intrep);
      else if (intrep.length() == 2)
        answer.append("0" + intrep);
      else
        answer.append(intrep);

      if (i < length - 1)
        answer.append(".");
      }

    return answer.toString();
    }

  private static String statusString(byte status)
    {
    if (status == SAUCERR_OK)
      return "OK";
    if (status == SAUCERR_NOASSIGN)
      return "NOASSIGN";
    if (status == SAUCERR_NOPRIV)
      return "NOPRIV";
    // An unrecognised status shows its hex value, e.g. 7 prints "(invalid status:07)".
    return "(invalid status:" + asciiFor(status) + ")";
    }

  private static String tagTypeString(byte tagType)
    {
    if (tagType == TAG_DONE)
      return "done";
    if (tagType == TAG_IPADDR)
      return "ipaddr";
    if (tagType == TAG_SUBNET)
      return "subnet";
    if (tagType == TAG_GATEWAY)
      return "gateway";
    if (tagType == TAG_SRVRNAME)
      return "srvrname";
    if (tagType == TAG_PLATFORM)
      return "platform";
    if (tagType == TAG_COMPANY)
      return "company";
    if (tagType == TAG_PRODUCT)
      return "product";
    if (tagType == TAG_BOOT)
      return "boot";
    if (tagType == TAG_SETTAGS)
      return "settags";
    return "unknown";
    }

  // Dumps a raw response packet to standard output
  public static void print(byte[] data, int length)
    {
    int offset = 0;

    System.out.println("  id=" + asciiFor(data[offset++]));
    System.out.println("  op=" + asciiFor(data[offset++]));
    offset += 2;

    // print applies the same length checks as the packet constructor, so it stops at the same
    // point on a short packet.
    if (length < offset + 2)
      return;

    System.out.println("  status=" + statusString(data[offset++]));
    System.out.println("  flags=" + asciiFor(data[offset++]));

    if (length < offset + 6)
      return;

    System.out.println("  hwaddr = " + asciiFor(data, offset, 6));
    offset += 6;

    if (length < offset + 16)
      return;

    System.out.println("  nonce = " + asciiFor(data, offset, 16));
    offset += 16;

    while (length > offset + 5)
      {
      int tagLen = positive(data[offset + 2]) * 256 + positive(data[offset + 3]);

      System.out.print("  tag id=" + asciiFor(data[offset]) + "=" + tagTypeString(data[offset]));
      System.out.print(" pad=" + asciiFor(data[offset + 1]));
      System.out.print(" length=" + tagLen);

      byte tagType = data[offset];
      offset += 4;

      if (tagLen > length - offset)
        {
        System.out.println("");
        break;
        }

      if (tagType == TAG_PRODUCT || tagType == TAG_SRVRNAME
          || tagType == TAG_COMPANY || tagType == TAG_PLATFORM)
        {
        // Unlike the constructor, print shows the full tag length, including the final byte.
        String tagData = new String(data, offset, tagLen);
        System.out.println(" data=" + tagData);
        }
      else if ((tagType == TAG_IPADDR || tagType == TAG_SUBNET || tagType == TAG_GATEWAY)
          && tagLen >= 4)
        {
        String outString = " data=";
        outString = outString + positive(data[offset]) + "." + positive(data[offset + 1])
          + "." + positive(data[offset + 2]) + "." + positive(data[offset + 3]);
        System.out.println(outString);
        }
      else if (tagType == TAG_BOOT && tagLen > 0)
        System.out.println(" data=0x" + asciiFor(data[offset]));
      else if (tagType == TAG_DONE)
        System.out.println("");
      else if (tagType == TAG_SETTAGS)
        System.out.println(" data=" + asciiFor(data, offset, tagLen));

      offset += tagLen;
      }
    }

  public String toString()
    {
    String out = "";

    // Hardware address
    for (int i = 0; i < 6; i++)
      {
      String intrep = Integer.toHexString(hwAddress[i]);
      if (intrep.length() == 1)
        out += "0" + intrep;
      else
        out += intrep.substring(intrep.length() - 2);

      if (i < 5)
        out += "-";
      }

    out += "  ";

    // If present, the IP address
    if (ipAddress != null)
      {
      int val;

      for (int i = 0; i < 4; i++)
        {
        val = positive(ipAddress[i]);
        if (val < 10)
          out += "00" + val;
        else if (val < 100)
          out += "0" + val;
        else
          out += val;

        if (i < 3)
          out += ".";
        }

      out += "  ";
      }

    if (serverName != null)
      out += serverName;

    return out;
    }

  public String toManageString()

  {
    // The line is laid out as a 15-character padded IP, two spaces, the DNS name padded to at
    // least 20 characters, two spaces, and the server name. IPinString depends on those fixed
    // offsets.
    String out = "";
    String hostIP = "";

  // If present, build an IP string
    if(ipAddress != null)
      {
      int val;

      for(int i = 0; i < 4; i++)
        {
        val = positive(ipAddress[i]);
        if(val < 10)
          out += "00" + val;
	else if(val < 100)
          out += "0"  + val;
        else
          out += val;

	if(i < 3)
          out += ".";
        }

      // hostIP keeps the padded address without the two trailing spaces, and it is what the
      // reverse lookup is given.
      hostIP = out;
      out += "  ";
      }

      if( (ipAddress != null
        && (ipAddress[0] != 0
        || ipAddress[0] != 0
        || ipAddress[0] != 0
        || ipAddress[0] != 0)) )
	  	try {
        	// The resolved name is stored in dnsName. If the lookup throws, the earlier dnsName is
        	// kept and its value is used.
        	dnsName = java.net.InetAddress.getByName( hostIP ).getHostName();
	  	} catch (SecurityException e) {
    		debug(4, "toManageString(): security exception resolving dns name");
  		} catch (java.net.UnknownHostException e) {
    		debug(4, "toManageString(): unknown host exception resolving dns name");
		}

      if(dnsName != null)
        {
        out += dnsName;

        // "host.local", 10 characters, gets 10 spaces; a 25-character name still gets 1 space.
        int spaces = 20 - dnsName.length();
        if(spaces < 1) spaces = 1;
	for(int i = 0; i < spaces; i++) out += " ";
        }

      if( serverName != null )
	{
	out += "  "; // after dns name
        out += serverName;
	}

    return out;
    }

  public static String IPinString(String theString)
    {
    int endIdx;

    if ((endIdx = theString.substring(17).indexOf(" ")) != -1)
        return theString.substring(17, 17+endIdx);

    String stripped = "";
    String parts[] = new String[4];

    stripped = theString.substring(0, 15);

    parts[0] = stripped.substring(0, 3);
    parts[1] = stripped.substring(4, 7);
    parts[2] = stripped.substring(8, 11);
    parts[3] = stripped.substring(12, 15);

    Integer ip0 = new Integer(parts[0]);
    Integer ip1 = new Integer(parts[1]);
    Integer ip2 = new Integer(parts[2]);
    Integer ip3 = new Integer(parts[3]);

    return ip0+"."+ip1+"."+ip2+"."+ip3;
    }

  /////////////
  // Getters //
  /////////////

  public int getId() { return id; }

  public int getOp() { return op; }

  public byte getBoot() { return boot; }

  /**
   * The boot bits are read separately: boot = 5 makes getDHCP and getRARP true and getBOOTP false.
   */
  public boolean getDHCP() { return (boot & 1) != 0; }

  public boolean getBOOTP() { return (boot & 2) != 0; }

  public boolean getRARP() { return (boot & 4) != 0; }

  public byte[] getNonce() { return nonce; }

  public byte[] getHwAddress() { return hwAddress; }

  public byte[] getIpAddress()  { return ipAddress; }

  public byte[] getSubnetMask() { return subnetMask; }

  public byte[] getGateway()
    {
    return gateway;
    }

  public String getServerName() { return serverName; }

  public String getCompany() { return company; }

  public String getProduct() { return product; }

    public String getPlatform() { return platform; }

  /////////////////////////////
  // Begin private variables //
  /////////////////////////////

  private byte[] ipAddress = null;			// may be null
  private byte[] subnetMask = null;			// may be null
  private byte[] gateway = null;			// may be null

        private int id;
        private int op;
        private byte[] hwAddress = null;
        private byte[] nonce = null;

        private String serverName = null;
        private String company = null;
        private String product = null;
        private String platform = null;
        private String dnsName = null;
        private byte boot;

  // UDP packet details
  private static final int SAUCEOP_QUERY = 1;
  private static final int SAUCEOP_QUERY_NOIP = 2;
  private static final int SAUCEOP_ASSIGNIP = 3;
  private static final int SAUCEOP_QUERY_RESP = 4;
  private static final int SAUCEOP_ASSIGN_RESP = 5;

  // Tags
  private static final byte TAG_DONE =        0;
  /**
   * These are the type bytes matched against the first byte of each tag by the constructor, print
   * and tagTypeString.
   */
  private static final byte TAG_IPADDR =      1;
  private static final byte TAG_SUBNET =      2;
  private static final byte TAG_GATEWAY =     3;
  private static final byte TAG_SRVRNAME =    4;
  private static final byte TAG_PLATFORM =    5;
  private static final byte TAG_COMPANY =     6;
  private static final byte TAG_PRODUCT =    7;
    private static final byte TAG_BOOT =      8;
    private static final byte TAG_SETTAGS =      9;

  /**
   * These are the status codes that statusString names when print dumps a packet.
   */
  private static final byte SAUCERR_OK =	0;	/* no error */
  private static final byte SAUCERR_NOASSIGN =	1;	/* no assignment to give */
  private static final byte SAUCERR_NOPRIV =	2;	/* no privilege for that op */

	}

/*
 * Runs one broadcast UDP exchange with network devices on a background thread: it queries the
 * devices, collects their replies, and, unless only a query was asked for, sends an assignment of
 * IP settings or boot modes to the matched device. run drives the sequence. sendQuery broadcasts
 * and waits, ourDevice filters and stores replies by hardware address, the nonce from the accepted
 * reply feeds the MD5 credentials built in assign, and cleanup closes both sockets. Progress and
 * results reach the GsauceClient through gsauceStatus codes and setResponses, and its cancelled
 * check is made before sends and receives. A constructor must have opened both sockets before run
 * starts, since the socket and broadcast fields are then used without null checks.
 */
package dorladex.dorladex.gsauce;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.StringTokenizer;
import java.util.Vector;

import dorladex.dorladex.Debug;
import dorladex.dorladex.MD5;

import javax.swing.JOptionPane;

public class GsauceServer extends Thread {
  /**
   * hwaddr holds the six target MAC bytes, or null to address every device; nonce is filled by
   * sendQuery from the accepted reply and read by assign.
   */
  private byte[] hwaddr,nonce,creds;
  /**
   * These three flags matter only when no IP, subnet or gateway is set; assign then packs them as
   * bits of the TAG_BOOT value.
   */
  private boolean rarp = false;
  private boolean dhcp = false;
  private boolean bootp = false;
  private byte[] subnet = null;
  private byte[] gateway = null;
  private byte[] ipaddr = null;
  /**
   * Set by the first constructor when it gets no IP, subnet or gateway; run then stops after the
   * query.
   */
  private boolean queryOnly = false;
  private String user = "root";
  /**
   * Hashed into the credentials; run replaces it with an upper-cased user entry while the device
   * answers SAUCERR_NOPRIV.
   */
  private String password="SYSTEM";
  private GsauceClient client;
  private final boolean DEBUG = false;
  /**
   * Operation codes travel in byte 1 of each packet; replies are recognised by SAUCEOP_QUERY_RESP
   * or SAUCEOP_ASSIGN_RESP there.
   */
  private static final byte SAUCEOP_QUERY = 1;
  private static final byte SAUCEOP_QUERY_NOIP = 2;
  private static final byte SAUCEOP_ASSIGNIP = 3;
  private static final byte SAUCEOP_QUERY_RESP = 4;
  private static final byte SAUCEOP_ASSIGN_RESP = 5;
  /**
   * Result codes returned by assign; on an acknowledgement the device's own result byte is
   * returned unchanged.
   */
  private static final byte SAUCERR_OK = 0;
  private static final byte SAUCERR_NOASSIGN = 1;
  private static final byte SAUCERR_NOPRIV = 2;
  private static final byte SAUCEASS_REBOOT = 1;
  
  /**
   * Tag codes for the assignment body, where each entry is the tag byte, two zero bytes, a length
   * byte, then that many value bytes.
   */
  private static final byte TAG_DONE        = 0;
  private static final byte TAG_IPADDR      = 1;
  private static final byte TAG_SUBNET      = 2;
  private static final byte TAG_GATEWAY     = 3;
  private static final byte TAG_SRVRNAME    = 4;
  private static final byte TAG_PLATFORM    = 5;
  private static final byte TAG_COMPANY     = 6;
  private static final byte TAG_PRODUCT     = 7;
  private static final byte TAG_BOOT        = 8;
  private static final byte TAG_SETTAGS     = 9;
  
  /**
   * Both ports are bound locally by the constructors, so while one instance holds them another
   * instance takes the SocketException path.
   */
  private static final int GSAUCE_REQUEST_SOCKET = 43282;
  private static final int GSAUCE_REPLY_SOCKET = 43283;
  private static final int REPLY_SOCKET_TIMEOUT = 2000; //2 seconds
  /**
   * The header is session id, op code and two zero bytes.
   */
  private static final int HEADER_LENGTH = 4;

  private void debug(String s) {
    Debug.report("GSAUCE",9,"GsauceServer." + s);
  }
  private void debug(int n, String s) {
    Debug.report("GSAUCE",n,"GsauceServer." + s);
  }
  private DatagramSocket request = null;
  private DatagramSocket reply = null;
  private InetAddress broadcast = null;
  private InetAddress serverInetAddress = null;

  /**
   * Sent in byte 0 of every request; drawn at random by the constructors and reset to 0 by
   * cleanup.
   */
  private byte sessionID=0;

  /**
   * Constructor for manual settings: each non-null address string is parsed into bytes and later
   * sent as a tag, and a null one is left out of the assignment.
   */
  public GsauceServer(GsauceClient parent,String mac,String ip, String gate,String sub) {
    debug("hwaddr=" + mac);
    debug("ipaddr=" + ip);
    debug("subnet=" + sub);
    debug("gateway=" + gate);
    client = parent;
    if (mac != null) {
      hwaddr = new byte[6];
      // Tokens split on colon or hyphen and read as hex; an unparsable token becomes 0 instead of
      // failing, so "00:1x:22:33:44:55" gives 0 for the second byte. Fewer than six tokens throws,
      // and extra tokens are ignored.
      StringTokenizer st = new StringTokenizer(mac,":-");
      String tok = null;
      for (int i = 0; i < 6; i++) {
        if (!st.hasMoreTokens())  
          throw new RuntimeException("Bad hardware address: " + mac);
        try {
          tok = st.nextToken();
          hwaddr[i] = (byte) Integer.parseInt(tok,16);
        } catch (Exception e) {
          debug("constructor.  parse error parsing:" + tok + " in " + mac);
          hwaddr[i] = 0;
        }
      }
    }
    if (ip != null) {
      ipaddr = new byte[4];
      StringTokenizer st = new StringTokenizer(ip,".");
      // Octets are read as decimal and errors propagate here, unlike the MAC loop; the byte cast
      // keeps the low 8 bits, so 200 is stored as -56 and 300 as 44.
      for (int i = 0; i < 4; i++) {
        if (!st.hasMoreTokens()) 
          throw new RuntimeException("Bad IP address: " + ip);
        ipaddr[i] = (byte) Integer.parseInt(st.nextToken());
      }
    } 
    if (sub != null) {
      subnet = new byte[4];
      StringTokenizer st = new StringTokenizer(sub,".");
      for (int i= 0; i < 4; i++) {
        if(!st.hasMoreTokens()) 
          throw new RuntimeException("Bad subnet mask: " + sub);
        subnet[i] = (byte) Integer.parseInt(st.nextToken());
      }
    }
    if (gate != null) {
      gateway = new byte[4];
      StringTokenizer st = new StringTokenizer(gate,".");
      for (int i = 0; i < 4; i++) {
        if(!st.hasMoreTokens()) 
          throw new RuntimeException("Bad gateway: " + gate);
        gateway[i] = (byte) Integer.parseInt(st.nextToken());
      }
    }
    if (sub == null && gate == null && ip == null) {
      queryOnly = true;
    }
    // On failure status 6 is reported and the constructor returns early, leaving broadcast null
    // and sessionID 0.
    try {
      request = new DatagramSocket(GSAUCE_REQUEST_SOCKET);
      reply = new DatagramSocket(GSAUCE_REPLY_SOCKET);
    } 
    catch (java.net.SocketException se) {
      parent.gsauceStatus(6);
      return;
    }
    try{
      // The broadcast target can be changed with the dorladex.broadcast system property; the
      // default is the limited broadcast address.
      broadcast = InetAddress.getByName(System.getProperty("dorladex.broadcast", "255.255.255.255"));
    }
    catch (java.net.UnknownHostException uhe) {
      //shouldn't be able to happen with this address
      parent.gsauceStatus(5);
      debug(1,"constructor. Could not access the broadcast address\n" +
              "This should never happen\nPlease report this as a bug.\n");
      uhe.printStackTrace();
      return;
    }
    // Math.random() is below 1, so the id falls in 0 to 254.
    sessionID = (byte)(Math.random()*255);
  }

  /**
   * Constructor for boot-mode assignment: no IP fields are set, so assign always sends TAG_BOOT,
   * and queryOnly stays false, so run always assigns after the query. Here a bad hex token throws
   * NumberFormatException rather than becoming 0.
   */
  public GsauceServer(GsauceClient parent,String mac,boolean r,boolean b,boolean d) {
    debug("hwaddr=" + mac);
    debug("rarp=" + r);
    debug("dhcp=" + d);
    debug("bootp=" + b);
    client = parent;
    rarp = r;
    bootp = b;
    dhcp = d;
    if (mac != null) {
      hwaddr = new byte[6];
      StringTokenizer st = new StringTokenizer(mac,":-");
      for (int i = 0; i < 6; i++) {
        if (!st.hasMoreTokens())  
          throw new RuntimeException("Bad hardware address: " + mac);
        hwaddr[i] = (byte) Integer.parseInt(st.nextToken(),16);
      }
    }
    try {
      request = new DatagramSocket(GSAUCE_REQUEST_SOCKET);
      reply = new DatagramSocket(GSAUCE_REPLY_SOCKET);
    } 
    catch (java.net.SocketException se) {
      parent.gsauceStatus(6);
      return;
    }
    try{
      broadcast = InetAddress.getByName(System.getProperty("dorladex.broadcast", "255.255.255.255"));
    }
    catch (java.net.UnknownHostException uhe) {
      //shouldn't be able to happen with this address
      parent.gsauceStatus(5);
      debug(1,"constructor. Could not access the broadcast address\n" +
              "This should never happen\nPlease report this as a bug.\n");
      uhe.printStackTrace();
      return;
    }
    sessionID = (byte)(Math.random()*255);
  }

  /**
   * Returns true only for a response op from the configured hwaddr, and every such reply is also
   * added to responses. With no hwaddr each reply is stored but false is returned, so sendQuery
   * keeps listening until the receive timeout ends the collection.
   */
  private boolean ourDevice(DatagramPacket response,Vector responses) {
    byte[] data = response.getData();
    debug("ourDevice(): Heard from " + response.getAddress());
    if (data[1] != SAUCEOP_QUERY_RESP && data[1] != SAUCEOP_ASSIGN_RESP) {
      debug("ourDevice(): incorrect response type=" + data[1] + " returning false.");
      return false; 
    } else if (this.hwaddr == null) {
      responses.addElement(new GsauceResponse(response));
      return false;
    }

    // check to see if it's one of ours... look at the mac address
    
    int offset = 6;
    for (int i = 0; i < 6; i++) {
      if (hwaddr[i] != data[i+offset]) {
        debug("ourDevice(): " + asciiFor(data,offset,6) + " not a match");
        return false;  //Nope, this one isn't from the requested address.
      } 
    }
    responses.addElement(new GsauceResponse(response));
    return true;
  }

  /**
   * The nonce is bytes 12 to 27 of the reply, so data must be at least 28 bytes long; sendQuery's
   * 512-byte buffer meets this.
   */
  private byte[] getNonce(byte[] data) {
    byte[] nonce = new byte[16];
    int offset = HEADER_LENGTH + 8;
    int i=0;
    nonce = new byte[16];
    for (i=0; i<16; i++) {
      nonce[i] = data[offset + i];
    }
    return nonce;
  }

  /**
   * Two lowercase hex digits per byte with no separators; keeping the last two digits of
   * toHexString handles negative bytes, e.g. -1 gives "ffffffff" and so "ff". This text is hashed,
   * so its exact format matters.
   */
  private String asciify(byte[] data) {
    StringBuffer answer = new StringBuffer("");
    int length=data.length;
    
    for(int i=0;i<length;i++) {
      String intrep = Integer.toHexString(data[i]);
      if (intrep.length() == 1) {
        answer.append("0" + intrep);
      } else {
        answer.append(intrep.substring(intrep.length()-2));
      }
    }
    return answer.toString();
  }

  /**
   * Colon-separated hex for debug output, with a line break taking the colon's place after indexes
   * 16, 32 and so on.
   */
  private String asciiFor(byte[] data, int offset, int length) {
    StringBuffer answer = new StringBuffer("");
    
    for(int i=0;i<length;i++) {
      String intrep = Integer.toHexString(data[offset+i]);
      if (intrep.length() == 1) {
        answer.append("0" + intrep);
      } else {
        answer.append(intrep.substring(intrep.length()-2));
      }
      if (i > 0 && (i % 16 == 0)) {
        answer.append("\n  ");
      } else if (i < length-1) {
        answer.append(":");
      }
    }
    return answer.toString();
  }

  /**
   * Dotted decimal with each octet padded to three digits; adding 256 and taking the remainder
   * maps signed bytes to 0..255, so -56 prints as "200" and 5 as "005".
   */
  private String asciiForIP(byte[] data) {
    StringBuffer answer = new StringBuffer("");
    int length = data.length;
    for(int i=0; i<length; i++) {
      //pad each octet to 3 digits
      String intrep = new Integer((data[i] + 256) % 256).toString();
      if (intrep.length() == 1) {
        answer.append("00" + intrep);
      } else if(intrep.length() == 2) {
        answer.append("0" + intrep);
      } else {
        answer.append(intrep);
      }
      if(i<length-1) {
        answer.append(".");
      }
    }
    return answer.toString();
  }

  /**
   * Gives two hex digits for one byte, e.g. 5 becomes "05" and -1 becomes "ff".
   */
  private String asciiFor(byte data) {
    StringBuffer answer = new StringBuffer("");

    //truncate to last 2 chars
    String intrep = Integer.toHexString(data);
    if (intrep.length() == 1) {
      answer.append("0" + intrep);
    } else {
      answer.append(intrep.substring(intrep.length()-2));
    }
    return answer.toString();
  }
  
  /**
   * Turns a 32-character hex digest back into 16 bytes; a shorter string throws
   * StringIndexOutOfBoundsException.
   */
  private byte[] bytify(String hex) {
    byte[] rv = new byte[16];
    for(int i=0;i<16;i++) {
      rv[i] = (byte) Integer.parseInt(hex.substring(2*i,2*i+2),16);
    }
    return rv;
  }
  
  /**
   * Builds and broadcasts the assignment, then waits for an assign response and returns its result
   * byte. On cancellation or any I/O error, including a receive timeout, it closes the sockets and
   * returns SAUCERR_NOASSIGN.
   */
  private byte assign(byte id,DatagramSocket request,DatagramSocket reply,InetAddress broadcast) {
    byte[] assigndata = new byte[512];
    assigndata[0] = id;
    assigndata[1] = SAUCEOP_ASSIGNIP;
    assigndata[2] = 0;
    assigndata[3] = 0;
    MD5 credMaker = new MD5();
    // The credentials are the MD5 of hex nonce, user and password joined by colons, turned back
    // into 16 raw bytes; this needs the nonce set by sendQuery.
    String nonceString = asciify(nonce) + ":" + user + ":" + password;
    String credString = credMaker.MD5this(nonceString);
    byte[] creds = bytify(credString);
    // After the header come the credentials at bytes 4 to 19, the MAC at 20 to 25, a flag at 26, a
    // reserved byte at 27, and tags from 28.
    int offset = HEADER_LENGTH;
    for(int i=0;i<16;i++){
      assigndata[offset++] = creds[i];
    }
    for(int i=0;i<6;i++){
      assigndata[offset++] = hwaddr[i];
    }
    // The flag is 1 exactly when the TAG_BOOT branch below is taken.
    if((ipaddr == null) && (gateway == null) && (subnet == null)){
      assigndata[offset++] = 1;  //better be rarp, dhcp, or bootp
    } 
    else {
      assigndata[offset++] = 0;  // must be manual related ... so tell it to boot manually
    }
    assigndata[offset++] = 0;    // reserved

    debug("assign(): nonce = " + asciify(nonce));
    debug("assign(): creds = " + credString);
    debug("assign(): hwaddr = " + asciiFor(hwaddr,0,6));

    if (ipaddr != null) {
      debug("assign(): assigning ip address: " + asciiForIP(ipaddr));
      assigndata[offset++] = TAG_IPADDR;
      assigndata[offset++] = 0;
      assigndata[offset++] = 0;
      assigndata[offset++] = 4;
      for (int i=0; i<4;i++) {
        assigndata[offset++] = ipaddr[i];
      }
    }
    if (subnet != null) {
      debug("assign(): assigning subnet: " + asciiForIP(subnet));
      assigndata[offset++] = TAG_SUBNET;
      assigndata[offset++] = 0;
      assigndata[offset++] = 0;
      assigndata[offset++] = 4;
      for(int i=0; i<4; i++) {
        assigndata[offset++] = subnet[i];
      }
    }
    if (gateway != null) {
      debug("assign(): assigning gateway: " + asciiForIP(gateway));
      assigndata[offset++] = TAG_GATEWAY;
      assigndata[offset++] = 0;
      assigndata[offset++] = 0;
      assigndata[offset++] = 4;
      for(int i=0;i<4;i++){
        assigndata[offset++] = gateway[i];
      }
    }
    // Boot bits are rarp 0x4, bootp 0x2 and dhcp 0x1, so rarp with dhcp gives 0x5.
    if (ipaddr == null && gateway == null && subnet == null) {
      byte boot = 0x0;
      if(rarp) {
        boot |= 0x4;
      } 
      if(bootp){
        boot |= 0x2;
      }
      if(dhcp){
        boot |= 0x1;
      }
      debug("assign(): assigning boot: " + asciiFor(boot));
      assigndata[offset++] = TAG_BOOT;
      assigndata[offset++] = 0;
      assigndata[offset++] = 0;
      assigndata[offset++] = 1;
      assigndata[offset++] = boot;
    }
    assigndata[offset++] = TAG_DONE;
    assigndata[offset++] = 0;
    assigndata[offset++] = 0;
    assigndata[offset++] = 0;
    assigndata[offset++] = 0; // the final null terminated of tag + len

    // send the packet
    debug("assign packet: " + asciiFor(assigndata,0,offset));
    // Only the first offset bytes are sent; with just an IP set that is 28 plus an 8-byte tag plus
    // 5 terminator bytes, or 41 bytes.
    DatagramPacket assignPacket = new DatagramPacket(assigndata,
      offset,broadcast,GSAUCE_REQUEST_SOCKET);
    try{
      if(client.cancelled()) {
        this.cleanup();
        return SAUCERR_NOASSIGN;
      }
      request.send(assignPacket);
    }
    catch (IOException ioe){
      client.gsauceStatus(5);
      this.cleanup();
      return SAUCERR_NOASSIGN;
    }
    client.gsauceStatus(3);
    debug("assign(): Sent the packet");
    // wait for the conformation message from the device
    try{
      if(client.cancelled()) {
        this.cleanup();
        return SAUCERR_NOASSIGN;
      }
      DatagramPacket response = new DatagramPacket(new byte[512],512);
      boolean match = true;
      byte[] data;
      do {
        debug("assign(): waiting for reponse to assignment");
        reply.receive(response);
        debug("assign(): Heard from: " + response.getAddress());
        data = response.getData();
        if (data[1] != 5) {
          debug("assign(): incorrect response type=" + data[1] + " skipping");
          match = false;
        } else {
          debug("assign(): " + response.getAddress() + " acknowledged assignment");
          match = true;
        }
      } while (!match);
      debug("assign(): data= " + asciiFor(data,0,response.getLength()));
      
      // The device's result code is the first byte after the header.
      return response.getData()[HEADER_LENGTH];
    }
    catch (IOException ioe) {
      this.cleanup();
      return SAUCERR_NOASSIGN;
    }
  }

  /**
   * Returns null when the dialog is cancelled.
   */
  private String getNewPassword() {
    return JOptionPane.showInputDialog(null,
      "Please input the root password:","Password input",
      JOptionPane.QUESTION_MESSAGE);
  }

  /**
   * Broadcasts an 8-byte query and returns true once ourDevice accepts a reply, keeping that
   * reply's nonce. It returns false on cancellation, a send failure or any receive error; on a
   * timeout the replies gathered so far still go to the client with status 8.
   */
  private boolean sendQuery(byte[] hwaddr) {
    Vector gsResponses = new Vector();
    byte[] data;
    // With no target, byte 5 of the query is 255.
    if(hwaddr == null) {
      data = new byte[] {sessionID, SAUCEOP_QUERY, 0, 0,
                         0, (byte)255, 0, 0};
      debug("query(): Sending query for all devices");
    } 
    else {
      data = new byte[] {sessionID, SAUCEOP_QUERY, 0, 0,
                         hwaddr[5], hwaddr[5], 0, 0};
      debug("query(): Sending query for " + asciiFor(hwaddr,0,6));
    }
    DatagramPacket query = new DatagramPacket(data,data.length,
                                              broadcast,GSAUCE_REQUEST_SOCKET);
    if (client.cancelled()) {
      return false;
    }
    try{ 
      request.send(query);
    }
    catch (IOException ioe) {
      client.gsauceStatus(5);
      return false;
    }
    client.gsauceStatus(1);
    debug("sendQuery(): Query sent");

    DatagramPacket response = new DatagramPacket(new byte[512],512);
    try {
      do {
        if (client.cancelled()) {
          return false;
        }
        // The timeout covers each receive, so every non-matching reply restarts the 2-second wait
        // and collection ends only after 2 seconds of silence.
        reply.setSoTimeout(REPLY_SOCKET_TIMEOUT);
        reply.receive(response);

      } while(!ourDevice(response,gsResponses));
    } 
    catch (IOException ioe) {  //failed receiving the response
      debug("run(): exception thrown while waiting for packet: " + ioe);
      String message = ioe.getMessage();
      // A timeout is told apart from other receive errors by finding "time" in the exception
      // message.
      if (message.indexOf("time") > -1) {
        client.setResponses(gsResponses);
        client.gsauceStatus(8);
      }
      else {
        client.gsauceStatus(5);
      }
      return false;
    }

    try {
      // Leaves the timeout in place so the receive in assign also gives up after 2 seconds.
      reply.setSoTimeout(REPLY_SOCKET_TIMEOUT);  //keep the receive timeout from here on
    } 
    catch (SocketException se) {
      client.gsauceStatus(6);
      return false;
    }
    client.setResponses(gsResponses);
    client.gsauceStatus(2);
    // The response buffer still holds the accepted reply, so the nonce comes from the matching
    // device.
    nonce = getNonce(response.getData());
    debug("sendQuery(): using " + response.getAddress());
    return true;
  }

  /**
   * Closes both sockets, so no further query or assignment can be sent; run calls it on every exit
   * path, sometimes after assign already has.
   */
  private void cleanup() {
    request.close();
    reply.close();
    sessionID = 0;
  }
  /**
   * Queries first and, if a device was accepted and settings were given, assigns to it, then
   * reports the result.
   */
  public void run() {
    if (!sendQuery(hwaddr)) {
      cleanup();
      return;
    }
    if(queryOnly) {
      cleanup(); //nothing else to do in this case
      return;
    }
    byte error = assign(sessionID,this.request,this.reply,this.broadcast);
    if(error == SAUCERR_NOPRIV) {
      //ask for a new password until one is accepted or none is given
      do {
        password = getNewPassword();
        if((password == null) || password.equals("")) {
          client.gsauceStatus(7);
          cleanup();
          return;
        } else {
          //capitalize everything
          password = password.toUpperCase();
          error = assign(sessionID,this.request,this.reply,this.broadcast);
        }
      } while (error == SAUCERR_NOPRIV);
    } 
    // Any code other than SAUCERR_NOASSIGN, including SAUCERR_OK or an unknown value, is reported
    // as status 4.
    if (error == SAUCERR_NOASSIGN){
      client.gsauceStatus(5);
    } 
    else {
      debug("run(): received acknowledgement packet"); 
      client.gsauceStatus(4);
    }
    cleanup();
    return;
  }
}

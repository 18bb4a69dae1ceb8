/*
 * Holds one managed server: its name, type, family, firmware version, platform code, last login
 * and an IP address string worked out from the name, plus a Swing label and icon for display. init
 * fills the fields, resolves the name through InetAddress and then builds the label. The
 * five-argument constructor also loads a family and type icon, which getIcon returns only once
 * type and platformCode are non-empty. Passwords are kept only in substituted form and are decoded
 * on read.
 */
package dorladex.tablet;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;

import dorladex.dorladex.ConfigParser;
import dorladex.dorladex.Debug;
import dorladex.dorladex.MainClass;
import dorladex.dorladex.NoSuchImageException;
import dorladex.dorladex.Script;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class ServerObject
	implements Serializable
{
    private final boolean DEBUG = false;

    private void debug(String s) {
	if(DEBUG) System.out.println("ServerObject." + s);
    }

    static final	long serialVersionUID = -1524092357694506387L;

    /**
     * Transient, so both are null after deserialization until readObject or getLabel rebuilds the
     * label; the icon stays null, which makes getIcon fall back to the Unknown image.
     */
    private transient JLabel label = null;
    private transient ImageIcon icon = null;

    public ServerObject() {}
    
    public ServerObject(String theName, String theType, Date theLastLogin, String theVersion,
    		 String theFamily) 
    {
        this.init(theName, theType, theLastLogin, theVersion);
    	this.setFamily(theFamily);
    	try {
    		// The image name comes from ConfigParser for the current OEM, family and type. If no
    		// such image exists, the icon stays unset and the label keeps the icon that init chose
    		// through getIcon.
    		this.setIcon(new ImageIcon(Script.pictureManager.getClassPathImage(
    				ConfigParser.getIcon(MainClass.getOEM(), theFamily, theType))));
    	} catch(NoSuchImageException nsi) {}
    }
  
    public ServerObject(String theName, String theType, Date theLastLogin, String theVersion) 
    {
        this.init(theName, theType, theLastLogin, theVersion);
    }

    public void init(String theName, String theType, Date theLastLogin, String theVersion)
    {
    	debug("init: name = " + theName);
        name = theName;
        type = theType;
        lastLogin = theLastLogin==null ? new LoginDate() : new LoginDate(theLastLogin);
        firmwareVersion = theVersion; 
        String addr = "";
        try {
            // getByName may perform a DNS lookup, so init can block; a name that cannot be
            // resolved gives the address UNKNOWN.
            InetAddress iaddr = InetAddress.getByName(theName);
            byte[] ipbytes = iaddr.getAddress();
            for(int i = 0; i < ipbytes.length; i++) {
               if(i > 0) addr = addr + ".";
               int b = ipbytes[i] & 0xff;
               if(b < 10)  addr = addr + "00" + b;
               else if(b < 100) addr = addr + "0" + b;
               else addr = addr +  b;
            }
         } catch(UnknownHostException exc) {
            addr = "UNKNOWN";
         }
         debug("init: ipaddr = " + addr);
         setIPAddr(addr);         	
    	 this.initLabel();
    }
    
    public String
    toString()
    {
    	return name;
    }
    
    private void
    initLabel()
    {
    	label = new JLabel(name);
    	label.setVerticalTextPosition(JLabel.BOTTOM);
    	label.setHorizontalAlignment(JLabel.LEFT);
    	label.setHorizontalTextPosition(JLabel.LEFT);
    	label.setIcon(this.getIcon());
    }
    
    public ImageIcon
    getIcon()
    {
    	// The stored icon is returned only when type and platformCode are both non-empty.
    	// Otherwise a fresh Unknown image is loaded on every call, and null is returned if that
    	// image is missing.
    	if(icon != null && type != null && !type.equals("") &&
    			platformCode != null && !platformCode.equals("")) {
    		return icon;
    	}
    	
    	//	If the information is not complete, we use the "Unknown"
    	//	icon to indicate an unrecognized/unidentified tablet.
    	ImageIcon rv = null;
    	try {
            rv = new ImageIcon(Script.pictureManager.getImage("tablet", "Unknown"));
            rv.setDescription("Unknown");
    	} catch(NoSuchImageException nes) {
            Debug.printStackTrace(nes);
    	}
    	return rv;
    }
    
    public void
    setIcon(ImageIcon i)
    {
    	icon = i;
    	// A new label picks its icon through getIcon, whose checks may replace i with the Unknown
    	// image; an existing label gets i directly.
    	if(label == null) this.initLabel();
       	else label.setIcon(i);
    }

    public String getName() { return name; }
    public void setName(String n) { name = n; }
    public String getType() { return type; }    
    public void setType(String t) { type = t; }    
    public String getFamily() { return family; }
    public void setFamily(String f) { family = f; }
    public Date getLastLogin() { return lastLogin; }
    /**
     * The Date is wrapped in a new LoginDate rather than stored as given.
     */
    public void setLastLogin(Date d) { lastLogin = new LoginDate(d); }
    public String getFirmwareVersion() { return firmwareVersion; }
    public void setFirmwareVersion(String fv) { firmwareVersion = fv; }
    public String getPlatformCode() { return platformCode; }
    public void setPlatformCode(String pc) { platformCode = pc; }
    public JLabel getLabel() { 
    		if(label == null) initLabel();
    		return label;
    }
public void setIPAddr(String addr) { ipaddr = addr; }

public String getIPAddr() { return ipaddr; }

    private void readObject(ObjectInputStream ois)
    	throws IOException, ClassNotFoundException
    {
    	// The non-transient fields must be restored first, because initLabel reads name and
    	// getIcon reads type and platformCode.
    	ois.defaultReadObject();
    	this.initLabel();
    }
    
    public void writeAsciiObject(PrintWriter pw)
    {
    		pw.println(name);
    }
    
    /**
     * A null password makes fetchBytes throw NullPointerException, so only non-null values can be
     * stored; the getters return null while nothing has been set.
     */
    public void setPrivPassword(String pw)
    {
    	privPassword = encrypt(pw);
    }
    public String getPrivPassword()
    {
    	if(privPassword == null) return null;
    	else return decrypt(privPassword);
    }
    public void setLoginPassword(String pw)
    {
    	loginPassword = encrypt(pw);
    }
    public String getLoginPassword()
    {
    	if(loginPassword == null) return null;
    	else return decrypt(loginPassword);
    }
    
    private String encrypt(String in)
    {
    	byte data[] = fetchBytes(in);
    	byte rv[] = new byte[data.length];
    	_encrypt(data, 0, rv, 0, data.length);
    	// The substituted bytes become a String through the platform default charset, and decrypt
    	// reads them back char by char, so the round trip holds for ASCII characters.
    	return new String(rv);
    }

    private String decrypt(String in)
    {
    	byte data[] = fetchBytes(in);
    	byte rv[] = new byte[data.length];
    	_decrypt(data, 0, rv, 0, data.length);
    	return new String(rv);
    }

    private byte[] fetchBytes(String in)
    {
    	// Each char is cast to a byte, keeping only its low eight bits: a char with value 0x141
    	// becomes 0x41, so characters above 255 do not survive.
    	byte data[] = new byte[in.length()];
    	for(int i = 0; i < data.length; i++) {
    		data[i] = (byte)(in.charAt(i));
    	}
    	return data;
    }
    
    private void _encrypt(byte clearText[], int clearTextOffset,
	    byte cipherText[], int cipherTextOffset,
	    int nbrBytes)
    {
	    for(int i = 0; i < nbrBytes; i++) {
		    // The mask turns a negative byte such as -2 into index 254, so every byte value
		    // indexes the table; _decrypt performs the identical lookup.
		    cipherText[cipherTextOffset + i] = (byte)charTab[(int)(clearText[clearTextOffset + i] & 0xff)];
	    }
    }
    
    private void _decrypt(byte cipherText[], int cipherTextOffset,
            byte clearText[], int clearTextOffset,
            int nbrBytes)
    {
    for(int i = 0; i < nbrBytes; i++) {
    	    clearText[clearTextOffset + i] = (byte)charTab[(int)(cipherText[cipherTextOffset + i] & 0xff)];
    }
    }
    
    // Self-inverse substitution table used to obscure stored passwords.
    private static int charTab[] = {
0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,32,33,34,35,36,37,38,39,40,41,42,43,44,45,46,47,48,49,50,51,52,53,54,55,56,57,58,59,60,61,62,63,64,78,79,80,81,82,83,84,85,86,87,88,89,90,65,66,67,68,69,70,71,72,73,74,75,76,77,91,92,93,94,95,96,110,111,112,113,114,115,116,117,118,119,120,121,122,97,98,99,100,101,102,103,104,105,106,107,108,109,123,124,125,126,127,128,129,130,131,132,133,134,135,136,137,138,139,140,141,142,143,144,145,146,147,148,149,150,151,152,153,154,155,156,157,158,159,160,161,162,163,164,165,166,167,168,169,170,171,172,173,174,175,176,177,178,179,180,181,182,183,184,185,186,187,188,189,190,191,192,206,207,208,209,210,211,212,213,214,215,216,217,218,193,194,195,196,197,198,199,200,201,202,203,204,205,219,220,221,222,223,224,238,239,240,241,242,243,244,245,246,247,248,249,250,225,226,227,228,229,230,231,232,233,234,235,236,237,251,252,253,254,255,
    };

	private String name;
	private String type;
	private String family;
	private LoginDate lastLogin;
	/**
	 * Both password fields hold charTab-substituted text, never the clear value; null means the
	 * password was never set.
	 */
	private String privPassword;
	private String loginPassword;
	private String platformCode;
	private String firmwareVersion;
	/**
	 * Set by init from the resolved name, or to UNKNOWN when resolution fails; it stays null after
	 * the no-argument constructor until init or setIPAddr runs.
	 */
	private String ipaddr = null;
}

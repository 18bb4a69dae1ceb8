/*
 * Shared base for scripts that drive a device through a GordianTelnet session obtained from
 * getAuth. startup authenticates the default target at level 2 and, when the OEM setting asks for
 * it, checks the firmware version against getMinFirmwareVersion; a version that is too old can
 * redirect the run to operation 4 through forceOperation. The query methods forward to the session
 * and, on an IOException, retry while handleIOException reports recovery. The connection helpers
 * create and tear down sessions, and checkMagicOfSysFile reads the head of a firmware file into
 * firmwareBytes for later retrieval.
 */
package dorladex.dorladex;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

// Base class for Gordian platforms.  Relies on interpreting CLI text output.
// Subclasses supply the abstract methods declared below.

public abstract class GordianScript extends Script {

	/**
	 * Expected values of the two bytes at offsets 512 and 513 of a firmware file, compared in
	 * checkMagicOfSysFile.
	 */
	protected static final short MIPS_MAGIC = (short) 0x6201;
	protected static final short M68K_MAGIC = (short) 0x0150;
	protected static final short N32K_MAGIC = (short) 0x5401;
	protected static final short ARM_MAGIC = (short) 0x0A00;

	protected boolean startup() {
		if (!authenticate(defaultTarget, 2))
			return false;
		// vers is used only in the messages; the comparison below queries the version again.
		String vers = getServerSoftwareVersion(defaultTarget);

		if (ConfigParser.verifyFirmwareVersion(MainClass.getOEM())) {
			try {
				if (Script.lantronixVersionCompare(getServerSoftwareVersion(defaultTarget),
																					 getMinFirmwareVersion()) < 0) {

					String msg = "Your " + getProductName(defaultTarget) + " is running an unsupported version " + 
						"of firmware: " + vers + ". The minimum " + 
						"required version is " + getMinFirmwareVersion() + ".";

					// Unattended runs cannot show dialogs, so the message goes to stdout and
					// startup fails.
					if (Script.unattended) {
						System.out.println("\n" + msg);
						return false;
					}

					if (supportsFirmwareReloading(defaultTarget)) {
						msg += "\n\nYou will be sent to the Firmware Reload Wizard now.";
						// Remembered for forceOperation, which then replaces whatever operation
						// was requested.
						newOperation = 4;
					}
					
					ButtonDialog.Report(getScriptWindow(), "Illegal Version",
															wrapText(msg, 60));
					// Startup continues only when the device can be sent to the reload wizard.
					return supportsFirmwareReloading(defaultTarget);
				}
			} catch (IllegalArgumentException e) {
				// Reached when the comparison throws IllegalArgumentException, which is reported
				// as a malformed version string; startup then fails.
				ButtonDialog.Report(getScriptWindow(), "Bad Version Format",
														"Your " + getProductName(defaultTarget)
														+ " has an illegally formatted "
														+ "version\nnumber: " + vers + ".");
				return false;
			}
		}
		return true;
	}

	protected int forceOperation(int operation) {
		// -1 means startup chose no override.
		if (newOperation != -1)
			return newOperation;
		else
			return operation;
	}

	protected boolean shutdown(boolean cantCancel) {
		// Called with a null target and level 0 when the script ends; the result is ignored and
		// shutdown always reports success.
		authenticate(null, 0);
		return true;
	}

 	protected void authEvent(Target target, AuthEvent evt) {
		Enumeration e = ((ResultMessageEvent) evt).messages();
		while (e.hasMoreElements()) {
			ResultMessage msg = (ResultMessage) e.nextElement();
			// Each unhandled error is posted once to the status line and then flagged as handled,
			// so a later event carrying the same message does not repeat it. Nothing is posted or
			// flagged when there is no main server.
			if (msg.error && !msg.handled && getMainServer() != null) {
				getMainServer().postInfoMessageToStatus(getStatusLinePrefix(target) + msg.command + " ==> " + msg.result);
				msg.handled = true;
			}
		}
	}

	public GordianTelnet auth() {
		return (GordianTelnet) getAuth();
	}

	public String getNextLine(Target target, boolean wait)
		throws InDemoModeException, IOException {
		String res = null;

		try {
			res = ((GordianTelnet) getAuth()).getNextLine(target, wait);
		} catch (IOException e) {
			if (!super.handleIOException(target))
				throw e;
			res = getNextLine(target, wait);
		}

		return res;
	}

	public String GetTokenAfterToken(Target target, String command,
																	 String searchTerm, int num,
																	 String delims)
		throws InDemoModeException {
		String res = null;
		try {
			res = ((GordianTelnet) getAuth()).GetTokenAfterToken(target, command, searchTerm, num, delims);
		} catch (IOException e) {
			// On recovery the same query is reissued; otherwise null is returned.
			if (handleIOException(target))
				res = GetTokenAfterToken(target, command, searchTerm, num, delims);
		}

		return res;
	}

	public Vector GetTokenListAfterToken(Target target, String command, String searchTerm,
																			 int num, String delims)
		throws InDemoModeException {
		Vector res = null;
		try {
			res = ((GordianTelnet) getAuth()).GetTokenListAfterToken(target, command, searchTerm, num, delims);
		} catch (IOException e) {
			if (handleIOException(target))
				res = GetTokenListAfterToken(target, command, searchTerm, num, delims);
		}

		return res;
	}

	public String[] GetTokenAfterTokens(Target target, String command, String[] searchTerm,
																			int[] num, String delims)
		throws InDemoModeException {
		String[] res = null;
		try {
			res = ((GordianTelnet) getAuth()).GetTokenAfterTokens(target, command, searchTerm, num, delims);
		} catch (IOException e) {
			if (handleIOException(target))
				res = GetTokenAfterTokens(target, command, searchTerm, num, delims);
		}

		return res;
	}
	public String GetPrivilegedUser(Target target)
		throws InDemoModeException {
		String res = null;
		try {
			res = ((GordianTelnet) getAuth()).GetPrivilegedUser(target);
		} catch (IOException e) {
			if (handleIOException(target))
				res = GetPrivilegedUser(target);
		}

		return res;
	}
	public String[] GetTokensEachLine(Target target, String command,
																	 int firstLine, int[] num, String delims)
		throws InDemoModeException {
		String[] res = null;
		try {
			res = ((GordianTelnet) getAuth()).GetTokensEachLine(target, command, firstLine, num, delims, false);
		} catch (IOException e) {
			if (handleIOException(target))
				res = GetTokensEachLine(target, command, firstLine, num, delims);
		}

		return res;
	}

	public String[] GetTokensEachLine(Target target, String command,
																	 int firstLine, int[] num, String delims,
								    boolean constPerLine)
		throws InDemoModeException {
		String[] res = null;

		try {
			res = ((GordianTelnet) getAuth()).GetTokensEachLine(target, command, firstLine, num, delims, constPerLine);
		} catch (IOException e) {
			if (handleIOException(target))
				res = GetTokensEachLine(target, command, firstLine, num, delims, constPerLine);
		}

		return res;
	}

	public String getProductID(Target target) {
		try {
			return ((GordianTelnet) getAuth()).getProductID(target);
		} catch (NullPointerException e) {
			return PlatformDatabase.getIDFromName(this.getProductName(target));
		}
	}

	/**
	 * Lowers authentication to level 0 before the session is destroyed.
	 */
	public void destroyConnection(Target target) {
		((GordianTelnet) getAuth()).authenticate(target, 0);
		((GordianTelnet) getAuth()).destroyConnection(target);
	}

	
	public Target createConnection(String server, int port, String loginPwd, String privPwd) {
		return ((GordianTelnet) getAuth()).createConnection(server, port, loginPwd, privPwd);
	}

	public Target createConnection(String server, String loginPwd, String privPwd) {
		return ((GordianTelnet) getAuth()).createConnection(server, loginPwd, privPwd);
	}

  /**
   * Asks the user for a host name, a login password and a privileged password, prefilled with
   * defName, access and system, then opens a connection with them.
   */
  public Target createMissingConnection(String defName, String prompt) {
		String[] prompts = {"Enter server name:",
												"Enter login password:",
												"Enter privileged password:"};

		TypeSpec[] typeSpecs = {Script.getDNSHostOrIPAddrType(),
														getLoginPasswordType(false),
														getPrivPasswordType(false)};

		String[] errorNames = {"server name", "login password",
													 "privileged password"};
		
		EntryDialog dlg =
			new EntryDialog(this, getScriptWindow(), "Additional Server",
											prompt,
											prompts, typeSpecs, errorNames);

		dlg.setPrompt(defName, 0);
		dlg.setPrompt("access", 1);
		dlg.setPrompt("system", 2);
		dlg.setVisible(true);
		// The responses are copied before the dialog reference is dropped; the element order
		// matches the prompts: server, login, privileged.
		Vector resp = (Vector) dlg.responseVector.clone();

		dlg = null;

		return createConnection((String) resp.elementAt(0),
														(String) resp.elementAt(1), (String) resp.elementAt(2));

	}

	/**
	 * Reads exactly 514 bytes; a shorter stream makes readFully throw, and the check returns
	 * false. For example, bytes 0x62 and 0x01 at offsets 512 and 513 give 98*256+1 = 25089, which
	 * equals MIPS_MAGIC.
	 */
	protected boolean checkMagicOfSysFile(InputStream stream, short want_magic) {

		// The magic number is stored in bytes 512 and 513 of the file
		firmwareBytes = new byte[514];
		try {
			DataInputStream in = new DataInputStream(stream);
			in.readFully(firmwareBytes);
 			short magic = (short) (firmwareBytes[512] * 256 + firmwareBytes[513]);
			Debug.report("file_magic = " + magic + " ==? " + want_magic);
			return (magic == want_magic);
		} catch (IOException e) {
			Debug.printStackTrace(e);
			return false;
		}

	}

	/**
	 * Returns the bytes read by the last checkMagicOfSysFile call, or null if none has run.
	 */
	public byte[] getFirmwareFilesBytes() {
		return firmwareBytes;
	}

	public boolean okToAbortInitReloads() {
		return false;
	}

 	public String getRebootPageName(Target target) {
		return "dorladex.GordianRebootPage";
	}
	
  public boolean supportsFirmwareReloading(Target target) {
		return true;
	}

 	/**
 	 * Both lookups key the platform database by the product ID from getProductID.
 	 */
 	public String getFtpDirectoryName(Target target) {
		return PlatformDatabase.getFtpDirectoryNameFromPlatform(getProductID(target));
	}

	public String getFirmwareSysFileName(Target target) {
		return PlatformDatabase.getSysFileNameFromPlatform(getProductID(target));
	}

	/**
	 * Login and privileged passwords use the same spec, with bounds 1 and 7.
	 */
	public static TypeSpec getLoginPasswordType(boolean nochange) {
		return TypeSpec.alphanumericpassword(nochange, 1, 7);
	}

 	public static TypeSpec getPrivPasswordType(boolean nochange) {
		return TypeSpec.alphanumericpassword(nochange, 1, 7);
	}

	public abstract String getMinFirmwareVersion();

	protected byte[] firmwareBytes = null;
	/**
	 * Stays -1 until startup requests the firmware reload operation.
	 */
	private int newOperation = -1;
}

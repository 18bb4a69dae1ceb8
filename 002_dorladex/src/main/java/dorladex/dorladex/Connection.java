/*
 * Runs one telnet session to a remote server's command interface and tracks an authentication
 * level: 0 means disconnected, CONNECTING means a connection is in progress, 1 means access and 2
 * means privileged. authenticate moves between levels one step at a time, using GordianConnect
 * (socket, login, version and hardware-address discovery), GordianGetSUPrivs,
 * GordianReleaseSUPrivs and GordianDisconnect. sendCommand writes a command, reads up to the
 * prompt for the current level, cuts off the echo and the prompt, and can cache the last result;
 * the GetToken* helpers parse that text. All input passes through readch, which buffers socket
 * bytes, answers telnet option negotiation in-line and drops non-printable characters. The read
 * buffer and strBuf are shared by every wait method, so only one reader can run at a time, which
 * the synchronized public methods enforce.
 */
package dorladex.dorladex;

import java.awt.Frame;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

class Connection {
	/**
	 * Uses MAIN_PORT and the same prompt text for both the access level and the privileged level.
	 */
	public Connection(Frame window, String name, String loginPwd,
			String privPwd, String family, GordianTelnet owner) {
		this(window, name, MAIN_PORT, loginPwd, privPwd, family, owner,
				"\nLocal> ", "\nLocal> ");
	}

	/**
	 * normalPrompt[0] is the prompt expected at level 1 and normalPrompt[1] the prompt at level 2,
	 * because sendCommand indexes it by authLevel - 1. A null entry makes GordianLogin or
	 * GordianGetSUPrivs learn that prompt from the server on first use.
	 */
	public Connection(Frame window, String name, int port, String loginPwd,
			String privPwd, String family, GordianTelnet owner,
			String loginPrompt, String privPrompt) {
		serverName = name;
		this.port = port;
		this.owner = owner;
		this.window = window;
		loginPassword = loginPwd;
		privPassword = privPwd;
		authLevel = 0;
		this.family = family;
		normalPrompt = new String[2];
		normalPrompt[0] = loginPrompt;
		normalPrompt[1] = privPrompt;
	}

	public synchronized String getServerName() {
		return serverName;
	}

	public synchronized String getServerIPAddress() {
		String ipAddr = "0.0.0.0";
		try {
			ipAddr = InetAddress.getByName(serverName).getHostAddress();
		} catch (UnknownHostException e) {
		}
		return ipAddr;
	}

	/**
	 * Reads from the socket only after every byte in the buffer is used. End of stream closes the
	 * session and throws, and that failure reaches readch as an IOException.
	 */
	private final char readNextChar() throws IOException {
		if (buf_index >= buf_size) {
			buf_size = telnetInput.read(buffer);
			if (buf_size == -1) {
				GordianClose();
				buf_size = 0;
				throw new IOException("connection closed");
			}
			buf_index = 0;
		}
		// Masking with 0xff keeps bytes 128–255 as positive char values, so readch's test against
		// 0xff can match the telnet IAC byte.
		return (char) (buffer[buf_index++] & 0xff);
	}

	/**
	 * Counts bytes already pulled into the buffer before asking the stream, so the polling loops
	 * in getNextLine and WaitForPrompt still see data that readNextChar has already read.
	 */
	protected int available() throws IOException {
		if (buf_index < buf_size) {
			return buf_size - buf_index;
		}
		return telnetInput.available();
	}

	/**
	 * Returns the next printable character, or 0 on timeout or any read failure. Callers treat 0
	 * as a lost connection, which is sound because NUL is never accepted as data.
	 */
	protected final char readch() {
		char c = 0;
		boolean gotNext = false;
		while (!gotNext) {
			try {
				c = (char) readNextChar();
			} catch (InterruptedIOException e_interrupt) {
				GordianClose();
				Debug.report("COMMUNICATION", 5, "connection timed out");
				return (char) 0;
			} catch (IOException e) {
				Debug.report("COMMUNICATION", 9, "readNextChar "
						+ e);
				return (char) 0;
			}

			// Accepts newline, tab, backspace and ASCII 32–126, and silently skips everything
			// else, including carriage returns. Server line endings therefore arrive as '\n' only.
			if (c == '\n' || c == '\t' || c == '\b' || (c >= ' ' && c <= 126))
				gotNext = true;
			else if (c == 0xff) {
				// A telnet IAC is always followed here by two bytes, a command and an option, and
				// both are consumed before the option is handled.
				char cmd, opt;
				Debug.report("COMMUNICATION", 9, "Telnet IAC!");
				try {
					cmd = (char) readNextChar();
					opt = (char) readNextChar();
				} catch (IOException e) {
					Debug.report("COMMUNICATION", 9,
							"readNextChar " + e);
					return (char) 0;
				}
				// ECHO and SUPPRESS GO AHEAD get no reply, so the server's choice for these
				// options stands.
				switch (opt) {
				case 1: // ECHO
				case 3: // SUPPRESS GO AHEAD
					break;
				case 24: // TERMINAL TYPE
					// When the server sends DO TERMINAL-TYPE, the reply is WILL and then, without
					// waiting, a subnegotiation carrying TERM_TYPE, closed by IAC SE.
					if (cmd == 253) {
						transmitch((char) 255);
						transmitch((char) 251);
						transmitch((char) 24);
						transmitch((char) 255);
						transmitch((char) 250);
						transmitch((char) 24);
						transmitch((char) 0);
						transmit(TERM_TYPE);
						transmitch((char) 255);
						transmitch((char) 240);
						break;
					} else if (cmd == 250) {
						while (cmd != 240) {
							try {
								cmd = (char) readNextChar();
							} catch (IOException e) {
								Debug.report("COMMUNICATION",
										9, "readNextChar " + e);
								return (char) 0;
							}
						}
						break;
					}
					break;
				default: {
					char resp;
					// Any other option the server asks this side to DO is refused with WONT.
					// Offers from the server (WILL, WONT, DONT) are ignored.
					if (cmd == 253) {
						resp = 252;
						transmitch((char) 255);
						transmitch(resp);
						transmitch(opt);
					}
					break;
				}
				}
			}
		}
		return c;
	}

	private void transmit(String str) {
		for (int i = 0; i < str.length(); i++)
			transmitch(str.charAt(i));
	}

	/**
	 * Expands '\n' to CR LF and flushes after every byte. Write failures are swallowed, and a dead
	 * socket shows up on the next read instead.
	 */
	private void transmitch(char c) {
		if (c == '\n')
			transmitch('\r');

		try {
			telnetOutput.write(c);
			telnetOutput.flush();
		} catch (IOException e) {
		}
	}

	/**
	 * These getters throw until GordianConnect has parsed "show version" and "show server" output
	 * for this server.
	 */
	public synchronized String getProductID() {
		if (productID == null) {
			throw new InsufficientAuthError("getProductID, null productID");
		}
		return productID;
	}

	public synchronized String getHardwareAddress() {
		if (hwAddress == null) {
			throw new InsufficientAuthError(
					"getHardwareAddress, null hardware address");
		}
		return hwAddress;
	}

	public synchronized String getServerSoftwareVersion() {
		if (serverSoftwareVersion == null) {
			throw new InsufficientAuthError(
					"getServerSoftwareVersion, null software version");
		}
		return serverSoftwareVersion;
	}

	/**
	 * Always drops to level 0 first. Outside demo mode, the version is cleared so GordianConnect
	 * reruns "show version", and passing true suppresses the connect dialog and retries once if
	 * the host is unknown.
	 */
	public synchronized boolean reconnect(boolean demoMode) {
		if (authLevel != 0)
			authenticate(0, false);
		Debug.report("AUTHENTICATION", 8,
				"Authenticate from 0 to 1");
		if (demoMode) {
			authLevel = 1;
			return true;
		}

		// Clear the version so that it is read again once connected.
		serverSoftwareVersion = null;
		return GordianConnect(true);
	}

	/**
	 * Steps one level per loop pass; going from 0 to 2 calls GordianConnect (0→1) and then
	 * GordianGetSUPrivs (1→2). If the privilege step fails, a recursive call returns to the
	 * starting level, which disconnects again when the start was 0. Demo mode only sets the level
	 * and does no network work.
	 */
	public synchronized boolean authenticate(int newLevel, boolean demoMode) {
		Debug.report("AUTHENTICATION", 8, "Authenticate from "
				+ authLevel + " to " + newLevel);
		if (demoMode) {
			authLevel = newLevel;
			return true;
		}
		int startLevel = authLevel;
		while (authLevel != newLevel) {
			if (authLevel < newLevel) {
				if (authLevel == 0) {
					Debug.report("AUTHENTICATION", 8,
							"Authenticate NONE->ACCESS");
					if (!GordianConnect(false)) {
						return false;
					} else
						Debug.report("AUTHENTICATION", 8,
								"Authentication level now " + authLevel);
				} else if (authLevel == 1) {
					Debug.report("AUTHENTICATION", 8,
							"Authenticate ACCESS->PRIV");
					if (!GordianGetSUPrivs()) {
						// Rolls back any connection made in this call, so a failed request never
						// leaves a half-raised level behind.
						authenticate(startLevel, false);
						return false;
					} else
						Debug.report("AUTHENTICATION", 8,
								"Authentication level now " + authLevel);
				} else {
					Debug.report("AUTHENTICATION", 1,
							"Privileged access is the highest!");
					return false;
				}
			} else {
				// Going down, a target of 1 releases privileges and a target of 0 closes the
				// socket from either level.
				if (newLevel == 1) {
					GordianReleaseSUPrivs();
				} else if (newLevel == 0) {
					GordianDisconnect();
				} else {
					Debug.report("AUTHENTICATION", 1,
							"No access is the lowest!");
					return false;
				}
			}
		}
		return (authLevel == newLevel);
	}

	/**
	 * Caching only short-cuts an identical command sent again with wantResult set; any other
	 * command overwrites the cached pair.
	 */
	public void setCaching(boolean val) {
		Debug.report("COMMUNICATION", 9, "caching = " + val);
		caching = val;
	}

	/**
	 * Returns null when no connection can be made or when wantResult is false, "" when the
	 * connection drops while reading, and otherwise the text between the echoed command and the
	 * prompt. A privilege error is retried once after re-authenticating.
	 */
	public final synchronized String sendCommand(String command,
			boolean wantResult) throws InDemoModeException, IOException {
		String finalres;

		String errorString = "%Error: ";
		String privLostString = "This port is not privileged for that";
		String privLostString2 = "Insufficient privileges";
		String oldSNMPErrorString = "No SNMP community names have been configured.";
		String res = null;

		// remove the trailing eol, if it exists
		if (command.endsWith("\r") || command.endsWith("\n"))
			command = command.substring(0, command.length() - 1);
		Debug.report("COMMUNICATION", 5, "** sendCommand: [" + command
				+ "]");
		// A hit needs the exact same command string as the previous cached call, after its
		// trailing end-of-line has been removed.
		if (wantResult && caching && lastCommand != null
				&& lastCommand.equals(command)) {
			Debug.report("COMMUNICATION", 6,
					"using cached result.");
			return lastResult;
		}
		String command_return = command + "\r";
		int start, end;

		while (true) {
			// Connects on demand, so callers never need to call authenticate before their first
			// command.
			if (authLevel == 0) {
				authenticate(1, false);
				if (authLevel == 0) {
					Debug.report("COMMUNICATION", 6,
							"failed to authenticate");
					return null;
				}
			}
			write(command_return);
			if (wantResult) {
				// authLevel - 1 maps level 1 to normalPrompt[0] and level 2 to normalPrompt[1].
				res = WaitForString(normalPrompt[authLevel - 1]);
				if (res == null) {
					Debug.report("COMMUNICATION", 9,
							"Disconnected. Command = " + command);
					return "";
				}
				try {
					// Assumes the reply begins with the echoed command, one character per
					// character of command_return. For "show users\r" (11 characters) the echo
					// arrives as "show users\n" because readch drops CR, so substring(11, length -
					// promptLength) keeps only the output.
					start = command_return.length();
					end = res.length() - normalPrompt[authLevel - 1].length();
					// A command with no output leaves start at or past end, and gives "" instead
					// of a bad substring.
					if (start >= end)
						finalres = "";
					else
						finalres = res.substring(start, end);
				} catch (StringIndexOutOfBoundsException e) {
					Debug.report("sending (" + command_return.length()
							+ "): |" + command_return + "|");
					Debug.report("result  (" + res.length() + "): |" + res
							+ "|");
					Debug.report("prompt   (" + normalPrompt[authLevel - 1].length()
							+ "): |" + normalPrompt[authLevel - 1] + "|");
					throw e;
				}
				// A lost-privilege message makes increaseAuthentication(1) re-raise the level and
				// the command is sent again. If that fails, the error text is returned as the
				// result. The old SNMP message is relabelled as information and is not returned as
				// an error.
				if (finalres.indexOf(errorString) >= 0) {
					Debug.report("COMMUNICATION", 5, "*** "
							+ finalres + " from " + "command "
							+ command_return);
					if (finalres.indexOf(privLostString) >= 0
							|| finalres.indexOf(privLostString2) >= 0) {
						if (increaseAuthentication(1))
							continue;
					} else if (finalres.indexOf(oldSNMPErrorString) >= 0) {
						finalres = "%Info: " + oldSNMPErrorString;
					}
				}
			} else
				return null;
			break;
		}
		// Only results that reach this point are cached, so null, "" and cache hits never replace
		// lastResult.
		if (caching) {
			lastCommand = command;
			lastResult = finalres;
		}
		return finalres;
	}

	/**
	 * Reads (port, user) pairs from the second and third tokens of each "show users" line from the
	 * second line onward. It then asks each port for its characteristics and returns the user
	 * whose port lists "Privs", or null when none does.
	 */
	public synchronized String GetPrivilegedUser() throws InDemoModeException,
			IOException {
		String[] users;
		int startIndex = 1, endIndex = 2;
		String prompt = "\0-> ";

		int[] tokNums = new int[2];
		tokNums[0] = startIndex;
		tokNums[1] = endIndex;
		users = GetTokensEachLine("show users\r", 2, tokNums, prompt, false);
		Debug.report("FLOW", 9, "Found " + users.length / 2
				+ " users.");
		for (int i = 0; i < users.length; i += 2) {
			Vector chars = GetTokenListAfterToken("show port " + users[i]
					+ " char\r", "Characteristics:", 1,
					new String(new byte[] { 0, 9, 13, 10, 32 }));
			for (Enumeration enum2 = chars.elements(); enum2
					.hasMoreElements();) {
				String str = (String) enum2.nextElement();
				if (str.equalsIgnoreCase("Privs")) {
					Debug.report("COMMUNICATION", 9,
							"Priv user = " + users[i + 1]);
					return users[i + 1];
				}
			}
		}
		return null;
	}

	/**
	 * Splits searchTerm with delims into a token sequence, finds that sequence in the command
	 * output, and returns the num-th token after its last token. For output "Port 5 Speed 9600"
	 * and search "Speed" with num 1, i becomes 0 at "Speed" and 1 at "9600", so "9600" is
	 * returned. Returns "" when nothing matches and null when the command gave null.
	 */
	public synchronized String GetTokenAfterToken(String command,
			String searchTerm, int num, String delims)
			throws InDemoModeException, IOException {
		String result = null;

		result = sendCommand(command, true);
		if (null == result) {
			return null;
		}
		StringTokenizer tokenizer = new StringTokenizer(searchTerm, delims);
		String[] searchTokens = new String[tokenizer.countTokens()];

		int i = 0;
		while (tokenizer.hasMoreTokens())
			searchTokens[i++] = tokenizer.nextToken();

		i = -1;
		int j = 0;
		tokenizer = new StringTokenizer(result, delims);
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			boolean checkAgain = true;
			// After a partial match fails, j resets and the same token is tested again against the
			// first search token, so the search "A B" is still found in "A A B".
			while (checkAgain) {
				checkAgain = false;
				if ((i == -1) && (searchTokens[j].equals(token))) {
					j++;
					if (j == searchTokens.length)
						i++;
				} else if (i == -1) {
					if (j > 0) {
						checkAgain = true;
						j = 0;
					}
				} else if (i > -1) {
					i++;
				}
			}
			// num 0 returns the last token of the search term itself.
			if (i == num)
				return new String(token);
		}
		return "";
	}

	/**
	 * Uses the same sequence matching as GetTokenAfterToken but collects every token from the
	 * num-th after the match to the end of the output. GetPrivilegedUser uses it with num 1 to get
	 * all tokens after "Characteristics:".
	 */
	public synchronized Vector GetTokenListAfterToken(String command,
			String searchTerm, int num, String delims)
			throws InDemoModeException, IOException {
		String result = null;

		result = sendCommand(command, true);
		if (null == result) {
			return null;
		}
		Vector resTokens = new Vector();
		StringTokenizer tokenizer = new StringTokenizer(searchTerm, delims);
		String[] searchTokens = new String[tokenizer.countTokens()];

		int i = 0;
		while (tokenizer.hasMoreTokens())
			searchTokens[i++] = tokenizer.nextToken();

		i = -1;
		int j = 0;
		tokenizer = new StringTokenizer(result, delims);
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			boolean checkAgain = true;
			while (checkAgain) {
				checkAgain = false;
				if ((i == -1) && (searchTokens[j].equals(token))) {
					j++;
					if (j == searchTokens.length)
						i++;
				} else if (i == -1) {
					if (j > 0) {
						checkAgain = true;
						j = 0;
					}
				} else if (i > -1) {
					i++;
				}
			}
			if (i >= num)
				resTokens.addElement(token);
		}
		return resTokens;
	}

	/**
	 * Looks up several terms in one output. Each search begins at the token where the previous
	 * value was found, so the terms must appear in array order. resArray[k] is the token num[k]
	 * places past term k's last token, and once a value would run past the end, it and every later
	 * entry become "".
	 */
	public synchronized String[] GetTokenAfterTokens(String command,
			String[] searchTerm, int[] num, String delims)
			throws InDemoModeException, IOException {
		int numToFind = searchTerm.length;
		String result = null;

		result = sendCommand(command, true);
		if (null == result) {
			return null;
		}

		String[] resArray = new String[numToFind];

		String[][] searchTokens = new String[numToFind][];
		StringTokenizer tokenizer;

		for (int k = 0; k < numToFind; k++) {
			tokenizer = new StringTokenizer(searchTerm[k], delims);
			searchTokens[k] = new String[tokenizer.countTokens()];

			int i = 0;
			while (tokenizer.hasMoreTokens())
				searchTokens[k][i++] = tokenizer.nextToken();
		}

		tokenizer = new StringTokenizer(result, delims);
		String[] results = new String[tokenizer.countTokens()];
		int len = results.length;
		int i = 0;

		while (tokenizer.hasMoreTokens()) {
			results[i] = tokenizer.nextToken();
			i++;
		}

		int i1, jj;
		int j = 0;

		for (int k = 0; k < numToFind; k++) {
			for (i1 = j, jj = 0; i1 < len; i1++) {
				// jj counts matched tokens of term k. On a mismatch jj drops to 0 without testing
				// the same token again, unlike the single-term methods.
				if ((searchTokens[k][jj]).equals(results[i1])) {
					jj++;
				} else {
					// a last search token that is only a prefix of the result
					// token yields the rest of that token
					if ((num[k] == 1)
							&& (results[i1].startsWith(searchTokens[k][jj]))
							&& !(jj + 1 < searchTokens[k].length)) {
						if ((i1 + num[k]) < len) {
							j = i1;
							resArray[k] = results[j]
									.substring(searchTokens[k][jj]
											.length());
							break;
						} else {
							while (k < numToFind) {
								resArray[k++] = "";
							}
							return resArray;
						}
					}
					jj = 0;
				} /* if(searchTokens... */

				if (jj < searchTokens[k].length)
					continue;

				// Moving j onto the found value means the next term's search starts there.
				if ((i1 + num[k]) < len) {
					j = i1 + num[k];
					resArray[k] = results[j];
					break;
				} else {
					while (k < numToFind) {
						resArray[k++] = "";
					}
					return resArray;
				}

			} /* for i1 */

			// A term that never matches gives "" without stopping the later terms.
			if (i1 >= len)
				resArray[k] = "";
		} /* for k */
		return resArray;
	}

	/**
	 * Splits the output into lines; StringTokenizer skips empty lines. Lines before firstLine
	 * (counted from 1) are ignored, and each remaining line gives the tokens whose 1-based
	 * positions appear in num, in line order. The array holds (lines - firstLine + 1) * count
	 * slots: 4 lines with firstLine 2 and num {1,2} give 6 slots. Unfilled slots stay null, and
	 * with no delims each whole trimmed line is stored.
	 */
	public synchronized String[] GetTokensEachLine(String command,
			int firstLine, int[] num, String delims, boolean constPerLine)
			throws InDemoModeException, IOException {
		int count = (num != null) ? num.length : 1;

		String result = null;

		result = sendCommand(command, true);
		if (null == result) {
			return null;
		}

		StringTokenizer lineTokenizer = new StringTokenizer(result, "\r\n");
		// Returns null when there are fewer lines than firstLine. When the two counts are equal,
		// only the last line is used.
		if (lineTokenizer.countTokens() < firstLine) {
			return null;
		}
		String[] res = new String[(lineTokenizer.countTokens() - firstLine + 1)
				* count];

		int lineNum = 1;
		int resNum = 0;
		while (lineTokenizer.hasMoreTokens()) {
			String line = lineTokenizer.nextToken();
			if (lineNum >= firstLine) {
				if (delims != null && delims.length() != 0) {
					int i = 0;
					int numTokensForLine = 0;
					StringTokenizer tokenizer = new StringTokenizer(line,
							delims);
					int j;
					while (tokenizer.hasMoreTokens()) {
						String token = tokenizer.nextToken();
						i++;
						for (j = 0; j < count; j++) {
							if (i == num[j]) {
								res[resNum++] = new String(token);
								numTokensForLine += 1;
								break;
							}
						}

						if (numTokensForLine == count)
							break;
					}
					// Padding with "" keeps each line at exactly count slots, so entry k of line n
					// is always at index n*count+k.
					if (constPerLine && numTokensForLine != count) {
						for (j = numTokensForLine; j < count; j++) {
							res[resNum++] = "";
						}
					}
				} else
					res[resNum++] = new String(line.trim());
			}
			lineNum += 1;
		}
		return res;
	}

	private boolean GordianDisconnect() {
		// we are already disconnected
		if (authLevel == 0)
			return false;
		GordianClose();
		return true;

	}

	/**
	 * Requires level 0. It runs ConnectThread and polls it every 100 ms, shows a cancellable
	 * StatusDialog after 5 s (not when reconnecting) and cancels at 30 s. Thread results are 2 for
	 * unknown host, 1 for cancelled, 3 for security exception and 4 for refused; any other result
	 * counts as connected. It then opens the streams, logs in and, unless already known, parses
	 * "show version" and "show server".
	 */
	private boolean GordianConnect(boolean reconnect) {
		if (authLevel != 0)
			return false;

		// A nonzero transient level lets write, readch's callers and the wait methods pass their
		// level-0 checks during login, and GordianLogin requires exactly this value.
		authLevel = CONNECTING;
		ConnectThread ct = new ConnectThread(this);
		ct.start();

		// throw up a status window if taking a while.
		StatusDialog statDlog = null;
		long dlogTime = System.currentTimeMillis() + TIME_BEFORE_CONNECT_DLOG;
		long quitTime = System.currentTimeMillis() + TIME_BEFORE_QUIT_CONNECT;

		Debug.report("Thread we'll block = "
				+ Thread.currentThread().getName());

		while (!ct.done()) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
			if (statDlog == null && !reconnect) {
				if (System.currentTimeMillis() >= dlogTime) {
					statDlog = new StatusDialog(2,
							"Connecting...", "Connecting to " + serverName
									+ "...Please wait...");
					statDlog.setVisible(true);
					statDlog.toFront();
				}
			}
			if (statDlog != null && statDlog.cancelled())
				ct.cancel();
			if (System.currentTimeMillis() >= quitTime) {
				ct.cancel();
			}
		}
		if (statDlog != null) {
			statDlog.setVisible(false);
			statDlog.dispose();
			statDlog = null;
		}

		// When reconnecting, an unknown host is retried once after 1 s as a normal connect, so a
		// second failure shows the dialog.
		if (ct.result() == 2) {
			authLevel = 0;
			if (reconnect) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
				;
				return GordianConnect(false);
			} else {
				Debug.report("COMMUNICATION", 1, "Invalid server "
						+ serverName + "(" + port + ")");
				ButtonDialog.Report(window, "Unknown Server",
						"The server '" + serverName + "' could not be found.");
				return false;
			}
		} else if (ct.result() == 1) {
			Debug.report("COMMUNICATION", 1,
					"Connection cancelled to " + serverName + "(" + port + ")");
			authLevel = 0;
			return false;
		} else if (ct.result() == 3) {
			Debug.report("COMMUNICATION", 0,
					"Security exception prevented connection to " + serverName
							+ " (" + port + ")");
			ButtonDialog.Report(window, "Security Violation",
					"The browser is preventing a connection to '" + serverName
							+ "' on port " + port);
			authLevel = 0;
			return false;
		} else if (ct.result() == 4) {
			Debug.report("COMMUNICATION", 0, serverName
					+ " refused connection to port " + port);
			ButtonDialog.Report(window, "Connection Refused", serverName
					+ " refused connection to port " + port);
			authLevel = 0;
			return false;
		}
		try {
			telnetInput = socket.getInputStream();
			telnetOutput = socket.getOutputStream();
		} catch (IOException e) {
			Debug.report("COMMUNICATION", 1,
					"Couldn't get telnetInput.");
			GordianClose();
			return false;
		}

		dataTelnetOut = new PrintStream(telnetOutput);
		// Resetting the indexes discards bytes left over from an earlier socket.
		buf_index = 0;
		buf_size = 0;

		Debug.report("FLOW", 9, "Gordian login.");
		if (!GordianLogin()) {
			GordianClose();
			return false;
		}
		Debug.report("FLOW", 9, "Gordian login complete.");

		String temp = null;
		String versionStr = "Version ";
		String platformStr = "Platform: ";
		String hwaddrStr = "Hardware Addr: ";

		// Set before "show version" because sendCommand would otherwise try to authenticate again
		// and would index normalPrompt with an invalid level.
		authLevel = 1;
		int s;
		try {
			// Skipped when both values are already known; reconnect clears the version to force
			// this query.
			if ((productID == null) || (serverSoftwareVersion == null)) {
				temp = sendCommand("show version", true);
				if (temp == null) {
					return false;
				}
			} else {
				temp = null;
			}
		} catch (IOException ioe) {
			Debug.report("COMMUNICATION", 6, "connection lost.");
			return false;
		} catch (InDemoModeException demoe) {
			Debug.report("FLOW", 0,
					"Got late InDemoModeException: " + demoe);
			GordianClose();
			return false;
		}
		if (temp != null) {
			// The version runs from just after "Version " to the last ')' before "Platform: ": e
			// walks back until the preceding character is ')'. For "Version 1.2(3) Platform: X"
			// the version is "1.2(3)". The product ID comes from everything after "Platform: ".
			s = temp.indexOf(versionStr) + versionStr.length();
			int i;
			int e = i = temp.indexOf(platformStr);
			// Output without "Platform: " is treated as outdated firmware, and the session is
			// closed.
			if (e == -1) {
				ButtonDialog
						.Report(
								window,
								"Firmware Out of Date",
								"The server " + serverName + " is using a very old\n"
										+ "version of firmware. Please "
										+ "upgrade to the latest " + "firmware.");
				GordianClose();
				return false;
			}
			for (; temp.charAt(e - 1) != ')'; e--)
				;
			serverSoftwareVersion = temp.substring(s, e);

			s = i + platformStr.length();
			productID = PlatformDatabase.translateID(temp.substring(s));

			String actualFamily = getFamilyFromID(productID);
			Debug.report("SERVER", 5,
					"Server Version = |" + serverSoftwareVersion
							+ "| product ID = |" + productID + "|"
							+ " family (from id) = |" + actualFamily + "|");

			// A null family skips this check. A mismatch closes the session, so a connection to
			// the wrong kind of server never stays open.
			if (family != null && !family.equalsIgnoreCase(actualFamily)) {
				ButtonDialog.Report(window, "Server Error",
						"The server " + serverName + " is an " + actualFamily
								+ " not an " + family + ".");
				Debug.report("Server Error", "The server " + serverName
						+ " is an " + actualFamily + " not an " + family + ".");
				GordianClose();
				return false;
			}

		}

		try {
			if (hwAddress == null) {
				temp = sendCommand("show server", true);
				if (temp == null) {
					return false;
				}
			} else {
				temp = null;
			}
		} catch (IOException ioe) {
			Debug.report("COMMUNICATION", 6, "connection lost.");
			GordianClose();
			return false;
		} catch (InDemoModeException demoe) {
			Debug.report("FLOW", 0,
					"Got late InDemoModeException: " + demoe);
			GordianClose();
			return false;
		}
		if (temp != null) {
			s = temp.indexOf(hwaddrStr) + hwaddrStr.length();
			// Takes a fixed 17 characters after the label, so the address field must be at least
			// that long in the output.
			hwAddress = temp.substring(s, s + 17);
			Debug.report("SERVER", 5,
					"Hardware Address = |" + hwAddress + "|");
		}
		return true;
	}

	/**
	 * Does nothing at level 0. Otherwise it closes the socket and always sets level 0, even when
	 * close fails; the socket field is cleared only when close succeeds.
	 */
	private void GordianClose() {
		if (authLevel == 0)
			return;
		try {
			socket.close();
			socket = null;
		} catch (IOException e) {
			Debug.report("COMMUNICATION", 1,
					"Failed to close socket -- " + e);
		}
		authLevel = 0;

		return;
	}

	/**
	 * Refuses to write at level 0. When Script.testFile is set, commands starting with SET, DEF or
	 * CHANGE (compared in upper case) are also appended to it, except SET PRIV.
	 */
	private void write(String command) {
		if (authLevel == 0)
			throw new InsufficientAuthError("write");

		dataTelnetOut.print(command);

		// log changing commands to the test file
		if (Script.testFile != null) {
			String temp = command.toUpperCase();
			if (!temp.startsWith("SET PRIV")
					&& (temp.startsWith("SET") || temp.startsWith("DEF") || temp
							.startsWith("CHANGE"))) {
				temp = command + "\n";
				byte buf[] = temp.getBytes();
				try {
					Script.testFile.write(buf);
				} catch (IOException e) {
					Debug.report("COMMUNICATION", 9, "write log "
							+ e);
				}
			}
		}
		return;
	}

	/**
	 * Waits for the first of connTriggers. Index 5 means the server is busy, 0, 3 and 4 mean a
	 * login password is wanted, and 1 and 2 go straight to the user name. It then sends the login
	 * name and waits for, or learns, the level-1 prompt.
	 */
	private boolean GordianLogin() {
		int i;
		String connTriggers[] = { "#", "Username> ", "login:",
				"Login password> ", "Login Password: ", "in use" };
		String accessTriggers[] = { "Enter username> ", "#",
				"Connection closed by foreign host", "Username> ", "login: ",
				"Login password> ", "Login Password: " };

		String loginName = Script.getApplicationName();
		String res = "";

		if (authLevel != CONNECTING) {
			return false;
		}

		try {
			i = WaitForStrings(connTriggers, res);
		} catch (IOException e) {
			i = -1;
		}
		if (i == 5) {
			ButtonDialog.Report(window, "Server Busy", "The server " + serverName + " is busy."
					+ " Try again later.");
			Debug.report("COMMUNICATION", 0, "Server " + serverName
					+ " in use.");
			return false;
		} else if (i == -1) {
			Debug.report("COMMUNICATION", 0, "1 - Login to "
					+ serverName + " failed.");
			return false;
		} else if (i == 0 || i == 3 || i == 4) {
			Debug.report("FLOW", 9, "Try to enter login password...");
			while (true) {
				// A missing or empty password is replaced with a built-in default before it is
				// sent.
				if (loginPassword == null || loginPassword.length() == 0) {
					loginPassword = "access";
				}

				write(loginPassword + "\r");

				try {
					i = WaitForStrings(accessTriggers, res);
				} catch (IOException e) {
					i = -1;
				}

				if (i == -1) {
					Debug.report("COMMUNICATION", 0, "2 - Login to "
							+ serverName + " failed.");
					return false;
				}

				if (i == 2) {
					Debug.report("COMMUNICATION", 0,
							"Too many failed login password entry attempts.");
					ButtonDialog
							.Report(
									window,
									"Password Entry Failure",
									"You have reached the maximum number of "
											+ "attempts to enter the login "
											+ "password.");
					return false;
				}

				if (i == 1 || i == 5 || i == 6) {
					String[] prompts = new String[] { "Enter the login password for "
							+ serverName + ":" };

					String[] errorNames = { "login password" };

					TypeSpec[] typeSpec = new TypeSpec[1];

					typeSpec[0] = GordianScript.getLoginPasswordType(false);

					Debug.report("AUTHENTICATION", 8, "Incorrect login password for "
							+ serverName);

					// Unattended runs fail here instead of opening a dialog.
					if (Script.unattended) {
						Debug.report("\nERROR: Incorrect login password for "
								+ serverName);
						return false;
					}

					EntryDialog dilg = new EntryDialog(null, window,
							"Login Password", null, prompts, typeSpec,
							errorNames);

					dilg.pack();

					dilg.setVisible(true);

					Vector v = dilg.responseVector;

					dilg = null;

					// A cancelled or empty dialog aborts the login.
					if (v == null || v.size() == 0)
						return false;
					loginPassword = (String) v.elementAt(0);
					// Tells the owner the new password so a later session can use it.
					owner.passwordChange(serverName, loginPassword,
							privPassword);
				} // if login password is incorrect
				if (i == 0 || i == 3 || i == 4)
					break;
			} // while trying to enter login password
		} // if login password was entered

		// try to enter user name
		Debug.report("FLOW", 9, "Try to enter user name...");
		// The login name is the application name plus ":" and the OS user, cut to 16 characters; a
		// 10-character name plus ":jsmith" (17 characters) loses its last character. If reading
		// the property is denied, the application name is used alone.
		try {
			String userName = System.getProperty("user.name");
			if (null != userName) {
				loginName += (":" + userName);
				if (loginName.length() > 16)
					loginName = loginName.substring(0,16);
			}
			Debug.report("AUTHENTICATION", 8,
					"logging in as " + loginName);
		} catch (SecurityException e) {
			Debug.report("getProperty: " + e);
		}

		write(loginName + "\r");
		String str;
		// With no configured prompt, this skips empty lines and the first non-empty one, then
		// takes the trailing unterminated text once the server goes quiet. That text is stored
		// with a leading "\n" so it matches the way sendCommand uses prompts.
		if (normalPrompt[0] == null) {
			try {
				// Allow all junk at login.
				do {
					str = getNextLine(true);
				} while (str.length() == 0);
			} catch (IOException e) {
				Debug.report("COMMUNICATION", 1, "connection lost.");
				GordianClose();
				return false;
			}
			try {
				normalPrompt[0] = "\n" + WaitForPrompt();
			} catch (IOException e) {
				Debug.report("COMMUNICATION", 1, "lost connection.");
				GordianClose();
				return false;
			}
			Debug.report("figured out prompt as |" + normalPrompt[0] + "|");
		} else {
			try {
				WaitForString(normalPrompt[0]);
			} catch (IOException e) {
				Debug.report("COMMUNICATION", 1, "lost connection.");
				GordianClose();
				return false;
			}
		}
		Debug.report("FLOW", 9, "Login complete.");
		return true;
	}

	/**
	 * Only acts at level 2. It sends the release command and waits for the level-1 prompt before
	 * lowering the level.
	 */
	private boolean GordianReleaseSUPrivs() {
		if (authLevel != 2)
			return false;
		write("set nopriv\r");
		try {
			WaitForString(normalPrompt[0]);
		} catch (IOException e) {
			Debug.report("COMMUNICATION", 1, "lost connection.");
			return false;
		}
		authLevel = 1;
		return true;
	}

	/**
	 * Sends "set priv". If another port holds privileges, it looks up that user and asks whether
	 * to take them over with "set priv over"; unattended runs take them over without asking. It
	 * then sends the privileged password until privTriggers gives 0 (success at level 2), a
	 * password prompt (ask the user again) or 3 (too many attempts).
	 */
	private boolean GordianGetSUPrivs() {
		int i;
		String suTriggers[] = { "Password>", "Password:",
				"%Error: Another port is the privileged user" };
		// privTriggers[0] can still be null here; that case is handled by the prompt-learning
		// branch below, which does not use this array.
		String privTriggers[] = { normalPrompt[1], "Password>", "Password:",
				"%Error: Password attempts exceeded server limit." };
		String res = "";
		String cmd = "set priv\r";

		if (authLevel != 1) {
			return false;
		}

		// request privileged access
		while (true) {
			write(cmd);

			try {
				i = WaitForStrings(suTriggers, res);
			} catch (IOException e) {
				i = -1;
			}

			if (i == -1) {
				Debug.report("COMMUNICATION", 0, "Set Priv for "
						+ serverName + " failed.");
				return false;
			}

			if (i == 2) {
				String privUser = "";
				try {
					// The level-1 prompt that follows the error must be consumed first, or
					// GetPrivilegedUser's commands would read stale text.
					WaitForString(normalPrompt[0]);
				} catch (IOException e) {
					Debug.report("COMMUNICATION", 1, "lost connection.");
					return false;
				}
				try {
					privUser = GetPrivilegedUser();
				} catch (InDemoModeException except) {
					Debug.report("FLOW", 0,
							"This should never happend " + except);
				} catch (IOException ioe) {
					Debug.report("COMMUNICATION", 0,
							"Set Priv for " + serverName + " failed.");
					return false;
				}
				String prompt;
				if (privUser != null)
					prompt = "A user logged in to " + getServerName()
							+ " as " + privUser + " has privileged access.\n"
							+ "Do you want to steal super-user privileges?";
				else
					prompt = "A user logged in to " + getServerName()
							+ " has privileged access.\n"
							+ "Do you want to steal super-user privileges?";

				if (Script.unattended) {
					Debug.report("\nWARNING: Stealing super-user privileges on "
							+ getServerName());
					cmd = "set priv over\r";
					continue;
				}

				res = ButtonDialog.YesNoDialog(window,
						"Privileged access in use", prompt, false);
				if (res.equals("Yes")) {
					cmd = "set priv over\r";
					continue;
				} else
					return false;
			}

			// if not another port is the priv user, then continue
			break;
		}

		// The first loop exits only on a password prompt, index 0 or 1 of suTriggers.
		Debug.report("Wait for su triggers got " + i);

		while (true) {
			if (privPassword == null || privPassword.length() == 0) {
				privPassword = "system";
			}

			write(privPassword + "\r");
			// The trailing text is compared with the password prompts and the limit error. A match
			// counts as failure and the prompt stays null, so the next attempt learns it again;
			// any other text becomes the level-2 prompt with a "\n" prefix.
			if (normalPrompt[1] == null) {
				try {
					normalPrompt[1] = WaitForPrompt();
					if (normalPrompt[1].equals(privTriggers[1]))
						i = 1;
					else if (normalPrompt[1].equals(privTriggers[2]))
						i = 2;
					else if (normalPrompt[1].equals(privTriggers[3]))
						i = 3;
					else {
						i = 0;
						normalPrompt[1] = "\n" + normalPrompt[1];
					}
					if (i != 0)
						normalPrompt[1] = null;
				} catch (IOException e) {
					Debug.report("COMMUNICATION", 1, "lost connection.");
					return false;
				}
			} else {
				try {
					i = WaitForStrings(privTriggers, res);
				} catch (IOException e) {
					i = -1;
				}
			}

			if (i == 0) {
				authLevel = 2;
				return true;
			} else if (i == -1) {
				Debug.report("COMMUNICATION", 0, "Set Priv for "
						+ serverName + " failed.");
				return false;
			} else if (i == 1 || i == 2) {
				String[] prompts = new String[] { "Enter the privileged password for "
						+ serverName + ":" };

				String[] errorNames = { "privileged password" };

				TypeSpec[] typeSpec = new TypeSpec[1];

				typeSpec[0] = GordianScript.getPrivPasswordType(false);

				Debug.report("AUTHENTICATION", 8,
						"Incorrect privileged password for " + serverName);

				EntryDialog dilg = new EntryDialog(null, window,
						"Privileged Password", null, prompts, typeSpec,
						errorNames);

				dilg.pack();

				dilg.setVisible(true);

				Vector v = dilg.responseVector;

				dilg = null;

				if (v == null || v.size() == 0)
					return false;
				privPassword = (String) v.elementAt(0);
				owner.passwordChange(serverName, loginPassword, privPassword);
				continue;
			} else if (i == 3) {
				Debug.report("COMMUNICATION", 0,
						"Too many failed privileged password entry attempts.");
				ButtonDialog
						.Report(
								window,
								"Password Entry Failure",
								"You have reached the maximum number of "
										+ "attempts to enter the privileged "
										+ "password.");
				return false;
			}
		}
	} // GordianGetSUPrivs()

	/**
	 * Reads characters into strBuf until it ends with one of the terms and returns that term's
	 * index. When several terms match on the same character, the earliest in the array wins. A 0
	 * from readch becomes an IOException, and otherwise the wait has no limit.
	 */
	private int WaitForStrings(String searchTerms[], String res)
			throws IOException {
		if (authLevel == 0)
			throw new InsufficientAuthError("WaitForStrings");
		int len = 0;
		int num = searchTerms.length;
		int searchLen[] = new int[num];
		char ch;
		int i;

		strBuf.setLength(0);
		for (i = 0; i < num; i++)
			searchLen[i] = searchTerms[i].length();

		while (true) {
			if ((ch = readch()) == 0)
				throw new IOException("connection lost.");
			strBuf.append(ch);
			len += 1;
			for (i = 0; i < num; i++) {
				// A term longer than the text read so far cannot match yet.
				if (len < searchLen[i])
					continue;
				if (strBuf.toString().substring(len - searchLen[i]).equals(
						searchTerms[i])) {
					res = new String(strBuf.toString());
					return i;
				}
			}
		}
	}

	/**
	 * Reads only bytes that are already available and returns the line without its terminator.
	 * With wait false it returns null when nothing is ready, and a partial line is dropped because
	 * the next call clears strBuf. With wait true it polls every 100 ms.
	 */
	public String getNextLine(boolean wait) throws IOException {
		if (authLevel == 0)
			throw new InsufficientAuthError("WaitForLine");
		strBuf.setLength(0);

		while (true) {
			int avail;
			if ((avail = available()) > 0) {
				char ch;
				if ((ch = readch()) == 0)
					throw new IOException("connection lost.");
				if (ch == '\r' || ch == '\n') {
					String res = new String(strBuf.toString());
					return res;
				}
				strBuf.append(ch);
				continue;
			}
			if (!wait)
				return null;
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Returns all text read, with the search term at the end; sendCommand depends on that to strip
	 * the echo and the prompt.
	 */
	private String WaitForString(String searchTerm) throws IOException {
		if (authLevel == 0)
			throw new InsufficientAuthError("WaitForString");
		int searchLen = searchTerm.length();
		int len = 0;
		char ch;

		strBuf.setLength(0);
		while (true) {
			if ((ch = readch()) == 0)
				throw new IOException("connection lost.");
			strBuf.append(ch);
			if (++len < searchLen)
				continue;
			if (strBuf.toString().substring(len - searchLen).equals(searchTerm)) {
				String res = new String(strBuf.toString());
				return res;
			}
		}
	}

	/**
	 * Blocks for the first character, then keeps reading while data is available, allowing one 100
	 * ms pause when none is. Each newline clears the buffer, so "Welcome\nLocal> " followed by
	 * silence gives "Local> ". This method does not check the level.
	 */
	private String WaitForPrompt() throws IOException {
		int i;

		strBuf.setLength(0);
		do {
			// While strBuf is empty the pause is skipped and readch blocks, so an empty prompt is
			// never returned unless the read fails.
			if ((i = available()) == 0 && strBuf.length() > 0) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				i = available();
			}
			if (i > 0 || strBuf.length() == 0) {
				char ch;

				if ((ch = readch()) == 0)
					throw new IOException("connection lost.");
				if ((ch == '\r') || (ch == '\n')) {
					strBuf.setLength(0);
					continue;
				}
				strBuf.append(ch);
			} else
				break;
		} while (true);

		return new String(strBuf.toString());
	}

	/**
	 * Treats the session as being at actualLevel and raises it to at least one above. Expected 2
	 * and actual 1 give max(2,2)=2, so privileges are requested again; expected 1 and actual 1
	 * give 2, so a privilege error at level 1 escalates.
	 */
	private boolean increaseAuthentication(int actualLevel) {
		Debug.report("AUTHENTICATION", 7,
				"increaseAuthentication: expected = " + authLevel
						+ " actual = " + actualLevel);
		int newLevel = Math.max(authLevel, actualLevel + 1);
		authLevel = actualLevel;
		return authenticate(newLevel, false);
	}

	private String getFamilyFromID(String id) {
		return PlatformDatabase.getFamilyFromID(id);
	}

	protected String getLoginPassword() {
		return loginPassword;
	}

	protected String getPrivPassword() {
		return privPassword;
	}

	/**
	 * Shared scratch text for the wait and line readers; each of them clears it before reading.
	 */
	private StringBuffer strBuf = new StringBuffer(2000);
	private String productID = null;
	private String serverSoftwareVersion = null;
	private String hwAddress = null;
	private String privPassword;
	private String loginPassword;
	private String[] normalPrompt;
	/**
	 * Holds 0, CONNECTING, 1 or 2. GordianConnect, GordianClose, GordianGetSUPrivs,
	 * GordianReleaseSUPrivs and authenticate are the main places that change it.
	 */
	private int authLevel;
	private PrintStream dataTelnetOut;
	private Frame window;
	private String family;
	private GordianTelnet owner;
	private static final String TERM_TYPE = "dumb";

	protected static final int BUFFER_SIZE = 1024;

	private static final int MAX_LOGINNAME_LEN = 16;

	String serverName;
	int port;
	/**
	 * GordianConnect takes its streams from this socket once ConnectThread finishes; GordianClose
	 * closes it.
	 */
	Socket socket;
	/**
	 * Bytes from buf_index up to buf_size have been read from the socket but not yet consumed.
	 */
	private byte[] buffer = new byte[BUFFER_SIZE];
	protected int buf_index = 0;
	protected int buf_size = 0;
	protected InputStream telnetInput;
	protected OutputStream telnetOutput;

	// states for the connection. 0 indicates that not connected
	// CONNECTING is a transient state, indicating that a connection is in
	// progress
	static final int CONNECTING = 101;
	// 1 (access) and 2 (privileged) indicate that a connection is established

	private static final long TIME_BEFORE_CONNECT_DLOG = 5000; // in ms
	private static final long TIME_BEFORE_QUIT_CONNECT = 30000; // in ms
	private static final int MAIN_PORT = 7000;

	/**
	 * lastCommand and lastResult hold the most recent cached command and its result; see
	 * setCaching and sendCommand.
	 */
	private boolean caching = false;
	private String lastCommand = null;
	private String lastResult = null;
}

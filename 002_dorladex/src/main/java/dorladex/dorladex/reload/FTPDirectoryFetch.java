/*
 * Lists the names in a directory on an FTP server by driving the control connection through a
 * state machine: anonymous login, CWD, PASV, LIST and QUIT. Each pass of the loop sleeps 10 ms and
 * handles macro_state; a read timeout raises InterruptedIOException, which is caught so the same
 * state is tried again on the next pass. Replies are matched by first digit, only on lines whose
 * fourth character is a space, which marks the final line of a reply. The data connection is
 * handed to FTPPassiveReader; on failure null is returned and, if err is given, the server's reply
 * line is appended to it.
 */
package dorladex.dorladex.reload;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.StringTokenizer;
import java.util.Vector;

public class FTPDirectoryFetch{

    BufferedReader bis;
    PrintStream pos;
    String directory;
    String host;
    Socket control;
    int port;

    static final int FTP_CONTROL_PORT = 21;

    static final int BEGIN=0;
    static final int WAIT=1;
    static final int SUCCESS=2;
    static final int FAILURE=3;
    static final int ERROR=4;

    static final int LOGIN_PREFETCH=0;
    static final int LOGIN_USER=1;
    static final int LOGIN_PASS=2;
    static final int LOGIN_ACCT=3;
    static final int LOGGED_IN=4;

    static final int DIR_SET=5;
    static final int PASV_SET=6;
    static final int COMPLETE=7;
 Vector versions = null;

    public FTPDirectoryFetch() {}

    public Vector doFetch(String url, StringBuffer err) throws MalformedURLException,
                          UnknownHostException,
                          SocketException,
                          IOException {

        // The listing returned at the end is held in rv until a 2xx reply is read after QUIT.
        int state=BEGIN;
        Vector rv = null;


        // sleep for 10 ms
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
        }
	URL temp = new URL(url);
	host=temp.getHost();
	directory=temp.getFile();



        // Only the URL's host and path are used; the control connection goes to port 21.
        control = new Socket(host, FTP_CONTROL_PORT);
        // With a 500 ms timeout a silent server makes readLine throw InterruptedIOException
        // instead of blocking, so the loop keeps turning.
        control.setSoTimeout(500);
	String line;
        bis = new BufferedReader(new InputStreamReader(control.getInputStream()));
	pos = new PrintStream(new DataOutputStream(control.getOutputStream()));

	int macro_state=LOGIN_PREFETCH;


        for(;;) {
	    // sleep for 10 ms
	    try {
		Thread.sleep(10);
	    } catch (InterruptedException e) {
	    }

	    switch(macro_state) {
	    case LOGIN_PREFETCH:
		// wait for the server greeting
		try {
		    // The greeting is read only when input is ready; continuation lines are skipped until
		    // a final 2xx line, which triggers USER.
		    if(bis.ready()) {
			while((line = bis.readLine()) != null) {
			    if(line.startsWith("2") && line.length() > 3 && line.charAt(3) == ' ' ) {
				macro_state=LOGIN_USER;
				// send login info
				pos.print("USER anonymous\r\n");
				pos.flush();
				break;
			    }
			}
			// readLine returning null means the server closed the connection.
			if(line == null) {
			    control.close();
			    return null;
			}
		    }
		} catch(InterruptedIOException ioe0) {
		    // nothing here
		}
		break;

	    case LOGIN_USER:
		// read response (confirm logged in)
		try {
		    while((line = bis.readLine()) != null) {
		       if(line.length() > 3 && line.charAt(3) == ' ') {
			   // 3xx asks for a password; 2xx means logged in without one, so CWD is sent at once;
			   // 1xx, 4xx and 5xx end the fetch.
			   if(line.startsWith("3")) {
			       macro_state=LOGIN_PASS;
			       // send password
			       pos.print("PASS guest@example.com\r\n");
			       pos.flush();
			       break;
			   }
			   else if(line.startsWith("1")) {
			       control.close();
			       if (err != null)
				   err.append(line);
			       return null;
			   }
			   else if(line.startsWith("2")) {
			       macro_state=LOGGED_IN;
			       //set the directory
			       pos.print("CWD " + directory + "\r\n");
			       pos.flush();
			       break;
			   }
			   else if(line.startsWith("4") || line.startsWith("5")) {
			       control.close();
			       if (err != null)
				   err.append(line);
			       return null;
			   }
		       }
		    }
		    if(line == null) {
			control.close();
			return null;
		    }
		} catch(InterruptedIOException ioe1) {
		    // nothing here
		}
		break;

	    case LOGIN_PASS:
		// read response (confirm logged in)
		try {
		    while((line = bis.readLine()) != null) {
			if(line.length() > 3 && line.charAt(3) == ' ') {
			    if(line.startsWith("2")) {
				macro_state=LOGGED_IN;
				//set the directory
				pos.print("CWD " + directory + "\r\n");
				pos.flush();
				break;
			    }
			    else if(line.startsWith("1")) {
				control.close();
				if (err != null)
				    err.append(line);
				return null;
			    }
			    else if(line.startsWith("3")) {
				macro_state=LOGIN_ACCT;
				break;
			    }
			    else if(line.startsWith("4") || line.startsWith("5")) {
				control.close();
				if (err != null)
				    err.append(line);
				return null;
			    }
			}
		    }
		    if(line == null) {
			control.close();
			return null;
		    }
		} catch(InterruptedIOException ioe2) {
		    //nothing here
		}
		break;

	    case LOGIN_ACCT:
		control.close();
		if (err != null)
		    err.append("Account Login not supported");
		return null;


	    case LOGGED_IN:  //confirm current_directory
		// read response (confirm logged in)
		try {
		    while((line = bis.readLine()) != null) {
			if(line.length() > 3 && line.charAt(3) == ' ') {
			    // Once CWD is accepted, PASV is sent to get a data port.
			    if(line.startsWith("2")) {
				macro_state=DIR_SET;
				//go to passive mode
				pos.print("PASV\r\n");
				pos.flush();
				break;
			    }
			    else if(line.startsWith("1") || line.startsWith("3")) {
				control.close();
				if (err != null)
				    err.append(line);
				return null;
			    }
			    else if(line.startsWith("4") || line.startsWith("5")) {
				control.close();
				if (err != null)
				    err.append(line);
				return null;
			    }
			}
		    }
		    if(line == null) {
			control.close();
			return null;
		    }

		} catch(InterruptedIOException ioe3) {
		}
		break;

	    case DIR_SET: // read the passive mode reply

		try {
		    while((line = bis.readLine()) != null) {
			if(line.length() > 3 && line.charAt(3) == ' ') {
			    if(line.startsWith("2")) {
				// Only a 227 reply moves on; other 2xx lines are read past. From
				// "(a,b,c,d,19,137)" the four address fields are skipped and the port is
				// 19*256+137 = 5001; the data connection goes to the control host, not the reply's
				// address.
				if(line.startsWith("227")) {
				    macro_state=PASV_SET;
				    //specify passive mode on a new port

				    int openParen = line.indexOf('(');
				    int closeParen = line.indexOf(')', openParen);
				    StringTokenizer tokens =
					 new StringTokenizer(line.substring(openParen + 1, closeParen), ",");

				    tokens.nextToken();
				    tokens.nextToken();
				    tokens.nextToken();
				    tokens.nextToken();

				    int high = Integer.parseInt(tokens.nextToken());
				    int low = Integer.parseInt(tokens.nextToken());
				    // Precedence makes this ((high << 8) & 0xff00) | (low & 0xff).
				    port =  high << 8 & 0x0ff00 | low & 0x0ff;
				    break;
				}
			    }
			    else if(line.startsWith("1") || line.startsWith("3")) {
				control.close();
				if (err != null)
				    err.append(line);
				return null;
			    }
			    else if(line.startsWith("4") || line.startsWith("5")) {
				control.close();
				if (err != null)
				    err.append(line);
				return null;
			    }
			}
		    }
		    if(line == null) {
			control.close();
			return null;
		    }

		} catch(InterruptedIOException ioe4) {
		}

		break;

	    case PASV_SET: // list the directory over the passive data connection

			   pos.print("LIST\r\n");
			   pos.flush();
			   // The data connection is read to its end before the state moves on.
			   FTPPassiveReader passiveReader = new FTPPassiveReader(host, port);

			   rv = passiveReader.readPasvPort();

			   macro_state=COMPLETE;
			   break;

	    case COMPLETE:
		pos.print("QUIT\r\n");
		pos.flush();

		try {
		    // Lines from the LIST reply arrive here as well: 1xx lines are read past, and the
		    // first final 2xx line closes the connection and returns rv.
		    while((line = bis.readLine()) != null) {
			if(line.length() > 3 && line.charAt(3) == ' ') {
			    if(line.startsWith("2")) {
				control.close();
				return rv;
			    }
			    else if(line.startsWith("4") || line.startsWith("5")) {
				control.close();
				if (err != null)
				    err.append(line);
				return null;
			    }
			}
		    }
		    if(line == null) {
			control.close();
			return null;
		    }
		} catch(InterruptedIOException ioe3) {
		    // nothing here
		}
		break;
	    default:
	    }
	}
    }
}

/*
 * Connects to the passive data port, reads listing lines until the server closes the stream, and
 * keeps the last field of each line with at least five fields, dropping "." and ".." and any link
 * target. A failed connect is only printed, and readPasvPort then returns an empty Vector.
 */
package dorladex.dorladex.reload;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.PrintStream;
import java.net.Socket;
import java.util.StringTokenizer;
import java.util.Vector;

//------------------------------------------------------------------------------
// Helper class for FTPDirectoryFetch.  Reads the directory listing over the
// passive FTP data connection.
class FTPPassiveReader {

    BufferedReader rpp_bis;
    PrintStream rpp_pos;

    Socket data;



    public FTPPassiveReader(String host, int port) {
	try {
	    data = new Socket(host, port);
	    rpp_bis = new BufferedReader(
		new InputStreamReader(data.getInputStream()));
	    rpp_pos = new PrintStream(
		new DataOutputStream(data.getOutputStream()));

	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    public Vector readPasvPort() {
	String in;
	Vector rv = new Vector();
	if (rpp_bis == null) {
	    shutdown();
	    return rv;
	}
	try {
	    // On an IOException other than a timeout, the trace is printed and the names gathered so
	    // far are returned.
	    while ((in = rpp_bis.readLine()) != null) {
		String dir = parseDirectory(in);
		if (dir != null)
		    rv.addElement(dir);
	    }
	    shutdown();
	    return rv;

	} catch (InterruptedIOException ioe) {
	    shutdown();
	    return rv;
	} catch (IOException e) {
	    e.printStackTrace();
	}
	return rv;
    }

     private void shutdown() {
         // close the socket
         try {
	     if (data != null) {
		 data.close();
	     }

	 } catch (IOException ioe) {
	     ioe.printStackTrace();
	 }
    }


    private String parseDirectory(String in) {
	String sub;
	// Fields are counted on the line as received, before any link target is removed.
	StringTokenizer tokens = new StringTokenizer(in);
	int mark = in.lastIndexOf(' '); // find last token
	if(mark <= 0) { // probably bad format
	    sub = in.trim();
	} else {
	    int linktest = in.lastIndexOf("->");
	    // "lrwxrwxrwx 1 u g 6 cur -> fw.bin" is cut just before " ->", so its last field becomes
	    // "cur"; "-rw-r--r-- 1 u g 512 fw.bin" gives "fw.bin".
	    if(linktest != -1) { // strip the link target
		in = in.substring(0, linktest-1);
	    }
	    mark = in.lastIndexOf(' '); // find last token
	    if(mark <=0 ) { // probably bad format
		sub = in.trim();
	    } else {
		sub = in.substring(mark).trim();
	    }
	}
	// A line with fewer than five fields, such as "total 8", returns null and is left out of the
	// listing.
	if (!sub.equals(".") && !sub.equals("..") && tokens.countTokens()>=5) {
	    return sub;
	}
	return null;
    }
}

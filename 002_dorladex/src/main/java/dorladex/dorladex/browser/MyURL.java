/*
 * Holds a link either as a java.net.URL or, with useStr set, as a raw string for ftp:, mailto: and
 * local: links, which are kept out of URL parsing. Every accessor checks useStr to decide which
 * form to read. The three-argument constructor resolves a link text against a base MyURL and an
 * optional ref. For ftp links, getInputStream asks browser.handleFTPProto for the content, and
 * streamDone either rewinds or releases that stream once the reader is done with it.
 */
package dorladex.dorladex.browser;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringBufferInputStream;
import java.net.MalformedURLException;
import java.net.URL;

import dorladex.dorladex.Debug;

/**
    Wrapper for a normal URL, that can also hold
    links like local:, mailto: and ftp: as plain strings.
*/
final class MyURL {

    public MyURL(URL u) {
	this.u = u;
	str = null;
	useStr = false;
	in = null;
      }

    /**
     * Every string form built here contains a ':', which getProtocol relies on to split off the
     * scheme.
     */
    public MyURL(MyURL url, String add, String ref) {
	if ( add.toLowerCase().startsWith("ftp://")) {
	    u = null;
	    useStr = true;
	    str = add;
	} else if ( add.toLowerCase().startsWith("mailto:")) {
	    u = null;
	    useStr = true;
	    str = add;
	} else if ( add.toLowerCase().startsWith("local:")) {
	    u = null;
	    useStr = true;
	    str = add;
	} else if (add.indexOf(':') == -1
		&& url != null
		&& url.getProtocol().equals("ftp")) {
	    // a relative link on an ftp site
	    u = null;
	    useStr = true;
	    // use url to figure out the first part of the url
	    str = url.getProtocol() + "://"
	    	 + url.getHost() + "/"
		+ add;
	} else {
	    // an ordinary URL
	    try {
		if (url == null) {
		    if (ref != null) {
			u = new URL(add + "#" + ref);
		    } else {
			u = new URL(add);
		    }
		} else {
		    if (ref != null) {
			u = new URL(url.getURL(), add + "#" + ref);
		    } else {
			u = new URL(url.getURL(), add);
		    }
		}
	    } catch (MalformedURLException e) {
	    	Debug.printStackTrace(e);
		// A malformed link leaves both u and str null, and toString then returns "".
		u = null;
	    }
	    useStr = false;
	    str = null;
	}
    }

    public String getFile() {
	if (useStr) {
	    int i = str.indexOf("//");
	    if (i != -1) {
		i = i + 2;
		i = str.indexOf("/",i);
		if (i == -1) {
		    return "/";
		} else {
		    return str.substring(i);
		}
	    }
	    String proto = getProtocol();
	    if (proto.equals("mailto")
		    || proto.equals("local")) {
		i = str.indexOf(':');
		return str.substring(i+1);
	    }
	    Debug.report("Unsupported protocol: " + proto);
	}
	return u.getFile();
    }

    /**
     * Returns the text between "//" and the next '/', or everything after "//" when there is no
     * further slash; strings without "//" have no host.
     */
    public String getHost() {
	if (useStr) {
	    int i = str.indexOf("//");
	    if (i == -1) { return ""; }
	    i = i + 2;
	    int j = str.indexOf("/", i);
	    if (j == -1) {
		return str.substring(i);
	    } else {
		return str.substring(i, j);
	    }
	} else {
	    return u.getHost();
	}
    }

    public String getRef() {
	if (useStr) {
	    return "";
	} else {
	    return u.getRef();
	}
    }

    public String getProtocol() {
	if (useStr) {
	    return str.substring(0, str.indexOf(':')).toLowerCase();
	} else {
	    return u.getProtocol();
	}
    }

    public String toString() {
	if (useStr) {
	    return str;
	} else if (u == null) {
	    return "";
	} else {
	    return u.toString();
	}
    }

    public URL getURL() {
	if (useStr) {
	    return null;
	} else {
	    return u;
	}
    }

    public InputStream getInputStream() {
	// only ftp streams are opened here
	if (in == null) {
	    if (getProtocol().equals("ftp")) {
		browser.handleFTPProto(this, null);
	    }
	}
	return in;
    }

    /**
     * A StringBufferInputStream is rewound and kept so it can be read again; any other stream held
     * here is closed and dropped, along with its ftp connection. When nothing is held, the
     * caller's stream is simply closed.
     */
    public void streamDone(InputStream input) {
	if (input == null) { return; }
	if (in != null) {
	    if (in instanceof StringBufferInputStream) {
		((StringBufferInputStream)in).reset();
	    } else {
		try {
		    in.close();
		} catch (IOException e) {
		    Debug.printStackTrace(e);
		}
		in = null;
		if (ftp != null) {
		    ftp.closeServer();
		}
	    }
	} else {
	    try {
		input.close();
	    } catch (IOException e) {
		Debug.printStackTrace(e);
	    }
	}
    }

    /**
     * Returns a string that represents the content-type of the
     * expected object: "text/plain" for ftp, otherwise "text/html".
     *
     * @return the content type of the object specified by the url
     */
    public String getContentType() {
	String proto = getProtocol();
	if (proto.equals("ftp")) {
	  return "text/plain";
	} else {
	  return "text/html";
	}
    }
    FTPHandler ftp = null;
    BrowserInterface browser = null;
    InputStream in;

    URL u;
    String str;
    boolean useStr;

}

package dorladex.tablet;

import java.awt.Frame;

import dorladex.dorladex.PlatformDatabase;
import dorladex.dorladex.ScriptInfo;

/**
 * 
 * Simple class wrapper to produce a serverObject or ScriptInfo given nameAsIP
 * (don't need to create object from incomplete set of arguments)
 * 
 */

class NamedServer {

  private ScriptInfo si;

  private ServerObject so;

  private Frame frame;

  public String name; // IP address or dns name

  NamedServer(String name, Frame frame) {
    this.name = name;
    this.frame = frame;
  }

  /**
   * A found server is cached. A null result is not cached, so every call after a failed lookup
   * repeats the telnet query.
   */
  public ServerObject toServerObject() { // get server information
    if (so != null) return so; // already looked up once
    so = getServerObject();
    return so;
  }

  /**
   * Cached after the first call, so oem only matters on that first call.
   */
  public ScriptInfo getScriptInfo(String oem) {
    if (si == null) {
      ServerObject so = toServerObject();
      if (so == null) return null; // server not identified, nothing to cache
      si = new ScriptInfo(oem, so.getFamily());
    }
    return si;
  }

  /**
   * Runs "show version" over telnet, logs out, then parses the reply. Returns null when the reply
   * has no "Platform: " marker, when the id is unknown, or on any exception.
   */
  private ServerObject getServerObject() {
    try {
      TelnetConnection tc;
      String response, type, version, id, family;
      int index;
      tc = new TelnetConnection(name, frame);
      response = tc.sendCommand("show version");
      // todo - need to exit out of wizard if prompted
      tc.sendCommand("logout");
      tc.close();
      // try scan the ID (if it works, all necessarly pieces better same way!)
      index = response.lastIndexOf("Platform: ");
      if (index == -1) return null; // no error message, just leave so object
      // null
      index += "Platform: ".length();
      // The id is everything after the last "Platform: " up to the end of the reply.
      id = response.substring(index);

      type = PlatformDatabase.getNameFromID(id);
      if (type == null) { // platform not identified... not sure what to do
        // yet...
        // todo - add interactive mechanism for these customer drop ins
        return null;
      }

      family = PlatformDatabase.getFamilyFromID(id);

      // look up version number
      index = response.lastIndexOf("Version ");
      if (index != -1) {
        index += "Version ".length();
        // The version is the word after the last "Version " (the platform line follows it). It is
        // "-UNKNOWN-" when the marker is missing or nothing follows it.
        if (index < response.length()) version = response.substring(index).split("\\s")[0];
        else version = "-UNKNOWN-"; // a bit arbitrary, but lets not lose a NameAsIP
        // match for this
      }
      else version = "-UNKNOWN-";
      // Type and family are upper-cased. The last login stays null.
      so = new ServerObject(name, type.toUpperCase(), null, version, family.toUpperCase());
    }
    catch (Exception e) {
      so = null; // this will trigger unidentified problem box...
    }
    return so;
  }
}

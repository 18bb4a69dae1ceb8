/*
 * Keeps servers in a Hashtable and saves the whole table to one file by Java serialization.
 * readDatabase loads that file and returns an empty table bound to the requested file on any
 * error. writeDatabase serializes this object back to its file, and exportDatabase writes each
 * entry as text through that entry's own writeAsciiObject.
 */
package dorladex.tablet;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

import dorladex.dorladex.Debug;

public class ServerDatabase extends Hashtable implements Serializable {

  /**
   * Must stay fixed: a changed value makes reading older files fail, and readDatabase then returns
   * an empty table.
   */
  static final long serialVersionUID = -5801778437308441201L;

  public ServerDatabase(String inFile) {
    super();
    dbFile = inFile;
  }

  public static ServerDatabase readDatabase() {
    return readDatabase(DEFAULT_FILE);
  }

  public static ServerDatabase readDatabase(String inFile) {
    ServerDatabase rv;
    ObjectInputStream ois;

    try {
      ois = new ObjectInputStream(new FileInputStream(inFile));
      // The loaded object keeps the dbFile it was saved with, not inFile, because dbFile is
      // serialized along with the entries.
      rv = (ServerDatabase)ois.readObject();
      ois.close();
    }
    catch (Exception e) {
      // no db file - return blank one
      rv = new ServerDatabase(inFile);
    }
    return rv;
  }

  public void writeDatabase() {
    writeDatabase(dbFile);
  }

  public void writeDatabase(String outFile) {
    ObjectOutputStream oos;

    try {
      oos = new ObjectOutputStream(new FileOutputStream(outFile));
      oos.writeObject(this);
      oos.flush();
      oos.close();
    }
    catch (Exception e) {
      // not much we can do here, at the moment anyway (may need to bring up
      // a dialog...?)
      e.printStackTrace();
    }
  }

  public void exportDatabase(String filename) {
    String[] serverStrings;
    Enumeration servers;
    PrintWriter pw;

    try {
      serverStrings = new String[size()];
      servers = elements();
      pw = new PrintWriter(new FileWriter(filename));
      while (servers.hasMoreElements())
        ((ServerObject)servers.nextElement()).writeAsciiObject(pw);
      pw.close();
    }
    catch (FileNotFoundException fnf) {
      // must be a bad filename or permissions problem?
      // ignore
    }
    catch (Exception e) {
      Debug.printStackTrace(e);
    }

  }

  public String getFile() {
    // A null dbFile falls back to servers.db, a relative name resolved against the working
    // directory.
    return dbFile == null ? DEFAULT_FILE : dbFile;
  }

  public void setFile(String file) {
    // Null is ignored, so the previous file name stays in place.
    if (file != null) dbFile = file;
  }

  static String DEFAULT_FILE = "servers.db";

  static int CURRENT_VERSION = 1;

  String dbFile;
}

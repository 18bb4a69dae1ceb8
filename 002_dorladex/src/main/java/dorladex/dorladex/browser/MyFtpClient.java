package dorladex.dorladex.browser;

import java.io.IOException;

import dorladex.dorladex.Debug;

import stubs.ftp.FtpClient;

/* FtpClient that can also ask the server for the size of a file. */
class MyFtpClient extends FtpClient {
  public MyFtpClient(String host) throws IOException {
    super(host);
  }

  public MyFtpClient(String host,int port) throws IOException{
    super(host,port);
  }

  public MyFtpClient() { }

  /** SIZE
    Returns size (if found) from server in bytes.
    @param filename of file.
    @return size of file in bytes, or -1 if it can't be found.
   */
  public long size(String filename) {
    // The value is taken from the first reply line, from after its first space and leaving out its
    // last character. So "213 4096" followed by one terminator character gives 4096.
    long res = 0;
    if (filename == null) {
      return -1;
    }

    try {
      // 3 is the error result of issueCommand
      if (issueCommand("SIZE " + filename) == 3) {
        return -1;
      }
      String str = (String)serverResponse.elementAt(0);
      res = Long.parseLong(str.substring(str.indexOf((int)' ')+1, str.length()-1));
    } catch (IOException e) {
      Debug.printStackTrace(e);
      res = -1;
    }
    return res;
  }
} // MyFtpClient class

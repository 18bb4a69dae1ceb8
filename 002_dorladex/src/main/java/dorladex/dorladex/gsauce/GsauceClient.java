package dorladex.dorladex.gsauce;

import java.util.Vector;

// This is what the Server expects from the Client

public interface GsauceClient
  {

  /**
   * Status codes passed to gsauceStatus: 1 to 4 report progress, 5 to 8 report errors.
   */
  public static final int REQUEST_SENT = 1;
  public static final int REPLY_RECEIVED = 2;
  public static final int ASSIGNMENT_SENT = 3;
  public static final int ASSIGNMENT_ACKNOWLEDGED = 4;
  public static final int SERVER_ERROR = 5;
  public static final int SOCKET_ERROR = 6;
  public static final int AUTHENTICATION_ERROR = 7;
  public static final int TIMEOUT_ERROR = 8;

  /**
   * Receives one of the constants above each time the exchange moves on or fails.
   */
  void gsauceStatus(int status);

  /**
  * Tells the caller whether this client has been cancelled.
  *
  * @return true if the caller should return
  */

  boolean cancelled();

  // Response methods

  public void setResponses( Vector gsResponses );

  }

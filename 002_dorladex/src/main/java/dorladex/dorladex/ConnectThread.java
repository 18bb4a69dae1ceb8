package dorladex.dorladex;

import java.io.IOException;
import java.net.ConnectException;
import java.net.Socket;

class
ConnectThread extends Thread
{
    /**
     * Result codes are consecutive from 0; NO_ERROR is also the initial result.
     */
    public static final int NO_ERROR = 0;
    public static final int CANCELLED = NO_ERROR + 1;
    /** host not found */
    public static final int UNKNOWN_SERVER = CANCELLED + 1;
    public static final int SECURITY_EXCEPTION = UNKNOWN_SERVER + 1;
    public static final int REFUSED = SECURITY_EXCEPTION + 1;
    
    public
    ConnectThread(Connection connection)
    {
        this.connection = connection;
    }

    public void
    run()
    {
        setPriority(Thread.MIN_PRIORITY);
        Debug.report("Thread creating socket = "  +
                           Thread.currentThread().getName());
        int code = 0;
        // System.getSecurityManager() returns null when none is installed, and the resulting
        // NullPointerException is taken as permission. Any other exception ends the thread with
        // SECURITY_EXCEPTION.
        try {
            // First check whether the security manager allows this connection.
            System.getSecurityManager().checkConnect(connection.serverName, connection.port);
        }  catch(NullPointerException e) { // If no security manager, then allow the connect.
        } catch(Exception e) {
           resultCode = SECURITY_EXCEPTION;
           doneFlag = true;
           return;
       }

        try {
            // Set socket in constructor as a stream socket
            connection.socket = new Socket(connection.serverName, connection.port, true);

            // set 5 second read timeout to guarantee the user
            // will not be stuck with no feedback
            connection.socket.setSoTimeout(5000);
            code = NO_ERROR;
        }
        catch (ConnectException connectException) { // wait, then try once more
            // A refused connection gets one retry after 5 seconds; an interrupt (cancel) during the
            // wait ends the attempt. Any failure on the retry gives REFUSED.
            try {
                Thread.sleep(5 * 1000);
            }
            catch (InterruptedException e_inter){
                return;
            }
            try {
                connection.socket = new Socket(connection.serverName, connection.port, true);
                connection.socket.setSoTimeout(5000);
                code = NO_ERROR;
            }
            catch (IOException e) {
                code = REFUSED;
            }
        }
        catch (IOException e) { 
            // This catch comes after ConnectException, its subclass. Every other IOException, an
            // unknown host among them, gives UNKNOWN_SERVER.
            Debug.printStackTrace(e);
            code = UNKNOWN_SERVER;
        }

        // The code and the flag are set under the same lock, so a caller that sees done() return
        // true reads the final result.
        synchronized(this) {
            if (!doneFlag) {
                resultCode = code;
                doneFlag = true;
            }
        }
    }

    public synchronized boolean
    done() {
        return doneFlag;
    }

    public synchronized void
    cancel() {
        // cancel marks the thread done with CANCELLED even if it has not finished connecting.
        interrupt();
        resultCode = CANCELLED;
        doneFlag = true;
    }

    public synchronized int
    result() {
        return resultCode;
    }

    private boolean doneFlag = false;
    private int resultCode = NO_ERROR;
    private Connection connection;
}

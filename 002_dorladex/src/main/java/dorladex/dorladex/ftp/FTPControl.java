/*
 * Runs one FTP client session on its own thread: run connects to port 21 of the URL's host, logs
 * in, then works through a queue of commands that the public methods fill. Each public request
 * returns an Integer key. The key's entry in responseHash moves from WAITING_MSG to
 * IN_PROGRESS_MSG for transfers, and finally to the server's reply, which callers poll with
 * getResponse. Listings and transfers use passive mode: the PASV reply gives a data port, an
 * FTPPassive thread holds that data socket, and receive or sendPassive move bytes over it. The
 * session ends on logout, an idle timeout, a failed control read or doneImmediate, each of which
 * sets complete.
 */
package dorladex.dorladex.ftp;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class FTPControl implements Runnable
{

    // public variables
    public String errorString;
    /**
     * Holds the most recent exception caught on the control or data path; errorString is
     * overwritten with it, so both describe only the last failure.
     */
    public Exception lastException;
    
    public static final int FTP_SUCCESS = 1;
    public static final int FTP_FAILURE = 2;
    public static final int FTP_IN_PROGESS = 3;
    public static final int FTP_WAITING = 4;
    
    public static final String IN_PROGRESS_MSG = "Transferring data... please wait.";
    public static final String WAITING_MSG = "Waiting on socket...";
    
    // internal state variables
    private boolean complete;
    /**
     * True between a successful PASV and the next FTP_CLOSE_PASSIVE, so a repeated open request
     * sends no second PASV.
     */
    private boolean isPassiveOpen;
    /**
     * Set by setSocketTimeout; tells run to use socketTimeout instead of DEFAULT_SOCKET_TIMEOUT
     * when it creates the control socket.
     */
    private boolean timeoutSet;
    private int socketTimeout;
    /**
     * Milliseconds with no processed command after which run stops; zero or less turns the check
     * off.
     */
    private long idleTime;
    /**
     * First-in, first-out list of KeyWrapper entries; run takes from the front, so requests
     * execute in the order the public methods were called.
     */
    private Vector commandQueue;
    /**
     * Data connection of the current passive transfer; a new one is created on each PASV.
     */
    private FTPPassive ftpp;
    
    // connection state
    private String targetHost;
    private String targetFile;
    private String targetDirectory;
    private String targetUsername;
    private String targetPassword;
    
    // control connection
    private BufferedReader bis;
    /**
     * Control channel writer; every command is sent with an explicit CRLF ending, then flushed.
     */
    private PrintStream pos;
    private Socket controlSock;  
    
    // command tracking
    private Hashtable responseHash;
    /**
     * Next key to hand out; keys start at 0 and rise by one per public request.
     */
    private int nextKey;
    
    // private maintenance variables
    private static final int FTP_OPEN_PASSIVE = 1;
    /**
     * Internal command codes, queued either as an Integer or inside an IntStringString; run tells
     * them apart from raw command strings by their type.
     */
    private static final int FTP_CLOSE_PASSIVE = 2;
    private static final int FTP_LOGOUT = 3;
    private static final int FTP_RETRIEVE = 4;
    private static final int FTP_LIST = 5;
    private static final int FTP_PUT = 6;
    
    /**
     * 20000 ms, so 20 seconds without a command closes the session.
     */
    private static final long DEFAULT_IDLE_TIME = 20000;
    /**
     * Read timeout on the control socket in ms; a reply slower than 7.5 s makes getServerResponse
     * fail and ends the session.
     */
    private static final int DEFAULT_SOCKET_TIMEOUT = 7500;
    private static final int FTP_CONTROL_PORT = 21;
    
    private static final String DEFAULT_USERNAME = "anonymous";
    private static final String DEFAULT_PASSWORD = "ftpuser@vendor.example";
    
    /*
     * Constructor
     */
    public FTPControl(URL target, String username, String password) 
    {
        // Splits the URL path and keeps the slashes as tokens. For "/pub/docs/readme.txt" the
        // tokens are "/", "pub", "/", "docs", "/", "readme.txt": every token but the last builds
        // targetDirectory "/pub/docs/", and the last becomes targetFile "readme.txt". An empty
        // path leaves both as "".
        targetHost = target.getHost();
        String file = target.getFile();
        String token = "";
        targetDirectory = "";
        
        StringTokenizer strTkn = new StringTokenizer(file, "/", true);
        while (strTkn.hasMoreTokens()) 
        {
            token = strTkn.nextToken();
            if (strTkn.hasMoreTokens()) 
            {
                targetDirectory = targetDirectory + token;
            }
        }
        
        targetFile = token;
        targetUsername = username;
        targetPassword = password;
        
        complete = false;
        isPassiveOpen = false;
        timeoutSet = false;
        idleTime = DEFAULT_IDLE_TIME;
        
        commandQueue = new Vector();
        responseHash = new Hashtable();
        nextKey = 0;
        errorString = "";
        lastException = null;
    }
    
    /**
     * Parses the path the same way as the other constructor, but logs in with DEFAULT_USERNAME and
     * DEFAULT_PASSWORD.
     */
    public FTPControl(URL target) 
    {
        targetHost = target.getHost();
        String file = target.getFile();
        String token = "";
        targetDirectory = "";

        StringTokenizer strTkn = new StringTokenizer(file, "/", true);
        while (strTkn.hasMoreTokens()) 
        {
            token = strTkn.nextToken();
            if (strTkn.hasMoreTokens()) 
            {
                targetDirectory += token;
            }
        }
        targetFile = token;
        targetUsername = DEFAULT_USERNAME;
        targetPassword = DEFAULT_PASSWORD;
        
        complete = false;
        isPassiveOpen = false;
        timeoutSet = false;
        idleTime = DEFAULT_IDLE_TIME;
        
        commandQueue = new Vector();
        responseHash = new Hashtable();
        nextKey = 0;
        errorString = "";
        lastException = null;
    }
    
    /*
     * runnable
     */
    public void run()
    {   
        // An exception while connecting or in the loop is recorded and ends the session; a
        // rejected login instead returns early with only errorString set.
        try
        {
            controlSock = new Socket(targetHost, FTP_CONTROL_PORT);
            
            // make sure we have a socket timeout
            String response = null;
            int len = 0;
            if (!timeoutSet)
            {
                controlSock.setSoTimeout(DEFAULT_SOCKET_TIMEOUT);
            }
            else
            {
                controlSock.setSoTimeout(socketTimeout);
            }
            // Linger makes close wait for unsent data, with the limit given in seconds.
            controlSock.setSoLinger(true, 1000);
            controlSock.setTcpNoDelay(false);
            
            // wrap input and output
            bis = new BufferedReader(new InputStreamReader(controlSock.getInputStream()));
            pos = new PrintStream(new DataOutputStream(controlSock.getOutputStream()));
            
            // wait a little before proceeding
            try { Thread.sleep(500); } catch (InterruptedException e) {};

            // read and discard the server greeting
            getServerResponse();       

            // The USER reply is read only to keep replies in step with commands. Only the PASS
            // reply decides success: "230 ..." passes isGood, while "530 ..." fails.
            pos.print("USER " + targetUsername + "\r\n");
            pos.flush();
            getServerResponse();
            
            pos.print("PASS " + targetPassword + "\r\n");
            pos.flush();
            response = getServerResponse();
            
            if(!FTPUtil.isGood(response))
            {
                errorString = "Could not log in to server: " + response;
                return; // didn't log in
            }
            
            // logged in, now listen for commands
            long lastActivity = System.currentTimeMillis();
            // Each pass handles at most one queued entry, or sleeps 500 ms when the queue is
            // empty, then checks the idle limit.
            while( !complete )
            {
                if( commandQueue.size() > 0 )
                {
                    KeyWrapper wrap = (KeyWrapper) commandQueue.firstElement();
                    // The entry is removed before it runs, so doneImmediate's clear can drop only
                    // entries that have not started.
                    commandQueue.removeElementAt(0);
                    Object command = wrap.data;
                    Integer key = (Integer) wrap.key;
                    
                    // regular ftp cmd
                    if( command instanceof String )
                    {
                        response = sendCommand( (String) command );
                        responseHash.put( key, response );
                    }
                    // internal commands
                    else if( command instanceof Integer )
                    {
                        // FTP_OPEN_PASSIVE and FTP_CLOSE_PASSIVE store nothing under the key, so
                        // it keeps the value written by the request or by the transfer step.
                        switch( ((Integer) command).intValue() )
                        {
                            case FTP_OPEN_PASSIVE :
                                if( !isPassiveOpen )
                                {
                                    // An empty reply means the read failed and complete is already
                                    // set, so no data connection is attempted.
                                    response = sendCommand( "PASV" );
                                    if( !response.equals("") )
                                    {
                                        // Example: a reply ending "(192,0,2,7,4,1)" gives port
                                        // 4*256+1 = 1025. The data connection always goes to the
                                        // control host, not to the address in the reply.
                                        openPassive( targetHost, FTPUtil.getPortFromPasvResponse(response) );
                                        isPassiveOpen = true;
                                    }
                                }
                            break;
                            case FTP_CLOSE_PASSIVE :
                                if( isPassiveOpen )
                                {
                                    closePassive();
                                    isPassiveOpen = false;
                                }
                            break;
                            case FTP_LOGOUT :
                                response = sendCommand( "QUIT" );
                                responseHash.put( key, response );
                                complete = true;
                            break;
                            case FTP_LIST : 
                                // LIST first answers with a preliminary 1xx reply, which isGood
                                // accepts. The listing is then read until the server closes the
                                // data socket. The completion reply that follows is read and
                                // dropped, so the next command gets its own reply. The key ends
                                // holding the listing text rather than a reply line.
                                responseHash.put( key, IN_PROGRESS_MSG );
                                response = sendCommand( "LIST" );
                                if( FTPUtil.isGood(response) )
                                {
                                    response = receive();
                                    getServerResponse();
                                }
                                else
                                {
                                    errorString = "File not transferred: " + response;
                                }
                                responseHash.put( key, response );
                            break;
                            default :
                                errorString = "did not recognize command: " + ((Integer) command).intValue();
                                responseHash.put( key, errorString );
                            break;
                        }
                    }
                    // commands taking a filename
                    else if( command instanceof IntStringString )
                    {
                        switch( ((IntStringString) command).i )
                        {
                            case FTP_RETRIEVE : 
                                
                                // s1 is the remote name and s2 the local path, as getFile queued
                                // them. The key ends with the first reply to RETR (for example
                                // "150 ..."), not the completion reply, which is read after the
                                // file is written.
                                responseHash.put( key, IN_PROGRESS_MSG );
                                response = sendCommand( "RETR " + ((IntStringString) command).s1 );
                                
                                if( FTPUtil.isGood(response) )
                                {
                                    receive( ((IntStringString) command).s2 );
                                    getServerResponse();
                                }
                                else
                                {
                                    errorString = "File not transferred: " + response;
                                }
                                responseHash.put( key, response );
                            break;
                            case FTP_PUT : 
                                responseHash.put( key, IN_PROGRESS_MSG );
                                // The order is reversed here: s2 is the remote name for STOR and
                                // s1 the local file to upload, matching putFile's arguments.
                                response = sendCommand( "STOR " + ((IntStringString) command).s2 );
                                
                                if( FTPUtil.isGood(response) )
                                {
                                    sendPassive( ((IntStringString) command).s1 );
                                    // The server ends the upload, and replies, only once the
                                    // data connection closes.
                                    closePassive();
                                    getServerResponse();
                                }
                                else
                                {
                                    errorString = "File not transferred: " + response;
                                }
                                responseHash.put( key, response );
                            break;
                            default :
                                errorString = "did not recognize command: " + ((IntStringString) command).i;
                                responseHash.put( key, errorString );
                            break;
                        }
                    }
                    else
                    {
                        errorString = "did not recognize command type.";
                        responseHash.put( key, errorString );
                    }
                    // Only a processed command resets the idle clock; sleeping passes do not.
                    lastActivity = System.currentTimeMillis();
                }
                else
                {
                    try { Thread.sleep(500); } catch (InterruptedException e) {}
                }
                
                if( idleTime > 0 )
                {
                    long now = System.currentTimeMillis();
                    // Example: with idleTime 20000 and 20400 ms since the last command,
                    // errorString becomes "Connection idle for 20 sec", since integer division
                    // drops the fraction.
                    if( (now - lastActivity) > idleTime  )
                    {
                        complete = true;
                        errorString = "Connection idle for " + ((now - lastActivity)/1000) + " sec";
                    }
                }
            } // while
        }
        catch( Exception e )
        {
            // Catches failures thrown out of the loop, such as the connect failing; read errors
            // are caught inside getServerResponse instead.
            lastException = e;
            errorString = e.toString();
        }
        
        // we're done.
        doneImmediate();
    }
    /*
     * Stop processing and close the control connection
     */
    public synchronized void doneImmediate()
    {
        // Synchronized and callable from another thread to abort. Setting complete stops the loop
        // after its current step. QUIT is sent even if a logout already sent one, and closing the
        // socket makes a blocked read fail.
        complete = true;
        if( pos != null )
        {
            pos.print("QUIT\r\n");
            pos.flush();
            pos.close();
        }
        if( bis != null )
        {
            try { bis.close(); } 
            catch (IOException e) {}        
        }
        if( controlSock != null )
        {
            try { controlSock.close(); } 
            catch (IOException e) {}
        }
        // Dropped requests never get a final value; their keys keep WAITING_MSG or
        // IN_PROGRESS_MSG.
        commandQueue.removeAllElements();
    }
    
    /*
     * Add a get command to retrieve the file from server and
     * store it in localfile
     */
    public Integer getFile(String remotefile, String localfile)
    {
        // Queues three entries under one key: open the data connection, transfer, close it. The
        // key reads WAITING_MSG until RETR begins, then IN_PROGRESS_MSG, then the RETR reply.
        Integer key = new Integer(nextKey++);
        responseHash.put( key, WAITING_MSG );
        addCommand( FTP_OPEN_PASSIVE, key );
        addCommand( FTP_RETRIEVE, remotefile, localfile, key );
        addCommand( FTP_CLOSE_PASSIVE, key );
        return key;
    }
    
    /**
     * Uses the same three-step sequence as getFile, sending the local file with STOR under
     * remotefile.
     */
    public Integer putFile(String localfile, String remotefile)
    {
        Integer key = new Integer(nextKey++);
        responseHash.put( key, WAITING_MSG );
        addCommand( FTP_OPEN_PASSIVE, key );
        addCommand( FTP_PUT, localfile, remotefile, key );
        addCommand( FTP_CLOSE_PASSIVE, key );
        return key;
    }
    /**
     * Raw FTP commands are queued as strings. run sends them unchanged and stores the reply line,
     * such as "250 ..." for a successful CWD.
     */
    public Integer cd(String newdir)
    {
        Integer key = new Integer(nextKey++);
        responseHash.put( key, WAITING_MSG );
        addCommand( "CWD " + newdir, key );        
        return key;
    }
    /**
     * The key ends with the directory listing text when LIST succeeds, or with LIST's error reply
     * otherwise.
     */
    public Integer ls()
    {
        Integer key = new Integer(nextKey++);
        responseHash.put( key, WAITING_MSG );
        addCommand( FTP_OPEN_PASSIVE, key );
        addCommand( FTP_LIST, key );
        addCommand( FTP_CLOSE_PASSIVE, key );
        return key;
    }
    /**
     * Sets image type so files transfer byte for byte; ascii() sets text type instead.
     */
    public Integer binary()
    {
        Integer key = new Integer(nextKey++);
        responseHash.put( key, WAITING_MSG );
        addCommand( "TYPE I", key );
        return key;
    }
    public Integer ascii()
    {
        Integer key = new Integer(nextKey++);
        responseHash.put( key, WAITING_MSG );
        addCommand( "TYPE A", key );
        return key;
    }
    /**
     * The loop ends as soon as QUIT is answered, so entries queued behind it never run.
     */
    public Integer logout()
    {
        Integer key = new Integer(nextKey++);
        responseHash.put( key, WAITING_MSG );
        addCommand( FTP_LOGOUT, key );
        return key;
    }
    /**
     * Returns the stored value for a key; a key that was never handed out gives "No such command
     * recorded."
     */
    public String getResponse( Integer key )
    {
        Object val = responseHash.get( key );
        if( val != null )
        {
            if( val instanceof String )
            {
                return (String) val;
            }
            else
            {
                return "Non-string returned from command!";
            }
        }
        else
        {
            return "No such command recorded.";
        }
    }
    /**
     * run reads the idle limit on every pass, so a change also applies to a session already
     * running.
     */
    public void setControlTimeout(long timeout)
    {
        idleTime = timeout;
    }
    public long getControlTimeout()
    {
        return idleTime;
    }
    
    /**
     * Before run creates the socket, the value is only stored for run to apply. Afterwards it is
     * also set on the live socket, returning -1 if that fails.
     */
    public int setSocketTimeout(int timeout)
    {
        timeoutSet = true;
        socketTimeout = timeout;
        if( controlSock == null )
        {
            return timeout;
        }
        try
        {
            controlSock.setSoTimeout(timeout);
            return timeout;
        }
        catch( SocketException e )
        {
            errorString = e.toString();
            lastException = e;
            return -1;
        }
    }
    /**
     * Reads the timeout from the live control socket, so it gives the value actually in force.
     */
    public int getSocketTimeout()
    {
        try
        {
            return controlSock.getSoTimeout();
        }
        catch( SocketException e )
        {
            errorString = e.toString();
            lastException = e;
            return -1;
        }
    }
    
    /*
     * Private internal methods
     */
    private void addCommand( String cmd, Integer key )
    {
        // Each addCommand wraps its payload with the key in a KeyWrapper; run dispatches on the
        // payload's type: String, Integer or IntStringString.
        commandQueue.addElement(new KeyWrapper(key, cmd));
    }
    private void addCommand( int cmd, Integer key )
    {
        commandQueue.addElement(new KeyWrapper(key, new Integer(cmd)));
    }
    private void addCommand( int cmd, String s1, String s2, Integer key )
    {
        IntStringString iss = new IntStringString( cmd, s1, s2 );
        commandQueue.addElement(new KeyWrapper(key, iss));
    }
    
    /*
     * Read in response to issued commands
     */
    private String getServerResponse()
    {
        // The 250 ms pause comes before every reply read.
        String line = "";
        
        try { Thread.sleep(250); } catch (InterruptedException e_inter) {} 
        
        // Example: for the lines "230-Welcome", "Hello", "230 Logged in", only the last is
        // returned. null comes back if the stream ends first.
        try
        {
            // skip continuation lines until the final "nnn " line
            while (((line = bis.readLine()) != null) && ((line.length() < 4) || (line.charAt(3) != ' ')));
            return line;
        } catch (IOException e) {
            // A timeout or other read failure ends the session by setting complete, and returns
            // "", which callers treat as no reply.
            errorString = e.toString();
            lastException = e;
            complete = true;
            return "";
        }
    }
    /*
     * Low level interface to send commands
     */
    private String sendCommand( String command )
    {
        // Sends one command and returns its final reply line; callers judge it with
        // FTPUtil.isGood, which accepts replies starting with 1 or 2.
        String temp = null;
        String response = "";
        int len = 0;

        pos.print( command + "\r\n");
        pos.flush();
        response = getServerResponse();
        return response;
    }
    
    /*
     * Passive open and close
     */
    private void openPassive( String host, int port )
    {
        // The FTPPassive thread connects and sets open on its own. The yield, plus the 250 ms
        // pause before the next reply is read, give it time to connect before receive or
        // sendPassive check open. If it is not yet open, they report "Data connection is not
        // open."
        ftpp = new FTPPassive(host, port);
        new Thread( ftpp ).start();
        Thread.yield();
    }
    /**
     * Clearing open lets the FTPPassive thread leave its wait loop once no transfer is running,
     * and close the data socket; the next transfer needs a new PASV.
     */
    private void closePassive()
    {
        if( ftpp != null )
        {
            ftpp.open = false;
        }
    }
    
    /*
     * Receive from the server
     */
    private void receive( String filename )
    {
        // errorString is reset only here, so a successful retrieval clears an older error, while
        // listings and uploads leave it.
        errorString = "";
        if( (ftpp != null) && (ftpp.open) )
        {
            try
            {
                // Creates or overwrites the local file, then blocks until the server closes the
                // data connection.
                ftpp.getToFile( filename );
            }
            catch (IOException e)
            {
                errorString = e.toString();
                lastException = e;
            }
            finally
            {
                // success stays false if getToFile threw, so the message gets the prefix. The
                // exception is not rethrown, and run goes on to read the completion reply.
                if( !ftpp.success )
                {
                    errorString = "File transfer failed: " + errorString;
                }
            }
        }
        else
        {
            errorString = "Data connection is not open.";
        }
    }
    /**
     * Returns the collected text, or "" when the data connection is not open or the read fails.
     */
    private String receive()
    {
        String result = "";
        if( (ftpp != null) && (ftpp.open) )
        {
            try
            {
                result = ftpp.getToString();
            }
            catch (IOException e)
            {
                errorString = e.toString();
                lastException = e;
            }
            finally
            {
                if( !ftpp.success )
                {
                    errorString = "File transfer failed: " + errorString;
                }
            }
        }
        else
        {
            errorString = "Data connection is not open.";
        }
        return result;
    }
    /*
     * Send to the server
     */
    private void sendPassive( String filename )
    {
        // Writes the whole local file to the data socket; the upload ends only when closePassive
        // lets the data thread close that socket.
        if( (ftpp != null) && (ftpp.open) )
        {
            try
            {
                ftpp.putToServer( filename );
            }
            catch (IOException e)
            {
                errorString = e.toString();
                lastException = e;
            }
            finally
            {
                if( !ftpp.success )
                {
                    errorString = "File transfer failed: " + errorString;
                }
            }
        }
        else
        {
            errorString = "Data connection is not open.";
        }
    }
}

package dorladex.dorladex.ftp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.Socket;

/*
 * Passive FTP data connection
 *
 * This class is used to manage passive connections in FTP. The 
 * caller starts a thread with this instance as the runnable. Then
 * the caller can call the other methods such a get and put to 
 * pass data to or from the server. 
 */
public class FTPPassive implements Runnable
{
    /**
     * success is set only after a transfer loop finishes without an exception. running is true
     * during a transfer and keeps the socket open even after open is cleared.
     */
    public boolean success;
    public boolean running;
    public volatile boolean open;
    public int totalRead;
    
    private byte[] buffer;
    private InputStream is;
    private OutputStream os;
    private Socket dsock;
    private String host;
    private String dest;
    private int port;
    
    /*
     * Construct passing in the server and socket
     */
    public FTPPassive( String _host, int _port )
    {
        // Save the passed in state
        host = _host;
        port = _port;
        
        // Default vars
        success = false;
        running = false;
        open = false;
    }

    /*
     * Opens the socket to the remote server and sets up the 
     * io streams, then keeps the socket open until it is no
     * longer open or running. Thread.yield should be called by
     * the caller since this doesn't yield while waiting for the
     * connection to complete.
     */
    public void run()
    {
        try
        {
            dsock = new Socket(host,port);
            // The short timeout makes reads throw InterruptedIOException every 100 ms. The
            // transfer loops catch it and retry, so a download ends only when read returns -1.
            dsock.setSoTimeout(100);
            
            is = dsock.getInputStream();
            os = dsock.getOutputStream();
            
            buffer = new byte[4096];
            
            // open is set last, and it is volatile, so a thread that sees it true also sees is, os
            // and buffer assigned.
            open = true;
        }
        catch( Exception e )
        {
            // A failed connect leaves open false, which FTPControl reports as the data connection
            // not being open.
            dsock = null;
            open = false;
            return;
        }

        // Keeps the socket until the owner clears open and no transfer is running, checking every
        // 500 ms.
        while( open || running )
        {
            try
            {
                Thread.sleep(500);
            }
            catch( InterruptedException e )
            {
            }
        }
        
        try
        {
            dsock.close();
        }
        catch (IOException e) { }
        
        dsock = null;
    }
    
    /*
     * Reads the data from the remote server
     * and writes it to the local destination file.
     */
    public void getToFile(String filename) throws IOException
    {
        totalRead = 0;
        success = false;
        FileOutputStream out = null;
        try 
        {
            File file = new File( filename );
            out = new FileOutputStream( file );

            running = true;
            int len = 0;
        
            // Ends only at end of stream, which the server signals by closing the data connection.
            // A timed-out read leaves len unchanged, so the loop continues.
            while( len >= 0 )
            {
                try
                {
                    len = is.read( buffer, 0, buffer.length );
                    if( len > 0 )
                    {
                        out.write( buffer, 0, len );
                        totalRead += len;
                    }
                }
                catch( InterruptedIOException e )
                {
                    // read timed out, try again
                }
                try
                {
                    // This 50 ms pause follows every chunk. With 4096-byte chunks that limits
                    // throughput to about 4096 / 0.05 = 81920 bytes per second.
                    Thread.sleep(50);
                }
                catch( InterruptedException e )
                {
                }
            }
        }
        catch (IOException e) 
        { 
            throw e;
        }
        finally
        {            
            if (out != null) 
                out.close();
            
            running = false;
        }
        // Reached only without an exception, so success stays false on failure.
        success = true;
    }
    
    
    /*
     * Reads the data from the remote server
     * and returns it as a string.
     */
    public String getToString() throws IOException
    {
        totalRead = 0;
        success = false;
        String result = "";
        
        try 
        {
            running = true;
            int len = 0;
        
            while( len >= 0 )
            {
                try
                {
                    len = is.read( buffer, 0, buffer.length );
                    if( len > 0 )
                    {
                        // Each chunk is decoded separately with the platform default charset.
                        result += new String( buffer, 0, len );
                        totalRead += len;
                    }
                }
                catch( InterruptedIOException e )
                {
                    // read timed out, try again
                }
                try
                {
                    Thread.sleep(50);
                }
                catch( InterruptedException e )
                {
                }
            }
        }
        catch (IOException e) 
        { 
            throw e;
        }
        finally
        {            
            running = false;
        }
        success = true;
        return result;
    }
        
    /*
     * Reads the passed local file
     * and writes it to the remote server.
     */
    public void putToServer(String filename)  throws IOException
    {
        totalRead = 0;
        success = false;
        FileInputStream fileIn = null;
        try 
        {
            File localFile = new File( filename );
            fileIn = new FileInputStream( localFile );
            running = true;
            int len = 0;
        
            while( len >= 0 )
            {                
                // Ends at the end of the local file. The server sees the upload end only when
                // run() closes the socket after open is cleared.
                len = fileIn.read( buffer );
                
                try
                {
                    if( len > 0 )
                    {
                        os.write( buffer, 0, len );
                        totalRead += len;
                    }
                }
                catch( InterruptedIOException e )
                {
                    // write timed out, continue
                }
                try
                {
                    Thread.sleep(50);
                }
                catch( InterruptedException e )
                {
                }
            }
        }
        catch (IOException e) 
        { 
            throw e;
        }
        finally
        {            
            if (fileIn != null)
                fileIn.close();
            
            running = false;
        }
        success = true;
    }
}

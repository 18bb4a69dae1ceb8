package dorladex.dorladex.browser;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.Debug;
import dorladex.dorladex.StatusDialog;

import stubs.ftp.TelnetInputStream;
import stubs.ftp.FtpClient;
import stubs.ftp.FtpProtocolException;

public 
class FTPHandler extends Thread {

	private static final int BUFFER_SIZE = 512;
	public static final int FILE = 0;
	public static final int DIR = 1;
	public static final int CANCEL = 2;

	private TelnetInputStream tin;
	private String rfilename;
	private String lfilename;
	private String lpath;
	private String rpath;
	private MyFtpClient ftp;
	private Frame frame;
	private String url;


	public int setup( Frame frame, String url, String user_filename) {
	   this.frame = frame;
	   this.url = url;
	   
	   String host;
	   if ( ! url.startsWith("ftp://") ){
			Debug.report("Bad FTP url!");
			
			return(CANCEL);
	   }
 	   
 	   int i=6;
	   int j = url.indexOf( '/', i);
       if ( j == -1) {
            host = url.substring(i);
            rpath = "/";
       }
       else {
            host = url.substring(i, j);
            rpath = url.substring(j);
       }
    	
	   try {
	       ftp = new MyFtpClient(host);
           ((FtpClient) ftp).login("anonymous", "someone@somewhere.com");
		   ((FtpClient) ftp).binary();
           
           // Works if rpath is a dir or file.
			try{
			    ((FtpClient) ftp).cd(rpath);
				// The listing stream is kept in tin so getDirStream can hand it to the browser.
				tin = ((FtpClient) ftp).list();
		        return(DIR);
			}
			catch(FileNotFoundException e){
		        j = rpath.lastIndexOf('/');
           
		        if ( j != -1 ){
		            rfilename = rpath.substring(j+1);
		            rpath = rpath.substring(0,j+1);
		            
		            // .txt files switch to ASCII mode. Without a save name they are opened and
		            // reported as DIR, so the browser displays them instead of saving.
		            if ( rfilename.endsWith(".txt") ){
		                ((FtpClient) ftp).ascii();
		                 
		                if ( user_filename == null ){
		                  ((FtpClient) ftp).cd(rpath);
					      tin = ((FtpClient) ftp).get(rfilename);
		                  return(DIR);
		                }
		            }

                    if ( user_filename == null) {
			            FileDialog dilg = new FileDialog(frame, "Save "+rfilename+" update as...", FileDialog.SAVE);
				        dilg.setVisible(true);
            	        lfilename = dilg.getFile();
					    // A null file name from the dialog means the user dismissed it.
					    if ( lfilename == null ){
						    // user cancelled dialog
						    return(CANCEL);
					    }
					    lpath = dilg.getDirectory();	
                    }
                    else {
                        // A supplied name is used with an empty directory, so File resolves it
                        // against the process working directory.
                        lfilename = user_filename;
                        lpath = "";
                    }
                    
			        return(FILE);
		        }
		        else{
	                Debug.report("Can't handle ftp url: " + url);
	                return(CANCEL);
		        }
			}

	   }
	   catch(IOException e){ 
	   		Debug.printStackTrace(e);
    	    return(CANCEL); 
       }
	}




/**
 * Relies on rpath, rfilename, lpath and lfilename set by a setup call that returned FILE. The
 * remote size feeds the progress percentage, and the outer finally closes the FTP session and
 * stream whatever happens.
 */
public void run(){

	try{
	   
	   File lfile = new File(lpath+lfilename);

	   ((FtpClient) ftp).cd(rpath);
       
	   long size = ftp.size(rfilename);
	   tin = ((FtpClient) ftp).get(rfilename);
	   	

           try{
        	  FileOutputStream file_out = new FileOutputStream(lfile);
	     
                  try{

		     StatusDialog wF; 
		     
		     wF= new StatusDialog(3, "Downloading "+rfilename, "Downloading "+rfilename+"...Please Wait...");
		     wF.setVisible(true);
		     wF.toFront();
		     wF.setTherm(0);

		     boolean success;
		     
		     try{
		     	success = handleStreamBINARY( wF, tin, file_out, size);

                     if(!success) {
	        	 file_out.close();
		     	 file_out = null;

		     	  // Reached when the user cancelled, so the incomplete file is removed.
		     	  if ( !lfile.delete() ){  
		     	    Debug.report("Unable to delete partial file.");
		     	   }
		     }		
		     } 
		     catch(IOException e){
		     	file_out.close();
		     	file_out = null;
		     	if ( !lfile.delete() ){
		     	    Debug.report("Unable to delete partial file.");
		     	}
		     	throw e;
		     }
		     finally{
		  	wF.setVisible(false);
		    	wF.dispose();
		     }

		  } // try
          finally{
			if ( file_out != null)
	    	    file_out.close();
		  }

        } // try
        finally{
              ((FtpClient) ftp).closeServer();
              tin.close();
        }
       

    }
    catch(FtpProtocolException e){
		Debug.printStackTrace(e);
    }
    catch(FileNotFoundException e){
        ButtonDialog.Report(frame, "Bad URL", "The URL you requested did not correspond to a file\non the remote FTP server.");
    }
    catch(IOException e){
		Debug.printStackTrace(e);
		ButtonDialog.Report(frame, "Download failed", "The download of "+rfilename+" did not complete.");
	}
}

	// copies the stream to out, updating the status dialog; returns false if cancelled
	private boolean handleStreamBINARY(StatusDialog wF, TelnetInputStream in, OutputStream out, long size) 					throws IOException {


	   // Example: size 2048 with 512 bytes copied sets the thermometer to 25. A zero-byte read
	   // just loops again, and only -1 ends the copy.
	   byte[] buf = new byte[BUFFER_SIZE];    

	   int i=0;
	   for(;;) {	   
	     int res = in.read(buf);

	     if ( res > 0) {
		i+=res;
		out.write(buf, 0, res);

		if(wF != null){
		    wF.setTherm( (int)(((float)i/size)*100.0));

		    if(wF.cancelled()){
		       return false;
		    }
		    
		}
	     }

	     if ( res == -1) break;
	  }

	  out.flush();
	  return true;
	}

	public void closeServer(){
	  try{
		((FtpClient) ftp).closeServer();
	  }
	  catch(IOException e){
		Debug.printStackTrace(e);
    	}
	}


	/**
	 * Copies text line by line until readLine returns null at end of stream.
	 */
	private void handleStreamASCII(TelnetInputStream in, PrintStream ps) throws IOException {

	   DataInputStream din = new DataInputStream(in);

	   String str;
	   for(;;) {
	     str = din.readLine();

	     if ( str != null )
	       ps.println( str );

	     if ( str == null ) break;
	   }
	}

	/**
	 * Holds a stream only after setup returned DIR.
	 */
	public InputStream getDirStream(){
		return (InputStream) tin;
	}

}

package dorladex.dorladex.tftp;

/*** Generic interface for use by servers to interact with
+   TFTPServerThreads when transferring files.
+	The updateStatus method is called to update the gui,
+   serviceComplete is called at the end of the transfer
+   session to allow the end-user to do something with the
+   data uploaded to the specified host, and cancel() is
+   called to allow the caller to cancel the transfer using
+   whatever GUI mechanism is appropriate.						**/
public interface TftpIface {
	
	/*** Connection time-out error int.	*/
	public static final int CONNECTION_TMO	=	-3;
	
	/*** TFTP failure error int.			*/
	public static final int TFTP_ERROR		=	-4;
	
	/*** Transfer aborted error int.		*/
	public static final int TFTP_ABORT		=	-5;
	
	/*** Sockets took a dive int.			*/
	public static final int SOCKET_ERROR	= 	-2;
	
	
	/*** Called to update the status bar.	**/
	public void updateStatus(String server, int percentDone);
	
	/*** Called to report an error.	**/
	public void errorMessage(int err);
	
	/*** Checked before each block is sent to see if the transfer should be cancelled.	**/
	public boolean cancel();
	
	/*** called on completion of data service.	**/
	public void serviceComplete(int direction, String source, int err);
}

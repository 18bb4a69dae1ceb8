/*
 * Drives a simple HTML browser pane: it keeps the current URL, a back/forward history of Hist
 * entries, and one background ReadFileThread that loads pages into the HtmlPanel. The public
 * URL_Process overloads send ftp and mailto addresses to their handlers first. The rest go through
 * the private URL_Process(MyURL,int,boolean,String), which may record history, and then to
 * do_URL_Process, which decides whether a new read is needed. goBack, goForward and reload move
 * histCurrent and replay the stored entry without adding to history. Status text goes back to the
 * BrowserOwner, while the Frame receives the panel and title changes.
 */
package dorladex.dorladex.browser;

import java.awt.Frame;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

import dorladex.dorladex.Support;

public final
class BrowserInterface {
// use ==============================================================================================
//	
//	1) Create a BrowserInterface object. Pass in its owner, a Frame, the document URL and a
//	   String representing the current working directory so relative file names can be resolved.
//	2) Add the panel1 section of your BrowserInterface object to your currently displayed panel.
//	3) Send the browser a request to read a file:
//		bi.URL_Process(url, null);
//		or
//		bi.FTP_Process(url);
//	4) You will receive callbacks through the owner of type BrowserOwner.
//
// ==================================================================================================
	boolean DEBUG = false;
	void debug( String str){
		if ( DEBUG ) {
		   System.err.println(str);
		}
	}

	public HtmlPanel panel1;

	public BrowserInterface( BrowserOwner owner, Frame frame, URL url, String cwd)
	{
	  this( owner, frame, url, cwd, true);		
	}		

	/**
	 * The frame must be non-null because its title is read at once. Saving that title as frameName
	 * lets setCurrentHTMLTitle append each page title to the original text rather than to the
	 * previous result. A null url gives a panel with deferred loading and leaves curURL null, so
	 * getFileName returns an empty string until something loads.
	 */
	public BrowserInterface( BrowserOwner owner, Frame frame, URL url, String cwd, boolean autoResetHTMLTitle)
	{
	     debug("in BrowserInterface: URL = "+url);
  
	     autoSetTitle = autoResetHTMLTitle;
	     cref = owner;
	     baseDir = cwd;
	     this.frame = frame;
	     frameName = frame.getTitle();	// save off current frame name
	     
	     if ( url != null ) {
	         curURL = new MyURL(url);
	         panel1 = new HtmlPanel( this, url);
	     } else {
	        panel1 = new HtmlPanel( this);	// deferred loading
	     }

	     // History starts empty with histCurrent 0. addHist increments before storing, so the
	     // first entry still lands at index 0: histCurrent becomes 1, which is at least size 0, so
	     // it is reset to 0 and the entry is appended.
	     history = new Vector();
	     histCurrent = 0;

	     this.frame.add(panel1);
	     
	     if ( autoSetTitle ) {
	           setCurrentHTMLTitle(null);
	     }
	}

	public void setInfo( String msg){
	   if ( cref != null )
           cref.setInfo(msg);
	}

	public String getInfo(){
	   if ( cref != null )
           return cref.getInfo();
		 else
		    return null;
	}

	/**
	 * Steps back one slot and replays that entry with add_hist false, so the history list stays
	 * intact and goForward can return. Nothing happens when canGoBack is false.
	 */
	public void goBack()
	{
		updateHist();
		
		if ( canGoBack()) {
			histCurrent--;
			
			Hist h = (Hist)history.elementAt(histCurrent);

			debug("goBack(): returning to URL: "+h.getURL() );
				
			URL_Process( h.getURL(), h.getPos(), false, null);
			
			if ( DEBUG )
			 printHistory();
			
		} 
	}

	/**
	 * Expects an entry at histCurrent. Passing recalcW true makes do_URL_Process start a fresh
	 * read even though the URL equals curURL.
	 */
	public void reload()
	{
	  updateHist();
			
	  Hist h = (Hist)history.elementAt(histCurrent);

      debug("reload(): reloading URL: "+h.getURL() );
				
	  // History is not touched, so reloading never grows the history.
	  do_URL_Process( panel1, h.getURL(), h.getPos(), true, false, null);
			
	  if ( DEBUG )
			 printHistory();
			
	} 

	/**
	 * Mirror of goBack: moves one slot forward and replays that entry without recording it again.
	 */
	public void goForward()
	{
		updateHist();
		
		if ( canGoForward()) {
		    histCurrent++;
			
			Hist h = (Hist)history.elementAt(histCurrent);

			debug("goForward(): to URL: "+h.getURL() );
			
			URL_Process( h.getURL(), h.getPos(), false, null);
			if ( DEBUG )
			 printHistory();
			
		} 
	}

	/**
	 * Both checks need at least two entries. Example: with size 3 and histCurrent 2, back is true
	 * and forward is false; with size 3 and histCurrent 0, the reverse holds.
	 */
	public  boolean canGoBack()
	{
		return (history.size() > 1 && histCurrent > 0);
	}

	public boolean canGoForward()
	{
		return (history.size() > 1 && histCurrent < (history.size() - 1));
	}

	public String getFileName()	// full path/URL address 
	{
	  if ( curURL == null )
	    return("");			// no history yet...
	
	  return( curURL.toString() );	
	}

	public String getURLName()
	{
	  if ( curURL == null )
	    return("");			// no history yet...
	
	  return( curURL.toString() );	
	}

	public void setCursor( int new_cursor )
	{
		frame.setCursor(new_cursor);
	}

	/**
	 * Example: with frameName "Help Browser" and a null title, the frame shows "Help Browser - [no
	 * title]". When auto titling is off the frame title is left alone.
	 */
	public void setCurrentHTMLTitle( String title)
	{
	  if ( autoSetTitle ) {
	    if ( title == null) {
	      title = "no title";
	    }

	    frame.setTitle( frameName + " - " + "[" + title + "]");
	  }
	}

	public void setTitle( String title)
	{
	  frame.setTitle( title);
	}

	public void updateHist()
	{
	  if ( ! history.isEmpty() ) {
	    Hist h = (Hist)history.elementAt(histCurrent);
	  }
	}

	
// ======================================================== addHist()
// -------------------------------------------------------------------------------------
	public void addHist(MyURL the_url, int y)
	{
		// Stores the new entry just after histCurrent. If that slot is past the end, the entry is
		// appended. Otherwise it overwrites the slot and setSize drops every later entry,
		// discarding forward history. Example: entries A,B,C with histCurrent 0 after two goBack
		// calls; adding D writes it at index 1 and truncates, leaving A,D.
		debug("adding, "+the_url+", to history at position, "+ (histCurrent + 1));
				
		histCurrent++;
		Hist her = new Hist( the_url, y);
        
		if ( histCurrent >= history.size() ) {


			// Clamps the index to the end so the list stays contiguous with no gaps.
			histCurrent = history.size();         
	        history.addElement( her );
	    }
	    else {	
			history.setElementAt( her, histCurrent);
            history.setSize ( histCurrent + 1);
        }
      
 	 	if ( DEBUG )
        printHistory();
	}

    private void printHistory()
    {
        System.out.println("History");
        
        for (int j=0; j<history.size(); j++){
	      if ( j == histCurrent ) {
                System.out.println( j + "! " + history.elementAt(j));
          }
          else {
                System.out.println( j + ": " + history.elementAt(j));
          }
        }
    }

	public MyURL makeURL(String somename)
	{
	   return new MyURL(curURL, somename, null);
	}

	public MyURL makeURL(String somename,String reference)
	{
	   return new MyURL(curURL, somename, reference);
	}

	/**
	 * Cuts at the last '#', e.g. "page.html#top" becomes "page.html"; a string without '#' is
	 * returned as is.
	 */
	private String stripReference( String str)
	{
	  int p = str.lastIndexOf('#');
	  if (p < 0 )
	    return( str );
	  else {
	    return ( str.substring(0, p));
	  }
	}

	/**
	 * Two URLs count as the same page when both are non-null, their useStr values match by ==, and
	 * their file and host are equal once any #fragment is dropped. A null on either side counts as
	 * different, so do_URL_Process always loads while curURL is still null.
	 */
	public boolean compURLs( MyURL first, MyURL secondly) 
	{
		if (first == null || secondly == null)
            return( false);
            
		if ( first.useStr != secondly.useStr ) 
		  return( false);
		
		else {
		  String f1 = stripReference(first.getFile());
		  String f2 = stripReference(secondly.getFile());
		  
		   
		  String h1 = first.getHost();
		  String h2 = secondly.getHost();
		  
		  if ( f1.equals( f2) && h1.equals( h2) )
		    return(true);
		  else
		    return(false);
		}
	    
	}

	/**
	 * Shows an already-open stream as a page under a "local:" pseudo-address. A current local URL
	 * is cleared first so the new address is not resolved against it. The stream is attached to
	 * the MyURL for the reader, and the entry is recorded at position 0. Calling the private
	 * overload directly means the local branch in URL_Process(MyURL) does not intercept it.
	 */
	public void URL_ProcessLocal( String fakeName, InputStream stream)
	{
	   // correct history
	   
	   if ( curURL != null && curURL.getProtocol().equals("local")) {
	         curURL = null;
	   }
	   
	   MyURL fakeURL = new MyURL (curURL, "local:" + fakeName, null);
	   
	   fakeURL.in = stream;
	   
	   URL_Process( fakeURL, 0, true, null);
	}

	/**
	 * Resolves _url against the current page and passes the text after the last '/' as the local
	 * save name, so setup shows no save dialog. A string with no '/' throws
	 * IllegalArgumentException.
	 */
	public void FTP_Process( String _url) 
	{
   		MyURL ftpURL = makeURL(_url, null);
		
		int pos = _url.lastIndexOf("/");
		if ( pos == -1) 
		      throw new IllegalArgumentException(_url);
		      
		handleFTPProto(ftpURL, _url.substring(pos+1));
		
		setInfo("Ready");
	}   
    
	/**
	 * A null _url reuses curURL; otherwise targetName becomes the reference. An ftp address that
	 * turns out to be a directory listing falls through and is displayed as a page. Next, a
	 * same-page address goes on with y -1, which skips history but still makes do_URL_Process
	 * reread. Any other address loads at y 0 with history and its #fragment as the anchor.
	 */
	public void URL_Process( String _url, String targetName) 
	{
	  
	    MyURL the_url = curURL;
	
	    debug("in URL_Process(url, target): url = "+_url+ "target "+targetName);
	    
	    if ( _url != null ){
				
  	       the_url = makeURL(_url, targetName);
  	    }
  	    
  	    boolean res;
  	    if ( the_url.getProtocol().equals("ftp") ) {
  	        res = handleFTPProto(the_url, null);
  	        setInfo("Ready");
  	        if ( res)
  	          // ftp download was started or cancelled...so no further action is necessary
  	          return;
  	    }
        else if ( the_url.getProtocol().equals("mailto") ) {
            res = handleMailToProto(the_url);
            setInfo("Ready");
            if ( res)
              // mailto is passed on to the mail handler
              return;
        }
  	  
    	if ( compURLs(curURL, the_url) ) {
		   // jump within the same page
		   int y = -1;
		   URL_Process( the_url, y, true, null);
		}
		else
        {
		  // load up new page
		  String urlref = null;
          if (the_url.getRef() != null)
              urlref= new String(the_url.getRef());
		  URL_Process( the_url, 0, true, urlref);
        }
	}

	public void URL_Process( URL url )
	{
	   URL_Process( new MyURL(url) );		
	}

	/**
	 * Returns true when the caller should display nothing: a file download was started on the
	 * FTPHandler thread, or setup returned CANCEL because of a dismissed dialog or an error. For a
	 * listing, or a .txt file fetched with no save name, it attaches the handler's stream and this
	 * browser to the MyURL. It then returns false so the caller renders that stream as a page.
	 */
	boolean handleFTPProto( MyURL the_url, String user_filename){
	
		FTPHandler ftp = new FTPHandler();

		int res;
		if ( (res = ftp.setup(frame,the_url.toString(), user_filename)) == ftp.FILE ) {
		
		   // user_filename will be null for default dialog
		   
		   // local file was chosen, the file will now be retrieved.
		   ftp.start();
		   	
		   // ftp will deal with the status of the transfer
		   return true;
		   
		} 
		else if ( res == ftp.CANCEL) {

		   // dialog was cancelled ...just return
		   return(true);
		} 
		else {
		   the_url.ftp = ftp;
		   the_url.in = ftp.getDirStream();
		   the_url.browser = this;
		   
		   // file list to be processed normally
		   return(false);
		}
	}

    private boolean handleMailToProto( MyURL the_url){
        Support.mailToHandler( the_url.getFile());
	    return(true);
    }

    // not yet implemented
    private boolean handleLocalProto(MyURL url)
    {
       return( true );          
    }

    /**
     * Works like the String overload, but a "local" address returns immediately, and a same-page
     * jump passes add_hist false.
     */
    public void URL_Process( MyURL the_url) 
	{
	debug("in URL_Process(MyURL)");
   
	    if ( the_url.getProtocol().equals("ftp") ) {
  	       if (handleFTPProto(the_url, null) )
  	            return;
  	    }
  	    else if ( the_url.getProtocol().equals("mailto")) {
            if (handleMailToProto( the_url) )
              // mailto is passed on to the mail handler
              return;
        }
        else if (the_url.getProtocol().equals("local")){
          if ( handleLocalProto( the_url) )
            return;
        }	  
	  
    	if ( compURLs(curURL, the_url) ) {
		   // jump within the same page
		   int y = -1;
		   URL_Process( the_url, y, false, null);
		}
		else 
        {
		  // load up new page
		  String urlref = null;
          if (the_url.getRef() != null)
              urlref= new String(the_url.getRef());
		  URL_Process( the_url, 0, true, urlref);
        }

	}

	/**
	 * Stops the running reader, if any, and forgets it. do_URL_Process calls this before each new
	 * read, so only the latest ReadFileThread keeps filling the panel.
	 */
	public void URL_Stop()
	{
	     if ( readThread != null ) {
	        if ( readThread.isAlive() )
	   	      readThread.stop();
	   		    	
	   	 readThread = null;
	     }
	}

	/**
	 * Rereads curURL at position 0. recalcW true forces a read; recalcH alone leaves the page as
	 * it is, because y is 0 and the URL is unchanged.
	 */
	public void URL_Process( boolean recalcW, boolean recalcH) 
	{
	  debug("in URL_Process(w,h,)");
	  do_URL_Process( panel1, curURL, 0, recalcW, recalcH, null);
	}

	/**
	 * Only calls with add_hist set and y >= 0 are recorded. Same-page jumps (y -1) and history
	 * replays (add_hist false) leave the list unchanged.
	 */
	private void URL_Process( MyURL the_url, int y, boolean add_hist, String ref_url) 
	{
	
		debug("in URL_Process(url,pos,add_ist,ref)");
        debug("  url      = "+the_url.toString());
	    debug("  pos      = "+y);
	    debug("  add_hist = "+add_hist);
	    debug("  ref      = "+ref_url);

	    if ( the_url == null) return;

		if ( add_hist && y >= 0 ) {
			updateHist();
			addHist( the_url, y);
		}

       	do_URL_Process(panel1, the_url, y, false, false, ref_url);
	}

	/**
	 * Starts a read when the URL differs from curURL, when recalcW is set, or when neither recalc
	 * flag is set and y is negative. Only a different URL replaces curURL. The reader always
	 * starts at position 0 with refName as its anchor, so y only decides whether a read happens.
	 */
	private void do_URL_Process( HtmlPanel panel, MyURL the_url, int y, boolean recalcW, boolean recalcH, String refName) 
	{
	  boolean update = false;

   	   	debug("in do_URL_Process");
   	   
		if ( ! compURLs(curURL, the_url)){
		      update = true;
		}
		
 		if ( update || recalcW || ( !recalcW && !recalcH && y < 0) ){
	 			
				// load up file
				if ( update ) 
				  curURL = the_url;
				
			    URL_Stop();
				readThread = new ReadFileThread( this, panel,  curURL, 0, refName); 
				readThread.start();
		}
	}

//======================================================================
// class variables
//======================================================================
	
	private static int MAX_HASH_SIZE = 13;
  	private String frameName;						// title of frame window

   	/**
   	 * Holds Hist entries; histCurrent indexes the one being shown.
   	 */
   	private Vector history;							// history slots
   	private int histCurrent;							// current history slot
    
    private MyURL curURL;	
    
  	String baseDir;
      
    public BrowserOwner cref;
	 private Frame frame;
     private ReadFileThread readThread;
	private boolean autoSetTitle;
}

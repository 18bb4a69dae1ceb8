package dorladex.dorladex;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Draws an image with rectangular click regions (buttons and pop-ups) and polygon regions that can
 * be filled with a color. When threaded, a background thread repeatedly asks the owner to update
 * it and then repaints.
 */
public class ImageMap extends Canvas implements Updatable, Runnable
{

    ////////////////////////////////////////////////////////////
    // Constants
    ////////////////////////////////////////////////////////////
    private static final int INITIAL_NUM_REGIONS = 5;

    ////////////////////////////////////////////////////////////
    // Instance variables
    ////////////////////////////////////////////////////////////
    private ClickableEntry thePressedEntry;
    private Vector theClickableEntries;
    private Hashtable theColorEntries;
    private Image theImage;
    private Dimension theDimension;
    private FilteredImageSource theShadedSource;
    protected Color theBackgroundColor;
    private boolean wantSuspend;
    private long sleeptime;

    ////////////////////////////////////////////////////////////
    // Constructors
    ////////////////////////////////////////////////////////////
    public ImageMap(Image i) throws NullPointerException
    {
	this(i, false, 0, null);

    }


    public ImageMap(Image i, boolean thread, long sleep, Updater u) throws NullPointerException
    {

	if (i == null) {
	    throw new NullPointerException("Null image passed to ImageMap");
	}
	
	threaded = thread;
	sleeptime = sleep;
	owner = u;
	wantSuspend = false;
	theImage = i;

	theClickableEntries = new Vector(INITIAL_NUM_REGIONS);
	thePressedEntry = null;
	theColorEntries = new Hashtable(INITIAL_NUM_REGIONS);
	// Image.getWidth/getHeight return -1 while the size is unknown, so the image must already be
	// loaded. This size is both the minimum and the preferred size.
	theDimension = new Dimension(i.getWidth(this), i.getHeight(this));

	//////////////////////////////////////////////////////////////
	// Create a shaded version of the image for use as
	// a pressed image.
	//////////////////////////////////////////////////////////////
	
	theShadedSource = new FilteredImageSource(theImage.getSource(), new ShadeFilter());
	
	// Needed because no listeners are registered; without it the process*Event overrides would
	// never be called.
	enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);

	Container p = this.getParent();
	if (p != null) 
	  theBackgroundColor = this.getParent().getBackground();
	else
	  theBackgroundColor = Color.white;

	// The thread is started last so every field is set before run reads it. Field initializers
	// such as minDelay run before this constructor body.
	if (threaded) {
	    
	    me = new Thread(this);
	    me.setPriority(Thread.NORM_PRIORITY - 1);
	    me.start();
	} // if
	
    } // ImageMap constructor


    ////////////////////////////////////////////////////////////
    // Public methods
    ////////////////////////////////////////////////////////////
    public synchronized void addColorRegion(Polygon p, Object id)
    {

	// A new region starts uncolored and is not painted until colorRegion. Reusing an id replaces
	// the earlier region.
	theColorEntries.put(id,new ColorEntry(p, null));

    } // addColorRegion(Polygon, Object)


    public synchronized void colorRegion(Object id, Color c) throws NoSuchElementException
    {

	ColorEntry e;

	e = (ColorEntry) theColorEntries.get((Object) id);

	if (e == null) throw new NoSuchElementException("Invalid id in ImageMap.colorRegion");

	e.color = c;

	// No repaint here: the caller repaints after coloring
	// its regions, so all changes are drawn at once.

    } // colorRegion(Object, Color)

    public synchronized void uncolorRegion(Object id) throws NoSuchElementException
    {

	ColorEntry e;

	e = (ColorEntry) theColorEntries.get((Object) id);

	// If the id is invalid then raise an exception
	if (e == null) throw new NoSuchElementException("Invalid id in ImageMap.uncolorRegion");

	// Uncolor the region by setting its color to null.
	e.color = null;

	// Repaint the region to remove the color.
	Rectangle r = e.region.getBounds();
	
	// 200 is the longest delay in milliseconds before the bounding box is updated.
	repaint(200, r.x, r.y, r.width, r.height);

    } // uncolorRegion(Object)



    public synchronized void addClickRegion(int x, int y, int width, int height, String action)
    {

	// Both images are cropped and waited for here, so this call blocks until they are produced.
	ButtonEntry b = new ButtonEntry(this, new Rectangle(x, y, width, height),
					action, createPressedImage(x, y, width, height),
					createCroppedImage(x, y, width, height));

	theClickableEntries.addElement(b);

    } // addClickRegion(int, int, int, int, String)


    public synchronized void addPopUpRegion(int x, int y, int width, int height, String[] actions)
    {

	PopUpEntry pu = new PopUpEntry(this, new Rectangle(x, y, width, height), actions);

	theClickableEntries.addElement(pu);

    } // addPopUpRegion(int, int, int, int, String[])


    public Dimension getMinimumSize()
    {
	return theDimension;
    } // getMinimumSize()


    ////////////////////////////////////////////////////////////
    // Protected methods
    ////////////////////////////////////////////////////////////
    // Process the mouse events.
    protected void processMouseEvent(MouseEvent e)
    {

	if (e.getID() == MouseEvent.MOUSE_PRESSED) {

	    // mouseDown and mouseUp always return true, so presses and releases never reach
	    // super.processMouseEvent or any MouseListener on this canvas. Clicks, enters and exits
	    // still do.
	    if (mouseDown(e.getX(), e.getY())) return;

	} else if (e.getID() == MouseEvent.MOUSE_RELEASED) {

	    if (mouseUp(e.getX(), e.getY())) return;

	} // else if

	super.processMouseEvent(e);

    } // processMouseEvent(MouseEvent)
    
    public boolean mouseDown(int x, int y)
    {

	// Every entry containing the point gets mouseDown. thePressedEntry ends up as the last added
	// match, so later regions win where regions overlap.
	for (int i=0; i<theClickableEntries.size(); i++) {

	    ClickableEntry p = (ClickableEntry) theClickableEntries.elementAt(i);

	    if (p.region.contains(x, y)) {

		thePressedEntry = p;
		p.mouseDown(x, y);

	    } // if

	} // for

	return true;

    } // mouseDown(int, int)


    public boolean mouseUp(int x, int y)
    {

	if (thePressedEntry == null) return true;
	    
	ClickableEntry e = thePressedEntry;
	// Cleared before the entry's mouseUp, so any paint from here on no longer draws the entry as
	// pressed.
	thePressedEntry = null;

	e.mouseUp(x, y);

	return true;

    } // mouseUp(int, int)


    protected void processMouseMotionEvent(MouseEvent e)
    {

	if (e.getID() == MouseEvent.MOUSE_DRAGGED) {

	    if (mouseDrag(e.getX(), e.getY())) return;

	} // if

	super.processMouseMotionEvent(e);

    } // processMouseMotionEvent(MouseEvent)


    public boolean mouseDrag(int x, int y)
    {

	if (thePressedEntry == null) return true;
	
	thePressedEntry.mouseDrag(x, y);

	return true;

    } // mouseDrag(int, int)


    public void setActionCommand(String command)
    {

	actionCommand = command;

    } // setActionCommand(String)


    public String getActionCommand()
    {

	// Falls back to "ImageMap" when no command has been set.
	return (actionCommand == null ? "ImageMap" : actionCommand);

    } // getActionCommand()


    public synchronized void addActionListener(ActionListener l)
    {

	// The multicaster chains listeners and accepts a null current value.
	actionListener = AWTEventMulticaster.add(actionListener, l);

    } // addActionListener(ActionListener)


    public synchronized void removeActionListener(ActionListener l)
    {

	actionListener = AWTEventMulticaster.remove(actionListener, l);

    } // removeActionListener(ActionListener)


    protected void processEvent(AWTEvent e)
    {

	// Action events are not handled by Component.processEvent, so they are routed to the listeners
	// here.
	if (e instanceof ActionEvent) {
	    processActionEvent((ActionEvent) e);
	    return;
	}
	super.processEvent(e);

    } // processEvent(AWTEvent)


    protected void processActionEvent(ActionEvent e)
    {

	if (actionListener != null) {
	    actionListener.actionPerformed(e);
	}

    } // processActionEvent(ActionEvent)


    public void paint(Graphics g)
    {
	//draw the background image
	Debug.report("FLOW", 9, "paint");
	// The background color shows through transparent pixels.
	g.drawImage(theImage, 0, 0, theBackgroundColor, this);

	// draw the colored in spaces over the background image
	paintColorRegions(g);

	// if there is a pressed entry then draw it last
	// so it is on top of everything else.
	if (thePressedEntry != null) {
	    
	    thePressedEntry.paint(g);

	} // if

    } // paint(Graphics)


    public Dimension getPreferredSize() {

	return theDimension;

    } // getPreferredSize()


    /**
     * Repaint requests redraw the image, the color regions and the pressed entry through paint.
     */
    public void update(Graphics g)
    {
	paint(g);
    }

    /**
     * Requires an Updater; the one-argument constructor passes none.
     */
    public void update()
    {
      owner.updateMe(this);
      repaint();
    }

    public void run() {
      long t1,t2;

      t1 = System.currentTimeMillis();

      // The loop exits only when stop clears me or start replaces it. The check comes once per
      // cycle, after the sleep and one more update.
      while(threaded && me == Thread.currentThread()) {
        try { Thread.sleep(sleeptime); } catch(Exception e) {};
        synchronized(this) {
          // pause holds the thread here until resume notifies it.
          while(wantSuspend) {
            try { wait(); } catch(InterruptedException e) {};
          }
        }

        t2 = System.currentTimeMillis();

        // Always wait for something so that we don't fry the computer
        while((t2 - t1) < minDelay) {
          try { Thread.sleep(t2-t1); } catch(Exception e) {};
          t2 = System.currentTimeMillis();
        }

        update();
        t1 = System.currentTimeMillis();
      }
    }

    public void stop()
    {
      // Clears me first, then wakes a paused thread so it can reach the loop check and exit.
      me = null;
      resume();
    }

    public void start()
    {
      if (threaded && me == null) {
        me = new Thread(this);
        me.setPriority(Thread.NORM_PRIORITY - 1);
        me.start();
      }
    }

    public synchronized void pause()
    {
      wantSuspend = true;
    }

    public synchronized void resume()
    {
      wantSuspend = false;
      notify();
    }

    ////////////////////////////////////////////////////////////
    // Private methods
    ////////////////////////////////////////////////////////////
    private Image createPressedImage(int x, int y, int width, int height)
    {

	// create crop filter and image source
	ImageFilter f = new CropImageFilter(x, y, width, height);
	FilteredImageSource s = new FilteredImageSource(theShadedSource, f);

	// create the image using the source
	Image i = createImage(s);

	try {
	  // now make sure that the system is done retrieving the image.
	  MediaTracker t = new MediaTracker(this);

	  // Blocks until the image is produced. A failure is only logged and the image is returned as
	  // is.
	  t.addImage(i, 0);
	  t.waitForID(0);
	} catch (Exception e) {
	  Debug.report("InImageMap.createPressedImage: " + e);
	}

	// return the image
	return i;

    } // createPressedImage(int, int, int, int)


    protected Image createCroppedImage(int x, int y, int width, int height)
    {


	// create crop filter and image source
	ImageFilter f = new CropImageFilter(x, y, width, height);
	FilteredImageSource s = new FilteredImageSource(theImage.getSource(), f);
	
	// create the image using the source
	Image i = createImage(s);

	try {
	  // now make sure that the system is done retrieving the image.
	  MediaTracker t = new MediaTracker(this);

	  t.addImage(i, 0);
	  t.waitForID(0);
	} catch (Exception e) {
	  Debug.report("InImageMap.createCroppedImage: " + e);
	}

	return i;

    } // createCroppedImage(int, int, int, int)

    private void paintColorRegions(Graphics g)
    {
        // Hashtable enumeration order is not insertion order, so overlapping color regions have no
        // defined stacking.
        Enumeration e = theColorEntries.elements();

	while (e.hasMoreElements()) {
	  ColorEntry c = (ColorEntry)e.nextElement();
	  // Read once because paint is not synchronized with colorRegion, so the null check and the
	  // fill see the same value.
	  Color color = c.color;

	  if (color != null) {
	    g.setColor(color);
	    g.fillPolygon(c.region);
	  }
	}

	return;
    } // paintColorRegions(Graphics)

    //
    // Returns the rectangle that the ImageMap occupies. 
    //

    protected Rectangle getArea() {
      return new Rectangle(0,0,theDimension.width,theDimension.height);
    }
    
    private Thread me = null;
    private Updater owner;
    private boolean threaded;
    private long minDelay = 300; // min amount of delay between updates
    String actionCommand;
    /**
     * transient keeps listeners out of serialized state.
     */
    transient ActionListener actionListener;



} // class ImageMap

package dorladex.dorladex;

import java.awt.Graphics;

class PaintThread extends java.lang.Thread {

    public PaintThread(IconButton p, Graphics g) {
	btn = p;
	this.g = g;
	try {
	    setName("PaintThread");
	} catch (SecurityException se) {
	    //If can't change, whatever.
	}
    }

    public void init() {
    }

    /**
     * The 400 ms sleep is a window in which cancelPaint can still stop the paint. An interrupt
     * during it ends the thread without painting, and didPaint stays false.
     */
    public void run() {
	//Signal we are running
	synchronized (this) {
	    running = true;
	    notifyAll();
	}
	//Sleep while waiting to see if we should really paint
	try {
	    Thread.sleep(SLEEP_TIME);
        } catch (InterruptedException e) {
	    Debug.printStackTrace(e);
	    return;
	}
	//Actually paint
	synchronized (this) {
	    if (!cancel) {
		btn.paint(g);
		didPaint = true;
	    }
	}
    }

    /**
     * Cancel this thread's paint.
     */
    public synchronized void cancelPaint() {
	cancel = true;
    }

    /**
     * Checks to see if the PaintThread has ever successfully
     * called its paint method. If the thread is not running yet,
     * the call will block until it is running.
     */
    public synchronized boolean getDidPaint() {
	//Make sure we're running before checking
	try {
	    // Blocks until run has begun. On interrupt, returns whatever didPaint holds at that
	    // moment.
	    while (!running) {
		wait();
	    }
	} catch (InterruptedException e) {
	    Debug.printStackTrace(e);
	}
	//Return result
	return didPaint;
    }

    /**
     * has our internal thread already called its paint method?
     */
    private boolean didPaint = false;

    /**
     * is the PaintThread currently running?
     */
    private boolean running = false;

    /**
     * cancel the paint action when the thread wakes up?
     */
    private boolean cancel = false;

    private static final int SLEEP_TIME = 400;
    private Graphics g;
    private IconButton btn;
}

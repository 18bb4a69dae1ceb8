/*
 * Paints an IconButton on its own thread after a 400 ms delay, unless cancelPaint takes the
 * monitor first. run announces its start with notifyAll, and getDidPaint waits for that and then
 * reports whether painting has happened. The result stays false while the delay is pending, after
 * cancellation and after an interruption.
 */
package dorladex.dorladex;

import java.awt.Graphics;

class JPaintThread
       extends Thread {
 public JPaintThread(IconButton btn, Graphics g) {
  this.btn = btn;
  this.g = g;
  try {
   setName("JPaintThread");
  }
  catch (SecurityException e) {
   // we'll pass on this, no harm no foul.
  }
 }


 public void init() {
 }


 public void run() {
  synchronized(this) {
   running = true;
   this.notifyAll();
  }
  try {
   Thread.sleep(SLEEP_TIME);
  }
  catch (InterruptedException e) {
   Debug.printStackTrace(e);
   return;
  }
  synchronized(this) {
   if (!cancel) {
    btn.paint(g);
    didPaint = true;
   }
  }
 }


 public synchronized void cancelPaint() {
  cancel = true;
 }


 public synchronized boolean getDidPaint() {
  try {
   while(!running)
    wait();
  }
  catch (InterruptedException e) {
   Debug.printStackTrace(e);
  }
  return didPaint;
 }


 private boolean didPaint = false;
 private boolean running = false;
 private boolean cancel = false;
 private final static int SLEEP_TIME = 400;
 private Graphics g;
 private IconButton btn;
}

/*
 * Adds to Table a refresh loop and two look setters, which store their values in Table's fields so
 * they survive a rebuild. When threaded, the constructor starts a daemon thread that sleeps for
 * sleepTime, waits while paused, then calls owner.updateMe(this) and repaints. stop, pause and
 * resume steer that thread through the shared fields me and paused.
 */
package dorladex.dorladex;

import java.awt.Color;
import java.awt.Font;

import mlsoft.mct.MlResources;

/**
 * A Table whose owner refreshes it: when threaded, a background thread asks the owner
 * (owner.updateMe(this)) for fresh cells every sleep time, until stop; pause holds it, resume
 * lets it go on.
 */
public class UpdatableTable extends Table implements Updatable, Runnable
{
	public UpdatableTable(int numCols, int[] colWidthsInChars, String[] headers, int tableType,
		Updater owner, boolean threaded, long sleepTime)
	{
		super(numCols, colWidthsInChars, headers, tableType);
		this.owner = owner;
		this.sleepTime = sleepTime;
		if (threaded)
		{
			me = new Thread(this, "UpdatableTable");
			me.setDaemon(true);
			me.setPriority(Thread.NORM_PRIORITY - 1);
			me.start();
		}
	}

	public void setContentCellFont(Font f)
	{
		contentFont = f;
		grid.setFont(f);
		invalidate();
	}

	public void setHeaderRowBackground(Color c)
	{
		headerBackground = c;
		MlResources res = new MlResources();
		res.add("rowType", "HEADING");
		res.add("cellBackground", c);
		grid.setValues(res);
	}

	public void run()
	{
		while (me != null)
		{
			try
			{
				// The first update arrives only after one full sleep time.
				Thread.sleep(sleepTime);
			}
			catch (InterruptedException e)
			{
			}
			synchronized (this)
			{
				while (paused && me != null)
				{
					try
					{
						wait();
					}
					catch (InterruptedException e)
					{
					}
				}
			}
			if (me == null)
				break;
			owner.updateMe(this);
			repaint();
		}
	}

	/** Ends the thread (at its next turn). */
	public void stop()
	{
		// Clearing me ends the loop, and resume wakes a paused thread so it can see that me is
		// gone.
		me = null;
		resume();
	}

	public synchronized void pause()
	{
		paused = true;
	}

	public synchronized void resume()
	{
		paused = false;
		notifyAll();
	}

	private Updater owner;
	private long sleepTime;
	/**
	 * volatile, so the thread sees stop's change without taking the lock.
	 */
	private volatile Thread me;
	private boolean paused = false;
}

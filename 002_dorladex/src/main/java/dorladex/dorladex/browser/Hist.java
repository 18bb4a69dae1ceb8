/*
 * Pairs a MyURL with a vertical position as one entry in the back/forward history.
 */
package dorladex.dorladex.browser;

// ------------------------------------------------------------------
// Hist class: hold position on page history
// ------------------------------------------------------------------

final class Hist {

	private MyURL url;
	private int pos;

	public Hist( MyURL url, int pos)
	{
	  this.url = url;
	  this.pos = pos;
	}

	/**
	 * Gives the URL text, which appears when history is printed.
	 */
	public String toString()
	{
		return url.toString();
	}

	int getPos()
	{
		return pos;
	}

	MyURL getURL()
	{
		return url;
	}

	void setPos( int y)
	{
		this.pos = y;
	}

}

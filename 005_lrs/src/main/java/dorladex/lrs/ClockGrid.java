/*
 * Keeps one denied flag per hour of the week and paints the flags as a 7 by 24 grid. A mouse press
 * and drag set the two corner cells of a selection rectangle, which setHighlighted applies to the
 * flags. The buttons are only created here, so the page must listen to them and call
 * setHighlighted, setAll or clearAll. getDefault and getRanges read the flags as a default plus
 * exception ranges. setDefault followed by setRange calls writes them back, and must be called in
 * that order.
 */
package dorladex.lrs;

import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Vector;

/**
 * A week as a grid of hours (a row per day, Monday first, a column per hour). The user drags the
 * mouse over a block of cells to select it, then the page's Permit or Deny button (made here)
 * clears or highlights the selected cells; highlighted cells are times when access is denied.
 * The grid turns into the device's form, a default access (Enabled or Disabled) plus the ranges
 * that are the exception to it, and back.
 */
class ClockGrid extends Canvas
{
	static final String[] DAYS = { "Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun" };
	private static final int HOURS = 24;
	/**
	 * 168 cells, indexed day * 24 + hour, with Monday as day 0.
	 */
	private static final int CELLS = 7 * HOURS;
	/**
	 * Cells are 16 by 16 pixels, set 36 pixels from the left to leave room for day names and 16
	 * from the top for hour labels.
	 */
	private static final int CELL_W = 16, CELL_H = 16, LEFT = 36, TOP = 16;
	private static final Color DENIED = new Color(204, 0, 0);
	private static final Color ALLOWED = Color.white;

	/** denied[day * 24 + hour] */
	private boolean[] denied = new boolean[CELLS];
	/**
	 * selDay0 of -1 means nothing is selected yet; the other three fields matter only once a press
	 * inside the grid has set it.
	 */
	private int selDay0 = -1, selHour0, selDay1, selHour1;
	private Button denyBTN, permitBTN, denyAllBTN, permitAllBTN;
	/** What setRange marks: denied when the default set last is Enabled. */
	private boolean rangeDenied = true;

	public ClockGrid()
	{
		addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				// Presses outside the cells are ignored and leave any earlier selection in place.
				int d = dayAt(e.getY()), h = hourAt(e.getX());
				if (d < 0 || h < 0)
					return;
				selDay0 = selDay1 = d;
				selHour0 = selHour1 = h;
				repaint();
			}
		});
		addMouseMotionListener(new MouseMotionAdapter()
		{
			public void mouseDragged(MouseEvent e)
			{
				// A drag that did not begin with a press inside the grid does nothing.
				if (selDay0 < 0)
					return;
				// Unlike a press, the drag end is clamped to the grid, so dragging past an edge
				// stops at the last row or column.
				selDay1 = Math.max(0, Math.min(6, (e.getY() - TOP) / CELL_H));
				selHour1 = Math.max(0, Math.min(HOURS - 1, (e.getX() - LEFT) / CELL_W));
				repaint();
			}
		});
	}

	private int dayAt(int y)
	{
		// The y < TOP test is needed because integer division rounds toward zero: y = 10 gives (10
		// - 16) / 16 = 0, which would otherwise read as Monday.
		int d = (y - TOP) / CELL_H;
		return (y < TOP || d > 6) ? -1 : d;
	}

	private int hourAt(int x)
	{
		int h = (x - LEFT) / CELL_W;
		// Same guard for x: without x < LEFT, a point in the day-name margin would map to hour 0.
		return (x < LEFT || h >= HOURS) ? -1 : h;
	}

	public Button denyBTN()
	{
		// Each button is made on the first call and the same instance is returned afterwards, so
		// the page can place it and match event sources against it. The grid adds no listener to
		// it.
		if (denyBTN == null)
			denyBTN = new Button("Deny");
		return denyBTN;
	}

	public Button permitBTN()
	{
		if (permitBTN == null)
			permitBTN = new Button("Permit");
		return permitBTN;
	}

	public Button denyAllBTN()
	{
		if (denyAllBTN == null)
			denyAllBTN = new Button("Deny All");
		return denyAllBTN;
	}

	public Button permitALLBTN()
	{
		if (permitAllBTN == null)
			permitAllBTN = new Button("Permit All");
		return permitAllBTN;
	}

	public Canvas Legend()
	{
		return Legend("Access allowed", "Access denied");
	}

	/**
	 * A key to the grid's two colours.
	 */
	public Canvas Legend(final String allowedText, final String deniedText)
	{
		return new Canvas()
		{
			public Dimension getPreferredSize()
			{
				// As wide as the cell area plus the day-name margin, so it lines up with the grid
				// above it.
				return new Dimension(LEFT + HOURS * CELL_W, 20);
			}

			public void paint(Graphics g)
			{
				FontMetrics fm = g.getFontMetrics();
				int x = 4;
				g.setColor(ALLOWED);
				g.fillRect(x, 4, 12, 12);
				g.setColor(Color.black);
				g.drawRect(x, 4, 12, 12);
				g.drawString(allowedText, x + 16, 15);
				// The first label ends at 20 + its width, so the second swatch starts 20 pixels
				// after it.
				x += 36 + fm.stringWidth(allowedText);
				g.setColor(DENIED);
				g.fillRect(x, 4, 12, 12);
				g.setColor(Color.black);
				g.drawRect(x, 4, 12, 12);
				g.drawString(deniedText, x + 16, 15);
			}
		};
	}

	/**
	 * Highlights (denies) or clears (permits) the selected cells.
	 */
	public void setHighlighted(boolean highlighted)
	{
		if (selDay0 < 0)
			return;
		// The selection corners may be in any order; min and max cover the whole rectangle. For
		// example, a drag from Wed hour 10 back to Mon hour 8 sets Mon to Wed, hours 8 to 10.
		for (int d = Math.min(selDay0, selDay1); d <= Math.max(selDay0, selDay1); d++)
			for (int h = Math.min(selHour0, selHour1); h <= Math.max(selHour0, selHour1); h++)
				denied[d * HOURS + h] = highlighted;
		repaint();
	}

	public void setAll()
	{
		fill(true);
	}

	public void clearAll()
	{
		fill(false);
	}

	private void fill(boolean state)
	{
		for (int i = 0; i < CELLS; i++)
			denied[i] = state;
		repaint();
	}

	/**
	 * "Enabled" when no more than half the week is denied (the ranges then list the denied
	 * times), else "Disabled" (the ranges list the allowed times).
	 */
	public String getDefault()
	{
		int n = 0;
		for (int i = 0; i < CELLS; i++)
			if (denied[i])
				n++;
		// Exactly half counts as Enabled: 84 denied cells give Enabled, and 85 give Disabled.
		return (n * 2 <= CELLS) ? "Enabled" : "Disabled";
	}

	/**
	 * Sets every cell to the default access; the ranges set afterwards are the exceptions.
	 */
	public void setDefault(String access)
	{
		// Any text other than Enabled, in any letter case, counts as Disabled: every cell is then
		// denied, and the ranges set afterwards mark allowed cells.
		rangeDenied = "Enabled".equalsIgnoreCase(access);
		fill(!rangeDenied);
	}

	/**
	 * The exceptions to getDefault() as {start day, start time, end day, end time}, one per run of
	 * cells, e.g. {"Mon", "08:00", "Mon", "17:00"}. A run that reaches the end of a day ends at
	 * 23:59.
	 */
	public Vector getRanges()
	{
		// With an Enabled default the exceptions are runs of denied cells; otherwise they are runs
		// of allowed cells.
		boolean exception = getDefault().equals("Enabled");
		Vector v = new Vector();
		int i = 0;
		while (i < CELLS)
		{
			if (denied[i] != exception)
			{
				i++;
				continue;
			}
			int start = i;
			// A run may cross midnight into the next day but stops at the end of Sunday, so a run
			// over Sunday night into Monday comes out as two ranges.
			while (i < CELLS && denied[i] == exception)
				i++;
			int last = i - 1;
			// The end is the hour after the last cell: a run over Mon hours 8 to 16 ends at 17:00.
			// A run whose last cell is hour 23 ends at 23:59 on that cell's day.
			String endTime = ((last % HOURS) == HOURS - 1) ? "23:59" : hourString((last % HOURS) + 1);
			v.addElement(new String[] { DAYS[start / HOURS], hourString(start % HOURS),
				DAYS[last / HOURS], endTime });
		}
		return v;
	}

	/**
	 * Marks a range as the exception to the default access set last. Times are "h:mm" or "hh:mm"; the
	 * range covers every hour it touches, and may run over the end of the week.
	 */
	public void setRange(String startDay, String startTime, String endDay, String endTime)
	{
		int sd = dayIndex(startDay), ed = dayIndex(endDay);
		// An unknown day or an unparsable time drops the whole range.
		if (sd < 0 || ed < 0)
			return;
		int[] st = parseTime(startTime), et = parseTime(endTime);
		if (st == null || et == null)
			return;
		int from = sd * HOURS + st[0];
		// the end is exclusive: 17:00 ends at the cell of 16:00, 17:30 at that of 17:00
		int to = ed * HOURS + et[0] + ((et[1] > 0) ? 1 : 0);
		// A range that ends at or before its start wraps past Sunday. Sat 22:00 to Mon 02:00 gives
		// from = 142 and to = 2 + 168 = 170, so cells 142 to 167 and then 0 and 1 are set through
		// the modulo. Equal start and end times mark the whole week.
		if (to <= from)
			to += CELLS;
		for (int c = from; c < to; c++)
			denied[c % CELLS] = rangeDenied;
		repaint();
	}

	private static int dayIndex(String day)
	{
		for (int i = 0; i < DAYS.length; i++)
			if (day != null && day.length() >= 3 && DAYS[i].equalsIgnoreCase(day.substring(0, 3)))
				return i;
		return -1;
	}

	private static int[] parseTime(String t)
	{
		try
		{
			// A null time, one without a colon, or one with a non-numeric part throws inside the
			// try and gives null.
			int i = t.indexOf(':');
			return new int[] { Integer.parseInt(t.substring(0, i).trim()),
				Integer.parseInt(t.substring(i + 1).trim()) };
		}
		catch (RuntimeException e)
		{
			return null;
		}
	}

	private static String hourString(int h)
	{
		return ((h < 10) ? "0" : "") + h + ":00";
	}

	public Dimension getPreferredSize()
	{
		// One extra pixel each way makes room for the right and bottom border lines of the last
		// cells.
		return new Dimension(LEFT + HOURS * CELL_W + 1, TOP + 7 * CELL_H + 1);
	}

	public Dimension getMinimumSize()
	{
		return getPreferredSize();
	}

	public void paint(Graphics g)
	{
		g.setFont(new Font("Helvetica", Font.PLAIN, 10));
		g.setColor(Color.black);
		// Hour numbers are drawn only every third column (0, 3, ..., 21) so the labels do not
		// crowd.
		for (int h = 0; h < HOURS; h += 3)
			g.drawString("" + h, LEFT + h * CELL_W + 2, TOP - 4);
		for (int d = 0; d < 7; d++)
		{
			g.setColor(Color.black);
			g.drawString(DAYS[d], 2, TOP + d * CELL_H + CELL_H - 4);
			for (int h = 0; h < HOURS; h++)
			{
				int x = LEFT + h * CELL_W, y = TOP + d * CELL_H;
				g.setColor(denied[d * HOURS + h] ? DENIED : ALLOWED);
				g.fillRect(x, y, CELL_W, CELL_H);
				g.setColor(Color.gray);
				g.drawRect(x, y, CELL_W, CELL_H);
			}
		}
		// The selection is outlined twice, one pixel apart, which gives a two-pixel blue border.
		if (selDay0 >= 0)
		{
			int d0 = Math.min(selDay0, selDay1), h0 = Math.min(selHour0, selHour1);
			g.setColor(Color.blue);
			g.drawRect(LEFT + h0 * CELL_W, TOP + d0 * CELL_H,
				(Math.abs(selHour1 - selHour0) + 1) * CELL_W, (Math.abs(selDay1 - selDay0) + 1) * CELL_H);
			g.drawRect(LEFT + h0 * CELL_W + 1, TOP + d0 * CELL_H + 1,
				(Math.abs(selHour1 - selHour0) + 1) * CELL_W - 2, (Math.abs(selDay1 - selDay0) + 1) * CELL_H - 2);
		}
	}
}

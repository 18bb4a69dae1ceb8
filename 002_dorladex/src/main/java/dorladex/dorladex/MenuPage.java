/*
 * Lays out a menu page from three optional panels: a title strip on the north, a side column on
 * the west, and a centre column of buttons inside a scroll pane. A subclass fills them through
 * addTitle, addWest and addButton in layoutMenuPage, and then layoutPage places them. The scroll
 * position is saved when the page is hidden and restored when it is shown again.
 */
package dorladex.dorladex;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.Point;
import java.awt.ScrollPane;

public abstract class MenuPage
			  extends Page
{
	public Dimension getMinimumSize()
	{
		return getPreferredSize();
	}
	
	public Dimension getPreferredSize()
	{
		Dimension wd = null;
		Dimension nd = null;
		Dimension cd = null;
		super.getPreferredSize();

		// With no centre panel, the width is the widest of north and west, and the height is the
		// larger of the north and west heights.
		int w=0;
		int h=0;
		
		if (northPanel != null)
		{
			nd = northPanel.getPreferredSize();
			w = Math.max(w, nd.width);
			h += nd.height;
		}
		if (westPanel != null)
		{
			wd = westPanel.getPreferredSize();
			h = Math.max(h, wd.height);
			w = Math.max(wd.width,w);
		}
		if (centerPanel != null)
		{
			cd = centerPanel.getPreferredSize();
			// A centre panel on its own gives its own size, and the cases below add the north or
			// west panel around it.
			h = cd.height;
			w = cd.width;
			if (nd != null  && wd != null)
			{
				// North spans the top, and west sits beside the centre. Example: north 200x30,
				// west 80x150, centre 300x100 gives w = max(380, 200) = 380 and h = 30 + max(100, 150)
				// = 180.
				w = Math.max(wd.width + cd.width, nd.width);
				h = nd.height + Math.max(cd.height, wd.height);
			}
			else
			{
				// West alone sits beside the centre, adding widths, and north alone stacks above
				// it, adding heights.
				if (wd != null)
				{
					w = cd.width + wd.width;
					h = Math.max(cd.height, wd.height);
				}
				else
					if (nd != null)
					{
						w = Math.max(cd.width, nd.width);
						h = cd.height + nd.height;
					}
			}
			
		}
		return new Dimension(w,h);
	}
	
	public void layoutPage()
	{
		// The subclass creates the panels first, so the null checks below see what it added.
		layoutMenuPage();	

		setLayout(new BorderLayout());
		if (northPanel != null) {
			add("North", northPanel);
		}
		if (westPanel != null) {
			add("West", westPanel);
		}
		if (centerPanel != null) {
			// The 1x1 grid makes the scroll pane fill the whole centre region.
			Panel centerHolder = new Panel();
			centerHolder.setLayout(new GridLayout(1,1));

			scrollPanel = new ScrollPane();
			scrollPanel.add(centerPanel);
			centerHolder.add(scrollPanel);
								
			add("Center", centerHolder);
		}
	}

	public void displayed()
	{
		// Only undisplayed sets storedPosition, and it does so only when the scroll pane exists.
		// Clearing it afterwards keeps a later display from applying the same position again.
		if (storedPosition != null)
		{
			if (scrollPanel.countComponents() != 0) {
				scrollPanel.setScrollPosition(0,0);
				scrollPanel.setScrollPosition(storedPosition);
			}
			storedPosition = null;
		}
	}
	
	public void undisplayed(boolean interrupted)
	{
		if (scrollPanel != null)
			storedPosition = scrollPanel.getScrollPosition();
		
		repaint();
	}

	public void addNotify()
	{
		super.addNotify();
		
		validate();
		
	}
	
	public abstract void layoutMenuPage();


	public  Component addTitle(Component c)
	{
		if (northPanel == null)
			northPanel = new Panel();
		
		northPanel.add(c);
		
		return c;
	}
	public  Component addButton(Component b)
	{
		// The first button creates the panel and one shared constraints object, so each button
		// gets a row of its own, stretched to the panel's width.
		if (centerPanel == null)
		{
			centerPanel = new Panel();
			gb = new GridBagLayout();
			gbc = new GridBagConstraints();
			centerPanel.setLayout(gb);

			gbc.gridwidth = GridBagConstraints.REMAINDER; //end row
			gbc.gridheight = 1;
			gbc.anchor = GridBagConstraints.CENTER;

			gbc.fill = GridBagConstraints.HORIZONTAL;
		}

		gb.setConstraints(b,gbc);
		centerPanel.add(b);
		return b;
	}
	public  Component addWest(Component c)
	{
		if (westPanel == null)
			westPanel = new Panel();
		
		westPanel.add(c);
		
		return c;
	}

	private ScrollPane scrollPanel = null;
	private Point storedPosition = null;
	
	private Panel northPanel = null;
	private Panel westPanel = null;
	private Panel centerPanel = null;

	private GridBagLayout gb = null;
	private GridBagConstraints gbc = null;
}

// Stand-in for the outside AWT toolkit mlsoft.mct, which no registry serves. Written from the
// project's calls: only the members the project uses.
package mlsoft.mct;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * Tabs painted in rows along the top, over a card area that shows the page of the selected tab.
 * A tab is selected by showPage or by an old-style Event.MOUSE_DOWN on it that reaches
 * handleEvent (so a subclass can hold back or re-route the mouse); the selection is sent to the
 * MlTabPanelListeners.
 */
public class MlTabPanel extends Panel
{
	public MlTabPanel()
	{
		setLayout(new BorderLayout());
		cards = new Panel(cardLayout);
		add(cards, BorderLayout.CENTER);
	}

	/** Adds a tab named name that shows label and image and, when selected, page. */
	public void add(String name, String label, Image image, Component page)
	{
		Tab tab = new Tab();
		tab.name = name;
		tab.label = label;
		tab.image = image;
		tab.page = page;
		if (_tabCount == _tabs.length)
		{
			Tab[] more = new Tab[_tabCount + 4];
			System.arraycopy(_tabs, 0, more, 0, _tabCount);
			_tabs = more;
		}
		_tabs[_tabCount++] = tab;
		cards.add(page, name);
		invalidate();
		repaint();
		if (autoSelect && current == -1)
			select(0, true);
	}

	public void remove(String name)
	{
		int i = indexOf(name);
		if (i == -1)
			return;
		cards.remove(_tabs[i].page);
		System.arraycopy(_tabs, i + 1, _tabs, i, _tabCount - i - 1);
		_tabs[--_tabCount] = null;
		if (current == i)
			current = -1;
		else if (current > i)
			current--;
		invalidate();
		repaint();
	}

	/** Selects the tab named name; with notify, tells the listeners. */
	public void showPage(String name, boolean notify)
	{
		int i = indexOf(name);
		if (i != -1)
			select(i, notify);
	}

	/**
	 * Keys: marginWidth (pixels around the page), spacing (pixels between tabs), autoSelect (the
	 * first tab added is selected; default true), tabsPerRow (0: all in one row), background (of
	 * the selected tab), inactiveBackground (of the others), blankBackground (behind the tabs).
	 */
	public void setValue(String key, Object val)
	{
		if (key.equals("marginWidth"))
			margin = ((Number)val).intValue();
		else if (key.equals("spacing"))
			spacing = ((Number)val).intValue();
		else if (key.equals("autoSelect"))
			autoSelect = ((Boolean)val).booleanValue();
		else if (key.equals("tabsPerRow"))
			tabsPerRow = ((Number)val).intValue();
		else if (key.equals("background"))
			setBackground((Color)val);
		else if (key.equals("inactiveBackground"))
			inactiveBackground = (Color)val;
		else if (key.equals("blankBackground"))
			blankBackground = (Color)val;
		invalidate();
		repaint();
	}

	public void addMlTabPanelListener(MlTabPanelListener l)
	{
		listeners.addElement(l);
	}

	/** A MOUSE_DOWN on this panel inside a tab other than the selected one selects that tab. */
	public boolean handleEvent(Event evt)
	{
		if (evt.id == Event.MOUSE_DOWN && evt.target == this)
		{
			for (int i = 0; i < _tabCount; i++)
			{
				if (getTabRect(_tabs[i], false).contains(evt.x, evt.y))
				{
					if (i != current)
						select(i, true);
					return true;
				}
			}
		}
		return super.handleEvent(evt);
	}

	public Insets getInsets()
	{
		return new Insets(TOP + rowCount() * tabHeight() + margin, margin, margin, margin);
	}

	public void paint(Graphics g)
	{
		Insets in = getInsets();
		Color bg = getBackground() != null ? getBackground() : Color.lightGray;
		g.setColor(blankBackground != null ? blankBackground : bg);
		g.fillRect(0, 0, getWidth(), in.top);
		g.setFont(font());
		FontMetrics fm = g.getFontMetrics();
		int lineY = in.top - margin - 1;
		g.setColor(Color.white);
		g.drawLine(0, lineY, getWidth() - 1, lineY);
		for (int i = 0; i < _tabCount; i++)
		{
			Tab tab = _tabs[i];
			Rectangle r = getTabRect(tab, true);
			g.setColor(i == current ? bg : (inactiveBackground != null ? inactiveBackground : bg));
			g.fillRect(r.x, r.y, r.width, r.height);
			g.setColor(Color.white);
			g.drawLine(r.x, r.y, r.x + r.width - 1, r.y);
			g.drawLine(r.x, r.y, r.x, r.y + r.height - 1);
			g.setColor(Color.darkGray);
			g.drawLine(r.x + r.width - 1, r.y + 1, r.x + r.width - 1, r.y + r.height - 1);
			int x = r.x + PAD;
			if (tab.image != null && tab.image.getWidth(null) > 0)
			{
				g.drawImage(tab.image, x, r.y + (r.height - tab.image.getHeight(null)) / 2, null);
				x += tab.image.getWidth(null) + 3;
			}
			if (tab.label != null)
			{
				g.setColor(getForeground() != null ? getForeground() : Color.black);
				g.drawString(tab.label, x, r.y + (r.height - fm.getHeight()) / 2 + fm.getAscent());
			}
		}
	}

	/** Where a tab is; raised makes the selected tab's rectangle reach 2 pixels higher. */
	protected Rectangle getTabRect(Tab tab, boolean raised)
	{
		int i = 0;
		while (i < _tabCount && _tabs[i] != tab)
			i++;
		int perRow = tabsPerRow > 0 ? tabsPerRow : Math.max(1, _tabCount);
		int row = i / perRow;
		int h = tabHeight();
		int y = TOP + row * h;
		int x = margin;
		int w;
		if (tabsPerRow > 0)
		{
			w = (getWidth() - 2 * margin - (perRow - 1) * spacing) / perRow;
			x += (i % perRow) * (w + spacing);
		}
		else
		{
			for (int j = 0; j < i; j++)
				x += naturalWidth(_tabs[j]) + spacing;
			w = naturalWidth(tab);
		}
		if (raised && i == current)
			return new Rectangle(x, y - TOP, w, h + TOP);
		return new Rectangle(x, y, w, h);
	}

	/** A tab: its name, what it shows, and its page. */
	protected static class Tab
	{
		String name;
		String label;
		Image image;
		Component page;
	}

	protected Tab[] _tabs = new Tab[0];
	protected int _tabCount;

	private void select(int i, boolean notify)
	{
		current = i;
		cardLayout.show(cards, _tabs[i].name);
		repaint();
		if (notify)
		{
			MlTabPanelEvent evt = new MlTabPanelEvent(this, _tabs[i].name);
			for (int l = 0; l < listeners.size(); l++)
				((MlTabPanelListener)listeners.elementAt(l)).onTabSelect(evt);
		}
	}

	private int indexOf(String name)
	{
		for (int i = 0; i < _tabCount; i++)
			if (_tabs[i].name.equals(name))
				return i;
		return -1;
	}

	private int rowCount()
	{
		if (tabsPerRow <= 0 || _tabCount == 0)
			return 1;
		return (_tabCount + tabsPerRow - 1) / tabsPerRow;
	}

	private int tabHeight()
	{
		int h = getFontMetrics(font()).getHeight();
		for (int i = 0; i < _tabCount; i++)
			if (_tabs[i].image != null)
				h = Math.max(h, _tabs[i].image.getHeight(null));
		return h + 2 * PAD;
	}

	private int naturalWidth(Tab tab)
	{
		int w = 2 * PAD;
		if (tab.label != null)
			w += getFontMetrics(font()).stringWidth(tab.label);
		if (tab.image != null && tab.image.getWidth(null) > 0)
			w += tab.image.getWidth(null) + 3;
		return w;
	}

	private Font font()
	{
		Font f = getFont();
		return f != null ? f : new Font("Dialog", Font.PLAIN, 12);
	}

	private static final int TOP = 2;
	private static final int PAD = 4;

	private Panel cards;
	private CardLayout cardLayout = new CardLayout();
	private int current = -1;
	private int margin = 2;
	private int spacing;
	private int tabsPerRow;
	private boolean autoSelect = true;
	private Color inactiveBackground;
	private Color blankBackground;
	private Vector listeners = new Vector();
}

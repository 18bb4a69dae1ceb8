/*
 * A self-painted AWT canvas for structured input. The constructor enables key, mouse, motion and
 * focus events, and the processXxxEvent overrides turn them into calls on the abstract position
 * and editing methods. Those overrides then update pos1/pos2 through setSelection, which always
 * repaints. Painting and hit-testing both go through metrics(), which calls getMaxTextLength
 * first, so charWidth and the part widths are current before any position is converted to x or
 * back. addNotify finds the enclosing Frame once the field is attached.
 */
package dorladex.dorladex;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * An entry field made of fixed parts (the bytes of an address, a number and its units), painted
 * by itself. A subclass supplies the parts (getFields), the caret positions in them and the rules
 * for typing; this class paints them and turns the user's keys and mouse into those calls.
 *
 * Positions: pos1 is the start of the selection and pos2 its exclusive end; with pos1 == pos2 the
 * caret stands at pos1.
 */
public abstract class FormattedEntryField extends Canvas
{
	/** Left (and right) margin in pixels; subclasses draw their first part at this x. */
	private static final int MARGIN = 8;

	/** Selection start and exclusive end. */
	protected int pos1, pos2;

	/** Width of one character position, set by getMaxTextLength. */
	protected int charWidth;

	/** The frame the field is shown in (owner of the error dialogs). */
	protected Frame parent;

	/**
	 * Painting draws the selection or caret only while this is true.
	 */
	private boolean focused = false;
	/**
	 * True between a mouse press and its release, so the focus gained from a click keeps the
	 * click's caret.
	 */
	private boolean pressed = false;
	/**
	 * The position where the current mouse press landed; it is the fixed end of a drag selection.
	 */
	private int anchor;
	/**
	 * Listeners reached by Enter; transient, so the chain is left out when the component is
	 * serialized.
	 */
	private transient ActionListener actionListener;

	public FormattedEntryField()
	{
		// enableEvents makes AWT deliver these events to the processXxxEvent overrides even when
		// no listener is registered.
		enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK
			| AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
		setBackground(Color.white);
	}

	/** Returns the value as text. */
	public abstract String getText();

	/** Sets the value from text. */
	public abstract void setText(String s);

	/** Returns the width of the widest value, and sets charWidth and the part widths. */
	public abstract int getMaxTextLength(FontMetrics fm);

	/** Returns the parts, left to right. */
	public abstract FFEFieldSpec[] getFields(FontMetrics fm);

	/** Deletes the characters from position from to position toInclusive (one part). */
	public abstract void deleteChars(int from, int toInclusive);

	/** Handles a typed character at the selection; true when the text changed. */
	public abstract boolean handleKeyPress(char ch);

	public abstract int getXForPos(int pos);

	public abstract int getPosByX(int x);

	/** Returns the valid position nearest to pos (the next part's start with gotoNextSeg). */
	public abstract int validatePos(int pos, boolean gotoNextSeg);

	public abstract int getPos1ForSelect(int x);

	public abstract int getPos2ForDrag(int x, int pos1);

	public abstract int lastPos();

	/** Checks a completed part; reports and selects it when wrong. */
	public abstract boolean validateField(int fieldNum);

	/** Validates the part being left when the caret moves from oldPos to newPos. */
	public abstract boolean shouldValidateField(int newPos, int oldPos);

	public abstract int fieldNumber(int pos);

	public abstract int fieldPosition(int pos);

	public abstract int fieldLength(int fieldNum);

	public abstract int positionsPerField();

	/** Selection start when the field gains the focus: the first part. */
	protected int onFocusSelStart()
	{
		return 0;
	}

	/** Selection end when the field gains the focus: the end of the first part. */
	protected int onFocusSelEnd()
	{
		// For example, with 4 positions per field, position 3 is passed through validatePos
		// without moving to the next part.
		return validatePos(positionsPerField() - 1, false);
	}

	/** The anchor of a drag, adjusted to where the drag has reached. */
	protected int changePos1BasedOnPos2(int p1, int p2)
	{
		return p1;
	}

	/** Selects from a to b (either order) and repaints. */
	protected void setSelection(int a, int b)
	{
		// Ordering the ends keeps pos1 <= pos2, which paint and deleteSelection rely on; a drag
		// leftward from anchor 5 to 2 selects 2..5.
		pos1 = Math.min(a, b);
		pos2 = Math.max(a, b);
		repaint();
	}

	/** Enter in the field sends an action event, as in a TextField. */
	public synchronized void addActionListener(ActionListener l)
	{
		// AWTEventMulticaster.add returns l alone when the chain is empty and a combined listener
		// otherwise; synchronized keeps an add and a remove from losing each other's change.
		actionListener = AWTEventMulticaster.add(actionListener, l);
	}

	public synchronized void removeActionListener(ActionListener l)
	{
		actionListener = AWTEventMulticaster.remove(actionListener, l);
	}

	public void setEnabled(boolean b)
	{
		super.setEnabled(b);
		// Repaints because paint picks the background and text colours from isEnabled.
		repaint();
	}

	public void addNotify()
	{
		super.addNotify();
		// Walks up the containment chain to the nearest Frame. If there is none, parent ends up
		// null. This is done here because the parents are only known once the field is attached.
		Component c = getParent();
		while ((c != null) && !(c instanceof Frame))
			c = c.getParent();
		parent = (Frame) c;
	}

	private FontMetrics metrics()
	{
		// Falls back to 12-point plain Dialog when no font is set.
		Font f = getFont();
		if (f == null)
			f = new Font("Dialog", Font.PLAIN, 12);
		FontMetrics fm = getFontMetrics(f);
		// Called for its side effect: it sets charWidth and the part widths that getXForPos and
		// getPosByX use.
		getMaxTextLength(fm);
		return fm;
	}

	public Dimension getPreferredSize()
	{
		FontMetrics fm = metrics();
		// For example, a widest value of 100 pixels and a 15-pixel font give 116 x 21: both
		// margins are added to the width and 6 pixels to the height for the border.
		return new Dimension(getMaxTextLength(fm) + 2 * MARGIN, fm.getHeight() + 6);
	}

	public Dimension getMinimumSize()
	{
		return getPreferredSize();
	}

	/**
	 * Skips AWT's default clear before paint; paint fills the whole area itself, so the field does
	 * not flicker.
	 */
	public void update(Graphics g)
	{
		paint(g);
	}

	public void paint(Graphics g)
	{
		FontMetrics fm = metrics();
		g.setFont(fm.getFont());
		Dimension d = getSize();
		boolean enabled = isEnabled();
		g.setColor(enabled ? getBackground() : Color.lightGray);
		g.fillRect(0, 0, d.width, d.height);
		// sunken box
		g.setColor(Color.gray);
		g.drawLine(0, 0, d.width - 1, 0);
		g.drawLine(0, 0, 0, d.height - 1);
		g.setColor(Color.white);
		g.drawLine(0, d.height - 1, d.width - 1, d.height - 1);
		g.drawLine(d.width - 1, 0, d.width - 1, d.height - 1);

		// Centres the text line vertically; top is also where the highlight and the caret start.
		int top = (d.height - fm.getHeight()) / 2;
		// The highlight is filled before the text so the characters stay readable on top of it.
		if (focused && enabled && pos1 != pos2)
		{
			g.setColor(new Color(0xb8cfe5));
			int x1 = getXForPos(pos1);
			g.fillRect(x1, top, getXForPos(pos2) - x1, fm.getHeight());
		}
		g.setColor(enabled ? Color.black : Color.gray);
		FFEFieldSpec[] fields = getFields(fm);
		// Parts are drawn from MARGIN, each one moving x on by its spec width; the subclass's
		// getXForPos has to agree with this layout.
		int x = MARGIN;
		for (int i = 0; i < fields.length; i++)
		{
			g.drawString(fields[i].text, x, top + fm.getAscent());
			x += fields[i].width;
		}
		// With an empty selection the caret is a one-pixel line as tall as the font.
		if (focused && enabled && pos1 == pos2)
		{
			int cx = getXForPos(pos1);
			g.drawLine(cx, top, cx, top + fm.getHeight() - 1);
		}
	}

	protected void processFocusEvent(FocusEvent e)
	{
		if (e.getID() == FocusEvent.FOCUS_GAINED)
		{
			focused = true;
			// A click places its own caret; tabbing in selects the subclass's choice.
			if (!pressed)
				setSelection(onFocusSelStart(), onFocusSelEnd());
		}
		else if (e.getID() == FocusEvent.FOCUS_LOST)
			focused = false;
		// Repaints on both gain and loss so the highlight and caret appear or vanish.
		repaint();
		super.processFocusEvent(e);
	}

	protected void processKeyEvent(KeyEvent e)
	{
		// super runs first so registered KeyListeners see the event, and a listener that consumes
		// it stops the field's own handling.
		super.processKeyEvent(e);
		if (e.isConsumed() || !isEnabled())
			return;
		if (e.getID() == KeyEvent.KEY_TYPED)
		{
			char ch = e.getKeyChar();
			// Control characters, DEL and CHAR_UNDEFINED (the key char of non-character keys) are
			// skipped; Backspace arrives as a control character and is handled under KEY_PRESSED
			// instead.
			if (ch >= ' ' && ch != KeyEvent.VK_DELETE && ch != KeyEvent.CHAR_UNDEFINED)
			{
				handleKeyPress(ch);
				repaint();
				e.consume();
			}
		}
		else if (e.getID() == KeyEvent.KEY_PRESSED)
		{
			switch (e.getKeyCode())
			{
			case KeyEvent.VK_BACK_SPACE:
				// A selection is deleted. Otherwise the character before the caret goes only when
				// it lies in the same part, so Backspace never crosses into the previous part. For
				// example, caret 5 with fieldPosition 1 deletes position 4 and leaves the caret at
				// 4.
				if (pos1 != pos2)
					deleteSelection();
				else if (fieldPosition(pos1) > 0)
				{
					deleteChars(pos1 - 1, pos1 - 1);
					setSelection(pos1 - 1, pos1 - 1);
				}
				break;
			// Without a selection, only a character at or after the caret within its own part is
			// deleted; at the end of a part nothing happens.
			case KeyEvent.VK_DELETE:
				if (pos1 != pos2)
					deleteSelection();
				else if (fieldPosition(pos1) < fieldLength(fieldNumber(pos1)))
				{
					deleteChars(pos1, pos1);
					repaint();
				}
				break;
			// Left collapses a selection to its start. Otherwise it steps back, and
			// validatePos(..., false) snaps to the nearest valid position.
			case KeyEvent.VK_LEFT:
				if (pos1 != pos2)
					setSelection(pos1, pos1);
				else if (pos1 > 0)
					moveTo(validatePos(pos1 - 1, false));
				break;
			case KeyEvent.VK_ENTER:
				// The action command is the current text; with no listener, Enter is still
				// consumed.
				if (actionListener != null)
					actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
						getText()));
				break;
			case KeyEvent.VK_RIGHT:
				// Right collapses a selection to its end. Otherwise validatePos(..., true) moves a
				// step past a part's end onto the next part's start.
				if (pos1 != pos2)
					setSelection(pos2, pos2);
				else if (pos1 < lastPos())
					moveTo(validatePos(pos1 + 1, true));
				break;
			default:
				// Other keys return unconsumed, so they stay available to other handlers.
				return;
			}
			// Reached only by the handled keys above.
			e.consume();
		}
	}

	private void deleteSelection()
	{
		// deleteChars takes an inclusive end while pos2 is exclusive, hence pos2 - 1; selection
		// 4..7 deletes 4, 5 and 6 and leaves the caret at 4.
		deleteChars(pos1, pos2 - 1);
		setSelection(pos1, pos1);
	}

	/** Moves the caret, validating the part it leaves. */
	private void moveTo(int p)
	{
		// When the part being left fails, the caret stays where it was and only a repaint happens,
		// so any selection the subclass set while validating is what shows.
		if (shouldValidateField(p, pos1))
			setSelection(p, p);
		else
			repaint();
	}

	protected void processMouseEvent(MouseEvent e)
	{
		super.processMouseEvent(e);
		if (!isEnabled())
			return;
		if (e.getID() == MouseEvent.MOUSE_PRESSED)
		{
			// Set before requestFocus so the FOCUS_GAINED handler keeps the selection this click
			// makes instead of selecting the first part.
			pressed = true;
			// Brings charWidth and the part widths up to date before the x coordinate is turned
			// into a position.
			metrics();
			anchor = getPos1ForSelect(e.getX());
			if (e.getClickCount() == 2)
			{
				// a double click selects the whole part
				int start = anchor - fieldPosition(anchor);
				setSelection(start, start + fieldLength(fieldNumber(anchor)));
			}
			else
				setSelection(anchor, anchor);
			requestFocus();
		}
		else if (e.getID() == MouseEvent.MOUSE_RELEASED)
			pressed = false;
	}

	protected void processMouseMotionEvent(MouseEvent e)
	{
		super.processMouseMotionEvent(e);
		if (isEnabled() && e.getID() == MouseEvent.MOUSE_DRAGGED)
		{
			// Brings charWidth and the part widths up to date before the drag's x is turned into a
			// position.
			metrics();
			// anchor stays fixed during the drag; changePos1BasedOnPos2 may move it (by default it
			// does not), and setSelection puts the two ends in order.
			int p2 = getPos2ForDrag(e.getX(), anchor);
			setSelection(changePos1BasedOnPos2(anchor, p2), p2);
		}
	}
}

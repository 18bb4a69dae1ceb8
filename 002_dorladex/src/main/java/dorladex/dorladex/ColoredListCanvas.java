package dorladex.dorladex;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Scrollbar;
import java.util.Vector;

//Canvas-based List Box

final class ColoredListCanvas extends Canvas
{		
		boolean wantCursor = true;
		boolean scrollable = true;
		private boolean initialLine = true;
		private boolean validCanvas = false;
		
		private boolean validScroll;
		private int lastx,lasty,start_y;
		private ColorLine curLine;
		private char lastChar;
		private int disp_lines, disp_chars;
		private int line_width = -1, line_height = -1;
		private int maxLineWidth = -1;
		private FontMetrics fm = null;
		private final static int BORDER = 5;
		private int curline_y;
		private int cursor,scroll_x,scroll_y,max_width;
		private Vector lines,styles;
		private Scrollbar vScroll,hScroll;
		private Dimension last = null;
		
		private Font curFont = new Font("Courier", Font.PLAIN, 12);
		private Color curFG;
		
		public ColoredListCanvas (int lines, int chars, Scrollbar vScroll, Scrollbar hScroll)
		{
				super();
				setFont(curFont);
				disp_lines = lines;
				disp_chars = chars;
				this.vScroll = vScroll;
				this.hScroll = hScroll;
				clear();
		}

		public void addNotify() {
			super.addNotify();
			updateSize();
			// handleResize does nothing until this flag is set here.
			validCanvas = true;
		}

        public Dimension getPreferredSize() {
				if (fm == null) fm = getFontMetrics (curFont);
		        // Sized by the widest glyph 'W', plus a border on both sides and the scrollbar.
		        // For example, 80 chars at width 7 plus 10 plus a 15-pixel scrollbar gives 585.
		        int w = (fm.charWidth('W') * disp_chars) + (BORDER*2) + vScroll.size().width;
				int h = (fm.getHeight() * disp_lines) + (BORDER*2) + hScroll.size().height;
				return new Dimension(w,h);
		}

/**
                The preferred size will be reset to the desired number
                of lines and columns at the current font size.
        */
        private void updateSize()
        {
                setSize(getPreferredSize().width,getPreferredSize().height);
        }


		/**
			Add a line to the end of the Vector of lines.
			If it becomes long enough, the old line will
			be scrolled off the page and this one will be shown.
		*/
        public synchronized void addLine (String str)
        {
                if (fm == null) fm = getFontMetrics (curFont);
                // -1 means "not yet measured". clear() resets it so the next line remeasures.
                if (line_width == -1)
                {
                        // update values only if we need to
                        line_width = size().width - (BORDER*2);
                        line_height = fm.getHeight();
                }
				// The line takes the colour current at this moment. A later setForegroundColor
				// recolours only the line being typed.
				ColorLine nextLine = new ColorLine (str, curFG);
				// newLine runs before the line is appended, so its size check adds one for the
				// incoming line.
				newLine (nextLine);
    			lines.addElement (nextLine);
        		repaint (BORDER,curline_y - line_height,line_width,line_height);
        }

		/**
			newLine is called by putChar or addLine, with a
			ColorLine to be inserted at the current position
			in the line Vector.
		*/
		public void newLine (ColorLine theLine)
		{
				Graphics g = getGraphics();
				int strlen = fm.stringWidth (theLine.getText());
				if (strlen > maxLineWidth)
				{
						maxLineWidth = strlen;
				}
				line_width = maxLineWidth;

				// Scroll when the incoming line would not fit. For example, with 10 visible lines,
				// scroll_y 0 and 10 lines stored, 11 > 10, so it scrolls.
				if (lines.size()+1-scroll_y>disp_lines)
				{
						// Checked before updateValues raises the maximum. The view follows new
						// lines only if it was already at the bottom.
						boolean push = vScroll.getValue() + vScroll.getVisibleAmount() >= vScroll.getMaximum();
						
						paint(g);
						validate();
						scroll_y ++;
						updateValues();
						if (push)
						{
								// With no graphics, scroll_y has still advanced, so the next full
								// paint shows the right lines.
								if (g == null) return;
								vScroll.setValue(vScroll.getMaximum());
								// Clear topmost line
								g.clearRect (BORDER,BORDER,line_width,line_height);
								// Shifts the visible rows up by one line, then clears the bottom
								// row for the new text.
								g.copyArea (BORDER,BORDER+line_height, line_width, (disp_lines-1)*line_height, 0, -line_height);
								g.clearRect (BORDER,BORDER+((disp_lines-1)*line_height), line_width, line_height);
						}
				}
				else
				{
						// Scrolling not neccessary, repaint only the new one
						repaint (BORDER,curline_y,line_width,line_height);
						curline_y += line_height;
				}
				if (g != null) g.dispose();
		}

	    /** Add a character to the current line.  Add a new line
		every time you hit enter. */
  		
	    public synchronized void putChar(char ch)
	    {
				// The LF of a CR LF pair ends no second line.
				boolean crlf = (ch == '\n' && lastChar == '\r');
				lastChar = ch;
				if (crlf) return;
	    	  	Graphics g = getGraphics();

				// put this on the current line
				if (curLine == null) {
						curLine = new ColorLine ("", curFG);
						// A partial line goes into lines at once, so paint shows it while it is
						// typed. A newline only finishes it.
						lines.addElement (curLine);
				}
				if (fm == null) {
						fm = getFontMetrics (curFont);
				}
                if (line_width == -1)
				{
						// update values only if we need to
						line_width = size().width - (BORDER*2);
						line_height = fm.getHeight();
				}

				// Either CR or LF ends the current line; CR LF ends it once.
				if (ch == '\r' || ch == '\n') {
						newLine (curLine);
						curLine = null;

				} else if (ch == '\b') {
						// chop char off line, redraw if necessary
						curLine.setLength (curLine.length()-1);
						int x = fm.stringWidth (curLine.getText());
						g.clearRect (BORDER+x,curline_y,line_width-x,line_height);
						repaint (BORDER,curline_y,line_width,line_height);

				} else {
						// curLine will then be added as a regular line
						curLine.append (ch);
						int tx = BORDER-hScroll.getValue();
						int ty = (curline_y-((disp_lines-1)*line_height));

						repaint (BORDER,curline_y,
							 size().width,line_height);
				}

				if (g != null) g.dispose();
		}

		/**
		   Reset the current foreground color to black.
		*/

		public void resetStyle()
		{
				// Affects only lines started afterwards. Unlike setForegroundColor, it leaves the
				// line in progress unchanged.
				curFG = Color.black;
		}

		/** Change the current foreground color. */
		
		public void setForegroundColor (Color c)
		{
				curFG = c;
				if (curLine != null) curLine.setColor (curFG);
		}
		
		/**
			Fill a rectangle with the background color.
		*/

		private void eraseRect (Graphics g, int x, int y, int w, int h)
		{
				Color old = g.getColor();
				g.setColor (getBackground());
				g.fillRect (x,y,w,h);
				g.setColor (old);
		}

		private void colorRect (Color c, Graphics g, int x, int y, int w, int h)
		{
				Color old = g.getColor();
				g.setColor (c);
				g.fillRect (x,y,w,h);
				g.setColor (old);
		}

		/**
			Update the attributes for the scrollbars.
		*/
		
		public void updateValues()
		{
			FontMetrics fm = getFontMetrics(curFont);
				
			// Update the vertical scrollbar
			vScroll.setBlockIncrement(disp_lines);
			vScroll.setUnitIncrement(1);
			int val = vScroll.getValue();
			// Range is the line count plus one, with a visible amount of disp_lines. For example,
			// 25 lines and 10 visible give a maximum of 26.
			int max = lines.size();
			max ++;
			vScroll.setValues(val, disp_lines, 0, max);
				
			// Update the horizontal scrollbar
			hScroll.setBlockIncrement(size().width);
			hScroll.setUnitIncrement(fm.charWidth('W'));
			// Horizontal range is in pixels, up to the widest line measured so far.
			hScroll.setValues(hScroll.getValue(), size().width, 0, maxLineWidth);
				
		}
		
		/**
			Repaint after the scrollbar value changes. */
		
		public void sbChanged() {
			start_y = vScroll.getValue();
			
			Graphics g = getGraphics();
			if (g == null) return;
					
			// Start at the top of the screen...
			g.clearRect (0,0,size().width,BORDER+disp_lines*line_height);
			paint(g);
			g.dispose();
			
		}

		/**
			Repaints the whole thing.
		*/
		
		public void update(Graphics g) {
			// Skips the default background clear before paint to avoid flicker. Callers that need
			// an erase clear the area themselves.
			paint(g);			
		}
		
		/**
			Your friendly paint method.
			Paints disp_lines lines, starting at scroll_y when the
			scrollbar is at its end, otherwise at the scrollbar value.
		*/
		
		public synchronized void paint (Graphics g) {
				if (g == null) return;
				if (fm == null) fm = getFontMetrics (curFont);
				
                int x = hScroll.getValue();
                int y = BORDER;  			
                
				int start;
				// Follow the newest lines while the scrollbar is at its end
				if (vScroll.getValue() + vScroll.getVisibleAmount() >= vScroll.getMaximum()) {
						start = scroll_y;
				} else {
						start = vScroll.getValue();
				}
				int max = start+disp_lines;
				
                // Near the end there may be fewer than disp_lines lines left.
                if (max > lines.size()) max = lines.size();
                for (int line = start; line < max; line++) {
                        drawLine (g, line, x,y);
                        y += fm.getHeight();
                }
        }

        /**
                Draw a single line in its color.
        */
        private void drawLine (Graphics g, int lineNum, int x, int y) {
				ColorLine line = (ColorLine) lines.elementAt(lineNum);
				
				g.setColor (line.getColor());
                // x is the horizontal scroll offset in pixels, so text moves left as it grows.
                // Text is drawn on the baseline, ascent below the row top.
                g.drawString (line.getText(),BORDER-x,y+fm.getAscent());
        }

		/**
			Return entire text of lines
		*/
		
		public String getText () {
				StringBuffer total = new StringBuffer();
				for (int i=0; i<lines.size(); i++) {
						ColorLine line = (ColorLine) lines.elementAt(i);
						if (line == curLine) continue;
						String str = line.getText();
						total.append(str);
						// Each line contributes exactly one newline, unless its text already ends
						// in CR or LF.
						if (!str.endsWith("\n")&&!str.endsWith("\r")) total.append("\n");
				}
				if (curLine != null) {
						if (curLine.length() != 0) {
								total.append(curLine.getText());
								total.append("\n");
						}
				}
				return total.toString();
		}

		/**
			Make ready for text, set up basic flags
		*/

 		public void clear() {
				scroll_x = 0;
				scroll_y = 0;
				max_width = 0;
				cursor = 0;
				curFG = Color.black;
				curLine = null;
				lines = new Vector();
				lastx=-1;
				lasty=-1;
				start_y=-1;
				validScroll = false;
				initialLine = true;
				line_width=-1;
				line_height=-1;
				maxLineWidth=0;
				// The next new line is drawn just inside the top border.
				curline_y = BORDER;
				updateValues();
		}

		void eraseCursor() {
				if (lastx != -1) {
						Graphics g = getGraphics();
						// XOR drawing: painting the same rectangle again restores the background.
						// lastx == -1 means no cursor is currently drawn.
						g.setXORMode(getBackground());
						g.setColor(getForeground());
						g.fillRect(lastx,lasty,fm.charWidth('W'),fm.getHeight());
						g.setPaintMode();
						lastx = -1;
				}
		}

		void drawCursor()
		{
				if (fm == null) return;
				if (lastx == -1) {
						Graphics g = getGraphics();
						g.setXORMode(getBackground());
						g.setColor(getForeground());
						lastx = BORDER + (fm.stringWidth (curLine.getText()));
						lasty = curline_y;
						g.fillRect(lastx,lasty,fm.charWidth('W'),fm.getHeight());
						g.setPaintMode();
				}
		}

		public void handleResize()
		{
				// Nothing is measured before addNotify has run.
				if (!validCanvas)
				{
						return;
				}
				if (fm == null) fm = getFontMetrics(curFont);
				// Set disp_chars and disp_lines and
				// scroll_y to proper values
				// round values to whole characters
				Dimension check = size();
				// Whole lines only. For example, a height of 130 minus 10 of border is 120, and
				// 120/15 gives 8 lines.
				disp_lines = (int) (((float)((float)check.height-(BORDER*2)) / (float) fm.getHeight()));
				disp_chars = (int) (((float)((float)check.width-(BORDER*2)) / (float) fm.charWidth('W')));
				// Keeps the last disp_lines lines in view. For example, 20 lines with 8 visible
				// gives scroll_y 12.
				if (lines.size() < disp_lines) scroll_y = 0;
				else scroll_y = lines.size() - disp_lines;
				updateValues();
				sbChanged();
		}

		public int countLines() {
			return lines.size();
		}
}

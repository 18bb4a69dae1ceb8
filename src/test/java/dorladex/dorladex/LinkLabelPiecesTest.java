/*
 * LinkLabel splits text marked as <name|text> into plain and link pieces, draws only the text, and
 * on a click inside link text fires an action whose command is the name. The helper shown packs,
 * sizes and paints the label before any click is sent, and click sends a press and release at one
 * point.
 */
package dorladex.dorladex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Frame;
import java.awt.FontMetrics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class LinkLabelPiecesTest
{
	@Test
	void onlyTheLinkTextFiresItsNameToTheListener()
	{
		LinkLabel label = new LinkLabel("Click <PortBandwidth|here> now", 0, 0, LinkLabel.LEFT);
		List<String> fired = new ArrayList<>();
		Frame f = shown(label, fired, 50);
		try
		{
			FontMetrics fm = label.getFontMetrics(label.getFont());
			// The width equals that of "Click here now", so neither the markup nor the name is
			// drawn.
			assertEquals(fm.stringWidth("Click here now"), label.getPreferredSize().width);

			int y = label.getHeight() / 2;
			// plainX falls at the end of "Cli" inside the plain "Click ", and linkX at the end of
			// "Click he" inside "here".
			int plainX = fm.stringWidth("Cli");
			int linkX = fm.stringWidth("Click he");
			click(label, plainX, y);
			assertEquals(List.of(), fired);
			click(label, linkX, y);
			assertEquals(List.of("PortBandwidth"), fired);
		}
		finally
		{
			f.dispose();
		}
	}

	@Test
	void linkTextOverThreeLinesIsOneLinkToTheLastPiece()
	{
		LinkLabel label = new LinkLabel("Go <x|one\ntwo\nthree> now", 0, 0, LinkLabel.LEFT);
		List<String> fired = new ArrayList<>();
		Frame f = shown(label, fired, 100);
		try
		{
			FontMetrics fm = label.getFontMetrics(label.getFont());
			// Two line heights plus half of one lands in the middle of the third line, and the
			// width of "th" lands inside "three".
			click(label, fm.stringWidth("th"), fm.getHeight() * 2 + fm.getHeight() / 2);
			assertEquals(List.of("x"), fired);
		}
		finally
		{
			f.dispose();
		}
	}

	/** Packs the label in a frame, sizes and paints it, and records the links it fires. */
	private static Frame shown(LinkLabel label, List<String> fired, int height)
	{
		// Each fired action adds its command to the list.
		label.addActionListener(e -> fired.add(e.getActionCommand()));
		Frame f = new Frame();
		f.add(label);
		f.pack();
		label.setSize(label.getPreferredSize());
		// Paints into an image 200 pixels wide and as tall as the test asks.
		label.paint(new BufferedImage(200, height, BufferedImage.TYPE_INT_RGB).getGraphics());
		return f;
	}

	private static void click(LinkLabel label, int x, int y)
	{
		long now = System.currentTimeMillis();
		// A press and release at the same point with click count 1 make one click.
		label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_PRESSED, now, 0, x, y, 1, false));
		label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_RELEASED, now, 0, x, y, 1, false));
	}
}

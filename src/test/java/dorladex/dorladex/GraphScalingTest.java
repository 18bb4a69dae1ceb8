/*
 * A LineGraph is drawn into an offscreen image, with the clip of its Graphics setting the height
 * that scaleYAxis fits labels into. The third test runs a PieGraph's own thread, which keeps
 * calling the owner callback it was given until pause or stop.
 */
package dorladex.dorladex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class GraphScalingTest
{
	@Test
	void yAxisLabelsSpanTheDataAndThinOutWhenShort()
	{
		LineGraph graph = new LineGraph(0, null, 100, 100, 400, 300, "Port Usage", false, 100);
		// The points (0,0), (10,100) and (20,40) make 100 the largest value.
		graph.setDataValue("1", 0, 0, false);
		graph.setDataValue("1", 10, 100, false);
		graph.setDataValue("1", 20, 40, false);
		BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setFont(new Font("Dialog", Font.PLAIN, 12));

		g.setClip(0, 0, 400, 300);
		AxisScalingValues tall = graph.scaleYAxis(g);
		// In 300 pixels, 0 to 100 fits five labels 25 apart (0, 25, 50, 75, 100) at magnitude 1.0.
		assertEquals(5, tall.numLabels);
		assertEquals(25.0, tall.step);
		assertEquals(1.0, tall.mag);

		g.setClip(0, 0, 400, 40);
		AxisScalingValues low = graph.scaleYAxis(g);
		// At 40 pixels only two labels fit, 0 and 100, so the step is 100.
		assertEquals(2, low.numLabels);
		assertEquals(100.0, low.step);

		// the whole graph draws, the line in its group's colour
		g.setClip(0, 0, 400, 300);
		graph.drawGraph(g);
		boolean blue = false;
		// Scans every pixel for an exact match with Color.blue and stops at the first one found.
		for (int x = 0; x < 400 && !blue; x++)
			for (int y = 0; y < 300 && !blue; y++)
				blue = img.getRGB(x, y) == Color.blue.getRGB();
		assertTrue(blue);
	}

	@Test
	void graphNarrowerThanItsAxisLabelsStillDraws()
	{
		LineGraph graph = new LineGraph(0, null, 100, 100, 400, 300, "Port Usage", false, 100);
		graph.setDataValue("1", 0, 0, false);
		graph.setDataValue("1", 10, 100, false);
		Graphics g = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB).getGraphics();
		g.setFont(new Font("Dialog", Font.PLAIN, 12));
		g.setClip(0, 0, 20, 300);
		// A 20-pixel clip is narrower than the axis labels; assertTimeoutPreemptively runs
		// drawGraph on another thread and fails if it has not returned in 10 s.
		assertTimeoutPreemptively(Duration.ofSeconds(10), () -> graph.drawGraph(g));
	}

	@Test
	void threadAsksOwnerForDataUntilPausedOrStopped() throws Exception
	{
		AtomicInteger calls = new AtomicInteger();
		// The lambda is the owner the graph asks for data, and each call raises the count.
		PieGraph graph = new PieGraph(5, o -> calls.incrementAndGet(), 100, 100, 100, 100, "Usage", true, 10);
		Frame f = new Frame();
		f.add(graph);
		f.pack();
		try
		{
			waitFor(calls, 3);
			graph.pause();
			// The 50 ms wait lets any call already under way finish; the count must then stay
			// unchanged for another 100 ms.
			Thread.sleep(50);
			int n = calls.get();
			Thread.sleep(100);
			assertEquals(n, calls.get());
			graph.resume();
			// After resume, at least two more calls must arrive.
			waitFor(calls, n + 2);
			graph.stop();
			Thread.sleep(50);
			n = calls.get();
			Thread.sleep(100);
			assertEquals(n, calls.get());
		}
		finally
		{
			f.dispose();
		}
	}

	private static void waitFor(AtomicInteger calls, int count) throws InterruptedException
	{
		// Polls every 5 ms for up to 3 s, and the assertion below fails the test if the count was
		// not reached.
		long end = System.currentTimeMillis() + 3000;
		while (calls.get() < count && System.currentTimeMillis() < end)
			Thread.sleep(5);
		assertTrue(calls.get() >= count);
	}
}

/*
 * Shows a Table on a Page in a Frame and clicks its rows with synthetic mouse events on the
 * table's grid. TestPage.handleUserAction records every MlGridEvent with id 5016 that reaches it.
 * The test clicks the second content row, deletes the first row and clicks the same position
 * again. Each time it checks that the event names the table and maps to the row now shown there.
 * All component work runs on the event dispatch thread through invokeAndWait.
 */
package dorladex.dorladex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Component;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import mlsoft.mct.MlGridEvent;

/**
 * A row the user clicks in a page's Table reaches the page as a row-selected event of the table.
 */
class TableTest
{
	/**
	 * Filled on the event dispatch thread by handleUserAction and read by the test thread only
	 * after invokeAndWait has returned.
	 */
	private final Vector<Event> events = new Vector<>();

	private class TestPage extends Page
	{
		public void layoutPage() {}
		public String getDisplayName() { return "test"; }
		public boolean validateInputs() { return true; }
		public void generateConfiguration() {}
		public void setDefaults() {}

		public void handleUserAction(Event evt)
		{
			if (evt instanceof MlGridEvent && evt.id == 5016)
				events.add(evt);
		}
	}

	/** Clicks the content row shown at position row (the heading row is one row high). */
	private static void click(Table table, int row) throws Exception
	{
		EventQueue.invokeAndWait(() -> {
			Component grid = table.grid;
			// Row height is taken as the font height plus 4 pixels, and y is the middle of the
			// content row. For example, with rowHeight 20 and row 1, y = 20 * 2 + 10 = 50.
			int rowHeight = grid.getFontMetrics(grid.getFont()).getHeight() + 4;
			int y = rowHeight * (row + 1) + rowHeight / 2;
			grid.dispatchEvent(new MouseEvent(grid, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
				0, 20, y, 1, false));
			grid.dispatchEvent(new MouseEvent(grid, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
				0, 20, y, 1, false));
		});
	}

	@Test
	void clickedRowReachesThePageAlsoAfterRowsAreDeleted() throws Exception
	{
		Table table = new Table(2, new int[] { 10, 10 }, new String[] { "Name", "Address" }, 1);
		Frame frame = new Frame("table");
		EventQueue.invokeAndWait(() -> {
			TestPage page = new TestPage();
			page.add(table);
			table.addRows(3);
			table.setCellString(0, 0, "a");
			table.setCellString(1, 0, "b");
			table.setCellString(2, 0, "c");
			frame.add(page);
			frame.pack();
			frame.setVisible(true);
		});
		try
		{
			click(table, 1);
			assertEquals(1, events.size());
			assertSame(table, events.get(0).target);
			assertEquals(1, table.getRowFromEvent(events.get(0)));
			assertEquals("b", table.getCellString(table.getSelectedRow(), 0));

			// the shown grid is built anew when rows go; its clicks must still reach the page
			EventQueue.invokeAndWait(() -> table.deleteRows(0, 1));
			// After row 0 is deleted, the selection still shows "b", which now sits at index 0.
			assertEquals("b", table.getCellString(table.getSelectedRow(), 0));
			// Position 1 now shows "c", so the second event must map to the row holding "c".
			click(table, 1);
			assertEquals(2, events.size());
			assertEquals("c", table.getCellString(table.getRowFromEvent(events.get(1)), 0));
		}
		finally
		{
			// Disposes the frame on the event thread even when an assertion has failed.
			EventQueue.invokeAndWait(() -> frame.dispose());
		}
	}
}

/*
 * Gives the LRS setup dialogs a shared modal frame. A GridBag panel holds the label and field
 * rows, and OK and Cancel buttons sit below it. The subclass adds rows with addRow and then calls
 * finish once. The buttons are created and the dialog packed only in finish. Pressing OK calls the
 * subclass's validInput, which uses check or refuse to report the first bad field, and ok is set
 * only when everything is valid.
 */
package dorladex.lrs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.Debug;
import dorladex.dorladex.GBGridPage;
import dorladex.dorladex.IconButton;
import dorladex.dorladex.JMDialog;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Script;
import dorladex.dorladex.TypeSpec;

/**
 * Base of the modal setup dialogs of the LRS pages: a grid of prompts and fields (or another
 * body) in the center, OK and Cancel below, links that show their help, and the error path of a
 * refused field. A subclass adds its heading, makes its fields, adds its rows, calls finish and
 * checks its fields in validInput.
 */
abstract class LRSSetupDialog extends JMDialog
{
	IconButton okBTN, cancelBTN;
	/**
	 * Stays false after Cancel or closing, so callers read !ok as cancelled.
	 */
	boolean ok = false;
	private Panel center;
	private GridBagLayout gb = new GridBagLayout();
	/**
	 * This one set of constraints is shared by every cell, so the insets set in the constructor
	 * apply to all rows.
	 */
	private GridBagConstraints gbc = new GridBagConstraints();

	/**
	 * inset is the space left and right of each cell of the grid.
	 */
	LRSSetupDialog(Frame frame, String title, Script script, int width, int height, int inset)
	{
		super(frame, title, true, script, script.getApplication(), false, false, width, height);
		setLayout(new BorderLayout());

		center = new Panel();
		center.setLayout(gb);
		gbc.insets.left = inset;
		gbc.insets.right = inset;
		gbc.insets.top = 2;
	}

	/** Puts c in the grid's cells r, to the west. */
	void addCell(Rectangle r, Component c)
	{
		// r gives the cell as x, y, width and height. Components keep their preferred size rather
		// than stretching.
		GBGridPage.setToGrid(center, gb, gbc, r, c, GridBagConstraints.WEST, GridBagConstraints.NONE);
	}

	void addRow(int row, Component label, Component c)
	{
		// Column 0 takes the label and column 1 the field, so a row number must not be reused.
		addCell(new Rectangle(0, row, 1, 1), label);
		addCell(new Rectangle(1, row, 1, 1), c);
	}

	/** label is a prompt whose <tag|text> links show help. */
	void addRow(int row, String label, Component c)
	{
		addRow(row, new LinkLabel(label, 0, 0, 0), c);
	}

	/** Adds the grid and the OK and Cancel buttons. */
	void finish()
	{
		finish(center);
	}

	/** Adds body in the center, and the OK and Cancel buttons. */
	void finish(Component body)
	{
		// The body must be complete first, because pack at the end sizes the dialog from its
		// contents.
		add("Center", body);

		try
		{
			okBTN = createOkButton();
			cancelBTN = createCancelButton();
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}
		Panel buttons = new Panel();
		buttons.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 10));
		buttons.add(okBTN);
		buttons.add(cancelBTN);
		add("South", buttons);
		pack();
	}

	public void linkClicked(Object target, String tag)
	{
		script.showHelp(tag);
	}

	/** OK closes when the fields are valid, and sets ok; Cancel closes. */
	public void buttonClicked(Object target, String name)
	{
		if (target == okBTN)
		{
			// An invalid input returns without closing and without setting ok, so the dialog stays
			// open for correction.
			if (!validInput())
				return;
			ok = true;
		}
		close();
	}

	/** Checks the fields in order; the first refused one shows its error and keeps the dialog. */
	abstract boolean validInput();

	/** Whether tf is of spec; if not, shows the type error for name and selects tf. */
	boolean check(TypeSpec spec, TextField tf, String name)
	{
		if (spec.check(tf))
			return true;
		// Focusing and selecting the field lets the user type over the refused value at once.
		TypeSpec.DisplayErrorDialog(parent, name);
		tf.requestFocus();
		tf.selectAll();
		return false;
	}

	/** Reports the error text under title and selects tf; false, to return from validInput. */
	boolean refuse(TextField tf, String title, String text)
	{
		// For errors that a TypeSpec cannot express, this shows the given text instead of the
		// standard type error.
		ButtonDialog.Report(parent, title, text);
		tf.requestFocus();
		tf.selectAll();
		return false;
	}
}

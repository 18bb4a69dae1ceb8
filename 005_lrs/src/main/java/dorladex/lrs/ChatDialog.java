/*
 * Builds the form from an optional existing line and keeps the timeout field disabled while fail
 * is chosen. A button click stores a new ChatConfig and closes the dialog. display shows the
 * dialog and returns getResult, which is never null. The result is marked cancelled unless OK
 * passed validInput.
 */
package dorladex.lrs;

import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import dorladex.dorladex.JMChoice;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Script;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.Server;

/**
 * Modal dialog for one chat script line: the command (send, expect or fail), its timeout in
 * seconds (fail lines have none, shown as N/A) and its string.
 */
final class ChatDialog extends LRSSetupDialog implements ItemListener
{
	static final String[] COMMANDS = { "send", "expect", "fail" };
	static final TypeSpec TIMEOUT_SPEC = TypeSpec.decimal(1, 255);

	JMChoice commandCH;
	TextField timeoutTF, argumentTF;
	private ChatConfig result;

	ChatDialog(Script script, ChatConfig init)
	{
		super(script.getScriptWindow(), "Chat Script Line", script, 400, 220, 5);
		add("North", new LinkLabel((init == null) ? "Add a <ChatScript|chat script> line"
			: "Edit the <ChatScript|chat script> line", 5, 5, 1));

		commandCH = new JMChoice(COMMANDS);
		commandCH.addItemListener(this);
		// New lines start at 30 seconds; when editing, the existing line's timeout replaces this.
		timeoutTF = new TextField("30", 4);
		argumentTF = new TextField(30);
		if (init != null)
		{
			// The stored command is lower-cased so it matches the lower-case entries of COMMANDS.
			commandCH.select(init.command.toLowerCase());
			timeoutTF.setText(init.timeout);
			argumentTF.setText(init.argument);
		}
		// The same rule is applied again in itemStateChanged, so the field follows every later
		// change of command.
		timeoutTF.setEnabled(!commandCH.getSelectedItem().equals("fail"));

		addRow(0, "<ChatCommand|Command>:", commandCH);
		addRow(1, "<ChatTimeout|Timeout> (seconds):", timeoutTF);
		addRow(2, "<ChatString|String>:", argumentTF);
		finish();
	}

	public void itemStateChanged(ItemEvent evt)
	{
		timeoutTF.setEnabled(!commandCH.getSelectedItem().equals("fail"));
	}

	public void buttonClicked(Object target, String name)
	{
		boolean fail = commandCH.getSelectedItem().equals("fail");
		// Only OK is validated. Any other button still builds a result from the fields, which is
		// then marked cancelled.
		if (target == okBTN && !validInput())
			return;
		// A fail line always gets N/A, whatever the disabled timeout field holds.
		result = new ChatConfig(fail ? "N/A" : timeoutTF.getText(), commandCH.getSelectedItem(),
			argumentTF.getText());
		result.cancelled = (target != okBTN);
		close();
	}

	/**
	 * A timeout of 1 to 255 seconds (fail lines have none) and a string of 1 to 64 characters
	 * without double quotes.
	 */
	boolean validInput()
	{
		boolean fail = commandCH.getSelectedItem().equals("fail");
		// A false return makes buttonClicked return before closing, so the dialog stays open for
		// correction.
		if (!fail && !check(TIMEOUT_SPEC, timeoutTF, "chat timeout"))
			return false;
		String arg = argumentTF.getText();
		// the string is sent between double quotes
		if (arg.length() == 0 || arg.length() > 64 || arg.indexOf('"') >= 0)
			return refuse(argumentTF, "Bad chat string",
				"The chat string must be 1 to 64 characters long, without double quotes.");
		return true;
	}

	ChatConfig getResult()
	{
		// No button has stored a result, so the current fields are returned marked cancelled.
		if (result == null)
		{
			result = new ChatConfig(timeoutTF.getText(), commandCH.getSelectedItem(), argumentTF.getText());
			result.cancelled = true;
		}
		return result;
	}

	public static ChatConfig display(Script script, Server server, ChatConfig init)
	{
		ChatDialog dlg = new ChatDialog(script, init);
		dlg.setVisible(true);
		return dlg.getResult();
	}
}

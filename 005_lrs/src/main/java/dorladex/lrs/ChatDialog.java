package dorladex.lrs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.Debug;
import dorladex.dorladex.GBGridPage;
import dorladex.dorladex.IconButton;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.JMDialog;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Script;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.Server;

/**
 * Modal dialog for one chat script line: the command (send, expect or fail), its timeout in
 * seconds (fail lines have none, shown as N/A) and its string.
 */
final class ChatDialog extends JMDialog implements ItemListener
{
	static final String[] COMMANDS = { "send", "expect", "fail" };
	static final TypeSpec TIMEOUT_SPEC = TypeSpec.decimal(1, 255);

	JMChoice commandCH;
	TextField timeoutTF, argumentTF;
	IconButton okBTN, cancelBTN;
	private ChatConfig result;

	ChatDialog(Script script, ChatConfig init)
	{
		super(script.getScriptWindow(), "Chat Script Line", true, script, script.getApplication(),
			false, false, 400, 220);
		setLayout(new BorderLayout());
		add("North", new LinkLabel((init == null) ? "Add a <ChatScript|chat script> line"
			: "Edit the <ChatScript|chat script> line", 5, 5, 1));

		commandCH = new JMChoice(COMMANDS);
		commandCH.addItemListener(this);
		timeoutTF = new TextField("30", 4);
		argumentTF = new TextField(30);
		if (init != null)
		{
			commandCH.select(init.command.toLowerCase());
			timeoutTF.setText(init.timeout);
			argumentTF.setText(init.argument);
		}
		timeoutTF.setEnabled(!commandCH.getSelectedItem().equals("fail"));

		Panel center = new Panel();
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		center.setLayout(gb);
		gbc.insets.left = 5;
		gbc.insets.right = 5;
		gbc.insets.top = 2;
		GBGridPage.setToGrid(center, gb, gbc, new Rectangle(0, 0, 1, 1),
			new LinkLabel("<ChatCommand|Command>:", 0, 0, 0), GridBagConstraints.WEST, GridBagConstraints.NONE);
		GBGridPage.setToGrid(center, gb, gbc, new Rectangle(1, 0, 1, 1), commandCH,
			GridBagConstraints.WEST, GridBagConstraints.NONE);
		GBGridPage.setToGrid(center, gb, gbc, new Rectangle(0, 1, 1, 1),
			new LinkLabel("<ChatTimeout|Timeout> (seconds):", 0, 0, 0), GridBagConstraints.WEST, GridBagConstraints.NONE);
		GBGridPage.setToGrid(center, gb, gbc, new Rectangle(1, 1, 1, 1), timeoutTF,
			GridBagConstraints.WEST, GridBagConstraints.NONE);
		GBGridPage.setToGrid(center, gb, gbc, new Rectangle(0, 2, 1, 1),
			new LinkLabel("<ChatString|String>:", 0, 0, 0), GridBagConstraints.WEST, GridBagConstraints.NONE);
		GBGridPage.setToGrid(center, gb, gbc, new Rectangle(1, 2, 1, 1), argumentTF,
			GridBagConstraints.WEST, GridBagConstraints.NONE);
		add("Center", center);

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

	public void itemStateChanged(ItemEvent evt)
	{
		timeoutTF.setEnabled(!commandCH.getSelectedItem().equals("fail"));
	}

	public void linkClicked(Object target, String tag)
	{
		script.showHelp(tag);
	}

	public void buttonClicked(Object target, String name)
	{
		boolean fail = commandCH.getSelectedItem().equals("fail");
		if (target == okBTN)
		{
			if (!fail && !TIMEOUT_SPEC.check(timeoutTF))
			{
				TypeSpec.DisplayErrorDialog(parent, "chat timeout");
				timeoutTF.requestFocus();
				timeoutTF.selectAll();
				return;
			}
			String arg = argumentTF.getText();
			// the string is sent between double quotes
			if (arg.length() == 0 || arg.length() > 64 || arg.indexOf('"') >= 0)
			{
				ButtonDialog.Report(parent, "Bad chat string",
					"The chat string must be 1 to 64 characters long, without double quotes.");
				argumentTF.requestFocus();
				argumentTF.selectAll();
				return;
			}
		}
		result = new ChatConfig(fail ? "N/A" : timeoutTF.getText(), commandCH.getSelectedItem(),
			argumentTF.getText());
		result.cancelled = (target != okBTN);
		close();
	}

	ChatConfig getResult()
	{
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

/*
 * Edits one IPX static service in a modal dialog and returns it as a ServiceConfig. Type and
 * socket each pair a name list from IPXServiceFact, ended by Other, with a text field that is
 * enabled only while Other is chosen. select sets up each pair at the start, and itemStateChanged
 * keeps it in step afterwards. validInput checks a typed field only while it is enabled, and
 * getServiceType and getSocket turn a chosen name back into its number or return the typed text.
 */
package dorladex.lrs;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import dorladex.dorladex.JMChoice;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Script;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.Server;
import dorladex.lrs.server.IPXServiceFact;

/**
 * Modal dialog for an IPX static service: its name and type (which name the service, so they
 * are fixed when an existing service is edited), network, node, socket and hops. Type and
 * socket are picked by name, or typed as numbers after choosing "Other". The hops can be left
 * out (the LAN-to-LAN wizard's services have none).
 */
final class ServiceSetupDialog extends LRSSetupDialog implements ItemListener
{
	static final String OTHER = "Other";
	static final TypeSpec NAME_SPEC = TypeSpec.alphanumeric(1, 48, new char[] { '_' });
	static final TypeSpec TYPE_SPEC = TypeSpec.hexadecimal(1L, 0xffffL);
	static final TypeSpec NETWORK_SPEC = TypeSpec.hexadecimal(0L, 0xffffffffL);
	static final TypeSpec NODE_SPEC = TypeSpec.ethernet();
	static final TypeSpec SOCKET_SPEC = TypeSpec.decimal(0L, 0xffffL);
	static final TypeSpec HOPS_SPEC = TypeSpec.decimal(0L, 0x10L);

	TextField nameTF, typeTF, networkTF, nodeTF, socketTF, hopsTF;
	JMChoice typeCH, socketCH;

	/**
	 * name null adds a service; hops null leaves out the hops.
	 */
	ServiceSetupDialog(Script script, Frame frame, String name, String type, String network,
		String nodeID, String socket, String hops)
	{
		super(frame, "IPX Service", script, 440, 300, 5);
		add("North", new LinkLabel(((name == null) ? "Add" : "Edit") + " an IPX <IPXStaticService|static service>", 5, 5, 1));

		nameTF = new TextField((name == null) ? "" : name, 20);
		typeCH = choice(IPXServiceFact.types);
		typeTF = new TextField(5);
		networkTF = new TextField((network == null) ? "" : network, 8);
		// A new service starts at node 00-00-00-00-00-01, type 4 and socket 451; the initial type
		// and socket are converted to names before they are looked up in the lists.
		nodeTF = new TextField((nodeID == null) ? "00-00-00-00-00-01" : nodeID, 17);
		socketCH = choice(IPXServiceFact.sockets);
		socketTF = new TextField(5);
		if (hops != null)
			hopsTF = new TextField(hops, 3);
		select(typeCH, typeTF, IPXServiceFact.getServiceTypeName((type == null) ? "4" : type));
		select(socketCH, socketTF, IPXServiceFact.getServiceSocketName((socket == null) ? "451" : socket));
		// When editing, the name and the type identify the service, so their fields and choice are
		// disabled; the socket stays editable.
		if (name != null)
		{
			nameTF.setEnabled(false);
			typeCH.setEnabled(false);
			typeTF.setEnabled(false);
		}

		addRow(0, "<IPXServiceName|Name>:", nameTF, null);
		addRow(1, "<IPXServiceType|Type>:", typeCH, typeTF);
		addRow(2, "<IPXServiceNet|Network>:", networkTF, null);
		addRow(3, "<IPXServiceNode|Node>:", nodeTF, null);
		addRow(4, "<IPXServiceSocket|Socket>:", socketCH, socketTF);
		if (hopsTF != null)
			addRow(5, "<IPXServiceHops|Hops>:", hopsTF, null);
		finish();
	}

	private JMChoice choice(String[] names)
	{
		JMChoice ch = new JMChoice(names);
		ch.add(OTHER);
		ch.addItemListener(this);
		return ch;
	}

	/**
	 * Selects the name, or "Other" with the number in the field.
	 */
	private void select(JMChoice ch, TextField tf, String value)
	{
		// Comparing the selected item with value afterwards tells whether value is in the list. If
		// it is not, Other is chosen and value goes into the text field.
		ch.select(value);
		if (!ch.getSelectedItem().equalsIgnoreCase(value))
		{
			ch.select(OTHER);
			tf.setText(value);
		}
		// Choosing a list entry locks the text field; only Other opens it for typing.
		tf.setEnabled(ch.getSelectedItem().equals(OTHER));
	}

	private void addRow(int row, String label, Component c, Component c2)
	{
		// The optional second component goes into column 2 of the same row, next to the choice.
		addRow(row, label, c);
		if (c2 != null)
			addCell(new Rectangle(2, row, 1, 1), c2);
	}

	public void itemStateChanged(ItemEvent evt)
	{
		// Any event not from typeCH is taken as coming from socketCH, the only other choice that
		// registers this listener.
		if (evt.getSource() == typeCH)
			typeTF.setEnabled(typeCH.getSelectedItem().equals(OTHER));
		else
			socketTF.setEnabled(socketCH.getSelectedItem().equals(OTHER));
	}

	/**
	 * Name 1 to 48 letters, digits or '_'; a typed type 1 to FFFF (hex); network 0 to FFFFFFFF
	 * (hex); node an Ethernet address; a typed socket 0 to 65535; hops 0 to 16.
	 */
	boolean validInput()
	{
		// The checks stop at the first failure, so one error is reported at a time. When editing,
		// typeTF is disabled even under Other, so the stored type is not checked again.
		return check(NAME_SPEC, nameTF, "service name")
			&& (!typeTF.isEnabled() || check(TYPE_SPEC, typeTF, "service type"))
			&& check(NETWORK_SPEC, networkTF, "service network")
			&& check(NODE_SPEC, nodeTF, "service node")
			&& (!socketTF.isEnabled() || check(SOCKET_SPEC, socketTF, "service socket"))
			&& (hopsTF == null || check(HOPS_SPEC, hopsTF, "service hops"));
	}

	String getServiceType()
	{
		// With Other chosen, the typed text is returned as is, untrimmed; otherwise the chosen
		// name is mapped back to its number.
		return typeCH.getSelectedItem().equals(OTHER) ? typeTF.getText()
			: IPXServiceFact.getServiceTypeNum(typeCH.getSelectedItem());
	}

	String getSocket()
	{
		return socketCH.getSelectedItem().equals(OTHER) ? socketTF.getText()
			: IPXServiceFact.getServiceSocketNum(socketCH.getSelectedItem());
	}

	public static ServiceConfig display(Script script, Frame frame, Server server, ServiceConfig init)
	{
		ServiceSetupDialog dlg = (init == null)
			? new ServiceSetupDialog(script, frame, null, null, null, null, null, "1")
			: new ServiceSetupDialog(script, frame, init.name, init.type, init.network, init.nodeID,
				init.socket, init.hops);
		dlg.setVisible(true);
		// The result is built from the fields even after Cancel; cancelled tells the caller which
		// case it is.
		ServiceConfig c = new ServiceConfig(dlg.nameTF.getText(), dlg.getServiceType(), dlg.networkTF.getText(),
			dlg.nodeTF.getText(), dlg.getSocket(), (dlg.hopsTF == null) ? null : dlg.hopsTF.getText());
		c.cancelled = !dlg.ok;
		return c;
	}
}

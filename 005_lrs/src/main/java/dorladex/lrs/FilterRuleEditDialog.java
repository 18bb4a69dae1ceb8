/*
 * The constructor picks the sections from the protocol and takes each section's starting values
 * from the given rule, or a blank one. The sections are listed in a choice that flips a card
 * layout. On OK, validateRule checks the parts in use and generateRule builds a fresh hash in
 * ruleHash from the widgets, leaving base untouched. FilterPanel parts each get a Use checkbox;
 * the IP protocol, IPX type and generic sections have their own controls.
 */
package dorladex.lrs;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.List;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.StringTokenizer;
import java.util.Vector;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.Debug;
import dorladex.dorladex.GBGridPage;
import dorladex.dorladex.IconButton;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.JMDialog;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Script;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.dorladex.server.Server;

/**
 * Edits one filter rule, held as a hash with the shape of the rule node (allowdeny, iponly,
 * ipxonly, any, ip.*, ipx.*, generic.*). The parts of the rule's protocol are shown one at a
 * time (chosen from a list); each part can be left out of the rule.
 */
class FilterRuleEditDialog extends JMDialog implements ItemListener
{
	/**
	 * Set only when OK passes validation and the rule is generated; the caller checks it before
	 * reading getRuleHash.
	 */
	public boolean valid = false;

	/**
	 * One of IP, IPX, Generic, Any, IP Only or IPX Only; it decides both the sections shown and
	 * the flags written by generateRule.
	 */
	private String proto;
	/**
	 * Read for starting values only. The edited rule is a new hash, so cancelling leaves the
	 * caller's rule as it was.
	 */
	private JMSHashtable base;
	private JMSHashtable ruleHash;

	private JMChoice actionCH = new JMChoice(FilterRuleTypeDialog.ACTIONS);
	private Choice sectionCH = new Choice();
	private CardLayout cards = new CardLayout();
	private Panel cardPanel = new Panel(cards);
	private IconButton okButton, cancelButton;

	/** the filter panels of the protocol and, beside each, whether it is part of the rule */
	private Vector panels = new Vector();
	private Vector useBoxes = new Vector();

	// IP protocol and ports
	private Choice ipProtoCH;
	private TextField protoTF, sportTF, dportTF;
	private FilterChoice sportOpCH, dportOpCH;
	private Checkbox sportCB, dportCB, ackCB;

	// IPX packet type
	private Checkbox typeCB;
	private TextField typeTF;

	// generic components
	private String genericSpec;
	private List genericList;
	private Button genAddBTN, genEditBTN, genDeleteBTN;

	public FilterRuleEditDialog(Script script, JMSHashtable rule, String proto, String allowdeny)
	{
		super(script.getScriptWindow(), "Edit Filter Rule", true, script,
			script.getApplication(), false, false, 600, 420);
		// A null rule is replaced by a blank one so every lookup below finds its path.
		base = rule != null ? rule : buildBlankHash();
		// A null protocol is derived from the rule's own flags and contents.
		this.proto = proto != null ? proto : findStringProto(base);
		// A Deny action selects the second entry of ACTIONS; anything else, null included, leaves
		// the first entry selected.
		if (allowdeny != null && allowdeny.equalsIgnoreCase("Deny"))
			actionCH.select(1);

		// Sections are added in display order. The Part list and the card layout both start on the
		// first section added.
		if (this.proto.equals("IP"))
		{
			addSection("Protocol and Ports", ipProtoSection());
			addPanel(new TosPanel(script));
			addPanel(new SrcPanel(script));
			addPanel(new DstPanel(script));
			addSection("Generic Components", genericSection("ip.ipgeneric"));
		}
		else if (this.proto.equals("IPX"))
		{
			addSection("Packet Type", ipxTypeSection());
			addPanel(new SnetPanel(script));
			addPanel(new DnetPanel(script));
			addPanel(new SsockPanel(script));
			addPanel(new DsockPanel(script));
			addSection("Generic Components", genericSection("ipx.ipxgeneric"));
		}
		else if (this.proto.equals("Generic"))
			addSection("Generic Components", genericSection("generic"));
		// Any, IP Only and IPX Only rules have no parts: only allow or deny can change
		sectionCH.addItemListener(this);

		Panel north = new Panel(new FlowLayout(FlowLayout.LEFT));
		north.add(new LinkLabel(this.proto + " <FilterRule|rule>: matching packets are", 2, 2, 0));
		north.add(actionCH);
		north.add(new LinkLabel("   Part:", 2, 2, 0));
		north.add(sectionCH);

		Panel south = new Panel(new FlowLayout(FlowLayout.CENTER, 20, 10));
		try
		{
			okButton = createOkButton();
			cancelButton = createCancelButton();
			south.add(okButton);
			south.add(cancelButton);
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}
		setLayout(new BorderLayout());
		add("North", north);
		add("Center", cardPanel);
		add("South", south);
		pack();
	}

	/**
	 * The rule as edited (valid only after OK).
	 */
	public JMSHashtable getRuleHash()
	{
		return ruleHash;
	}

	/**
	 * A rule hash with every field unset and no generic components.
	 */
	static JMSHashtable buildBlankHash()
	{
		JMSHashtable rule = values(new String[] { "allowdeny", "iponly", "ipxonly", "any" });
		JMSHashtable ip = new JMSHashtable(8);
		ip.put("tos", values(new String[] { "value", "mask" }));
		ip.put("dst", values(new String[] { "address", "mask" }));
		ip.put("src", values(new String[] { "address", "mask" }));
		ip.put("proto", values(new String[] { "number" }));
		// Pass 0 builds tcp, the only one with an ack flag; pass 1 builds udp.
		for (int i = 0; i < 2; i++)
		{
			JMSHashtable t = new JMSHashtable(4);
			if (i == 0)
				t.put("ack", Server.NO_VALUE);
			t.put("sport", values(new String[] { "operator", "value" }));
			t.put("dport", values(new String[] { "operator", "value" }));
			ip.put(i == 0 ? "tcp" : "udp", t);
		}
		// The generic sub-hashes start empty; components are added under the keys "1", "2" and so
		// on.
		ip.put("ipgeneric", new JMSHashtable(4));
		JMSHashtable ipx = new JMSHashtable(8);
		ipx.put("type", values(new String[] { "value" }));
		ipx.put("ssock", values(new String[] { "operator", "value" }));
		ipx.put("dsock", values(new String[] { "operator", "value" }));
		ipx.put("snet", values(new String[] { "network", "mask" }));
		ipx.put("dnet", values(new String[] { "network", "mask" }));
		ipx.put("ipxgeneric", new JMSHashtable(4));
		rule.put("ip", ip);
		rule.put("ipx", ipx);
		rule.put("generic", new JMSHashtable(4));
		return rule;
	}

	private static JMSHashtable values(String names[])
	{
		JMSHashtable h = new JMSHashtable(names.length);
		for (int i = 0; i < names.length; i++)
			h.put(names[i], Server.NO_VALUE);
		return h;
	}

	/**
	 * "Any", "IP Only" or "IPX Only" from the rule's flags; otherwise "IP" or "IPX" when that part
	 * holds a value, else "Generic".
	 */
	static String findStringProto(JMSHashtable rule)
	{
		// The flags are checked before the contents, so a rule with any Enabled reads as Any even
		// if its ip part holds values.
		if ("Enabled".equalsIgnoreCase((String)rule.get("any")))
			return "Any";
		if ("Enabled".equalsIgnoreCase((String)rule.get("iponly")))
			return "IP Only";
		if ("Enabled".equalsIgnoreCase((String)rule.get("ipxonly")))
			return "IPX Only";
		// The rule must hold ip and ipx sub-hashes, as buildBlankHash provides; a rule without
		// them fails here with a NullPointerException.
		if (!((JMSHashtable)rule.get("ip")).blank())
			return "IP";
		if (!((JMSHashtable)rule.get("ipx")).blank())
			return "IPX";
		return "Generic";
	}

	private void addSection(String name, Component section)
	{
		sectionCH.add(name);
		cardPanel.add(name, section);
	}

	private void addPanel(FilterPanel p)
	{
		// The panel's spec must already name its sub-path. The Use box starts ticked when that
		// sub-hash holds a value.
		JMSHashtable sub = (JMSHashtable)base.findInHash(p.getSpec());
		p.setDefaults(sub);
		Checkbox use = new Checkbox("Use this part in the rule", !sub.blank());
		Panel section = new Panel(new BorderLayout());
		section.add("North", use);
		section.add("Center", p);
		panels.addElement(p);
		useBoxes.addElement(use);
		// The panel's name is both the Part entry and the card key, so names must differ between
		// panels.
		addSection(p.getName(), section);
	}

	private String value(String spec)
	{
		// The path must lead to a string; a sub-hash there would fail the cast.
		return (String)base.findInHash(spec);
	}

	private static boolean set(String v)
	{
		// Null and empty both count as unset.
		return v != null && v.length() > 0;
	}

	private Panel ipProtoSection()
	{
		ipProtoCH = new Choice();
		ipProtoCH.add("None");
		ipProtoCH.add("TCP");
		ipProtoCH.add("UDP");
		ipProtoCH.add("Protocol number");
		protoTF = new TextField(6);
		sportCB = new Checkbox("Source port:");
		dportCB = new Checkbox("Destination port:");
		sportOpCH = new FilterChoice("OPER");
		dportOpCH = new FilterChoice("OPER");
		sportTF = new TextField(8);
		dportTF = new TextField(8);
		ackCB = new Checkbox("ACK bit set (TCP only)");

		// Port fields are read from tcp unless udp is the protocol found, so a protocol-number
		// rule still shows any tcp port values.
		String p = "ip.tcp";
		// tcp wins when both tcp and udp hold values.
		if (!((JMSHashtable)base.findInHash("ip.tcp")).blank())
			ipProtoCH.select(1);
		else if (!((JMSHashtable)base.findInHash("ip.udp")).blank())
		{
			ipProtoCH.select(2);
			p = "ip.udp";
		}
		else if (set(value("ip.proto.number")))
		{
			ipProtoCH.select(3);
			protoTF.setText(value("ip.proto.number"));
		}
		if (set(value(p + ".sport.value")))
		{
			sportCB.setState(true);
			sportOpCH.select(value(p + ".sport.operator"));
			sportTF.setText(value(p + ".sport.value"));
		}
		if (set(value(p + ".dport.value")))
		{
			dportCB.setState(true);
			dportOpCH.select(value(p + ".dport.operator"));
			dportTF.setText(value(p + ".dport.value"));
		}
		// The ack flag is read whatever protocol is selected, but generateRule writes it only for
		// TCP.
		ackCB.setState("Enabled".equalsIgnoreCase(value("ip.tcp.ack")));

		Panel s = new Panel();
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(2, 4, 2, 4);
		s.setLayout(gb);
		LinkLabel prompt = new LinkLabel(
			"The rule can match the IP protocol of a packet: TCP or UDP (optionally with their\n" +
			"<FilterPorts|ports>, by number or name) or any other protocol by its number.", 5, 5, 0);
		// Each inner array is one grid row starting at row 1, with its entries in columns 0 to 2;
		// the ack row has a single cell.
		Component row[][] = {
			{ new LinkLabel("IP protocol:", 2, 2, 0), ipProtoCH, protoTF },
			{ sportCB, sportOpCH, sportTF },
			{ dportCB, dportOpCH, dportTF },
			{ ackCB } };
		// The prompt spans all three columns of row 0.
		GBGridPage.setToGrid(s, gb, gbc, new Rectangle(0, 0, 3, 1), prompt, GridBagConstraints.WEST, 0);
		for (int r = 0; r < row.length; r++)
			for (int c = 0; c < row[r].length; c++)
				GBGridPage.setToGrid(s, gb, gbc, new Rectangle(c, r + 1, 1, 1), row[r][c],
					GridBagConstraints.WEST, 0);
		return s;
	}

	private Panel ipxTypeSection()
	{
		typeTF = new TextField(8);
		typeTF.setText(value("ipx.type.value"));
		typeCB = new Checkbox("Use this part in the rule", set(value("ipx.type.value")));
		Panel s = new Panel(new FlowLayout(FlowLayout.LEFT));
		s.add(typeCB);
		s.add(new LinkLabel("<FilterIPXType|Packet type> (number or ncp, sap, rip, spx, prop):", 2, 2, 0));
		s.add(typeTF);
		return s;
	}

	private Panel genericSection(String spec)
	{
		genericSpec = spec;
		genericList = new List(6);
		JMSHashtable g = (JMSHashtable)base.findInHash(spec);
		// Components are read from key "1" upward until the first missing key, so keys 1, 2 and 4
		// would list only two.
		for (int i = 1; g.get("" + i) != null; i++)
		{
			JMSHashtable c = (JMSHashtable)g.get("" + i);
			// This row format must match the token order that generateRule parses back.
			genericList.add("Offset " + c.get("offset") + " Mask " + c.get("mask") + " " +
				c.get("operator") + " " + c.get("value"));
		}
		genAddBTN = new Button("Add...");
		genEditBTN = new Button("Edit...");
		genDeleteBTN = new Button("Delete");
		Panel buttons = new Panel(new FlowLayout(FlowLayout.CENTER));
		buttons.add(genAddBTN);
		buttons.add(genEditBTN);
		buttons.add(genDeleteBTN);
		Panel s = new Panel(new BorderLayout());
		s.add("North", new LinkLabel(
			"<FilterGeneric|Generic components> compare the raw data of a packet at an offset.", 5, 5, 0));
		s.add("Center", genericList);
		s.add("South", buttons);
		return s;
	}

	public void itemStateChanged(ItemEvent evt)
	{
		// The card names equal the Part list entries, so the selected item picks its card
		// directly.
		if (evt.getSource() == sectionCH)
			cards.show(cardPanel, sectionCH.getSelectedItem());
	}

	public void buttonClicked(Object target, String name)
	{
		if (target == okButton)
		{
			if (!validateRule())
				return;
			generateRule();
			valid = true;
			close();
		}
		else if (target == cancelButton)
			close();
		else if (target == genAddBTN)
		{
			FilterGenericDialog d = new FilterGenericDialog(script);
			// A row is added only when the dialog reports valid, and its string must keep the
			// format generateRule parses.
			if (d.valid)
				genericList.add(d.getString());
		}
		else if (target == genEditBTN && genericList.getSelectedIndex() >= 0)
		{
			int i = genericList.getSelectedIndex();
			FilterGenericDialog d = new FilterGenericDialog(script, genericList.getItem(i));
			if (d.valid)
				genericList.replaceItem(d.getString(), i);
		}
		else if (target == genDeleteBTN && genericList.getSelectedIndex() >= 0)
			genericList.remove(genericList.getSelectedIndex());
	}

	public void linkClicked(Object target, String tag)
	{
		script.showHelp(tag);
	}

	/**
	 * The parts in use are checked in the order shown; a rule needs at least one part.
	 */
	private boolean validateRule()
	{
		// used starts true when there is no generic section (Any, IP Only, IPX Only), so those
		// rules pass with no parts; otherwise it starts true when the generic list has rows.
		boolean used = genericList == null || genericList.getItemCount() > 0;
		Server server = script.getMainServer();
		for (int i = 0; i < panels.size(); i++)
		{
			// Parts whose Use box is clear are neither validated nor counted.
			if (!((Checkbox)useBoxes.elementAt(i)).getState())
				continue;
			used = true;
			if (!((FilterPanel)panels.elementAt(i)).validateInput(script))
				return false;
		}
		if (ipProtoCH != null)
		{
			int p = ipProtoCH.getSelectedIndex();
			// Any protocol choice other than None counts as a part in use.
			used |= p != 0;
			if (p == 3 && !checkField(server, "ip.proto.number", protoTF, "IP protocol number"))
				return false;
			String t = p == 2 ? "ip.udp." : "ip.tcp.";
			// TCP and UDP need at least one port, because otherwise nothing but the protocol would
			// be written.
			if ((p == 1 || p == 2) && !sportCB.getState() && !dportCB.getState())
			{
				ButtonDialog.Report(script.getScriptWindow(), "Filter Rule",
					"Give a source or destination port for TCP or UDP.");
				return false;
			}
			if ((p == 1 || p == 2) && sportCB.getState()
					&& !checkField(server, t + "sport.value", sportTF, "source port"))
				return false;
			if ((p == 1 || p == 2) && dportCB.getState()
					&& !checkField(server, t + "dport.value", dportTF, "destination port"))
				return false;
		}
		if (typeCB != null && typeCB.getState())
		{
			used = true;
			if (!checkField(server, "ipx.type.value", typeTF, "IPX packet type"))
				return false;
		}
		if (!used)
		{
			ButtonDialog.Report(script.getScriptWindow(), "Filter Rule",
				"The rule matches nothing yet: use at least one of its parts.");
			return false;
		}
		return true;
	}

	private boolean checkField(Server server, String spec, TextField tf, String errorName)
	{
		// The type spec comes from the server at "filter.rule." plus the path, for example
		// filter.rule.ip.tcp.sport.value.
		if (server.getTypeSpec("filter.rule." + spec).check(tf))
			return true;
		TypeSpec.DisplayErrorDialog(script.getScriptWindow(), errorName);
		tf.requestFocus();
		return false;
	}

	/**
	 * A new blank rule gets the parts in use; the parts of other protocols stay unset.
	 */
	private void generateRule()
	{
		// Starting from a blank hash means parts not chosen are unset rather than copied from
		// base.
		ruleHash = buildBlankHash();
		ruleHash.put("allowdeny", actionCH.getSelectedItem());
		ruleHash.put("iponly", proto.equals("IP Only") ? "Enabled" : "Disabled");
		ruleHash.put("ipxonly", proto.equals("IPX Only") ? "Enabled" : "Disabled");
		ruleHash.put("any", proto.equals("Any") ? "Enabled" : "Disabled");
		// Panels whose Use box is clear are still called, with valid false, so they write empty
		// values.
		for (int i = 0; i < panels.size(); i++)
			((FilterPanel)panels.elementAt(i)).generateConfiguration(ruleHash,
				((Checkbox)useBoxes.elementAt(i)).getState());
		if (ipProtoCH != null)
		{
			int p = ipProtoCH.getSelectedIndex();
			// None (index 0) writes nothing for the protocol.
			if (p == 3)
				ruleHash.putToHash("ip.proto.number", protoTF.getText());
			else if (p == 1 || p == 2)
			{
				String t = p == 1 ? "ip.tcp." : "ip.udp.";
				if (sportCB.getState())
				{
					ruleHash.putToHash(t + "sport.operator", sportOpCH.getSelectedItem());
					ruleHash.putToHash(t + "sport.value", sportTF.getText());
				}
				if (dportCB.getState())
				{
					ruleHash.putToHash(t + "dport.operator", dportOpCH.getSelectedItem());
					ruleHash.putToHash(t + "dport.value", dportTF.getText());
				}
				if (p == 1)
					ruleHash.putToHash("ip.tcp.ack", ackCB.getState() ? "Enabled" : "Disabled");
			}
		}
		if (typeCB != null && typeCB.getState())
			ruleHash.putToHash("ipx.type.value", typeTF.getText());
		// Protocols with no generic section stop here.
		if (genericList == null)
			return;
		// The new hash replaces the blank one. Rows are numbered from 1 in list order, so a
		// deletion renumbers the rows after it.
		JMSHashtable g = new JMSHashtable(4);
		for (int i = 0; i < genericList.getItemCount(); i++)
		{
			// "Offset <o> Mask <m> <operator> <value>", as FilterGenericDialog builds it
			StringTokenizer st = new StringTokenizer(genericList.getItem(i), " ");
			JMSHashtable c = new JMSHashtable(4);
			// The words Offset and Mask are skipped. "Offset 12 Mask FF EQ 06" gives offset 12,
			// mask FF, operator EQ and value 06. A row with fewer tokens throws
			// NoSuchElementException.
			st.nextToken();
			c.put("offset", st.nextToken());
			st.nextToken();
			c.put("mask", st.nextToken());
			c.put("operator", st.nextToken());
			c.put("value", st.nextToken());
			g.put("" + (i + 1), c);
		}
		ruleHash.putToHash(genericSpec, g);
	}
}

/*
 * Keeps one setting's value and a changed flag that drives sending. set and extract raise the
 * flag; localToServer sends the value through the script's def command and, when allowed and
 * asked, its set command, then lowers it; getValue(true) and remove lower it too. saveToDisk
 * writes Server.EMPTY_STRING in place of an empty value, which set turns back into
 * Server.NO_VALUE, so a saved empty setting reloads as nothing to send.
 */
package dorladex.dorladex.server;

import java.io.PrintStream;

import dorladex.dorladex.Debug;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.Script;
import dorladex.dorladex.TypeSpec;

/**
 * A leaf of the settings tree holding one value. A changed value is sent as the script's define
 * command (def/change) followed by the command template with %v replaced, and, when the setting
 * may be applied at once, the set command as well.
 * <p>pri_third: the ones digit holds flag 1, the set command may be used; a tens digit of 1 marks
 * a secret (an empty one is never sent), 2 a value that is always saved.
 */
public class DataNode extends ChildNode
{
	protected TypeSpec typeSpec;
	protected Object value = null;
	protected boolean canUseSetCommand;
	private boolean changed = false;
	private boolean secret;
	private boolean alwaysSave;
	private String verifyNodeSpec;

	public DataNode()
	{
	}

	public DataNode(Script s, String name, String[] keyNames, TypeSpec ts, String cmdTemplate,
			int pri_third, Server server)
	{
		DNinit(s, name, keyNames, ts, cmdTemplate, pri_third, server, null);
	}

	public DataNode(Script s, String name, String[] keyNames, TypeSpec ts, String cmdTemplate,
			int pri_third, Server server, String verifyNodeSpec)
	{
		DNinit(s, name, keyNames, ts, cmdTemplate, pri_third, server, verifyNodeSpec);
	}

	/**
	 * verifyNodeSpec, when given, names the node whose dataNodeChanging may refuse a new value.
	 */
	public void DNinit(Script s, String name, String[] keyNames, TypeSpec ts, String cmdTemplate,
			int pri_third, Server server, String verifyNodeSpec)
	{
		CNinit(s, name, keyNames, cmdTemplate, server);
		typeSpec = ts;
		// % binds before &, so this tests the low bit of the ones digit: pri_third 21 allows the
		// set command and is always saved, 13 allows it and is secret, and 121 allows it but is
		// neither, since 121 / 10 is 12.
		canUseSetCommand = (pri_third % 10 & 1) != 0;
		secret = (pri_third / 10) == 1;
		alwaysSave = (pri_third / 10) == 2;
		this.verifyNodeSpec = verifyNodeSpec;
	}

	/**
	 * A value read from the device (or put in by code): it is not marked as changed.
	 */
	public void setValue(Object v)
	{
		value = v;
	}

	/**
	 * The value, null if it was never read or set. With asSent the caller sends it itself: it is
	 * no longer marked to be sent.
	 */
	public Object getValue(boolean asSent)
	{
		if (asSent)
			changed = false;
		return value;
	}

	public boolean hasValueToSave()
	{
		return value != null;
	}

	public boolean getAlwaysSave()
	{
		return alwaysSave;
	}

	/**
	 * The hook of subclasses that send their value their own way: true lets the default sending
	 * run, false means the value was handled.
	 */
	public boolean customLocalToServer(boolean sendSets, StatusInfo info)
	{
		return true;
	}

	public Object get(StringBuffer spec, boolean fromServer, boolean fromLocal)
	{
		if (spec.length() != 0)
			throw new IllegalArgumentException("DataNode.get: " + spec.toString());
		return value;
	}

	/**
	 * Stores a new value; it is marked to be sent when it differs from the old one or when local
	 * (loaded from a file). A value the verify node refuses is dropped. Returns this node.
	 */
	public Object set(StringBuffer spec, Object v, boolean local)
	{
		if (spec.length() != 0)
			throw new IllegalArgumentException("DataNode.set: " + spec.toString());
		if (Server.EMPTY_STRING.equals(v))
			v = Server.NO_VALUE;
		// A refused value leaves both the value and the changed flag as they were.
		if (verifyNodeSpec != null && !server.getNodeRef(verifyNodeSpec).dataNodeChanging(this, v))
			return this;
		// A value loaded from a file is sent even when it equals the one already held.
		if (local || value == null || !value.equals(v))
			changed = true;
		value = v;
		return this;
	}

	/** Server.NO_VALUE is no value: it is never sent. */
	public boolean shouldBeSent()
	{
		return changed && value != Server.NO_VALUE;
	}

	public int preSend(StringBuffer spec, StatusInfo info)
	{
		if (super.preSend(spec, info) == -1)
			return -1;
		return shouldBeSent() ? 1 : 0;
	}

	public boolean localToServer(boolean sendSets, StatusInfo info)
	{
		// Cancelling keeps the changed flag, so the value stays pending.
		if (info.checkCancel())
			return false;
		// Unchanged nodes return without counting progress.
		if (!changed)
			return true;
		info.progress();
		try
		{
			String v = valueString();
			// Nothing is sent when the hook handled the value, there is no command template, the
			// value is NO_VALUE, or it is an empty secret; the flag is cleared all the same.
			if (customLocalToServer(sendSets, info) && cmd != null && value != Server.NO_VALUE
					&& !(secret && v.length() == 0))
			{
				String c = substituteCmdParams(cmd, v);
				// def goes first; set only applies the value at once, and where set may not be
				// used the node asks for a reboot instead.
				if (script.defCommand() != null)
					server.sendCommand(script.defCommand() + " " + c);
				if (sendSets)
				{
					if (canUseSetCommand && script.setCommand() != null)
						server.sendCommand(script.setCommand() + " " + c);
					else
						needReboot = true;
				}
			}
		}
		catch (InDemoModeException e)
		{
		}
		// Reached after a send, a skipped send or demo mode, where InDemoModeException is
		// swallowed: the node counts as sent in every case.
		changed = false;
		return true;
	}

	/** The value as command text: the elements of a list are joined by spaces. */
	private String valueString()
	{
		// Commands get spaces between list elements, while saveToDisk uses Server.FIELD_DELIM.
		if (value instanceof String[])
			return String.join(" ", (String[]) value);
		return (value == null) ? "" : value.toString();
	}

	/**
	 * Returns 2 when cancelled and 1 when there is no value yet (the parent then reads it from the
	 * device); otherwise lists this node in the order list if asked, marks it to be sent (as
	 * KeyNode marks an extracted node new) and returns 0.
	 */
	public int extract(StringBuffer spec, String addSpec, boolean addToOrderList, StatusInfo info,
			boolean incCount)
	{
		if (info.checkCancel())
			return 2;
		if (value == null)
			return 1;
		// An extracted value counts as changed, so a later send repeats it to the device.
		changed = true;
		if (addToOrderList)
		{
			// Names with a dot are quoted, since the order-list spec joins its parts with dots:
			// name a.b under addSpec x gives x."a.b".
			String n = (name.indexOf('.') == -1) ? name : "\"" + name + "\"";
			server.addNodeToOrderList(this, (addSpec.length() == 0) ? n : addSpec + "." + n);
		}
		if (incCount)
		{
			Debug.report("SERVER", 9, "Extract DataNode " + myspec);
			info.progress();
		}
		return 0;
	}

	/**
	 * Writes "name TAB value"; a list as its elements separated by tabs, an empty value as
	 * Server.EMPTY_STRING.
	 */
	public boolean saveToDisk(StringBuffer spec, String baseSpec, PrintStream ps, StatusInfo info)
	{
		String v;
		if (value instanceof String[])
			v = String.join(Server.FIELD_DELIM, (String[]) value);
		else
			v = (value == null) ? "" : value.toString();
		if (v.length() == 0)
			v = Server.EMPTY_STRING;
		ps.println(name + Server.FIELD_DELIM + v);
		info.progress();
		return true;
	}

	public void remove(StringBuffer spec)
	{
		// spec is not checked; the node forgets its value and any pending send or reboot.
		value = null;
		changed = false;
		needReboot = false;
	}

	public void action(boolean sendSets, StringBuffer spec)
	{
	}

	public TypeSpec getTypeSpec(StringBuffer spec)
	{
		return typeSpec;
	}

	public boolean sendButCantSet(StringBuffer spec)
	{
		return shouldBeSent() && !canUseSetCommand;
	}
}

/*
 * Part of the network terminal server stand-in (see Device): the device's settings. "define"
 * stores a value permanently (what list commands print), "set" changes the value in effect (what
 * show commands print), purge and clear remove them again; a reboot puts the stored values in
 * effect. Keys are plain strings such as "server name" or "service|PRINT1|banner".
 */
package stubs.device;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Settings
{
	private final Map<String, String> defaults;
	private Map<String, String> permanent;
	private Map<String, String> running;

	Settings(Map<String, String> defaults)
	{
		this.defaults = defaults;
		permanent = new LinkedHashMap<String, String>(defaults);
		running = new LinkedHashMap<String, String>(defaults);
	}

	synchronized String permanent(String key)
	{
		return permanent.get(key);
	}

	synchronized String running(String key)
	{
		return running.get(key);
	}

	/** The value in the permanent (list) or running (show) store; "" when absent. */
	synchronized String get(boolean perm, String key)
	{
		String v = (perm ? permanent : running).get(key);
		return v == null ? "" : v;
	}

	synchronized boolean has(boolean perm, String key)
	{
		return (perm ? permanent : running).containsKey(key);
	}

	/** def (perm true) or set (perm false). */
	synchronized void put(boolean perm, String key, String value)
	{
		(perm ? permanent : running).put(key, value);
	}

	/** purge (perm true) or clear (perm false): back to the default, or gone when it has none. */
	synchronized void remove(boolean perm, String key)
	{
		Map<String, String> m = perm ? permanent : running;
		if (defaults.containsKey(key))
			m.put(key, defaults.get(key));
		else
			m.remove(key);
	}

	/** Removes the key outright, default or not. */
	synchronized void delete(boolean perm, String key)
	{
		(perm ? permanent : running).remove(key);
	}

	/** Removes every key that starts with the prefix (a whole entity, such as a service). */
	synchronized void removeAll(boolean perm, String prefix)
	{
		for (String k : keys(perm, prefix))
			(perm ? permanent : running).remove(k);
	}

	/** The keys that start with the prefix, in the order they were made. */
	synchronized List<String> keys(boolean perm, String prefix)
	{
		List<String> r = new ArrayList<String>();
		for (String k : (perm ? permanent : running).keySet())
			if (k.startsWith(prefix))
				r.add(k);
		return r;
	}

	/** The distinct names at the level below the prefix: "service|" gives the service names. */
	synchronized List<String> names(boolean perm, String prefix)
	{
		List<String> r = new ArrayList<String>();
		for (String k : keys(perm, prefix))
		{
			String rest = k.substring(prefix.length());
			int bar = rest.indexOf('|');
			String n = bar < 0 ? rest : rest.substring(0, bar);
			if (!r.contains(n))
				r.add(n);
		}
		return r;
	}

	/** A reboot: the stored values come into effect. */
	synchronized void boot()
	{
		running = new LinkedHashMap<String, String>(permanent);
	}
}

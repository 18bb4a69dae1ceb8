package dorladex.dorladex.server;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import dorladex.dorladex.Debug;

/**
 * Tree of tables addressed by dotted specs. Leaves are Strings and subtrees are nested
 * JMSHashtables.
 */
public class JMSHashtable extends Hashtable implements Cloneable
{

	public JMSHashtable(int initialCapacity)
	{
		super(initialCapacity);
	}
	
	/**
	 * breaks a spec into its components
	 */
	public void breakComponents(StringBuffer header, StringBuffer value, String spec)
	{
		// Appends to the caller's buffers. For components bob, children, tom, header becomes
		// "bob.children" and value becomes "tom".
		StringBuffer specBuf = new StringBuffer(spec);
		String specVal;
		while (specBuf.length() > 0)
		{
			specVal = ParentNode.getNodeNameFromSpec(specBuf, 1);
			if (specBuf.length() > 0)
			{
				if (header.length() == 0)
					header.append(specVal);
				else
					header.append("." + specVal);
			}
			else
				value.append(specVal);
		}
	}
	
	/**
	 * put an object into the hash.  this finds the object as it is refered to by the spec.
	 * such as bob.children.tom
	 */
	public String putToHash(String spec, Object value)
	{
		JMSHashtable insertionPoint;
		StringBuffer header = new StringBuffer();
		StringBuffer object = new StringBuffer();
		breakComponents(header, object, spec);
		// A one-component spec targets this table itself. An empty spec fails with null.
		if (header.length() == 0 && object.length() != 0)
			insertionPoint = this;
		else if (header.length() == 0)
		{
			Debug.report("FLOW", 0, "PutToHash: Bad insertion point "+header);
			return null;
		}
		else
			insertionPoint = (JMSHashtable)findInHash(header.toString());
		
		/* the value we are trying to place must already be in the hash */
		if (insertionPoint == null || insertionPoint.get(object.toString()) == null)
		{
			Debug.report("FLOW", 0, "PutToHash: Value "+object+" not in hash!");
			return null;
		}
		
		Object rv = insertionPoint.put(object.toString(), value);
		// Returns the replaced value if it was a String. Returns "" if it was a subtable.
		if (rv instanceof String)
			return (String)rv;
		else
			return "";
	}
	
	/**
	 * Takes a JMSHashtable and fills it with a value
	 */
	public static void fillHash(JMSHashtable target, String fill)
	{
		_fillHash((Hashtable)target, fill);
	}
	
	/**
	 * replaces every non-hash value in the hash tree with fill
	 */
	private static void _fillHash(Hashtable top, String fill)
	{
		String key;
		Object val;
		
		for (Enumeration kids = top.keys(); kids.hasMoreElements();)
		{
			key = (String)kids.nextElement();
			val = top.get(key);
			// Only existing keys are overwritten, so the key set does not change. Nested tables
			// that are not JMSHashtable are replaced by fill.
			if (val instanceof JMSHashtable)
				_fillHash((JMSHashtable)val, fill);
			else
				top.put(key, fill);
		}
	}
		
	/**
	 * finds a spec in the hash.
	 */	
	public Object findInHash(String spec)
	{
		StringBuffer specBuf = new StringBuffer(spec);
		JMSHashtable curh = this;
		Object rv = null;
		String specVal;
		// Descends while components name subtables. Returns the subtable, leaf or null found for
		// the last component.
		while (specBuf.length() > 0)
		{
			specVal = ParentNode.getNodeNameFromSpec(specBuf, 1);
			rv = curh.get(specVal);
			if (rv instanceof JMSHashtable)
			{
				curh = (JMSHashtable)rv;
				rv = curh;
			}
			else if (specBuf.length() > 0)
				return null;
		}
		return rv;
	}

	/**
	 * lists the keys of the hash found at the given spec, or null if there are none
	 */
	public String[] listChildren(String spec)
	{
		StringBuffer specBuf = new StringBuffer(spec);
		JMSHashtable curh = this;
		String specVal;
		while (specBuf.length() > 0)
		{
			specVal = ParentNode.getNodeNameFromSpec(specBuf, 1);
			// Every component before the last must name a subtable.
			curh = (JMSHashtable)curh.get(specVal);
		}
		// Null both for a missing table and for an empty one. Key order follows Hashtable
		// enumeration.
		if (curh == null || curh.size() == 0)
			return null;
		String res[] = new String[curh.size()];
		int i = 0;
		for (Enumeration enumeration = curh.keys(); enumeration.hasMoreElements();)
			res[i++] = (String)enumeration.nextElement();
		return res;
	}

	/**
	 * returns true if all the string elements in the hash are blank
	 * and therefore useless.
	 */
	public boolean blank()
	{
		// Blank when the table is empty or every leaf string is empty.
		if (_blankHash(this) == 0)
			return true;
		return false;
	}
	
	/**
	 * returns the total length of all the string elements in the hash
	 */
	private int _blankHash(JMSHashtable top)
	{
		Enumeration children = top.elements();
		Object temp;
		int childSize = 0;

		while (children.hasMoreElements())
		{
			temp = children.nextElement();
			if (temp instanceof String)
				childSize += ((String)temp).length();
			else
			{
				// Every value must be a String or a JMSHashtable.
				childSize += _blankHash((JMSHashtable)temp);
			}
		}
		
		return childSize;
	}
	
	/**
	 * build a hash recursively w/ components of the passed spec
	 */
	public JMSHashtable buildHashFromSpec(JMSHashtable head, String spec)
	{
		return buildHashFromSpec(head,spec,false,null);
	}
	
	/**
	 * build a hash recursively w/ components of the passed spec
	 * and, if addChild is set, put childValue as the final token's value
	 */
	public JMSHashtable buildHashFromSpec(JMSHashtable head,
										  String spec,
										  boolean addChild,
										  String childValue)
	{
		// StringTokenizer skips empty tokens, so "a..b" behaves like "a.b". Existing subtables are
		// reused.
		StringTokenizer sp = new StringTokenizer(spec, ".");
		String comp;			// the current component of the spec
		JMSHashtable rv = head;	// the current level hash

		while (sp.hasMoreElements())
		{
			comp = sp.nextToken();
			if (sp.hasMoreElements())
			{
				/* not at last element yet. get/create next level hash */
				JMSHashtable nextHash;
				if (rv.get(comp) != null)
					nextHash = (JMSHashtable)rv.get(comp);
				else
				{
					nextHash = new JMSHashtable(4);
					rv.put(comp, nextHash);
				}
				rv = nextHash;
			}
			else
			{
				/* last element */
				if (addChild && childValue != null)
					rv.put(comp, childValue);
			}
		}
		return head;
	}

	public boolean loadFromDisk(DataInputStream in)
	{
		// Cleared first, so a failed load leaves the table empty or partly filled.
		clear();
		int count;
		boolean res = true;

		try
		{
			String line = in.readLine();
			if (line == null)
				return false;
			StringTokenizer tokenizer = new StringTokenizer(line, "\t");
			// Each line must split on tabs into exactly two tokens; an entry line may instead end
			// in a tab for an empty value. Names must be non-empty, and names and values free of tabs.
			if (tokenizer.countTokens() != 2)
			{
				Debug.report("SERVER", 0, "Bad line in hash save.");
				return false;
			}
			// ignore name
			tokenizer.nextToken();
			String val = tokenizer.nextToken();
			
			if (!val.startsWith(HASH_MARKER))
			{
				Debug.report("SERVER", 0, "Bad object in hash.");
				return false;
			}
			// The first line names the table. Its count is how many entry lines follow at this
			// level.
			count = Integer.parseInt(val.substring(HASH_MARKER.length()));
			res &= readHash(this, count, in);
			return res;
		}
		catch (IOException e)
		{
			Debug.printStackTrace(e);
			return false;
		}
	}
	
	public static boolean readHash(JMSHashtable hash, 
									int count, 
									DataInputStream in)
	{
		JMSHashtable new_hash; 
		boolean res = true;
		
		try
		{
			for (int i=0; i < count; ++i)
			{
				String line = in.readLine();
				if (line == null)
					return false;
				StringTokenizer tokenizer = new StringTokenizer(line, "\t");
				boolean emptyVal = tokenizer.countTokens() == 1 && line.endsWith("\t");
				if (tokenizer.countTokens() != 2 && !emptyVal)
				{
					Debug.report("SERVER", 0, "Bad line in hash save.");
					return false;
				}
				String name = tokenizer.nextToken();
				String val = emptyVal ? "" : tokenizer.nextToken();
				if (val.startsWith(HASH_MARKER))
				{
					int new_count = Integer.parseInt(val.substring(HASH_MARKER.length()));
					new_hash = new JMSHashtable(new_count);
					// The nested table's lines are read before the next sibling, matching the
					// depth-first order saveToDisk writes.
					res &= readHash(new_hash, new_count, in);
					hash.put(name, new_hash);
				}
				else
					hash.put(name, val);
			}
		
			return res;
		}
		catch (IOException ex)
		{
			Debug.printStackTrace(ex);
			return false;
		}
	}

	public boolean saveToDisk(String name, PrintStream ps)
	{
		boolean res = true;
		
		// Writes a header line of name, tab, marker and entry count, then one line per entry, with
		// subtables written in full in place.
		ps.println(name + "\t" + HASH_MARKER + size());
			Object val;
			String key;
			for (Enumeration kids = keys(); kids.hasMoreElements();)
			{
				key = (String)kids.nextElement();
				val = get(key);
				if (val instanceof JMSHashtable)
					res &= ((JMSHashtable)val).saveToDisk(key, ps);
				else
					ps.println(key + "\t" + val);
			}
		return res;
	}
	
	/**
	 * synchronized deep clone
	 */
	public synchronized Object clone()
	{
		int csize;
		// Uses capacity 1 when this table is empty.
		if ((csize = size()) == 0)
			csize = 1;
		JMSHashtable cloned = new JMSHashtable(csize);
		Object val;
		String key;
		for (Enumeration kids = keys(); kids.hasMoreElements();)
		{
			key = (String)kids.nextElement();
			val = get(key);
			if (val instanceof JMSHashtable)
				cloned.put(key, ((JMSHashtable)val).clone());
			else
				cloned.put(key, val);
		}
		return cloned;
	}
	
	/**
	 * A leaf value starting with this prefix would be read back as a subtable count.
	 */
	private static String HASH_MARKER = "$$%%";
}

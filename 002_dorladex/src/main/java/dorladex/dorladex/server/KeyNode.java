package dorladex.dorladex.server;

import java.io.PrintStream;

import dorladex.dorladex.Debug;
import dorladex.dorladex.Script;
import dorladex.dorladex.TypeSpec;

/**
 * Node made by a FactoryNode. Its key names are the parent's plus its own name.
 */
public abstract class KeyNode extends CategoryNode
{
	/**
	 * initialize members and call CategoryNode's init
	 */
	public void KNinit(Script script, 
					   String name, 
					   String keyNames[], 
					   boolean returnMeFromSet, 
					   Server server)
	{
		// Must be set before CNinit, which receives this.keyNames. Parent keys {"a"} with name "b"
		// give {"a","b"}.
		this.keyNames = createNewKeyNames(keyNames, name);
		super.CNinit(script, name, this.keyNames, returnMeFromSet, server);
	}
	
	/**
	 * override ParentNode's extract and mark the node as new
	 */
	public int extract(StringBuffer spec, String addSpec, boolean addToOrderList, 
					   StatusInfo info, boolean incCount)
	{
		int res = super.extract(spec, addSpec, addToOrderList, info, incCount);
		// Marked new after every extract, whatever the result.
		markAsNew();
		return res;
	}

	/**
	 * override PN.saveToDisk to save with the key node flag set
	 */
	public boolean saveToDisk(StringBuffer spec, String baseSpec, PrintStream ps, 
							  StatusInfo info)
	{
		return _saveToDisk(spec, baseSpec, ps, info, true);
	}
	
	
	/**
	 * returns a copy of the current keyNames with the new key appended
	 */
	private String[] createNewKeyNames(String [] curKeyNames, String newKey)
	{
		// Null keys give a one-element array holding only newKey.
		int len;
		String [] res;
		if (curKeyNames != null)
		{
			len = curKeyNames.length;
			res = new String[len + 1];
			for (int i = 0; i < len; ++i)
				res[i] = curKeyNames[i];
		}
		else
		{
			len = 0;
			res = new String[1];
		}
		res[len] = newKey;
		return res;
	}
	
	public Node markForDelete(StringBuffer spec)
	{
		if (spec.length() == 0)
		{
			// Only sets the flag. The FactoryNode moves this node into delChildren.
			deleted = true;
			return this;
		}
		else
			return super.markForDelete(spec);
	}
	
	public boolean localToServer(boolean sendSets, StatusInfo info)
	{
		// The new flag is cleared on every send attempt. A deleted node reports success without
		// calling the parent class.
		newNode = false;
		if (deleted)
			return true;
		return super.localToServer(sendSets, info);
	}
	
	public TypeSpec getTypeSpec(StringBuffer spec)
	{
		// Key nodes hold no type specs. This always throws.
		throw new IllegalArgumentException(spec.toString()+" in KeyNode!");
	}

	/**
	 * returns true if this node is new, ie auto-created by a keyNode factory
	 */
	public boolean shouldBeSent()
	{
		if (newNode)
		{
			Debug.report("SERVER", 9, "KN.shouldBeSent(): newNode true for "+myspec);
			return true;
		}
		return super.shouldBeSent();
	}
	
	public void markAsNew() {newNode = true;}
	public void clearNew() {newNode = false;}
	public boolean markedForDelete() {return deleted;}

	protected boolean newNode = false;
	protected boolean notRequested = false;
	protected boolean deleted = false;
}

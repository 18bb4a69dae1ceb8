/*
 * Version string and build number printed by the -v option.
 */
package dorladex.jm_utils.configtocmdfile;

public	class	Version
	{
	static	public	String	value = "B2.1-1";
	static	public	String	date = "8/21/2001";
	static	public	long	build = 156;
	}

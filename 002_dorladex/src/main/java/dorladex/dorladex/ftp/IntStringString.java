/*
 * Plain holder with no behavior; its users give i's values their meaning.
 */
package dorladex.dorladex.ftp;

/**
 * An internal FTP operation (retrieve or put) with its two file names.
 */
class IntStringString
{
	int i;
	String s1;
	String s2;

	IntStringString(int i, String s1, String s2)
	{
		this.i = i;
		this.s1 = s1;
		this.s2 = s2;
	}
}

/*
 * The key arrives as an Integer but is stored as plain Object.
 */
package dorladex.dorladex.ftp;

/**
 * A queued FTP command together with the key its result is filed under.
 */
class KeyWrapper
{
	Object key;
	Object data;

	KeyWrapper(Integer key, Object data)
	{
		this.key = key;
		this.data = data;
	}
}

/*
 * Pairs a help page path with an int type; the constructor sets both fields.
 */
package dorladex.dorladex;

/**
 * A HelpDatabase entry: the path of a help page and the kind of URL it is relative to.
 */
class HelpDBRecord
{
	HelpDBRecord(String url, int type)
	{
		this.url = url;
		this.type = type;
	}

	String url;
	int type;
}

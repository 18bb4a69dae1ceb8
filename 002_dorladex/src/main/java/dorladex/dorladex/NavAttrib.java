/*
 * Holds a named view state: a scroll row and column plus the Integer indexes of expanded headers.
 * toString prints it as, for example, "n=[scrolls=(2,0) eh=(2:3,5,)]".
 */
package dorladex.dorladex;

import java.util.Vector;

class NavAttrib
{
	public NavAttrib(String name)
	{
		this.name = name;
	}
	
	public String name;
	public int scrollRow;
	public int scrollCol;
	public Vector expandedHeaders = new Vector();

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		
		sb.append(name + "=[scrolls=(" + scrollRow+","+scrollCol+") eh=("+expandedHeaders.size()+":");
		for (int i=0; i<expandedHeaders.size(); i++)
			sb.append(((Integer)expandedHeaders.elementAt(i)).intValue() + ",");
		sb.append(")]");
		return sb.toString();
	}
}

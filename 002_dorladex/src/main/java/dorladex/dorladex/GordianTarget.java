/*
 * Declares the line-reading and CLI token queries that a Gordian target must answer, on top of
 * what Target provides; GordianSingleTarget implements them by forwarding to a Connection.
 */
package dorladex.dorladex;

import java.io.IOException;
import java.util.Vector;

/**
 * An abstract superclass for Gordian targets.
 */
public abstract class GordianTarget extends Target
{
	public abstract String getNextLine(boolean wait) throws IOException;

	public abstract String GetPrivilegedUser() throws InDemoModeException, IOException;
	public abstract String getProductID();
	public abstract String GetTokenAfterToken(String command, String searchTerm, 
						  int num, String delims) throws InDemoModeException, IOException;
	public abstract Vector GetTokenListAfterToken(String command, String searchTerm, 
								int num, String delims) throws InDemoModeException, IOException;
	public abstract String[] GetTokenAfterTokens(String command, String[] searchTerm,
								 int[] num, String delims) throws InDemoModeException, IOException;
	/**
	 * GordianScript's shorter GetTokensEachLine overload passes false for constPerLine to its own
	 * session.
	 */
	public abstract String[] GetTokensEachLine(String command, int firstLine,
								 int[] num, String delims, boolean constPerLine) throws InDemoModeException, IOException;    
}

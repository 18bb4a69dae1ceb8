package dorladex.simplet;

import dorladex.dorladex.MainClass;

/**
 * The front end that MainClass.simpletMain starts for a single-family product. No such family is
 * installed in this program (the launcher START uses dorladex.tablet.Tablet), so it only says so.
 */
public class Simplet
{
	public Simplet()
	{
	}

	public static void main(String[] args)
	{
		System.err.println("The " + MainClass.getFamily() + " scripts are not installed.");
	}
}

/*
 * A FilenameFilter that ignores the directory and matches the suffix case-sensitively, so "X.CFG"
 * is rejected.
 */
package dorladex.dorladex;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the files that a configuration extract writes: names ending ".cfg" or ".cmd".
 */
class ConfigFilenameFilter implements FilenameFilter
{
	public boolean accept(File dir, String name)
	{
		return name.endsWith(".cfg") || name.endsWith(".cmd");
	}
}

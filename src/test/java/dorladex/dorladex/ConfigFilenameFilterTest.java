/*
 * Creates one file of each kind in a temporary directory and checks which names the filter lets
 * through.
 */
package dorladex.dorladex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The directory check of ConfigSaveDialog: both kinds of file an extract writes count as existing
 * config files, other files do not.
 */
class ConfigFilenameFilterTest
{
	@Test
	void listsOnlyExtractedConfigFiles(@TempDir Path dir) throws Exception
	{
		// d.cfg.bak shows that the match is on the name's ending, not on ".cfg" anywhere in it.
		// c.txt stands for an unrelated file.
		for (String name : new String[] { "a.cfg", "b.cmd", "c.txt", "d.cfg.bak" })
			Files.createFile(dir.resolve(name));
		String[] found = new File(dir.toString()).list(new ConfigFilenameFilter());
		// File.list gives no set order, so the result is sorted before comparing.
		Arrays.sort(found);
		assertArrayEquals(new String[] { "a.cfg", "b.cmd" }, found);
	}
}

/*
 * Following children one letter at a time walks the index down a word.
 */
package dorladex.dorladex;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A node of the Maintenance search index: one letter, the rows (TreeUserObjects) found under it,
 * and the next letters keyed by Character.
 */
class LetterRecord
{
	Vector recs;
	Hashtable children;
	char letter;
}

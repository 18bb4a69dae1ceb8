/*
 * A plain record with package-level fields and no behaviour; callers fill and read the fields
 * directly.
 */
package dorladex.dorladex;

import mlsoft.mct.MlTree;

/**
 * The user object of a Maintenance tree row: the page it opens, its description, and where the
 * row is.
 */
class TreeUserObject
{
	String pageName;
	String description;
	boolean marked;
	int rowNum;
	MlTree tree;
}

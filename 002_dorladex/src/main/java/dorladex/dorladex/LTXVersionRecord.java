/*
 * Plain fields filled in by the parser; nothing here checks their values.
 */
package dorladex.dorladex;

/**
 * The parts of a firmware version such as V1.3/6 or B1.3/401 (Script.parseLTXVersion).
 */
class LTXVersionRecord
{
	char relType;
	int major, minor, bug, bugmajor;
	boolean internal;
}

/*
 * Holds one long in a field open to the package, so a reading can be updated in place through a
 * shared reference.
 */
package dorladex.eps;

/**
 * A counter value that a statistics page reads from the device and keeps between polls.
 */
class LongRes
{
	long l;
}

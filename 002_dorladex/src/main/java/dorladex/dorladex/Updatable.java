package dorladex.dorladex;

/**
 * Marks a display that refreshes itself through an Updater.
 */
public interface Updatable
{
}

package dorladex.dorladex;

/**
 * An event that an Authentication sends to its script (Script.authEvent).
 */
public class AuthEvent
{
}

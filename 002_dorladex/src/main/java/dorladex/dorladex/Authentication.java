package dorladex.dorladex;

import java.awt.Frame;
import java.io.IOException;
import java.util.Vector;

/**
 *
 * The abstract class defines methods that are used to establish a Target connection with the
 * device. Subclasses need to override these methods.
 *
 */

public abstract class Authentication {

     /**
     * No authentication
     */
    public static final int NONE = 0x00;

     /**
     * Level of access authentication
     */
    public static final int ACCESS = 0x01;

    /**
    * Priviliged level of authentication
    */
    public static final int PRIV = 0x02;

    /**
    * Any internally cached levels of access must be < this value
    */
    protected static final int INTERNAL_LEVELS_BASE = 0x64;

/** The parent window. To be used for password dialogs, if needed. */
    protected Frame window;
    /** The script associated with this target. */
    protected Script script;

    /**
    * Stores the script and the parent window.
    *
    * @param   script   the script associated with this authentication
    * @param   window   the parent window
    */
    protected void init(Script script, Frame window) {
      // script and window are set only here and stay null until this runs; the window is the
      // parent for any password dialog.
      this.script = script;
      this.window = window;
    }

    /**
     * Send an authentication event to the Script associated with this authentication.
     *
     * @param target the Target the event relates to
     * @param evt the event to send
     */
    protected void sendAuthEventToScript(Target target, AuthEvent evt) {
        // Requires init(Script, Frame) to have run first, since script is set only there.
        script.authEvent(target, evt);
    }

    /**
    *
    * Authentication implementations must override this routine to initialize the
    * authentication process. If it authenticates, a Target is created and returned
    * to the Script that called this method. If the user could not authenticate,
    * a null value is returned.
    *
    * @param   script   the script
    * @param   username the devices username
    * @param   password the devices password
    * @param   window   the parent dialog, needed for showing dialogboxes, if necessary
    * @param   channels contains information about various endpoints
    * @param   args the arguments
    * @return  a Target; can be null if authentication fails
    */
    protected abstract Target init(Script script,
				   String username,
				   String password,
				   Frame window,
				   Vector channels,
				   Vector args);

    /**
    *
    * Authentication implementations must override this routine determine if a Target connection
    * is still valid.
    *
    * @param   target   The Target to reconnect to.
    * @return  true if the Target passed in is still accessible and valid
    *        false if Target is invalid (connection lost etc)
    *
    */
    public abstract boolean reconnect(Target target);

    /**
    *
    * Authentication implementations must override this routine to authenticate
    * at a different access level. The actual process used to authenticate is dependent
    * upon the underlying physical connection: telnet, serial etc
    *
    * @param target the part of the connection that will be switched.
    * @param level an integer that represents an access level; requires knowledge of the underlying
    *              interface
    * @return true if the authentication succeeded, false otherise
    */
    public abstract boolean authenticate(Target target, int level);

    /**
     * Send a command to a particular Target, and return the result.
     *
     * @param target the Target to send the string over.
     * @param command the command, with a newline
     * @param response if true, this response must be resonably parsed
     * @return the result
     */
    public abstract String sendCommand(Target target, String command, boolean response) throws InDemoModeException, IOException;

    /**
    *
    * Certain platforms may be in demo mode, for which
    * only a subset of scripts may be executed
    *
    */
    public abstract boolean inDemoMode();

    /**
    * Retrieves the server name as reported by the authentication.
    *
    * @return the server name or null if it cannot be found.
    */
    public abstract String getServerName(Target target);

    /**
    * Retrieves the product name as reported by the authentication.
    *
    * @return the product name or null if it cannot be found.
    */
    public abstract String getProductName(Target target);

    /**
    * Retrieves the hardware address as reported by the authentication.
    *
    * @return the hardware address or null if it cannot be found.
    */
    public abstract String getHardwareAddress(Target target);

    /**
    * Retrieve the internet ip address as reported by the authentication.
    *
    * @return the target address in the form ddd.ddd.ddd.ddd
    * @return null if the address cannot be found
    */
    public abstract String getServerIPAddress(Target target);

    /**
    * Retrieve the flashed software version as reported by the authentication.
    *
    * @return the software version in the form a.b.c
    * @return null if the version can't be found
    */
    public abstract String getServerSoftwareVersion(Target target);

    /** Enables or disables tracking and caching of output from this Target.
     * Does nothing in a target that doesn't do caching.
     * @param val The desired state of caching.
     */
    public void setCaching(Target target, boolean val) { }

    /**
    * Allows a Target sublass to provide additional data it wants to be
    * sent to scripts if it crashes and reboots.
    *
    * @return Vector containing Strings with relevant info.
    */
    public Vector getAuthInfo(Target target) { return null; }

    /**
     * Returns the list of action key codes of the particular target-interface implementation.
     */
    protected abstract int[] getActionKeyList();

    /**
     * Handles an action key of the particular target-interface implementation.
     */
    protected abstract void gotActionKey(int keycode);
}

package dorladex.dorladex.reload;

/** Classes should implement {@link WaitForBootThreadClient2}
 * if they wish to receive callbacks from {@link WaitForBootThread2}
 * objects.
 */
public interface WaitForBootThreadClient2 {

    /** Status indicating normal (successful) completion. */
    public static final int STATUS_NORMAL = 0;

    /** Status indicating ran out of retries. */
    public static final int STATUS_TIMEOUT = -1;

    /** Status indicating an external error. */
    public static final int STATUS_EXTERNAL_ERR = -99;

    /** Callback method that lets the implementor know when the server
        has booted up.
        Note that this may be called with a WaitForBootThreadClient2.STATUS_TIMEOUT
        value, indicating that the waiting thread ran out of retries.
        @param serverAddress server address
        @param status status code
        <li>WaitForBootThreadClient2.STATUS_NORMAL
        <li>WaitForBootThreadClient2.STATUS_TIMEOUT
     */
    public void serverStatus (String serverAddress,
                              int status);
}

package dorladex.dorladex;

/**
 * <p>OID access types and lengths.
 * <p> 1 - NVR      - The value will change the NVR but not the active RT value.
 * <p> 2 - RUNTIME  - The value will change the active RT value but not the NVR.
 * <p> 3 - BOTH     - The value will change both the NVR and the active RT value.
 */
public class OID {
	/**
	 * Access codes and lengths are kept as decimal strings, not numbers.
	 */
	public static final String OID_NVR        = "1";
	public static final String OID_RUNTIME    = "2";
	public static final String OID_BOTH       = "3";
	public static final String OID_SUBOPT_LEN = "28";
	public static final String OID_VAL_LEN    = "600";
}

/*
 * Plain holder passed into PortSetupDialog as its starting values and returned from it; every
 * field is public and set once by the constructor.
 */
package dorladex.lrs;

import java.util.Hashtable;

/**
 * The settings of one or more serial ports as the port setup dialog returns them: the modem
 * (its name in the modem list), the speaker state and an optional telephone number that
 * overrides the site's. addInfo holds the custom modem or direct connection settings.
 */
class PortConfig
{
	public String modemType;
	public boolean speakerState;
	public boolean override;
	public String phone;
	public Hashtable addInfo;
	/**
	 * True unless the dialog was closed with OK; the other fields still carry what the dialog
	 * showed.
	 */
	public boolean cancelled;

	public PortConfig(String modemType, boolean speakerState, boolean override, String phone,
		Hashtable addInfo, boolean cancelled)
	{
		this.modemType = modemType;
		this.speakerState = speakerState;
		this.override = override;
		this.phone = phone;
		this.addInfo = addInfo;
		this.cancelled = cancelled;
	}
}

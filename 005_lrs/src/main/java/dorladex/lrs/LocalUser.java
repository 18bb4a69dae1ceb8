/*
 * Adds a password to the OtherUser settings; the two constructors pass their arguments straight to
 * OtherUser's constructors.
 */
package dorladex.lrs;

/**
 * A user of the local authentication database: the OtherUser settings plus a password (null
 * when the password is not to be changed).
 */
class LocalUser extends OtherUser
{
	public String pwd;

	public LocalUser(String user)
	{
		super(user);
	}

	public LocalUser(String user, String dphone, String dports, String idle, String session,
		String ipaddr1, String ipaddr2)
	{
		super(user, dphone, dports, idle, session, ipaddr1, ipaddr2);
	}
}

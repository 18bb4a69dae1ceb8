/*
 * One SLIP user as RNDSLIPUserDialog returns it; telephone starts as Disabled and pwd as null
 * until set.
 */
package dorladex.lrs;

/**
 * A SLIP user: name, password and dialback telephone ("Disabled" = no dialback).
 */
class SLIPUser
{
	public String user;
	public String telephone;
	public String pwd;
	public boolean cancelled;

	public SLIPUser(String user)
	{
		this.user = user;
		telephone = "Disabled";
	}
}

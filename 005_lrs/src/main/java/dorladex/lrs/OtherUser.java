/*
 * Holds one other user's record: name, phone, ports, idle, session, two IP address strings and a
 * cancelled flag. All three constructors pass through init; the one-argument form sets every other
 * string to "", and both shorter forms leave cancelled false.
 */
package dorladex.lrs;

/**
 * Holds information about another user.
 *
 */
class OtherUser {
    public boolean cancelled;
    public String user;
    public String dphone;
    public String dports;
    public String idle;
    public String session;
    public String ipaddr1;
    public String ipaddr2;

    public OtherUser(String user) {
	init(user, "", "", "", "", "", "", false);
    }

    public OtherUser(String user, String dphone, String dports,
		       String idle, String session, String ipaddr1,
		       String ipaddr2) {
	init(user, dphone, dports, idle, session, ipaddr1, ipaddr2, false);
    }

    public OtherUser(String user, String dphone, String dports,
		       String idle, String session, String ipaddr1,
		       String ipaddr2, boolean c) {
	init(user, dphone, dports, idle, session, ipaddr1, ipaddr2, c);
    }
    
    private void init(String user, String dphone, String dports,
		      String idle, String session, String ipaddr1,
		      String ipaddr2, boolean c) {
	this.user = user;
	this.dphone = dphone;
	this.dports = dports;
	this.idle = idle;
	this.session = session;
	this.ipaddr1 = ipaddr1;
	this.ipaddr2 = ipaddr2;
	this.cancelled = c;
    }

    /**
     * Starts with Object.toString, giving the class name and hash code, then lists every field in
     * declaration order.
     */
    public String asString() {
	return super.toString() + "[cancelled=" + cancelled +
	    ", user=" + user + ", dphone=" + dphone + 
	    ", dports=" + dports + ", idle=" + idle + ", session=" + session +
	    ", ipaddr1=" + ipaddr1 + ", ipaddr2=" + ipaddr2 + "]";
    }
}

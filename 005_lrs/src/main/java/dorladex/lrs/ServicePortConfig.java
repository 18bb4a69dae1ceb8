/*
 * One serial port of a service, plus a one-line text of its speed and access built by
 * getConfigString.
 */
package dorladex.lrs;

/**
 * A serial port of a service: its number, speed and access (dynamic or remote).
 */
class ServicePortConfig
{
	public int portNum;
	public int speed;
	public boolean dynamic;

	public ServicePortConfig(int portNum, int speed, boolean dynamic)
	{
		this.portNum = portNum;
		this.speed = speed;
		this.dynamic = dynamic;
	}

	public String getConfigString()
	{
		// For example, speed 9600 with dynamic false gives "Speed = 9600 / access = remote".
		return "Speed = " + speed + " / access = " + (dynamic ? "dynamic" : "remote");
	}
}

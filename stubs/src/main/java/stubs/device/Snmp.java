/*
 * Part of the network terminal server stand-in (see Device): the SNMP v1 agent side, enough for
 * the program's get of sysDescr.0 (identification and "wait for reboot"). Other objects are
 * answered with noSuchName.
 */
package stubs.device;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

class Snmp
{
	private static final byte[] SYS_DESCR = { 0x2b, 6, 1, 2, 1, 1, 1, 0 };

	private byte[] in;
	private int pos;
	private int end;

	/** The GetResponse for a request, or null when the request is not answered. */
	static byte[] reply(byte[] buf, int len, Device device)
	{
		try
		{
			return new Snmp().answer(Arrays.copyOf(buf, len), device);
		}
		catch (RuntimeException e)
		{
			return null; // malformed
		}
	}

	private byte[] answer(byte[] packet, Device device)
	{
		in = packet;
		pos = 0;
		end = packet.length;
		int msgEnd = enter(0x30);
		long version = integer();
		String community = new String(value(0x04), java.nio.charset.StandardCharsets.ISO_8859_1);
		if (version != 0 || !device.family.snmpReadable(device, community))
			return null;
		int type = in[pos] & 0xff;
		// SetRequest and any other PDU type get no reply in this stub, while an SNMP v1 agent
		// answers a SetRequest with a GetResponse that carries an error status.
		if (type != 0xa0 && type != 0xa1)
			return null;
		enter(type);
		long requestId = integer();
		integer();
		integer();
		int listEnd = enter(0x30);
		ByteArrayOutputStream binds = new ByteArrayOutputStream();
		int error = 0;
		int errorIndex = 0;
		int index = 0;
		while (pos < listEnd)
		{
			index++;
			enter(0x30);
			byte[] oid = value(0x06);
			skip();
			byte[] val;
			// A GetNextRequest gets noSuchName for each binding here, unlike an SNMP v1 agent,
			// which returns the next object after each OID.
			if (type == 0xa0 && Arrays.equals(oid, SYS_DESCR))
				val = tlv(0x04, device.identity().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
			else
			{
				val = tlv(0x05, new byte[0]);
				if (error == 0)
				{
					error = 2; // noSuchName
					errorIndex = index;
				}
			}
			binds.writeBytes(tlv(0x30, cat(tlv(0x06, oid), val)));
		}
		pos = msgEnd;
		byte[] pdu = tlv(0xa2, cat(cat(integerTlv(requestId), integerTlv(error)),
				cat(integerTlv(errorIndex), tlv(0x30, binds.toByteArray()))));
		return tlv(0x30, cat(cat(integerTlv(0), tlv(0x04, community.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1))), pdu));
	}

	/** Reads a tag and length; returns the end of the contents. */
	private int enter(int tag)
	{
		if ((in[pos++] & 0xff) != tag)
			throw new IllegalArgumentException("tag");
		int len = in[pos++] & 0xff;
		if (len > 0x80)
		{
			int n = len & 0x7f;
			len = 0;
			while (n-- > 0)
				len = (len << 8) | (in[pos++] & 0xff);
		}
		if (pos + len > end)
			throw new IllegalArgumentException("length");
		return pos + len;
	}

	private byte[] value(int tag)
	{
		int e = enter(tag);
		byte[] v = Arrays.copyOfRange(in, pos, e);
		pos = e;
		return v;
	}

	private void skip()
	{
		int tag = in[pos] & 0xff;
		pos = enter(tag);
	}

	private long integer()
	{
		byte[] v = value(0x02);
		long n = v.length > 0 && v[0] < 0 ? -1 : 0;
		for (byte b : v)
			n = (n << 8) | (b & 0xff);
		return n;
	}

	private static byte[] integerTlv(long n)
	{
		int len = 1;
		while (len < 8 && (n >> (8 * len - 1)) != 0 && (n >> (8 * len - 1)) != -1)
			len++;
		byte[] v = new byte[len];
		for (int i = 0; i < len; i++)
			v[len - 1 - i] = (byte) (n >> (8 * i));
		return tlv(0x02, v);
	}

	private static byte[] tlv(int tag, byte[] contents)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(tag);
		int len = contents.length;
		if (len < 0x80)
			out.write(len);
		else if (len < 0x100)
		{
			out.write(0x81);
			out.write(len);
		}
		else
		{
			out.write(0x82);
			out.write(len >> 8);
			out.write(len & 0xff);
		}
		out.writeBytes(contents);
		return out.toByteArray();
	}

	private static byte[] cat(byte[] a, byte[] b)
	{
		byte[] r = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}
}

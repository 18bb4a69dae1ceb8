/*
 * Hashes with the platform's MD5 MessageDigest and turns the 16 digest bytes into hex text.
 */
package dorladex.dorladex;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex text.
 */
public class MD5
{
	/**
	 * Returns the 32-digit hex MD5 digest of the string's UTF-8 bytes.
	 */
	public String MD5this(String s)
	{
		MessageDigest md;
		try
		{
			md = MessageDigest.getInstance("MD5");
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new RuntimeException(e);
		}
		byte[] d = md.digest(s.getBytes(java.nio.charset.StandardCharsets.UTF_8));
		StringBuffer sb = new StringBuffer(32);
		for (int i = 0; i < d.length; i++)
		{
			// Each byte gives two digits, high nibble first; the mask drops the sign bits that >>
			// brings in for negative bytes, so byte 0xA5 gives a5.
			sb.append(Character.forDigit((d[i] >> 4) & 0xf, 16));
			sb.append(Character.forDigit(d[i] & 0xf, 16));
		}
		return sb.toString();
	}
}

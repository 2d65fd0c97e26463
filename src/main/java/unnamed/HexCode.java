/*
 * Groups a byte array, an index and a code, printing only the code in hexadecimal.
 */
package unnamed;

public final class HexCode
{
	public byte[] data;

	public int index;

	public int code;

	public String toString()
	{
		return Integer.toHexString(code);
	}
}

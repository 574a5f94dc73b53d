package com.sap.jdsr.util;

/**
 * Convert Helper class
 */
public class ConvertHelper {

	private static final int HEXRADIX;

	private static final char HEXCHARS[] =
		{ '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	static {
		// Always 16, so indexOfHex scans only the digits 0 to F.
		HEXRADIX = HEXCHARS.length;
	}

	public ConvertHelper() {
	}

	/**
	 * Put an integer value into 1 byte from the given byte array
	 * 
	 * @param n
	 *            the integer
	 * @param b
	 *            the byte array
	 * @param offset
	 *            the start offset
	 */
	public static void int2OneByte(int n, byte[] b, int offset) {
		b[offset] = (byte) (n & 0xFF);
	}

	/**
	 * Put an integer value into 2 bytes in the given byte array
	 * 
	 * @param n
	 *            the integer
	 * @param b
	 *            the byte array
	 * @param offset
	 *            the start offset
	 */
	public static void int2TwoByte(int n, byte[] b, int offset) {
		// Stores the low 16 bits big-endian and drops the rest, so 0x1234 gives 0x12, 0x34.
		b[offset] = (byte) (0xFF & (n >> 8));
		b[offset + 1] = (byte) (n & 0xFF);
	}

	/**
	 * Put an integer value into 4 bytes in the given byte array
	 * 
	 * @param n
	 *            the integer
	 * @param b
	 *            the byte array
	 * @param offset
	 *            the start offset
	 */
	public static void int2FourByte(int n, byte[] b, int offset) {
		// Big-endian, most significant byte first, matching the order fourByte2Int reads.
		b[offset] = (byte) (0xFF & (n >> 24));
		b[offset + 1] = (byte) (0xFF & (n >> 16));
		b[offset + 2] = (byte) (0xFF & (n >> 8));
		b[offset + 3] = (byte) (0xFF & (n));
	}

	/**
	 * Fetch next 1 byte data and turn it to an integer
	 * 
	 * @param b
	 *            the byte array
	 * @param offset
	 *            the start offset
	 * @return the integer value
	 */
	public static int oneByte2Int(byte[] b, int offset) {

		int r = b[offset];

		// Java bytes are signed, and adding 256 maps -1 (0xFF) back to 255, so the result is 0 to
		// 255.
		if (0 > r)
			r += 256;

		return r;
	}

	/**
	 * Fetch next 2 bytes data and turn them to an integer
	 * 
	 * @param b
	 *            the byte array
	 * @param offset
	 *            the start offset
	 * @return the integer value
	 */
	public static int twoByte2Int(byte[] b, int offset) {

		int r1 = b[offset];
		int r2 = b[offset + 1];

		if (0 > r1)
			r1 += 256;
		if (0 > r2)
			r2 += 256;

		// Big-endian, 0 to 65535: bytes 0x01, 0x02 give 258.
		return r1 * 256 + r2;
	}

	/**
	 * Fetch next 4 bytes data and turn them to an integer
	 * 
	 * @param b
	 *            the byte array
	 * @param offset
	 *            the start offset
	 * @return the integer value
	 */
	public static int fourByte2Int(byte[] b, int offset) {

		int r = b[offset];

		if (0 > r)
			r += 256;

		for (int i = 1; i < 4; i++) {
			int s = b[offset + i];
			if (0 > s)
				s += 256;
			// Overflows once the first byte is 0x80 or more and wraps to the signed value, so FF
			// FF FF FE gives -2, the inverse of int2FourByte.
			r = r * 256 + s;
		}

		return r;
	}

	/**
	 * @param byteArray
	 *            byte array to be converted to a Hex string
	 * @return (String) Hex representation of byteArray
	 */
	public static String byteArrayToHex(byte[] byteArray) {

		String hex = null;

		// Null input gives null, and an empty array gives an empty string.
		if (byteArray != null) {

			char[] charArray = new char[byteArray.length * 2];// 2 chars for 1 byte

			int i, j, halfByte;

			char highChar, lowChar;

			for (i = 0, j = 0; i < byteArray.length; i++) {

				// Each byte becomes two upper-case digits, and masking before the shift drops sign
				// extension, so byte 0xC3 becomes "C3".
				j = 2 * i;

				// High part of the byte
				halfByte = (byteArray[i] & 0xF0) >> 4;
				highChar = HEXCHARS[halfByte];
				charArray[j] = highChar;

				// Low part of the byte
				halfByte = (byteArray[i] & 0x0F);
				lowChar = HEXCHARS[halfByte];
				charArray[j + 1] = lowChar;
			}

			hex = new String(charArray);
		}

		return hex;
	}

	/**
	 * check index of the hex char
	 * 
	 * @param hex
	 *            the character to look up
	 * @return the index, or -1 if it is no upper-case hex digit
	 */
	private static int indexOfHex(char hex) {
		for (int i = 0; i < HEXRADIX; i++) {
			if (hex == HEXCHARS[i]) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * @param _hex
	 *            Hex string to be converted to a byte array
	 * @return (byte[]) byte array representation of _hex
	 */
	public static byte[] hexToByteArray(String _hex) {

		// Upper-casing lets lower-case digits through, since indexOfHex only knows 'A' to 'F'. A
		// null string throws NullPointerException.
		String hex = _hex.toUpperCase();

		int count = 0, base = 0, position = 0, index = 0;

		int l = hex.length();
		int len = l / 2;

		byte[] result = new byte[len];
		char[] chars = hex.toCharArray();

		for (int i = 0; i < l; i++) {

			index = indexOfHex(chars[i]);
			// Any non-hex character makes the whole result null, never a partial array.
			if (index < 0) {
				return null;
			}

			// The first digit of a pair is held and the second completes one byte, so "0aFF" gives
			// 0x0A, 0xFF.
			if (position == 0) {

				base = index;
				position++;
			} else {

				base <<= 4;
				base |= index;
				result[count++] = (byte) base;
				position = 0;
			}
		}

		// An odd length leaves a half byte pending and yields null.
		if (position != 0) {
			return null;
		}

		return result;
	}

	/**
	 * format a GUID to a valid string which is used for trace
	 * 
	 * @param guid
	 *            the GUID to format
	 * @return formatted string, truncated or padded with '0' to 32 chars
	 */
	public static String formatTraceGuid(String guid) {

		if (guid == null) {
			return null;
		}

		// Length is taken before truncation, and padding runs only when nothing was cut.
		final int len = guid.length();

		if (len == 0) {
			return null;
		}

		if (len > 32) {
			guid = guid.substring(0, 32);
		}

		guid = guid.toUpperCase();

		// Only the first 32 characters are checked.
		for (int i = 0; i < guid.length(); i++) {
			if (indexOfHex(guid.charAt(i)) == -1) {
				return null;
			}
		}

		StringBuffer sb = new StringBuffer(guid);

		// Short input is padded on the right, so "abc" becomes "ABC" followed by 29 zeros.
		if (len < 32) {
			for (int i = 0; i < 32 - len; i++) {
				sb.append("0");
			}
		}

		return sb.toString();
	}

}

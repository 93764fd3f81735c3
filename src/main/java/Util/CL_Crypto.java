package Util;

/**
 * Encoding of the values the program stores (BASE, the licence records, the preference keys).
 * Each character is mixed with a mask drawn from the key and its position, and written as four
 * letters from 'A' to 'P', one per 4 bits. The result holds letters only, so an encoded value is
 * never taken for a plain date starting with "20".
 */
public class CL_Crypto {

	/**
	 * The mask depends on the key and on the position, so equal characters at different places
	 * encode differently. & 0xFFFF keeps the mask to 16 bits, the width of one char.
	 */
	private static int mask(int _iKey, int _iPos) {
		return (_iKey * 7919 + _iPos * 131 + 17) & 0xFFFF;
	}

	/**
	 * Encodes _sValue with the key _iKey.
	 */
	public static String cr(String _sValue, int _iKey) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < _sValue.length(); i++) {
			// XOR with the same mask is its own inverse, which decr relies on.
			int v = _sValue.charAt(i) ^ mask(_iKey, i);
			// Four nibbles from the top down, so each char becomes exactly four letters. For
			// example, v = 0x0041 gives "AAEB".
			for (int shift = 12; shift >= 0; shift -= 4)
				sb.append((char) ('A' + ((v >> shift) & 0xF)));
		}
		return sb.toString();
	}

	/**
	 * Decodes a value written by cr with the same key. A value that cr did not write gives "".
	 */
	public static String decr(String _sValue, int _iKey) {
		if (!isEncoded(_sValue))
			return "";
		StringBuilder sb = new StringBuilder();
		// isEncoded has already checked that the length is a multiple of 4.
		for (int i = 0; i < _sValue.length() / 4; i++) {
			int v = 0;
			for (int j = 0; j < 4; j++)
				v = (v << 4) | (_sValue.charAt(i * 4 + j) - 'A');
			sb.append((char) (v ^ mask(_iKey, i)));
		}
		return sb.toString();
	}

	/**
	 * Like decr, but a value that cr did not write is returned as it is: older installations
	 * stored some values plain.
	 */
	public static String decr2(String _sValue, int _iKey) {
		if (!isEncoded(_sValue))
			return _sValue;
		return decr(_sValue, _iKey);
	}

	private static boolean isEncoded(String _sValue) {
		// An empty string passes this check, so decr("") and decr2("") both give "".
		return _sValue.length() % 4 == 0 && _sValue.matches("[A-P]*");
	}
}

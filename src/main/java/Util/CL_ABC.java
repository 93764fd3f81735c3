package Util;

/**
 * Writes the digits of a numeric code as letters; any other character is kept.
 */
public class CL_ABC {
	private static final String LETTERS = "KXBRMZDWHT";

	/**
	 * Digits 0 to 9 are replaced by the letter at that index of LETTERS. For example "2a" becomes
	 * the third letter of LETTERS followed by 'a'.
	 */
	public static String convert(String _sCode) {
		StringBuilder sb = new StringBuilder();
		for (char c : _sCode.toCharArray())
			sb.append(Character.isDigit(c) ? LETTERS.charAt(c - '0') : c);
		return sb.toString();
	}
}

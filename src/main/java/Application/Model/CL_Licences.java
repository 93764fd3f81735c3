package Application.Model;

/**
 * The licence file, XML/LICENCE.XML: records CRYPTO_A, CRYPTO_B and CRYPTO_C, LIC_NAME and
 * LIC_VALUE.
 */
public class CL_Licences {
	private static final CL_XMLStore STORE = new CL_XMLStore("XML/LICENCE.XML");

	/**
	 * A name absent from the file gives "".
	 */
	public static String get(String _sName) {
		return STORE.get("LIC_NAME", _sName, "LIC_VALUE");
	}

	public static void set(String _sName, String _sValue) {
		// An absent name gets a new record, and the file is rewritten on every call.
		STORE.set("LIC_NAME", _sName, "LIC_VALUE", _sValue, true);
	}
}

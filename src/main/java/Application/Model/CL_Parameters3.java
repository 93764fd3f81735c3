package Application.Model;

/**
 * XML/PARAMETERS3.XML, the new parameters file while an update merges the user's values into it.
 */
public class CL_Parameters3 {
	private static final CL_XMLStore STORE = new CL_XMLStore("XML/PARAMETERS3.XML");

	/**
	 * Sets the value of a parameter the file already has; a name it lacks is left out.
	 */
	public static void updateRecord(String _sName, String _sValue) {
		// _bAdd is false, so only names the new file already holds are set; the new file keeps its
		// own set of parameters.
		STORE.set("PAR_NAME", _sName, "PAR_VALUE", _sValue, false);
	}
}

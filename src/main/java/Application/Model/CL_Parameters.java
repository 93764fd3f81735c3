package Application.Model;

import Bean.CL_BeanParameter;

import Util.CL_File;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The program's parameters, XML/PARAMETERS.XML: one RECORD a parameter, PAR_NAME and PAR_VALUE.
 */
public class CL_Parameters {
	private static final CL_XMLStore STORE = new CL_XMLStore("XML/PARAMETERS.XML");

	/**
	 * The value of the parameter, or "" when it is absent.
	 */
	public static String get(String _sName) {
		return STORE.get("PAR_NAME", _sName, "PAR_VALUE");
	}

	/**
	 * Sets the parameter, adding it when absent, and writes the file.
	 */
	public static void set(String _sName, String _sValue) {
		STORE.set("PAR_NAME", _sName, "PAR_VALUE", _sValue, true);
	}

	/**
	 * Keeps a copy of the file as XML/PARAMETERS.BAK before the start changes it.
	 */
	public static void makeBak() {
		// Does nothing while the file does not exist yet. The copy is placed beside the file, in
		// the same folder.
		File file = STORE.getFile();
		if (file.exists())
			CL_File.copy(file, new File(file.getParent(), "PARAMETERS.BAK"));
	}

	public static ArrayList<CL_BeanParameter> selectAll() {
		ArrayList<CL_BeanParameter> al = new ArrayList<CL_BeanParameter>();
		// A field missing from a record reads as "", so a bean never holds null.
		for (LinkedHashMap<String, String> record : STORE.selectAll())
			al.add(new CL_BeanParameter(record.getOrDefault("PAR_NAME", ""), record.getOrDefault("PAR_VALUE", "")));
		return al;
	}
}

package Application.Model;

import Bean.CL_BeanLanguage;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The languages, XML/LANGUAGES.XML: one RECORD a language, LAN_ID (its index in the combo),
 * LAN_CODE, LAN_COUNTRY and LAN_ENCODING.
 */
public class CL_Languages {
	/**
	 * Each store object guards its own file: reads and writes through it are locked on it alone.
	 */
	private static final CL_XMLStore STORE = new CL_XMLStore("XML/LANGUAGES.XML");

	/**
	 * The file is read again on every call. Every record must hold a numeric LAN_ID; spaces around
	 * the number are allowed.
	 */
	public static ArrayList<CL_BeanLanguage> selectAll() {
		ArrayList<CL_BeanLanguage> al = new ArrayList<CL_BeanLanguage>();
		for (LinkedHashMap<String, String> record : STORE.selectAll())
			al.add(new CL_BeanLanguage(Integer.parseInt(record.get("LAN_ID").trim()), record.get("LAN_CODE"), record.get("LAN_COUNTRY"), record.get("LAN_ENCODING")));
		return al;
	}

	/**
	 * The language with this code, or null when there is none.
	 */
	public static CL_BeanLanguage selectByCode(String _sCode) {
		// Reads the whole file for each lookup. When codes repeat, the first record in the file
		// wins.
		for (CL_BeanLanguage language : selectAll()) {
			if (language.getCode().equals(_sCode))
				return language;
		}
		return null;
	}

	/**
	 * The language with this index, or null when there is none.
	 */
	public static CL_BeanLanguage selectByID(int _iID) {
		// When indexes repeat, the first record in the file wins.
		for (CL_BeanLanguage language : selectAll()) {
			if (language.getID() == _iID)
				return language;
		}
		return null;
	}
}

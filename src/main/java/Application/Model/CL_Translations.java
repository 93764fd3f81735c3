/*
 * Looks up one translated text by numeric index in a per-language XML file, reparsing the file on
 * each call. Inside each RECORD, a TRA_INDEX equal to the index sets the flag, and the first
 * TRA_TEXTE met after it in that record is returned. Null comes back when nothing matches or
 * reading fails.
 */
package Application.Model;

import Application.CL_Application;

import Constants.CL_Constants;

import Util.CL_OptionPane;
import Util.CL_Path;

import com.sun.org.apache.xerces.internal.parsers.DOMParser;

import java.io.File;
import java.io.FileInputStream;

import javax.swing.JOptionPane;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class CL_Translations implements CL_Constants {

	public static String translateByID(int _iIndex, String _sLang) {
		// For _sLang "FR" the file read is XML/TRANSLATIONS_FR.XML under the default path.
		String XMLFILE = CL_Path.getDefault()+"XML/TRANSLATIONS_"+_sLang+".XML";
		boolean ok1 = false;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(new File(XMLFILE));
			InputSource src = new InputSource(fis);
			DOMParser prsr = new DOMParser();
			// do not resolve external entities
			prsr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			prsr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// The encoding is taken from the language in CL_Application.m_sLang, not from _sLang,
			// so a file for another language is decoded with the current language's encoding.
			src.setEncoding(CL_Languages.selectByCode(CL_Application.m_sLang).getEncoding());
			prsr.parse(src);

			Document doc = prsr.getDocument();

			NodeList translationChildren = doc.getDocumentElement().getChildNodes();

			for (int k=0; k<translationChildren.getLength(); k++) {
				if (translationChildren.item(k).getNodeName().equals("RECORD")) {
					Node recordNode = translationChildren.item(k);
					NodeList recordChildren = recordNode.getChildNodes();
					// Reset for each record, so a match in one record cannot make a later record's
					// text count.
					ok1 = false;
					for (int l=0; l<recordChildren.getLength(); l++) {
						if (recordChildren.item(l).getNodeName().equals("TRA_INDEX")) {
							// The index is compared as its decimal string, so 7 matches only the
							// exact text "7". Any surrounding whitespace in the element prevents a
							// match.
							if (recordChildren.item(l).getTextContent().equals(_iIndex+"")) {
								ok1 = true;
							}
						}
						// The flag is set only when TRA_INDEX is reached, so a TRA_TEXTE placed
						// before it in the same record is never returned.
						if (ok1 == true) {
							if (recordChildren.item(l).getNodeName().equals("TRA_TEXTE")) {
								// There is no finally block, so the stream is closed here before
								// the early return, and again after the loop for the other exits.
								if (fis != null) {
									try {fis.close();} catch (Exception e) {}
									fis = null;
								}
								return recordChildren.item(l).getTextContent();
							}
						}
					}
				}
			}
		} catch (Exception e) {
			CL_OptionPane.showMessageDialog(null, e.getMessage()+" ["+new File(XMLFILE).getName()+"]", SOFTWARE, JOptionPane.ERROR_MESSAGE);
		}
		if (fis != null) {
			try {fis.close();} catch (Exception e) {}
			fis = null;
		}
		return null;
	}

}

/*
 * Reads the configuration XML file and turns each RECORD element directly under its root into a
 * CL_BeanPirate whose user is the decrypted CFG_USER text. The file path is fixed once, when the
 * class loads. selectAll parses the whole file on every call, so each call builds a new list.
 */
package Application.Model;

import Bean.CL_BeanPirate;

import Constants.CL_Constants;

import Util.CL_Crypto;
import Util.CL_OptionPane;
import Util.CL_Path;

import com.sun.org.apache.xerces.internal.parsers.DOMParser;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class CL_Pirates implements CL_Constants {
	/**
	 * Built once at class load from CL_Path.getDefault(); it is not re-read on later calls.
	 */
	private static String XMLFILE = CL_Path.getDefault()+"XML/CONFIGURATIONS.XML";

	public static ArrayList<CL_BeanPirate> selectAll() {
		ArrayList<CL_BeanPirate> al = new ArrayList<CL_BeanPirate>();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(new File(XMLFILE));
			InputSource src = new InputSource(fis);
			DOMParser prsr = new DOMParser();
			// do not resolve external entities
			prsr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			prsr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			prsr.parse(src);

			Document doc = prsr.getDocument();

			NodeList messagesChildren = doc.getDocumentElement().getChildNodes();

			for (int k=0; k<messagesChildren.getLength(); k++) {
				// Only direct children of the root are examined, and the name test is exact and
				// case-sensitive, so whitespace text nodes and differently cased tags are skipped.
				if (messagesChildren.item(k).getNodeName().equals("RECORD")) {
					Node recordNode = messagesChildren.item(k);
					NodeList recordChildren = recordNode.getChildNodes();
					CL_BeanPirate bm = new CL_BeanPirate();
					for (int l=0; l<recordChildren.getLength(); l++) {
						// If a record holds several CFG_USER elements, the last one wins. A record
						// without any is still added, with its user never set.
						if (recordChildren.item(l).getNodeName().equals("CFG_USER")) 
							bm.setUser(CL_Crypto.decr2(recordChildren.item(l).getTextContent(), 24)); 
					}
					al.add(bm);
				}
			}
		} catch (Exception e) {
			// On any failure the error is shown in a dialog and the records already collected are
			// returned. Callers get an empty or partial list rather than an exception.
			CL_OptionPane.showMessageDialog(null, e.getMessage()+" ["+new File(XMLFILE).getName()+"]", SOFTWARE, JOptionPane.ERROR_MESSAGE);
		} finally {
			if (fis != null) {
				try {fis.close();} catch (Exception e) {}
				fis = null;
			}
		}
		return al;
	}
}

package Application.Model;

import Constants.CL_Constants;

import Util.CL_OptionPane;
import Util.CL_Path;

import com.sun.org.apache.xerces.internal.parsers.DOMParser;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * One XML store of the installation folder: a root element holding RECORD elements, one child
 * element a field. Serves CL_Parameters, CL_Parameters3, CL_Licences and CL_Languages. On any
 * read or write error the error is shown, as CL_Translations does.
 */
public class CL_XMLStore implements CL_Constants {
	private String m_sFile = null;

	/**
	 * @param _sFile path of the file inside the installation folder, e.g. "XML/PARAMETERS.XML"
	 */
	public CL_XMLStore(String _sFile) {
		m_sFile = _sFile;
	}

	public File getFile() {
		// The folder from CL_Path.getDefault() and m_sFile are joined as they are, with no
		// separator added.
		return new File(CL_Path.getDefault() + m_sFile);
	}

	/**
	 * Every RECORD in document order, as field name to text.
	 */
	public synchronized ArrayList<LinkedHashMap<String, String>> selectAll() {
		// If the file cannot be read, the error is shown and the list comes back empty.
		ArrayList<LinkedHashMap<String, String>> al = new ArrayList<LinkedHashMap<String, String>>();
		Document doc = read();
		if (doc == null)
			return al;
		for (Element record : records(doc)) {
			LinkedHashMap<String, String> fields = new LinkedHashMap<String, String>();
			NodeList children = record.getChildNodes();
			for (int l = 0; l < children.getLength(); l++) {
				// Whitespace text between fields is skipped. When a field is repeated in one
				// record, its last value is kept.
				if (children.item(l).getNodeType() == Node.ELEMENT_NODE)
					fields.put(children.item(l).getNodeName(), children.item(l).getTextContent());
			}
			al.add(fields);
		}
		return al;
	}

	/**
	 * The _sValueField of the first record whose _sKeyField is _sKey, or "" when there is none.
	 */
	public String get(String _sKeyField, String _sKey, String _sValueField) {
		for (LinkedHashMap<String, String> record : selectAll()) {
			// Compares the exact text, so a key with spaces around it in the file does not match.
			// _sKey must not be null.
			if (_sKey.equals(record.get(_sKeyField)))
				return record.getOrDefault(_sValueField, "");
		}
		return "";
	}

	/**
	 * Sets the _sValueField of the record whose _sKeyField is _sKey and writes the file. When no
	 * record has that key, a new one is added if _bAdd is true, otherwise nothing changes.
	 */
	public synchronized void set(String _sKeyField, String _sKey, String _sValueField, String _sValue, boolean _bAdd) {
		// Reading, changing and writing all happen under one lock, so two set calls on this store
		// cannot lose each other's change.
		Document doc = read();
		if (doc == null)
			return;
		Element found = null;
		for (Element record : records(doc)) {
			// looked up without field(), which would add the key element to records lacking it
			NodeList keys = record.getElementsByTagName(_sKeyField);
			// getElementsByTagName also finds nested elements of that name; the first one in
			// document order is used.
			if (keys.getLength() > 0 && _sKey.equals(keys.item(0).getTextContent())) {
				found = record;
				break;
			}
		}
		if (found == null) {
			if (!_bAdd)
				return;
			// The new record is added last, with the key field first and the value field after it.
			found = doc.createElement("RECORD");
			doc.getDocumentElement().appendChild(found);
			found.appendChild(doc.createElement(_sKeyField)).setTextContent(_sKey);
		}
		// An existing value field is overwritten; a missing one is added at the end of the record.
		field(found, _sValueField).setTextContent(_sValue);
		write(doc);
	}

	private Element field(Element _record, String _sField) {
		// Takes the first element of that name at any depth below the record.
		NodeList children = _record.getElementsByTagName(_sField);
		if (children.getLength() > 0)
			return (Element) children.item(0);
		return (Element) _record.appendChild(_record.getOwnerDocument().createElement(_sField));
	}

	private ArrayList<Element> records(Document _doc) {
		ArrayList<Element> al = new ArrayList<Element>();
		NodeList children = _doc.getDocumentElement().getChildNodes();
		for (int k = 0; k < children.getLength(); k++) {
			// Only direct children named RECORD count; whitespace and other elements are skipped.
			if (children.item(k).getNodeName().equals("RECORD"))
				al.add((Element) children.item(k));
		}
		return al;
	}

	private Document read() {
		// Any failure, a missing file included, is shown and gives null, so the caller makes no
		// change.
		try (FileInputStream fis = new FileInputStream(getFile())) {
			InputSource src = new InputSource(fis);
			DOMParser prsr = new DOMParser();
			// do not resolve external entities
			prsr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			prsr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			prsr.parse(src);
			return prsr.getDocument();
		} catch (Exception e) {
			showError(e);
			return null;
		}
	}

	private void write(Document _doc) {
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			// The file is written as UTF-8, whatever encoding it was read in.
			t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			// Rewrites the whole file from the document.
			t.transform(new DOMSource(_doc), new StreamResult(getFile()));
		} catch (Exception e) {
			showError(e);
		}
	}

	private void showError(Exception _e) {
		// The file's name is added so the message tells which store failed.
		CL_OptionPane.showMessageDialog((JFrame) null, _e.getMessage() + " [" + getFile().getName() + "]", SOFTWARE, JOptionPane.ERROR_MESSAGE);
	}
}

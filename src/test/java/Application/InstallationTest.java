package Application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Application.Model.CL_Parameters;

import Support.TestInstall;

import Util.CL_Crypto;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The first start installs XMLNEW into XML; a start after an update merges the new parameters
 * file, keeping the user's values.
 */
public class InstallationTest {

	@AfterEach
	void close() {
		TestInstall.closeWindows();
	}

	@Test
	void firstStartInstallsXmlnewIntoXml() {
		Path folder = TestInstall.fresh();
		new CL_Application().initialize();
		assertFalse(Files.exists(folder.resolve("XMLNEW")));
		assertTrue(Files.exists(folder.resolve("XML/LICENCE.XML")));
		assertTrue(Files.exists(folder.resolve("XML/LANGUAGES.XML")));
		assertEquals("FRA", CL_Parameters.get("LANG"));
		// BASE is shipped plain and stored encoded from then on.
		assertEquals("20000101", CL_Crypto.decr(CL_Parameters.get("BASE"), 29));
	}

	@Test
	void updateMergesNewParametersKeepingUserValues() throws Exception {
		Path folder = TestInstall.fresh();
		Path xmlnew = folder.resolve("XMLNEW/PARAMETERS.XML");
		String sShipped = Files.readString(xmlnew);
		Files.copy(folder.resolve("XMLNEW/LANGUAGES.XML"), folder.resolve("XML/LANGUAGES.XML"));
		// the user's file: a changed value and a key the new version no longer has
		Files.writeString(folder.resolve("XML/PARAMETERS.XML"), sShipped.replace("<PAR_VALUE>FRA</PAR_VALUE>", "<PAR_VALUE>ENG</PAR_VALUE>")
				.replace("</PARAMETERS>", "<RECORD><PAR_NAME>OLDKEY</PAR_NAME><PAR_VALUE>x</PAR_VALUE></RECORD></PARAMETERS>"));
		// the new version's file: a new key with its default
		Files.writeString(xmlnew, sShipped.replace("</PARAMETERS>", "<RECORD><PAR_NAME>NEWKEY</PAR_NAME><PAR_VALUE>default</PAR_VALUE></RECORD></PARAMETERS>"));
		new CL_Application().initialize();
		assertEquals("ENG", CL_Parameters.get("LANG"));
		assertEquals("default", CL_Parameters.get("NEWKEY"));
		assertEquals("", CL_Parameters.get("OLDKEY"));
		assertFalse(Files.exists(folder.resolve("XMLNEW")));
	}
}

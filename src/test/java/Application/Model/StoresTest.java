package Application.Model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import Application.CL_Application;

import Support.TestInstall;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The XML stores and the translations, as the program uses them.
 */
public class StoresTest {

	@BeforeEach
	void install() {
		TestInstall.installed();
	}

	@Test
	void aValueSetIsReadBackAndAnAbsentOneReadsEmpty() {
		CL_Parameters.set("DIRECTORY", "/tmp/out");
		CL_Parameters.set("BRANDNEW", "1");
		assertEquals("/tmp/out", CL_Parameters.get("DIRECTORY"));
		assertEquals("1", CL_Parameters.get("BRANDNEW"));
		assertEquals("", CL_Parameters.get("NOSUCHKEY"));
		CL_Licences.set("CRYPTO_A", "ABCD");
		assertEquals("ABCD", CL_Licences.get("CRYPTO_A"));
		assertEquals("", CL_Licences.get("CRYPTO_B"));
	}

	@Test
	void languagesAreFoundByCodeAndIndex() {
		assertEquals(1, CL_Languages.selectByCode("ENG").getID());
		assertEquals("FRA", CL_Languages.selectByID(0).getCode());
		assertEquals(2, CL_Languages.selectAll().size());
		assertNull(CL_Languages.selectByCode("XYZ"));
	}

	@Test
	void translationsAreLookedUpByIndexAndLanguage() {
		CL_Application.m_sLang = "FRA";
		assertEquals("Save", CL_Translations.translateByID(2, "ENG"));
		assertEquals("Enregistrer", CL_Translations.translateByID(2, "FRA"));
		assertEquals("Activité", CL_Translations.translateByID(45, "FRA"));
		assertNull(CL_Translations.translateByID(999, "ENG"));
	}
}

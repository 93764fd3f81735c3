package Licence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import IP.CL_IP;
import IP.CL_IP2;

import Support.TestInstall;

import Util.CL_Crypto;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The rules the trial and the licence rest on.
 */
public class LicenceRulesTest {
	private static final Calendar NOW = new GregorianCalendar();
	private Preferences m_prefs = Preferences.userRoot();

	@BeforeEach
	void install() {
		TestInstall.installed();
	}

	@Test
	void trialDaysAreCountedFromTheFirstDayAcrossAYearEnd() {
		int iToday = NOW.get(Calendar.DAY_OF_YEAR);
		m_prefs.put("MAYEARKEY", "" + NOW.get(Calendar.YEAR));
		m_prefs.put("MAKEY", "" + (iToday - 10));
		assertEquals(20, CL_Registry.verifyKEYS());
		// first day 10 days ago, in the year before
		m_prefs.put("MAYEARKEY", "" + (NOW.get(Calendar.YEAR) - 1));
		m_prefs.put("MAKEY", "" + (iToday + 365 - 10));
		assertEquals(20, CL_Registry.verifyKEYS());
		assertEquals("", m_prefs.get("MAOKKEY", ""));
	}

	@Test
	void anOverTrialStaysBlocked() {
		m_prefs.put("MAYEARKEY", "" + NOW.get(Calendar.YEAR));
		m_prefs.put("MAKEY", "" + (NOW.get(Calendar.DAY_OF_YEAR) - 30));
		assertEquals(0, CL_Registry.verifyKEYS());
		assertEquals("BLOCK", m_prefs.get("MAOKKEY", ""));
		// putting the first day back does not lift the block
		m_prefs.put("MAKEY", "" + NOW.get(Calendar.DAY_OF_YEAR));
		assertEquals(0, CL_Registry.verifyKEYS());
	}

	@Test
	void controlLicenceRefusesShortNamesAndWrongCodes() {
		assertFalse(CL_Licence.controlLicence(null, "MA5-SHORT", "ANY"));
		assertFalse(CL_Licence.controlLicence(null, "MA5-SOMEONE-TESTING-122026", "NOT-A-CODE"));
		assertFalse(CL_Licence.controlLicence(null, "MA5-SOMEONE-TESTING-122026", ""));
	}

	@Test
	void theActivationServerNotReachedGives999999() {
		assertEquals(999999, CL_IP.install("MA5-SOMEONE-TESTING-122026", "NOT-A-CODE"));
		assertEquals(999999, CL_IP.getCount());
		assertEquals(999999, CL_IP.getMax());
		assertEquals(999999, CL_IP.uninstall("MA5-SOMEONE-TESTING-122026", "NOT-A-CODE"));
		CL_IP2.verify("MA5-SOMEONE-TESTING-122026", "NOT-A-CODE");
		assertTrue(CL_IP2.isNotConnected());
		assertFalse(CL_IP2.isOK());
	}

	@Test
	void storedValuesRoundTripThroughTheEncoding() {
		for (String sValue : new String[] { "20240131", "MA5-SOMEONE*9A-1B-2C", "Fès é", "" }) {
			String sCoded = CL_Crypto.cr(sValue, 29);
			assertEquals(sValue, CL_Crypto.decr(sCoded, 29));
			assertEquals(sValue, CL_Crypto.decr2(sCoded, 29));
			assertFalse(sCoded.startsWith("20"));
		}
		assertFalse(CL_Crypto.cr("20240131", 24).equals(CL_Crypto.cr("20240131", 29)));
		// a value stored plain by an older install
		assertEquals("", CL_Crypto.decr("20240131", 29));
		assertEquals("20240131", CL_Crypto.decr2("20240131", 29));
	}
}

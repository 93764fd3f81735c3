/*
 * Writes the trial's preference keys by hand and checks what CL_Registry.verifyKEYS returns: the
 * days left of a 30-day trial, and a BLOCK mark in MAOKKEY once the trial runs out.
 */
package Licence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import IP.CL_IP;

import Support.TestInstall;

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
		// The first day was 10 days ago, so 30 - 10 leaves 20.
		assertEquals(20, CL_Registry.verifyKEYS());
		// first day 10 days ago, in the year before
		m_prefs.put("MAYEARKEY", "" + (NOW.get(Calendar.YEAR) - 1));
		// Counted back from today plus 365, the day ten days ago in the previous year gives the
		// same 20.
		m_prefs.put("MAKEY", "" + (iToday + 365 - 10));
		assertEquals(20, CL_Registry.verifyKEYS());
		assertEquals("", m_prefs.get("MAOKKEY", ""));
	}

	@Test
	void anOverTrialStaysBlocked() {
		m_prefs.put("MAYEARKEY", "" + NOW.get(Calendar.YEAR));
		m_prefs.put("MAKEY", "" + (NOW.get(Calendar.DAY_OF_YEAR) - 30));
		assertEquals(0, CL_Registry.verifyKEYS());
		// All 30 days are used, so none are left and the block is written.
		assertEquals("BLOCK", m_prefs.get("MAOKKEY", ""));
		// putting the first day back does not lift the block
		m_prefs.put("MAKEY", "" + NOW.get(Calendar.DAY_OF_YEAR));
		assertEquals(0, CL_Registry.verifyKEYS());
	}

	@Test
	void controlLicenceRefusesShortNames() {
		assertFalse(CL_Licence.controlLicence(null, "MA5-SHORT", "ANY"));
	}

	@Test
	void theActivationServerNotReachedGives999999() {
		// 'NOT-A-CODE' gets no server answer here, and 999999 is what install returns then.
		assertEquals(999999, CL_IP.install("MA5-SOMEONE-TESTING-122026", "NOT-A-CODE"));
	}
}

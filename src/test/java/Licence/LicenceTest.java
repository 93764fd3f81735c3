/*
 * Starts the program in each test on an installed folder, with FIRSTSTART false and exit
 * forbidden, so an exit of the program shows up as a non-null TestExit.m_status instead of ending
 * the tests. The trial keys and licence records are set beforehand through Preferences,
 * CL_Parameters and CL_RegistryUser, and the dialogs are answered through TestGui. isLicenceOK is
 * static, so close resets it for the next test.
 */
package Licence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Application.CL_Application;
import Application.Model.CL_Licences;
import Application.Model.CL_Parameters;

import Help.CL_AboutDialog;

import Pirates.CL_PiratesDlg;

import Support.TestExit;
import Support.TestGui;
import Support.TestInstall;

import Util.CL_Crypto;

import java.awt.Window;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The trial, the registration dialog, About and the blocks, each run from the program's start.
 */
public class LicenceTest {
	private static final Calendar NOW = new GregorianCalendar();
	private static final String NAME = "MA5-SOMEONE-TESTING-122026";

	@BeforeEach
	void install() {
		TestInstall.installed();
		CL_Parameters.set("FIRSTSTART", "false");
		TestExit.forbid();
	}

	@AfterEach
	void close() {
		TestExit.allow();
		TestInstall.closeWindows();
		CL_RegistryUser.isLicenceOK = false;
	}

	@Test
	void trialRegistrationAndAboutOnTheFirstDay() {
		TestGui.start();
		Preferences p = Preferences.userRoot();
		// The first start stores today's day of year and year as the trial's first day.
		assertEquals("" + NOW.get(Calendar.DAY_OF_YEAR), p.get("MAKEY", ""));
		assertEquals("" + NOW.get(Calendar.YEAR), p.get("MAYEARKEY", ""));
		// the empty licence file leaves the program unregistered
		assertFalse(CL_RegistryUser.isLicenceOK);
		AbstractButton trial = TestGui.button(26);
		assertEquals("30 " + TestGui.text(26), trial.getText());

		JTextField user = TestGui.all(JTextField.class).get(0);
		JTextField code = TestGui.all(JTextField.class).get(1);
		AbstractButton save = TestGui.button(18);
		// With both fields empty, saving shows no message pane.
		TestGui.onEdt(() -> save.doClick());
		assertNull(TestGui.first(JOptionPane.class));
		TestGui.onEdt(() -> {
			user.setText(NAME);
			code.setText("NOT-A-CODE");
		});
		TestGui.click(save);
		// A wrong code brings text 40; the dialog stays open and no name is stored.
		assertEquals(TestGui.text(40), TestGui.answer(JOptionPane.OK_OPTION));
		assertTrue(user.isShowing());
		assertEquals("", CL_RegistryUser.getName());

		TestGui.click(trial);
		TestGui.waitFor(() -> CL_Application.m_controller.isVisible(), 30);
		// Button 9 opens About. The unregistered name is empty, so the label reads text 21 with a
		// trailing space.
		TestGui.click(TestGui.button(9));
		TestGui.waitFor(() -> showing(CL_AboutDialog.class) != null, 10);
		assertNotNull(label("Version 2024.4.8"));
		assertNotNull(label(TestGui.text(21) + " "));
		assertFalse(TestGui.button(24).isEnabled());
		TestGui.click(TestGui.button(58));
		TestGui.waitFor(() -> showing(CL_AboutDialog.class) == null, 10);
		// A null status means nothing asked the program to exit.
		assertNull(TestExit.m_status);
	}

	/**
	 * The showing window of type _class, or null.
	 */
	private static <T extends Window> T showing(Class<T> _class) {
		// Window.getWindows also lists hidden windows, hence the isShowing check.
		for (Window w : Window.getWindows()) {
			if (_class.isInstance(w) && w.isShowing())
				return _class.cast(w);
		}
		return null;
	}

	private static JLabel label(String _sText) {
		// A one-slot array lets the lambda, run on the event thread, hand back the match; the last
		// label with that text wins.
		JLabel[] found = new JLabel[1];
		TestGui.onEdt(() -> {
			for (JLabel l : TestGui.all(JLabel.class)) {
				if (_sText.equals(l.getText()))
					found[0] = l;
			}
		});
		return found[0];
	}

	@Test
	void anOverTrialSaysSoAndEnds() {
		Preferences p = Preferences.userRoot();
		// The same day of year one year back means about 365 days used, so 0 days remain and BLOCK
		// is set.
		p.put("MAYEARKEY", "" + (NOW.get(Calendar.YEAR) - 1));
		p.put("MAKEY", "" + NOW.get(Calendar.DAY_OF_YEAR));
		TestGui.start();
		AbstractButton trial = TestGui.button(26);
		assertEquals("0 " + TestGui.text(26), trial.getText());
		assertEquals("BLOCK", p.get("MAOKKEY", ""));
		TestGui.click(trial);
		// Text 34 is shown for the ended trial, and the program then exits.
		assertEquals(TestGui.text(34), TestGui.answer(JOptionPane.OK_OPTION));
		TestGui.waitFor(() -> TestExit.m_status != null, 10);
		assertFalse(CL_Application.m_controller.isVisible());
	}

	@Test
	void aPirateMarkShowsThePirateWindowAndEnds() {
		CL_Parameters.set("TRYS", "true");
		// Started in the background because the pirate window holds the start-up thread.
		Thread program = TestGui.startInBackground();
		TestGui.waitFor(() -> showing(CL_PiratesDlg.class) != null, 20);
		// the window stays 30 seconds; cut the wait short
		program.interrupt();
		TestGui.waitFor(() -> TestExit.m_status != null, 10);
	}

	@Test
	void aRegisteredUserOfflinePastTheGraceEnds() {
		CL_RegistryUser.insertKEYS(NAME, "NOT-A-CODE");
		// A base date far in the past, encoded with key 29 as the program stores BASE.
		CL_Parameters.set("BASE", CL_Crypto.cr("20000101", 29));
		TestGui.startInBackground();
		// The offline message is fixed English text, not a TestGui text entry.
		assertEquals("LICENCE VERIFICATION. CONNECTION INTERNET REQUIRED !", TestGui.answer(JOptionPane.OK_OPTION));
		TestGui.waitFor(() -> TestExit.m_status != null, 10);
	}

	@Test
	void aRegisteredUserOfflineWithinTheGraceStartsAndHisCodeIsChecked() {
		CL_RegistryUser.insertKEYS(NAME, "NOT-A-CODE");
		Calendar base = new GregorianCalendar();
		base.add(Calendar.DAY_OF_YEAR, -5);
		// A base date 5 days back keeps the user within the offline grace.
		CL_Parameters.set("BASE", CL_Crypto.cr(Util.CL_Dateformat.getyyyyMMdd().format(base.getTime()), 29));
		TestGui.start();
		// the stored code is not valid: the licence dialog asks again
		assertTrue(TestGui.button(26).isShowing());
		assertFalse(CL_RegistryUser.isLicenceOK);
		assertNull(TestExit.m_status);
	}

	@Test
	void aLicenceFileWithAWrongCodeIsRefused() {
		CL_RegistryUser.insertKEYS(NAME, "NOT-A-CODE");
		assertEquals(NAME, CL_RegistryUser.getName());
		// The name is stored encoded with key 24 under CRYPTO_A.
		assertEquals(NAME, CL_Crypto.decr(CL_Licences.get("CRYPTO_A"), 24));
		// without the preference keys the licence is read from the file, and refused
		Preferences.userRoot().put("MANAMEKEY", "");
		Preferences.userRoot().put("MALICENCEKEY", "");
		assertFalse(CL_RegistryUser.verifyKEYS());
		assertEquals("", CL_RegistryUser.getName());
	}
}

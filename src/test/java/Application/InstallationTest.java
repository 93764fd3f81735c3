package Application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Application.Controller.CL_Controller;
import Application.Model.CL_Parameters;

import Support.TestExit;
import Support.TestGui;
import Support.TestInstall;

import Util.CL_Crypto;

import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JComboBox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The first start installs XMLNEW into XML and asks for the language; a start after an update
 * merges the new parameters file, keeping the user's values; the main window keeps its size and
 * place from one start to the next.
 */
public class InstallationTest {

	@AfterEach
	void close() {
		// Lets exit through again after a test that forbade it.
		TestExit.allow();
		TestInstall.closeWindows();
	}

	@Test
	void firstStartInstallsXmlnewIntoXmlAndAsksForTheLanguage() {
		// A new folder that still holds XMLNEW as shipped.
		Path folder = TestInstall.fresh();
		TestGui.start();
		// XMLNEW is removed once its files are copied into XML.
		assertFalse(Files.exists(folder.resolve("XMLNEW")));
		assertTrue(Files.exists(folder.resolve("XML/LICENCE.XML")));
		assertTrue(Files.exists(folder.resolve("XML/LANGUAGES.XML")));
		assertEquals("FRA", CL_Parameters.get("LANG"));
		// BASE is shipped plain and stored encoded from then on.
		assertEquals("20000101", CL_Crypto.decr(CL_Parameters.get("BASE"), 29));

		TestGui.onEdt(() -> TestGui.first(JComboBox.class).setSelectedItem("English"));
		// Button 18 confirms the language choice.
		TestGui.click(TestGui.button(18));
		TestGui.waitFor(() -> CL_Application.m_sLang.equals("ENG"), 30);
		// the licence dialog that follows is in English
		assertEquals("30 days", TestGui.button(26).getText());
		assertEquals("ENG", CL_Parameters.get("LANG"));
		// FIRSTSTART turns false once the language is chosen, so the question is asked only once.
		assertEquals("false", CL_Parameters.get("FIRSTSTART"));
	}

	@Test
	void theMainWindowOpensWhereItWasClosed() {
		CL_Controller controller = TestGui.startTrial();
		Rectangle bounds = new Rectangle(40, 30, 900, 700);
		// While exit is forbidden, the program's exit raises a SecurityException, caught below,
		// and the status is recorded in TestExit.m_status.
		TestExit.forbid();
		TestGui.onEdt(() -> controller.setBounds(bounds));
		TestGui.onEdt(() -> {
			try {
				controller.dispatchEvent(new WindowEvent(controller, WindowEvent.WINDOW_CLOSING));
			} catch (SecurityException e) {
				// the program's exit
			}
		});
		// Closing the main window exits with status 0.
		assertEquals(0, TestExit.m_status);
		TestInstall.closeWindows();

		TestGui.start();
		TestGui.click(TestGui.button(26));
		// Starting the trial makes a new controller, and the inequality tells it apart from the
		// closed one.
		TestGui.waitFor(() -> CL_Application.m_controller != controller && CL_Application.m_controller.isVisible(), 30);
		// The bounds saved at close are restored exactly.
		assertEquals(bounds, CL_Application.m_controller.getBounds());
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
		// initialize alone runs the merge, without opening the windows.
		new CL_Application().initialize();
		// The user's value wins over the shipped one.
		assertEquals("ENG", CL_Parameters.get("LANG"));
		// A key new in XMLNEW arrives with its default.
		assertEquals("default", CL_Parameters.get("NEWKEY"));
		// A key that XMLNEW lacks is dropped, and get gives "" for it.
		assertEquals("", CL_Parameters.get("OLDKEY"));
		assertFalse(Files.exists(folder.resolve("XMLNEW")));
	}
}

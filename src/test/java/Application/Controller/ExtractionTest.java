/*
 * Drives the running program through TestGui as a user would. startProgram starts the local sample
 * site, adds a 17-listing results page and starts the program in trial mode. Every ordered test
 * then works on that one controller and its table, starting from the rows, page and options the
 * test before it left, so the row counts chain from 3 to 5 to 15. rows() renders the table as
 * semicolon text, and running() reads the status bar's colour.
 */
package Application.Controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Application.Model.CL_Parameters;
import Application.View.CL_PanelDatas;

import Extract.CL_ExtractionPage;

import Support.TestGui;
import Support.TestInstall;
import Support.TestSite;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The extraction jobs, run on the sample site as a user runs them: one program for the whole
 * class, the tests in order.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class ExtractionTest {
	/**
	 * Shared by every test, which is why the order of the tests matters.
	 */
	private static CL_Controller m_controller = null;
	private static CL_PanelDatas m_datas = null;

	@BeforeAll
	static void startProgram() throws Exception {
		TestSite.start();
		// a results page of 17 listings without details links, for the trial cap
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
		// Two more listings than the trial keeps, so test 9 can see the cut at 15.
		for (int i = 1; i <= 17; i++)
			sb.append("<div class=\"result-search-item-non-annonceur-info\"><h2><span itemprop=\"name\">Listing ").append(i)
					.append("</span></h2><p><strong>Activité : </strong><a href=\"/activite/x.html\">Commerce</a></p></div>");
		Files.writeString(TestSite.ROOT.resolve("www.telecontact.ma/cap.html"), sb + "</body></html>");
		m_controller = TestGui.startTrial();
		m_datas = m_controller.getPanelDatas();
	}

	@AfterAll
	static void close() {
		TestInstall.closeWindows();
	}

	private static List<String> rows() {
		List<String> rows = new java.util.ArrayList<String>();
		for (int r = 0; r < m_datas.getRowCount(); r++) {
			StringBuilder sb = new StringBuilder();
			// Column 0, the row's flag, is skipped. Each cell gets a trailing ';', so an empty
			// phone gives 'NO_PAGE_DETAILS;;'.
			for (int c = 1; c < m_datas.getColumnCount(); c++)
				sb.append(m_datas.getData(r, c)).append(";");
			rows.add(sb.toString());
		}
		return rows;
	}

	private static boolean running() {
		// A red background marks an extraction in progress.
		return m_controller.getStatusBar().getComponent(0).getBackground().equals(Color.RED);
	}

	@Test
	@Order(1)
	void homeLoadsTheListingsAndTheirPhones() {
		// The second condition waits for the details pages that hold the phones.
		TestGui.waitFor(() -> m_datas.getRowCount() == 3 && !m_datas.isMissingPageDetails(), 60);
		assertEquals(List.of(
				"Atlas Import;12 Rue Ibn Batouta;Casablanca;Import export;http://www.telecontact.ma/annonceur/atlas-import.html;0522123456;",
				"Café Riad;3 Place Jemaa el-Fna;Marrakech;Restaurants;NO_PAGE_DETAILS;;",
				"Bennani Transport;45 Avenue Mohammed V;Rabat;Transport;http://www.telecontact.ma/annonceur/bennani-transport.html;0537654321;"),
				rows());
	}

	@Test
	@Order(2)
	void exportFollowsTheNextPagesWithTheMenusDisabled() {
		AbstractButton export = TestGui.button(3);
		TestGui.click(export);
		// Waiting for red first makes sure isEnabled is read during the job, not before it starts.
		TestGui.waitFor(() -> running(), 10);
		assertFalse(export.isEnabled());
		TestGui.waitFor(() -> !running(), 90);
		assertTrue(export.isEnabled());
		TestGui.waitFor(() -> !m_datas.isMissingPageDetails(), 30);
		// The 3 home rows plus 2 from the next pages give 5; the fourth row has a details page but
		// no phone.
		assertEquals(5, m_datas.getRowCount());
		assertEquals("Maison Fassi;8 Derb Sidi Ahmed;Fès;Artisanat;http://www.telecontact.ma/annonceur/maison-fassi.html;NO_PHONE;", rows().get(3));
		assertEquals("0661234567", m_datas.getData(4, 6));
	}

	@Test
	@Order(3)
	void browserButtonsDriveTheBrowserAndRefreshAddsNoDuplicate() {
		// The results page's URL, which button 6 must bring back after button 7 leaves it.
		String sPage2 = m_controller.getPanelWebBrowser().getURL();
		TestGui.click(TestGui.button(7));
		TestGui.waitFor(() -> !sPage2.equals(m_controller.getPanelWebBrowser().getURL()), 20);
		TestGui.click(TestGui.button(6));
		TestGui.waitFor(() -> sPage2.equals(m_controller.getPanelWebBrowser().getURL()), 20);
		// Back at phase 1, reaching phase 4 after the reload by button 4 marks the reload's end.
		// Still having 5 rows shows that no listing was appended twice.
		m_controller.setPhase(1);
		TestGui.click(TestGui.button(4));
		TestGui.waitFor(() -> m_controller.getPhase() == 4, 20);
		assertEquals(5, m_datas.getRowCount());
	}

	@Test
	@Order(4)
	void saveWritesTheTableAsCsvAndAsksBeforeReplacing() throws Exception {
		File file = new File("target/test-save.csv").getAbsoluteFile();
		// Deleted first, so a length above 0 proves that this save wrote the file.
		file.delete();
		TestGui.click(TestGui.button(2));
		TestGui.chooseFile(file);
		TestGui.waitFor(() -> file.length() > 0, 10);
		List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		// The file matches rows() line for line, and 'Fès' checks the UTF-8 output.
		assertEquals(rows(), lines);
		assertEquals("Fès", lines.get(3).split(";")[2]);
		assertEquals(file.getParent(), CL_Parameters.get("DIRECTORY"));

		// Saving over this existing file asks question 19, and answering No must keep this
		// content.
		Files.writeString(file.toPath(), "kept");
		TestGui.click(TestGui.button(2));
		TestGui.chooseFile(file);
		assertEquals(TestGui.text(19), TestGui.answer(JOptionPane.NO_OPTION));
		assertEquals("kept", Files.readString(file.toPath()));
	}

	@Test
	@Order(5)
	void exportWithMissingDetailsAsksWhetherToWalkThem() {
		m_controller.setPhase(1);
		m_controller.getPanelWebBrowser().setURL("https://www.telecontact.ma/");
		TestGui.waitFor(() -> m_controller.getPhase() == 4, 20);
		CL_ExtractionPage.m_iPage = 2;
		// a details page the background fetch missed
		m_datas.setData(Boolean.TRUE, 0, 0);
		m_datas.setData("", 0, 6);
		TestGui.click(TestGui.button(3));
		// Text 54 is asked because a row lacks its details; No is answered first.
		assertEquals(TestGui.text(54), TestGui.answer(JOptionPane.NO_OPTION));
		// No goes through the result pages again
		TestGui.waitFor(() -> m_controller.getPanelWebBrowser().getURL().endsWith("page-2.html"), 30);
		TestGui.waitFor(() -> !running() && TestGui.button(3).isEnabled(), 90);
		// With No, the cleared phone stays empty; the Yes below fetches it again.
		assertEquals("", m_datas.getData(0, 6));

		TestGui.click(TestGui.button(3));
		assertEquals(TestGui.text(54), TestGui.answer(JOptionPane.YES_OPTION));
		TestGui.waitFor(() -> running(), 10);
		TestGui.waitFor(() -> !running(), 90);
		assertEquals("0522123456", m_datas.getData(0, 6));
		assertFalse(m_datas.isMissingPageDetails());
	}

	@Test
	@Order(6)
	void stopEndsARunningExtraction() {
		CL_ExtractionPage.m_iPage = 2;
		m_datas.setData(Boolean.TRUE, 0, 0);
		TestGui.click(TestGui.button(3));
		TestGui.answer(JOptionPane.YES_OPTION);
		TestGui.waitFor(() -> running(), 10);
		TestGui.click(TestGui.button(5));
		// the walk ends at its next check, within its first 3 seconds wait
		TestGui.waitFor(() -> !running(), 5);
		assertTrue(TestGui.button(3).isEnabled());
	}

	@Test
	@Order(7)
	void homeWithRowsAsksBeforeClearingThem() {
		// Button 10 goes home. Because rows are present, text 15 asks first, and Yes clears them
		// before the three home listings return.
		TestGui.click(TestGui.button(10));
		assertEquals(TestGui.text(15), TestGui.answer(JOptionPane.YES_OPTION));
		TestGui.waitFor(() -> m_datas.getRowCount() == 3, 30);
		assertEquals(2, CL_ExtractionPage.m_iPage);
	}

	/**
	 * Options opens with button 12 and saves with button 18. Waiting for the dialog to close makes
	 * sure the choice is stored before the caller goes on.
	 */
	private static void setProxy(boolean _bProxy) {
		TestGui.click(TestGui.button(12));
		TestGui.waitFor(() -> m_controller.getOptionsDlg().isShowing(), 10);
		// the proxy's box is the last one of the Options dialog
		TestGui.onEdt(() -> {
			List<JCheckBox> boxes = TestGui.all(JCheckBox.class);
			boxes.get(boxes.size() - 1).setSelected(_bProxy);
		});
		TestGui.click(TestGui.button(18));
		TestGui.waitFor(() -> !m_controller.getOptionsDlg().isShowing(), 10);
	}

	@Test
	@Order(8)
	void exportThroughTheProxyFetchesThePagesThroughIt() {
		TestGui.waitFor(() -> !m_datas.isMissingPageDetails(), 30);
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// An auto-flushing capture of System.out, where the proxy's request lines appear.
		System.setOut(new PrintStream(log, true));
		try {
			setProxy(true);
			TestGui.click(TestGui.button(3));
			TestGui.waitFor(() -> running(), 10);
			TestGui.waitFor(() -> !running(), 90);
			TestGui.waitFor(() -> !m_datas.isMissingPageDetails(), 30);
		} finally {
			System.setOut(out);
			setProxy(false);
		}
		assertEquals(5, m_datas.getRowCount());
		assertEquals("0661234567", m_datas.getData(4, 6));
		// The HTTPS home page must pass as a CONNECT tunnel and the HTTP details page as a GET
		// with the full address. The whole log is the failure message.
		assertTrue(log.toString().contains("Proxy stand-in: CONNECT www.telecontact.ma:443"), log.toString());
		assertTrue(log.toString().contains("Proxy stand-in: GET http://www.telecontact.ma/annonceur/sahara-services.html"), log.toString());
	}

	@Test
	@Order(9)
	void theTrialTakesFifteenRowsAtMost() {
		m_datas.removeAllDatas();
		m_controller.getPanelWebBrowser().setURL("https://www.telecontact.ma/cap.html");
		// Text 14 tells of the cap; only the first 15 of the 17 listings are kept, in page order.
		assertEquals(TestGui.text(14), TestGui.answer(JOptionPane.OK_OPTION));
		TestGui.waitFor(() -> m_controller.getPhase() == 4, 20);
		assertEquals(15, m_datas.getRowCount());
		assertEquals("Listing 15", m_datas.getData(14, 1));
	}

	@Test
	@Order(10)
	void saveOfAnEmptyTableSaysSo() {
		m_datas.removeAllDatas();
		// With no rows, the save shows text 20 instead of the file chooser.
		TestGui.click(TestGui.button(2));
		assertEquals(TestGui.text(20), TestGui.answer(JOptionPane.OK_OPTION));
	}

	@Test
	@Order(11)
	void optionsAreSavedRestoredAndFilterThePhones() {
		TestGui.click(TestGui.button(12));
		TestGui.waitFor(() -> m_controller.getOptionsDlg().isShowing(), 10);
		// The first combo, checkbox and text field of Options set TEMPO, SPECIAL and SPECIALTEXT;
		// SPECIALTEXT is a ';'-separated list of phone prefixes.
		TestGui.onEdt(() -> {
			JComboBox<?> tempo = TestGui.first(JComboBox.class);
			tempo.setSelectedItem("2");
			TestGui.first(JCheckBox.class).setSelected(true);
			TestGui.first(JTextField.class).setText("0661;0537");
		});
		TestGui.click(TestGui.button(18));
		TestGui.waitFor(() -> !m_controller.getOptionsDlg().isShowing(), 10);
		assertEquals("2", CL_Parameters.get("TEMPO"));
		assertEquals("true", CL_Parameters.get("SPECIAL"));
		assertEquals("0661;0537", CL_Parameters.get("SPECIALTEXT"));
		assertEquals("false", CL_Parameters.get("PROXY"));

		String sPhone = "<i class=\"fa fa-phone\"></i> <a href=\"tel:x\">%s</a>";
		// Spaces are dropped, so '0661 23 45 67' becomes 0661234567, which starts with 0661 and is
		// kept. 0522123456 matches neither prefix and gives NO_PHONE.
		assertEquals("0661234567", Elements.CL_ElementsPageDetails.extractPhone(String.format(sPhone, "0661 23 45 67"), m_controller));
		assertEquals("NO_PHONE", Elements.CL_ElementsPageDetails.extractPhone(String.format(sPhone, "05 22 12 34 56"), m_controller));
	}
}

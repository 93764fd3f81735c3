package Upgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Application.Model.CL_Parameters;

import Support.TestExit;
import Support.TestGui;
import Support.TestInstall;
import Support.TestSite;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The "Last version" action and the start-time check, against the vendor's download hosts as the
 * site stand-in serves them.
 */
public class UpgradeTest {
	private static final String[] HOSTS = { "www.vendor.example", "www.vendor-site.example" };
	private Thread m_program = null;
	/**
	 * Taken at construction so close() can restore it.
	 */
	private final ProxySelector m_selector = ProxySelector.getDefault();
	/**
	 * Every address the program connects to, as the proxy selector is asked for it.
	 */
	private final List<URI> m_addresses = new CopyOnWriteArrayList<>();

	@BeforeEach
	void serve() {
		TestSite.start();
		// Called before the program starts so that its exit becomes a recorded status.
		TestExit.forbid();
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI _uri) {
				// URL connections ask the default selector for each address, which is what records
				// them. NO_PROXY keeps them direct.
				m_addresses.add(_uri);
				return List.of(Proxy.NO_PROXY);
			}

			public void connectFailed(URI _uri, SocketAddress _address, IOException _e) {
			}
		});
	}

	@AfterEach
	void close() throws IOException {
		// the program runs on after the test's last answer: let it end before the folder is reused
		if (m_program != null)
			TestGui.waitFor(() -> !m_program.isAlive(), 30);
		// Only after the program's thread has ended, so a late exit is still caught.
		TestExit.allow();
		ProxySelector.setDefault(m_selector);
		TestInstall.closeWindows();
		for (String sHost : HOSTS) {
			// Removes files that tests put on the hosts, so the next test finds them absent.
			Files.deleteIfExists(TestSite.ROOT.resolve(sHost + "/JARS/pmapro.jar"));
			Files.deleteIfExists(TestSite.ROOT.resolve(sHost + "/DOWNLOADS/java_pmapro_install.jar"));
		}
		// Puts back the version file that other tests change.
		serve("UPGRADE/pmapro.txt", "2024.4.8");
	}

	/**
	 * Puts the same file on every download host.
	 */
	private static void serve(String _sPath, String _sContent) throws IOException {
		for (String sHost : HOSTS) {
			Path file = TestSite.ROOT.resolve(sHost + "/" + _sPath);
			Files.createDirectories(file.getParent());
			Files.writeString(file, _sContent);
		}
	}

	/**
	 * The program fetched _sPath, and only over HTTPS.
	 */
	private void assertFetchedOverHttps(String _sPath) {
		assertTrue(m_addresses.stream().anyMatch(uri -> uri.getPath().equals(_sPath)));
		// The first check keeps allMatch from passing on an empty stream.
		assertTrue(m_addresses.stream().filter(uri -> uri.getPath().equals(_sPath)).allMatch(uri -> uri.getScheme().equals("https")));
	}

	private void startInBackground() {
		CL_Parameters.set("FIRSTSTART", "false");
		m_program = TestGui.startInBackground();
	}

	@Test
	void lastVersionSaysSoOrDownloadsTheInstaller() throws IOException {
		TestGui.startTrial();
		TestGui.click(TestGui.button(11));
		assertEquals(TestGui.text(53), TestGui.answer(JOptionPane.OK_OPTION));

		// The served version changes between the two presses, so the second press finds a newer
		// one.
		serve("UPGRADE/pmapro.txt", "2025.1.0");
		serve("DOWNLOADS/java_pmapro_install.jar", "installer");
		TestGui.click(TestGui.button(11));
		assertEquals(TestGui.text(52), TestGui.answer(JOptionPane.YES_OPTION));
		// The program exits after the download, and TestExit records the status.
		TestGui.waitFor(() -> TestExit.m_status != null, 30);
		assertEquals("installer", Files.readString(TestInstall.FOLDER.resolve("Upgrade/java_pmapro_install.jar")));
		assertEquals("2025.1.0", CL_Parameters.get("AUTOMATICVERSION"));
		assertFetchedOverHttps("/DOWNLOADS/java_pmapro_install.jar");
	}

	@Test
	void theStartTimeCheckReplacesTheJarWithANewerBuild() throws IOException {
		// Served before the install and start, because the check runs at start.
		serve("UPGRADE/pmapro.txt", "2024.4.9");
		serve("JARS/pmapro.jar", "new build");
		TestInstall.installed();
		// Content that differs from the served jar, so the replacement is visible.
		Files.writeString(TestInstall.FOLDER.resolve("pmapro.jar"), "old build");
		startInBackground();
		// the program then ends, or says why it could not open the new jar
		TestGui.answer(JOptionPane.OK_OPTION);
		assertEquals("new build", Files.readString(TestInstall.FOLDER.resolve("pmapro.jar")));
		assertFalse(Files.exists(TestInstall.FOLDER.resolve("pdpro.tmp")));
		assertFetchedOverHttps("/JARS/pmapro.jar");
	}

	@Test
	void aFailedStartTimeDownloadSaysSoAndIsTriedAgainNextStart() throws IOException {
		serve("UPGRADE/pmapro.txt", "2024.4.9");
		serve("JARS/pmapro.jar", "new build");
		TestInstall.installed();
		// a folder in the jar's place: the download cannot be written
		Files.createDirectories(TestInstall.FOLDER.resolve("pmapro.jar"));
		startInBackground();
		assertEquals(TestGui.text(55), TestGui.answer(JOptionPane.OK_OPTION));
		assertEquals("01/01/2011 00:00:00", CL_Parameters.get("LASTDOWNLOAD"));
		// the saved jar is put back after the message
		TestGui.waitFor(() -> !Files.exists(TestInstall.FOLDER.resolve("pdpro.tmp")), 10);
	}
}

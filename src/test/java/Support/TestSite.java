package Support;

import java.nio.file.Path;
import java.nio.file.Paths;

import server.SiteServer;

/**
 * Serves target/test-site, a copy of the stand-in's sample site, through the stand-in server,
 * once for the whole test run; stubs/hosts (the surefire argLine) points the site's names here.
 */
public class TestSite {
	public static final Path ROOT = Paths.get("target", "test-site").toAbsolutePath();
	private static boolean m_bStarted = false;

	public static synchronized Path start() {
		if (m_bStarted)
			return ROOT;
		try {
			TestInstall.copyTree(Paths.get("stubs", "site"), ROOT);
			Path truststore = SiteServer.start(ROOT, Paths.get("target", "test-site-keys"));
			System.setProperty("javax.net.ssl.trustStore", truststore.toString());
			System.setProperty("javax.net.ssl.trustStorePassword", SiteServer.PASSWORD);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		m_bStarted = true;
		return ROOT;
	}
}

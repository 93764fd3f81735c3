package Support;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import server.SiteServer;

/**
 * Serves target/test-site, a copy of the stand-in's sample site, through the stand-in server,
 * once for the whole test run; stubs/hosts (the surefire argLine) points the site's names here.
 */
public class TestSite {
	public static final Path ROOT = Paths.get("target", "test-site").toAbsolutePath();
	/**
	 * Guarded by the synchronized start, so the copy and the servers happen once per JVM.
	 */
	private static boolean m_bStarted = false;

	public static synchronized Path start() {
		if (m_bStarted)
			return ROOT;
		try {
			// Replaces files but removes none, so files left in ROOT by an earlier run stay.
			TestInstall.copyTree(Paths.get("stubs", "site"), ROOT);
			Path truststore = SiteServer.start(ROOT, Paths.get("target", "test-site-keys"));
			// trust the site's certificate from now on, as stubs/start does with javax.net.ssl.trustStore
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = Files.newInputStream(truststore)) {
				ks.load(in, SiteServer.PASSWORD.toCharArray());
			}
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(ks);
			SSLContext ssl = SSLContext.getInstance("TLS");
			// From now on, only this trust store is trusted. Certificates trusted by the JVM's own
			// store fail.
			ssl.init(null, tmf.getTrustManagers(), null);
			SSLContext.setDefault(ssl);
			// HttpsURLConnection may already hold a factory taken from the earlier default, so it
			// is set as well.
			HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		// Set only after success, so a failed start is tried again on the next call.
		m_bStarted = true;
		return ROOT;
	}
}

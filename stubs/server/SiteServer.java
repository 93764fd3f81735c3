package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * STUB: stands in for the directory site www.telecontact.ma and the vendor's download hosts,
 * which cannot be reached here. A plain file server on 127.0.0.1: HTTP on port 80 and HTTPS on
 * 443, serving ROOT/HOST/PATH (index.html for a folder), with HEAD answers. The program reaches
 * it through the JVM's hosts file (stubs/hosts). The HTTPS certificate is self-signed for those
 * host names, made with keytool at the first start in WORKDIR/site.p12 (password changeit);
 * the program trusts it through javax.net.ssl.trustStore.
 *
 * Run: java stubs/server/SiteServer.java ROOT WORKDIR
 */
public class SiteServer {
	public static final String PASSWORD = "changeit";
	private static final String[] HOSTS = { "www.telecontact.ma", "www.vendor.example", "www.vendor-site.example", "vendor-site.example" };

	public static void main(String[] args) throws Exception {
		start(Paths.get(args[0]), Paths.get(args[1]));
		System.out.println("Site stand-in serving " + args[0] + " on 127.0.0.1:80 and :443");
	}

	/**
	 * Starts both servers on ROOT and returns the trust store of their certificate.
	 */
	public static Path start(Path _root, Path _workDir) throws Exception {
		Path root = _root.toAbsolutePath().normalize();
		Path keystore = makeKeystore(_workDir);
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(keystore.toFile())) {
			ks.load(in, PASSWORD.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASSWORD.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		HttpHandler handler = exchange -> serve(root, exchange);
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer server : new HttpServer[] { http, https }) {
			server.createContext("/", handler);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		}
		return keystore;
	}

	private static Path makeKeystore(Path _workDir) throws Exception {
		Path keystore = _workDir.toAbsolutePath().resolve("site.p12");
		if (Files.exists(keystore))
			return keystore;
		Files.createDirectories(_workDir);
		StringBuilder san = new StringBuilder("SAN=dns:localhost");
		for (String sHost : HOSTS)
			san.append(",dns:").append(sHost);
		String sKeytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
		Process p = new ProcessBuilder(sKeytool, "-genkeypair", "-alias", "site", "-keyalg", "RSA", "-keysize", "2048",
				"-dname", "CN=" + HOSTS[0], "-ext", san.toString(), "-validity", "3650", "-storetype", "PKCS12",
				"-keystore", keystore.toString(), "-storepass", PASSWORD, "-keypass", PASSWORD).inheritIO().start();
		if (p.waitFor() != 0)
			throw new IOException("keytool failed");
		return keystore;
	}

	private static void serve(Path _root, HttpExchange _exchange) throws IOException {
		try (HttpExchange exchange = _exchange) {
			String sHost = exchange.getRequestHeaders().getFirst("Host");
			sHost = sHost == null ? "" : sHost.replaceAll(":\\d+$", "");
			Path file = _root.resolve(sHost).resolve("." + exchange.getRequestURI().getPath()).normalize();
			if (Files.isDirectory(file))
				file = file.resolve("index.html");
			if (!file.startsWith(_root.resolve(sHost)) || !Files.isRegularFile(file)) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			byte[] content = Files.readAllBytes(file);
			String sName = file.getFileName().toString();
			exchange.getResponseHeaders().set("Content-Type", sName.endsWith(".html") ? "text/html; charset=UTF-8"
					: sName.endsWith(".txt") ? "text/plain; charset=UTF-8" : "application/octet-stream");
			if (exchange.getRequestMethod().equals("HEAD")) {
				exchange.getResponseHeaders().set("Content-Length", "" + content.length);
				exchange.sendResponseHeaders(200, -1);
				return;
			}
			exchange.sendResponseHeaders(200, content.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(content);
			}
		}
	}
}

package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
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
 * It also stands in for the HTTP proxy that Options' "Use the proxy" names (p.webshare.io port
 * 9999): a relay on 127.0.0.1:9999 that opens a tunnel for CONNECT and passes a request in
 * absolute form (GET http://host/path) on to the host's port 80, resolving host names through the
 * same hosts file. It logs one line per relayed request and serves nothing of its own.
 *
 * Run: java stubs/server/SiteServer.java ROOT WORKDIR
 */
public class SiteServer {
	public static final String PASSWORD = "changeit";
	private static final String[] HOSTS = { "www.telecontact.ma", "www.vendor.example", "www.vendor-site.example", "vendor-site.example" };

	public static void main(String[] args) throws Exception {
		start(Paths.get(args[0]), Paths.get(args[1]));
		System.out.println("Site stand-in serving " + args[0] + " on 127.0.0.1:80 and :443, proxy on :9999");
	}

	/**
	 * Starts both servers on ROOT and the proxy, and returns the trust store of their certificate.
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
		ServerSocket proxy = new ServerSocket(9999, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(() -> {
			while (true) {
				try {
					Socket client = proxy.accept();
					new Thread(() -> relay(client)).start();
				} catch (IOException e) {
					return;
				}
			}
		});
		accept.setDaemon(true);
		accept.start();
		return keystore;
	}

	private static void relay(Socket _client) {
		try (Socket client = _client) {
			InputStream in = client.getInputStream();
			String[] request = readLine(in).split(" ");
			StringBuilder sbHeaders = new StringBuilder();
			for (String sLine = readLine(in); !sLine.isEmpty(); sLine = readLine(in))
				if (!sLine.toLowerCase().matches("(proxy-)?connection:.*"))
					sbHeaders.append(sLine).append("\r\n");
			System.out.println("Proxy stand-in: " + request[0] + " " + request[1]);
			if (request[0].equals("CONNECT")) {
				int iColon = request[1].lastIndexOf(':');
				try (Socket target = new Socket(request[1].substring(0, iColon), Integer.parseInt(request[1].substring(iColon + 1)))) {
					client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
					pump(in, target, client);
				}
				return;
			}
			URI uri = new URI(request[1]);
			try (Socket target = new Socket(uri.getHost(), uri.getPort() == -1 ? 80 : uri.getPort())) {
				// one request a connection: the target closes it after its answer
				String sHead = request[0] + " " + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()) + " "
						+ request[2] + "\r\n" + sbHeaders + "Connection: close\r\n\r\n";
				target.getOutputStream().write(sHead.getBytes(StandardCharsets.ISO_8859_1));
				pump(in, target, client);
			}
		} catch (Exception e) {
			// the client sees its connection closed
		}
	}

	/**
	 * Copies the client's bytes to the target, and the target's back to the client until it closes.
	 */
	private static void pump(InputStream _in, Socket _target, Socket _client) throws IOException {
		Thread up = new Thread(() -> {
			try {
				_in.transferTo(_target.getOutputStream());
				_target.shutdownOutput();
			} catch (IOException e) {
				// the target has closed
			}
		});
		up.setDaemon(true);
		up.start();
		_target.getInputStream().transferTo(_client.getOutputStream());
	}

	private static String readLine(InputStream _in) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int c = _in.read(); c != '\n'; c = _in.read()) {
			if (c == -1)
				throw new IOException("connection closed");
			if (c != '\r')
				sb.append((char) c);
		}
		return sb.toString();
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

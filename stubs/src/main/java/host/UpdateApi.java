// Stand-in for the plug-in's update web API: a loopback HTTP server that the JVM's HTTP proxy properties point at.
package host;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

public final class UpdateApi {
	private static HttpServer server;

	private UpdateApi() {}

	/** Starts on 127.0.0.1 at a free port, sets http.proxyHost/http.proxyPort to it and returns the port. */
	public static int start(File runDir) {
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.createContext("/", ex -> {
			String resource = null, version = null;
			for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&"))
				if (pair.startsWith("resource=")) resource = URLDecoder.decode(pair.substring(9), StandardCharsets.UTF_8).trim();
			File file = new File(runDir, "update-api.properties");
			if (resource != null && file.isFile()) {
				Properties p = new Properties();
				try (Reader r = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
					p.load(r);
				}
				version = p.getProperty(resource);
			}
			byte[] body = (version != null ? version : "no such resource").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(version != null ? 200 : 404, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		int port = server.getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return port;
	}

	public static void stop() {
		if (server != null) server.stop(0);
		server = null;
	}
}

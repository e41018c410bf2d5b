/*
 * Starts a local HTTP server for each test and checks that AppBridge.runPhp replies reach the
 * engine through nReqReceiveFunc, with the mode as the id and null for any failure.
 */
package jp.gr.java_conf.emerald.id0005;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.Charset;

import util.AppBridge;

/** Server requests through HttpAsyncLoader, served from this machine. */
public class ServerRequestTest extends GameTestBase {
	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system pick a free port, and base is built from the port read back after
		// start.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// The body is encoded in Shift_JIS and the header names that charset, so the expected
			// text only matches if the loader decodes with the charset given in Content-Type.
			byte[] body = "点数 42".getBytes(Charset.forName("Shift_JIS"));
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=Shift_JIS");
			// Only /missing gets 404, and it still sends the body, so the null result comes from
			// the status code alone.
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private void expect(int mode, String url, String received) {
		AppBridge.runPhp(mode, url);
		waitFor(() -> engine().contains("nReqReceiveFunc(" + mode + ", " + received + ")"));
	}

	@Test
	public void bodyReachesTheEngineInTheContentTypeCharset() {
		expect(1, base + "/user", "点数 42");
	}

	@Test
	public void failuresGiveNull() throws IOException {
		expect(3, base + "/missing", "null");
		int closedPort;
		// Binding a socket and closing it again gives a port that nothing listens on, so the
		// connection is refused.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			closedPort = socket.getLocalPort();
		}
		expect(4, "http://127.0.0.1:" + closedPort + "/user", "null");
	}
}

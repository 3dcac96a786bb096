package bizo.whip3d;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.Permission;

/** What the tests need beside Robolectric: the promo feed stand-in on loopback, and a trap for System.exit. */
public final class TestHost {

	/** The feed of stubs/feed, served at the address that its image links name. */
	public static final String FEED = "http://127.0.0.1:18765/zmasowany.txt";

	private static HttpServer server;

	/** Serves stubs/feed from loopback, as application/octet-stream (the code casts getContent() to an InputStream). */
	public static synchronized void serveFeed() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18765), 0);
		server.createContext("/", exchange -> {
			File file = new File("stubs/feed", new File(exchange.getRequestURI().getPath()).getName());
			byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
			exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
			exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	/** Writes the feed with one field changed to a file, and gives its URL. */
	public static String feedWith(String field, String value) throws IOException {
		String feed = new String(Files.readAllBytes(new File("stubs/feed/zmasowany.txt").toPath()), "UTF-8");
		File file = File.createTempFile("feed", ".txt");
		file.deleteOnExit();
		Files.write(file.toPath(), feed.replaceAll(field + "#[^|\\n]*", field + "#" + value).getBytes("UTF-8"));
		return file.toURI().toString();
	}

	/** Runs the action up to its System.exit, which is stopped, and gives the exit status (null for no exit). */
	@SuppressWarnings("removal")
	public static Integer exitStatus(Runnable action) {
		final Integer[] status = new Integer[1];
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit " + code);
			}
		});
		try {
			action.run();
		} catch (SecurityException e) {
			if (status[0] == null) {
				throw e;
			}
		} finally {
			System.setSecurityManager(null);
		}
		return status[0];
	}
}

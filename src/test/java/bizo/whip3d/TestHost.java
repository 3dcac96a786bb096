package bizo.whip3d;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.NetworkOnMainThreadException;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.security.Permission;
import java.util.List;

/** What the tests need beside Robolectric: the promo feed stand-in on loopback, and a trap for System.exit. */
public final class TestHost {

	/** The feed of stubs/feed, served at the address that its image links name. */
	public static final String FEED = "http://127.0.0.1:18765/zmasowany.txt";

	/**
	 * There is one server per JVM. A second bind of port 18765 would fail, so serveFeed returns
	 * early once it is set.
	 */
	private static HttpServer server;

	/**
	 * Serves stubs/feed from loopback, as application/octet-stream (the code casts getContent() to an InputStream).
	 * Like a phone, the host then refuses HTTP on the main thread.
	 */
	public static synchronized void serveFeed() throws IOException {
		if (server != null) {
			return;
		}
		// HttpURLConnection asks the default ProxySelector for every http URL, which is where the
		// main-thread check can sit. file: URLs skip it.
		final ProxySelector system = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				if (Looper.getMainLooper().isCurrentThread()) {
					throw new NetworkOnMainThreadException();
				}
				return system.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
				system.connectFailed(uri, address, e);
			}
		});
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18765), 0);
		server.createContext("/", exchange -> {
			// Only the last path segment is used, so any path ending in zmasowany.txt gives the
			// same file.
			File file = new File("stubs/feed", new File(exchange.getRequestURI().getPath()).getName());
			byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
			exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
			// A length of -1 sends no body, for a missing or empty file.
			exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	/** Waits for the threads that a screen started to read the feed, then runs what they posted to the main thread. */
	public static void settle() throws InterruptedException {
		// Threads started without a name are called Thread-N. Each one is joined for up to 5 s,
		// including any unrelated thread with such a name.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().startsWith("Thread-")) {
				thread.join(5000);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Writes the feed with one field changed to a file, and gives its URL. */
	public static String feedWith(String field, String value) throws IOException {
		String feed = new String(Files.readAllBytes(new File("stubs/feed/zmasowany.txt").toPath()), "UTF-8");
		File file = File.createTempFile("feed", ".txt");
		file.deleteOnExit();
		// field is read as a regex. The value runs up to the next | or line end, so "x#abc|"
		// becomes "x#value|".
		Files.write(file.toPath(), feed.replaceAll(field + "#[^|\\n]*", field + "#" + value).getBytes("UTF-8"));
		return file.toURI().toString();
	}

	/** Runs the action up to its System.exit, which is stopped, and gives the exit status (null for no exit). */
	@SuppressWarnings("removal")
	public static Integer exitStatus(Runnable action) {
		// This is an array so the anonymous class can store the status.
		final Integer[] status = new Integer[1];
		System.setSecurityManager(new SecurityManager() {
			// All other permissions are allowed, including the setSecurityManager(null) below. On
			// Java 18 and later, installing the manager needs java.security.manager=allow, or it
			// throws UnsupportedOperationException.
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
			// A SecurityException not caused by an exit is passed on.
			if (status[0] == null) {
				throw e;
			}
		} finally {
			System.setSecurityManager(null);
		}
		return status[0];
	}
}

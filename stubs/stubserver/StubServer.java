/*
 * Answers each loopback request by its path alone. Registrations go to an in-memory map, and SMS
 * requests go to a tab-separated outbox file. Feeds and images are read from the data folder, and
 * any other path gets 404.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the servers the app talks to: the offer server (feeds under admin/ and images),
 * the app server's gcm_server_php/register.php, and the SMS gateway's SMS10N.aspx. The app reaches
 * it as its HTTP proxy (http.proxyHost/http.proxyPort), so it answers for any host name and only
 * the path of the request matters. Loopback only.
 */
public class StubServer {

	private final HttpServer server;
	private final File data;
	private final File outbox;
	/** Registration id to "name,email" of each device registered with the app server. */
	public final Map<String, String> registrations = new LinkedHashMap<String, String>();

	public StubServer(int port, File data, File outbox) throws IOException {
		this.data = data;
		this.outbox = outbox;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (path.endsWith("/gcm_server_php/register.php")) {
			Map<String, String> form = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String regId = form.get("regId");
			if (regId == null || regId.isEmpty()) {
				answer(ex, 400, "regId is missing");
			} else if (form.containsKey("unregister")) {
				synchronized (registrations) {
					registrations.remove(regId);
				}
				answer(ex, 200, "unregistered");
			} else {
				synchronized (registrations) {
					registrations.put(regId, form.get("name") + "," + form.get("email"));
				}
				answer(ex, 200, "registered");
			}
		} else if (path.endsWith("/SMS10N.aspx")) {
			Map<String, String> query = parse(ex.getRequestURI().getRawQuery());
			String phone = query.get("PhoneNumber");
			String text = query.get("Text");
			if (phone == null || text == null || phone.isEmpty() || text.isEmpty()) {
				answer(ex, 200, "Error: PhoneNumber and Text are required");
				return;
			}
			// Unlike a real SMS gateway, this sends nothing: each message becomes one appended
			// line in the outbox file, written while holding this object's lock.
			synchronized (this) {
				try (FileWriter w = new FileWriter(outbox, true)) {
					w.write(phone + "\t" + text + "\n");
				}
			}
			answer(ex, 200, "Ok: message sent to " + phone);
		} else if (path.contains("/admin/")) {
			serve(ex, new File(data, name), "text/plain");
		} else if (path.contains("/images/small/") || path.contains("/images/big/") || path.contains("/offers/")
				|| path.contains("/events/big/")) {
			serve(ex, new File(data, "images/" + name), "image/png");
		} else {
			answer(ex, 404, "not found");
		}
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> map = new HashMap<String, String>();
		if (form == null) {
			return map;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	private static void serve(HttpExchange ex, File file, String type) throws IOException {
		if (!file.isFile()) {
			answer(ex, 404, "not found");
			return;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		send(ex, 200, Files.readAllBytes(file.toPath()));
	}

	private static void answer(HttpExchange ex, int status, String line) throws IOException {
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		send(ex, status, (line + "\n").getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
		try (InputStream in = ex.getRequestBody()) {
			in.readAllBytes();
		}
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Arguments: port [data folder] [outbox file]. */
	public static void main(String[] args) throws IOException {
		StubServer s = new StubServer(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/data"),
				new File(args.length > 2 ? args[2] : "target/sms-outbox.txt"));
		System.out.println("stand-in server on 127.0.0.1:" + s.port());
	}
}

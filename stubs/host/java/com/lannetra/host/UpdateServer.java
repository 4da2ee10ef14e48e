package com.lannetra.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the servers that the app calls, in one process on this machine (the hosts file
 * points their names here): the bank's update server https://app.vendor.example/, Twitter's API
 * (http://api.twitter.com) and Facebook's graph and page feeds (https://graph.facebook.com,
 * https://www.facebook.com). Every answer is computed from the files of a data folder (stubs/data
 * by default): tables as tab-separated files with a header line (server.tsv holds the Basic
 * auth user and password), pictures in bilder/, branch photos in i/. Registered users, event sign-ups and statistics records are kept in memory. Each
 * request is printed on one line.
 */
public class UpdateServer {

	/** Where the running servers are kept for the whole JVM: each Robolectric sandbox loads this class anew. */
	private static final String RUNNING = "com.lannetra.host.UpdateServer.running";

	private final File data;
	private final HttpsServer https;
	private final HttpServer http;
	private final Map<String, String> access;

	/** name=value records that stats.php received. */
	public final List<String> statistics = Collections.synchronizedList(new ArrayList<String>());
	/** "eventid uid" of each event sign-up. */
	public final List<String> signups = Collections.synchronizedList(new ArrayList<String>());
	/** mail -> customer id and MD5 of the password. */
	private final Map<String, String[]> users = new LinkedHashMap<String, String[]>();

	public static void main(String[] args) throws Exception {
		File data = new File(args.length > 0 ? args[0] : "stubs/data");
		start(data);
		System.out.println("server: running on ports 443 and 80 with data " + data.getAbsolutePath());
	}

	/**
	 * Starts the server on ports 443 and 80 with this data folder, in place of a running one.
	 */
	public static UpdateServer start(File data) throws Exception {
		synchronized (System.getProperties()) {
			Object running = System.getProperties().get(RUNNING);
			if (running instanceof HttpServer[]) {
				for (HttpServer server : (HttpServer[]) running) {
					server.stop(0);
				}
			}
			UpdateServer server = new UpdateServer(data);
			System.getProperties().put(RUNNING, new HttpServer[] { server.https, server.http });
			return server;
		}
	}

	private UpdateServer(File data) throws Exception {
		this.data = data;
		access = table("server").get(0);

		char[] password = "geheim".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		FileInputStream in = new FileInputStream(System.getProperty("host.keystore", "target/host/server.p12"));
		keys.load(in, password);
		in.close();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		HttpHandler handler = new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		};
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", handler);
		https.setExecutor(Executors.newCachedThreadPool());
		https.start();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/", handler);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
	}

	private void answer(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
		String path = exchange.getRequestURI().getPath();
		Map<String, String> form = form(exchange.getRequestURI().getRawQuery());
		form.putAll(form(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8)));
		System.out.println("server: " + exchange.getRequestMethod() + " " + host + path + " " + form);
		try {
			if (path.startsWith("/bilder/")) {
				send(exchange, 200, file("bilder/" + new File(path).getName()), null);
			} else if (host.equals("api.twitter.com")) {
				send(exchange, 200, twitter(path).getBytes(StandardCharsets.UTF_8), "application/json");
			} else if (host.equals("graph.facebook.com")) {
				send(exchange, 200, facebookId(path.substring(1)).getBytes(StandardCharsets.UTF_8), "application/json");
			} else if (host.equals("www.facebook.com")) {
				send(exchange, 200, facebookFeed(form.get("id")).getBytes(StandardCharsets.UTF_8), "application/rss+xml");
			} else if (path.startsWith("/i/")) {
				send(exchange, 200, gzip(file("i/" + new File(path).getName())), "image/jpeg");
			} else if (!authorized(exchange)) {
				send(exchange, 401, "Unauthorized".getBytes(StandardCharsets.UTF_8), null);
			} else {
				send(exchange, 200, update(path.substring(path.lastIndexOf('/') + 1), form), null);
			}
		} catch (NotFound e) {
			send(exchange, 404, e.getMessage().getBytes(StandardCharsets.UTF_8), null);
		}
	}

	private boolean authorized(HttpExchange exchange) {
		String expected = access.get("user") + ":" + access.get("password");
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		return header != null && header.equals("Basic " + Base64.getEncoder().encodeToString(expected.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * The update server's scripts under u/.
	 */
	private byte[] update(String script, Map<String, String> form) throws IOException {
		String version = form.get("version");
		if (script.equals("channel.php")) {
			return gzip(xml("channel", rows("channel", version, "channel", form.get("channelid")),
					"id", "title", "subtitle", "article", "image", "changed", "enabled"));
		} else if (script.equals("pages.php")) {
			return gzip(xml("channel", rows("pages", version, null, null),
					"id", "title", "subtitle", "article", "image", "changed", "enabled"));
		} else if (script.equals("event.php")) {
			return gzip(xml("uevent", rows("events", version, null, null),
					"id", "title", "subtitle", "event", "location", "signin", "start", "stop"));
		} else if (script.equals("agencies.php")) {
			return gzip(xml("contact", rows("agencies", version, null, null),
					"id", "code", "name", "second_name", "street", "zip", "city", "district", "bank_code", "mail",
					"phone", "fax", "open", "atm", "statement_printer", "lockbox", "night_save", "accessibility",
					"cash_deposit", "terminal", "latitude", "longitude", "enabled"));
		} else if (script.equals("contacts.php")) {
			return gzip(xml("contact", rows("contacts", version, null, null),
					"id", "aid", "sorting", "firstname", "lastname", "position", "phone", "fax", "mail", "image", "enabled"));
		}
		String answer;
		synchronized (users) {
			String[] user = users.get(form.get("mail"));
			if (script.equals("register.php")) {
				// "1" registered, "0" the address is registered already
				answer = "0";
				if (user == null) {
					users.put(form.get("mail"), new String[] { String.valueOf(users.size() + 1),
							form.containsKey("password") ? md5(form.get("password")) : "" });
					answer = "1";
				}
			} else if (script.equals("login.php")) {
				// customer id and "1", or no id and "0"
				answer = user != null && user[1].equals(form.get("password")) ? user[0] + "\n1" : "\n0";
			} else if (script.equals("lost.php")) {
				answer = user != null ? "1" : "0";
			} else if (script.equals("event_register.php")) {
				signups.add(form.get("eventid") + " " + form.get("uid"));
				answer = "1";
			} else if (script.equals("stats.php")) {
				statistics.add(form.toString());
				answer = "1";
			} else {
				throw new NotFound(script);
			}
		}
		return (answer + "\n").getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * The rows of a table changed after the version date, and where a column is given only those
	 * with that value.
	 */
	private List<Map<String, String>> rows(String table, String version, String column, String value) throws IOException {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : table(table)) {
			if ((version == null || row.get("changed").compareTo(version) > 0)
					&& (column == null || row.get(column).equals(value))) {
				rows.add(row);
			}
		}
		return rows;
	}

	/**
	 * Reads a table: a header line, then one row a line, fields split by tabs, "\n" in a field a
	 * line break.
	 */
	private List<Map<String, String>> table(String name) throws IOException {
		List<String> lines = Files.readAllLines(new File(data, name + ".tsv").toPath(), StandardCharsets.UTF_8);
		String[] header = lines.get(0).split("\t");
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (String line : lines.subList(1, lines.size())) {
			if (line.trim().length() == 0) {
				continue;
			}
			String[] fields = line.split("\t", -1);
			Map<String, String> row = new LinkedHashMap<String, String>();
			for (int i = 0; i < header.length; i++) {
				row.put(header[i], i < fields.length ? fields[i].replace("\\n", "\n") : "");
			}
			rows.add(row);
		}
		return rows;
	}

	/**
	 * Rows as elements with one child element a field, with nothing between the elements; a
	 * picture field names a file in bilder/ and is sent in Base64.
	 */
	private String xml(String element, List<Map<String, String>> rows, String... fields) throws IOException {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rows>");
		for (Map<String, String> row : rows) {
			xml.append('<').append(element).append('>');
			for (String field : fields) {
				String value = row.get(field);
				if (field.equals("image") && value.length() > 0) {
					value = Base64.getEncoder().encodeToString(file("bilder/" + value));
				}
				xml.append('<').append(field).append('>').append(escape(value)).append("</").append(field).append('>');
			}
			xml.append("</").append(element).append('>');
		}
		return xml.append("</rows>").toString();
	}

	/**
	 * user_timeline/<name>.json: the tweets of that name, newest first as in the table.
	 */
	private String twitter(String path) throws IOException {
		// Query parameters such as count are ignored here, so every tweet of the name is returned,
		// whereas Twitter's user_timeline caps how many tweets one answer holds.
		String name = path.replaceAll(".*/", "").replace(".json", "");
		StringBuilder json = new StringBuilder("[");
		for (Map<String, String> tweet : table("twitter")) {
			if (tweet.get("screen_name").equalsIgnoreCase(name)) {
				json.append(json.length() > 1 ? "," : "").append("{\"created_at\":").append(quote(tweet.get("created_at")))
						.append(",\"text\":").append(quote(tweet.get("text")))
						.append(",\"user\":{\"screen_name\":").append(quote(tweet.get("screen_name")))
						.append(",\"profile_image_url\":").append(quote("http://api.twitter.com/bilder/" + tweet.get("picture")))
						.append("}}");
			}
		}
		return json.append("]").toString();
	}

	private String facebookId(String name) throws IOException {
		for (Map<String, String> post : table("facebook")) {
			if (post.get("page").equalsIgnoreCase(name)) {
				return "{\"id\":" + quote(post.get("page_id")) + ",\"name\":" + quote(post.get("page")) + "}";
			}
		}
		throw new NotFound(name);
	}

	/**
	 * RSS 2.0 of the page's posts; each item's children in the order guid, title, link,
	 * description (with the picture as an escaped img tag), pubDate, author.
	 */
	private String facebookFeed(String pageId) throws IOException {
		StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel><title>Facebook</title>");
		for (Map<String, String> post : table("facebook")) {
			if (post.get("page_id").equals(pageId)) {
				String picture = "<img src=\"https://www.facebook.com/bilder/" + post.get("picture") + "\" alt=\"\" />";
				rss.append("<item><guid>").append(escape(post.get("link")))
						.append("</guid><title>").append(escape(post.get("title")))
						.append("</title><link>").append(escape(post.get("link")))
						.append("</link><description>").append(escape(picture + post.get("text")))
						.append("</description><pubDate>").append(escape(post.get("pubDate")))
						.append("</pubDate><author>").append(escape(post.get("author")))
						.append("</author></item>");
			}
		}
		return rss.append("</channel></rss>").toString();
	}

	private byte[] file(String name) throws IOException {
		File file = new File(data, name);
		if (!file.isFile()) {
			throw new NotFound(name);
		}
		return Files.readAllBytes(file.toPath());
	}

	private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
		if (type != null) {
			exchange.getResponseHeaders().set("Content-Type", type);
		}
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] gzip(String text) throws IOException {
		return gzip(text.getBytes(StandardCharsets.UTF_8));
	}

	private static byte[] gzip(byte[] bytes) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream zip = new GZIPOutputStream(out);
		zip.write(bytes);
		zip.close();
		return out.toByteArray();
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}

	private static Map<String, String> form(String encoded) throws IOException {
		Map<String, String> form = new LinkedHashMap<String, String>();
		if (encoded != null && encoded.length() > 0) {
			for (String pair : encoded.split("&")) {
				String[] kv = pair.split("=", 2);
				form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		}
		return form;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static class NotFound extends IOException {
		NotFound(String what) {
			super("not found: " + what);
		}
	}
}

// Stand-in for the app's backend HTTP server, which can't be had here: a small in-memory server on this machine
// (com.sun.net.httpserver) that answers the paths the app posts to through net.HttpUtil. Each group of paths
// registers its handlers in Paths.register(); the state lives in Store. Nothing is canned: answers come from what
// was posted before.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackendServer {

	/** One path of the server: its answer from the request (a String is sent as it is, anything else as JSON). */
	public interface Path {
		Object answer(Request r) throws Exception;
	}

	/** The posted params (query, url-encoded body or multipart fields) and uploaded files. */
	public static class Request {
		public final Map<String, String> params = new HashMap<String, String>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();
		public final Map<String, String> fileNames = new HashMap<String, String>();

		public String s(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		public int i(String name) {
			try {
				return Integer.parseInt(s(name).trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		public double d(String name) {
			try {
				return Double.parseDouble(s(name).trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}
	}

	static final Map<String, Path> PATHS = new HashMap<String, Path>();
	static HttpServer server;
	static String base;

	/** Starts the server on 127.0.0.1:port once; later calls do nothing. */
	public static synchronized void start(int port) throws Exception {
		if (server != null) {
			return;
		}
		base = "http://127.0.0.1:" + port;
		Paths.register();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", BackendServer::handle);
		server.setExecutor(Executors.newFixedThreadPool(4));
		server.start();
	}

	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
	}

	/** The URL at which a stored upload is served. */
	public static String fileUrl(String name) {
		return base + "/files/" + name;
	}

	/** The reply of the numbered paths: {"code":"100","message":...,"results":...}. */
	public static JSONObject ok(Object results) {
		JSONObject o = new JSONObject(true);
		o.put("code", "100");
		o.put("message", "操作成功");
		o.put("results", results);
		return o;
	}

	public static JSONObject fail(String message) {
		JSONObject o = new JSONObject(true);
		o.put("code", "101");
		o.put("message", message);
		return o;
	}

	static void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = readAll(ex.getRequestBody());
			byte[] out;
			String type = "application/json; charset=utf-8";
			if (path.startsWith("/files/") || path.startsWith("/PyImage/")) {
				out = Store.files.get(path.startsWith("/files/") ? path.substring(7) : path);
				type = "image/jpeg";
			} else {
				Request r = new Request();
				parseForm(ex.getRequestURI().getRawQuery(), r);
				String ct = ex.getRequestHeaders().getFirst("Content-Type");
				if (ct != null && ct.startsWith("multipart/")) {
					parseMultipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""), r);
				} else {
					parseForm(new String(body, StandardCharsets.UTF_8), r);
				}
				Path p = PATHS.get(path.trim());
				Object a;
				synchronized (Store.class) {
					a = p == null ? null : p.answer(r);
				}
				out = a == null ? null : (a instanceof String ? (String) a : JSON.toJSONString(a))
						.getBytes(StandardCharsets.UTF_8);
			}
			if (out == null) {
				ex.sendResponseHeaders(404, -1);
			} else {
				ex.getResponseHeaders().set("Content-Type", type);
				ex.sendResponseHeaders(200, out.length);
				OutputStream os = ex.getResponseBody();
				os.write(out);
				os.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			b.write(buf, 0, n);
		}
		return b.toByteArray();
	}

	static void parseForm(String s, Request r) throws Exception {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String kv : s.split("&")) {
			int eq = kv.indexOf('=');
			if (eq > 0) {
				r.params.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"),
						URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
			}
		}
	}

	static void parseMultipart(byte[] body, String boundary, Request r) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			String value = part.substring(head + 4);
			if (value.endsWith("\r\n")) {
				value = value.substring(0, value.length() - 2);
			}
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
			java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
			if (!name.find()) {
				continue;
			}
			byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
			if (file.find()) {
				String key = name.group(1); // a repeated file field (albuminf) is kept as albuminf, albuminf#1, ...
				for (int n = 1; r.files.containsKey(key); n++) {
					key = name.group(1) + "#" + n;
				}
				r.files.put(key, bytes);
				r.fileNames.put(key, file.group(1));
			} else {
				r.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}
}

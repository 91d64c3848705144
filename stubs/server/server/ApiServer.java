// Stand-in backend (stubs/server): a small working replacement of the app's API server.
// HTTP on ${server.host}:80 (default 127.0.0.1): /api/default.aspx routed by `method`, /index.php?m=Api by `a`,
// /appwap.php by `m`; any other GET of a kept file (data/img/*, uploads) answers its bytes. Tables are loaded from stubs/server/data/*.json; the areas' modules register the methods.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class ApiServer {
	/** The areas' modules, registered when present. */
	public static final String[] MODULES = { "server.LoginModule", "server.AccountModule", "server.GrowthModule",
			"server.EventModule", "server.DeviceModule", "server.ArticleModule" };

	private static ApiServer instance;

	public final Db db = new Db();
	/** SMS codes sent for registration and password reset: {phone, code}. */
	public final List<String[]> outbox = new ArrayList<String[]>();
	private final Map<String, Handler> methods = new HashMap<String, Handler>();
	private final Map<String, Handler> actions = new HashMap<String, Handler>();
	private final Map<String, Handler> pages = new HashMap<String, Handler>();
	/** Files served by their path: the data folder's img/ pictures and every uploaded file. */
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final File dataDir = new File(System.getProperty("server.data", "stubs/server/data"));

	public static synchronized ApiServer start() throws IOException {
		if (instance == null) {
			ApiServer s = new ApiServer();
			s.reset();
			for (String name : MODULES) {
				try {
					((Module) Class.forName(name).getDeclaredConstructor().newInstance()).register(s);
				} catch (ClassNotFoundException e) {
					// that area has no module yet
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(name, e);
				}
			}
			String host = System.getProperty("server.host", "127.0.0.1");
			HttpServer http = HttpServer.create(new InetSocketAddress(host, 80), 0);
			http.createContext("/", s::serve);
			http.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "api-server");
				t.setDaemon(true);
				return t;
			}));
			http.start();
			instance = s;
		}
		return instance;
	}

	public static ApiServer get() {
		return instance;
	}

	/** Loads every table again from the data files, empties the outbox and keeps only the data's pictures. */
	public synchronized void reset() throws IOException {
		db.clear();
		outbox.clear();
		files.clear();
		File[] imgs = new File(dataDir, "img").listFiles();
		for (File f : imgs == null ? new File[0] : imgs) {
			files.put("/img/" + f.getName(), Files.readAllBytes(f.toPath()));
		}
		File[] files = dataDir.listFiles((d, n) -> n.endsWith(".json"));
		if (files == null) {
			throw new IOException("no data folder " + dataDir.getAbsolutePath());
		}
		Arrays.sort(files);
		for (File f : files) {
			try (Reader in = Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8)) {
				Map<String, List<Map<String, Object>>> tables = gson.fromJson(in,
						new TypeToken<Map<String, List<Map<String, Object>>>>() {
						}.getType());
				for (Map.Entry<String, List<Map<String, Object>>> e : tables.entrySet()) {
					db.t(e.getKey()).addAll(e.getValue());
				}
			}
		}
	}

	/** Keeps an uploaded file under path and returns the address that serves it. */
	public synchronized String keep(String path, byte[] data) {
		files.put(path, data);
		return "http://www.babyapp.example" + path;
	}

	public void method(String name, Handler h) {
		methods.put(name, h);
	}

	public void action(String a, Handler h) {
		actions.put(a, h);
	}

	public void page(String m, Handler h) {
		pages.put(m, h);
	}

	private void serve(HttpExchange ex) throws IOException {
		byte[] file;
		synchronized (this) {
			file = files.get(ex.getRequestURI().getPath());
		}
		if (file != null && "GET".equals(ex.getRequestMethod())) {
			String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(file));
			ex.getResponseHeaders().set("Content-Type", type == null ? "image/jpeg" : type);
			ex.sendResponseHeaders(200, file.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(file);
			}
			return;
		}
		Object answer;
		int status = 200;
		try {
			Req r = new Req(ex.getRequestURI().getPath());
			parse(ex.getRequestURI().getRawQuery(), r);
			readBody(ex, r);
			String path = r.path.toLowerCase();
			Handler h = null;
			if (path.endsWith("/default.aspx")) {
				h = methods.get(r.p("method"));
			} else if (path.endsWith("/index.php") && "Api".equals(r.p("m"))) {
				h = actions.get(r.p("a"));
			} else if (path.endsWith("/appwap.php")) {
				h = pages.get(r.p("m"));
			}
			if (h == null) {
				status = 404;
				answer = Api.fail("unknown request " + ex.getRequestURI());
			} else {
				synchronized (this) {
					answer = h.handle(r);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			answer = Api.fail(String.valueOf(e));
		}
		boolean text = answer instanceof String;
		byte[] out = (text ? (String) answer : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", (text ? "text/html" : "application/json") + "; charset=utf-8");
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static void parse(String raw, Req r) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			r.params.put(decode(k), decode(v));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static void readBody(HttpExchange ex, Req r) throws IOException {
		byte[] body;
		try (InputStream in = ex.getRequestBody()) {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			in.transferTo(bo);
			body = bo.toByteArray();
		}
		if (body.length == 0) {
			return;
		}
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		int b = type.indexOf("boundary=");
		if (type.startsWith("multipart/") && b >= 0) {
			multipart(body, type.substring(b + 9).replace("\"", "").split(";")[0].trim(), r);
		} else {
			parse(new String(body, StandardCharsets.UTF_8), r);
		}
	}

	/** Splits a multipart/form-data body: text parts become parameters, file parts files. */
	private static void multipart(byte[] body, String boundary, Req r) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, delim, start);
			if (headEnd < 0 || next < 0) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
			String name = attr(head, "name");
			if (name != null) {
				if (attr(head, "filename") != null) {
					r.files.put(name, data);
				} else {
					r.params.put(name, new String(data, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		int k = head.indexOf(" " + key + "=\"");
		if (k < 0) {
			k = head.indexOf(";" + key + "=\"");
		}
		if (k < 0) {
			return null;
		}
		int s = k + key.length() + 3;
		return head.substring(s, head.indexOf('"', s));
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int k = from; k <= hay.length - needle.length; k++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[k + j] != needle[j]) {
					continue outer;
				}
			}
			return k;
		}
		return -1;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("API server on " + System.getProperty("server.host", "127.0.0.1") + ":80");
		new java.util.concurrent.CountDownLatch(1).await();
	}
}

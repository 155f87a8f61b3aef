// 应用服务器的替身，供本地运行和测试使用（只用JDK自带的HttpServer，只监听127.0.0.1）。
// 所有应答都来自数据目录和请求：/config /files/<path> /msg /comment /record
// 单独运行: java stubs/server/cn/com/belrilio/stubserver/AppServer.java [port] [dataDir]
package cn.com.belrilio.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppServer {
	private static final String XML_HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

	private final HttpServer server;
	private final ExecutorService pool;
	private final File data;
	private final List<Map<String, String>> records = new ArrayList<>();
	// 评论：每条含 commentType, videoId, videoName, nickName, comment, level, submitDate
	private final List<Map<String, String>> comments = new ArrayList<>();
	private long lastSubmit;

	private AppServer(int port, File dataDir) throws IOException {
		data = dataDir;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		pool = Executors.newFixedThreadPool(4);
		server.setExecutor(pool);
		server.createContext("/", this::handle);
		server.start();
	}

	public static AppServer start(int port, File dataDir) {
		try {
			return new AppServer(port, dataDir);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	/** 已收到的 /record 记录（按收到的顺序）. */
	public List<Map<String, String>> records() {
		synchronized (records) {
			return new ArrayList<>(records);
		}
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8917;
		File dir = new File(args.length > 1 ? args[1] : "stubs/server/data");
		AppServer s = start(port, dir);
		System.out.println("AppServer on " + s.base() + " data " + dir);
	}

	private String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String method = ex.getRequestMethod();
			if (path.equals("/config")) {
				config(ex);
			} else if (path.startsWith("/files/")) {
				file(ex, path.substring("/files/".length()));
			} else if (path.equals("/msg") && method.equals("POST")) {
				send(ex, 200, "text/xml; charset=UTF-8", messages());
			} else if (path.equals("/comment") && method.equals("POST")) {
				send(ex, 200, "text/xml; charset=UTF-8", comment(form(ex)));
			} else if (path.equals("/record") && method.equals("POST")) {
				synchronized (records) {
					records.add(form(ex));
				}
				send(ex, 200, "text/plain; charset=UTF-8", "ok");
			} else if (path.equals("/record")) {
				StringBuilder sb = new StringBuilder();
				for (Map<String, String> r : records()) {
					sb.append(r).append('\n');
				}
				send(ex, 200, "text/plain; charset=UTF-8", sb.toString());
			} else {
				send(ex, 404, "text/plain", "not found");
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain", String.valueOf(e));
			} catch (Exception ignored) {
				// 应答头已发出
			}
		} finally {
			ex.close();
		}
	}

	// 客户端版本比服务器旧时才给出新APK地址和新的目录文件
	private void config(HttpExchange ex) throws IOException {
		Properties p = new Properties();
		File pf = new File(data, "server.properties");
		if (pf.isFile()) {
			try (FileInputStream in = new FileInputStream(pf)) {
				p.load(in);
			}
		}
		String apkVersion = p.getProperty("apkVersion", "0").trim();
		String dataVersion = p.getProperty("dataVersion", "0").trim();
		byte[] body = new byte[0];
		if (num(apkVersion) > num(ex.getRequestHeaders().getFirst("clientApkVersion"))) {
			ex.getResponseHeaders().set("currentApkVersion", apkVersion);
			ex.getResponseHeaders().set("currentApkPath", base() + "/files/" + p.getProperty("apkFile", "").trim());
		}
		if (num(dataVersion) > num(ex.getRequestHeaders().getFirst("clientDataVersion"))) {
			body = Files.readAllBytes(new File(data, p.getProperty("dataFile", "videoConf.xml").trim()).toPath());
			ex.getResponseHeaders().set("currentDataVersion", dataVersion);
		}
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
	}

	private static float num(String s) {
		try {
			return s == null || s.trim().isEmpty() ? 0f : Float.parseFloat(s.trim());
		} catch (NumberFormatException e) {
			return 0f;
		}
	}

	// DATA/files 下的文件，支持 Range: bytes=N- 与 N-M，分块发送
	private void file(HttpExchange ex, String rel) throws IOException {
		File root = new File(data, "files").getCanonicalFile();
		File f = new File(root, rel).getCanonicalFile();
		if (!f.toPath().startsWith(root.toPath()) || !f.isFile()) {
			send(ex, 404, "text/plain", "not found");
			return;
		}
		long len = f.length();
		long from = 0;
		long to = len - 1;
		int code = 200;
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : RANGE.matcher(range.trim());
		if (m != null && m.matches()) {
			from = Long.parseLong(m.group(1));
			if (!m.group(2).isEmpty()) {
				to = Math.min(to, Long.parseLong(m.group(2)));
			}
			if (from >= len || from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
				ex.sendResponseHeaders(416, -1);
				return;
			}
			code = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
		}
		String type = URLConnection.guessContentTypeFromName(f.getName());
		ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		long n = to - from + 1;
		ex.sendResponseHeaders(code, n == 0 ? -1 : n);
		if (ex.getRequestMethod().equals("HEAD")) {
			return;
		}
		try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
			in.seek(from);
			OutputStream out = ex.getResponseBody();
			byte[] buf = new byte[65536];
			while (n > 0) {
				int r = in.read(buf, 0, (int) Math.min(buf.length, n));
				if (r < 0) {
					break;
				}
				out.write(buf, 0, r);
				n -= r;
			}
		}
	}

	// messages.txt 中每个非空行一条消息
	private String messages() throws IOException {
		StringBuilder sb = new StringBuilder(XML_HEAD + "<root><msgList>");
		File f = new File(data, "messages.txt");
		if (f.isFile()) {
			for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
				if (!line.trim().isEmpty()) {
					sb.append("<msg><msgContent>").append(esc(line.trim())).append("</msgContent></msg>");
				}
			}
		}
		return sb.append("</msgList></root>").toString();
	}

	private String comment(Map<String, String> req) {
		String type = req.getOrDefault("commentType", "");
		String videoId = req.getOrDefault("videoId", "");
		synchronized (comments) {
			if ("submit".equals(req.get("action"))) {
				Map<String, String> c = new LinkedHashMap<>(req);
				c.remove("action");
				// submitDate 递增，同一毫秒内的两条也能分开
				lastSubmit = Math.max(System.currentTimeMillis(), lastSubmit + 1);
				c.put("submitDate", String.valueOf(lastSubmit));
				comments.add(c);
				return XML_HEAD + "<root><result>ok</result></root>";
			}
			String last = req.getOrDefault("lastDate", "");
			long after = -1;
			try {
				after = last.isEmpty() ? -1 : Long.parseLong(last.trim());
			} catch (NumberFormatException e) {
				last = "";
			}
			StringBuilder items = new StringBuilder();
			long max = -1;
			for (int i = comments.size() - 1; i >= 0; i--) {
				Map<String, String> c = comments.get(i);
				long date = Long.parseLong(c.get("submitDate"));
				if (type.equals(c.getOrDefault("commentType", "")) && videoId.equals(c.getOrDefault("videoId", ""))
						&& date > after) {
					max = Math.max(max, date);
					items.append("<commentItem>");
					for (String k : new String[] {"nickName", "comment", "level", "submitDate"}) {
						items.append('<').append(k).append('>').append(esc(c.getOrDefault(k, ""))).append("</").append(k).append('>');
					}
					items.append("</commentItem>");
				}
			}
			return XML_HEAD + "<root><lastDate>" + (max >= 0 ? String.valueOf(max) : esc(last)) + "</lastDate><commentList>"
					+ items + "</commentList></root>";
		}
	}

	// form-urlencoded 请求体，按UTF-8解码；解不了的值保留原样
	private static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> map = new LinkedHashMap<>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
		return map;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		ex.getResponseBody().write(b);
	}
}

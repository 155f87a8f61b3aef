// 应用服务器的替身，供本地运行和测试使用（只用JDK自带的HttpServer，只监听127.0.0.1）。
// 所有应答都来自数据目录和请求：/config /files/<path> /msg /comment /record
// 另含微博（登录与分享服务，不重建）的简单替身 Weibo：/weibo/oauth2/authorize，
// /weibo/2/statuses/update.json 与 /weibo/2/statuses/upload.json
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
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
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
	public final Weibo weibo = new Weibo();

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
			} else if (path.startsWith("/weibo/")) {
				weibo.handle(ex, path);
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
		return fields(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
	}

	// a=1&b=2 形式的表单或查询串
	private static Map<String, String> fields(String body) {
		Map<String, String> map = new LinkedHashMap<>();
		for (String pair : (body == null ? "" : body).split("&")) {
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

	/**
	 * 微博的替身：登录与分享服务不重建，只回答应用用到的三个端点。授权不显示登录页，直接发给本机的唯一用户一个新令牌；
	 * 发微博和带图上传只接受本替身发过的令牌，保存微博并回答其 id、text 和 user.screen_name。
	 */
	public static final class Weibo {
		/** 本替身唯一用户的昵称。 */
		public static final String SCREEN_NAME = "本机微博用户";
		/**
		 * Tokens here never expire: each one stays accepted until the server stops, whereas real
		 * Weibo rejects an access token once its expires_in has passed.
		 */
		static final int EXPIRES_IN = 86400;
		private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

		private final Set<String> tokens = Collections.synchronizedSet(new HashSet<>());
		private final List<Status> statuses = new ArrayList<>();

		/** 一条已发出的微博；pic 为上传的图片，没有时为null. */
		public static final class Status {
			public final long id;
			public final String text;
			public final byte[] pic;

			Status(long id, String text, byte[] pic) {
				this.id = id;
				this.text = text;
				this.pic = pic;
			}
		}

		/** 已发出的微博（按收到的顺序）. */
		public List<Status> statuses() {
			synchronized (statuses) {
				return new ArrayList<>(statuses);
			}
		}

		private void handle(HttpExchange ex, String path) throws IOException {
			if (path.equals("/weibo/oauth2/authorize")) {
				// Only redirect_uri is read. client_id and the other query parameters are ignored,
				// while the real Weibo authorize endpoint refuses a request without a registered
				// client_id.
				String redirect = fields(ex.getRequestURI().getRawQuery()).get("redirect_uri");
				if (redirect == null || redirect.isEmpty()) {
					send(ex, 400, "application/json", "{\"error\":\"redirect_uri_mismatch\"}");
					return;
				}
				String token = UUID.randomUUID().toString().replace("-", "");
				tokens.add(token);
				ex.getResponseHeaders().set("Location", redirect + "#access_token=" + token + "&expires_in=" + EXPIRES_IN);
				ex.sendResponseHeaders(302, -1);
				return;
			}
			Map<String, String> req;
			byte[] pic = null;
			if (path.equals("/weibo/2/statuses/update.json")) {
				req = form(ex);
			} else if (path.equals("/weibo/2/statuses/upload.json")) {
				Map<String, byte[]> parts = multipart(ex);
				pic = parts.remove("pic");
				req = new LinkedHashMap<>();
				for (Map.Entry<String, byte[]> e : parts.entrySet()) {
					req.put(e.getKey(), new String(e.getValue(), StandardCharsets.UTF_8));
				}
			} else {
				send(ex, 404, "text/plain", "not found");
				return;
			}
			if (!tokens.contains(req.get("access_token"))) {
				send(ex, 400, "application/json", "{\"error\":\"invalid_access_token\"}");
				return;
			}
			Status status;
			synchronized (statuses) {
				// Ids simply count from 1 per server, and a post without status is stored as empty
				// text. Real Weibo assigns its own ids and refuses a post with no status.
				status = new Status(statuses.size() + 1, req.getOrDefault("status", ""), pic);
				statuses.add(status);
			}
			send(ex, 200, "application/json", "{\"id\":" + status.id + ",\"text\":" + json(status.text) + ",\"user\":{\"screen_name\":"
					+ json(SCREEN_NAME) + "}}");
		}

		// multipart/form-data 请求体：字段名 -> 原样的字节
		private static Map<String, byte[]> multipart(HttpExchange ex) throws IOException {
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length()).trim();
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			Map<String, byte[]> parts = new LinkedHashMap<>();
			for (String part : body.split(Pattern.quote(boundary))) {
				int head = part.indexOf("\r\n\r\n");
				Matcher m = PART_NAME.matcher(part);
				if (head < 0 || !m.find() || m.start() > head) {
					continue;
				}
				String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
				parts.put(m.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
			}
			return parts;
		}

		// JSON 字符串，非ASCII字符写成转义
		private static String json(String s) {
			StringBuilder sb = new StringBuilder("\"");
			for (char c : s.toCharArray()) {
				if (c == '"' || c == '\\') {
					sb.append('\\').append(c);
				} else if (c < 0x20 || c > 0x7e) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
			return sb.append('"').toString();
		}
	}
}

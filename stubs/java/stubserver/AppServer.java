/*
 * Stand-in for the app's server (server.app.example, images.app.example, files.app.example), reached through
 * http.proxyHost/Port on 127.0.0.1. Data from the folder in property "stubserver.data" (default stubs/data):
 * books.json (per code: label, sentences [en, cn, speakTime], books with pages as sentence indexes, lists
 * "index" and "level1".."level6" of book ids, -1 breaking a row), appupdate.json, the .apk files.
 * Users, uploads and events live in memory. API replies have HTTP 200: {"code":200,...} or {"code":500,"msg":...}.
 * /serviceapi/api.s?method=      (POST bodies form-encoded)
 *   diandu.index&code=C[&level=L] -> {"datas":[{"id","title","imgUrl","typeLabel"} or {"id":-1}]}
 *   diandu.detail&id=N -> {"data":{book fields, "pages":[{"id":N*10+k,"imgUrl","lines":[{"id":page*10+j,"pageId",
 *     "enText","cnText","mp3":"<id>.mp3","speakTime","left","top","right","bottom"}]}]}}  (area as fractions)
 *   appupdate -> {"data":appupdate.json};  monitor (id, event) -> {} and kept in memory
 *   user.register | user.updatepwd | user.login (mobile, passwd); user.thirdlogin (type, uid, nickname, headImgUrl;
 *   type=phone: uid is the userId); user.detail (userId); user.update (userId, nickname, headImgUrl)
 *   -> {"msg"} or {"data":{"userId","mobile","nickname","headImgUrl","type","uid"}}
 * /is/image.s?imageId=X -> solid PNG coloured from X; /audio/X -> 0.3 s silent WAV; /app/X -> data file X
 * POST /filesystem/file.s (multipart) -> {"code":"200","file0":".../upload/K",...}; /upload/K -> the stored bytes
 */
package stubserver;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class AppServer {
	private static final String IMG = "http://images.app.example/is/image.s?imageId=", FILES = "http://files.app.example/";
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
	private static final List<String> events = new ArrayList<>();
	private static final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
	private static final Map<String, String> passwords = new HashMap<>();
	private static final List<byte[]> uploads = new ArrayList<>();
	private static HttpServer server;
	private static File dir;
	private static Map<String, Map<String, Object>> books;

	interface Body {
		byte[] get(HttpExchange ex) throws Exception;
	}

	public static void main(String[] args) throws IOException {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
	}

	public static int start() throws IOException {
		return start(0);
	}

	static synchronized int start(int port) throws IOException {
		if (server == null) {
			dir = new File(System.getProperty("stubserver.data", "stubs/data"));
			books = GSON.fromJson(read("books.json"), Map.class);
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			route("/serviceapi/api.s", "application/json; charset=utf-8", ex -> json(api(params(ex))));
			route("/is/image.s", "image/png", ex -> png(params(ex).get("imageId").hashCode() * 0x9E3779B1));
			route("/audio/", "audio/wav", ex -> wav());
			route("/app/", "application/vnd.android.package-archive", ex -> Files.readAllBytes(new File(dir, name(ex)).toPath()));
			route("/filesystem/file.s", "application/json; charset=utf-8", AppServer::upload);
			route("/upload/", "application/octet-stream", ex -> uploads.get(Integer.parseInt(name(ex))));
			server.start();
		}
		return server.getAddress().getPort();
	}

	private static void route(String path, String type, Body body) {
		server.createContext(path, ex -> {
			byte[] out;
			int status = 200;
			try {
				out = body.get(ex);
			} catch (Exception e) {
				out = String.valueOf(e).getBytes(UTF_8);
				status = 404;
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
	}

	private static String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(dir, name).toPath()), UTF_8);
	}

	private static String name(HttpExchange ex) {
		String path = ex.getRequestURI().getPath();
		return path.substring(path.lastIndexOf('/') + 1);
	}

	private static byte[] json(Object reply) {
		return GSON.toJson(reply).getBytes(UTF_8);
	}

	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		String query = ex.getRequestURI().getRawQuery();
		String form = (query == null ? "" : query) + "&" + new String(ex.getRequestBody().readAllBytes(), UTF_8);
		for (String pair : form.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				p.put(URLDecoder.decode(pair.substring(0, i), UTF_8), URLDecoder.decode(pair.substring(i + 1), UTF_8));
			}
		}
		return p;
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static Map<String, Object> ok(Object... kv) {
		Map<String, Object> m = map("code", 200);
		m.putAll(map(kv));
		return m;
	}

	private static Map<String, Object> fail(String msg) {
		return map("code", 500, "msg", msg);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> api(Map<String, String> p) throws IOException {
		String mobile = p.get("mobile"), passwd = p.get("passwd");
		Map<String, Object> user = users.get(p.get("userId"));
		switch (String.valueOf(p.get("method"))) {
		case "diandu.index":
			List<Object> datas = new ArrayList<>();
			Map<String, Object> subject = books.getOrDefault(p.get("code"), Map.of());
			for (Object id : (List<Object>) subject.getOrDefault(p.getOrDefault("level", "index"), List.of())) {
				datas.add(((Number) id).longValue() == -1 ? map("id", -1) : book(((Number) id).longValue(), false));
			}
			return ok("datas", datas);
		case "diandu.detail":
			Map<String, Object> book = book(Long.parseLong(p.get("id")), true);
			return book == null ? fail("没有这本书") : ok("data", book);
		case "appupdate":
			return ok("data", GSON.fromJson(read("appupdate.json"), Map.class));
		case "monitor":
			events.add(p.get("id") + " " + p.get("event"));
			return ok();
		case "user.register":
			if (passwords.containsKey(mobile)) {
				return fail("该手机号已注册");
			}
			passwords.put(mobile, passwd);
			newUser("phone", null, mobile, "").put("mobile", mobile);
			return ok("msg", "注册成功");
		case "user.updatepwd":
			if (!passwords.containsKey(mobile)) {
				return fail("该手机号未注册");
			}
			passwords.put(mobile, passwd);
			return ok("msg", "修改成功");
		case "user.login":
			for (Map<String, Object> u : users.values()) {
				if (passwd != null && passwd.equals(passwords.get(mobile)) && mobile.equals(u.get("mobile"))) {
					return ok("data", u);
				}
			}
			return fail("用户名或密码错误");
		case "user.thirdlogin":
			for (Map<String, Object> u : users.values()) {
				if (u.get("type").equals(p.get("type")) && u.get("uid").equals(p.get("uid"))) {
					return ok("msg", "登录成功", "data", u);
				}
			}
			if ("phone".equals(p.get("type"))) {
				return fail("用户不存在");
			}
			return ok("msg", "登录成功", "data", newUser(p.get("type"), p.get("uid"), p.get("nickname"), p.get("headImgUrl")));
		case "user.detail":
			return user == null ? fail("用户不存在") : ok("data", user);
		case "user.update":
			if (user == null) {
				return fail("用户不存在");
			}
			user.put("nickname", p.get("nickname"));
			user.put("headImgUrl", p.get("headImgUrl"));
			return ok("msg", "操作成功");
		default:
			return fail("未知的请求");
		}
	}

	private static Map<String, Object> newUser(String type, String uid, String nickname, String headImgUrl) {
		String id = "u" + (users.size() + 1);
		Map<String, Object> u = map("userId", id, "mobile", "", "nickname", nickname, "headImgUrl", headImgUrl, "type", type, "uid", uid == null ? id : uid);
		users.put(id, u);
		return u;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> book(long id, boolean withPages) {
		for (Map<String, Object> subject : books.values()) {
			for (Map<String, Object> b : (List<Map<String, Object>>) subject.get("books")) {
				if (((Number) b.get("id")).longValue() != id) {
					continue;
				}
				Map<String, Object> book = map("id", id, "title", b.get("title"), "imgUrl", IMG + "book" + id, "typeLabel", subject.get("label"));
				if (withPages) {
					List<Object> pages = new ArrayList<>();
					List<List<Object>> sentences = (List<List<Object>>) subject.get("sentences");
					List<List<Number>> pageLines = (List<List<Number>>) b.get("pages");
					for (int k = 0; k < pageLines.size(); k++) {
						long pageId = id * 10 + k + 1;
						List<Object> lines = new ArrayList<>();
						for (int j = 0; j < pageLines.get(k).size(); j++) {
							List<Object> s = sentences.get(pageLines.get(k).get(j).intValue());
							long lineId = pageId * 10 + j + 1;
							lines.add(map("id", lineId, "pageId", pageId, "enText", s.get(0), "cnText", s.get(1), "mp3", lineId + ".mp3",
									"speakTime", s.get(2), "left", 0.1, "top", (1 + 3 * j) / 10.0, "right", 0.9, "bottom", (3 + 3 * j) / 10.0));
						}
						pages.add(map("id", pageId, "imgUrl", IMG + "page" + pageId, "lines", lines));
					}
					book.put("pages", pages);
				}
				return book;
			}
		}
		return null;
	}

	private static byte[] upload(HttpExchange ex) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
		Map<String, Object> reply = map("code", "200");
		for (String part : new String(ex.getRequestBody().readAllBytes(), ISO_8859_1).split(Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head > 0 && part.substring(0, head).contains("filename=")) {
				uploads.add(part.substring(head + 4, part.length() - 2).getBytes(ISO_8859_1));
				reply.put("file" + (reply.size() - 1), FILES + "upload/" + (uploads.size() - 1));
			}
		}
		return json(reply);
	}

	private static byte[] png(int rgb) throws IOException {
		int w = 160, h = 120;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				raw.write(rgb >> 16);
				raw.write(rgb >> 8);
				raw.write(rgb);
			}
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			raw.writeTo(d);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] {(byte) 137, 'P', 'N', 'G', 13, 10, 26, 10});
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(ISO_8859_1));
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(8).putInt(data.length).put(type.getBytes(ISO_8859_1)).array());
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	private static byte[] wav() {
		int n = 4800;
		ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes(ISO_8859_1)).putInt(36 + n).put("WAVEfmt ".getBytes(ISO_8859_1)).putInt(16).putShort((short) 1).putShort((short) 1)
				.putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16).put("data".getBytes(ISO_8859_1)).putInt(n);
		return b.array();
	}
}

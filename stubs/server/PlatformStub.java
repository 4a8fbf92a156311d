/*
 * PlatformStub: the platform's small working replacement, for running and testing the app. It is
 * an HTTP/1.1 proxy-style server on a plain ServerSocket: the app reaches it through the JVM proxy
 * setting (http.proxyHost/http.proxyPort), so request lines carry absolute URLs; origin-form paths
 * work too (running alone, curl). It answers the platform's services (dispatched on the name after
 * '!'), the violation query /wz/query, the weather pages /atad/<code>.html, and the images and APK
 * that its replies name. State lives in memory, seeded from data.json beside this file; every
 * answer is computed from that state and the request.
 */
package server;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformStub {
	private static final String[] SHOP_KEYS = { "shopId", "name", "address", "telephone", "latitude", "longitude" };
	private static final String[] ORDER_KEYS = { "orderId", "orderType", "orderStatus", "activityName", "date",
			"endTime", "appointmentData", "tel", "userName" };
	private static final String[] AGENT_KEYS = { "realName", "idCard", "telephone", "certificateNumeber" };
	private static final String[] QUOTE_FILTERS = { "orderId", "carId", "source", "city", "insuranceType",
			"insurantName", "status" };

	private final ServerSocket server;
	private JSONObject data;
	private String base;
	private int seq;
	private boolean verbose;

	private PlatformStub(ServerSocket server) throws Exception {
		this.server = server;
		reset();
	}

	/** Test hook: back to the state of data.json. */
	public synchronized void reset() {
		try (InputStream in = PlatformStub.class.getResourceAsStream("/server/data.json")) {
			data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			base = data.getString("base");
		} catch (Exception e) {
			throw new IllegalStateException("/server/data.json is not on the class path", e);
		}
	}

	/** Starts the stub on 127.0.0.1 (port 0: a free one); it is listening when this returns. */
	public static PlatformStub start(int port) {
		try {
			final PlatformStub stub = new PlatformStub(new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1")));
			daemon(new Runnable() {
				public void run() {
					stub.acceptLoop();
				}
			});
			return stub;
		} catch (Exception e) {
			throw new IllegalStateException("cannot start the platform stub", e);
		}
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void stop() {
		try {
			server.close();
		} catch (Exception e) {
			// already closed
		}
	}

	/** Test hook: the version that queryVersionUpdate offers. */
	public synchronized void setLatestVersion(String version) {
		try {
			data.getJSONObject("version").put("version", version);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Test hook: what the state holds under a key (e.g. "suggestions"), as JSON text. */
	public synchronized String stored(String key) {
		return String.valueOf(data.opt(key));
	}

	public static void main(String[] args) throws Exception {
		PlatformStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8042);
		stub.verbose = true;
		System.out.println("PlatformStub listening on port " + stub.getPort());
		Thread.sleep(Long.MAX_VALUE);
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "platform-stub");
		t.setDaemon(true);
		t.start();
	}

	private void acceptLoop() {
		while (!server.isClosed()) {
			try {
				final Socket c = server.accept();
				daemon(new Runnable() {
					public void run() {
						serve(c);
					}
				});
			} catch (Exception e) {
				// closed by stop()
			}
		}
	}

	// ---- HTTP ----

	private void serve(Socket socket) {
		try (Socket c = socket) {
			c.setSoTimeout(15000);
			InputStream in = new BufferedInputStream(c.getInputStream());
			OutputStream out = c.getOutputStream();
			String line = readLine(in);
			if (line == null || line.indexOf(' ') < 0) {
				return;
			}
			Map<String, String> headers = new HashMap<String, String>();
			for (String h = readLine(in); h != null && h.length() > 0; h = readLine(in)) {
				int i = h.indexOf(':');
				if (i > 0) {
					headers.put(h.substring(0, i).trim().toLowerCase(), h.substring(i + 1).trim());
				}
			}
			if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
				out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
			}
			String length = headers.get("content-length");
			// The body is framed by Content-Length alone. A request sent with Transfer-Encoding:
			// chunked, which HTTP/1.1 servers must accept, is read here as having no body, so its
			// form fields never reach params.
			byte[] body = new byte[length == null ? 0 : Integer.parseInt(length)];
			new DataInputStream(in).readFully(body);

			// The line is kept byte for byte (ISO-8859-1); decode() turns raw or %-encoded UTF-8 into text.
			int a = line.indexOf(' '), b = line.lastIndexOf(' ');
			String target = line.substring(a + 1, b > a ? b : line.length());
			// A forwarding proxy would pass an absolute-form request on to the named host. Here
			// the scheme and host are dropped, so a request to any host is answered from this
			// stub's own routes.
			if (target.matches("(?i)https?://.*")) {
				int p = target.indexOf('/', target.indexOf("//") + 2);
				target = p < 0 ? "/" : target.substring(p);
			}
			int q = target.indexOf('?');
			String path = decode(q < 0 ? target : target.substring(0, q), false);
			Map<String, String> params = new LinkedHashMap<String, String>();
			if (q >= 0) {
				parseForm(target.substring(q + 1), params);
			}
			String type = headers.get("content-type");
			if (type != null && type.contains("urlencoded")) {
				parseForm(new String(body, StandardCharsets.ISO_8859_1), params);
			}
			if (verbose) {
				System.out.println(line.substring(0, a) + " " + path + " " + params);
			}

			Object reply;
			try {
				reply = route(path, params);
			} catch (Exception e) {
				reply = err("SERVER_ERROR", String.valueOf(e));
			}
			byte[] bytes;
			String contentType = "application/json;charset=UTF-8";
			if (reply == null) {
				contentType = "text/html;charset=UTF-8";
				bytes = ("<html><body>页面没有找到: " + path + "</body></html>").getBytes(StandardCharsets.UTF_8);
			} else if (reply instanceof byte[]) {
				contentType = path.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive";
				bytes = (byte[]) reply;
			} else {
				bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
			}
			// Every reply carries Connection: close, and the socket is closed after one exchange.
			// An HTTP/1.1 server keeps the connection open by default, but here each request needs
			// a new connection.
			String head = "HTTP/1.1 " + (reply == null ? "404 Not Found" : "200 OK") + "\r\nContent-Type: "
					+ contentType + "\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n";
			out.write(head.getBytes(StandardCharsets.ISO_8859_1));
			out.write(bytes);
			out.flush();
		} catch (Exception e) {
			// the client went away
		}
	}

	private static String readLine(InputStream in) throws Exception {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') {
				line.write(c);
			}
		}
		return c == -1 && line.size() == 0 ? null : line.toString("ISO-8859-1");
	}

	private static void parseForm(String s, Map<String, String> params) {
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (pair.length() > 0) {
				params.put(decode(i < 0 ? pair : pair.substring(0, i), true), i < 0 ? "" : decode(pair.substring(i + 1), true));
			}
		}
	}

	/** s holds one byte per char: raw UTF-8 bytes and %XX escapes both become the UTF-8 text. */
	private static String decode(String s, boolean plusIsSpace) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
				b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else {
				b.write(c == '+' && plusIsSpace ? ' ' : c);
			}
		}
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	// ---- routing ----

	private synchronized Object route(String path, Map<String, String> p) throws Exception {
		int bang = path.lastIndexOf('!');
		if (bang >= 0) {
			return service(path.substring(bang + 1), p);
		}
		if (path.endsWith("/wz/query")) {
			return violations(p);
		}
		if (path.startsWith("/atad/") && path.endsWith(".html")) {
			String code = path.substring(6, path.length() - 5);
			JSONObject w = data.getJSONObject("weather").optJSONObject(code);
			return w == null ? null : new JSONObject().put("weatherinfo", copy(w).put("cityid", code));
		}
		if (path.startsWith("/images/") && path.endsWith(".png")) {
			return png(path.substring(8, path.length() - 4));
		}
		if (path.startsWith("/apk/") && path.endsWith(".apk")) {
			return apk(path.substring(5));
		}
		return p.containsKey("service") ? service(p.get("service"), p) : null;
	}

	private Object service(String s, Map<String, String> p) throws Exception {
		JSONObject u;
		List<JSONObject> l = new ArrayList<JSONObject>();
		if ("login".equals(s)) {
			u = find("users", "userName", p.get("userName"));
			if (u == null || !u.getString("password").equalsIgnoreCase(p.get("password"))) {
				return err("LOGIN_FAILED", "用户名或密码错误");
			}
			return ok().put("userId", u.getString("userId")).put("userName", u.getString("userName"))
					.put("userType", u.getInt("userType")).put("commissionType", u.getString("commissionType"));
		} else if ("check".equals(s)) {
			return ok().put("result", find("users", "userName", p.get("userName")) != null);
		} else if ("register".equals(s)) {
			String name = p.get("userName");
			if (empty(name) || empty(p.get("password"))) {
				return err("PARAM_ERROR", "用户名和密码不能为空");
			}
			if (find("users", "userName", name) != null) {
				return err("USER_EXISTS", "该账户已注册");
			}
			int id = 1000;
			for (JSONObject o : each("users")) {
				id = Math.max(id, num(o.getString("userId"), 0));
			}
			u = new JSONObject().put("userId", String.valueOf(id + 1)).put("userName", name)
					.put("password", p.get("password").toLowerCase()).put("userType", num(p.get("userType"), 0))
					.put("commissionType", "0").put("realName", "").put("carId", "").put("telphone", "").put("source", "");
			data.getJSONArray("users").put(u);
			return ok().put("userId", u.getString("userId"));
		} else if ("clientChangePassword".equals(s)) {
			u = find("users", "userId", p.get("user"));
			if (u == null || !u.getString("password").equalsIgnoreCase(p.get("password"))) {
				return err("PASSWORD_ERROR", "原密码错误");
			}
			if (empty(p.get("newPassword"))) {
				return err("PARAM_ERROR", "新密码不能为空");
			}
			u.put("password", p.get("newPassword").toLowerCase());
			return ok();
		} else if ("clientSuggest".equals(s)) {
			if (find("users", "userId", p.get("user")) == null || empty(p.get("suggestion"))) {
				return err("PARAM_ERROR", "用户或意见为空");
			}
			if (!data.has("suggestions")) {
				data.put("suggestions", new JSONArray());
			}
			data.getJSONArray("suggestions").put(new JSONObject().put("user", p.get("user"))
					.put("suggestion", p.get("suggestion")).put("time", now()));
			return ok();
		} else if ("queryUserDeatil".equals(s)) {
			u = find("users", "userId", p.get("userId"));
			if (u == null) {
				return err("USER_NOT_FOUND", "用户不存在");
			}
			return ok().put("detail", new JSONObject(u, new String[] { "carId", "telphone", "source", "realName" }));
		} else if ("queryVersionUpdate".equals(s)) {
			JSONObject v = data.getJSONObject("version");
			String latest = v.getString("version");
			if (compareVersions(latest, p.get("version")) <= 0) {
				return err("LATEST_VERSION", "当前为最新版本");
			}
			return ok().put("version", latest).put("description", v.getString("description"))
					.put("download", base + "/apk/shengdacar-" + latest + ".apk");
		} else if ("queryServiceCity".equals(s)) {
			for (JSONObject c : each("cities")) {
				l.add(new JSONObject(c, new String[] { "value", "code", "aid" }));
			}
			return ok().put("addresses", new JSONArray(l));
		} else if ("queryServiceCityArea".equals(s)) {
			JSONObject c = city(p.get("cityId"));
			return ok().put("addresses", c == null ? new JSONArray() : c.getJSONArray("areas"));
		} else if ("queryNearBusiness".equals(s)) {
			JSONObject c = city(p.get("cityId"));
			String area = p.get("areaId");
			for (JSONObject sh : each("shops")) {
				if (c != null && sh.getString("city").equals(c.getString("code"))
						&& (empty(area) || area.equals(sh.getString("area")))) {
					l.add(new JSONObject(sh, SHOP_KEYS).put("imgicon", base + "/images/shop_" + sh.getString("shopId") + ".png"));
				}
			}
			return ok().put("count", l.size()).put("list", page(l, p, 10));
		} else if ("shopActivity".equals(s)) {
			JSONObject sh = find("shops", "shopId", p.get("shopId"));
			if (sh == null) {
				return err("SHOP_NOT_FOUND", "商家不存在");
			}
			JSONArray offers = sh.getJSONArray("offers"), acts = new JSONArray();
			for (int i = 0; i < offers.length(); i++) {
				JSONArray o = offers.getJSONArray(i);
				acts.put(new JSONObject().put("activityTypeName", o.getString(0)).put("price", o.getString(1))
						.put("shopPrice", o.getString(2))
						.put("imagePath", base + "/images/offer_" + sh.getString("shopId") + "_" + i + ".png"));
			}
			return ok().put("activity", new JSONObject(sh, SHOP_KEYS).put("activities", acts));
		} else if ("clientQueryOrder".equals(s)) {
			int type = num(p.get("orderType"), 0);
			for (JSONObject o : each("orders")) {
				// 待确认 (1) and 待服务 (2) hold only orders not yet used (status 5).
				if (o.getString("user").equals(p.get("user")) && (type == 0 || o.getInt("orderType") == type)
						&& !((type == 1 || type == 2) && o.getInt("orderStatus") == 5)) {
					l.add(new JSONObject(o, ORDER_KEYS).put("imgicon", base + "/images/qr_" + o.getString("orderId") + ".png"));
				}
			}
			return ok().put("size", l.size()).put("orders", page(l, p, 10));
		} else if ("clientUseOrder".equals(s)) {
			JSONObject o = find("orders", "orderId", p.get("orderId"));
			if (o == null || !o.getString("user").equals(p.get("shopId"))) {
				return err("ORDER_NOT_FOUND", "该订单不存在");
			}
			if (o.getInt("orderStatus") < 1 || o.getInt("orderStatus") > 4) {
				return err("ORDER_USED", "该订单已消费");
			}
			o.put("orderStatus", "5");
			return ok().put("orderId", o.getString("orderId")).put("orderStatus", "5")
					.put("activityName", o.getString("activityName"));
		} else if ("GenerationOrderID".equals(s)) {
			if (empty(p.get("cityCode")) || empty(p.get("provinceCode"))) {
				return new JSONArray();
			}
			String id = p.get("merchantId") + p.get("provinceCode") + p.get("cityCode") + String.format("%06d", ++seq);
			return new JSONArray().put(id).put(md5Hex(id + p.get("expireMonth")));
		} else if ("appAgent".equals(s)) {
			u = find("users", "userName", p.get("userName"));
			if (u == null) {
				return err("USER_NOT_FOUND", "用户不存在");
			}
			for (String k : AGENT_KEYS) {
				if (empty(p.get(k))) {
					return err("PARAM_ERROR", "申请信息不完整");
				}
			}
			u.put("agent", new JSONObject(new JSONObject(p), AGENT_KEYS).put("time", now())).put("userType", 2);
			return ok();
		} else if ("insuranceProductQuery".equals(s)) {
			for (JSONObject pr : each("products")) {
				if ((empty(p.get("insuranceFlag")) || p.get("insuranceFlag").equals(pr.getString("insuranceFlag")))
						&& (empty(p.get("insType")) || p.get("insType").equals(pr.getString("insType")))) {
					l.add(copy(pr).put("logo", base + "/images/logo_" + pr.getString("insuranceFlag") + ".png"));
				}
			}
			// list holds one array of products per car type.
			Map<String, JSONArray> byCarType = new LinkedHashMap<String, JSONArray>();
			JSONArray onPage = page(l, p, 10);
			for (int i = 0; i < onPage.length(); i++) {
				String carType = onPage.getJSONObject(i).getString("carType");
				if (!byCarType.containsKey(carType)) {
					byCarType.put(carType, new JSONArray());
				}
				byCarType.get(carType).put(onPage.get(i));
			}
			return ok().put("count", l.size()).put("list", new JSONArray(byCarType.values()));
		} else if ("confirm".equals(s)) {
			if (find("users", "userName", p.get("userName")) == null) {
				return err("USER_NOT_FOUND", "用户不存在");
			}
			if (empty(p.get("carId")) || empty(p.get("insurantName"))) {
				return err("PARAM_ERROR", "车牌号和被保险人不能为空");
			}
			JSONObject quote = new JSONObject(p);
			quote.remove("service");
			quote.remove("timestamp");
			quote.remove("digest");
			String id = "Q" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++seq);
			data.getJSONArray("quotes").put(quote.put("orderId", id).put("orderTime", now()).put("status", "1"));
			return ok().put("orderId", id);
		} else if ("orderQuery".equals(s)) {
			for (JSONObject q : each("quotes")) {
				boolean match = q.getString("userName").equals(p.get("userName"));
				for (String k : QUOTE_FILTERS) {
					match &= empty(p.get(k)) || p.get(k).equals(q.optString(k));
				}
				if (match) {
					l.add(q);
				}
			}
			return ok().put("count", l.size()).put("listOrder", page(l, p, 50));
		}
		return err("UNKNOWN_SERVICE", "未知服务: " + s);
	}

	/** The juhe-style violation query: resultcode "200" with result.lists, or an error code and reason. */
	private JSONObject violations(Map<String, String> p) throws Exception {
		String hphm = p.get("hphm"), engine = p.get("engineno"), frame = p.get("classno");
		if (hphm == null || !hphm.matches("[\\u4e00-\\u9fa5][A-Za-z0-9]{6}")) {
			return new JSONObject().put("resultcode", "201").put("reason", "车牌号码格式错误").put("error_code", 201);
		}
		JSONArray lists = new JSONArray();
		for (JSONObject plate : each("plates")) {
			if (plate.getString("hphm").equalsIgnoreCase(hphm)) {
				if (!endsWith(plate.getString("engineno"), engine) || !endsWith(plate.getString("classno"), frame)) {
					return new JSONObject().put("resultcode", "203").put("reason", "车辆信息有误，请核对发动机号和车架号")
							.put("error_code", 203);
				}
				lists = plate.getJSONArray("lists");
			}
		}
		return new JSONObject().put("resultcode", "200").put("reason", "查询成功").put("error_code", 0).put("result",
				new JSONObject().put("city", p.get("city")).put("hphm", hphm).put("lists", lists));
	}

	// ---- helpers ----

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("resultCode", "SUCCESS").put("resultDesc", "成功");
	}

	private static JSONObject err(String code, String desc) {
		try {
			return new JSONObject().put("resultCode", code).put("resultDesc", desc);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private List<JSONObject> each(String key) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		JSONArray a = data.getJSONArray(key);
		for (int i = 0; i < a.length(); i++) {
			l.add(a.getJSONObject(i));
		}
		return l;
	}

	private JSONObject find(String key, String field, String value) throws JSONException {
		for (JSONObject o : each(key)) {
			if (value != null && value.equals(o.optString(field))) {
				return o;
			}
		}
		return null;
	}

	/** A city by its code or its aid. */
	private JSONObject city(String id) throws JSONException {
		JSONObject c = find("cities", "code", id);
		return c != null ? c : find("cities", "aid", id);
	}

	private static JSONObject copy(JSONObject o) throws JSONException {
		return new JSONObject(o.toString());
	}

	private static JSONArray page(List<JSONObject> l, Map<String, String> p, int defaultSize) {
		int size = Math.max(1, num(p.get("pageSize"), defaultSize)), page = Math.max(1, num(p.get("page"), 1));
		JSONArray a = new JSONArray();
		for (long i = (long) (page - 1) * size; i < Math.min(l.size(), (long) page * size); i++) {
			a.put(l.get((int) i));
		}
		return a;
	}

	private static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	private static boolean empty(String s) {
		return s == null || s.trim().length() == 0;
	}

	private static boolean endsWith(String stored, String given) {
		return !empty(given) && stored.toUpperCase().endsWith(given.trim().toUpperCase());
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = (b == null ? "" : b).split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = num(i < x.length ? x[i] : "0", 0) - num(i < y.length ? y[i] : "0", 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static byte[] md5(String s) throws Exception {
		return MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
	}

	private static String md5Hex(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : md5(s)) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/** A 64x64 PNG: one colour taken from the name, or for qr_<orderId> a black and white 8x8 code of its MD5. */
	private static byte[] png(String name) throws Exception {
		byte[] h = md5(name);
		boolean qr = name.startsWith("qr_");
		int colour = 0x303030 | (h[0] & 0xbf) << 16 | (h[1] & 0xbf) << 8 | (h[2] & 0xbf);
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 64; x++) {
				int bit = (y / 8) * 8 + x / 8;
				image.setRGB(x, y, !qr ? colour : (h[bit / 8] >> (bit % 8) & 1) == 1 ? 0x000000 : 0xffffff);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** An APK-shaped zip of a few KB whose content follows from its name. */
	private static byte[] apk(String name) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
		zip.write(("Manifest-Version: 1.0\nName: " + name + "\n").getBytes(StandardCharsets.UTF_8));
		zip.putNextEntry(new ZipEntry("classes.dex"));
		byte[] filler = new byte[4096];
		new Random(name.hashCode()).nextBytes(filler);
		zip.write(filler);
		zip.close();
		return out.toByteArray();
	}
}

// A stand-in for the shop's backend, which can't be had: the endpoints the app calls (protocol as the app's callers
// use it: form values URL-encoded twice, CODE/CMD/DIS headers, bodies as JSONTools parses them), on loopback, with its
// state in memory, seeded from stubs/stubbackend/seed.json, and the seeded pictures under stubs/stubbackend/upload/.
// It is also the HTTP proxy of the test JVM: a request for any other host gets 404, so nothing leaves this machine.
package stubbackend;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Serves the shop's endpoints from memory. start makes one instance per JVM, listening on
 * loopback. handle turns each request into an endpoint name and a map of decoded values, then
 * hands them to api, which picks the endpoint by name. api returns {CODE, DIS, body, DATANUM}, and
 * handle writes these out as headers and body. api, reset and the test accessors are synchronized
 * on the instance. The calls change the seeded stores, products, users, cards and addresses in
 * place; orders, reviews, codes and uploads start empty, and reset brings back the seeded state.
 * Uploaded pictures are kept in uploads and served ahead of files with the same path under
 * upload/.
 */
public class StubBackend {

	static final File DIR = new File("stubs/stubbackend");
	static final long CODE_VALID = 5 * 60 * 1000;
	static final String[] ADDRESS_FIELDS = {"entryName", "entryTelephone", "province", "city", "area", "street"};

	private static StubBackend instance;

	private final int port;
	private final Random random = new Random();
	private JSONObject version;
	private Map<String, JSONObject> users, cards, stores;
	private Map<String, JSONArray> slides, types;
	private List<JSONObject> products, standard, addresses, orders, reviews;
	private Map<String, String[]> codes; // "phone|smsType" -> {code, sent at (ms), verified Y/N}
	private Map<String, String> lastSms; // phone -> last code (or new password) "sent"
	private Map<String, byte[]> uploads; // path under upload/ -> bytes
	private int nextId;

	public static synchronized StubBackend start(int port) {
		if (instance == null) {
			try {
				instance = new StubBackend(port);
			} catch (IOException e) {
				throw new UncheckedIOException("stub backend: port " + port, e);
			}
		}
		return instance;
	}

	public static void main(String[] args) throws InterruptedException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
		Thread.currentThread().join();
	}

	private StubBackend(int port) throws IOException {
		this.port = port;
		reset();
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stubbackend");
			t.setDaemon(true);
			return t;
		}));
		http.start();
		System.out.println("StubBackend: http://127.0.0.1:" + port + "/bond");
	}

	/** Seed data afresh: everything the calls changed is dropped. */
	public synchronized void reset() {
		JSONObject seed;
		try {
			seed = JSON.parseObject(new String(Files.readAllBytes(new File(DIR, "seed.json").toPath()), UTF_8), Feature.OrderedField);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		version = seed.getJSONObject("version");
		users = index(seed.getJSONArray("users"), "userId");
		cards = index(seed.getJSONArray("cards"), "cardNum");
		stores = new LinkedHashMap<>();
		slides = new HashMap<>();
		types = new HashMap<>();
		products = new ArrayList<>();
		for (Object o : seed.getJSONArray("stores")) {
			JSONObject s = (JSONObject) o;
			String id = s.getString("storeId");
			slides.put(id, (JSONArray) s.remove("slides"));
			JSONArray ts = (JSONArray) s.remove("types");
			for (Object t : ts) {
				for (Object p : (JSONArray) ((JSONObject) t).remove("products")) {
					JSONObject prod = (JSONObject) p;
					prod.put("storeId", id);
					prod.put("productsTypeId", ((JSONObject) t).getString("typeId"));
					prod.put("typeName", ((JSONObject) t).getString("typeName"));
					prod.put("isStandard", "N");
					prod.put("saleNum", "0");
					products.add(prod);
				}
			}
			types.put(id, ts);
			stores.put(id, s);
		}
		standard = list(seed.getJSONArray("standardProducts"));
		addresses = list(seed.getJSONArray("addresses"));
		orders = new ArrayList<>();
		reviews = new ArrayList<>();
		codes = new HashMap<>();
		lastSms = new HashMap<>();
		uploads = new HashMap<>();
		nextId = 1000;
	}

	// ---------------- test-facing accessors ----------------

	/** The last SMS "sent" to this phone: a verification code, or the new password of findPassword. */
	public synchronized String lastCode(String phone) {
		return lastSms.get(phone);
	}

	public synchronized String addUser(String phone, String password, String name, double balance) {
		JSONObject u = newUser(phone, password);
		u.put("userName", name);
		u.put("amount", balance);
		return u.getString("userId");
	}

	public synchronized double balance(String userId) {
		return users.get(userId).getDoubleValue("amount");
	}

	/** The user's orders, oldest first. */
	public synchronized List<String> orderIds(String userId) {
		return orders.stream().filter(o -> userId.equals(o.getString("userId"))).map(o -> o.getString("ordersId"))
				.collect(Collectors.toList());
	}

	/** What the store side does: ship ("1"), refund ("6"), reject a refund ("8"). */
	public synchronized void setOrderFlag(String ordersId, String proFlag) {
		find(orders, "ordersId", ordersId).put("proFlag", proFlag);
	}

	// ---------------- HTTP ----------------

	private void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String host = uri.getHost();
			boolean self = host == null || uri.getPort() == port && (host.equals("127.0.0.1") || host.equals("localhost"));
			if (!self || "CONNECT".equals(ex.getRequestMethod()) || uri.getPath() == null) {
				send(ex, 404, new byte[0]);
				return;
			}
			String path = uri.getPath().replaceAll("/+", "/");
			byte[] body = ex.getRequestBody().readAllBytes();
			if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/bond/upload/")) {
				byte[] file = file(path.substring("/bond/upload/".length()));
				if (file == null) {
					send(ex, 404, new byte[0]);
					return;
				}
				String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
				ex.getResponseHeaders().set("Content-Type", ext.equals("png") ? "image/png" : ext.equals("apk")
						? "application/vnd.android.package-archive" : ext.matches("jpe?g") ? "image/jpeg" : "application/octet-stream");
				send(ex, 200, file);
				return;
			}
			if (!"POST".equals(ex.getRequestMethod()) || !path.startsWith("/bond/") || !path.contains("!")) {
				send(ex, 404, new byte[0]);
				return;
			}
			String name = path.substring("/bond/".length()).replaceFirst("\\.action$", "");
			Map<String, String> p = new HashMap<>();
			Map<String, byte[]> files = new HashMap<>();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/")) {
				multipart(body, type, p, files);
			} else {
				form(body, p);
			}
			String hostHeader = ex.getRequestHeaders().getFirst("Host");
			String[] r;
			try {
				r = api(name, p, files, hostHeader == null ? "127.0.0.1:" + port : hostHeader);
			} catch (RuntimeException e) {
				e.printStackTrace();
				r = no("5", "服务器异常");
			}
			if (r == null) {
				send(ex, 404, new byte[0]);
				return;
			}
			ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
			ex.getResponseHeaders().set("CODE", URLEncoder.encode(r[0], UTF_8));
			ex.getResponseHeaders().set("CMD", URLEncoder.encode(name.substring(name.indexOf('!') + 1), UTF_8));
			ex.getResponseHeaders().set("DIS", URLEncoder.encode(r[1], UTF_8));
			if (r[3] != null) {
				ex.getResponseHeaders().set("DATANUM", r[3]);
			}
			send(ex, 200, r[2].getBytes(UTF_8));
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, new byte[0]);
		}
	}

	private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
		ex.close();
	}

	/** Form values: once decoded by the form, once more because the app encodes each value before the form does. */
	private static void form(byte[] body, Map<String, String> p) {
		for (String pair : new String(body, ISO_8859_1).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), UTF_8),
						URLDecoder.decode(URLDecoder.decode(pair.substring(eq + 1), UTF_8), UTF_8));
			}
		}
	}

	/** Text parts (URL-encoded once) go to p; file parts to files, with their file name in p under the part name. */
	private static void multipart(byte[] body, String type, Map<String, String> p, Map<String, byte[]> files) {
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (!bm.find()) {
			return;
		}
		byte[] delim = ("\r\n--" + bm.group(1)).getBytes(ISO_8859_1);
		byte[] b = new byte[body.length + 2];
		b[0] = '\r';
		b[1] = '\n';
		System.arraycopy(body, 0, b, 2, body.length);
		int pos = indexOf(b, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			int headEnd = indexOf(b, "\r\n\r\n".getBytes(ISO_8859_1), start);
			int next = headEnd < 0 ? -1 : indexOf(b, delim, headEnd + 4);
			if (next < 0 || b[start] == '-') {
				return;
			}
			String head = new String(b, start, headEnd - start, UTF_8);
			byte[] content = Arrays.copyOfRange(b, headEnd + 4, next);
			Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head);
			Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			if (name.find()) {
				if (file.find()) {
					files.put(name.group(1), content);
					p.put(name.group(1), file.group(1));
				} else {
					p.put(name.group(1), URLDecoder.decode(new String(content, UTF_8), UTF_8));
				}
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] b, byte[] what, int from) {
		outer: for (int i = from; i <= b.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (b[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private synchronized byte[] file(String path) throws IOException {
		if (Arrays.asList(path.split("/")).contains("..")) {
			return null;
		}
		byte[] up = uploads.get(path);
		File f = new File(DIR, "upload/" + path);
		return up != null ? up : f.isFile() ? Files.readAllBytes(f.toPath()) : null;
	}

	// ---------------- the endpoints ----------------

	/** {CODE, DIS, body, DATANUM or null}, or null for no such endpoint. */
	private synchronized String[] api(String name, Map<String, String> p, Map<String, byte[]> files, String host) {
		JSONObject u = users.get(p.get("userId"));
		switch (name) {
		case "androidAction!checkVersion":
			if (compareVersions(version.getString("versionName"), p.get("version")) > 0) {
				return ok("http://" + host + "/bond/upload/" + version.getString("apk"), "");
			}
			return no("10", "当前版本是最新版本");
		case "ordersAction!version":
			return ok("版本号", "BLTX".equals(p.get("type")) ? version.getString("versionCode") : "0");

		case "bltxUserAction!sendCode": {
			String phone = p.get("mobile"), type = p.get("smsType");
			if (phone == null || !Arrays.asList("1", "2", "3").contains(type)) {
				return no("0", "验证码发送失败");
			}
			if ("1".equals(type) && byPhone(phone) != null) {
				return no("2", "该号码已注册");
			}
			if (!"1".equals(type) && byPhone(phone) == null) {
				return no("0", "该号码未注册");
			}
			String[] c = codes.get(phone + "|" + type);
			if (c != null && System.currentTimeMillis() - Long.parseLong(c[1]) < CODE_VALID) {
				return no("13", "验证码五分钟内有效");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(phone + "|" + type, new String[] {code, String.valueOf(System.currentTimeMillis()), "N"});
			sms(phone, code, "verification code " + code + " (smsType " + type + ")");
			return ok("验证码已发送", "");
		}
		case "bltxUserAction!VerificationCode": {
			String key = p.get("userTelephone") + "|" + p.getOrDefault("smsType", "1");
			String bad = checkCode(key, p.get("code"));
			if (bad != null) {
				return no(bad, bad.equals("8") ? "验证码已超时" : "验证码错误");
			}
			codes.get(key)[2] = "Y";
			return ok("验证成功", "");
		}
		case "bltxUserAction!register": {
			String phone = p.get("userTelephone"), pw = p.get("userPassword");
			if (phone == null || !phone.matches("1\\d{10}") || pw == null || pw.length() < 6) {
				return no("3", "注册参数不合法");
			}
			if (byPhone(phone) != null) {
				return no("2", "该号码已注册");
			}
			String[] c = codes.get(phone + "|1");
			if (c == null || !"Y".equals(c[2])) {
				return no("9", "验证码错误");
			}
			if (System.currentTimeMillis() - Long.parseLong(c[1]) >= CODE_VALID) {
				return no("8", "验证码超时");
			}
			codes.remove(phone + "|1");
			newUser(phone, pw);
			return ok("注册成功", "");
		}
		case "bltxUserAction!login": {
			JSONObject user = byPhone(p.get("userTelephone"));
			if (user == null || !user.getString("userPassword").equals(p.get("userPassword"))) {
				return no("0", "用户名或密码错误");
			}
			return ok("登录成功", pub(user).toJSONString());
		}
		case "bltxUserAction!changPassword": {
			JSONObject user = byPhone(p.get("userTelephone"));
			if (user == null || !user.getString("userPassword").equals(p.get("oldPassword"))) {
				return no("0", "输入账户或者密码错误");
			}
			String bad = checkCode(p.get("userTelephone") + "|2", p.get("code"));
			if (bad != null) {
				return no(bad, bad.equals("8") ? "验证码已超时" : "验证码错误");
			}
			String pw = p.get("newPassword");
			if (pw == null || pw.length() < 6 || !pw.equals(p.get("RepeatPassword"))) {
				return no("0", "新密码不合法");
			}
			codes.remove(p.get("userTelephone") + "|2");
			user.put("userPassword", pw);
			return ok("更新密码成功", "");
		}
		case "bltxUserAction!findPassword": {
			String phone = p.get("userTelephone");
			JSONObject user = byPhone(phone);
			if (user == null) {
				return no("0", "输入账户或者密码错误");
			}
			String bad = checkCode(phone + "|3", p.get("code"));
			if (bad != null) {
				return no(bad, bad.equals("8") ? "验证码已超时" : "验证码错误");
			}
			codes.remove(phone + "|3");
			String pw = String.format("%06d", random.nextInt(1000000));
			user.put("userPassword", pw);
			sms(phone, pw, "new password " + pw);
			return ok("找回密码成功", "");
		}
		case "bltxUserAction!updateUserInfo": {
			JSONObject m = JSON.parseObject(p.get("userModel"));
			JSONObject user = users.get(m.getString("userId"));
			if (user == null) {
				return no("0", "用户不存在");
			}
			String userName = m.getString("userName");
			if (userName != null && !userName.trim().isEmpty()) {
				user.put("userName", userName.trim());
			}
			if (files.containsKey("Content1")) {
				String file = "u" + nextId() + ext(p.get("Content1"));
				uploads.put("user/" + user.getString("userId") + "/smallImage/" + file, files.get("Content1"));
				user.put("userImage", file);
			}
			return ok("修改成功", pub(user).toJSONString());
		}
		case "userAccountAction!getUserAccount": {
			if (u == null) {
				return no("0", "获取信息失败");
			}
			JSONObject info = new JSONObject(true);
			info.put("user", pub(u));
			info.put("amount", u.getDouble("amount"));
			info.put("redPacketNum", u.getLongValue("redPacketNum"));
			info.put("voucherNum", u.getLongValue("voucherNum"));
			info.put("currOrdersNum", countOrders(u, "01", false));
			info.put("evalOrdersNum", countOrders(u, "2", true));
			info.put("hisOrdersNum", countOrders(u, "2468", false));
			info.put("ordersOutNum", countOrders(u, "35", false));
			return ok("成功", info.toJSONString());
		}
		case "bltxUserAction!payUser": {
			if (u == null) {
				return no("0", "获取信息失败");
			}
			double fee = round(Double.parseDouble(p.get("total_fee")));
			if (!(fee > 0)) {
				return no("0", "充值金额不正确");
			}
			return ok("成功", params(alipay("R" + nextId(), "账户充值", u.getString("userTelephone"), fee, host)));
		}
		case "rechargeableCardAction!useCard": {
			JSONObject card = cards.get(p.get("cardNum"));
			if (u == null || card == null || !card.getString("cardPws").equals(p.get("cardPws")) || card.getBooleanValue("used")) {
				return no("0", "充值无效");
			}
			card.put("used", true);
			card.put("usedBy", u.getString("userId"));
			card.put("usedAt", now());
			u.put("amount", round(u.getDoubleValue("amount") + card.getDoubleValue("amount")));
			return ok("充值成功", "");
		}

		case "storeAction!search": {
			double lat = Double.parseDouble(p.get("lat")), lng = Double.parseDouble(p.get("long"));
			double radius = p.containsKey("Knum") ? Double.parseDouble(p.get("Knum")) * 1000 : Double.MAX_VALUE;
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject s : stores.values()) {
				double d = distance(lat, lng, s.getDoubleValue("lat"), s.getDoubleValue("lng"));
				if (d <= radius) {
					JSONObject c = s.clone();
					c.put("distance", String.valueOf(Math.round(d)));
					found.add(c);
				}
			}
			found.sort((a, b) -> Long.compare(a.getLongValue("distance"), b.getLongValue("distance")));
			List<JSONObject> page = page(found, num(p.get("pageNum"), 1) - 1, num(p.get("count"), 50));
			return counted(ok("成功", page.isEmpty() ? "0" : JSON.toJSONString(page)), found.size());
		}
		case "storeAction!getStore": {
			String id = p.get("storeId");
			JSONObject s = stores.get(id);
			if (s == null) {
				return ok("没有数据", "0");
			}
			JSONObject param = new JSONObject(true);
			param.put("storeModel", s);
			JSONArray slideList = new JSONArray();
			for (Object image : slides.get(id)) {
				slideList.add(new JSONObject(true).fluentPut("image", image));
			}
			param.put("slideList", slideList);
			param.put("productsParam", new JSONObject(true).fluentPut("productsList", storeProducts(id, null))
					.fluentPut("productsTypelist", types.get(id)));
			return ok("成功", param.toJSONString());
		}
		case "productsAction!findStandardProduct": {
			// Takes the platform's standard products into the store (those it has not got yet).
			String id = p.get("storeid");
			if (!stores.containsKey(id)) {
				return ok("店铺不存在", "false");
			}
			String typeId = id + "0";
			for (JSONObject std : standard) {
				String pid = id + std.getString("productsId");
				if (find(products, "productsId", pid) == null) {
					JSONObject prod = std.clone();
					prod.fluentPut("productsId", pid).fluentPut("storeId", id).fluentPut("productsTypeId", typeId)
							.fluentPut("typeName", "标准商品").fluentPut("isStandard", "Y").put("saleNum", "0");
					products.add(prod);
				}
			}
			if (find(list(types.get(id)), "typeId", typeId) == null) {
				types.get(id).add(new JSONObject(true).fluentPut("typeId", typeId).fluentPut("typeName", "标准商品"));
			}
			return ok("成功", "true");
		}
		case "storeAction!getProductsListByTypeId": {
			String type = p.getOrDefault("productTypeId", p.getOrDefault("productsTypeId", p.get("typeId")));
			List<JSONObject> list = storeProducts(p.get("storeId"), type);
			return ok("成功", list.isEmpty() ? "0" : JSON.toJSONString(list));
		}

		case "addressAction!findAddressList": {
			if (u == null) {
				return no("0", "用户不存在");
			}
			List<JSONObject> list = userAddresses(u);
			return ok("成功", list.isEmpty() ? "0" : JSON.toJSONString(list));
		}
		case "addressAction!setDefalut": {
			JSONObject a = address(p.get("addressId"), p.get("userId"));
			if (a == null) {
				return no("0", "地址不存在");
			}
			for (JSONObject other : userAddresses(u)) {
				other.put("isDefault", other == a ? "Y" : "N");
			}
			return ok("设置默认地址成功", "");
		}
		case "addressAction!save": {
			JSONObject m = JSON.parseObject(p.get("addressModelJson"));
			JSONObject user = users.get(m.getString("userId"));
			if (user == null) {
				return no("0", "用户不存在");
			}
			JSONObject a = new JSONObject(true);
			a.put("addressId", nextId());
			a.put("userId", user.getString("userId"));
			for (String f : ADDRESS_FIELDS) {
				a.put(f, m.getString(f) == null ? "" : m.getString(f));
			}
			a.put("isDefault", userAddresses(user).isEmpty() ? "Y" : "N");
			addresses.add(a);
			return ok("保存成功", "");
		}
		case "addressAction!update": {
			JSONObject m = JSON.parseObject(p.get("addressModelJson"));
			JSONObject a = address(m.getString("addressId"), m.getString("userId"));
			if (a == null) {
				return no("0", "地址不存在");
			}
			for (String f : ADDRESS_FIELDS) {
				if (m.getString(f) != null) {
					a.put(f, m.getString(f));
				}
			}
			return ok("修改成功", "");
		}
		case "addressAction!detailAddress": {
			JSONObject a = address(p.get("addressId"), p.get("userId"));
			if (a == null) {
				return no("0", "删除失败");
			}
			addresses.remove(a);
			List<JSONObject> rest = userAddresses(u);
			if ("Y".equals(a.getString("isDefault")) && !rest.isEmpty()) {
				rest.get(0).put("isDefault", "Y");
			}
			return ok("删除成功", "");
		}
		case "appOrderInfo!planByOrder": {
			if (u == null) {
				return no("0", "用户不存在");
			}
			JSONObject info = new JSONObject(true);
			info.put("addressModel", find(userAddresses(u), "isDefault", "Y"));
			info.put("userAccount", u.getDouble("amount"));
			return ok("成功", info.toJSONString());
		}

		case "ordersAction!orders":
			return order(JSON.parseObject(p.get("ordersInfo")), host);
		case "ordersAction!getUserOrderList": {
			if (u == null) {
				return no("0", "用户不存在");
			}
			List<JSONObject> mine = orders.stream().filter(o -> o.getString("userId").equals(u.getString("userId")))
					.collect(Collectors.toList());
			Collections.reverse(mine);
			int page = num(p.get("page"), 0);
			List<JSONObject> rows = page(mine, page, num(p.get("rows"), 4));
			return counted(ok("成功", rows.isEmpty() ? (page == 0 ? "[]" : "0") : JSON.toJSONString(rows)), mine.size());
		}
		case "ordersAction!getOrderDetail": {
			JSONObject o = userOrder(p.get("ordersId"), u);
			return ok("成功", o == null ? "0" : o.toJSONString());
		}
		case "ordersAction!appDoneOrder": {
			JSONObject o = userOrder(p.get("ordersId"), u);
			if (o == null || !"1".equals(o.getString("proFlag"))) {
				return no("0", o == null ? "订单不存在" : "订单未发货，不能确认收货");
			}
			o.put("proFlag", "2");
			return ok("收货成功", "");
		}
		case "ordersAction!orderOut": {
			JSONObject o = userOrder(p.get("ordersId"), u);
			if (o == null || !"0".equals(o.getString("proFlag"))) {
				return no("0", o == null ? "订单不存在" : "该订单不能退单");
			}
			o.put("proFlag", "3");
			o.put("destroyNumRemarks", p.get("destroyNumRemarks"));
			return ok("提交成功", "");
		}

		case "reviewsAction!review": {
			JSONObject o = userOrder(p.get("ordersId"), u);
			if (o == null || !"2".equals(o.getString("proFlag")) || "Y".equals(o.getString("isEva"))) {
				return no("0", "评价失败");
			}
			String storeId = o.getJSONObject("storeModel").getString("storeId");
			String id = nextId();
			List<String> parts = files.keySet().stream().filter(k -> k.matches("Content\\d+"))
					.sorted((a, b) -> Integer.compare(Integer.parseInt(a.substring(7)), Integer.parseInt(b.substring(7))))
					.collect(Collectors.toList());
			List<String> images = new ArrayList<>();
			for (String part : parts) {
				String file = "r" + id + "_" + part.substring(7) + ext(p.get(part));
				uploads.put("review/" + storeId + "/smallImage/" + file, files.get(part));
				uploads.put("review/" + storeId + "/bigImage/" + file, files.get(part));
				images.add(file);
			}
			JSONObject r = new JSONObject(true);
			r.put("reviewsId", id);
			r.put("orderId", o.getString("ordersId"));
			r.put("productId", o.getJSONArray("listProductsModel").getJSONObject(0).getString("productsId"));
			r.put("userId", u.getString("userId"));
			r.put("storeId", storeId);
			r.put("reviewsConblob", p.get("reviewsConblob"));
			r.put("reviewsStat", p.get("reviewsStat"));
			r.put("reviewsDate", now());
			r.put("images", images.isEmpty() ? null : String.join(",", images));
			reviews.add(r);
			o.put("isEva", "Y");
			return ok("评价成功", "");
		}
		case "reviewsAction!getReviewList": {
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject r : reviews) {
				if (r.getString("storeId").equals(p.get("storeId"))) {
					JSONObject c = r.clone();
					c.put("user", pub(users.get(c.remove("userId"))));
					list.add(0, c);
				}
			}
			List<JSONObject> rows = page(list, num(p.get("page"), 0), num(p.get("rows"), 5));
			return counted(ok("成功", rows.isEmpty() ? "0" : JSON.toJSONString(rows)), list.size());
		}
		default:
			return null;
		}
	}

	/** ordersAction!orders: one order per cart; stock and (for payType "1") the balance are checked before anything changes. */
	private String[] order(JSONObject info, String host) {
		JSONObject u = users.get(info.getString("userId"));
		if (u == null) {
			return no("0", "用户不存在");
		}
		JSONObject addr = info.getJSONObject("addressModel");
		JSONObject a = addr == null ? null : address(addr.getString("addressId"), u.getString("userId"));
		String payType = info.getString("payType");
		JSONArray carts = info.getJSONArray("cartInfoList");
		if (a == null || !("0".equals(payType) || "1".equals(payType)) || carts == null || carts.isEmpty()) {
			return no("0", a == null ? "请选择收货地址" : "订单参数错误");
		}
		Map<JSONObject, Long> take = new IdentityHashMap<>();
		List<JSONObject> made = new ArrayList<>();
		double total = 0;
		for (Object co : carts) {
			JSONObject cart = (JSONObject) co;
			JSONObject store = stores.get(cart.getString("storeId"));
			JSONArray items = cart.getJSONArray("cartList");
			if (store == null || items == null || items.isEmpty()) {
				return no("0", "订单参数错误");
			}
			JSONArray lines = new JSONArray();
			double sum = 0;
			long count = 0;
			for (Object io : items) {
				JSONObject item = (JSONObject) io;
				JSONObject prod = find(storeProducts(store.getString("storeId"), null), "productsId", item.getString("productsId"));
				long qty = item.getLongValue("productsQuantity");
				if (prod == null || qty <= 0) {
					return no("0", "商品不存在");
				}
				if (take.merge(prod, qty, Long::sum) > prod.getLongValue("stockNumber")) {
					return no("8", "产品库存不足");
				}
				String status = prod.getString("productsStatus");
				double price = "2".equals(status) || "3".equals(status) ? prod.getDoubleValue("producstSalesPromotion")
						: prod.getDoubleValue("productsPrice");
				sum += price * qty;
				count += qty;
				JSONObject line = new JSONObject(true);
				line.put("ordersProductsId", nextId());
				for (String f : new String[] {"productsId", "productsName", "productsImage", "isStandard", "storeId"}) {
					line.put(f, prod.getString(f));
				}
				line.put("productsPrice", price);
				line.put("productsQuantity", qty);
				lines.add(line);
			}
			sum = round("Y".equals(u.getString("isStore")) ? sum * 0.7 : sum);
			total += sum;
			JSONObject o = new JSONObject(true);
			o.put("ordersId", nextId());
			o.put("userId", u.getString("userId"));
			o.put("storeModel", store.clone());
			o.put("ordersDate", now());
			o.put("ordersAddressId", a.getString("addressId"));
			o.put("address", a.getString("province") + a.getString("city") + a.getString("area") + a.getString("street"));
			o.put("phone", a.getString("entryTelephone"));
			o.put("userName", a.getString("entryName"));
			o.put("orderTotalPrice", sum);
			o.put("orderTotalWeight", count);
			o.put("remarks", info.getString("remarks"));
			o.put("proFlag", "0");
			o.put("isEva", "N");
			o.put("payType", payType);
			o.put("isPaid", "1".equals(payType) ? "0" : "1");
			o.put("source", "android");
			o.put("listProductsModel", lines);
			made.add(o);
		}
		total = round(total);
		if ("1".equals(payType)) {
			if (u.getDoubleValue("amount") < total) {
				return no("0", "账户余额不足");
			}
			u.put("amount", round(u.getDoubleValue("amount") - total));
		}
		for (Map.Entry<JSONObject, Long> e : take.entrySet()) {
			e.getKey().put("stockNumber", e.getKey().getLongValue("stockNumber") - e.getValue());
			e.getKey().put("saleNum", String.valueOf(num(e.getKey().getString("saleNum"), 0) + e.getValue()));
		}
		orders.addAll(made);
		if ("1".equals(payType)) {
			return ok("下单成功", "");
		}
		JSONObject first = made.get(0);
		return ok("下单成功", params(alipay(first.getString("ordersId"), first.getJSONObject("storeModel").getString("storeName"),
				first.getString("ordersId"), total, host)));
	}

	// ---------------- helpers ----------------

	private static String[] ok(String dis, String body) {
		return new String[] {"1", dis, body, null};
	}

	private static String[] no(String code, String dis) {
		return new String[] {code, dis, "", null};
	}

	private static String[] counted(String[] r, int total) {
		r[3] = String.valueOf(total);
		return r;
	}

	/** The order string handed to AliPay.pay(); unsigned: the Alipay stand-in decides whether it is paid. */
	private static String alipay(String tradeNo, String subject, String body, double fee, String host) {
		return "partner=\"2088000000000000\"&seller_id=\"pay@shop.example\"&out_trade_no=\"" + tradeNo + "\"&subject=\""
				+ subject + "\"&body=\"" + body + "\"&total_fee=\"" + fee + "\"&notify_url=\""
				+ URLEncoder.encode("http://" + host + "/bond/pay/notify", UTF_8)
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"UTF-8\"&it_b_pay=\"30m\""
				+ "&show_url=\"m.alipay.com\"&sign=\"\"&sign_type=\"RSA\"";
	}

	private static String params(String orderString) {
		return new JSONObject(true).fluentPut("params", orderString).toJSONString();
	}

	/**
	 * No message leaves the process: the value is only stored for lastCode, replacing any earlier
	 * one for that phone, and printed to standard output.
	 */
	private void sms(String phone, String value, String text) {
		lastSms.put(phone, value);
		System.out.println("StubBackend SMS to " + phone + ": " + text);
	}

	/** null if the code matches an unexpired one, else the reply code: 9 wrong (or none sent), 8 expired. */
	private String checkCode(String key, String code) {
		String[] c = codes.get(key);
		if (c == null || code == null || !c[0].equals(code.trim())) {
			return "9";
		}
		return System.currentTimeMillis() - Long.parseLong(c[1]) < CODE_VALID ? null : "8";
	}

	private JSONObject newUser(String phone, String password) {
		JSONObject u = new JSONObject(true);
		u.put("userId", nextId());
		u.put("userTelephone", phone);
		u.put("userPassword", password);
		u.put("userName", phone);
		u.put("isStore", "N");
		u.put("amount", 0.0);
		u.put("redPacketNum", 0);
		u.put("voucherNum", 0);
		users.put(u.getString("userId"), u);
		return u;
	}

	private JSONObject byPhone(String phone) {
		return find(new ArrayList<>(users.values()), "userTelephone", phone);
	}

	/** The user as the app sees it (BltxUserModel). */
	private static JSONObject pub(JSONObject u) {
		JSONObject c = new JSONObject(true);
		for (String f : new String[] {"userId", "userTelephone", "userName", "userImage", "isStore"}) {
			c.put(f, u.get(f));
		}
		return c;
	}

	private long countOrders(JSONObject u, String flags, boolean notEvaluated) {
		return orders.stream().filter(o -> o.getString("userId").equals(u.getString("userId"))
				&& flags.contains(o.getString("proFlag")) && !(notEvaluated && "Y".equals(o.getString("isEva")))).count();
	}

	private List<JSONObject> storeProducts(String storeId, String typeId) {
		return products.stream().filter(x -> x.getString("storeId").equals(storeId)
				&& (typeId == null || typeId.equals(x.getString("productsTypeId")))).collect(Collectors.toList());
	}

	private List<JSONObject> userAddresses(JSONObject u) {
		return u == null ? new ArrayList<>() : addresses.stream()
				.filter(a -> a.getString("userId").equals(u.getString("userId"))).collect(Collectors.toList());
	}

	private JSONObject address(String addressId, String userId) {
		JSONObject a = find(addresses, "addressId", addressId);
		return a != null && a.getString("userId").equals(userId) ? a : null;
	}

	private JSONObject userOrder(String ordersId, JSONObject u) {
		JSONObject o = find(orders, "ordersId", ordersId);
		return o != null && u != null && o.getString("userId").equals(u.getString("userId")) ? o : null;
	}

	private static JSONObject find(List<JSONObject> list, String key, String value) {
		for (JSONObject o : list) {
			if (value != null && value.equals(o.getString(key))) {
				return o;
			}
		}
		return null;
	}

	private static List<JSONObject> list(JSONArray a) {
		List<JSONObject> l = new ArrayList<>();
		for (Object o : a) {
			l.add((JSONObject) o);
		}
		return l;
	}

	private static Map<String, JSONObject> index(JSONArray a, String key) {
		Map<String, JSONObject> m = new LinkedHashMap<>();
		for (JSONObject o : list(a)) {
			m.put(o.getString(key), o);
		}
		return m;
	}

	private static <T> List<T> page(List<T> all, int page, int rows) {
		int from = Math.max(0, page) * rows;
		return from >= all.size() || rows <= 0 ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + rows));
	}

	private static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	private String nextId() {
		return String.valueOf(nextId++);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}

	private static String ext(String fileName) {
		String e = fileName == null || !fileName.contains(".") ? "" : fileName.substring(fileName.lastIndexOf('.')).toLowerCase();
		return e.matches("\\.(jpe?g|png|gif|bmp)") ? e : ".jpg";
	}

	/** Dotted versions compared number by number ("1.10" is newer than "1.9"). */
	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b == null ? new String[0] : b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? num(x[i], 0) : 0, i < y.length ? num(y[i], 0) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	/** Great-circle distance in metres (haversine). */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}

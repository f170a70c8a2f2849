// Stand-in for the app's backend (every *.do address in com.zaldero.tools.Const and /uploadimg/), which cannot be had here.
package com.zaldero.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * The app's backend on loopback: answers the addresses Const builds from seed.json beside this
 * file (read from the project folder), keeping sessions, changes and uploads in memory. Error
 * replies are plain text without "success".
 */
public class Backend {
	static final String SEED = "stubs/server/com/zaldero/standin/seed.json";
	/** Set while a Backend runs in this JVM (Robolectric may load this class a second time). */
	static final String RUNNING = "zaldero.standin.port";
	private static HttpServer server;

	final JsonObject db;
	final Map<String, Integer> sessions = new HashMap<>();
	final Map<String, byte[]> images = new HashMap<>();
	final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

	/** Starts the server on 127.0.0.1 (port 0 = a free one) and returns its port. */
	public static synchronized int start(int port) throws IOException {
		String running = System.getProperty(RUNNING);
		if (running != null)
			return Integer.parseInt(running);
		Backend b = new Backend(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", b::handle);
		server.start();
		int p = server.getAddress().getPort();
		System.setProperty(RUNNING, String.valueOf(p));
		return p;
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
			System.clearProperty(RUNNING);
		}
	}

	public static void main(String[] args) throws IOException {
		System.out.println("backend stand-in on 127.0.0.1:" + start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
	}

	Backend(String seed) throws IOException {
		db = JsonParser.parseString(seed).getAsJsonObject();
		// every image the seed names is a small plain PNG of a colour taken from its name
		Matcher m = Pattern.compile("\\\\\"([\\w.-]+\\.png)\\\\\"").matcher(seed);
		while (m.find()) {
			BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
			int rgb = new Color(m.group(1).hashCode() | 0x404040).getRGB();
			for (int i = 0; i < 32 * 32; i++)
				img.setRGB(i % 32, i / 32, rgb);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			images.put(m.group(1), out.toByteArray());
		}
	}

	static class Bad extends RuntimeException {
		final int code;
		Bad(int code, String msg) {
			super(msg);
			this.code = code;
		}
		Bad(String msg) {
			this(200, msg);
		}
	}

	void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String type = "text/html;charset=UTF-8";
		int code = 200;
		byte[] body;
		try {
			byte[] in = readAll(ex.getRequestBody());
			if (path.startsWith("/uploadimg/")) {
				body = images.get(path.substring("/uploadimg/".length()));
				if (body == null)
					throw new Bad(404, "not found");
				type = "image/png";
			} else {
				Map<String, String> p = form(ex.getRequestURI().getRawQuery(), new LinkedHashMap<>());
				String ctype = ex.getRequestHeaders().getFirst("Content-Type");
				if (ctype != null && ctype.startsWith("application/x-www-form-urlencoded"))
					form(new String(in, StandardCharsets.UTF_8), p);
				Object r = answer(path, p, ex, in, ctype);
				body = (r instanceof String ? (String) r : gson.toJson((JsonElement) r)).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Bad e) {
			code = e.code;
			body = e.getMessage().getBytes(StandardCharsets.UTF_8);
		} catch (RuntimeException e) {
			code = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	Object answer(String path, Map<String, String> p, HttpExchange ex, byte[] in, String ctype) {
		switch (path) {
		case "/android/adminInfo.do":
			return db.get("admin");
		case "/android/androidloginCustomer.do": {
			JsonObject u = first("users", r -> s(r, "username").equals(str(p, "username")) && s(r, "password").equals(str(p, "password")));
			if (u == null)
				return "用户名或密码错误";
			String sid = UUID.randomUUID().toString().replace("-", "");
			sessions.put(sid, i(u, "id"));
			ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sid + "; Path=/");
			return "success";
		}
		case "/android/androidRegisterCustomer.do": {
			String name = str(p, "username");
			if (first("users", r -> s(r, "username").equals(name)) != null)
				return "用户名已存在";
			JsonObject u = new JsonObject();
			u.addProperty("username", name);
			u.addProperty("password", str(p, "password"));
			u.addProperty("phone", p.getOrDefault("phone", ""));
			u.addProperty("email", p.getOrDefault("email", ""));
			u.addProperty("img", "\"face1.png\"");
			return add("users", u);
		}
		case "/android/customersBySession.do": {
			JsonObject u = user(ex), o = new JsonObject();
			o.addProperty("userId", i(u, "id"));
			for (String k : new String[] {"username", "phone", "email", "img"})
				o.add(k, u.get(k));
			return o;
		}
		case "/android/shopsListForRecommendProductBydistanceAndTypeAndCityCode.do": {
			List<JsonElement> rows = new ArrayList<>();
			for (JsonObject s : nearShops(p)) {
				JsonObject o = new JsonObject();
				o.add("shop", s);
				List<JsonObject> goods = all("products", r -> i(r, "shopsId") == i(s, "id"));
				goods.sort(Comparator.comparingInt(r -> -i(r, "evaluate")));
				if (!goods.isEmpty())
					o.add("hot", goods.get(0));
				rows.add(o);
			}
			return page(rows, p);
		}
		case "/android/shopsListByCoordinateAndCityCode.do": {
			double[] c = point(p, "center"), lb = point(p, "leftbttom"), rt = point(p, "righttop");
			String city = str(p, "cityCode");
			List<JsonObject> l = all("shops", r -> {
				double[] x = point(r, "coordinate");
				// the two corners may come either way round (the map screen sends top-left and bottom-right)
				return s(r, "cityCode").equals(city) && (x[0] - lb[0]) * (x[0] - rt[0]) <= 0 && (x[1] - lb[1]) * (x[1] - rt[1]) <= 0;
			});
			l.sort(Comparator.comparingDouble(r -> metres(c, point(r, "coordinate"))));
			return array(l);
		}
		case "/android/shopsListBySearch.do": {
			String kw = str(p, "keyWords").toLowerCase();
			return array(all("shops", r -> (s(r, "title") + s(r, "about") + s(r, "content") + s(r, "address")).toLowerCase().contains(kw)));
		}
		case "/android/shopsById.do":
			return byId("shops", num(p, "id"));
		case "/android/shopsToMyCollect.do":
			return collect(user(ex), "collectShops", "shopsId", byId("shops", num(p, "shopsId")), "已经收藏过了");
		case "/android/couponsToMyCollect.do":
			return collect(user(ex), "collectCoupons", "couponsId", byId("coupons", num(p, "couponsId")), "已经领取过了");
		case "/android/collectShopsByJqpageAndUserId.do":
			return page(joined(user(ex), "collectShops", "shopsId", "shops", "shop"), p);
		case "/android/collectCouponsByJqpageAndUserId.do":
			return page(joined(user(ex), "collectCoupons", "couponsId", "coupons", "coupon"), p);
		case "/android/productsListByShopid.do": {
			int shop = num(p, "shopid");
			return page(all("products", r -> i(r, "shopsId") == shop), p);
		}
		case "/productsById.do":
			return byId("products", num(p, "id"));
		case "/android/productsList.do":
			return page(all("products", this::discounted), p);
		case "/android/couponsByShopId.do": {
			int shop = num(p, "shopid");
			return page(all("coupons", r -> i(r, "shopsId") == shop), p);
		}
		case "/android/evaluationsByJqgridAndProductId.do": {
			int product = num(p, "productId");
			JsonObject o = page(all("evaluations", r -> i(r, "productId") == product), p);
			// entityC: the customer of each comment of this page, in the same order
			List<JsonElement> people = new ArrayList<>();
			for (JsonElement e : o.getAsJsonArray("entity")) {
				JsonObject u = byId("users", i(e.getAsJsonObject(), "userId")), c = new JsonObject();
				for (String k : new String[] {"id", "username", "email", "phone", "img"})
					c.add(k, u.get(k));
				c.add("userId", u.get("id"));
				people.add(c);
			}
			o.add("entityC", array(people));
			return o;
		}
		case "/android/evaluationsByCustomer.do": {
			JsonObject u = user(ex), order = byId("orders", num(p, "orderId"));
			int score = num(p, "score");
			if (i(order, "userId") != i(u, "id") || i(order, "productId") != num(p, "productId") || i(order, "state") != 2 || score < 0 || score > 5)
				return "该订单不能评价";
			JsonObject e = new JsonObject();
			e.addProperty("productId", i(order, "productId"));
			e.addProperty("orderId", i(order, "id"));
			e.addProperty("userId", i(u, "id"));
			e.addProperty("score", score);
			e.addProperty("title", str(p, "title"));
			e.addProperty("content", str(p, "content"));
			add("evaluations", e);
			order.addProperty("state", 3);
			JsonObject goods = byId("products", i(order, "productId"));
			goods.addProperty("evaluate", (int) Math.round(all("evaluations", r -> i(r, "productId") == i(goods, "id")).stream().mapToInt(r -> i(r, "score")).average().getAsDouble()));
			return "success";
		}
		case "/android/ordersByJqpageAndUseridAndState.do": {
			JsonObject u = user(ex), custom = new JsonObject();
			custom.add("id", u.get("id"));
			custom.add("username", u.get("username"));
			int state = num(p, "state");
			List<JsonElement> rows = new ArrayList<>();
			for (JsonObject r : all("orders", r -> i(r, "userId") == i(u, "id") && (state == -1 || i(r, "state") == state))) {
				JsonObject o = new JsonObject();
				o.add("custom", custom);
				o.add("order", r);
				o.add("products", byId("products", i(r, "productId")));
				rows.add(0, o);
			}
			return page(rows, p);
		}
		case "/android/orderAdd.do": {
			JsonObject u = byId("users", num(p, "usersId")), goods = byId("products", num(p, "productId")), o = new JsonObject();
			o.add("userId", u.get("id"));
			o.add("productId", goods.get("id"));
			o.addProperty("state", 1);
			o.addProperty("buildTime", System.currentTimeMillis());
			o.addProperty("orderTime", time(str(p, "orderTime")));
			o.addProperty("phone", str(p, "phone"));
			return add("orders", o);
		}
		case "/android/messagesByJqgrid.do": {
			int uid = i(user(ex), "id");
			List<JsonObject> l = all("messages", r -> i(r, "usersId") == uid);
			l.sort(Comparator.comparingLong(r -> -r.get("inTime").getAsLong()));
			return page(l, p);
		}
		case "/android/messagesById.do": {
			JsonObject m = byId("messages", num(p, "id"));
			if (i(m, "usersId") != i(user(ex), "id"))
				throw new Bad("没有该消息");
			return m;
		}
		case "/android/expertShowByJqpageAndType.do": {
			int type = num(p, "type");
			return page(sorted(all("expertShows", r -> i(r, "type") == type).stream().map(this::expertShow).collect(Collectors.toList()), p), p);
		}
		case "/android/expertShowById.do": {
			JsonObject show = expertShow(byId("expertShows", num(p, "id"))), o = new JsonObject();
			o.add("expert", person(byId("users", i(show, "expertId"))));
			o.add("show", show);
			return o;
		}
		case "/android/expertShowReplayByJqpageAndShowId.do":
			return page(withCustomer("expertReplays", num(p, "showId"), "replay"), p);
		case "/android/expertShowZanedUsers.do":
			return page(withCustomer("expertZans", num(p, "showId"), "zan"), p);
		case "/android/expertShowReplayEditAdd.do":
			return reply("expertReplays", "expertShows", p, user(ex));
		case "/android/expertShowDianZan.do": {
			JsonObject u = user(ex), show = byId("expertShows", num(p, "showId"));
			if (first("expertZans", r -> i(r, "showId") == i(show, "id") && i(r, "userId") == i(u, "id")) != null)
				return "已经赞过了";
			JsonObject z = new JsonObject();
			z.add("showId", show.get("id"));
			z.add("userId", u.get("id"));
			return add("expertZans", z);
		}
		case "/android/customersShowByJqpage.do": {
			List<JsonElement> rows = new ArrayList<>();
			for (JsonObject s : sorted(all("customerShows", r -> true), p)) {
				JsonObject o = new JsonObject();
				o.add("show", s);
				o.add("customer", person(byId("users", i(s, "userId"))));
				rows.add(o);
			}
			return page(rows, p);
		}
		case "/android/customersShowById.do": {
			JsonObject s = byId("customerShows", num(p, "id")), o = new JsonObject();
			o.add("show", s);
			o.add("customer", person(byId("users", i(s, "userId"))));
			return o;
		}
		case "/android/customersShowReplayByJqpageAndShowId.do":
			return page(withCustomer("customerReplays", num(p, "showId"), "replay"), p);
		case "/android/customersShowReplayEditAdd.do":
			return reply("customerReplays", "customerShows", p, user(ex));
		case "/android/customersShowEditAdd.do": {
			JsonObject s = new JsonObject();
			s.add("userId", user(ex).get("id"));
			for (String k : new String[] {"title", "content", "img"})
				s.addProperty(k, str(p, k));
			s.addProperty("zanSum", 0);
			return add("customerShows", s);
		}
		case "/background/imgUpload.do": {
			byte[] file = ctype == null ? null : part(in, ctype, "file");
			if (file == null || file.length == 0)
				return "[]";
			String name = "u" + UUID.randomUUID().toString().substring(0, 8) + ".png";
			images.put(name, file);
			JsonArray a = new JsonArray();
			a.add(name);
			return a;
		}
		case "/android/registerShop.do": {
			JsonObject a = new JsonObject();
			for (String k : new String[] {"phone", "title", "username"})
				a.addProperty(k, str(p, k));
			return add("shopApplications", a);
		}
		default:
			throw new Bad(404, "not found");
		}
	}

	// ---- lists and paging ----

	JsonObject page(List<? extends JsonElement> rows, Map<String, String> p) {
		int page = num(p, "page"), size = num(p, "rows");
		if (page < 1 || size < 1)
			throw new Bad("参数错误: page/rows");
		JsonObject jq = new JsonObject(), o = new JsonObject();
		jq.addProperty("totalRecords", rows.size());
		jq.addProperty("page", page);
		jq.addProperty("rows", size);
		jq.addProperty("order", p.getOrDefault("order", "asc"));
		jq.addProperty("sort", p.getOrDefault("sort", "id"));
		JsonArray e = new JsonArray();
		for (long k = (long) (page - 1) * size; k < Math.min(rows.size(), (long) page * size); k++)
			e.add(rows.get((int) k));
		o.add("jqpage", jq);
		o.add("entity", e);
		return o;
	}

	/** Sorts by the numeric field named in sort, in order asc or desc (by id ascending when absent). */
	List<JsonObject> sorted(List<JsonObject> l, Map<String, String> p) {
		String sort = p.getOrDefault("sort", "id"), order = p.getOrDefault("order", "asc");
		if (!order.equals("asc") && !order.equals("desc") || l.stream().anyMatch(r -> !r.has(sort)))
			throw new Bad("参数错误: sort/order");
		l.sort(Comparator.comparingDouble(r -> r.get(sort).getAsDouble()));
		if (order.equals("desc"))
			Collections.reverse(l);
		return l;
	}

	List<JsonObject> nearShops(Map<String, String> p) {
		int type = num(p, "type");
		String city = str(p, "cityCode");
		double[] c = point(p, "coordinate");
		List<JsonObject> l = all("shops", r -> i(r, "type") == type && s(r, "cityCode").equals(city));
		l.sort(Comparator.comparingDouble(r -> metres(c, point(r, "coordinate"))));
		return l;
	}

	boolean discounted(JsonObject r) {
		return r.get("discountPrice").getAsDouble() < r.get("price").getAsDouble();
	}

	JsonObject expertShow(JsonObject r) {
		JsonObject o = r.deepCopy();
		o.addProperty("zanSum", all("expertZans", z -> i(z, "showId") == i(r, "id")).size());
		o.addProperty("replaySum", all("expertReplays", z -> i(z, "showId") == i(r, "id")).size());
		return o;
	}

	/** Rows of table for showId, each as {key: row, customer: its writer}. */
	List<JsonElement> withCustomer(String table, int showId, String key) {
		List<JsonElement> rows = new ArrayList<>();
		for (JsonObject r : all(table, r -> i(r, "showId") == showId)) {
			JsonObject o = new JsonObject();
			o.add(key, r);
			o.add("customer", person(byId("users", i(r, "userId"))));
			rows.add(o);
		}
		return rows;
	}

	/** The user's rows of a collect table, each as {key: the collected row}. */
	List<JsonElement> joined(JsonObject u, String table, String idKey, String target, String key) {
		List<JsonElement> rows = new ArrayList<>();
		for (JsonObject r : all(table, r -> i(r, "userId") == i(u, "id"))) {
			JsonObject o = new JsonObject();
			o.add(key, byId(target, i(r, idKey)));
			rows.add(o);
		}
		return rows;
	}

	String collect(JsonObject u, String table, String idKey, JsonObject what, String twice) {
		if (first(table, r -> i(r, "userId") == i(u, "id") && i(r, idKey) == i(what, "id")) != null)
			return twice;
		JsonObject c = new JsonObject();
		c.add("userId", u.get("id"));
		c.add(idKey, what.get("id"));
		db.getAsJsonArray(table).add(c);
		return "success";
	}

	String reply(String table, String shows, Map<String, String> p, JsonObject u) {
		JsonObject r = new JsonObject();
		r.add("showId", byId(shows, num(p, "showId")).get("id"));
		r.add("userId", u.get("id"));
		r.addProperty("score", num(p, "score"));
		r.addProperty("content", str(p, "content"));
		return add(table, r);
	}

	JsonObject person(JsonObject u) {
		JsonObject o = new JsonObject();
		for (String k : new String[] {"id", "username", "img"})
			o.add(k, u.get(k));
		return o;
	}

	// ---- tables ----

	List<JsonObject> all(String table, Predicate<JsonObject> keep) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : db.getAsJsonArray(table))
			if (keep.test(e.getAsJsonObject()))
				l.add(e.getAsJsonObject());
		return l;
	}

	JsonObject first(String table, Predicate<JsonObject> keep) {
		List<JsonObject> l = all(table, keep);
		return l.isEmpty() ? null : l.get(0);
	}

	JsonObject byId(String table, int id) {
		JsonObject r = first(table, x -> i(x, "id") == id);
		if (r == null)
			throw new Bad("没有该记录: " + id);
		return r;
	}

	String add(String table, JsonObject r) {
		r.addProperty("id", all(table, x -> true).stream().mapToInt(x -> i(x, "id")).max().orElse(0) + 1);
		db.getAsJsonArray(table).add(r);
		return "success";
	}

	JsonArray array(List<? extends JsonElement> l) {
		JsonArray a = new JsonArray();
		l.forEach(a::add);
		return a;
	}

	JsonObject user(HttpExchange ex) {
		for (String h : ex.getRequestHeaders().getOrDefault("Cookie", Collections.emptyList()))
			for (String c : h.split(";")) {
				String[] kv = c.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals("JSESSIONID") && sessions.containsKey(kv[1]))
					return byId("users", sessions.get(kv[1]));
			}
		throw new Bad("请先登录");
	}

	// ---- values ----

	static int i(JsonObject r, String k) {
		return r.get(k).getAsInt();
	}

	static String s(JsonObject r, String k) {
		return r.get(k).getAsString();
	}

	static String str(Map<String, String> p, String k) {
		String v = p.get(k);
		if (v == null || v.trim().isEmpty())
			throw new Bad("缺少参数: " + k);
		return v;
	}

	static int num(Map<String, String> p, String k) {
		try {
			return Integer.parseInt(str(p, k).trim());
		} catch (NumberFormatException e) {
			throw new Bad("参数错误: " + k);
		}
	}

	/** "longitude,latitude" as {longitude, latitude}. */
	static double[] point(Map<String, String> p, String k) {
		String[] a = str(p, k).split(",");
		try {
			return new double[] {Double.parseDouble(a[0]), Double.parseDouble(a[1])};
		} catch (RuntimeException e) {
			throw new Bad("参数错误: " + k);
		}
	}

	static double[] point(JsonObject r, String k) {
		return point(Collections.singletonMap(k, s(r, k)), k);
	}

	static double metres(double[] a, double[] b) {
		double dLat = Math.toRadians(b[1] - a[1]), dLng = Math.toRadians(b[0] - a[0]);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[1])) * Math.cos(Math.toRadians(b[1])) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6378137.0 * Math.asin(Math.sqrt(h));
	}

	/** Epoch milliseconds, or a date "yyyy-MM-dd HH:mm" / "yyyy-MM-dd". */
	static long time(String v) {
		for (String f : new String[] {"yyyy-MM-dd HH:mm", "yyyy-MM-dd"})
			try {
				return v.matches("\\d+") ? Long.parseLong(v) : new SimpleDateFormat(f).parse(v).getTime();
			} catch (java.text.ParseException e) {
				// try the next form
			}
		throw new Bad("参数错误: orderTime");
	}

	static Map<String, String> form(String q, Map<String, String> m) {
		if (q != null && !q.isEmpty())
			for (String kv : q.split("&")) {
				int i = kv.indexOf('=');
				try {
					m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
				} catch (IOException | IllegalArgumentException e) {
					throw new Bad("参数错误: " + kv);
				}
			}
		return m;
	}

	/** The bytes of the multipart part with this name, or null. */
	static byte[] part(byte[] in, String ctype, String name) {
		int b = ctype.indexOf("boundary=");
		if (b < 0)
			return null;
		String boundary = "--" + ctype.substring(b + 9).split(";")[0].replace("\"", "").trim();
		for (String p : new String(in, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
			int h = p.indexOf("\r\n\r\n");
			if (h > 0 && p.substring(0, h).contains("name=\"" + name + "\"") && p.endsWith("\r\n"))
				return p.substring(h + 4, p.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
		}
		return null;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		return out.toByteArray();
	}
}

// Stands in for the shop's HTTP server (not to be had): the admin API the app's managers talk to, on 127.0.0.1.
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.*;

/**
 * Answers POSTed JSON at {@code <base><path>} with {@code {status, data, paginated}}; keeps its data
 * (a fresh copy of /shop-seed.json per start) in memory. Uploaded files and seed pictures are served by GET.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class ShopServer {
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mOYt+MmSYhhVMOohuGrAQDyKS8f9JXKYQAAAABJRU5ErkJggg==");

	private final HttpServer http;
	private final Map<String, Object> db;
	private final Map<String, Route> routes = new HashMap<>();
	private final Path files;
	private long nextId = 1000;

	private interface Route {
		Object run(Call c);
	}

	private static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String desc) {
			super(desc);
			this.code = code;
		}
	}

	/** One request: its JSON, the signed-in user, the paging answer and the stored uploads. */
	private class Call {
		Map q = new LinkedHashMap<String, Object>();
		Map user;
		Map paginated;
		Map top = new LinkedHashMap<String, Object>();
		List<String> uploads = new ArrayList<>();

		String s(String... keys) {
			for (String k : keys) {
				Object v = q.get(k);
				if (v != null) return str(v);
			}
			return "";
		}

		Map find(String table, String key, String... reqKeys) {
			String id = s(reqKeys);
			for (Map r : rows(table)) {
				if (str(r.get(key)).equals(id)) return r;
			}
			throw new Fail(8, "no " + table + " with id " + id);
		}

		/** Pages rows by the request's {@code pagination} {page, count}, each shown through view. */
		List<Object> page(List<Map> all, Function<Map, Object> view) {
			Object p = q.get("pagination");
			Map pm = p instanceof Map ? (Map) p : new HashMap<>();
			int page = Math.max(1, num(pm.getOrDefault("page", 1)));
			int count = Math.max(1, num(pm.getOrDefault("count", 10)));
			int from = Math.min(all.size(), (page - 1) * count), to = Math.min(all.size(), from + count);
			paginated = map("total", all.size(), "count", to - from, "more", to < all.size() ? 1 : 0);
			List<Object> out = new ArrayList<>();
			for (Map r : all.subList(from, to)) out.add(view.apply(r));
			return out;
		}
	}

	private ShopServer(int port) throws IOException {
		try (InputStream in = ShopServer.class.getResourceAsStream("/shop-seed.json")) {
			db = (Map) Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		files = Files.createTempDirectory("shop-uploads");
		LocalDateTime now = LocalDateTime.now();
		for (String t : db.keySet().toArray(new String[0])) {
			if (!t.endsWith("_defaults")) continue;
			Map d = (Map) db.get(t);
			for (Map r : rows(t.replace("_defaults", ""))) {
				for (Object e : d.entrySet()) r.putIfAbsent(((Map.Entry) e).getKey(), Json.parse(Json.write(((Map.Entry) e).getValue())));
			}
		}
		// Seed dates are days before today; they become real dates here so "today" is always today.
		// Today's orders lie minutes before the start, so none is newer than a sound_time taken later.
		for (Map o : rows("orders")) o.put("add_time", o.containsKey("ago") ? ago(now, num(o.remove("ago"))) : at(now, o.remove("day"), o.remove("hm")));
		for (Map r : rows("returns")) r.put("apply_time", at(now, r.remove("day"), "09:30"));
		for (String t : new String[] {"coupons", "favourables"}) {
			for (Map r : rows(t)) {
				r.put("start", now.toLocalDate().plusDays(num(r.get("start"))).format(DAY));
				r.put("end", now.toLocalDate().plusDays(num(r.get("end"))).format(DAY));
			}
		}
		routes();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public static ShopServer start(int port) {
		try {
			return new ShopServer(port);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String apiBase() {
		return "http://127.0.0.1:" + port() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) {
		ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("shop server at " + s.apiBase());
	}


	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(1);
		byte[] out;
		String type = "application/json; charset=utf-8";
		if (ex.getRequestMethod().equals("GET")) {
			Path f = files.resolve(path.replaceFirst("^files/", ""));
			boolean upload = path.startsWith("files/") && Files.isRegularFile(f) && f.getParent().equals(files);
			out = upload ? Files.readAllBytes(f) : path.startsWith("img/") ? PNG : null;
			if (out == null) {
				ex.sendResponseHeaders(404, -1);
				ex.close();
				return;
			}
			type = upload ? "application/octet-stream" : "image/png";
		} else {
			Fail f = null;
			out = null;
			try {
				out = call(path, ex);
			} catch (Fail e) {
				f = e;
			} catch (RuntimeException e) {
				f = new Fail(500, "bad request: " + e);
			}
			out = f == null ? out : Json.write(map("status", map("succeed", 0, "error_code", f.code, "error_desc", f.getMessage()))).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private synchronized byte[] call(String path, HttpExchange ex) throws IOException {
		Call c = new Call();
		byte[] body = ex.getRequestBody().readAllBytes();
		String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		String text = ct.startsWith("multipart/") ? multipart(body, ct.replaceFirst(".*boundary=", ""), c)
				: new String(body, StandardCharsets.UTF_8);
		if (!text.trim().isEmpty()) c.q = (Map) Json.parse(text);
		Route r = routes.get(path);
		if (r == null) throw new Fail(404, "unknown path: " + path);
		if (!path.equals("admin/user/signin")) {
			Object session = c.q.get("session");
			String sid = session instanceof Map ? str(((Map) session).get("sid")) : c.s("token");
			Map s = first("sessions", x -> str(x.get("sid")).equals(sid));
			if (s == null) throw new Fail(100, "Invalid session");
			c.user = first("users", u -> str(u.get("uid")).equals(str(s.get("uid"))));
		}
		Object data = r.run(c);
		Map reply = map("status", map("succeed", 1), "data", data);
		if (c.paginated != null) reply.put("paginated", c.paginated);
		reply.putAll(c.top);
		return Json.write(reply).getBytes(StandardCharsets.UTF_8);
	}

	/** Keeps the "json" part as the request text and stores every file part, noting its URL. */
	private String multipart(byte[] body, String boundary, Call c) throws IOException {
		String all = new String(body, StandardCharsets.ISO_8859_1), json = "";
		for (String part : all.split("--" + boundary.replace("\"", ""))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) continue;
			String head = part.substring(0, split), content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
			if (head.contains("filename=")) {
				String name = head.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1").replaceAll("[^A-Za-z0-9._-]", "_");
				String stored = (nextId++) + "-" + name;
				Files.write(files.resolve(stored), content.getBytes(StandardCharsets.ISO_8859_1));
				c.uploads.add(apiBase() + "files/" + stored);
			} else if (head.contains("name=\"json\"")) {
				json = new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			}
		}
		return json;
	}


	private List<Map> rows(String table) {
		return (List<Map>) db.computeIfAbsent(table, k -> new ArrayList<>());
	}

	private Map first(String table, Predicate<Map> p) {
		return rows(table).stream().filter(p).findFirst().orElse(null);
	}

	private List<Map> where(String table, Predicate<Map> p) {
		List<Map> l = new ArrayList<>();
		for (Map r : rows(table)) if (p.test(r)) l.add(r);
		return l;
	}

	static Map map(Object... kv) {
		Map m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static String str(Object v) {
		if (v instanceof Double && (Double) v == Math.rint((Double) v)) return String.valueOf(((Double) v).longValue());
		return v == null ? "" : v.toString();
	}

	static int num(Object v) {
		String s = str(v).trim();
		return s.isEmpty() ? 0 : (int) Double.parseDouble(s);
	}

	static double money(Object v) {
		String s = str(v).replaceAll("[^0-9.-]", "");
		return s.isEmpty() ? 0 : Double.parseDouble(s);
	}

	static String fmt(double v) {
		return String.format("%.2f", v);
	}

	private static String at(LocalDateTime now, Object daysAgo, Object hm) {
		return now.toLocalDate().minusDays(num(daysAgo)).format(DAY) + " " + (hm == null ? "10:00" : hm) + ":00";
	}

	/** minutes before now, squeezed into the time since midnight when that is shorter (in order, still today) */
	private static String ago(LocalDateTime now, int minutes) {
		long sinceMidnight = Duration.between(now.toLocalDate().atStartOfDay(), now).getSeconds();
		return now.minusSeconds(Math.min(minutes * 60L, sinceMidnight * minutes / 200)).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	private Map img(Object file) {
		String u = file == null || str(file).isEmpty() ? "" : str(file).startsWith("http") ? str(file) : apiBase() + "img/" + file;
		return map("thumb", u, "url", u, "small", u);
	}

	/**
	 * Copies the values the request sends onto the record, empty ones included; unless all, empty
	 * and 0 values are skipped (the account and shop screens send them for "unchanged").
	 */
	private static void merge(Map rec, Call c, boolean all, String... keys) {
		for (String k : keys) {
			String v = c.s(k);
			if (c.q.containsKey(k) && (all || !v.isEmpty() && !v.equals("0"))) rec.put(k, c.q.get(k));
		}
	}

	private static List<String> ids(Object v) {
		List<String> l = new ArrayList<>();
		if (v instanceof List) for (Object o : (List<Object>) v) l.add(str(o));
		else for (String s : str(v).split(",")) if (!s.trim().isEmpty()) l.add(s.trim());
		return l;
	}

	/** coming / going / finished, from the record's start and end dates and today. */
	private static String period(Map r) {
		String today = LocalDate.now().format(DAY), start = str(r.get("start")), end = str(r.get("end"));
		return today.compareTo(start.substring(0, Math.min(10, start.length()))) < 0 ? "coming"
				: today.compareTo(end.substring(0, Math.min(10, end.length()))) > 0 ? "finished" : "going";
	}


	private Map goods(Map g) {
		Map v = new LinkedHashMap<String, Object>(g);
		List<Object> pics = new ArrayList<>();
		for (Map p : (List<Map>) g.getOrDefault("pictures", new ArrayList<>())) {
			Map pv = img(p.get("file"));
			pv.put("img_id", p.get("img_id"));
			pics.add(pv);
		}
		v.put("id", g.get("goods_id"));
		v.put("pictures", pics);
		v.put("img", pics.isEmpty() ? img("goods" + g.get("goods_id") + ".png") : img(((Map) pics.get(0)).get("url")));
		v.put("category_id", g.get("cat_id"));
		v.put("stock", g.get("goods_number"));
		v.put("image", ((Map) v.get("img")).get("thumb"));
		v.put("category", path("categories", g.get("cat_id")));
		v.put("merchant_category", path("merchant_categories", g.get("merchant_cat_id")));
		Map t = first("templates", x -> str(x.get("template_id")).equals(str(g.get("template_id"))));
		v.put("template_name", t == null ? "" : t.get("template_name"));
		List<Object> attr = new ArrayList<>();
		List<Map> specs = (List<Map>) g.get("specs");
		for (Map p : (List<Map>) g.get("products")) {
			Map pv = new LinkedHashMap<String, Object>(p);
			List<String> values = (List<String>) p.get("attr_value");
			pv.put("attr_value", String.join(" ", values));
			// the product's value of each attribute group, with the value's id
			List<Object> pa = new ArrayList<>();
			for (int k = 0; k < values.size() && k < specs.size(); k++) {
				String value = values.get(k);
				Map sv = ((List<Map>) specs.get(k).get("attr_list")).stream().filter(x -> value.equals(x.get("attr_value"))).findFirst().orElse(map());
				pa.add(map("attr_id", sv.get("attr_id"), "attr_type", specs.get(k).get("attr_name"), "attr_value", value));
			}
			pv.put("attr", pa);
			attr.add(pv);
		}
		v.put("attr", attr);
		for (String k : new String[] {"shop_price", "market_price", "promote_price"}) v.put("formated_" + k, "￥" + fmt(money(g.get(k))));
		return v;
	}

	/** The category and its parents, root first. */
	private List<Object> path(String table, Object id) {
		List<Object> l = new ArrayList<>();
		for (Object at = id; ; ) {
			Object cur = at;
			Map c = first(table, x -> str(x.get("cat_id")).equals(str(cur)));
			if (c == null) return l;
			l.add(0, c);
			at = c.get("parent_id");
		}
	}

	private Map goodsOf(Call c) {
		return c.find("goods", "goods_id", "goods_id", "id");
	}

	private Map goodsById(Object id) {
		return first("goods", g -> str(g.get("goods_id")).equals(str(id)));
	}

	private Map order(Map o) {
		Map v = new LinkedHashMap<String, Object>(o);
		List<Object> list = new ArrayList<>();
		double amount = money(o.get("shipping_fee"));
		int number = 0;
		for (Map item : (List<Map>) o.get("items")) {
			Map gv = goods(goodsById(item.get("goods_id")));
			gv.put("goods_number", item.get("number"));
			gv.put("goods_price", item.get("price"));
			gv.put("formated_goods_price", "￥" + fmt(money(item.get("price"))));
			amount += money(item.get("price")) * num(item.get("number"));
			number += num(item.get("number"));
			list.add(gv);
		}
		double paid = money(o.get("money_paid")) + money(o.get("surplus"));
		v.remove("items");
		v.put("order_time", o.get("add_time"));
		v.put("goods_number", String.valueOf(number));
		v.put("goods_list", list);
		v.put("total_fee", fmt(amount));
		v.put("order_amount", fmt(Math.max(0, amount - paid)));
		v.put("label_order_status", ((Map) db.get("order_labels")).get(str(o.get("order_status_code"))));
		for (String k : new String[] {"total_fee", "order_amount", "money_paid", "surplus", "shipping_fee"}) v.put("formated_" + k, "￥" + fmt(money(v.get(k))));
		return v;
	}

	private Map ret(Map r) {
		Map v = new LinkedHashMap<String, Object>(r);
		Map o = first("orders", x -> str(x.get("order_id")).equals(str(r.get("order_id"))));
		Map g = goods(goodsById(r.get("goods_id")));
		v.put("order_sn", o.get("order_sn"));
		v.put("order_time", o.get("add_time"));
		v.put("order", map("order_id", o.get("order_id"), "order_sn", o.get("order_sn"), "add_time", o.get("add_time")));
		v.put("label_return_status", ((Map) db.get("return_labels")).get(str(r.get("return_status"))));
		v.put("formatted_refund_price", "￥" + fmt(money(r.get("refund_price"))));
		v.put("goods_items", map("goods_id", g.get("goods_id"), "goods_name", g.get("name"), "return_number", r.get("return_number"),
				"goods_price", g.get("shop_price"), "formatted_shop_price", g.get("formated_shop_price"), "img", g.get("img")));
		// the detail's "order" is read as a return row too (goods, refund)
		Map order = new LinkedHashMap<String, Object>(v);
		order.putAll((Map) v.get("order"));
		v.put("order", order);
		return v;
	}

	/** The coupon or promotion range objects: ids of goods, categories or brands with name and image. */
	private List<Object> range(String kind, Object idList, boolean coupon) {
		List<Object> out = new ArrayList<>();
		for (String id : ids(idList)) {
			Map r = kind.equals("goods") ? goodsById(id)
					: first(kind, x -> str(x.get(kind.equals("brands") ? "brand_id" : "cat_id")).equals(id));
			if (r == null) continue;
			String name = str(r.getOrDefault("name", r.getOrDefault("cat_name", r.get("brand_name"))));
			Map image = kind.equals("goods") ? goods(r) : null;
			String thumb = image == null ? "" : str(((Map) image.get("img")).get("thumb"));
			out.add(coupon ? map("object_id", id, "object_name", name, "img", image == null ? img(null) : image.get("img"))
					: map("id", Integer.valueOf(id), "name", name, "image", thumb));
		}
		return out;
	}

	private Map coupon(Map r) {
		Map v = new LinkedHashMap<String, Object>(r);
		v.put("id", r.get("coupon_id"));
		v.put("start_date", r.get("start"));
		v.put("end_date", r.get("end"));
		v.put("status", period(r));
		String ur = str(r.get("usable_range")), gr = str(r.get("get_range"));
		v.put("usable_object_list", range(ur.equals("bygoods") ? "goods" : "categories", ur.equals("all") ? "" : r.get("usable_objectid"), true));
		v.put("get_object_list", range(gr.equals("bygoods") ? "goods" : "categories", gr.equals("all") ? "" : r.get("get_objectid"), true));
		return v;
	}

	private Map favourable(Map r) {
		Map v = new LinkedHashMap<String, Object>(r);
		int range = num(r.get("act_range"));
		v.put("id", r.get("act_id"));
		v.put("start_time", r.get("start"));
		v.put("end_time", r.get("end"));
		v.put("status", period(r));
		v.put("act_range_ext", range == 0 ? new ArrayList<>() : range(range == 1 ? "categories" : range == 2 ? "brands" : "goods", r.get("act_range_ext"), false));
		return v;
	}

	private Map user(Map u) {
		Map v = new LinkedHashMap<String, Object>(u);
		v.remove("password");
		v.remove("permissions");
		v.put("id", u.get("uid"));
		return v;
	}

	private Map merchant(Call c) {
		Map m = first("merchants", x -> str(x.get("store_id")).equals(str(c.user.get("store_id"))));
		m.put("privilege", c.user.get("privilege"));
		return m;
	}

	/** The merchant as the shop screen shows it: its id, category, province and city by name, and its service link on this server. */
	private Map shop(Map m) {
		Map v = new LinkedHashMap<String, Object>(m), p = first("areas", a -> str(a.get("province")).equals(str(m.get("province"))));
		Map city = p == null ? null : ((List<Map>) p.get("region_list")).stream().filter(r -> str(r.get("region_id")).equals(str(m.get("city")))).findFirst().orElse(null);
		List<Object> cat = path("categories", m.get("category"));
		v.put("id", num(m.get("store_id")));
		v.put("category", cat.isEmpty() ? "" : ((Map) cat.get(cat.size() - 1)).get("cat_name"));
		v.put("province", p == null ? "" : p.get("province_name"));
		v.put("city", city == null ? "" : city.get("region_name"));
		v.put("web_url", apiBase() + str(m.get("web_url")));
		return v;
	}

	/** The six home figures: today's and yesterday's sales, orders and average order, from the orders. */
	private List<Object> homeFigures() {
		List<Object> items = new ArrayList<>();
		for (int d = 0; d <= 1; d++) {
			String day = LocalDate.now().minusDays(d).format(DAY);
			double sales = 0;
			int count = 0;
			for (Map o : rows("orders")) {
				if (!str(o.get("add_time")).startsWith(day)) continue;
				String st = str(o.get("order_status_code"));
				if (st.equals("canceled") || st.equals("closed")) continue;
				count++;
				if (!st.equals("await_pay")) sales += money(order(o).get("total_fee"));
			}
			String when = d == 0 ? "今日" : "昨日";
			items.add(map("label", when + "销售额", "value", fmt(sales)));
			items.add(map("label", when + "订单数", "value", String.valueOf(count)));
			items.add(map("label", when + "客单价", "value", fmt(count == 0 ? 0 : sales / count)));
		}
		return items;
	}


	private void on(String path, Route r) {
		routes.put(path, r);
	}

	private void routes() {
		// account
		on("admin/user/signin", c -> {
			String name = c.s("username");
			Map u = first("users", x -> str(x.get("username")).equals(name));
			if (u == null || !str(u.get("password")).equals(c.s("password"))) throw new Fail(6, "用户名或密码错误");
			String sid = UUID.randomUUID().toString().replace("-", "");
			rows("sessions").add(map("sid", sid, "uid", u.get("uid")));
			return map("session", map("uid", u.get("uid"), "sid", sid), "user", user(u), "permissions", u.get("permissions"));
		});
		on("admin/user/signout", c -> {
			rows("sessions").removeIf(s -> str(s.get("sid")).equals(c.s("token")));
			return null;
		});
		on("admin/user/userinfo", c -> user(c.user));
		on("admin/user/update", c -> {
			merge(c.user, c, false, "username", "email", "mobile");
			if (!c.uploads.isEmpty()) c.user.put("avator_img", c.uploads.get(0));
			return user(c.user);
		});
		on("admin/user/rank", c -> rows("ranks"));
		on("admin/merchant/info", c -> shop(merchant(c)));
		on("admin/merchant/update", c -> {
			Map m = merchant(c);
			merge(m, c, false, "category", "phone", "city", "province", "address", "introduction");
			// type 1..3 names the one text field edited (phone, address, introduction): it may be emptied
			String field = new String[] {"", "phone", "address", "introduction"}[Math.max(0, Math.min(3, num(c.q.get("type"))))];
			if (!field.isEmpty()) m.put(field, c.s(field));
			if (!c.uploads.isEmpty()) m.put("seller_logo", c.uploads.get(0));
			return m;
		});
		on("admin/home/data", c -> homeFigures());
		on("admin/area/list", c -> c.page(rows("areas"), r -> r));
		on("admin/shop/attach/add", c -> {
			if (c.uploads.isEmpty()) throw new Fail(9, "no file uploaded");
			return map("url", c.uploads.get(0));
		});

		// goods
		on("admin/goods/list", c -> {
			String sale = c.s("on_sale"), kw = c.s("keywords"), cat = c.s("category_id"), sort = c.s("sort_by");
			boolean trash = c.s("trash").equals("1");
			List<Map> l = where("goods", g -> num(g.get("is_delete")) == (trash ? 1 : 0)
					&& (trash || sale.isEmpty() || num(g.get("is_on_sale")) == (sale.equals("true") || sale.equals("1") ? 1 : 0))
					&& (cat.isEmpty() || str(g.get("cat_id")).equals(cat))
					&& (kw.isEmpty() || str(g.get("name")).contains(kw) || str(g.get("goods_sn")).contains(kw)));
			Comparator<Map> by = sort.startsWith("price") ? Comparator.comparingDouble(g -> money(g.get("shop_price")))
					: sort.startsWith("click") ? Comparator.comparingInt(g -> num(g.get("click_count")))
					: Comparator.comparingInt(g -> num(g.get("sort_order")));
			l.sort(sort.endsWith("_desc") ? by.reversed() : by);
			return c.page(l, this::goods);
		});
		on("admin/goods/detail", c -> goods(goodsOf(c)));
		Route desc = c -> goodsOf(c).get("goods_desc");
		on("admin/goods/desc", desc);
		on("goods/desc", desc);
		on("admin/goods/update/desc", c -> { goodsOf(c).put("goods_desc", c.s("goods_desc")); return null; });
		on("admin/goods/update", c -> {
			Map g = goodsOf(c);
			merge(g, c, true, "name", "merchant_cat_id", "shop_price", "goods_number");
			if (!c.s("category_id").isEmpty()) g.put("cat_id", c.q.get("category_id"));
			return goods(g);
		});
		on("admin/goods/toggle/sale", c -> {
			Map g = goodsOf(c);
			String t = c.s("type");
			if (!t.equals("online") && !t.equals("offline")) throw new Fail(10, "type must be online or offline");
			g.put("is_on_sale", t.equals("online") ? 1 : 0);
			return goods(g);
		});
		on("admin/goods/toggle/suggest", c -> {
			Map g = goodsOf(c);
			String t = c.s("type");
			if (!Arrays.asList("hot", "new", "best").contains(t)) throw new Fail(10, "type must be hot, new or best");
			g.put("is_" + t, num(c.q.get("is_suggest")));
			return map("type", t, "is_suggest", g.get("is_" + t));
		});
		on("admin/goods/toggle/gifts", c -> { goodsOf(c).put("is_alone_sale", 1 - num(c.q.get("is_gift"))); return null; });
		on("admin/goods/toggle/free_shipping", c -> { goodsOf(c).put("is_shipping", num(c.q.get("is_free"))); return null; });
		// a second trash (from the trash list) deletes the goods for good
		on("admin/goods/trash", c -> {
			Map g = goodsOf(c);
			if (num(g.get("is_delete")) == 1) rows("goods").remove(g);
			g.put("is_delete", 1);
			return null;
		});
		on("admin/goods/restore", c -> {
			Map g = goodsOf(c);
			if (num(g.get("is_delete")) != 1) throw new Fail(11, "goods " + g.get("goods_id") + " is not in the trash");
			g.put("is_delete", 0);
			return null;
		});
		on("admin/goods/updatePrice", c -> {
			Map g = goodsOf(c);
			merge(g, c, true, "shop_price", "market_price", "promote_price", "promote_start_date", "promote_end_date", "give_integral", "rank_integral", "integral");
			if (c.q.containsKey("user_rank")) g.put("user_rank", c.q.get("user_rank"));
			if (c.q.containsKey("volume_number")) g.put("volume_number", c.q.get("volume_number"));
			return goods(g);
		});
		on("admin/goods/product/list", c -> goods(goodsOf(c)));
		on("admin/goods/product/detail", c -> {
			Map g = goodsOf(c);
			String pid = c.s("product_id");
			for (Map p : (List<Map>) g.get("products")) {
				if (str(p.get("product_id")).equals(pid)) {
					Map v = goods(g);
					v.putAll(p);
					v.put("product_attr", p.get("attr_value"));
					v.put("attr", g.get("specs"));
					return v;
				}
			}
			throw new Fail(8, "no product " + pid);
		});
		on("admin/goods/product/update", c -> {
			Map g = goodsOf(c);
			for (Map p : (List<Map>) g.get("products")) {
				if (str(p.get("product_id")).equals(c.s("product_id"))) {
					merge(p, c, true, "shop_price", "promote_price", "product_number");
					return p;
				}
			}
			throw new Fail(8, "no product " + c.s("product_id"));
		});
		on("admin/goods/shipping/setting", c -> {
			Map g = goodsOf(c);
			merge(g, c, true, "template_id");
			g.put("goods_shipping_type", c.q.get("shipping_type"));
			g.put("goods_shipping_fee", c.q.get("shipping_fee"));
			return goods(g);
		});
		on("admin/merchant/shipping/template/list", c -> rows("templates"));
		on("admin/goods/category", c -> rows("categories"));
		on("admin/goods/merchant/category/list", c -> rows("merchant_categories"));
		on("admin/goods/gallery/delete/batch", c -> {
			Map g = goodsOf(c);
			List<String> gone = ids(c.q.get("img_ids"));
			List<Map> pics = (List<Map>) g.get("pictures");
			if (!pics.removeIf(p -> gone.contains(str(p.get("img_id"))))) throw new Fail(8, "no such picture");
			return goods(g).get("pictures");
		});
		on("admin/goods/gallery/sort", c -> {
			Map g = goodsOf(c);
			List<String> order = ids(c.q.get("img_ids"));
			((List<Map>) g.get("pictures")).sort(Comparator.comparingInt(p -> {
				int k = order.indexOf(str(p.get("img_id")));
				return k < 0 ? order.size() : k;
			}));
			return goods(g).get("pictures");
		});

		// orders
		Route orders = c -> {
			String type = c.s("type"), kw = c.s("keywords"), today = LocalDate.now().format(DAY);
			boolean onlyToday = c.q.containsKey("today");
			List<Map> l = where("orders", o -> (type.isEmpty() || type.equals("whole") || str(o.get("order_status_code")).equals(type))
					&& (!onlyToday || str(o.get("add_time")).startsWith(today))
					&& (kw.isEmpty() || str(o.get("order_sn")).contains(kw) || str(o.get("mobile")).contains(kw)));
			l.sort(Comparator.comparing((Map o) -> str(o.get("add_time"))).reversed());
			return c.page(l, this::order);
		};
		on("admin/orders/list", orders);
		on("admin/orders/today", c -> {
			c.q.put("today", 1);
			String since = c.s("sound_time");
			List<Object> out = (List<Object>) orders.run(c);
			boolean fresh = !since.isEmpty() && out.stream().anyMatch(o -> str(((Map) o).get("add_time")).compareTo(since) > 0);
			c.top.put("new_order", fresh ? 1 : 0);
			return out;
		});
		on("admin/orders/detail", c -> {
			Map o = order(c.find("orders", "order_id", "order_id"));
			List<Object> subs = new ArrayList<>();
			for (Map s : where("orders", x -> str(x.get("parent_id")).equals(str(o.get("order_id"))))) subs.add(order(s));
			o.put("suborders", subs);
			return o;
		});
		on("admin/order/operate/cancelgrab", c -> {
			Map o = c.find("orders", "order_id", "order_id");
			if (num(o.get("is_grab")) != 1) throw new Fail(12, "order " + o.get("order_sn") + " is not dispatched");
			o.put("is_grab", 0);
			return null;
		});
		on("admin/order/consignee/list", c -> {
			Map o = c.find("orders", "order_id", "order_id");
			return where("consignees", a -> str(a.get("user_id")).equals(str(o.get("user_id"))));
		});
		on("admin/order/operate/consignee", c -> {
			Map o = c.find("orders", "order_id", "order_id");
			Map addr = (Map) c.q.get("consignee");
			for (String k : new String[] {"consignee", "mobile", "address"}) {
				if (str(addr.get(k)).isEmpty()) throw new Fail(13, k + " is required");
			}
			o.put("consignee", addr);
			o.put("mobile", addr.get("mobile"));
			return order(o);
		});

		// returns
		on("admin/order/return/list", c -> {
			String t = c.s("return_type");
			List<Map> l = where("returns", r -> t.isEmpty() || str(r.get("return_type")).equals(t) || str(r.get("return_status")).equals(t));
			return c.page(l, this::ret);
		});
		on("admin/order/return/detail", c -> ret(c.find("returns", "return_id", "return_id")));
		step("agree", "await_check", "agreed");
		step("receive", "agreed", "received");
		step("delivery", "received|wait_ship", "shipped");
		step("finished", "shipped", "finished");
		on("admin/order/return/operate/refund", c -> {
			Map r = c.find("returns", "return_id", "return_id");
			if (!str(r.get("return_status")).equals("received")) throw new Fail(14, "return " + r.get("return_sn") + " cannot be refunded now");
			r.put("return_status", "refunded");
			r.put("refund_price", fmt(money(c.q.get("refund_amount")) + money(c.q.get("shipping_fee"))));
			r.put("refund_type", c.s("refund_type"));
			return ret(r);
		});

		// promotions
		on("admin/coupon/list", c -> {
			String st = c.s("status"), type = c.s("type");
			List<Map> l = where("coupons", r -> (st.isEmpty() || period(r).equals(st))
					&& (type.isEmpty() || type.equals("all") || str(r.get("coupon_type")).equals(type)));
			return c.page(l, this::coupon);
		});
		on("admin/coupon/detail", c -> coupon(c.find("coupons", "coupon_id", "coupon_id")));
		String[] couponKeys = {"coupon_type", "coupon_name", "coupon_title", "coupon_total", "user_limit", "coupon_money", "request_min_amount",
				"usable_range", "usable_objectid", "get_min_amount", "get_range", "get_objectid", "user_rank_id", "notfreeship_area", "remark"};
		on("admin/coupon/add", c -> {
			if (c.s("coupon_name").isEmpty()) throw new Fail(15, "coupon_name is required");
			Map r = map("coupon_id", nextId++, "usable_range", "all", "get_range", "all");
			merge(r, c, true, couponKeys);
			r.put("start", c.s("start_date"));
			r.put("end", c.s("end_date"));
			rows("coupons").add(r);
			return coupon(r);
		});
		on("admin/coupon/update", c -> {
			Map r = c.find("coupons", "coupon_id", "coupon_id");
			merge(r, c, true, couponKeys);
			if (!c.s("start_date").isEmpty()) r.put("start", c.s("start_date"));
			if (!c.s("end_date").isEmpty()) r.put("end", c.s("end_date"));
			return coupon(r);
		});
		on("admin/coupon/delete", c -> { rows("coupons").remove(c.find("coupons", "coupon_id", "coupon_id")); return null; });
		on("admin/favourable/list", c -> {
			String st = c.s("status");
			boolean byPeriod = Arrays.asList("coming", "going", "finished").contains(st);
			// The home tiles' promotion types pick an act_type: preferential (gifts) 0, cash 1, discount 2.
			int actType = Arrays.asList("promotion_preferential", "promotion_cash", "promotion_discoun").indexOf(st);
			List<Map> l = where("favourables", r -> (!byPeriod || period(r).equals(st)) && (actType < 0 || num(r.get("act_type")) == actType));
			return c.page(l, this::favourable);
		});
		on("admin/favourable/info", c -> favourable(c.find("favourables", "act_id", "act_id")));
		String[] actKeys = {"act_name", "user_rank", "act_range", "act_range_ext", "min_amount", "max_amount", "act_type", "act_type_ext", "gift"};
		on("admin/favourable/add", c -> {
			if (c.s("act_name").isEmpty()) throw new Fail(15, "act_name is required");
			Map r = map("act_id", nextId++, "act_range", 0, "act_type", 0);
			merge(r, c, true, actKeys);
			r.put("start", c.s("start_time"));
			r.put("end", c.s("end_time"));
			rows("favourables").add(r);
			return favourable(r);
		});
		on("admin/favourable/update", c -> {
			Map r = c.find("favourables", "act_id", "act_id");
			merge(r, c, true, actKeys);
			if (!c.s("start_time").isEmpty()) r.put("start", c.s("start_time"));
			if (!c.s("end_time").isEmpty()) r.put("end", c.s("end_time"));
			return favourable(r);
		});
		on("admin/favourable/delete", c -> { rows("favourables").remove(c.find("favourables", "act_id", "act_id")); return null; });
	}

	/** A return operation: allowed only from the given status(es), moves the return on to the next one. */
	private void step(String op, String from, String to) {
		on("admin/order/return/operate/" + op, c -> {
			Map r = c.find("returns", "return_id", "return_id");
			if (!str(r.get("return_status")).matches(from)) {
				throw new Fail(14, "return " + r.get("return_sn") + " is " + r.get("return_status") + ", cannot " + op);
			}
			r.put("return_status", to);
			if (!c.s("action_note").isEmpty()) r.put("action_note", c.s("action_note"));
			return ret(r);
		});
	}
}

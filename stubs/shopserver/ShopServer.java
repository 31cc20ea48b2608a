/*
 * Stands in for the shop's web server and its other hosts, for running the app here: the API
 * (api.shop.example/app_api.php), the picture hosts (www.shop.example, www.cakeshop.example) and
 * the version file (updates.example/app/version.txt). It runs as an HTTP proxy on this machine, so
 * request lines carry the absolute URL and it routes on host and path. Users, sessions, carts,
 * orders, addresses, comments, messages and captchas live in memory; the catalogue is
 * catalog.json and the pictures are images/ in its data folder.
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Requests are handled under this object's lock, since route and the public test hooks are
 * synchronized, so the plain collections below need no other guard.
 */
public class ShopServer {

	// The API account and request key the app sends (RequestUtil), and the IV of its request code.
	static final String API_USERNAME = "user1";
	static final String API_PASSWORD = "YOUR_API_PASSWORD";
	static final String DES_KEY = "YOUR_DES_KEY";
	static final byte[] IV = { 1, 2, 3, 4, 5, 6, 7, 8 };
	static final String SERVER_URL = "http://api.shop.example";
	static final String SESSION_COOKIE = "PHPSESSID";
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	// Catalogue, read from catalog.json.
	static class Catalog {
		String version;
		/**
		 * point_cents is what one point takes off in fee(). default_shipping_id is the shipping
		 * that quotes use before an order names its own. ship_lead_hours is used by farEnough.
		 */
		int register_points, point_cents, default_shipping_id, ship_lead_hours;
		Map<String, String> goods_text;
		List<Category> categories;
		List<Goods> goods;
		List<Integer> accessories;
		List<Map<String, Object>> free_accessories;
		List<Ad> ads;
		List<Region> regions;
		List<Shipping> shippings;
		List<ShipTime> ship_times;
		List<Payment> payments;
		List<String> invoice_types, invoice_contents;
		List<UCard> ucards;
		Map<String, String> alipay;
	}

	static class Category {
		int cat_id;
		String cat_name;
	}

	static class Goods {
		/**
		 * Gson builds this class through its no-argument constructor, so these defaults stay for
		 * fields that catalog.json leaves out.
		 */
		int goods_id, cat_id, is_on_sale = 1;
		boolean is_hot;
		String goods_sn, goods_name, img, spec_name;
		double shop_price;
		List<SpecValue> specs = new ArrayList<SpecValue>();
		List<Map<String, String>> properties = new ArrayList<Map<String, String>>();
		/**
		 * Per-goods texts; each key overrides catalog.goods_text (see text()).
		 */
		Map<String, String> text = new HashMap<String, String>();
	}

	static class SpecValue {
		int id;
		String label;
		double price;
	}

	static class Ad {
		int id, goods_id;
		String title, img_url, link_url;
	}

	static class Region {
		int region_id, parent_id, region_type;
		String region_name;
	}

	static class Shipping {
		int shipping_id;
		String shipping_name;
		double fee, free_over;
	}

	static class ShipTime {
		String time;
		int capacity;
	}

	static class Payment {
		int pay_id;
		String pay_code, pay_name, pay_desc;
	}

	static class UCard {
		/**
		 * card_pwd also keys cardBalances. This balance in yuan is only the starting one, copied
		 * in cents at startup.
		 */
		String card_pwd;
		double balance;
	}

	// State.
	static class User {
		int user_id, sex, pay_points;
		// login: the name given at registration, which keeps logging in after user_name (the name shown) is edited
		String user_name, login, password, mobile_phone, email = "", real_name = "", birthday = "";
	}

	static class Session {
		/**
		 * captcha stays null until app_get_captcha. cardPwd and points are the card and points a
		 * quote uses, and both are reset after each order.
		 */
		String id, captcha, cardPwd = "";
		User user;
		int points;
	}

	// A cart line, or a goods line of an order; price is the unit price in cents.
	static class Line {
		int rec_id, goods_id, number;
		/**
		 * The chosen SpecValue id as text. For goods without specs it is whatever was sent, and it
		 * still counts toward the line's identity in addLine.
		 */
		String spec;
		long price;
	}

	// Amounts in cents.
	static class Fee {
		long goods, shipping, integral, ucard, amount;
		/**
		 * Points the order gives once paid: whole yuan of goods, e.g. 12345 cents give 123.
		 */
		int willGet;
	}

	static class Order {
		int order_id, user_id;
		String order_sn;
		long add_time, money_paid;
		boolean paid;
		/**
		 * The app_post_order data as sent; orderInfo and booked read consignee, best_time and the
		 * like from it.
		 */
		Map<String, Object> form;
		Shipping shipping;
		Payment pay;
		Fee fee;
		List<Line> lines = new ArrayList<Line>();
	}

	static class Address {
		int address_id, user_id, country, province, city, district;
		String consignee, address, tel, mobile;
	}

	static class Comment {
		int comment_id, goods_id, user_id, rec_id, anonymous, rank1, rank2, rank3;
		String content;
		long add_time;
	}

	final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	final SecureRandom random = new SecureRandom();
	final File dataDir;
	final Catalog catalog;
	final HttpServer server;

	final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	final Map<String, Session> sessions = new HashMap<String, Session>();
	final Map<Integer, List<Line>> carts = new HashMap<Integer, List<Line>>();
	final List<Order> orders = new ArrayList<Order>();
	final List<Address> addresses = new ArrayList<Address>();
	final List<Comment> comments = new ArrayList<Comment>();
	final List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>();
	final Map<String, String> smsCodes = new HashMap<String, String>();
	final Map<String, Long> cardBalances = new HashMap<String, Long>();
	/**
	 * One counter for every kind of id, so ids never repeat across users, orders, lines and the
	 * rest. It starts at 1, so 0 never names anything.
	 */
	int lastId;

	ShopServer(int port, File dataDir) throws IOException {
		this.dataDir = dataDir;
		Reader reader = new InputStreamReader(new FileInputStream(new File(dataDir, "catalog.json")), StandardCharsets.UTF_8);
		try {
			catalog = gson.fromJson(reader, Catalog.class);
		} finally {
			reader.close();
		}
		for (UCard card : catalog.ucards) {
			cardBalances.put(card.card_pwd, cents(card.balance));
		}
		// Bound to loopback only.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// The exchange is closed even when route throws.
				try {
					route(exchange);
				} finally {
					exchange.close();
				}
			}
		});
		server.start();
	}

	/** Starts the server on the given port (0 = a free one), with its data from system property shop.data. */
	public static ShopServer start(int port) throws IOException {
		// The default data folder is relative to the working directory.
		return new ShopServer(port, new File(System.getProperty("shop.data", "stubs/shopserver")));
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Records the payment of an order, as the shop does when the bank or the courier reports it. */
	public synchronized boolean markPaid(String orderSn) {
		Order order = orderBySn(orderSn);
		// Unknown or already paid orders are left alone, so points are never given twice.
		if (order == null || order.paid) {
			return false;
		}
		pay(order);
		return true;
	}

	/** The last SMS code the shop texted to a mobile number (also printed to the log), or null. */
	public synchronized String lastSms(String mobile) {
		return smsCodes.get(mobile);
	}

	/** Puts a version in the version file, as the shop does for a new release; returns the one before. */
	public synchronized String publishVersion(String version) {
		String before = catalog.version;
		catalog.version = version;
		return before;
	}

	public static void main(String[] args) throws IOException {
		ShopServer shop = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Shop server on 127.0.0.1:" + shop.getPort()
				+ "; point the app at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + shop.getPort());
	}

	// HTTP

	synchronized void route(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		// A proxy request line carries the absolute URL. Otherwise the host comes from the Host
		// header without its port, or is "null" when that header is absent too.
		String host = uri.getHost() != null ? uri.getHost() : String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":.*", "");
		String path = uri.getPath();
		// The API and the pictures answer on any host; only the version file checks it.
		if ("/app_api.php".equals(path)) {
			api(exchange, uri.getRawQuery());
		} else if (path.startsWith("/images/")) {
			File file = new File(dataDir, path.substring(1));
			// The canonical path must lie under images/, so ../ cannot reach other files. The
			// trailing separator keeps a sibling such as images2 out. Every picture is sent as
			// PNG.
			if (file.getCanonicalPath().startsWith(new File(dataDir, "images").getCanonicalPath() + File.separator) && file.isFile()) {
				send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
			} else {
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} else if ("updates.example".equals(host) && "/app/version.txt".equals(path)) {
			send(exchange, 200, "text/plain; charset=utf-8", catalog.version.getBytes(StandardCharsets.UTF_8));
		} else if ("/wap_pay.php".equals(path)) {
			// The page an alipay_wap order opens; it shows the order and takes no payment.
			Order order = orderBySn(param(uri.getRawQuery(), "order_sn"));
			String text = order == null ? "订单不存在" : "订单 " + order.order_sn + " 应付金额 " + price(due(order)) + " " + payStatus(order);
			send(exchange, order == null ? 404 : 200, "text/html; charset=utf-8",
					("<html><body><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
		} else {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	void api(HttpExchange exchange, String query) throws IOException {
		Session session = null;
		String cookies = exchange.getRequestHeaders().getFirst("Cookie");
		for (String cookie : cookies == null ? new String[0] : cookies.split(";")) {
			String[] pair = cookie.trim().split("=", 2);
			// Unknown ids are skipped; with several matching cookies the last one wins.
			if (pair.length == 2 && SESSION_COOKIE.equals(pair[0]) && sessions.containsKey(pair[1])) {
				session = sessions.get(pair[1]);
			}
		}
		// The cookie goes out only for a new session, or again on app_login.
		boolean setCookie = session == null;
		if (session == null) {
			byte[] id = new byte[16];
			random.nextBytes(id);
			session = new Session();
			session.id = hex(id);
			sessions.put(session.id, session);
		}
		Map<String, Object> reply;
		// decode gives null for a missing, undecryptable or non-JSON code.
		Map<String, Object> request = decode(param(query, "code"));
		if (request == null) {
			reply = error(1, "请求无效");
		} else if (!API_USERNAME.equals(request.get("username")) || !API_PASSWORD.equals(request.get("password"))) {
			reply = error(1, "接口账号或密码错误");
		} else {
			// A missing or non-object data becomes an empty map, so actions read "" and 0.
			@SuppressWarnings("unchecked")
			Map<String, Object> data = request.get("data") instanceof Map ? (Map<String, Object>) request.get("data") : new HashMap<String, Object>();
			String act = String.valueOf(request.get("act"));
			reply = dispatch(act, data, session);
			setCookie |= "app_login".equals(act);
		}
		if (setCookie) {
			exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + session.id + "; Path=/");
		}
		send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
	}

	@SuppressWarnings("unchecked")
	Map<String, Object> decode(String code) {
		try {
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE,
					SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8))),
					new IvParameterSpec(IV));
			// The MIME decoder skips line breaks inside the Base64 text.
			byte[] json = cipher.doFinal(java.util.Base64.getMimeDecoder().decode(code));
			// Gson gives objects as maps, arrays as lists and every number as Double.
			return gson.fromJson(new String(json, StandardCharsets.UTF_8), HashMap.class);
		} catch (Exception e) {
			return null;
		}
	}

	static String param(String query, String name) throws IOException {
		// The first matching pair wins. Gives null when the name or the whole query is missing.
		// URLDecoder turns + into a space.
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith(name + "=")) {
				return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
			}
		}
		return null;
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		// -1 tells HttpServer there is no body.
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
	}

	// Actions

	@SuppressWarnings("unchecked")
	Map<String, Object> dispatch(String act, Map<String, Object> data, Session session) {
		// Looked up before the switch. A missing user_id reads as 0, which no user has.
		User user = users.get(num(data, "user_id"));
		switch (act) {
		case "app_get_ad":
		case "app_get_rec_goods_ad":
			List<Object> ads = new ArrayList<Object>();
			for (Ad ad : catalog.ads) {
				// Every ad must name goods in the catalogue.
				Goods goods = goods(ad.goods_id);
				ads.add(map("id", s(ad.id), "title", ad.title, "img_url", ad.img_url, "link_url", ad.link_url,
						"goods_id", s(goods.goods_id), "goods_name", goods.goods_name, "goods_price", price(cents(goods.shop_price))));
			}
			return ok("ad_list", ads);
		case "app_get_category":
			List<Object> categories = new ArrayList<Object>();
			for (Category category : catalog.categories) {
				categories.add(map("cat_id", s(category.cat_id), "cat_name", category.cat_name));
			}
			return ok("cat_list", categories);
		case "app_get_goods_list":
		case "app_get_hot_goods":
		case "app_search_goods":
			String keywords = str(data, "keywords").trim();
			if ("app_search_goods".equals(act) && keywords.isEmpty()) {
				return error(1, "请输入搜索关键字");
			}
			List<Object> list = new ArrayList<Object>();
			for (Goods goods : catalog.goods) {
				// goods_brief must be in goods_text or in the goods' own text.
				if ("app_get_goods_list".equals(act) ? goods.cat_id == num(data, "cat_id")
						: "app_get_hot_goods".equals(act) ? goods.is_hot
						: goods.goods_name.contains(keywords) || text(goods).get("goods_brief").contains(keywords)) {
					list.add(goodsItem(goods));
				}
			}
			return ok("goods_list", list);
		case "app_get_goods_info":
			Goods goods = goods(num(data, "goods_id"));
			return goods == null ? error(1, "商品不存在") : ok("goods_info", goodsInfo(goods));
		case "app_get_goods_comment":
		case "app_get_goods_comment_count":
			if (goods(num(data, "goods_id")) == null) {
				return error(1, "商品不存在", "comment_list", new ArrayList<Object>());
			}
			List<Object> said = new ArrayList<Object>();
			// Newest first.
			for (int i = comments.size() - 1; i >= 0; i--) {
				Comment comment = comments.get(i);
				if (comment.goods_id == num(data, "goods_id")) {
					String name = users.get(comment.user_id).user_name;
					// First character, then ***, then the last character for names over two
					// characters, e.g. "alice" gives "a***e" and "ab" gives "a***".
					String shown = comment.anonymous == 1 ? "匿名用户" : name.charAt(0) + "***" + (name.length() > 2 ? name.substring(name.length() - 1) : "");
					said.add(map("comment_id", s(comment.comment_id), "user_name", comment.anonymous == 1 ? "匿名用户" : name, "content", comment.content,
							"add_time", time(comment.add_time), "user_name_encrypt", shown, "comment_rank1", s(comment.rank1),
							"comment_rank2", s(comment.rank2), "comment_rank3", s(comment.rank3)));
				}
			}
			// The count covers every comment on the goods, not one page.
			return "app_get_goods_comment".equals(act) ? ok("comment_list", page(said, num(data, "page"), num(data, "size"))) : ok("count", s(said.size()));
		case "app_get_captcha":
			// No I, O, 0 or 1, and matched case-insensitively. The code stays valid until the next
			// app_get_captcha.
			session.captcha = code("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 4);
			return ok("captcha", session.captcha);
		case "app_check_captcha":
			// The app takes code 1 as a pass here.
			return captchaMatches(session, data) ? map("code", 1, "message", "验证码正确") : error(2, "验证码错误");
		case "app_get_mobile_captcha":
			if (!captchaMatches(session, data)) {
				return error(2, "验证码错误");
			}
			if (userByMobile(str(data, "mobile")) == null) {
				return error(1, "该手机号未注册");
			}
			String sms = code("0123456789", 6);
			// Replaces any earlier code for this number; only a successful reset removes it.
			smsCodes.put(str(data, "mobile"), sms);
			System.out.println("[shop] SMS to " + str(data, "mobile") + ": 验证码 " + sms);
			return ok();
		case "app_reset_password_by_mobile":
			User owner = userByMobile(str(data, "mobile"));
			// The code is checked before the password, so an empty password leaves the code
			// usable.
			if (owner == null || !str(data, "mobile_captcha").equals(smsCodes.get(str(data, "mobile")))) {
				return error(1, "短信验证码错误");
			}
			if (str(data, "password").isEmpty()) {
				return error(1, "请输入新密码");
			}
			owner.password = str(data, "password");
			smsCodes.remove(str(data, "mobile"));
			return ok("message", "密码已重置，请重新登录");
		case "app_register":
			return register(data);
		case "app_login":
			// Matches by name, registered name, mobile or email; api resends the session cookie
			// for this action.
			User login = userByLogin(str(data, "username"));
			if (login == null) {
				return error(1, "用户不存在");
			}
			if (!login.password.equals(str(data, "password"))) {
				return error(1, "密码错误");
			}
			session.user = login;
			return ok("message", "登录成功", "user_info", map("user_id", s(login.user_id), "user_name", login.user_name));
		case "app_get_country_list":
			// Countries have parent 0.
			return ok("country_list", regions(0));
		case "app_get_province_list":
			return ok("province_list", regions(num(data, "country_id")));
		case "app_get_city_list":
			return ok("city_list", regions(num(data, "province_id")));
		case "app_get_district_list":
			return ok("district_list", regions(num(data, "city_id")));
		case "app_get_region_list":
			List<Object> found = new ArrayList<Object>();
			for (Region region : catalog.regions) {
				// Type 3 is the district level, as app_get_region_infos reads it; an empty name
				// finds nothing.
				if (region.region_type == 3 && !str(data, "region_name").isEmpty() && region.region_name.contains(str(data, "region_name"))) {
					Region parent = region(region.parent_id);
					found.add(map("parent_id", s(parent.region_id), "parent_region_name", parent.region_name,
							"region_id", s(region.region_id), "region_name", region.region_name));
				}
			}
			return ok("region_list", found);
		case "app_get_region_infos":
		case "app_get_region_ids":
			Region district = null;
			for (Region region : catalog.regions) {
				// With several exact matches the last one wins.
				if (region.region_type == 3 && region.region_name.equals(str(data, "region_name"))) {
					district = region;
				}
			}
			if (district == null) {
				return error(1, "没有找到该区域，请重新输入");
			}
			// A district's parents must run city, province, country in the catalogue.
			Region city = region(district.parent_id), province = region(city.parent_id), country = region(province.parent_id);
			return "app_get_region_ids".equals(act)
					? ok("region_ids", map("country", s(country.region_id), "province", s(province.region_id), "city", s(city.region_id), "district", s(district.region_id)))
					: ok("region_infos", map("country", regionMap(country), "province", regionMap(province), "city", regionMap(city), "district", regionMap(district)));
		case "app_get_ship_time":
		case "app_check_date":
			// The date must be yyyy-MM-dd; today is allowed.
			LocalDate day = day(str(data, "date"));
			if (day == null || day.isBefore(LocalDate.now())) {
				return error(1, "请选择今天或以后的日期");
			}
			// District 0 skips this check.
			if (num(data, "district") != 0 && region(num(data, "district")) == null) {
				return error(1, "该地区暂不配送");
			}
			List<Object> times = new ArrayList<Object>();
			for (ShipTime slot : catalog.ship_times) {
				times.add(map("time", slot.time, "valid", booked(day, slot) < slot.capacity && farEnough(day, slot) ? 1 : 0));
			}
			return ok("time_list", times);
		case "app_check_time":
			String slotError = slotError(str(data, "date"), str(data, "time"));
			return slotError == null ? ok() : error(1, slotError);
		case "app_get_payment":
			List<Object> payments = new ArrayList<Object>();
			for (Payment pay : catalog.payments) {
				payments.add(map("pay_id", s(pay.pay_id), "pay_code", pay.pay_code, "pay_name", pay.pay_name, "pay_desc", pay.pay_desc));
			}
			return ok("payment_list", payments);
		case "app_get_invoice_settings":
			return ok("inv_type_list", catalog.invoice_types, "inv_content_list", catalog.invoice_contents);
		case "app_get_accessory_list":
			List<Object> accessories = new ArrayList<Object>();
			for (int id : catalog.accessories) {
				Goods accessory = goods(id);
				// goods_id goes out as a number here, unlike the text ids of the other lists.
				Map<String, Object> item = map("goods_id", accessory.goods_id, "price", amount(cents(accessory.shop_price)),
						"goods_name", accessory.goods_name, "goods_thumb", accessory.img, "price_formated", price(cents(accessory.shop_price)),
						"description", text(accessory).get("goods_brief"),
						"goods_info", map("specs", specs(accessory), "properties", accessory.properties));
				accessories.add(item);
			}
			return ok("accessory_list", accessories);
		case "app_get_free_accessory":
			return ok("accessory_list", catalog.free_accessories);
		case "app_get_order_fee":
		case "app_change_integral":
		case "app_check_ucard":
		case "app_post_order":
			// These actions use the session's user, not the data's user_id.
			return checkout(act, data, session);
		}
		// The actions below name their user by user_id. (app_get_user_order_info's error replies carry an empty order_goods too.)
		if (user == null) {
			return error(1, "用户不存在", "order_goods", new ArrayList<Object>());
		}
		List<Line> cart = cart(user);
		switch (act) {
		case "app_logout":
			// Clears the session only when it belongs to the named user.
			if (session.user == user) {
				session.user = null;
			}
			return ok("message", "已退出登录");
		case "app_get_user_info":
			return ok("user_info", map("user_id", s(user.user_id), "user_name", user.user_name, "real_name", user.real_name,
					"birthday", user.birthday, "email", user.email, "mobile_phone", user.mobile_phone, "sex", s(user.sex),
					"pay_points", s(user.pay_points), "user_money", "0.00"));
		case "app_post_user_info":
			return editUser(user, data);
		case "app_get_user_cart":
			List<Object> lines = new ArrayList<Object>();
			long sum = 0;
			for (Line line : cart) {
				Goods goods = goods(line.goods_id);
				sum += line.price * line.number;
				lines.add(map("rec_id", s(line.rec_id), "user_id", s(user.user_id), "goods_id", s(line.goods_id), "goods_sn", goods.goods_sn,
						"goods_name", goods.goods_name, "goods_thumb", goods.img, "goods_price", price(line.price), "goods_number", s(line.number),
						"goods_attr", attr(goods, line.spec), "goods_attr_id", line.spec, "subtotal", price(line.price * line.number),
						"goods_info", map("specs", specs(goods))));
			}
			return ok("cart_goods", map("total", map("goods_price", price(sum), "goods_amount", amount(sum)), "goods_list", lines));
		case "app_add_goods_to_cart":
			String added = addLine(cart, data);
			return added == null ? ok("message", "已加入购物车") : error(1, added);
		case "app_batch_add_goods_to_cart":
			// The app sends its whole local cart, which then replaces the one kept here.
			List<Object> items = data.get("goods_list") instanceof List ? (List<Object>) data.get("goods_list") : new ArrayList<Object>();
			if (items.isEmpty()) {
				return error(1, "购物车中没有商品");
			}
			List<Line> sent = new ArrayList<Line>();
			for (Object item : items) {
				// Items within the list merge as they would in the cart. On the first bad item the
				// stored cart stays unchanged.
				String wrong = addLine(sent, (Map<String, Object>) item);
				if (wrong != null) {
					return error(1, wrong);
				}
			}
			carts.put(user.user_id, sent);
			return ok("message", "购物车已提交");
		case "app_update_cart":
		case "app_delete_goods_from_cart":
			for (Iterator<Line> it = cart.iterator(); it.hasNext();) {
				Line line = it.next();
				if (line.rec_id == num(data, "rec_id")) {
					if ("app_delete_goods_from_cart".equals(act)) {
						it.remove();
					} else if (num(data, "goods_number") > 0) {
						line.number = num(data, "goods_number");
					} else {
						return error(1, "商品数量不正确");
					}
					return ok();
				}
			}
			return error(1, "购物车中没有该商品");
		case "app_get_user_consignee_list":
			List<Object> consignees = new ArrayList<Object>();
			for (Address a : addresses) {
				if (a.user_id == user.user_id) {
					consignees.add(map("address_id", s(a.address_id), "consignee", a.consignee, "address", a.address, "tel", a.tel, "mobile", a.mobile,
							"country_name", regionName(a.country), "province_name", regionName(a.province), "city_name", regionName(a.city),
							"district_name", regionName(a.district), "country", s(a.country), "province", s(a.province), "city", s(a.city),
							"district", s(a.district)));
				}
			}
			return ok("consignee", consignees);
		case "app_get_user_order_list":
			List<Object> mine = new ArrayList<Object>();
			for (int i = orders.size() - 1; i >= 0; i--) {
				Order order = orders.get(i);
				if (order.user_id == user.user_id) {
					List<Object> goodsLines = new ArrayList<Object>();
					for (Line line : order.lines) {
						Goods goods = goods(line.goods_id);
						Comment comment = commentOf(line.rec_id);
						Map<String, Object> item = map("rec_id", s(line.rec_id), "goods_id", s(line.goods_id), "goods_sn", goods.goods_sn,
								"goods_name", goods.goods_name, "goods_price", price(line.price), "goods_attr", attr(goods, line.spec),
								"goods_attr_id", line.spec, "goods_number", s(line.number), "goods_thumb", goods.img,
								"comment_id", comment == null ? "0" : s(comment.comment_id));
						if (comment != null) {
							item.put("comment", map("comment_id", s(comment.comment_id), "user_name", user.user_name, "content", comment.content,
									"add_time", String.valueOf(comment.add_time), "comment_rank1", s(comment.rank1), "comment_rank2", s(comment.rank2),
									"comment_rank3", s(comment.rank3), "add_date", time(comment.add_time)));
						}
						goodsLines.add(item);
					}
					// total_fee is goods plus shipping, before points and card.
					mine.add(map("order_id", s(order.order_id), "order_sn", order.order_sn, "order_time", time(order.add_time),
							"order_status", "已确认", "total_fee", price(order.fee.goods + order.fee.shipping), "order_finish", order.paid ? 1 : 0,
							"goods_list", goodsLines, "order_detail", orderInfo(order)));
				}
			}
			return ok("order_count", s(mine.size()), "order_list", page(mine, num(data, "page"), num(data, "size")));
		case "app_get_user_order_info":
			List<Object> orderGoods = new ArrayList<Object>();
			for (Order order : orders) {
				// An order of another user reads as missing.
				if (order.order_id == num(data, "order_id") && order.user_id == user.user_id) {
					for (Line line : order.lines) {
						Goods goods = goods(line.goods_id);
						orderGoods.add(map("rec_id", s(line.rec_id), "goods_id", s(line.goods_id), "goods_name", goods.goods_name,
								"goods_sn", goods.goods_sn, "goods_number", s(line.number), "goods_price", price(line.price),
								"goods_attr", attr(goods, line.spec), "subtotal", price(line.price * line.number)));
					}
					return ok("order_info", orderInfo(order), "order_goods", orderGoods);
				}
			}
			// An error reply carries an empty order_goods too.
			return error(1, "订单不存在", "order_goods", orderGoods);
		case "app_post_goods_comment":
			return postComment(user, data);
		case "app_post_message":
			if (str(data, "msg_title").trim().isEmpty() || str(data, "msg_content").trim().isEmpty()) {
				return error(1, "请填写留言标题和内容");
			}
			messages.add(map("msg_id", newId(), "user_id", user.user_id, "msg_type", num(data, "msg_type"), "msg_title", str(data, "msg_title"),
					"msg_content", str(data, "msg_content"), "add_time", now()));
			return ok();
		}
		return error(1, "未知的接口: " + act);
	}

	Map<String, Object> register(Map<String, Object> data) {
		String mobile = str(data, "mobile_phone").trim();
		// Without a username the mobile becomes the name; a blank username is refused.
		String name = data.containsKey("username") ? str(data, "username").trim() : mobile;
		String email = str(data, "email").trim();
		if (mobile.isEmpty() || name.isEmpty() || str(data, "password").isEmpty()) {
			return error(1, "请填写手机号码和密码");
		}
		// Mobile, name and email are each checked against every user's name, registered name,
		// mobile and email. An empty email matches nobody.
		if (userByLogin(mobile) != null) {
			return error(1, "该手机号已注册");
		}
		if (userByLogin(name) != null) {
			return error(1, "用户名已存在");
		}
		if (userByLogin(email) != null) {
			return error(1, "该邮箱已注册");
		}
		User user = new User();
		user.user_id = newId();
		user.user_name = name;
		user.login = name;
		user.mobile_phone = mobile;
		user.email = email;
		user.password = str(data, "password");
		user.pay_points = catalog.register_points;
		users.put(user.user_id, user);
		// Registering does not log in.
		return ok("message", "注册成功，");
	}

	Map<String, Object> editUser(User user, Map<String, Object> data) {
		String name = data.containsKey("user_name") ? str(data, "user_name").trim() : user.user_name;
		String mobile = data.containsKey("mobile_phone") ? str(data, "mobile_phone").trim() : user.mobile_phone;
		// user.login is kept, so the registered name still logs in after a rename.
		User other = userByLogin(name);
		if (name.isEmpty() || other != null && other != user) {
			return error(1, name.isEmpty() ? "请填写用户名" : "用户名已存在");
		}
		other = userByLogin(mobile);
		if (mobile.isEmpty() || other != null && other != user) {
			return error(1, mobile.isEmpty() ? "请填写手机号码" : "该手机号已被使用");
		}
		user.user_name = name;
		user.mobile_phone = mobile;
		user.email = data.containsKey("email") ? str(data, "email") : user.email;
		user.real_name = data.containsKey("real_name") ? str(data, "real_name") : user.real_name;
		user.birthday = data.containsKey("birthday") ? str(data, "birthday") : user.birthday;
		user.sex = data.containsKey("sex") ? num(data, "sex") : user.sex;
		// An empty password keeps the old one.
		if (!str(data, "password").isEmpty()) {
			user.password = str(data, "password");
		}
		return ok("message", "修改成功");
	}

	// Order fee, points, U-card and the order itself: the user is the session's, the goods the cart's.
	Map<String, Object> checkout(String act, Map<String, Object> data, Session session) {
		User user = session.user;
		if (user == null) {
			return error(1, "请先登录");
		}
		List<Line> cart = cart(user);
		if (cart.isEmpty()) {
			return error(1, "购物车中没有商品");
		}
		// Quotes use the default shipping; only app_post_order picks its own.
		Shipping shipping = shipping(catalog.default_shipping_id);
		if ("app_get_order_fee".equals(act)) {
			return ok("total", total(fee(cart, shipping, session.points, session.cardPwd)));
		}
		if ("app_check_ucard".equals(act)) {
			Long balance = cardBalances.get(str(data, "card_pwd"));
			// Cleared first, so a failed check also drops a card taken earlier.
			session.cardPwd = "";
			if (balance == null || balance == 0) {
				return error(1, balance == null ? "代金卡密码错误" : "代金卡余额不足");
			}
			session.cardPwd = str(data, "card_pwd");
			Fee fee = fee(cart, shipping, session.points, session.cardPwd);
			// ucard_balance is what the card keeps after this order: a 5000-cent balance on 3000
			// cents due gives "20.00".
			return ok("ucard_value", amount(balance), "ucard_balance", amount(balance - fee.ucard), "total", total(fee));
		}
		// app_change_integral sends points and reuses the session's card; app_post_order sends
		// integral and card_pwd.
		int points = num(data, "app_change_integral".equals(act) ? "points" : "integral");
		String card = "app_change_integral".equals(act) ? session.cardPwd : str(data, "card_pwd");
		if ("app_post_order".equals(act)) {
			shipping = shipping(num(data, "shipping_id"));
			// Checked in this order. best_time is a 10-character date, a space, then the slot; 11
			// characters or fewer count as no time.
			String wrong = shipping == null ? "请选择配送方式" : payment(num(data, "pay_id")) == null ? "请选择支付方式"
					: str(data, "consignee").isEmpty() || str(data, "address").isEmpty() || str(data, "mobile").isEmpty() ? "请填写收货信息"
					: !card.isEmpty() && !cardBalances.containsKey(card) ? "代金卡密码错误"
					: str(data, "best_time").length() > 11 ? slotError(str(data, "best_time").substring(0, 10), str(data, "best_time").substring(11))
					: "请选择送货时间";
			if (wrong != null) {
				return error(1, wrong);
			}
		}
		Fee fee = fee(cart, shipping, points, card);
		if (points < 0 || points > user.pay_points) {
			return error(1, "您的点金不足");
		}
		// fee() clamps what is due at 0, so points worth more than goods plus shipping are refused
		// here rather than cut. E.g. with point_cents 1, 5000 points take 50.00 off.
		if (fee.integral > fee.goods + fee.shipping) {
			return error(1, "使用的点金超过订单金额");
		}
		if ("app_change_integral".equals(act)) {
			session.points = points;
			return ok("total", total(fee));
		}
		Order order = new Order();
		order.order_id = newId();
		order.user_id = user.user_id;
		// Today as yyyyMMdd plus the id padded to six digits, e.g. id 42 ends in 000042. Ids over
		// 999999 make it longer.
		order.order_sn = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%06d", order.order_id);
		order.add_time = now();
		order.form = data;
		order.shipping = shipping;
		order.pay = payment(num(data, "pay_id"));
		order.fee = fee;
		// Order lines get fresh rec_ids, which comments then refer to.
		for (Line line : cart) {
			Line copy = new Line();
			copy.rec_id = newId();
			copy.goods_id = line.goods_id;
			copy.number = line.number;
			copy.spec = line.spec;
			copy.price = line.price;
			order.lines.add(copy);
		}
		orders.add(order);
		// Points and card balance are spent when ordering, not on payment.
		user.pay_points -= points;
		if (fee.ucard > 0) {
			cardBalances.put(card, cardBalances.get(card) - fee.ucard);
		}
		// A fully covered order is paid at once, which also gives its points.
		if (fee.amount == 0) {
			pay(order);
		}
		saveAddress(user, data);
		cart.clear();
		// Session choices are reset for the next order.
		session.points = 0;
		session.cardPwd = "";
		return ok("order_sn", order.order_sn, "pay_code", order.pay.pay_code, "order_id", s(order.order_id), "pay_online", payOnline(order));
	}

	Fee fee(List<Line> cart, Shipping shipping, int points, String cardPwd) {
		Fee fee = new Fee();
		for (Line line : cart) {
			fee.goods += line.price * line.number;
		}
		// free_over 0 means shipping is never free. E.g. fee 10 and free_over 100 with 12000 cents
		// of goods give free shipping.
		fee.shipping = shipping.free_over > 0 && fee.goods >= cents(shipping.free_over) ? 0 : cents(shipping.fee);
		fee.integral = (long) points * catalog.point_cents;
		// Never below 0; checkout refuses points beyond goods plus shipping.
		long due = Math.max(fee.goods + fee.shipping - fee.integral, 0);
		Long balance = cardBalances.get(cardPwd);
		// The card pays at most what is still due; no card or an unknown one pays nothing.
		fee.ucard = balance == null ? 0 : Math.min(balance, due);
		fee.amount = due - fee.ucard;
		fee.willGet = (int) (fee.goods / 100);
		return fee;
	}

	static Map<String, Object> total(Fee fee) {
		return map("will_get_integral", fee.willGet, "goods_price_formated", price(fee.goods), "discount_formated", price(0),
				"shipping_fee_formated", price(fee.shipping), "surplus_formated", price(0), "ucard_formated", price(fee.ucard),
				"integral_formated", price(fee.integral), "amount_formated", price(fee.amount), "amount", amount(fee.amount));
	}

	// A paid order counts as delivered and finished here: its goods can be commented and its points are given.
	void pay(Order order) {
		order.paid = true;
		// After this, due() is 0.
		order.money_paid = order.fee.amount;
		users.get(order.user_id).pay_points += order.fee.willGet;
	}

	static long due(Order order) {
		return order.fee.amount - order.money_paid;
	}

	static String payStatus(Order order) {
		return order.paid ? "已付款" : "未付款";
	}

	Map<String, Object> orderInfo(Order order) {
		Map<String, Object> form = order.form;
		Fee fee = order.fee;
		return map("order_id", s(order.order_id), "order_sn", order.order_sn, "order_status", "已确认",
				"shipping_status", order.paid ? "已收货" : "未发货", "pay_status", payStatus(order), "consignee", str(form, "consignee"),
				"countryname", regionName(num(form, "country")), "provincename", regionName(num(form, "province")),
				"cityname", regionName(num(form, "city")), "districtname", regionName(num(form, "district")), "address", str(form, "address"),
				"tel", str(form, "tel"), "mobile", str(form, "mobile"), "best_time", str(form, "best_time"), "postscript", str(form, "postscript"),
				"shipping_id", s(order.shipping.shipping_id), "shipping_name", order.shipping.shipping_name, "pay_id", s(order.pay.pay_id),
				"pay_name", order.pay.pay_name, "card_message", str(form, "card_message"), "card_birthday", str(form, "card_birthday"),
				"goods_amount", amount(fee.goods), "money_paid", amount(order.money_paid), "surplus", amount(0),
				"integral_money", amount(fee.integral), "order_amount", amount(due(order)), "discount", amount(0), "ucard_money", amount(fee.ucard),
				"need_album", s(num(form, "need_album")), "need_candle", s(num(form, "need_candle")),
				"formated_goods_amount", price(fee.goods), "formated_discount", price(0), "formated_money_paid", price(order.money_paid),
				"formated_integral_money", price(fee.integral), "formated_ucard_money", price(fee.ucard), "formated_surplus", price(0),
				"formated_order_amount", price(due(order)), "formated_add_time", time(order.add_time), "pay_desc", order.pay.pay_desc,
				"pay_code", order.pay.pay_code, "pay_online", payOnline(order));
	}

	// What the app needs to start an online payment of an unpaid order; "" when there is nothing to pay online.
	Object payOnline(Order order) {
		String total = amount(due(order));
		// Paid or fully covered orders need nothing online.
		if (order.paid || due(order) == 0) {
			return "";
		} else if ("upmp".equals(order.pay.pay_code)) {
			String tn = "UP" + order.order_sn;
			// signature is the SHA-1 hex of tn&total.
			return map("tn", tn, "signMethod", "SHA1", "charset", "UTF-8", "respCode", "00", "signature", digest(tn + "&" + total), "version", "1.0.0");
		} else if ("alixpay".equals(order.pay.pay_code)) {
			Map<String, String> alipay = catalog.alipay;
			// An order always has a line, since an empty cart cannot check out. E.g. three lines
			// give the first name + 等3件商品.
			String subject = goods(order.lines.get(0).goods_id).goods_name + (order.lines.size() > 1 ? "等" + order.lines.size() + "件商品" : "");
			StringBuilder body = new StringBuilder();
			for (Line line : order.lines) {
				body.append(body.length() > 0 ? "、" : "").append(goods(line.goods_id).goods_name).append("×").append(line.number);
			}
			String signStr = "partner=\"" + alipay.get("partner") + "\"&seller=\"" + alipay.get("seller") + "\"&out_trade_no=\"" + order.order_sn
					+ "\"&subject=\"" + subject + "\"&body=\"" + body + "\"&total_fee=\"" + total + "\"&notify_url=\"" + alipay.get("notify_url") + "\"";
			// sign is the SHA-1 hex of sign_str.
			return map("partner", alipay.get("partner"), "notify_url", alipay.get("notify_url"), "seller", alipay.get("seller"),
					"out_trade_no", order.order_sn, "subject", subject, "body", body.toString(), "total_fee", total, "sign_type", "RSA",
					"sign", digest(signStr), "alipay_public_key", alipay.get("public_key"), "sign_str", signStr);
		} else if ("alipay_wap".equals(order.pay.pay_code)) {
			return map("request_url", SERVER_URL + "/wap_pay.php?order_sn=" + order.order_sn);
		}
		return "";
	}

	Map<String, Object> postComment(User user, Map<String, Object> data) {
		for (Order order : orders) {
			for (Line line : order.lines) {
				// The line must belong to the user and match both rec_id and goods_id.
				if (order.user_id == user.user_id && line.rec_id == num(data, "rec_id") && line.goods_id == num(data, "goods_id")) {
					if (!order.paid) {
						return error(1, "订单完成后才能评论");
					}
					if (commentOf(line.rec_id) != null) {
						return error(1, "您已评论过该产品");
					}
					if (str(data, "content").trim().isEmpty()) {
						return error(1, "请填写评论内容");
					}
					Comment comment = new Comment();
					comment.comment_id = newId();
					comment.goods_id = line.goods_id;
					comment.user_id = user.user_id;
					comment.rec_id = line.rec_id;
					comment.anonymous = num(data, "anonymous");
					comment.rank1 = num(data, "rank1");
					comment.rank2 = num(data, "rank2");
					comment.rank3 = num(data, "rank3");
					comment.content = str(data, "content").trim();
					comment.add_time = now();
					comments.add(comment);
					return ok();
				}
			}
		}
		return error(1, "订单中没有该商品");
	}

	void saveAddress(User user, Map<String, Object> data) {
		if (num(data, "country") == 0) {
			return; // picked up at the shop
		}
		// The app puts the region names before the street; the address book keeps the street only.
		String regions = regionName(num(data, "country")) + regionName(num(data, "province")) + regionName(num(data, "city"))
				+ regionName(num(data, "district"));
		// With region names joined as "ABCD", "ABCD12 Lane" is kept as "12 Lane"; an address
		// without that prefix is kept whole.
		String street = str(data, "address").startsWith(regions) ? str(data, "address").substring(regions.length()) : str(data, "address");
		for (Address a : addresses) {
			// Duplicates are matched on consignee, street, tel and mobile; region ids are not
			// compared.
			if (a.user_id == user.user_id && a.consignee.equals(str(data, "consignee")) && a.address.equals(street)
					&& a.tel.equals(str(data, "tel")) && a.mobile.equals(str(data, "mobile"))) {
				return;
			}
		}
		Address a = new Address();
		a.address_id = newId();
		a.user_id = user.user_id;
		a.consignee = str(data, "consignee");
		a.address = street;
		a.tel = str(data, "tel");
		a.mobile = str(data, "mobile");
		a.country = num(data, "country");
		a.province = num(data, "province");
		a.city = num(data, "city");
		a.district = num(data, "district");
		addresses.add(a);
	}

	// Adds goods_id/number/spec to a cart; returns what is wrong, or null.
	String addLine(List<Line> cart, Map<String, Object> item) {
		Goods goods = goods(num(item, "goods_id"));
		String spec = str(item, "spec");
		if (goods == null) {
			return "商品不存在";
		}
		if (goods.is_on_sale == 0) {
			return goods.goods_name + "已下架";
		}
		if (num(item, "number") <= 0) {
			return "商品数量不正确";
		}
		// -1 marks goods with specs whose chosen spec has not been found yet.
		long price = goods.specs.isEmpty() ? cents(goods.shop_price) : -1;
		for (SpecValue value : goods.specs) {
			if (String.valueOf(value.id).equals(spec)) {
				price = cents(value.price);
			}
		}
		if (price < 0) {
			return "请选择" + goods.goods_name + "的规格";
		}
		for (Line line : cart) {
			// Same goods and spec merge, keeping the first line's price and rec_id.
			if (line.goods_id == goods.goods_id && line.spec.equals(spec)) {
				line.number += num(item, "number");
				return null;
			}
		}
		Line line = new Line();
		line.rec_id = newId();
		line.goods_id = goods.goods_id;
		line.number = num(item, "number");
		line.spec = spec;
		line.price = price;
		cart.add(line);
		return null;
	}

	// Goods as lists carry them, and their details.

	Map<String, Object> goodsItem(Goods goods) {
		long price = cents(goods.shop_price);
		Map<String, Object> item = map("goods_id", s(goods.goods_id), "goods_name", goods.goods_name, "goods_sn", goods.goods_sn,
				"goods_price", price(price), "shop_price", amount(price), "goods_thumb", goods.img, "goods_img", goods.img,
				"original_img", goods.img, "is_on_sale", s(goods.is_on_sale), "in_sale_date", s(goods.is_on_sale));
		item.putAll(text(goods));
		item.put("goods_info", goodsInfo(goods));
		return item;
	}

	Map<String, Object> goodsInfo(Goods goods) {
		Map<String, Object> info = map("goods_name", goods.goods_name, "goods_sn", goods.goods_sn, "goods_thumb", goods.img,
				"goods_img", goods.img, "original_img", goods.img, "properties", goods.properties, "specs", specs(goods));
		info.putAll(text(goods));
		return info;
	}

	// The texts every goods has (brief, description, nutrition, sale and ship dates and tips).
	Map<String, String> text(Goods goods) {
		// catalog.goods_text must be present; each goods overrides it key by key.
		Map<String, String> text = new LinkedHashMap<String, String>(catalog.goods_text);
		text.putAll(goods.text);
		return text;
	}

	static List<Object> specs(Goods goods) {
		List<Object> values = new ArrayList<Object>();
		for (SpecValue value : goods.specs) {
			values.add(map("id", s(value.id), "label", value.label, "price", amount(cents(value.price)), "format_price", price(cents(value.price))));
		}
		// One spec group named spec_name, or an empty list for goods without specs.
		return goods.specs.isEmpty() ? new ArrayList<Object>() : Collections.<Object>singletonList(map("name", goods.spec_name, "values", values));
	}

	static String attr(Goods goods, String spec) {
		for (SpecValue value : goods.specs) {
			if (String.valueOf(value.id).equals(spec)) {
				return goods.spec_name + ":" + value.label;
			}
		}
		return "";
	}

	// Delivery slots: a slot is open while it has room and ends more than ship_lead_hours from now.

	String slotError(String date, String time) {
		LocalDate day = day(date);
		// An unreadable date matches no slot.
		for (ShipTime slot : day == null ? new ArrayList<ShipTime>() : catalog.ship_times) {
			// Matches the slot text, or a time starting with the slot's end, e.g. slot 09:00-12:00
			// takes 09:00-12:00 or 12:00…. A full slot is reported before a passed one.
			if (slot.time.equals(time) || time.startsWith(slot.time.substring(slot.time.indexOf('-') + 1))) {
				return booked(day, slot) >= slot.capacity ? "该时间段已满,请重新选择时间" : farEnough(day, slot) ? null : "该时间段已过,请重新选择时间";
			}
		}
		return "请选择送货时间";
	}

	int booked(LocalDate day, ShipTime slot) {
		int count = 0;
		for (Order order : orders) {
			// Counts paid and unpaid orders, on exact best_time text only.
			count += str(order.form, "best_time").equals(day + " " + slot.time) ? 1 : 0;
		}
		return count;
	}

	boolean farEnough(LocalDate day, ShipTime slot) {
		LocalTime end = LocalTime.parse(slot.time.substring(slot.time.indexOf('-') + 1));
		// Slot times must be HH:mm-HH:mm. E.g. with ship_lead_hours 2 at 10:30, a slot ending
		// 12:00 today is closed, since 12:00 is not after 12:30.
		return LocalDateTime.of(day, end).isAfter(LocalDateTime.now().plusHours(catalog.ship_lead_hours));
	}

	static LocalDate day(String date) {
		try {
			return LocalDate.parse(date);
		} catch (Exception e) {
			return null;
		}
	}

	// Look-ups

	Goods goods(int id) {
		for (Goods goods : catalog.goods) {
			if (goods.goods_id == id) {
				return goods;
			}
		}
		return null;
	}

	Region region(int id) {
		for (Region region : catalog.regions) {
			if (region.region_id == id) {
				return region;
			}
		}
		return null;
	}

	String regionName(int id) {
		Region region = region(id);
		return region == null ? "" : region.region_name;
	}

	List<Object> regions(int parentId) {
		List<Object> list = new ArrayList<Object>();
		for (Region region : catalog.regions) {
			if (region.parent_id == parentId) {
				list.add(regionMap(region));
			}
		}
		return list;
	}

	static Map<String, Object> regionMap(Region region) {
		return map("region_id", s(region.region_id), "region_name", region.region_name);
	}

	Shipping shipping(int id) {
		for (Shipping shipping : catalog.shippings) {
			if (shipping.shipping_id == id) {
				return shipping;
			}
		}
		return null;
	}

	Payment payment(int id) {
		for (Payment pay : catalog.payments) {
			if (pay.pay_id == id) {
				return pay;
			}
		}
		return null;
	}

	// A user by name, registered name, mobile or email.
	User userByLogin(String login) {
		for (User user : users.values()) {
			// An empty login never matches; the first user in registration order wins.
			if (!login.isEmpty() && (login.equals(user.user_name) || login.equals(user.login) || login.equals(user.mobile_phone) || login.equals(user.email))) {
				return user;
			}
		}
		return null;
	}

	User userByMobile(String mobile) {
		for (User user : users.values()) {
			if (user.mobile_phone.equals(mobile)) {
				return user;
			}
		}
		return null;
	}

	List<Line> cart(User user) {
		// Made on first use and kept, so callers edit the stored list.
		if (!carts.containsKey(user.user_id)) {
			carts.put(user.user_id, new ArrayList<Line>());
		}
		return carts.get(user.user_id);
	}

	Order orderBySn(String orderSn) {
		for (Order order : orders) {
			if (order.order_sn.equals(orderSn)) {
				return order;
			}
		}
		return null;
	}

	Comment commentOf(int recId) {
		for (Comment comment : comments) {
			if (comment.rec_id == recId) {
				return comment;
			}
		}
		return null;
	}

	boolean captchaMatches(Session session, Map<String, Object> data) {
		// Never matches before app_get_captcha.
		return session.captcha != null && session.captcha.equalsIgnoreCase(str(data, "captcha"));
	}

	// Helpers

	int newId() {
		return ++lastId;
	}

	static long now() {
		// Epoch seconds; time() shows them in the system zone.
		return System.currentTimeMillis() / 1000;
	}

	static String time(long seconds) {
		return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).format(TIME);
	}

	String code(String alphabet, int length) {
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < length; i++) {
			code.append(alphabet.charAt(random.nextInt(alphabet.length())));
		}
		return code.toString();
	}

	static String digest(String text) {
		try {
			// Every Java platform must provide SHA-1, so the catch should not be reached.
			return hex(MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String hex(byte[] bytes) {
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			// Two lowercase hex digits per byte, so 16 random bytes make a 32-character session
			// id.
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	static List<Object> page(List<Object> list, int page, int size) {
		// Pages start at 1, and 0 or less reads as 1. A size of 0 or less puts everything on page
		// 1 and nothing after. E.g. 25 items, page 3, size 10 give items 21 to 25.
		int from = Math.max(page - 1, 0) * (size > 0 ? size : list.size());
		return new ArrayList<Object>(list.subList(Math.min(from, list.size()), size > 0 ? Math.min(from + size, list.size()) : list.size()));
	}

	static long cents(double yuan) {
		// Rounded because doubles miss: 0.29 * 100 is 28.999999999999996, which a cast would turn
		// into 28.
		return Math.round(yuan * 100);
	}

	static String amount(long cents) {
		// Locale.ROOT keeps the decimal point whatever the system locale; 1990 gives "19.90".
		return String.format(Locale.ROOT, "%.2f", cents / 100.0);
	}

	static String price(long cents) {
		return "￥" + amount(cents) + "元";
	}

	static String s(int number) {
		return String.valueOf(number);
	}

	static String str(Map<String, Object> data, String key) {
		Object value = data.get(key);
		return value == null ? "" : value.toString();
	}

	// Gson gives request numbers as Double; ids may also come as text.
	static int num(Map<String, Object> data, String key) {
		try {
			// Takes Double or text. "3.7" gives 3, and missing or non-numeric values give 0.
			return (int) Double.parseDouble(str(data, key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			// Arguments come in key and value pairs, and a later duplicate key overwrites.
			// Insertion order sets the JSON field order.
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	static Map<String, Object> ok(Object... keysAndValues) {
		Map<String, Object> reply = map("code", 0, "message", "");
		// Extra keys can overwrite message.
		reply.putAll(map(keysAndValues));
		return reply;
	}

	static Map<String, Object> error(int code, String message, Object... keysAndValues) {
		Map<String, Object> reply = map("code", code, "message", message);
		reply.putAll(map(keysAndValues));
		return reply;
	}
}

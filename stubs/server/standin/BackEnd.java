/*
 * Stand-in for the FengCC app's back end (the real server cannot be reached here).
 * A small HTTP server on the JDK's com.sun.net.httpserver, bound to 127.0.0.1: state in memory, loaded from a seed
 * file (seed.txt beside this folder); every answer is computed from that state and the request.
 * Wire format (the one biz.FengCCService speaks): POST form fields to <base>/<method>, JSON replies
 * {"returncode":"0000","msg":...}; the session token from webLogin comes back in the "token" request header.
 * Verification codes are printed on the console in place of an SMS.
 * Run: java -cp <classes> standin.BackEnd <port> [seed file]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class BackEnd implements HttpHandler {
	/** A refused request: its message goes back as msg */
	static class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;

		Fail(String msg) {
			super(msg);
		}
	}

	static final String[] STATE = { "02", "待支付", "03", "待消费", "04", "待评价", "05", "已取消", "06", "已完成", "07", "已退款" };
	static final String[] USER_FIELDS = { "staff_id", "login_account", "head_photo", "staff_name", "staff_type", "reg_date",
			"referee", "balance_wallet", "balance_reward" };

	private final File seed;
	private HttpServer http;
	private final Map<String, List<Map<String, String>>> t = new HashMap<String, List<Map<String, String>>>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Map<String, String[]> codes = new HashMap<String, String[]>(); // mobile -> code, expiry, used
	private final Map<String, String> sessions = new HashMap<String, String>(); // token -> staff_id
	private final Random rnd = new Random();
	private long lastTs;
	private int seq;
	private String token; // the current request's session token

	public BackEnd(File seed) throws IOException {
		this.seed = seed;
		reset();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		BackEnd be = new BackEnd(new File(args.length > 1 ? args[1] : "stubs/server/seed.txt"));
		be.start(port);
		System.out.println("FengCC back-end stand-in at " + be.url() + "  (set the app's ServerAddr to this address)");
	}

	public void start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** Back to the seed state (sessions and codes dropped) */
	public synchronized void reset() throws IOException {
		t.clear();
		files.clear();
		codes.clear();
		sessions.clear();
		seq = 10000;
		List<Map<String, String>> cur = null;
		String[] cols = null;
		for (String line : Files.readAllLines(seed.toPath(), java.nio.charset.StandardCharsets.UTF_8)) {
			if (line.trim().length() == 0 || line.startsWith("#")) continue;
			if (line.startsWith("@")) {
				String[] head = line.substring(1).trim().split("\\s+");
				cur = rows(head[0]);
				cols = head[1].split("\\|");
				continue;
			}
			String[] v = line.split("\\|", -1);
			Map<String, String> row = new LinkedHashMap<String, String>();
			for (int i = 0; i < cols.length; i++) row.put(cols[i], i < v.length ? v[i].trim() : "");
			cur.add(row);
		}
		for (String table : new String[] { "goods", "feedback", "trade_log" })
			for (Map<String, String> r : rows(table)) r.put("time_stamp", nextTs());
		for (Map<String, String> d : rows("order_detail"))
			d.put("cost", fmt(money(d.get("unit_price_real")).multiply(money(d.get("num")))));
		for (Map<String, String> o : rows("order")) setState(o, o.get("state"));
		for (Map<String, String> s : rows("spec")) s.put("spec_date", day(Integer.parseInt(s.get("spec_date"))));
		for (Map<String, String> f : rows("file")) files.put(f.get("file_id"), png(Integer.parseInt(f.get("rgb"), 16)));
		for (Map<String, String> s : rows("shop")) {
			s.put("atten_num", String.valueOf(where("atten", "atten_value", s.get("staff_id")).size()));
			points(s.get("staff_id"), null);
		}
		for (Map<String, String> g : rows("goods")) points(null, g);
	}

	// ------------------------------------------------------------------ for tests and the console
	/** The last verification code issued for a mobile, or null */
	public synchronized String code(String mobile) {
		String[] c = codes.get(mobile);
		return c == null ? null : c[0];
	}

	/** Announce another app version */
	public synchronized void setVersion(String ver) {
		rows("version").get(0).put("ver", ver);
	}

	// ------------------------------------------------------------------ HTTP
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String name = path.substring(path.lastIndexOf('/') + 1);
			String base = "http://" + ex.getRequestHeaders().getFirst("Host") + path.substring(0, path.lastIndexOf('/'));
			Map<String, String> q = form(ex.getRequestURI().getRawQuery());
			byte[] body = readAll(ex.getRequestBody());
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) q.putAll(form(new String(body, "UTF-8")));
			if (name.endsWith(".aspx")) {
				String html;
				synchronized (this) {
					html = page(name, q, ex.getRequestMethod(), base.replaceAll("/module/CarUser$", ""));
				}
				send(ex, html == null ? 404 : 200, "text/html; charset=UTF-8", (html == null ? "<html><body>404</body></html>" : html).getBytes("UTF-8"));
				return;
			}
			if (name.equals("downloadFile")) {
				byte[] b;
				synchronized (this) {
					b = files.get(q.get("file_id"));
				}
				send(ex, b == null ? 404 : 200, "application/octet-stream", b == null ? new byte[0] : b);
				return;
			}
			Object reply;
			synchronized (this) {
				token = ex.getRequestHeaders().getFirst("token");
				try {
					reply = call(name, q, body, base, ex.getRemoteAddress().getAddress().getHostAddress());
				} catch (Fail f) {
					reply = reply("0001", f.getMessage());
				}
			}
			send(ex, reply == null ? 404 : 200, "application/json; charset=UTF-8", json(reply).getBytes("UTF-8"));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
		OutputStream os = ex.getResponseBody();
		os.write(b);
		os.close();
	}

	private static Map<String, String> form(String s) throws IOException {
		Map<String, String> m = new HashMap<String, String>();
		if (s == null || s.length() == 0) return m;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
		return m;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int len;
		while ((len = in.read(buf)) > 0) bos.write(buf, 0, len);
		return bos.toByteArray();
	}

	// ------------------------------------------------------------------ the calls
	private Object call(String name, Map<String, String> q, byte[] body, String base, String ip) throws IOException {
		if (name.equals("webLogin")) return webLogin(q);
		if (name.equals("webGetVaildCode")) return webGetVaildCode(q.get("mobile"));
		if (name.equals("webReSetPasswd")) return webReSetPasswd(q);
		if (name.equals("checkVer")) {
			Map<String, String> v = rows("version").get(0);
			Map<String, Object> r = reply("0000", null);
			r.put("android", Collections.singletonMap("ver", v.get("ver")));
			r.put("url", v.get("url").replace("{base}", base));
			return r;
		}
		if (name.equals("getAdList")) {
			List<Map<String, String>> l = new ArrayList<Map<String, String>>();
			for (Map<String, String> a : where("ad", "is_vaild", "1")) {
				l.add(new LinkedHashMap<String, String>(a));
				l.get(l.size() - 1).put("click_value", a.get("click_value").replace("{base}", base));
			}
			sort(l, "order_no");
			return list(l);
		}
		if (name.equals("getShopList")) return list(shopList(q));
		if (name.equals("getShopsList")) return list(byIds("shop", "staff_id", q.get("shop_ids")));
		if (name.equals("getShopGoodsList200")) return goodsList(page(where("goods", "shop_id", q.get("shop_id")), "time_stamp", q.get("since"), 200));
		if (name.equals("getGoodsTypeList")) return list(rows("goods_type"));
		if (name.equals("getGoodsByTypeList")) return goodsList(page(where("goods", "goods_type", q.get("goods_type")), "time_stamp", q.get("since"), 100));
		if (name.equals("getGoodsList")) return goodsList(byIds("goods", "goods_id", q.get("goods_ids")));
		if (name.equals("getSpecList")) return specList(q);
		if (name.equals("getCommentList200")) {
			List<Map<String, String>> l = new ArrayList<Map<String, String>>();
			for (Map<String, String> c : rows("comment"))
				if ((q.get("shop_id") == null || q.get("shop_id").equals(c.get("shop_id")))
						&& (q.get("goods_id") == null || q.get("goods_id").equals(c.get("goods_id")))) l.add(c);
			return list(page(l, "comm_date", q.get("since"), 200));
		}
		// every later call is the session user's
		Map<String, String> me = me();
		if (name.equals("modiPasswd")) {
			need(me.get("password").equals(q.get("old_pwd")), "原密码错误");
			need(str(q.get("new_pwd1")).length() > 0 && q.get("new_pwd1").equals(q.get("new_pwd2")), "两次输入的新密码不一致");
			me.put("password", q.get("new_pwd1"));
			return reply("0000", "密码已修改");
		}
		if (name.equals("modiUserInfo")) {
			if (q.get("staff_name") != null) me.put("staff_name", q.get("staff_name"));
			if (q.get("head_photo") != null) me.put("head_photo", q.get("head_photo"));
			return withUser(reply("0000", null), me);
		}
		if (name.equals("uploadFile")) {
			String id = id("F");
			files.put(id, body);
			Map<String, Object> r = reply("0000", null);
			r.put("file_id", id);
			return r;
		}
		if (name.equals("submitOrderNormal") || name.equals("submitOrderSpec")) return submitOrder(me, q, name.equals("submitOrderSpec"));
		if (name.equals("modiOrder")) return modiOrder(me, q);
		if (name.equals("payOrder")) return payOrder(me, q, ip);
		if (name.equals("cancelOrder")) {
			Map<String, String> o = myOrder(me, q.get("order_id"), "02");
			release(o);
			setState(o, "05");
			return withOrder(reply("0000", null), o);
		}
		if (name.equals("getOrderList")) {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, String> o : page(where("order", "staff_id", me.get("staff_id")), "time_stamp", q.get("since"), 200)) l.add(order(o));
			return list(l);
		}
		if (name.equals("applyRefund")) return refund(me, q);
		if (name.equals("applyChangeOrder")) {
			Map<String, String> o = myOrder(me, q.get("order_id"), "03");
			Map<String, String> c = add("change_request", "id", id("X"), "order_id", o.get("order_id"), "staff_id", me.get("staff_id"), "create_date", now());
			System.out.println("[exchange] order " + o.get("order_id") + " request " + c.get("id"));
			return withUser(reply("0000", null), me);
		}
		if (name.equals("postCommentOrder")) return comment(me, q);
		if (name.equals("postCommentFeedBack")) {
			need(str(q.get("content")).trim().length() > 0, "请输入反馈内容");
			Map<String, String> fb = add("feedback", "feedback_id", id("B"), "staff_id", me.get("staff_id"), "feedbackcontent",
					q.get("content"), "state", "01", "replycontent", "", "create_time", now(), "time_stamp", nextTs());
			Map<String, Object> r = reply("0000", null);
			r.put("feedback", fb);
			return r;
		}
		if (name.equals("getFeedBackList")) return list(page(where("feedback", "staff_id", me.get("staff_id")), "time_stamp", q.get("since"), 200));
		if (name.equals("getTradeLogList200")) return list(page(where("trade_log", "staff_id", me.get("staff_id")), "time_stamp", q.get("since"), 200));
		if (name.equals("recharge")) {
			BigDecimal fee = money(q.get("cash_fee"));
			need(fee.signum() > 0, "充值金额必须大于0");
			need("03".equals(q.get("pay_acc_type")), "暂不支持该支付方式");
			Map<String, String> rc = add("recharge", "recharge_id", id("R"), "staff_id", me.get("staff_id"), "cash_fee", fmt(fee),
					"pay_acc_type", "03", "state", "01", "create_date", now());
			return prepay(rc.get("recharge_id"), fee, ip);
		}
		if (name.equals("getAttenList")) {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, String> a : where("atten", "staff_id", me.get("staff_id"))) {
				Map<String, Object> m = new LinkedHashMap<String, Object>(a);
				m.put("shop", find("shop", "staff_id", a.get("atten_value")));
				l.add(m);
			}
			return list(l);
		}
		if (name.equals("saveCaruserAtten")) {
			need(find("shop", "staff_id", q.get("shop_id")) != null, "商家不存在");
			Map<String, Object> r = reply("0000", null);
			r.put("atten", atten(me, q.get("shop_id")));
			return r;
		}
		if (name.equals("deleteCaruserAtten")) {
			for (Iterator<Map<String, String>> it = rows("atten").iterator(); it.hasNext();) {
				Map<String, String> a = it.next();
				if (a.get("staff_id").equals(me.get("staff_id")) && a.get("atten_value").equals(q.get("atten_value"))) {
					it.remove();
					Map<String, String> s = find("shop", "staff_id", a.get("atten_value"));
					if (s != null) s.put("atten_num", String.valueOf(Integer.parseInt(s.get("atten_num")) - 1));
				}
			}
			return reply("0000", null);
		}
		return null;
	}

	private Object webLogin(Map<String, String> q) {
		Map<String, String> u = find("user", "login_account", q.get("account"));
		need(u != null && u.get("password").equals(q.get("pwd")), "账号或密码错误");
		String tk = UUID.randomUUID().toString();
		sessions.put(tk, u.get("staff_id"));
		Map<String, Object> r = reply("0000", null);
		r.put("token", tk);
		return withUser(r, u);
	}

	private Object webGetVaildCode(String mobile) {
		need(find("user", "login_account", mobile) != null, "该手机号尚未注册");
		String code = String.format(Locale.ROOT, "%06d", rnd.nextInt(1000000));
		codes.put(mobile, new String[] { code, String.valueOf(new Date().getTime() + 10 * 60 * 1000), "0" });
		System.out.println("[SMS] " + mobile + " 验证码 " + code + " (10分钟内有效)");
		return reply("0000", "验证码已发送");
	}

	private Object webReSetPasswd(Map<String, String> q) {
		String[] c = codes.get(q.get("mobile"));
		need(c != null && c[2].equals("0") && Long.parseLong(c[1]) > new Date().getTime() && c[0].equals(q.get("code")), "验证码错误或已过期");
		need(str(q.get("new_pwd")).length() > 0, "新密码不能为空");
		find("user", "login_account", q.get("mobile")).put("password", q.get("new_pwd"));
		c[2] = "1";
		return reply("0000", "密码已重置");
	}

	private List<Map<String, String>> shopList(Map<String, String> q) {
		List<Map<String, String>> l = new ArrayList<Map<String, String>>();
		for (Map<String, String> s : rows("shop")) {
			String d = near(s, q);
			if (d != null && s.get("shop_name").contains(str(q.get("qry_name")))) {
				Map<String, String> m = new LinkedHashMap<String, String>(s);
				m.put("distance", d);
				l.add(m);
			}
		}
		String p = str(q.get("sel_point"));
		if (p.equals("1")) sort(l, "-shop_point", "-order_num");
		else if (p.equals("2")) sort(l, "-order_num", "-shop_point");
		else sort(l, "distance");
		return l.size() > 100 ? l.subList(0, 100) : l;
	}

	private Object specList(Map<String, String> q) {
		List<Map<String, String>> l = new ArrayList<Map<String, String>>();
		for (Map<String, String> s : rows("spec")) {
			Map<String, String> g = find("goods", "goods_id", s.get("goods_id"));
			String d = near(find("shop", "staff_id", g.get("shop_id")), q);
			if (d != null && s.get("spec_date").compareTo(day(0)) >= 0 && g.get("goods_name").contains(str(q.get("qry_name")))
					&& s.get("spec_date").startsWith(str(q.get("spec_date")))) {
				Map<String, String> m = new LinkedHashMap<String, String>(s);
				m.put("distance", d);
				m.put("point", g.get("point"));
				m.put("order_num", g.get("order_num"));
				l.add(m);
			}
		}
		String p = str(q.get("sel_point"));
		sort(l, p.equals("1") ? "-point" : p.equals("2") ? "-order_num" : "distance", "unit_price_spec");
		List<Object> re = new ArrayList<Object>();
		for (Map<String, String> s : l) {
			Map<String, Object> m = new LinkedHashMap<String, Object>(s);
			m.put("cxjs", where("spec_cxj", "spec_id", s.get("spec_id")));
			Map<String, Object> g = goods(find("goods", "goods_id", s.get("goods_id")));
			g.put("time_stamp", "0"); // the app keeps spec goods out of its incremental goods watermarks
			m.put("goods", g);
			re.add(m);
		}
		return list(re);
	}

	private Object submitOrder(Map<String, String> me, Map<String, String> q, boolean spec) {
		String shopId = str(q.get("shop_id"));
		need(find("shop", "staff_id", shopId) != null, "商家不存在");
		String[] ids = str(q.get(spec ? "spec_ids" : "goods_ids")).split(",", -1);
		String[] nums = str(q.get("nums")).split(",", -1);
		String[] models = str(q.get("car_models")).split(",", -1);
		need(ids.length == nums.length && ids[0].length() > 0, "订单商品不正确");
		Map<String, String> o = add("order", "order_id", id("O"), "staff_id", me.get("staff_id"), "shop_id", shopId, "create_date", now(),
				"preorder_date", now(), "consume_date", "", "order_cost", "0", "consume_cost", "0", "state", "", "state_d", "",
				"time_stamp", "", "pay_acc_type", "");
		try {
			for (int i = 0; i < ids.length; i++) {
				String model = i < models.length ? models[i] : "";
				int n = Integer.parseInt(nums[i].trim());
				need(n > 0, "购买数量必须大于0");
				Map<String, String> s = spec ? find("spec", "spec_id", ids[i]) : null;
				need(!spec || s != null && s.get("spec_date").compareTo(day(0)) >= 0, "特价不存在或已过期");
				Map<String, String> g = find("goods", "goods_id", spec ? s.get("goods_id") : ids[i]);
				need(g != null && g.get("shop_id").equals(shopId) && "1".equals(g.get("is_up")), "商品不存在或已下架");
				String orgin = spec ? s.get("unit_price_orgin") : g.get("unit_price");
				String real = spec ? s.get("unit_price_spec") : g.get("unit_price");
				if (model.length() > 0) {
					Map<String, String> c = null;
					for (Map<String, String> x : where(spec ? "spec_cxj" : "goods_cxj", spec ? "spec_id" : "goods_id", ids[i]))
						if (x.get("car_model").equals(model)) c = x;
					need(c != null, "该商品没有车型：" + model);
					orgin = spec ? c.get("unit_price_orgin") : orgin;
					real = c.get(spec ? "unit_price_spec" : "unit_price");
				}
				if (spec) {
					need(Integer.parseInt(s.get("num")) - Integer.parseInt(s.get("consume_num")) >= n, "特价商品库存不足");
					s.put("consume_num", String.valueOf(Integer.parseInt(s.get("consume_num")) + n));
					o.put("preorder_date", s.get("spec_date"));
				}
				add("order_detail", "order_detail_id", id("D"), "order_id", o.get("order_id"), "goods_id", g.get("goods_id"),
						"spec_goods_id", spec ? ids[i] : "null", "car_model", model, "unit_price_orgin", orgin, "unit_price_real", real,
						"num", String.valueOf(n), "cost", fmt(money(real).multiply(new BigDecimal(n))), "consume_code", "",
						"state", "02", "state_d", "订单创建", "comment_id", "");
			}
		} catch (RuntimeException e) { // nothing stays of a refused order
			release(o);
			rows("order").remove(o);
			rows("order_detail").removeAll(where("order_detail", "order_id", o.get("order_id")));
			throw e instanceof NumberFormatException ? new Fail("购买数量不正确") : e;
		}
		setState(o, "02");
		Map<String, Object> r = withOrder(reply("0000", null), o);
		r.put("atten", atten(me, shopId));
		return r;
	}

	private Object modiOrder(Map<String, String> me, Map<String, String> q) {
		Map<String, String> o = myOrder(me, q.get("order_id"), "02");
		String[] ids = str(q.get("detail_ids")).split(",", -1);
		String[] nums = str(q.get("nums")).split(",", -1);
		need(ids.length == nums.length, "订单明细不正确");
		for (int i = 0; i < ids.length; i++) {
			Map<String, String> d = find("order_detail", "order_detail_id", ids[i]);
			need(d != null && d.get("order_id").equals(o.get("order_id")), "订单明细不存在");
			int n = Integer.parseInt(nums[i].trim());
			need(n >= 0, "购买数量不正确");
			stock(d, n - Integer.parseInt(d.get("num")));
			d.put("num", String.valueOf(n));
			d.put("cost", fmt(money(d.get("unit_price_real")).multiply(new BigDecimal(n))));
		}
		setState(o, "02");
		return withOrder(reply("0000", null), o);
	}

	private Object payOrder(Map<String, String> me, Map<String, String> q, String ip) {
		Map<String, String> o = myOrder(me, q.get("order_id"), "02");
		String type = str(q.get("pay_acc_type"));
		BigDecimal amount = BigDecimal.ZERO;
		for (Map<String, String> d : where("order_detail", "order_id", o.get("order_id")))
			amount = amount.add(money(d.get("unit_price_real")).multiply(money(d.get("num"))));
		if (type.equals("03")) return prepay(o.get("order_id"), amount, ip); // 微信：待支付直到付款确认
		need(type.equals("00"), "暂不支持该支付方式");
		BigDecimal wallet = money(me.get("balance_wallet")), reward = money(me.get("balance_reward"));
		need(wallet.add(reward).compareTo(amount) >= 0, "余额不足，请先充值");
		BigDecimal fromWallet = wallet.min(amount), fromReward = amount.subtract(fromWallet);
		me.put("balance_wallet", fmt(wallet.subtract(fromWallet)));
		me.put("balance_reward", fmt(reward.subtract(fromReward)));
		if (fromWallet.signum() > 0) trade(me, "03", "订单消费", "02", fromWallet.negate(), "订单 " + o.get("order_id"));
		if (fromReward.signum() > 0) trade(me, "03", "奖励金消费", "01", fromReward.negate(), "订单 " + o.get("order_id"));
		for (Map<String, String> d : where("order_detail", "order_id", o.get("order_id"))) {
			d.put("state", "03");
			d.put("state_d", "已付款");
			d.put("consume_code", String.format(Locale.ROOT, "%05d%05d", rnd.nextInt(100000), rnd.nextInt(100000)));
			Map<String, String> g = find("goods", "goods_id", d.get("goods_id"));
			g.put("order_num", String.valueOf(Long.parseLong(g.get("order_num")) + Long.parseLong(d.get("num"))));
			g.put("time_stamp", nextTs());
		}
		Map<String, String> s = find("shop", "staff_id", o.get("shop_id"));
		s.put("order_num", String.valueOf(Long.parseLong(s.get("order_num")) + 1));
		o.put("order_cost", fmt(amount));
		o.put("pay_acc_type", type);
		setState(o, "03");
		return withUser(withOrder(reply("0000", null), o), me);
	}

	private Object refund(Map<String, String> me, Map<String, String> q) {
		Map<String, String> o = myOrder(me, q.get("order_id"), "03");
		need(o.get("pay_acc_type").equals(q.get("pay_acc_type")), "支付方式不符");
		BigDecimal amount = BigDecimal.ZERO;
		for (Map<String, String> d : where("order_detail", "order_id", o.get("order_id"))) {
			amount = amount.add(money(d.get("cost")));
			d.put("state", "05");
			d.put("state_d", "全程退款");
		}
		me.put("balance_wallet", fmt(money(me.get("balance_wallet")).add(amount)));
		trade(me, "06", "退款", "02", amount, "订单 " + o.get("order_id"));
		release(o);
		setState(o, "07");
		return withUser(reply("0000", null), me);
	}

	private Object comment(Map<String, String> me, Map<String, String> q) {
		Map<String, String> o = myOrder(me, q.get("order_id"), "04");
		Map<String, String> d = find("order_detail", "order_detail_id", q.get("detail_id"));
		need(d != null && d.get("order_id").equals(o.get("order_id")) && d.get("goods_id").equals(q.get("goods_id")), "订单明细不存在");
		need(d.get("comment_id").length() == 0, "该商品已评价");
		String[] p = new String[4];
		String[] keys = { "total_point", "sgzl", "fwtd", "dmhj" };
		for (int i = 0; i < 4; i++) {
			double v = Double.parseDouble(str(q.get(keys[i])).replace(',', '.'));
			need(v >= 0 && v <= 5, "评分不正确");
			p[i] = String.valueOf(v);
		}
		Map<String, String> c = add("comment", "comm_id", id("C"), "shop_id", o.get("shop_id"), "goods_id", d.get("goods_id"),
				"order_detail_id", d.get("order_detail_id"), "staff_Name", me.get("staff_name"), "comm_content", str(q.get("content")),
				"comm_date", now(), "comm_pics", str(q.get("pics")), "total_point", p[0], "sgzl", p[1], "fwtd", p[2], "dmhj", p[3]);
		d.put("comment_id", c.get("comm_id"));
		boolean all = true;
		for (Map<String, String> x : where("order_detail", "order_id", o.get("order_id"))) all &= x.get("comment_id").length() > 0;
		setState(o, all ? "06" : "04");
		points(o.get("shop_id"), find("goods", "goods_id", d.get("goods_id")));
		return withOrder(reply("0000", null), o);
	}

	// ------------------------------------------------------------------ rules shared by the calls
	private Map<String, String> me() {
		String id = token == null ? null : sessions.get(token);
		need(id != null, "请先登录");
		return find("user", "staff_id", id);
	}

	private Map<String, String> myOrder(Map<String, String> me, String orderId, String state) {
		Map<String, String> o = find("order", "order_id", orderId);
		need(o != null && o.get("staff_id").equals(me.get("staff_id")), "订单不存在");
		need(o.get("state").equals(state), "订单状态为" + o.get("state_d") + "，不能操作");
		return o;
	}

	private void setState(Map<String, String> o, String state) {
		for (int i = 0; i < STATE.length; i += 2) if (STATE[i].equals(state)) o.put("state_d", STATE[i + 1]);
		o.put("state", state);
		BigDecimal cost = BigDecimal.ZERO;
		for (Map<String, String> d : where("order_detail", "order_id", o.get("order_id"))) cost = cost.add(money(d.get("cost")));
		o.put("order_cost", fmt(cost));
		o.put("time_stamp", nextTs());
	}

	/** Give back the special stock an order holds */
	private void release(Map<String, String> o) {
		for (Map<String, String> d : where("order_detail", "order_id", o.get("order_id"))) stock(d, -Integer.parseInt(d.get("num")));
	}

	/** Take n more (or give back) of the special a detail is for */
	private void stock(Map<String, String> d, int n) {
		Map<String, String> s = find("spec", "spec_id", d.get("spec_goods_id"));
		if (s != null) s.put("consume_num", String.valueOf(Integer.parseInt(s.get("consume_num")) + n));
	}

	private Map<String, String> atten(Map<String, String> me, String shopId) {
		for (Map<String, String> a : where("atten", "staff_id", me.get("staff_id")))
			if (a.get("atten_value").equals(shopId)) return a;
		Map<String, String> s = find("shop", "staff_id", shopId);
		s.put("atten_num", String.valueOf(Integer.parseInt(s.get("atten_num")) + 1));
		return add("atten", "staff_id", me.get("staff_id"), "atten_type", "01", "atten_value", shopId);
	}

	private void trade(Map<String, String> me, String type, String title, String acc, BigDecimal cost, String note) {
		add("trade_log", "trade_id", id("T"), "staff_id", me.get("staff_id"), "accout_type", acc, "trade_type", type, "trade_type_d", title,
				"trade_date", now(), "trade_cost", fmt(cost), "note", note, "time_stamp", nextTs());
	}

	private Object prepay(String orderId, BigDecimal fee, String ip) {
		Map<String, String> p = add("prepay", "prepay_id", "wx" + UUID.randomUUID().toString().replace("-", ""), "order_id", orderId,
				"total_fee", fee.movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString(), "trade_type", "APP",
				"spbill_create_ip", ip, "create_date", now(), "paid", "0");
		Map<String, Object> r = reply("0000", null);
		r.put("wx_prepay", p);
		return r;
	}

	/** Points of a shop (and of a goods) from their comments; good comments are total_point >= 4 */
	private void points(String shopId, Map<String, String> goods) {
		String key = goods == null ? "shop_id" : "goods_id";
		List<Map<String, String>> cs = where("comment", key, goods == null ? shopId : goods.get("goods_id"));
		double sum = 0;
		int good = 0;
		for (Map<String, String> c : cs) {
			sum += Double.parseDouble(c.get("total_point"));
			good += Double.parseDouble(c.get("total_point")) >= 4 ? 1 : 0;
		}
		if (goods != null) {
			if (!cs.isEmpty()) goods.put("point", String.format(Locale.ROOT, "%.1f", sum / cs.size()));
			goods.put("time_stamp", nextTs());
			points(goods.get("shop_id"), null);
		} else if (!cs.isEmpty()) {
			Map<String, String> s = find("shop", "staff_id", shopId);
			s.put("shop_point", String.format(Locale.ROOT, "%.1f", sum / cs.size()));
			s.put("good_comment_num", String.valueOf(good));
		}
	}

	/** Distance in km from the point asked, when within sel_distince km (or no point given); else null */
	private static String near(Map<String, String> shop, Map<String, String> q) {
		double jd = Double.parseDouble(q.containsKey("jd") ? q.get("jd") : "0"), wd = Double.parseDouble(q.containsKey("wd") ? q.get("wd") : "0");
		if (jd == 0 && wd == 0) return "0";
		double r = Math.PI / 180, lat = Double.parseDouble(shop.get("wd")), lon = Double.parseDouble(shop.get("jd"));
		double a = Math.sin((lat - wd) * r / 2), b = Math.sin((lon - jd) * r / 2);
		double km = 2 * 6371.0 * Math.asin(Math.sqrt(a * a + Math.cos(lat * r) * Math.cos(wd * r) * b * b));
		return km <= Double.parseDouble(q.get("sel_distince")) ? String.format(Locale.ROOT, "%.3f", km) : null;
	}

	// ------------------------------------------------------------------ rows
	private List<Map<String, String>> rows(String table) {
		List<Map<String, String>> l = t.get(table);
		if (l == null) t.put(table, l = new ArrayList<Map<String, String>>());
		return l;
	}

	private List<Map<String, String>> where(String table, String key, String value) {
		List<Map<String, String>> l = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : rows(table)) if (r.get(key).equals(value)) l.add(r);
		return l;
	}

	private Map<String, String> find(String table, String key, String value) {
		List<Map<String, String>> l = where(table, key, value);
		return l.isEmpty() ? null : l.get(0);
	}

	private List<Map<String, String>> byIds(String table, String key, String csv) {
		List<Map<String, String>> l = new ArrayList<Map<String, String>>();
		for (String id : str(csv).split(",")) {
			Map<String, String> r = find(table, key, id);
			if (r != null) l.add(r);
		}
		return l;
	}

	private Map<String, String> add(String table, String... kv) {
		Map<String, String> r = new LinkedHashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) r.put(kv[i], kv[i + 1]);
		rows(table).add(r);
		return r;
	}

	/** Rows whose key is after since, in ascending order, at most max */
	private static List<Map<String, String>> page(List<Map<String, String>> l, String key, String since, int max) {
		List<Map<String, String>> re = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : l) if (since == null || cmp(r.get(key), since) > 0) re.add(r);
		sort(re, key);
		return re.size() > max ? re.subList(0, max) : re;
	}

	/** Sort by keys, numeric where both are numbers; "-key" sorts descending */
	private static void sort(List<Map<String, String>> l, final String... keys) {
		Collections.sort(l, new Comparator<Map<String, String>>() {
			public int compare(Map<String, String> a, Map<String, String> b) {
				for (String k : keys) {
					int c = k.startsWith("-") ? cmp(b.get(k.substring(1)), a.get(k.substring(1))) : cmp(a.get(k), b.get(k));
					if (c != 0) return c;
				}
				return 0;
			}
		});
	}

	private static int cmp(String a, String b) {
		try {
			return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
		} catch (NumberFormatException e) {
			return a.compareTo(b);
		}
	}

	// ------------------------------------------------------------------ replies
	private static void need(boolean ok, String msg) {
		if (!ok) throw new Fail(msg);
	}

	private static Map<String, Object> reply(String code, String msg) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("returncode", code);
		if (msg != null) r.put("msg", msg);
		return r;
	}

	private static Map<String, Object> list(List<?> l) {
		Map<String, Object> r = reply("0000", null);
		r.put("list", l);
		return r;
	}

	private static Map<String, Object> withUser(Map<String, Object> r, Map<String, String> u) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (String f : USER_FIELDS) m.put(f, u.get(f));
		r.put("user", m);
		return r;
	}

	private Map<String, Object> withOrder(Map<String, Object> r, Map<String, String> o) {
		r.put("order", order(o));
		return r;
	}

	private Map<String, Object> order(Map<String, String> o) {
		Map<String, Object> m = new LinkedHashMap<String, Object>(o);
		m.put("order_detail", where("order_detail", "order_id", o.get("order_id")));
		return m;
	}

	private Map<String, Object> goods(Map<String, String> g) {
		Map<String, Object> m = new LinkedHashMap<String, Object>(g);
		m.put("cxjs", where("goods_cxj", "goods_id", g.get("goods_id")));
		return m;
	}

	private Map<String, Object> goodsList(List<Map<String, String>> l) {
		List<Object> re = new ArrayList<Object>();
		for (Map<String, String> g : l) re.add(goods(g));
		return list(re);
	}

	static String json(Object o) {
		StringBuilder sb = new StringBuilder();
		json(sb, o);
		return sb.toString();
	}

	private static void json(StringBuilder sb, Object o) {
		if (o == null) {
			sb.append("null");
		} else if (o instanceof Map) {
			sb.append('{');
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				if (sb.charAt(sb.length() - 1) != '{') sb.append(',');
				json(sb, e.getKey());
				sb.append(':');
				json(sb, e.getValue());
			}
			sb.append('}');
		} else if (o instanceof List) {
			sb.append('[');
			for (Object x : (List<?>) o) {
				if (sb.charAt(sb.length() - 1) != '[') sb.append(',');
				json(sb, x);
			}
			sb.append(']');
		} else {
			sb.append('"');
			for (char c : o.toString().toCharArray()) {
				if (c == '"' || c == '\\') sb.append('\\').append(c);
				else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
				else sb.append(c);
			}
			sb.append('"');
		}
	}

	// ------------------------------------------------------------------ web pages the app opens
	private String page(String name, Map<String, String> q, String method, String base) {
		if (name.equals("RegUser.aspx")) {
			String msg = null;
			if (method.equals("POST")) {
				try {
					String mobile = str(q.get("mobile")).trim(), tjm = str(q.get("tjm")).trim();
					need(mobile.matches("1\\d{10}"), "请输入11位手机号");
					need(find("user", "login_account", mobile) == null, "该手机号已注册");
					need(str(q.get("pwd")).length() >= 6, "密码至少6位");
					need(tjm.length() == 0 || find("user", "login_account", tjm) != null, "推荐人不存在");
					add("user", "staff_id", id("U"), "login_account", mobile, "password", q.get("pwd"), "staff_name",
							str(q.get("staff_name")).length() > 0 ? q.get("staff_name") : mobile, "staff_type", "01", "head_photo", "",
							"referee", tjm, "reg_date", now(), "balance_wallet", "0.00", "balance_reward", "0.00");
					return html("注册成功", "<script>alert('注册成功，请返回登录');</script><p>账号 " + esc(mobile) + " 注册成功，请返回登录。</p>");
				} catch (Fail f) {
					msg = f.getMessage();
				}
			}
			return html("注册蜂车账号", (msg == null ? "" : "<script>alert('" + esc(msg) + "');</script>")
					+ "<form method='post' action='RegUser.aspx'>"
					+ "<p>手机号 <input name='mobile' value='" + esc(str(q.get("mobile"))) + "'></p>"
					+ "<p>昵称 <input name='staff_name' value='" + esc(str(q.get("staff_name"))) + "'></p>"
					+ "<p>密码 <input type='password' name='pwd'></p>"
					+ "<p>推荐人 <input name='tjm' value='" + esc(str(q.get("tjm"))) + "'></p>"
					+ "<p><input type='submit' value='注册'></p></form>");
		}
		if (name.equals("ViewGoods.aspx")) {
			Map<String, String> g = find("goods", "goods_id", str(q.get("id")));
			if (g == null) return null;
			Map<String, String> s = find("shop", "staff_id", g.get("shop_id"));
			StringBuilder sb = new StringBuilder("<p>￥" + g.get("unit_price") + "</p><ul>");
			for (Map<String, String> c : where("goods_cxj", "goods_id", g.get("goods_id")))
				sb.append("<li>").append(esc(c.get("car_model"))).append(" ￥").append(c.get("unit_price")).append("</li>");
			sb.append("</ul><p>").append(esc(s.get("shop_name"))).append(" ").append(esc(s.get("addr"))).append(" ").append(esc(s.get("telephone"))).append("</p>");
			return html(g.get("goods_name"), sb.toString());
		}
		if (name.equals("QrcodeImage.aspx")) {
			Map<String, String> u = find("user", "login_account", str(q.get("Mobile")));
			if (u == null) return null;
			String link = base + "/module/CarUser/RegUser.aspx?tjm=" + u.get("login_account");
			return html("我的推荐码", "<p>推荐码 " + esc(u.get("login_account")) + "</p><p><a href='" + esc(link) + "'>" + esc(link) + "</a></p>");
		}
		return null;
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + esc(title) + "</title></head><body><h3>" + esc(title)
				+ "</h3>" + body + "</body></html>";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
	}

	// ------------------------------------------------------------------ values
	private String id(String prefix) {
		return prefix + (++seq);
	}

	/** Strictly increasing 13-digit time stamps */
	private String nextTs() {
		lastTs = Math.max(new Date().getTime(), lastTs + 1);
		return String.valueOf(lastTs);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
	}

	/** Today plus days, at 00:00:00 */
	private static String day(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(c.getTime()) + " 00:00:00";
	}

	private static String str(String s) {
		return s == null ? "" : s;
	}

	private static BigDecimal money(String s) {
		try {
			return new BigDecimal(str(s).trim());
		} catch (NumberFormatException e) {
			throw new Fail("金额不正确");
		}
	}

	private static String fmt(BigDecimal b) {
		return b.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** A plain picture of one colour, for the seeded file ids */
	private static byte[] png(int rgb) throws IOException {
		BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 120; y++) for (int x = 0; x < 160; x++) img.setRGB(x, y, rgb);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ImageIO.write(img, "png", bos);
		return bos.toByteArray();
	}
}

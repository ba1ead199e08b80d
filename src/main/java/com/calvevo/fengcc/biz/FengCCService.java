/*
 * Wraps the server's HTTP API: each public method posts URL-encoded form fields to the server
 * address plus the method name and parses the JSON reply. post sends the request through open and
 * form, reply reads and closes it, ok turns a returncode other than "0000" into an exception, and
 * list pulls out the "list" array. The token saved by a successful webLogin is sent as a header on
 * every later request, so login has to come first. Replies are mapped onto data model objects by
 * fill, which copies JSON values into public fields by reflection.
 */
package com.calvevo.fengcc.biz;

import com.calvevo.fengcc.biz.FengCCDataModel.Ad;
import com.calvevo.fengcc.biz.FengCCDataModel.CarUserAtten;
import com.calvevo.fengcc.biz.FengCCDataModel.FeedBack;
import com.calvevo.fengcc.biz.FengCCDataModel.Goods;
import com.calvevo.fengcc.biz.FengCCDataModel.GoodsCXJ;
import com.calvevo.fengcc.biz.FengCCDataModel.GoodsComment;
import com.calvevo.fengcc.biz.FengCCDataModel.GoodsSpec;
import com.calvevo.fengcc.biz.FengCCDataModel.GoodsSpecCXJ;
import com.calvevo.fengcc.biz.FengCCDataModel.GoodsType;
import com.calvevo.fengcc.biz.FengCCDataModel.Order;
import com.calvevo.fengcc.biz.FengCCDataModel.OrderDetail;
import com.calvevo.fengcc.biz.FengCCDataModel.Shop;
import com.calvevo.fengcc.biz.FengCCDataModel.StaffCarUser;
import com.calvevo.fengcc.biz.FengCCDataModel.TradeLog;
import com.calvevo.fengcc.biz.FengCCDataModel.WxPrepay;
import com.calvevo.fengcc.common.DateUtil;
import com.calvevo.fengcc.common.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 蜂车服务端接口（单例，线程安全）
 * 约定：POST 表单字段(UTF-8) 到 <ServerAddr>/<方法名>，返回 JSON {"returncode":"0000","msg":...}；
 * 列表在 "list" 中；webLogin 返回的 token 由之后的每个请求在请求头 token 中带上。
 */
public class FengCCService {
	private static final String TAG = "FengCCService";
	private static final FengCCService instance = new FengCCService();

	/**
	 * Volatile so a token set by webLogin on one thread is seen by requests on other threads;
	 * empty until a login succeeds.
	 */
	private volatile String token = "";

	public static FengCCService getInstance() {
		return instance;
	}

	private FengCCService() {
	}

	// ------------------------------------------ 通讯
	private HttpURLConnection open(String method, String query) throws IOException, JSONException {
		// query is appended as given, so callers pass it already encoded and starting with "?"
		// when it is not empty.
		HttpURLConnection conn = (HttpURLConnection) new URL(AppSetting.getServerAddr() + "/" + method + query).openConnection();
		// Connecting may wait up to 15 s and each read up to 30 s before a SocketTimeoutException.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("token", token);
		return conn;
	}

	private static String form(String... kv) throws IOException {
		StringBuilder sb = new StringBuilder();
		// Walks kv as name/value pairs; an odd trailing name has no value and is ignored. Only
		// values are URL-encoded, names go in as given. Example: form("a","x y","b",null,"c","1")
		// gives "a=x+y&c=1".
		for (int i = 0; i + 1 < kv.length; i += 2) {
			if (kv[i + 1] == null) continue; // null 不发送
			if (sb.length() > 0) sb.append('&');
			sb.append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		return sb.toString();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		copy(in, bos);
		return bos.toByteArray();
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int len;
		// read returns -1 at end of stream; the loop also stops on 0, which only a zero-length
		// buffer would return.
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
	}

	private JSONObject reply(HttpURLConnection conn) throws IOException, JSONException {
		try {
			// For HTTP error statuses getInputStream throws IOException, so those replies reach
			// callers as exceptions rather than JSON.
			InputStream in = conn.getInputStream();
			try {
				return new JSONObject(new String(readAll(in), "UTF-8"));
			} finally {
				in.close();
			}
		} finally {
			// The outer finally disconnects even when reading or parsing fails.
			conn.disconnect();
		}
	}

	/** 调用一个方法，kv 为字段名、值交替 */
	private JSONObject post(String method, String... kv) throws IOException, JSONException {
		HttpURLConnection conn = open(method, "");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream os = conn.getOutputStream();
		// The body has to be fully written and the stream closed before reply reads the response.
		os.write(form(kv).getBytes("UTF-8"));
		os.close();
		return reply(conn);
	}

	/** 返回码不是 0000 时抛出异常（信息为 msg） */
	private static JSONObject ok(JSONObject jo) throws Exception {
		// optString gives "" when returncode is missing, so such replies fail too; the message
		// falls back to the returncode when msg is absent.
		if (!"0000".equals(jo.optString("returncode"))) {
			throw new Exception(jo.optString("msg", jo.optString("returncode")));
		}
		return jo;
	}

	private JSONArray list(String method, String... kv) throws Exception {
		JSONArray ja = ok(post(method, kv)).optJSONArray("list");
		// A successful reply without a list becomes an empty array, so callers can loop without a
		// null check.
		return ja == null ? new JSONArray() : ja;
	}

	// ------------------------------------------ 账户、文件、版本
	public String webLogin(String account, String pwd, StaffCarUser outScu) throws Exception {
		// Unlike ok, a code other than "0000" is returned to the caller instead of thrown.
		JSONObject jo = post("webLogin", "account", account, "pwd", pwd);
		String re = jo.getString("returncode");
		if ("0000".equals(re)) {
			// The token is replaced only on success, so a failed login keeps the previous one;
			// outScu is filled in place from the "user" object.
			token = jo.getString("token");
			fill(jo.getJSONObject("user"), outScu);
		}
		return re;
	}

	public JSONObject webGetVaildCode(String mobile) throws Exception {
		return post("webGetVaildCode", "mobile", mobile);
	}

	/** 网络失败时返回 null */
	public JSONObject webReSetPasswd(String mobile, String code, String newPwd) throws JSONException {
		// Only IOException becomes null; a JSONException from a malformed reply still propagates.
		try {
			return post("webReSetPasswd", "mobile", mobile, "code", code, "new_pwd", newPwd);
		} catch (IOException e) {
			LogHelper.e(TAG, "webReSetPasswd", e);
			return null;
		}
	}

	public JSONObject modiPasswd(String oldPwd, String newPwd1, String newPwd2) throws Exception {
		return post("modiPasswd", "old_pwd", oldPwd, "new_pwd1", newPwd1, "new_pwd2", newPwd2);
	}

	public JSONObject modiUserInfo(String staffName, String headPhoto) throws Exception {
		return post("modiUserInfo", "staff_name", staffName, "head_photo", headPhoto);
	}

	/** 上传文件，返回 {"returncode","file_id"} */
	public JSONObject uploadFile(String fileName, InputStream data) throws Exception {
		// The file name goes in the query string because the body carries the raw file bytes; form
		// gives "file_name=<encoded>", so a null name leaves just "?".
		HttpURLConnection conn = open("uploadFile", "?" + form("file_name", fileName));
		conn.setRequestProperty("Content-Type", "application/octet-stream");
		OutputStream os = conn.getOutputStream();
		// The whole stream is copied; the caller keeps ownership of data and closes it.
		copy(data, os);
		os.close();
		return reply(conn);
	}

	/** 下载文件到 out，0 成功，其它为失败；progress 未用，可为 null */
	public int downloadFile(String fileId, OutputStream out, Object progress) throws Exception {
		HttpURLConnection conn = open("downloadFile", "");
		try {
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			os.write(form("file_id", fileId).getBytes("UTF-8"));
			os.close();
			// Any status other than 200 returns -1 without writing to out; on 200 the body is
			// copied into out, which the caller closes.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return -1;
			}
			InputStream in = conn.getInputStream();
			copy(in, out);
			in.close();
			return 0;
		} finally {
			conn.disconnect();
		}
	}

	public JSONObject checkVer() throws Exception {
		return post("checkVer");
	}

	public JSONObject recharge(double cashFee, String payAccType) throws Exception {
		// String.valueOf always renders a double with a decimal point: 100 is sent as "100.0" and
		// 12.5 as "12.5".
		return post("recharge", "cash_fee", String.valueOf(cashFee), "pay_acc_type", payAccType);
	}

	public List<Ad> getAdList() throws Exception {
		return toList(list("getAdList"), Ad.class);
	}

	// ------------------------------------------ 商家、商品
	public List<Shop> getShopList(double jd, double wd, int selDistince, int selPoint, String qryShopName) throws Exception {
		// A null qryShopName is left out of the form because form skips null values.
		return toList(list("getShopList", "jd", String.valueOf(jd), "wd", String.valueOf(wd), "sel_distince", String.valueOf(selDistince),
				"sel_point", String.valueOf(selPoint), "qry_name", qryShopName), Shop.class);
	}

	public List<Shop> getShopsList(String shopIds) throws Exception {
		return toList(list("getShopsList", "shop_ids", shopIds), Shop.class);
	}

	public List<Goods> getShopGoodsList200(String shopId, long sinceTs) throws Exception {
		return toGoodsList(list("getShopGoodsList200", "shop_id", shopId, "since", String.valueOf(sinceTs)));
	}

	public List<GoodsType> getGoodsTypeList() throws Exception {
		return toList(list("getGoodsTypeList"), GoodsType.class);
	}

	public List<Goods> getGoodsByTypeList(double jd, double wd, int selDistince, int selPoint, String qryName, Date specDate,
			String goodsType, long sinceTs) throws Exception {
		// The date is sent as yyyy-MM-dd; a null specDate formats to null and the field is
		// omitted.
		return toGoodsList(list("getGoodsByTypeList", "jd", String.valueOf(jd), "wd", String.valueOf(wd),
				"sel_distince", String.valueOf(selDistince), "sel_point", String.valueOf(selPoint), "qry_name", qryName,
				"spec_date", DateUtil.FormatDateTime(specDate, "yyyy-MM-dd"), "goods_type", goodsType, "since", String.valueOf(sinceTs)));
	}

	public List<Goods> getGoodsList(String goodsIds) throws Exception {
		return toGoodsList(list("getGoodsList", "goods_ids", goodsIds));
	}

	public List<GoodsSpec> getSpecList(double jd, double wd, int selDistince, int selPoint, String qryName, Date specDate) throws Exception {
		JSONArray ja = list("getSpecList", "jd", String.valueOf(jd), "wd", String.valueOf(wd), "sel_distince", String.valueOf(selDistince),
				"sel_point", String.valueOf(selPoint), "qry_name", qryName, "spec_date", DateUtil.FormatDateTime(specDate, "yyyy-MM-dd"));
		List<GoodsSpec> re = new ArrayList<GoodsSpec>();
		for (int i = 0; i < ja.length(); i++) {
			JSONObject jo = ja.getJSONObject(i);
			GoodsSpec spec = fill(jo, new GoodsSpec());
			// fill does not set lists or nested objects, so cxjs and goods are built here;
			// getJSONObject throws when "goods" is missing.
			spec.cxjs = toList(jo.optJSONArray("cxjs"), GoodsSpecCXJ.class);
			spec.goods = toGoods(jo.getJSONObject("goods"));
			re.add(spec);
		}
		return re;
	}

	// ------------------------------------------ 订单、支付
	public JSONObject submitOrderNormal(String shopId, String goodsIds, String nums, String carModels) throws Exception {
		return post("submitOrderNormal", "shop_id", shopId, "goods_ids", goodsIds, "nums", nums, "car_models", carModels);
	}

	public JSONObject submitOrderSpec(String shopId, String specIds, String nums, String carModels) throws Exception {
		return post("submitOrderSpec", "shop_id", shopId, "spec_ids", specIds, "nums", nums, "car_models", carModels);
	}

	public JSONObject modiOrder(String orderId, String detailIds, String nums) throws Exception {
		return post("modiOrder", "order_id", orderId, "detail_ids", detailIds, "nums", nums);
	}

	public JSONObject payOrder(String orderId, String payAccType) throws Exception {
		return post("payOrder", "order_id", orderId, "pay_acc_type", payAccType);
	}

	public JSONObject cancelOrder(String orderId) throws Exception {
		return post("cancelOrder", "order_id", orderId);
	}

	public List<Order> getOrderList(long sinceTs) throws Exception {
		JSONArray ja = list("getOrderList", "since", String.valueOf(sinceTs));
		List<Order> re = new ArrayList<Order>();
		for (int i = 0; i < ja.length(); i++) {
			re.add(toOrder(ja.getJSONObject(i)));
		}
		return re;
	}

	/** 申请退款，失败抛出异常 */
	public StaffCarUser applyRefund(String orderId, String payAccType) throws Exception {
		// ok throws on a failing code, so a returned user always comes from a successful reply.
		return fill(ok(post("applyRefund", "order_id", orderId, "pay_acc_type", payAccType)).getJSONObject("user"), new StaffCarUser());
	}

	/** 申请换货，失败抛出异常 */
	public StaffCarUser applyChangeOrder(String orderId) throws Exception {
		return fill(ok(post("applyChangeOrder", "order_id", orderId)).getJSONObject("user"), new StaffCarUser());
	}

	public Order convertJSON2OrderObject(JSONObject reply) throws JSONException {
		return toOrder(reply.getJSONObject("order"));
	}

	public void convertJSON2StaffCarUserObject(JSONObject reply, StaffCarUser scu) throws JSONException {
		fill(reply.getJSONObject("user"), scu);
	}

	public WxPrepay convertJSON2WxPrepay(JSONObject wxPrepay) throws JSONException {
		return fill(wxPrepay, new WxPrepay());
	}

	// ------------------------------------------ 评论、建议、流水、关注
	public Order postCommentOrder(String orderId, String detailId, String goodsId, String totalPoint, String sgzl, String fwtd,
			String dmhj, String content, String pics) throws Exception {
		// The updated order is read from the "order" object of a successful reply.
		return toOrder(ok(post("postCommentOrder", "order_id", orderId, "detail_id", detailId, "goods_id", goodsId,
				"total_point", totalPoint, "sgzl", sgzl, "fwtd", fwtd, "dmhj", dmhj, "content", content, "pics", pics)).getJSONObject("order"));
	}

	public List<GoodsComment> getCommentList200(String shopId, String goodsId, String sinceCommDate) throws Exception {
		return toList(list("getCommentList200", "shop_id", shopId, "goods_id", goodsId, "since", sinceCommDate), GoodsComment.class);
	}

	public FeedBack postCommentFeedBack(String content) throws Exception {
		return fill(ok(post("postCommentFeedBack", "content", content)).getJSONObject("feedback"), new FeedBack());
	}

	public List<FeedBack> getFeedBackList(long sinceTs) throws Exception {
		return toList(list("getFeedBackList", "since", String.valueOf(sinceTs)), FeedBack.class);
	}

	public List<TradeLog> getTradeLogList200(long sinceTs) throws Exception {
		return toList(list("getTradeLogList200", "since", String.valueOf(sinceTs)), TradeLog.class);
	}

	public List<CarUserAtten> getAttenList() throws Exception {
		JSONArray ja = list("getAttenList");
		List<CarUserAtten> re = new ArrayList<CarUserAtten>();
		for (int i = 0; i < ja.length(); i++) {
			CarUserAtten atten = fill(ja.getJSONObject(i), new CarUserAtten());
			// The nested shop is required; a missing one throws JSONException and aborts the whole
			// list.
			atten.shop = fill(ja.getJSONObject(i).getJSONObject("shop"), new Shop());
			re.add(atten);
		}
		return re;
	}

	/** 关注商家；调用方不捕获异常，失败时也返回关注对象 */
	public CarUserAtten saveCaruserAtten(String shopId) {
		CarUserAtten atten = new CarUserAtten();
		// These defaults remain when the request fails, so the caller gets an object for the
		// requested shop either way; on success fill overwrites them from "atten".
		atten.atten_type = "01";
		atten.atten_value = shopId;
		try {
			fill(ok(post("saveCaruserAtten", "shop_id", shopId)).getJSONObject("atten"), atten);
		} catch (Exception e) {
			LogHelper.e(TAG, "saveCaruserAtten", e);
		}
		return atten;
	}

	public JSONObject deleteCaruserAtten(String attenValue) throws Exception {
		return post("deleteCaruserAtten", "atten_value", attenValue);
	}

	// ------------------------------------------ JSON 转对象
	private static Order toOrder(JSONObject jo) throws JSONException {
		Order order = fill(jo, new Order());
		// fill skips list fields, so order_detail is parsed here; a missing array gives an empty
		// list.
		order.order_detail = toList(jo.optJSONArray("order_detail"), OrderDetail.class);
		return order;
	}

	private static Goods toGoods(JSONObject jo) throws JSONException {
		Goods goods = fill(jo, new Goods());
		goods.cxjs = toList(jo.optJSONArray("cxjs"), GoodsCXJ.class);
		return goods;
	}

	private static List<Goods> toGoodsList(JSONArray ja) throws JSONException {
		List<Goods> re = new ArrayList<Goods>();
		for (int i = 0; i < ja.length(); i++) {
			re.add(toGoods(ja.getJSONObject(i)));
		}
		return re;
	}

	private static <T> List<T> toList(JSONArray ja, Class<T> cls) throws JSONException {
		List<T> re = new ArrayList<T>();
		// A null array yields an empty list. newInstance needs an accessible no-argument
		// constructor, and its failures are rethrown as JSONException so callers deal with one
		// exception type.
		for (int i = 0; ja != null && i < ja.length(); i++) {
			try {
				re.add(fill(ja.getJSONObject(i), cls.newInstance()));
			} catch (InstantiationException e) {
				throw new JSONException(e.toString());
			} catch (IllegalAccessException e) {
				throw new JSONException(e.toString());
			}
		}
		return re;
	}

	/** 按公有字段名填充：字符串、数值、日期(yyyy-MM-dd HH:mm:ss) */
	private static <T> T fill(JSONObject jo, T obj) throws JSONException {
		// getFields lists public fields including inherited ones; static fields and names absent
		// from the JSON are skipped, so those fields keep their current values.
		for (Field f : obj.getClass().getFields()) {
			String name = f.getName();
			if (Modifier.isStatic(f.getModifiers()) || !jo.has(name)) continue;
			Class<?> t = f.getType();
			try {
				// Fields of any other type, such as lists, are left untouched. getInt and
				// getDouble also accept numeric strings, and getString turns numbers into text.
				// Dates go through DateUtil.toDate, which gives null when neither pattern parses.
				if (t == String.class) f.set(obj, jo.getString(name));
				else if (t == double.class) f.setDouble(obj, jo.getDouble(name));
				else if (t == long.class) f.setLong(obj, jo.getLong(name));
				else if (t == int.class) f.setInt(obj, jo.getInt(name));
				else if (t == Date.class) f.set(obj, DateUtil.toDate(jo.getString(name)));
			} catch (IllegalAccessException e) {
				throw new JSONException(e.toString());
			}
		}
		return obj;
	}
}

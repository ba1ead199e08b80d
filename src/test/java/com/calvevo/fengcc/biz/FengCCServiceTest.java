/*
 * Calls FengCCService the way the screens do, against StandInServer started before each test. It
 * covers login and password reset, file upload and download, and shop, goods, spec and comment
 * lists with their sorts and time-stamp paging. It also checks ordering and paying with the
 * wallet, refund, cancel, feedback, follows and recharge. The last test pins how failed replies
 * reach callers: list calls throw the server msg, while some calls return objects or null.
 */
package com.calvevo.fengcc.biz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calvevo.fengcc.StandInServer;
import com.calvevo.fengcc.biz.FengCCDataModel.CarUserAtten;
import com.calvevo.fengcc.biz.FengCCDataModel.FeedBack;
import com.calvevo.fengcc.biz.FengCCDataModel.Goods;
import com.calvevo.fengcc.biz.FengCCDataModel.GoodsComment;
import com.calvevo.fengcc.biz.FengCCDataModel.GoodsSpec;
import com.calvevo.fengcc.biz.FengCCDataModel.Order;
import com.calvevo.fengcc.biz.FengCCDataModel.OrderDetail;
import com.calvevo.fengcc.biz.FengCCDataModel.Shop;
import com.calvevo.fengcc.biz.FengCCDataModel.StaffCarUser;
import com.calvevo.fengcc.biz.FengCCDataModel.TradeLog;
import com.calvevo.fengcc.biz.FengCCDataModel.WxPrepay;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** FengCCService as the screens call it, against the back-end stand-in */
@RunWith(RobolectricTestRunner.class)
public class FengCCServiceTest {
	/**
	 * Passed as the first two arguments to every location-based list call.
	 */
	private static final double JD = 104.065735, WD = 30.659462; // the default location
	private final FengCCService svc = FengCCService.getInstance();

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
	}

	/**
	 * Shops are identified by their staff_id, so this gives the shop ids in list order.
	 */
	private static String[] shopIds(List<Shop> l) {
		String[] re = new String[l.size()];
		for (int i = 0; i < re.length; i++) re[i] = l.get(i).staff_id;
		return re;
	}

	/**
	 * Looks the order up in the full list from time stamp 0; null when it is absent.
	 */
	private Order order(String id) throws Exception {
		for (Order o : svc.getOrderList(0)) if (o.order_id.equals(id)) return o;
		return null;
	}

	@Test
	public void logsInAndResetsThePasswordWithTheCodeSent() throws Exception {
		StaffCarUser scu = new StaffCarUser();
		// webLogin returns the reply's returncode, where "0000" means success; on failure scu is
		// left without a staff id.
		assertNotEquals("0000", svc.webLogin(StandInServer.ACCOUNT, "wrong", scu));
		assertNull(scu.staff_id);
		assertEquals("0000", svc.webLogin(StandInServer.ACCOUNT, StandInServer.PASSWORD, scu));
		assertEquals("U1001", scu.staff_id);
		assertEquals(500.0, scu.balance_wallet, 0.001);
		assertNotNull(scu.reg_date);

		assertTrue(svc.webGetVaildCode("13000000000").has("msg")); // not registered
		assertEquals("0000", svc.webGetVaildCode(StandInServer.ACCOUNT).getString("returncode"));
		JSONObject re = svc.webReSetPasswd(StandInServer.ACCOUNT, "x", "newpass");
		assertNotEquals("0000", re.getString("returncode"));
		assertTrue(re.getString("msg").length() > 0);
		// The code sent to the account is read back from the server so the reset can use it.
		re = svc.webReSetPasswd(StandInServer.ACCOUNT, StandInServer.server().code(StandInServer.ACCOUNT), "newpass");
		assertEquals("0000", re.getString("returncode"));
		// After the reset the old password is refused.
		assertNotEquals("0000", svc.webLogin(StandInServer.ACCOUNT, StandInServer.PASSWORD, scu));
		assertEquals("0000", svc.webLogin(StandInServer.ACCOUNT, "newpass", scu));
	}

	@Test
	public void uploadedFileComesBackByItsId() throws Exception {
		StandInServer.login();
		byte[] data = "picture bytes".getBytes("UTF-8");
		String id = svc.uploadFile("headphoto.jpg", new ByteArrayInputStream(data)).getString("file_id");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertEquals(0, svc.downloadFile(id, out, null));
		assertArrayEquals(data, out.toByteArray());
		// An unknown file id gives a non-zero result instead of throwing.
		assertNotEquals(0, svc.downloadFile("F-none", new ByteArrayOutputStream(), null));
	}

	@Test
	public void shopsNearTheDefaultLocationInTheOrderAsked() throws Exception {
		// The fourth argument picks the sort: 0, 1 and 2 give three different orders of the same
		// three shops within radius 2.
		assertArrayEquals(new String[] { "S2001", "S2003", "S2002" }, shopIds(svc.getShopList(JD, WD, 2, 0, "")));
		assertArrayEquals(new String[] { "S2002", "S2001", "S2003" }, shopIds(svc.getShopList(JD, WD, 2, 1, "")));
		assertArrayEquals(new String[] { "S2003", "S2001", "S2002" }, shopIds(svc.getShopList(JD, WD, 2, 2, "")));
		assertEquals(5, svc.getShopList(JD, WD, 10, 0, null).size());
		assertArrayEquals(new String[] { "S2001" }, shopIds(svc.getShopList(JD, WD, 10, 0, "洗车")));
		// Widening the radius to 100 brings in S2006.
		assertArrayEquals(new String[] { "S2001", "S2006" }, shopIds(svc.getShopList(JD, WD, 100, 0, "洗车")));
	}

	@Test
	public void goodsComeInTimeStampPagesAndSpecsWithTheirGoods() throws Exception {
		List<Goods> all = svc.getShopGoodsList200("S2001", 0);
		assertEquals(4, all.size()); // the de-listed one too
		// Paging asks for goods after a time stamp: after item 1 of 4, items 2 and 3 remain, 2 in
		// all.
		List<Goods> after = svc.getShopGoodsList200("S2001", all.get(1).time_stamp);
		assertEquals(all.get(2).goods_id, after.get(0).goods_id);
		assertEquals(2, after.size());
		assertEquals(3, all.get(0).cxjs.size());
		assertEquals(35.0, all.get(0).cxjs.get(1).unit_price, 0.001);

		List<Goods> wash = svc.getGoodsByTypeList(JD, WD, 2, 0, "", null, "1", 0);
		assertEquals(6, wash.size());
		assertTrue(wash.get(0).time_stamp < wash.get(1).time_stamp);
		// After the fifth item's time stamp only 1 of the 6 remains.
		assertEquals(1, svc.getGoodsByTypeList(JD, WD, 2, 0, "", null, "1", wash.get(4).time_stamp).size());

		List<GoodsSpec> specs = svc.getSpecList(JD, WD, 10, 0, "", null);
		assertEquals(3, specs.size());
		for (GoodsSpec s : specs) {
			assertEquals(s.goods_id, s.goods.goods_id);
			if (s.spec_id.equals("P4002")) assertTrue(s.consume_num >= s.num); // sold out, still listed
			if (s.spec_id.equals("P4001")) assertEquals(15.0, s.cxjs.get(1).unit_price_spec, 0.001);
		}
	}

	@Test
	public void orderCostsItsPricesAndWalletPaymentDebitsTheBalance() throws Exception {
		StandInServer.login();
		// Goods ids, counts and car models are parallel comma lists; the second model is empty.
		JSONObject re = svc.submitOrderNormal("S2001", "G3001,G3003", "2,1", "SUV,");
		Order o = svc.convertJSON2OrderObject(re);
		// 2 × 35.0 for G3001 as SUV plus 1 × 120.0 for G3003 gives 190.
		assertEquals(2 * 35.0 + 120.0, o.order_cost, 0.001);
		assertEquals("待支付", o.state_d);
		assertEquals(2, o.order_detail.size());
		assertEquals("SUV", o.order_detail.get(0).car_model);
		assertEquals("null", o.order_detail.get(0).spec_goods_id);
		assertEquals("S2001", re.getJSONObject("atten").getString("atten_value"));
		// The fifth trade log's time stamp marks where the payment's new logs start.
		long since = svc.getTradeLogList200(0).get(4).time_stamp;

		re = svc.payOrder(o.order_id, "00");
		assertEquals("0000", re.getString("returncode"));
		StaffCarUser scu = new StaffCarUser();
		svc.convertJSON2StaffCarUserObject(re, scu);
		// Wallet and reward together fall from 520 by the 190 order cost, to 330.
		assertEquals(520.0 - 190.0, scu.balance_wallet + scu.balance_reward, 0.001);
		Order paid = svc.convertJSON2OrderObject(re);
		assertEquals("待消费", paid.state_d);
		for (OrderDetail d : paid.order_detail) assertTrue(d.consume_code.length() > 0);
		double sum = 0;
		for (TradeLog t : svc.getTradeLogList200(since)) sum += t.trade_cost;
		// The logs after that point add up to minus the amount paid.
		assertEquals(-190.0, sum, 0.001);

		Order dear = svc.convertJSON2OrderObject(svc.submitOrderNormal("S2002", "G3006", "1", "SUV"));
		re = svc.payOrder(dear.order_id, "00");
		assertNotEquals("0000", re.getString("returncode"));
		assertTrue(re.getString("msg").length() > 0);
		// A refused payment leaves the order unpaid on the server.
		assertEquals("待支付", order(dear.order_id).state_d);
	}

	@Test
	public void refundCancelAndCommentChangeOrdersAsTheScreensNeed() throws Exception {
		StandInServer.login();
		// The refund credits the order's 358 to the 500 wallet.
		assertEquals(500.0 + 358.0, svc.applyRefund("O6002", "00").balance_wallet, 0.001);
		assertNotEquals("待消费", order("O6002").state_d);
		assertEquals("0000", svc.cancelOrder("O6001").getString("returncode"));
		// A cancelled order's state code becomes "05".
		assertEquals("05", order("O6001").state);

		assertEquals(4.5, svc.getShopsList("S2001").get(0).shop_point, 0.001);
		Order o = svc.postCommentOrder("O6003", "D7003", "G3002", "1.00000", "1.00000", "2.00000", "3.00000", "太慢了", "");
		assertEquals("待评价", o.state_d); // D7004 still to comment
		List<GoodsComment> cs = svc.getCommentList200("S2001", null, "1753-01-01 00:00:00");
		assertEquals("太慢了", cs.get(cs.size() - 1).comm_content);
		assertEquals(2.0, cs.get(cs.size() - 1).fwtd, 0.001);
		// The shop's rating falls from 4.5 to about 3.33, checked to within 0.05.
		assertEquals((5 + 4 + 1) / 3.0, svc.getShopsList("S2001").get(0).shop_point, 0.05);
		// Commenting on the last detail completes the order.
		assertEquals("已完成", svc.postCommentOrder("O6003", "D7004", "G3003", "5.00000", "5.00000", "5.00000", "5.00000", "", "").state_d);
	}

	@Test
	public void feedbackFollowsAndRecharge() throws Exception {
		StandInServer.login();
		FeedBack fb = svc.postCommentFeedBack("营业时间能否延长");
		List<FeedBack> fbs = svc.getFeedBackList(0);
		// The older feedback with a reply comes first; the new one follows with an empty reply.
		assertEquals("感谢建议，新的洗车店正在加入中", fbs.get(0).replycontent);
		assertEquals(fb.feedback_id, fbs.get(1).feedback_id);
		assertEquals("", fbs.get(1).replycontent);

		assertEquals("S2001", svc.getAttenList().get(0).shop.staff_id);
		CarUserAtten a = svc.saveCaruserAtten("S2003");
		assertEquals("01", a.atten_type);
		// Unfollowing S2001 leaves only the newly followed S2003, whose follow count is 1.
		assertEquals("0000", svc.deleteCaruserAtten("S2001").getString("returncode"));
		List<CarUserAtten> attens = svc.getAttenList();
		assertEquals(1, attens.size());
		assertEquals("S2003", attens.get(0).atten_value);
		assertEquals(1.0, attens.get(0).shop.atten_num, 0.001);

		JSONObject re = svc.recharge(100, "03");
		WxPrepay wp = svc.convertJSON2WxPrepay(re.getJSONObject("wx_prepay"));
		// The amount is sent in hundredths, so 100 becomes a total_fee of 10000.
		assertEquals(10000, wp.total_fee);
		assertNotNull(wp.order_id);
		// A recharge only prepares payment; the wallet stays at 500.
		assertEquals(500.0, StandInServer.login().balance_wallet, 0.001);
	}

	@Test
	public void failedRepliesReachTheCallersAsTheyExpect() throws Exception {
		try { // no session: a list call throws with the server's msg
			svc.getOrderList(0);
			fail();
		} catch (Exception e) {
			assertEquals("请先登录", e.getMessage());
		}
		StandInServer.login();
		List<Exception> thrown = new ArrayList<Exception>();
		try {
			svc.applyRefund("O6001", "00"); // unpaid: no user comes back
		} catch (Exception e) {
			thrown.add(e);
		}
		try {
			svc.postCommentOrder("O6001", "D7001", "G3001", "5", "5", "5", "5", "", "");
		} catch (Exception e) {
			thrown.add(e);
		}
		// Both calls throw: no refund on an unpaid order and no comment on it.
		assertEquals(2, thrown.size());
		CarUserAtten a = svc.saveCaruserAtten("S-none"); // never null, never throws
		assertEquals("S-none", a.atten_value);
		assertFalse(svc.getAttenList().size() > 1);

		AppSetting.setServerAddr("http://127.0.0.1:1"); // nothing listens there
		// When the server cannot be reached, webReSetPasswd returns null rather than throwing.
		assertNull(svc.webReSetPasswd(StandInServer.ACCOUNT, "123456", "x"));
	}
}

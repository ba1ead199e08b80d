/*
 * Runs ActPayOrder under Robolectric against orders set up by OrderTestData. open() starts it with
 * an ORDER_ID extra and idles the main looper, so rows and totals are bound before they are read.
 * One test pays from the wallet after changing the quantity. Another pays with WeChat through
 * WXApiStandIn and follows the reply into WXPayEntryActivity. The last starts with empty balances
 * and an order already cancelled on the server. The tests check the local SQLiteOper records, the
 * server's order through OrderTestData.serverOrder, or both.
 */
package com.calvevo.fengcc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.calvevo.fengcc.R;
import com.calvevo.fengcc.Wait;
import com.calvevo.fengcc.biz.FengCCDataModel.Order;
import com.calvevo.fengcc.biz.FengCCDataModel.StaffCarUser;
import com.calvevo.fengcc.database.SQLiteOper;

import java.util.concurrent.Callable;

import com.calvevo.fengcc.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActPayOrderTest {
	/**
	 * The local database from OrderTestData.login; the balances and orders are read from it.
	 */
	private SQLiteOper db;

	@Before
	public void setUp() throws Exception {
		db = OrderTestData.login();
	}

	@After
	public void tearDown() {
		Wait.endOfTest();
	}

	private ActPayOrder open(String orderId) {
		// setup() runs create, start and resume; the idle after it lets posted binding finish.
		ActPayOrder a = Robolectric.buildActivity(ActPayOrder.class, new Intent().putExtra(ActPayOrder.ORDER_ID, orderId)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void paysWithTheWalletAfterChangingTheNumberAndIsRefusedPastTheBalance() throws Exception {
		// 打蜡 120.00 x 2 (no car model, so its number can be changed), as the shop screen submits it
		final String orderId = OrderTestData.svc.convertJSON2OrderObject(
				OrderTestData.svc.submitOrderNormal("S2001", "G3003", "2", "")).order_id;
		// Copies the new order into the local database so ActPayOrder can find it by id.
		OrderTestData.sync(db);

		final ActPayOrder a = open(orderId);
		View row = ((ListView) a.findViewById(R.id.listView1)).getChildAt(0);
		assertEquals("打蜡", text(row, R.id.tvTitle1));
		// 520 is the wallet's 500 plus the reward's 20, as the balances checked after payment
		// show.
		assertEquals("￥ 520.00", text(a.getWindow().getDecorView(), R.id.tvBalance));
		// 120.00 x 2 = 240.00.
		assertEquals("￥ 240.00", text(a.getWindow().getDecorView(), R.id.tvSumCost));

		// Three more make 5 x 120 = 600, which is more than the 520 available, so paying is
		// refused with a toast and the screen stays open.
		for (int i = 0; i < 3; i++) row.findViewById(R.id.btnAdd).performClick();
		assertEquals("￥ 600.00", text(a.getWindow().getDecorView(), R.id.tvSumCost));
		a.findViewById(R.id.btnConfirmPay).performClick();
		assertEquals(a.getString(R.string.acc_balance_not_enough), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());

		// The row is looked up again after the refused payment before its minus button is clicked.
		row = ((ListView) a.findViewById(R.id.listView1)).getChildAt(0);
		row.findViewById(R.id.btnDec).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("4", text(((ListView) a.findViewById(R.id.listView1)).getChildAt(0), R.id.tvBuyNum));
		// One fewer makes 4 x 120 = 480, which fits in the 520.
		assertEquals("￥ 480.00", text(a.getWindow().getDecorView(), R.id.tvSumCost));
		a.findViewById(R.id.btnConfirmPay).performClick();
		// Payment runs in the background; the screen finishes when the server accepts it.
		OrderTestData.await(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});

		// wallet 500 - 480 leaves 20, the reward 20 is kept
		StaffCarUser scu = db.getStaffCarUser();
		// The whole 480 comes out of the wallet: 500 - 480 = 20. The reward's 20 is not touched.
		assertEquals(20.0, scu.balance_wallet, 0.001);
		assertEquals(20.0, scu.balance_reward, 0.001);
		Order local = db.getOrderByOrderID(orderId);
		assertEquals("待消费", local.state_d);
		// The changed quantity of 4 is stored on the local order line, and the server order costs
		// 4 x 120 = 480.
		assertEquals(4.0, local.order_detail.get(0).num, 0.001);
		Order remote = OrderTestData.serverOrder(orderId);
		assertEquals("待消费", remote.state_d);
		assertEquals(480.0, remote.order_cost, 0.001);
	}

	@Test
	public void paysWithWeChatAndTheEntryPageShowsItNotPaid() throws Exception {
		final ActPayOrder a = open("O6001"); // 待支付: 普通洗车 (轿车) 25.00 x 2
		// Picks WeChat instead of the wallet before confirming.
		a.findViewById(R.id.btnAccountWeixing).performClick();
		a.findViewById(R.id.btnConfirmPay).performClick();
		OrderTestData.await(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});

		// The last request sent to WXApiStandIn is a PayReq with a prepay id starting "wx" and the
		// order id as its transaction.
		PayReq req = (PayReq) WXApiStandIn.getLastReq();
		assertTrue(req.prepayId.startsWith("wx"));
		assertEquals("O6001", req.transaction);
		// The order being paid is also kept in the static WXPayEntryActivity.CurrPayOrderID.
		assertEquals("O6001", WXPayEntryActivity.CurrPayOrderID);
		// The entry page is built from the next intent started on the application, as the reply to
		// the pay request.
		Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
		// The entry page reports the payment as failed.
		assertEquals("支付结果：支付失败", text(entry.getWindow().getDecorView(), R.id.tvMsg));

		// nothing was paid: the order waits and the wallet is untouched
		assertEquals("待支付", OrderTestData.serverOrder("O6001").state_d);
		// The wallet keeps its 500, since the WeChat path never touched it.
		assertEquals(500.0, db.getStaffCarUser().balance_wallet, 0.001);
	}

	@Test
	public void anEmptyWalletPicksWeChatAndARefusalShowsTheServersMessage() throws Exception {
		StaffCarUser scu = db.getStaffCarUser();
		// Both balances are zeroed and saved before the screen opens, so it has nothing to pay
		// with from the account.
		scu.balance_wallet = scu.balance_reward = 0;
		db.saveStaffCarUser(scu);
		// The server now holds O6001 as cancelled, while the local copy still says 待支付.
		OrderTestData.svc.cancelOrder("O6001"); // cancelled elsewhere; this phone still has it 待支付

		final ActPayOrder a = open("O6001");
		ImageButton weixing = (ImageButton) a.findViewById(R.id.btnAccountWeixing);
		// With nothing in either balance, the WeChat button shows R.drawable.shixinyuan, which the
		// test takes as WeChat being picked.
		assertEquals(R.drawable.shixinyuan, shadowOf(weixing.getDrawable()).getCreatedFromResId());
		a.findViewById(R.id.btnConfirmPay).performClick();
		// The server's refusal text is shown unchanged as a toast, and the screen stays open.
		OrderTestData.await(new Callable<Boolean>() {
			public Boolean call() {
				return "订单状态为已取消，不能操作".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(a.isFinishing());
	}
}

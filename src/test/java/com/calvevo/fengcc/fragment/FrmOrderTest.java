/*
 * Drives the order tab of ActMain against the test user's server orders. It covers each status
 * filter and the buttons each row shows, syncing into the local database, pull to refresh,
 * cancelling an unpaid order and buying a finished one again. setUp waits for the five expected
 * goods rows, so every test starts from the synced list. Rows are summarised as text by shown, and
 * server results are checked through FengCCService.getOrderList.
 */
package com.calvevo.fengcc.fragment;

import static com.calvevo.fengcc.fragment.Tabs.rows;
import static com.calvevo.fengcc.fragment.Tabs.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvevo.fengcc.R;
import com.calvevo.fengcc.Wait;
import com.calvevo.fengcc.activity.ActMain;
import com.calvevo.fengcc.activity.ActPayOrder;
import com.calvevo.fengcc.activity.GoodsTypeListTest;
import com.calvevo.fengcc.adapter.CommListItem;
import com.calvevo.fengcc.biz.FengCCDataModel.Order;
import com.calvevo.fengcc.biz.FengCCDataModel.OrderDetail;
import com.calvevo.fengcc.biz.FengCCService;
import com.calvevo.fengcc.common.ThreadPoolHelper;
import com.calvevo.fengcc.database.SQLiteOper;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The order tab: orders by status with their buttons, sync, cancel, buy again */
@RunWith(RobolectricTestRunner.class)
public class FrmOrderTest {
	/**
	 * shown() lists a row's visible button labels in this order after its goods name.
	 */
	private static final int[] BUTTONS = { R.id.btnCancelOrder, R.id.btnpay, R.id.btnchangorder, R.id.btnOrderNavigate,
			R.id.btnmomebuy, R.id.btncomment };
	private ActMain a;
	private View tab;
	private ListView lv;

	@Before
	public void setUp() throws Exception {
		a = Tabs.start();
		// Tabs.tab gives the order fragment; its view holds the status filters and the list.
		tab = Tabs.tab(a, Tabs.ORDER).getView();
		lv = (ListView) tab.findViewById(R.id.listorder);
		// Order rows load asynchronously; setUp waits until exactly these five goods names show,
		// top to bottom.
		await("内饰清洗|精致洗车|打蜡|小保养|普通洗车");
	}

	@After
	public void tearDown() {
		Wait.endOfTest();
	}

	/** Each row: goods name, then the buttons it shows */
	private String shown() {
		// An unpaid row reads "普通洗车 取消订单 付款", and the rows are joined in list form: "[a, b]".
		List<String> re = new ArrayList<String>();
		for (View row : rows(lv)) {
			String s = text(row, R.id.goodsname);
			for (int id : BUTTONS) {
				TextView b = (TextView) row.findViewById(id);
				if (b.getVisibility() == View.VISIBLE) s += " " + b.getText();
			}
			re.add(s);
		}
		return re.toString();
	}

	private void await(final String names) throws Exception {
		Tabs.await(new Callable<Boolean>() {
			public Boolean call() {
				List<String> re = new ArrayList<String>();
				for (View row : rows(lv)) re.add(text(row, R.id.goodsname));
				// The names joined with "|" must match exactly; "" means no rows.
				return String.join("|", re).equals(names);
			}
		});
	}

	private void show(int statusId) {
		// Idling after the tap lets the list rebuild for the chosen status before rows are read.
		tab.findViewById(statusId).performClick();
		Tabs.idle();
	}

	private static AlertDialog dialog(final AlertDialog before) throws Exception {
		// The newer dialog is found by identity, so passing the dialog shown before the action
		// keeps a stale one from matching.
		Tabs.await(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != before;
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void ordersByStatusShowTheirButtons() throws Exception {
		// Buttons by status: unpaid rows show cancel and pay, rows to consume show change and
		// navigate, rows to comment show comment, and finished rows show buy again.
		assertEquals("[内饰清洗 再次购买, 精致洗车 去评价, 打蜡 去评价, 小保养 退改 导航, 普通洗车 取消订单 付款]", shown());
		show(R.id.orderdzf);
		assertEquals("[普通洗车 取消订单 付款]", shown());
		// The selected filter turns cf5860f while the others stay c000000.
		assertEquals(a.getResources().getColor(R.color.cf5860f), ((TextView) tab.findViewById(R.id.orderdzf)).getCurrentTextColor());
		assertEquals(a.getResources().getColor(R.color.c000000), ((TextView) tab.findViewById(R.id.orderall)).getCurrentTextColor());
		show(R.id.orderdxf);
		assertEquals("[小保养 退改 导航]", shown());
		View row = rows(lv).get(0);
		// Rows awaiting consumption show their consume code.
		assertEquals("8801234567", text(row, R.id.goodsConsumeCode));
		assertEquals(View.VISIBLE, row.findViewById(R.id.goodsConsumeCode).getVisibility());
		show(R.id.orderdpl);
		assertEquals("[精致洗车 去评价, 打蜡 去评价]", shown());
		// 同一订单的第二个商品不再显示店铺
		assertEquals("蜂车洗车(天府广场店)", text(rows(lv).get(0), R.id.shopname));
		assertEquals(View.GONE, rows(lv).get(1).findViewById(R.id.itemtop).getVisibility());
		show(R.id.orderover);
		assertEquals("[内饰清洗 再次购买]", shown());
	}

	@Test
	public void ordersGoodsAndShopsAreSyncedAndAPullFetchesNewOrders() throws Exception {
		SQLiteOper db = Tabs.db();
		assertEquals("春熙路汽车美容", text(rows(lv).get(0), R.id.shopname));
		// Four orders but five rows, since 精致洗车 and 打蜡 belong to one order.
		assertEquals(4, db.getOrderList(db.getStaffCarUser().staff_id).size());
		assertEquals("锦江汽车保养中心", db.getShopByID("S2003").shop_name);

		// The order goes straight to the server, so only a refresh can bring it into the list.
		FengCCService.getInstance().submitOrderNormal("S2003", "G3008", "1", ""); // 在别处下的单
		// Cleared so the toast read below is the one the pull shows.
		ShadowToast.reset();
		// Pulling from y=100 to y=600 goes past the header; the new 更换机油 order then heads the
		// list.
		drag(lv, 100, 600);
		await("更换机油|内饰清洗|精致洗车|打蜡|小保养|普通洗车");
		assertEquals(a.getString(R.string.querying), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancellingAnUnpaidOrderAsksFirst() throws Exception {
		show(R.id.orderdzf);
		rows(lv).get(0).findViewById(R.id.btnCancelOrder).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button closes the dialog and keeps the order.
		assertEquals(a.getString(R.string.confirm_cancel_order), shadowOf(d).getTitle().toString());
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Tabs.idle();
		assertEquals("[普通洗车 取消订单 付款]", shown());

		rows(lv).get(0).findViewById(R.id.btnCancelOrder).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// After confirming, the unpaid list empties and the server reports state "05".
		await("");
		assertEquals("05", serverOrder("O6001").state);
		show(R.id.orderall);
		assertEquals("[内饰清洗 再次购买, 精致洗车 去评价, 打蜡 去评价, 小保养 退改 导航]", shown());
	}

	@Test
	public void buyingAgainSubmitsANewOrderAndOffersToPay() throws Exception {
		show(R.id.orderover);
		View row = rows(lv).get(0);
		// Buy again first reveals the row's buy box, filled asynchronously.
		row.findViewById(R.id.btnmomebuy).performClick();
		Tabs.await(new Callable<Boolean>() {
			public Boolean call() {
				return rows(lv).get(0).findViewById(R.id.orderBuyBox).getVisibility() == View.VISIBLE;
			}
		});
		// Kept so dialog() waits for the dialog that submitting shows.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// The returned server is stopped at the end with p.stop(0).
		HttpServer p = GoodsTypeListTest.attenDropped(); // 回复中没有 atten
		rows(lv).get(0).findViewById(R.id.btnsubmit).performClick();
		AlertDialog d = dialog(before);
		assertEquals(a.getString(R.string.submited_order_and_now_to_pay), shadowOf(d).getMessage().toString());
		// Confirming opens ActPayOrder with the new order's id under ORDER_ID.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Tabs.idle();
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(ActPayOrder.class.getName(), pay.getComponent().getClassName());
		Order o = serverOrder(pay.getStringExtra("ORDER_ID"));
		assertEquals("待支付", o.state_d);
		assertEquals("G3005", o.order_detail.get(0).goods_id);
		// The new order repeats G3005 at 180.00 and is unpaid, so the unpaid filter shows it above
		// 普通洗车.
		assertEquals(180.00, o.order_cost, 0.001);
		show(R.id.orderdzf);
		await("内饰清洗|普通洗车");
		p.stop(0);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void buyingAgainGoodsTheServerNoLongerHasOpensNoBuyBox() throws Exception {
		show(R.id.orderover);
		((CommListItem<OrderDetail>) lv.getItemAtPosition(lv.getHeaderViewsCount())).data.goods_id = "G3999"; // 服务器上已删除的商品
		// The first item after the list headers now carries G3999, which the server lacks.
		rows(lv).get(0).findViewById(R.id.btnmomebuy).performClick();
		Field f = ThreadPoolHelper.class.getDeclaredField("cachedPool");
		f.setAccessible(true);
		// cachedPool is private in ThreadPoolHelper, so it is read by reflection; equal completed
		// and total task counts mean the goods lookup has ended.
		final ThreadPoolExecutor pool = (ThreadPoolExecutor) f.get(null);
		Tabs.await(new Callable<Boolean>() {
			public Boolean call() {
				return pool.getCompletedTaskCount() == pool.getTaskCount(); // 查询已结束
			}
		});
		// With no goods found, the buy box stays hidden.
		assertEquals(View.GONE, rows(lv).get(0).findViewById(R.id.orderBuyBox).getVisibility());
	}

	private static Order serverOrder(String id) throws Exception {
		// Searches the server's order list by id; returns null when absent.
		for (Order o : FengCCService.getInstance().getOrderList(0)) {
			if (o.order_id.equals(id)) return o;
		}
		return null;
	}

	/** A finger dragged down the list from fromY to toY (a pull past the header refreshes) */
	private static void drag(ListView lv, int fromY, int toY) {
		// All events share down time t. The five moves are 10 ms apart, each a fifth of the way:
		// from 100 to 600 they land at y 200, 300, 400, 500 and 600.
		long t = SystemClock.uptimeMillis();
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		for (int i = 1; i <= 5; i++) {
			lv.onTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 5, 0));
		}
		lv.onTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50, toY, 0));
		// Idling lets the refresh started by the pull run.
		Tabs.idle();
	}
}

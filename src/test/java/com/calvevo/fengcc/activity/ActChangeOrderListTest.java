/*
 * Drives ActChangeOrderList under Robolectric on the seeded paid order O6002. apply() opens the
 * screen with an ORDER_ID extra and checks the first list row. It then clicks one button and waits
 * for the request's progress toast to be cancelled, and reports whether the screen finished with
 * RESULT_OK. The test asks for an exchange, then a refund, then a second refund. Between steps it
 * reads the server order's state, the local wallet and the last trade log.
 */
package com.calvevo.fengcc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvevo.fengcc.R;
import com.calvevo.fengcc.Wait;
import com.calvevo.fengcc.biz.FengCCDataModel.TradeLog;
import com.calvevo.fengcc.database.SQLiteOper;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActChangeOrderListTest {
	/**
	 * The local database that OrderTestData.login returns; the wallet balance is read from it
	 * after the refund.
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

	/** Opens the screen on an order and clicks one of its buttons; true when it closed with RESULT_OK */
	private boolean apply(String orderId, int button) throws Exception {
		// The order is passed as the ORDER_ID extra, and setup() runs the activity through create,
		// start and resume.
		final ActChangeOrderList a = Robolectric.buildActivity(ActChangeOrderList.class,
				new Intent().putExtra(ActChangeOrderList.ORDER_ID, orderId)).setup().get();
		// Runs the work posted while the screen started, so the list rows are bound before they
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) a.findViewById(R.id.listchangorder);
		// The first child after the header views is the first goods line, as long as the list has
		// not scrolled.
		View line = list.getChildAt(list.getHeaderViewsCount());
		assertEquals("小保养", ((TextView) line.findViewById(R.id.changegoodsname)).getText().toString());
		assertEquals("￥ 358.00", ((TextView) line.findViewById(R.id.changegoodsprice)).getText().toString());
		assertEquals("358.00", ((TextView) line.findViewById(R.id.changetoallmoney)).getText().toString());
		a.findViewById(button).performClick();
		// Captured right after the click, before any later toast replaces it as the latest one.
		final Toast progress = ShadowToast.getLatestToast();
		Wait.until(new Callable<Boolean>() { // the request is over when its progress toast is cancelled
			public Boolean call() {
				return shadowOf(progress).isCancelled();
			}
		});
		// Both must hold: the screen is finishing and its result code is RESULT_OK; either alone
		// does not count as accepted.
		return a.isFinishing() && shadowOf(a).getResultCode() == Activity.RESULT_OK;
	}

	@Test
	public void asksForAnExchangeThenARefundOfAPaidOrder() throws Exception {
		// O6002 待消费: 小保养 (SUV) 358.00, paid from the wallet
		assertTrue(apply("O6002", R.id.btnapplychangeOrder));
		// The exchange request leaves the server order at 待消费.
		assertEquals("待消费", OrderTestData.serverOrder("O6002").state_d);

		assertTrue(apply("O6002", R.id.btnapplyrefund));
		// The 358.00 paid from the wallet comes back, so 858 means the wallet held 500 before the
		// refund.
		assertEquals(858.0, db.getStaffCarUser().balance_wallet, 0.001);
		// After the refund the server marks the order 已退款, and that state makes the third apply
		// fail.
		assertEquals("已退款", OrderTestData.serverOrder("O6002").state_d);
		List<TradeLog> log = OrderTestData.svc.getTradeLogList200(0);
		// The newest trade log entry is the refund, for the order's full 358.
		assertEquals(358.0, log.get(log.size() - 1).trade_cost, 0.001);

		// a refunded order is refused: the screen stays open
		assertFalse(apply("O6002", R.id.btnapplyrefund));
	}
}

/*
 * Checks that WxPay sends a prepay to the WeChat API as a PayReq, and that WXPayEntryActivity
 * reports failure or success for the answer it gets. WXApiStandIn keeps the last request and a
 * static paid flag, and the test sets that flag to choose the result shown.
 */
package com.calvevo.fengcc.wxapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.calvevo.fengcc.R;
import com.calvevo.fengcc.biz.FengCCDataModel.WxPrepay;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXApiStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WxPayTest {

	@After
	public void tearDown() {
		// The paid flag is static, so it is set back to false for the next test.
		WXApiStandIn.setPaid(false);
	}

	/**
	 * Pays a prepay of total_fee 100 for order o1 from a new activity, runs the looper and returns
	 * the next activity started on the application.
	 */
	private Intent pay(String prepayId) {
		WxPrepay wp = new WxPrepay();
		wp.prepay_id = prepayId;
		wp.order_id = "o1";
		wp.total_fee = 100;
		new WxPay().pay(Robolectric.buildActivity(Activity.class).setup().get(), wp);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void sendsThePrepayAndTheEntryPageShowsNotPaidUnlessPaid() {
		Intent answer = pay("wx2016");
		PayReq req = (PayReq) WXApiStandIn.getLastReq();
		assertEquals("wx2016", req.prepayId);
		assertEquals(WxPay.APP_ID, req.appId);
		// Sign=WXPay is the fixed package value of WeChat app payments.
		assertEquals("Sign=WXPay", req.packageValue);
		assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());

		ActivityController<WXPayEntryActivity> c = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
		TextView tvMsg = (TextView) c.get().findViewById(R.id.tvMsg);
		assertEquals("支付结果：支付失败", tvMsg.getText().toString());

		WXApiStandIn.setPaid(true);
		// The second answer reaches the running entry activity through onNewIntent and must update
		// the same message view.
		c.newIntent(pay("wx2017"));
		assertEquals("支付结果：支付成功", tvMsg.getText().toString());
	}
}

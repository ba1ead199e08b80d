/*
 * Receives WeChat pay callbacks: on creation and on each new intent it passes the intent to an
 * IWXAPI built with WxPay.APP_ID, and the SDK calls onResp, which maps the result code to a
 * message string and shows it in tvMsg. onReq has no handling.
 */
package com.calvevo.fengcc.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.calvevo.fengcc.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调页面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	// 正在支付的订单ID（订单或充值单），由支付页面设置
	public static String CurrPayOrderID;

	private IWXAPI api;
	private TextView tvMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxpay_entry);
		tvMsg = (TextView) findViewById(R.id.tvMsg);

		api = WXAPIFactory.createWXAPI(this, WxPay.APP_ID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() pointing at the latest callback when the activity is reused
		// for a new intent.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		int msg;
		// Each known code has its own string; any other code falls to pay_sys_failed. The shown
		// text is pay_result, a full-width colon, then the chosen message.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			msg = R.string.pay_success;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			msg = R.string.pay_user_cancel;
			break;
		case BaseResp.ErrCode.ERR_SENT_FAILED:
			msg = R.string.pay_send_failed;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			msg = R.string.pay_auth_failed;
			break;
		case BaseResp.ErrCode.ERR_UNSUPPORT:
			msg = R.string.pay_unsupport;
			break;
		default:
			msg = R.string.pay_sys_failed;
			break;
		}
		tvMsg.setText(getString(R.string.pay_result) + "：" + getString(msg));
	}
}

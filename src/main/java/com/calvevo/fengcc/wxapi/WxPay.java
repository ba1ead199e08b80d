/*
 * Builds a WeChat PayReq from the prepay record the server created and sends it through the SDK;
 * the result arrives later in WXPayEntryActivity, not as a return value of pay.
 */
package com.calvevo.fengcc.wxapi;

import android.app.Activity;

import com.calvevo.fengcc.biz.FengCCDataModel;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.UUID;

/**
 * 微信支付：用服务器下单得到的预付款(prepay_id)调起微信，结果由 WXPayEntryActivity 接收
 */
public class WxPay {
	// 微信开放平台应用ID、商户号（发布时填写）
	public static final String APP_ID = "YOUR_APP_ID";
	private static final String PARTNER_ID = "YOUR_MCH_ID";

	public void pay(Activity a, FengCCDataModel.WxPrepay wp) {
		IWXAPI api = WXAPIFactory.createWXAPI(a, APP_ID);
		api.registerApp(APP_ID);

		PayReq req = new PayReq();
		req.appId = APP_ID;
		req.partnerId = PARTNER_ID;
		req.prepayId = wp.prepay_id;
		req.packageValue = "Sign=WXPay";
		// Both values are fresh for each request: the nonce is a UUID with its dashes removed, 32
		// hex characters, and the timestamp is in whole seconds.
		req.nonceStr = UUID.randomUUID().toString().replace("-", "");
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		req.transaction = wp.order_id;
		api.sendReq(req);
	}
}

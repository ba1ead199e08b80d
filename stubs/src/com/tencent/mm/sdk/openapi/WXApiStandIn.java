// Stand-in for the WeChat app behind the old WeChat SDK's IWXAPI. There is no WeChat here: each request is kept
// (getLastReq) and logged as sent. WeChat Pay is billing: a PayReq is answered on the app's
// <package>.wxapi.WXPayEntryActivity with ERR_COMM (not paid); only a test's own setPaid(true) makes it ERR_OK.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXApiStandIn implements IWXAPI {
	private static final String EXTRA_ERRCODE = "wxstandin_errcode";
	private static final String EXTRA_TRANSACTION = "wxstandin_transaction";

	private static volatile BaseReq lastReq;
	private static volatile boolean paid;

	private final Context context;

	WXApiStandIn(Context context) {
		this.context = context.getApplicationContext();
	}

	/** 最近一次发给微信的请求 */
	public static BaseReq getLastReq() {
		return lastReq;
	}

	/** 仅供测试：微信支付是否付款成功 */
	public static void setPaid(boolean value) {
		paid = value;
	}

	@Override
	public boolean registerApp(String appId) {
		return true;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		lastReq = req;
		Log.i("WXApiStandIn", req.getClass().getSimpleName() + " sent, transaction " + req.transaction);
		if (req instanceof PayReq) {
			final Intent intent = new Intent();
			intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(EXTRA_ERRCODE, paid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_COMM);
			intent.putExtra(EXTRA_TRANSACTION, req.transaction);
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					context.startActivity(intent);
				}
			});
		}
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || !intent.hasExtra(EXTRA_ERRCODE)) {
			return false;
		}
		BaseResp resp = new BaseResp();
		resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, BaseResp.ErrCode.ERR_COMM);
		resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
		handler.onResp(resp);
		return true;
	}
}

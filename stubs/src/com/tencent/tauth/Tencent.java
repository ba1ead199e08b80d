// Stand-in for the QQ SDK's Tencent. There is no QQ app here: a share to QQ or Qzone is kept (getLastShare) and
// logged as sent, and the listener, if any, is told it completed.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class Tencent {
	public static final String QQ = "QQ";
	public static final String QZONE = "Qzone";

	private static String lastShareKind;
	private static Bundle lastShare;

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		send(QQ, params, listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		send(QZONE, params, listener);
	}

	private static void send(String kind, Bundle params, IUiListener listener) {
		synchronized (Tencent.class) {
			lastShareKind = kind;
			lastShare = new Bundle(params);
		}
		Log.i("Tencent", kind + " share sent: " + params);
		if (listener != null) {
			listener.onComplete(params);
		}
	}

	/** 最近一次分享的去向（QQ 或 Qzone） */
	public static synchronized String getLastShareKind() {
		return lastShareKind;
	}

	/** 最近一次分享的参数 */
	public static synchronized Bundle getLastShare() {
		return lastShare;
	}
}

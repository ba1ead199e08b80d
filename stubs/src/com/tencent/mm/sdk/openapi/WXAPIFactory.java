// Stand-in for the old WeChat SDK's WXAPIFactory: gives the stand-in WeChat API (WXApiStandIn).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXApiStandIn(context);
	}
}

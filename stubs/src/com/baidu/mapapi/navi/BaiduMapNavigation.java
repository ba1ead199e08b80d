// Stand-in for the Baidu map SDK's BaiduMapNavigation. Navigation is handed to the Baidu Map app, which is
// not installed here, so openBaiduMapNavi always throws BaiduMapAppNotSupportNaviException.
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {
	public static void openBaiduMapNavi(NaviParaOption para, Context context) throws BaiduMapAppNotSupportNaviException {
		throw new BaiduMapAppNotSupportNaviException("Baidu Map app is not installed");
	}
}

/*
 * Shares a fixed title, description and link to WeChat friends or moments, QQ, or QQ Zone. The
 * constructor registers with the WeChat API and creates the QQ Tencent instance, so it has to run
 * before any share call. Each link is the server address, a path and the locally stored user's
 * login_account as the tjm parameter.
 */
package com.calvevo.fengcc.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.calvevo.fengcc.R;
import com.calvevo.fengcc.biz.AppSetting;
import com.calvevo.fengcc.database.SQLiteOper;
import com.calvevo.fengcc.wxapi.WxPay;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.json.JSONException;

/**
 * 分享到微信好友、朋友圈、QQ、QQ空间，链接带上本用户的推荐码(tjm)
 */
public class AppShare {
	private static final String TAG = "AppShare";
	// QQ互联应用ID（发布时填写）
	public static final String QQ_APP_ID = "YOUR_APP_ID";
	private static final String REG_PATH = "/module/CarUser/RegUser.aspx";
	private static final String TITLE = "风车车--汽车服务正品平台";
	private static final String DESCRIPTION = "风车车是为了车主提供洗车、美容、装饰、保养、维修、等汽车服务平台、平台上只做正品，假一赔十";

	private Activity activity;
	private IWXAPI wxApi;
	private Tencent tencent;

	public AppShare(Activity a) {
		activity = a;
		wxApi = WXAPIFactory.createWXAPI(a, WxPay.APP_ID);
		wxApi.registerApp(WxPay.APP_ID);
		tencent = Tencent.createInstance(QQ_APP_ID, a.getApplicationContext());
	}

	// 分享的网页地址：服务器地址 + 路径 + 推荐码
	private String getShareUrl(String path) throws JSONException {
		// Reads the stored user on each call, so the link follows whoever is logged in locally.
		String tjm = SQLiteOper.getInstance(activity).getStaffCarUser().login_account;
		// Adds "?" before tjm only when path has none; for REG_PATH the result is server address +
		// REG_PATH + "?tjm=" + account.
		return String.format("%s%s%stjm=%s", AppSetting.getServerAddr(), path, path.contains("?") ? "" : "?", tjm);
	}

	/** 分享到微信，flag 0：好友，1：朋友圈 */
	public void weChatShare(int flag, String path) {
		//创建一个网页WXWebPageObject
		WXWebpageObject webpage = new WXWebpageObject();
		try {
			webpage.webpageUrl = getShareUrl(path);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		//初始化一个WXMediaMessage对象，填写标题、描述
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = TITLE;
		msg.description = DESCRIPTION;
		//设置缩略图
		Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo_128);
		msg.setThumbImage(thumb);

		//构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds tells this request apart from earlier ones.
		req.transaction = String.valueOf(System.currentTimeMillis()); //transaction字段用于唯一标识一个请求
		req.message = msg;
		// Any non-zero flag selects the timeline scene; only 0 sends to a chat.
		req.scene = flag != 0 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		//调用api接口发送数据到微信
		wxApi.sendReq(req);
	}

	/** 分享注册页到QQ好友 */
	public void qqShare() {
		try {
			// Always shares the registration page; a JSONException while reading the user is
			// logged and nothing is shared.
			tencent.shareToQQ(activity, getShareParams(REG_PATH), null);
		} catch (JSONException e) {
			LogHelper.e(TAG, "", e);
		}
	}

	/** 分享到QQ空间 */
	public void QQZoom_Share(String path) {
		try {
			tencent.shareToQzone(activity, getShareParams(path), null);
		} catch (JSONException e) {
			LogHelper.e(TAG, "", e);
		}
	}

	private Bundle getShareParams(String path) throws JSONException {
		Bundle params = new Bundle();
		params.putString(QQShare.SHARE_TO_QQ_TITLE, TITLE);
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, DESCRIPTION);
		// getShareUrl can throw here, before any share call is made.
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, getShareUrl(path));
		return params;
	}
}

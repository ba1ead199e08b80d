/*
 * Checks that AppShare builds share links carrying the logged-in account as the tjm referral
 * parameter, for WeChat chat, WeChat moments, QQ and Qzone. A user is saved in the local database
 * first, and each share is then read back from the last request or bundle the WeChat and QQ SDK
 * classes recorded.
 */
package com.calvevo.fengcc.common;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;

import com.calvevo.fengcc.FengCCApp;
import com.calvevo.fengcc.Wait;
import com.calvevo.fengcc.biz.AppSetting;
import com.calvevo.fengcc.biz.FengCCDataModel.StaffCarUser;
import com.calvevo.fengcc.database.SQLiteOper;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXApiStandIn;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppShareTest {

	@After
	public void tearDown() {
		Wait.endOfTest();
	}

	@Test
	public void sharesToWeChatAndQQCarryTheUsersReferralCode() throws Exception {
		// The user id and personal folder are set before SQLiteOper is opened, the same order
		// SQLiteOperTest follows.
		AppSetting.setUserID("13800000001");
		AppSetting.createFileDir();
		StaffCarUser scu = new StaffCarUser();
		scu.staff_id = "u1";
		scu.login_account = "13800000001";
		SQLiteOper.getInstance(FengCCApp.getApp()).saveStaffCarUser(scu);
		// Expected links are the page path plus tjm=login account. The goods path passed in
		// already ends with "&", so tjm follows it directly:
		// "...ViewGoods.aspx?id=g1&tjm=13800000001".
		String reg = AppSetting.getServerAddr() + "/module/CarUser/RegUser.aspx?tjm=13800000001";
		String goods = AppSetting.getServerAddr() + "/module/CarUser/ViewGoods.aspx?id=g1&tjm=13800000001";

		AppShare share = new AppShare(Robolectric.buildActivity(Activity.class).setup().get());
		// A first argument of 0 selects WXSceneSession and 1 selects WXSceneTimeline, as the
		// asserts below check.
		share.weChatShare(0, "/module/CarUser/RegUser.aspx");
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXApiStandIn.getLastReq();
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals(reg, ((WXWebpageObject) req.message.mediaObject).webpageUrl);

		share.weChatShare(1, "/module/CarUser/ViewGoods.aspx?id=g1&");
		req = (SendMessageToWX.Req) WXApiStandIn.getLastReq();
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals(goods, ((WXWebpageObject) req.message.mediaObject).webpageUrl);

		// qqShare takes no path, yet the test expects the registration link and the kind
		// Tencent.QQ.
		share.qqShare();
		assertEquals(Tencent.QQ, Tencent.getLastShareKind());
		assertEquals(reg, Tencent.getLastShare().getString(QQShare.SHARE_TO_QQ_TARGET_URL));

		// The Qzone share keeps its target URL under the same QQShare key as a QQ share, but is
		// recorded as Tencent.QZONE.
		share.QQZoom_Share("/module/CarUser/ViewGoods.aspx?id=g1&");
		Bundle qzone = Tencent.getLastShare();
		assertEquals(Tencent.QZONE, Tencent.getLastShareKind());
		assertEquals(goods, qzone.getString(QQShare.SHARE_TO_QQ_TARGET_URL));
	}
}

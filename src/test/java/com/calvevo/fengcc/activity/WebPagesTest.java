/*
 * Checks screens that show web content. An ad's page loads its click link, and a goods page loads
 * the server's goods page for its id, whose HTML names the goods and its shop. Each share option
 * sends that page's URL with the account appended as tjm, to the matching chat or timeline scene
 * or to the QQ zone share.
 */
package com.calvevo.fengcc.activity;

import static com.calvevo.fengcc.activity.Browse.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.calvevo.fengcc.R;
import com.calvevo.fengcc.StandInServer;
import com.calvevo.fengcc.Wait;
import com.calvevo.fengcc.biz.AppSetting;
import com.calvevo.fengcc.biz.FengCCService;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXApiStandIn;
import com.tencent.tauth.Tencent;

import java.net.URL;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J7 an ad's page, J22 a goods page, J23 sharing a goods */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

	@Before
	public void setUp() throws Exception {
		login();
	}

	@After
	public void tearDown() {
		Wait.endOfTest();
	}

	/**
	 * Reads the URL the shadow WebView last loaded, since nothing is really rendered.
	 */
	private static String loaded(View webView) {
		return shadowOf((WebView) webView).getLastLoadedUrl();
	}

	@Test
	public void anAdOpensItsLink() throws Exception {
		String link = FengCCService.getInstance().getAdList().get(0).click_value;
		ActOpenUrl a = open(ActOpenUrl.class, new Intent().putExtra(ActOpenUrl.OPEN_URL_AD, link));
		assertEquals(link, loaded(a.findViewById(R.id.webViewurl)));
	}

	@Test
	public void theGoodsPageShowsTheGoodsAndSharesIt() throws Exception {
		// Stores S2001's goods locally first, so the goods screen has G3001's record for its
		// title.
		db().saveGoodsList(FengCCService.getInstance().getShopGoodsList200("S2001", 0));
		ActViewgoods a = open(ActViewgoods.class, new Intent().putExtra(ActViewgoods.Goods_ID, "G3001"));
		assertEquals("普通洗车", text(a, R.id.lblTitle));
		String page = AppSetting.getServerAddr() + "/module/CarUser/ViewGoods.aspx?id=G3001";
		assertEquals(page, loaded(a.findViewById(R.id.webViewGoods)));
		// The \A delimiter makes the first token the whole stream, so next() returns the full
		// page.
		Scanner in = new Scanner(new URL(page).openStream(), "UTF-8").useDelimiter("\\A");
		String html = in.next();
		in.close();
		assertTrue(html.contains("普通洗车") && html.contains("蜂车洗车(天府广场店)"));

		// Shared links carry the sharer's account as the tjm query parameter.
		String shared = page + "&tjm=" + StandInServer.ACCOUNT;
		int[] buttons = { R.id.wx_share, R.id.pyq_share };
		int[] scenes = { SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline };
		// buttons[i] and scenes[i] pair up: the first button sends to a chat session, the second
		// to the timeline.
		for (int i = 0; i < 2; i++) {
			a.findViewById(R.id.btnTop).performClick();
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(buttons[i])
					.performClick();
			SendMessageToWX.Req req = (SendMessageToWX.Req) WXApiStandIn.getLastReq();
			assertEquals(scenes[i], req.scene);
			assertEquals(shared, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		}
		a.findViewById(R.id.btnTop).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.QQZoom_share).performClick();
		// The third share option goes to the QQ zone with the same URL.
		assertEquals(Tencent.QZONE, Tencent.getLastShareKind());
		assertEquals(shared, Tencent.getLastShare().getString(QQShare.SHARE_TO_QQ_TARGET_URL));
	}
}

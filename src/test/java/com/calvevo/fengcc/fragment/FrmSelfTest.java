/*
 * Robolectric tests of the self tab of ActMain, each run against StandInServer with the seeded
 * user already logged in by Tabs.start. Every test opens the tab through open(), acts on its
 * views, and checks the results in up to three places: the tab's views, the local SQLiteOper
 * database, and what StandInServer has stored or was asked for. Work the tab does off the main
 * thread is waited for by polling through Tabs.await. Dialogs, toasts, popups and started
 * activities are read back from Robolectric shadows. Tests that change the stored user do so
 * before open().
 */
package com.calvevo.fengcc.fragment;

import static com.calvevo.fengcc.fragment.Tabs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvevo.fengcc.R;
import com.calvevo.fengcc.StandInServer;
import com.calvevo.fengcc.Wait;
import com.calvevo.fengcc.activity.ActLogin;
import com.calvevo.fengcc.activity.ActMain;
import com.calvevo.fengcc.biz.AppSetting;
import com.calvevo.fengcc.biz.FengCCDataModel.StaffCarUser;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXApiStandIn;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The self tab: profile, nickname, head photo, share, version check, clearing the cache, logging out */
@RunWith(RobolectricTestRunner.class)
public class FrmSelfTest {
	/**
	 * The main activity from Tabs.start, after the login result has been handed back and the main
	 * looper run idle.
	 */
	private ActMain a;
	/**
	 * Root view of the self tab's fragment; only open() sets it, so every helper that reads it
	 * needs open() to have run first.
	 */
	private View tab;

	@Before
	public void setUp() throws Exception {
		// Starts StandInServer, marks the seeded user logged in, builds ActMain and answers its
		// ActLogin request with RESULT_OK, so each test begins on the main screen.
		a = Tabs.start();
	}

	@After
	public void tearDown() {
		Wait.endOfTest();
		// The logout test installs a SecurityManager; clearing it here as well means a failure
		// before that test removes it still leaves later tests free to exit and run without it.
		System.setSecurityManager(null);
	}

	private void open() {
		// Tabs.SELF is tab index 3; Tabs.tab switches the TabHost to it, runs the looper and finds
		// the fragment by the current tab tag in FrmMain's child fragment manager.
		tab = Tabs.tab(a, Tabs.SELF).getView();
	}

	/**
	 * Polls until the TextView with this id shows exactly s, for text that only changes after a
	 * server call made off the main thread.
	 */
	private void awaitText(final int id, final String s) throws Exception {
		Tabs.await(new Callable<Boolean>() {
			public Boolean call() {
				return s.equals(text(tab, id));
			}
		});
	}

	/**
	 * ShadowToast.showedToast matches any toast shown so far in the test, not only the latest, so
	 * a later toast cannot hide the one waited for.
	 */
	private static void awaitToast(final String s) throws Exception {
		Tabs.await(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast(s);
			}
		});
	}

	/**
	 * A drawable appearing is taken as the head photo having loaded; which picture it holds is not
	 * checked.
	 */
	private void awaitHead() throws Exception {
		final ImageView img = (ImageView) tab.findViewById(R.id.imgHead);
		Tabs.await(new Callable<Boolean>() {
			public Boolean call() {
				return img.getDrawable() != null;
			}
		});
	}

	/**
	 * Each call taps the share button again and takes the newest popup from the application
	 * shadow, so a test that shares several times gets a fresh, showing popup each time.
	 */
	private View sharePopup() {
		tab.findViewById(R.id.btnShare).performClick();
		PopupWindow pop = shadowOf(a.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		return pop.getContentView();
	}

	@Test
	public void theProfileShowsTheUserHisHeadPhotoAndReferralQrCode() throws Exception {
		// F1001 is written to the local user before open(), so the tab has a head photo file id to
		// show.
		StaffCarUser scu = Tabs.db().getStaffCarUser();
		scu.head_photo = "F1001";
		Tabs.db().saveStaffCarUser(scu);
		open();
		assertEquals(a.getString(R.string.self), text(tab, R.id.lblTitle));
		assertEquals("张三", text(tab, R.id.tvName));
		assertEquals(StandInServer.ACCOUNT, text(tab, R.id.tvLoginAccount));
		// The seeded user's balance, shown with a yuan sign, a space and two decimal places.
		assertEquals("￥ 520.00", text(tab, R.id.tvBalance));
		assertEquals("检查更新（当前版本 1.0.0）", text(tab, R.id.tvVer));
		awaitHead();
		// The referral QR code is a WebView inside the share popup; it loads the server's
		// QrcodeImage.aspx page keyed by the logged-in account.
		WebView qr = (WebView) sharePopup().findViewById(R.id.webQrcode);
		assertEquals(AppSetting.getServerAddr() + "/module/CarUser/QrcodeImage.aspx?Mobile=" + StandInServer.ACCOUNT,
				shadowOf(qr).getLastLoadedUrl());
	}

	@Test
	public void theAppIsSharedFromThePopup() throws Exception {
		open();
		sharePopup().findViewById(R.id.wx_share).performClick();
		// Choosing a share target closes the popup first.
		assertFalse(shadowOf(a.getApplication()).getLatestPopupWindow().isShowing());
		// WXApiStandIn keeps the last request handed to the WeChat API, so its scene and shared
		// page can be checked here.
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXApiStandIn.getLastReq();
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		// The shared link is the registration page, with the logged-in account as the tjm referral
		// value.
		assertEquals(AppSetting.getServerAddr() + "/module/CarUser/RegUser.aspx?tjm=" + StandInServer.ACCOUNT,
				((WXWebpageObject) req.message.mediaObject).webpageUrl);
		// The previous popup has closed, so each further target is reached through a new popup;
		// Moments uses the timeline scene.
		sharePopup().findViewById(R.id.pyq_share).performClick();
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) WXApiStandIn.getLastReq()).scene);
		sharePopup().findViewById(R.id.qq_share).performClick();
		// QQ and Qzone shares go through Tencent, which records the kind of the last share.
		assertEquals(Tencent.QQ, Tencent.getLastShareKind());
		sharePopup().findViewById(R.id.QQZoom_share).performClick();
		assertEquals(Tencent.QZONE, Tencent.getLastShareKind());
	}

	@Test
	public void theVersionCheckSaysNewestOrOffersTheNewVersion() throws Exception {
		open();
		tab.findViewById(R.id.btnCheckVer).performClick();
		// The checking toast appears at once, inside the click, before any answer comes back.
		assertEquals(a.getString(R.string.checking), ShadowToast.getTextOfLatestToast());
		awaitToast(a.getString(R.string.you_are_newest_ver));

		// Announcing 1.0.1 on the server makes it newer than the app's 1.0.0.
		StandInServer.server().setVersion("1.0.1");
		// The latest dialog is remembered so the wait below ends only when the click has shown a
		// new one, not on one left over or on null.
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		tab.findViewById(R.id.btnCheckVer).performClick();
		Tabs.await(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != before;
			}
		});
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The announced version 1.0.1 appears in the message as 101.
		assertEquals("发现新版本 101，是否现在更新？", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the positive button posts before the started activity is read.
		Tabs.idle();
		Intent browser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// Updating opens the server's apk link with ACTION_VIEW.
		assertEquals(AppSetting.getServerAddr() + "/fengcc-android.apk", browser.getDataString());
	}

	@Test
	public void anOlderVersionWithLongerPartsIsNotOffered() throws Exception {
		// Part by part, 0 is below 1, so 0.9.10 is older than the app's 1.0.0; read as the joined
		// digits 910 against 100, it would look newer.
		StandInServer.server().setVersion("0.9.10");
		open();
		tab.findViewById(R.id.btnCheckVer).performClick();
		awaitToast(a.getString(R.string.you_are_newest_ver));
	}

	@Test
	public void aNewNicknameIsSavedOnTheServerAndShown() throws Exception {
		open();
		tab.findViewById(R.id.tvName).performClick();
		// Tapping the name opens a dialog whose content view is the EditText for the new name.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.enter_new_nickname), shadowOf(d).getTitle().toString());
		((EditText) shadowOf(d).getView()).setText("小张");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		awaitText(R.id.tvName, "小张");
		// The new name must reach both the local database and the server's stored user, which
		// StandInServer.login() reads back.
		assertEquals("小张", Tabs.db().getStaffCarUser().staff_name);
		assertEquals("小张", StandInServer.login().staff_name);
	}

	@Test
	public void aPickedAndCroppedHeadPhotoIsUploadedAndShown() throws Exception {
		open();
		tab.findViewById(R.id.imgHead).performClick();
		// The new photo is first picked from the gallery, through an activity started for a
		// result.
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
		assertEquals("image/*", pick.intent.getType());
		Uri picked = Uri.parse("content://media/external/images/media/1");
		// Hands back a content Uri as if a gallery image had been chosen; the app then starts the
		// crop step on that Uri.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

		// 裁剪程序：把图片写到请求的输出文件
		ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(picked, crop.intent.getData());
		File out = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		FileOutputStream fos = new FileOutputStream(out);
		// A 120x120 ARGB bitmap compressed to JPEG at quality 90 gives the app a real image file
		// to upload.
		Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, fos);
		fos.close();
		// The crop result carries no data, so the app has to read the image from the EXTRA_OUTPUT
		// file it asked for.
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, null);

		// The upload runs in the background; the wait ends once the local user has a file id as
		// head photo.
		Tabs.await(new Callable<Boolean>() {
			public Boolean call() {
				return Tabs.db().getStaffCarUser().head_photo.length() > 0;
			}
		});
		String fileId = Tabs.db().getStaffCarUser().head_photo;
		assertEquals(fileId, StandInServer.login().head_photo);
		// The uploaded picture is also kept in the image folder under its file id.
		assertTrue(new File(AppSetting.getImgFilePath(), fileId).exists());
		awaitHead();
	}

	@Test
	public void clearingTheCacheKeepsOnlyTheUser() throws Exception {
		open();
		// The ad list is filled from the server in the background after start; waiting for its 2
		// rows makes the later count of 0 show the clearing, not a download still to come.
		Tabs.await(new Callable<Boolean>() {
			public Boolean call() {
				return Tabs.db().getAdList().size() == 2;
			}
		});
		File img = new File(AppSetting.getImgFilePath(), "F1201");
		// Creates a cached image file if none is there, so the clearing has a file to delete.
		assertTrue(img.exists() || img.createNewFile());
		tab.findViewById(R.id.btnClearCache).performClick();
		assertEquals(a.getString(R.string.cleared_local_cache), ShadowToast.getTextOfLatestToast());
		assertEquals(0, Tabs.db().getAdList().size());
		assertFalse(img.exists());
		// The image folder is still a directory after its files are removed.
		assertTrue(new File(AppSetting.getImgFilePath()).isDirectory());
		// The logged-in user survives the clearing.
		assertEquals("张三", Tabs.db().getStaffCarUser().staff_name);
	}

	@Test
	public void loggingOutTurnsAutoLoginOffAndRestartsToTheLoginScreen() throws Exception {
		open();
		// Every permission check passes except exit, which throws, so a System.exit during logout
		// cannot end the test run.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		tab.findViewById(R.id.btnLogout).performClick();
		// Removed straight after the click, so nothing else in the test runs under it.
		System.setSecurityManager(null);

		AppSetting.loadFromFile(); // 重新启动时读入的设置
		// Logging out must have written auto-login off to the settings file, not only changed it
		// in memory.
		assertFalse(AppSetting.getAutoLogin());
		ShadowAlarmManager am = shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE));
		// The restart is a scheduled alarm whose PendingIntent holds the intent for ActMain.
		Intent restart = shadowOf(am.getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(ActMain.class.getName(), restart.getComponent().getClassName());

		ActMain again = Robolectric.buildActivity(ActMain.class, restart).setup().get();
		// ActMain, started from that intent, asks for ActLogin again.
		Intent login = shadowOf(again).getNextStartedActivityForResult().intent;
		ActLogin l = Robolectric.buildActivity(ActLogin.class, login).setup().get();
		Tabs.idle();
		assertEquals(StandInServer.ACCOUNT, ((TextView) l.findViewById(R.id.etLoginAccount)).getText().toString());
		assertEquals("", ((TextView) l.findViewById(R.id.etPwd)).getText().toString());
		// With auto-login off, the login screen stays open with the account filled in and the
		// password empty.
		assertFalse(l.isFinishing());
	}
}

/*
 * Drives the account activities under Robolectric against the back end that StandInServer starts.
 * Each test checks what the user sees and what the server and local database hold afterwards.
 * setUp resets the server to its seed, and tearDown stops leftover pool work and closes the
 * database, so one test does not leak into the next. Tests build an activity, type into fields and
 * click buttons. Because the screens call the server on background threads, Wait-based helpers
 * then run posted main-looper work until a toast shows, the activity finishes, or a list reaches a
 * row count.
 */
package com.calvevo.fengcc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvevo.fengcc.R;
import com.calvevo.fengcc.StandInServer;
import com.calvevo.fengcc.Wait;
import com.calvevo.fengcc.biz.AppSetting;
import com.calvevo.fengcc.biz.FengCCDataModel.StaffCarUser;
import com.calvevo.fengcc.biz.FengCCService;
import com.calvevo.fengcc.database.SQLiteOper;
import com.calvevo.fengcc.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXApiStandIn;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The account screens (login, register, passwords, wallet, recharge, trade log, followed shops, feedback) against the stand-in */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
	/**
	 * Server base URL for the current test, used to check the address the register page loads.
	 */
	private String base;

	@Before
	public void setUp() throws Exception {
		base = StandInServer.start();
	}

	@After
	public void tearDown() {
		Wait.endOfTest();
	}

	/**
	 * Waits for the activity to call finish. The tests use this as the sign that a request went
	 * through.
	 */
	private static void waitFinished(final Activity a) throws Exception {
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	/**
	 * ShadowToast.showedToast searches every toast shown so far, not only the latest. An earlier
	 * toast with the same text therefore also satisfies the wait.
	 */
	private static void waitToast(final String text) throws Exception {
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast(text);
			}
		});
	}

	/**
	 * Added header or footer views wrap the adapter in a HeaderViewListAdapter. Unwrapping it
	 * makes counts and positions refer to data rows only.
	 */
	private static Adapter rows(ListView lv) {
		Adapter ad = lv.getAdapter();
		return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
	}

	/**
	 * The count is compared with ==, so a list that overshoots n and stays there makes the wait
	 * fail.
	 */
	private static void waitRows(final ListView lv, final int n) throws Exception {
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return rows(lv).getCount() == n;
			}
		});
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/**
	 * Logs in directly through FengCCService using a throwaway user. "0000" is the same success
	 * code StandInServer.login checks.
	 */
	private static boolean canLogin(String pwd) throws Exception {
		return "0000".equals(FengCCService.getInstance().webLogin(StandInServer.ACCOUNT, pwd, new StaffCarUser()));
	}

	@Test
	public void logsInSavesTheUserAndThenLogsInByItself() throws Exception {
		// 先登录另一账号再退出：之后登录的账号用它自己的本地数据库
		ActLogin other = Robolectric.buildActivity(ActLogin.class).setup().get();
		type(other, R.id.etLoginAccount, "13900139000");
		type(other, R.id.etPwd, "654321");
		other.findViewById(R.id.btnLogin).performClick();
		waitFinished(other);
		// The user is read as soon as the screen finishes, so the login must have saved it before
		// finishing.
		assertEquals("李四", SQLiteOper.getInstance(other).getStaffCarUser().staff_name);
		// With auto-login off, the next ActLogin waits for input instead of logging the other
		// account in again.
		AppSetting.setAutoLogin(false);

		ActLogin a = Robolectric.buildActivity(ActLogin.class).setup().get();
		type(a, R.id.etLoginAccount, StandInServer.ACCOUNT);
		type(a, R.id.etPwd, "wrong1");
		a.findViewById(R.id.btnLogin).performClick();
		// A wrong password must produce the failure toast and leave the screen open.
		waitToast(a.getString(R.string.login_failed));
		assertFalse(a.isFinishing());

		type(a, R.id.etPwd, StandInServer.PASSWORD);
		a.findViewById(R.id.btnLogin).performClick();
		waitFinished(a);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// Reads this account's own database, which must hold this account's name rather than the
		// other account's.
		assertEquals("张三", SQLiteOper.getInstance(a).getStaffCarUser().staff_name);
		// Reloads settings from file so the asserts check persisted values, not only in-memory
		// ones.
		AppSetting.loadFromFile();
		assertEquals(StandInServer.ACCOUNT, AppSetting.getUserID());
		assertEquals(StandInServer.PASSWORD, AppSetting.getPassword());
		assertTrue(AppSetting.getAutoLogin());

		// A fresh ActLogin is prefilled with the saved account and, with auto-login on, finishes
		// without any click.
		ActLogin again = Robolectric.buildActivity(ActLogin.class).setup().get();
		assertEquals(StandInServer.ACCOUNT, text(again.getWindow().getDecorView(), R.id.etLoginAccount));
		waitFinished(again);
		assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
	}

	@Test
	public void registerOpensTheServersRegistrationPage() throws Exception {
		ActLogin login = Robolectric.buildActivity(ActLogin.class).setup().get();
		login.findViewById(R.id.tvRegUser).performClick();
		Intent i = shadowOf(login).getNextStartedActivity();
		assertEquals(ActReg.class.getName(), i.getComponent().getClassName());

		ActReg a = Robolectric.buildActivity(ActReg.class, i).setup().get();
		String url = shadowOf((android.webkit.WebView) a.findViewById(R.id.webView1)).getLastLoadedUrl();
		assertEquals(base + "/module/CarUser/RegUser.aspx?from=fcc_app", url);
		// The page is fetched over HTTP to confirm the server really serves a form with a mobile
		// field.
		InputStream in = new URL(url).openStream();
		// The \A delimiter makes next() return the whole stream as one token.
		String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		assertTrue(page.contains("<form") && page.contains("name='mobile'"));
	}

	@Test
	public void resetsAForgottenPasswordWithTheCodeSent() throws Exception {
		ActLogin login = Robolectric.buildActivity(ActLogin.class).setup().get();
		type(login, R.id.etLoginAccount, StandInServer.ACCOUNT);
		login.findViewById(R.id.btnForgetPwd).performClick();
		// The typed account is passed along, and the reset screen prefills it.
		ActReSetPasswd a = Robolectric.buildActivity(ActReSetPasswd.class, shadowOf(login).getNextStartedActivity()).setup().get();
		assertEquals(StandInServer.ACCOUNT, text(a.getWindow().getDecorView(), R.id.etLoginMobile));

		type(a, R.id.etLoginMobile, "13700137000"); // 未注册：可再次获取
		a.findViewById(R.id.btnGetCode).performClick();
		waitToast("该手机号尚未注册");
		// After a refused number the button stays usable; once a code has been sent it is
		// disabled.
		assertTrue(a.findViewById(R.id.btnGetCode).isEnabled());
		type(a, R.id.etLoginMobile, StandInServer.ACCOUNT);
		a.findViewById(R.id.btnGetCode).performClick();
		waitToast(a.getString(R.string.sendedvaildcode));
		assertFalse(a.findViewById(R.id.btnGetCode).isEnabled());
		// Fetched from the server, which records the last code sent to each mobile.
		String code = StandInServer.server().code(StandInServer.ACCOUNT);

		// Prefixing the code makes it wrong on purpose, so the server must refuse it.
		type(a, R.id.etVeridcode, "x" + code);
		type(a, R.id.newPassword, "newpass1");
		a.findViewById(R.id.btnReSetPasswd).performClick();
		waitToast("验证码错误或已过期");
		assertFalse(a.isFinishing());

		type(a, R.id.etVeridcode, code);
		a.findViewById(R.id.btnReSetPasswd).performClick();
		waitFinished(a);
		assertTrue(ShadowToast.showedToast(a.getString(R.string.re_setpasswd_ok)));
		// Confirms the new password works on the server, not just that the screen closed.
		assertTrue(canLogin("newpass1"));
	}

	@Test
	public void changesThePasswordAndRefusesTwoDifferentNewOnes() throws Exception {
		// loggedIn sets up the open session and the local user that the screen reads on start.
		StandInServer.loggedIn();
		ActModiPasswd a = Robolectric.buildActivity(ActModiPasswd.class).setup().get();
		type(a, R.id.etOldPwd, StandInServer.PASSWORD);
		type(a, R.id.etNewPwd1, "abc12345");
		type(a, R.id.etNewPwd2, "abc12346");
		a.findViewById(R.id.btnSave).performClick();
		// Mismatched new passwords are rejected before any request, so the toast is checked at
		// once without waiting.
		assertEquals(a.getString(R.string.two_pwd_not_same), ShadowToast.getTextOfLatestToast());

		type(a, R.id.etOldPwd, "wrong1");
		type(a, R.id.etNewPwd2, "abc12345");
		a.findViewById(R.id.btnSave).performClick();
		// The old password is checked by the server, and the screen stays open on refusal.
		waitToast("原密码错误");
		assertFalse(a.isFinishing());

		type(a, R.id.etOldPwd, StandInServer.PASSWORD);
		a.findViewById(R.id.btnSave).performClick();
		waitFinished(a);
		// The stored password is updated along with the server's.
		assertEquals("abc12345", AppSetting.getPassword());
		assertTrue(canLogin("abc12345"));
	}

	@Test
	public void walletShowsTheBalancesAndOpensRecharge() throws Exception {
		StandInServer.loggedIn();
		ActMyWallet a = Robolectric.buildActivity(ActMyWallet.class).setup().get();
		View v = a.getWindow().getDecorView();
		// The seeded balances appear with two decimals after the currency sign, and the total
		// equals 500.00 + 20.00.
		assertEquals("￥ 520.00", text(v, R.id.tvTotalBalance));
		assertEquals("￥ 500.00", text(v, R.id.tvRechargeBalance));
		assertEquals("￥ 20.00", text(v, R.id.tvRewardBalance));
		a.findViewById(R.id.btnRecharge).performClick();
		assertEquals(ActRecharge.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void rechargeWithWeChatSendsThePrepayAndStaysUnpaid() throws Exception {
		StandInServer.loggedIn();
		ActRecharge a = Robolectric.buildActivity(ActRecharge.class).setup().get();
		// The first payment method is expected to be refused with a toast. The typed amount is
		// echoed as the sum with two decimals.
		a.findViewById(R.id.btnAccountZhifubao).performClick();
		type(a, R.id.etRechargeFee, "100");
		assertEquals("￥ 100.00", text(a.getWindow().getDecorView(), R.id.tvSumCost));
		a.findViewById(R.id.btnConfirmPay).performClick();
		waitToast("暂不支持该支付方式");

		a.findViewById(R.id.btnAccountWeixing).performClick();
		a.findViewById(R.id.btnConfirmPay).performClick();
		waitFinished(a);
		// getLastReq gives the last request the app sent to the WeChat API. It must carry the
		// server's prepay id, and the app must have recorded an order id beginning with R.
		PayReq req = (PayReq) WXApiStandIn.getLastReq();
		assertTrue(req.prepayId.startsWith("wx"));
		assertTrue(WXPayEntryActivity.CurrPayOrderID.startsWith("R"));
		// The next activity started on the application carries the payment answer, which
		// WXPayEntryActivity shows as failed.
		Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
		assertEquals("支付结果：支付失败", text(entry.getWindow().getDecorView(), R.id.tvMsg));
		// Nothing was charged, so the server still reports the seeded wallet balance of 500.0.
		assertEquals(500.0, StandInServer.login().balance_wallet, 0.001);
	}

	@Test
	public void tradeLogShowsTheAccountHistory() throws Exception {
		StandInServer.loggedIn();
		ActTradeLog a = Robolectric.buildActivity(ActTradeLog.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lvTradeLog);
		// Five seeded entries are expected. Positive amounts are drawn in c008ee3 and negative
		// ones in cbe2424.
		waitRows(lv, 5);
		View last = rows(lv).getView(4, null, lv), first = rows(lv).getView(0, null, lv);
		assertEquals("充值", text(last, R.id.tvTitle1));
		assertEquals("￥ 1196.00", text(last, R.id.tvTitle3));
		assertEquals(a.getResources().getColor(R.color.c008ee3), ((TextView) last.findViewById(R.id.tvTitle3)).getCurrentTextColor());
		assertEquals("2025年06月08日 14:05", text(first, R.id.tvTitle2));
		assertEquals("￥ -358.00", text(first, R.id.tvTitle3));
		assertEquals(a.getResources().getColor(R.color.cbe2424), ((TextView) first.findViewById(R.id.tvTitle3)).getCurrentTextColor());
	}

	@Test
	public void followedShopsAreListedAndUnfollowed() throws Exception {
		StandInServer.loggedIn();
		ActAttenShop a = Robolectric.buildActivity(ActAttenShop.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.listView1);
		waitRows(lv, 1);
		View row = rows(lv).getView(0, null, lv);
		assertEquals("蜂车洗车(天府广场店)", text(row, R.id.Attenshop_name));
		assertEquals("成都市青羊区人民南路一段86号", text(row, R.id.Attenaddr));

		// Unfollowing asks for confirmation, and the latest dialog's positive button confirms it.
		row.findViewById(R.id.AttenButtoncancel).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		waitRows(lv, 0);
		// Both the local followed list and the server's list must be empty afterwards.
		assertEquals(0, SQLiteOper.getInstance(a).getCaruserAttenList().size());
		assertEquals(0, FengCCService.getInstance().getAttenList().size());
	}

	@Test
	public void feedbackIsSentAndRepliesShown() throws Exception {
		StandInServer.loggedIn();
		ActFeedback a = Robolectric.buildActivity(ActFeedback.class).setup().get();
		final ListView lv = (ListView) a.findViewById(R.id.feedback_history_lv);
		// Two seeded rows are expected: the user's message, then a reply that shows only its
		// from-side item.
		waitRows(lv, 2);
		View mine = rows(lv).getView(0, null, lv), reply = rows(lv).getView(1, null, lv);
		assertEquals("希望增加更多洗车店", text(mine, R.id.text_messageto));
		assertEquals("感谢建议，新的洗车店正在加入中", text(reply, R.id.text_messagefrom));
		assertEquals(View.VISIBLE, reply.findViewById(R.id.item_from).getVisibility());
		assertEquals(View.GONE, reply.findViewById(R.id.item_to).getVisibility());

		type(a, R.id.bottom_edittext, "请增加夜间服务");
		final Adapter shown = rows(lv);
		long t = SystemClock.uptimeMillis(); // 输入时下拉刷新，刷新完输入仍在
		// DOWN at y 100 then MOVE to 900 pulls the PullListView header by (900-100)/1.8 = 444 px.
		// UP then starts a refresh if that exceeds the header content height.
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 900, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 900, 0));
		// The refresh is detected by the list holding a different adapter instance from the one
		// captured before the pull.
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return rows(lv) != shown;
			}
		});
		assertEquals("请增加夜间服务", text(a.getWindow().getDecorView(), R.id.bottom_edittext));
		a.findViewById(R.id.bottom_sendbutton).performClick();
		// After sending, the history reloads to four rows with the new message first, and the
		// input is cleared.
		waitRows(lv, 4);
		assertEquals("请增加夜间服务", text(rows(lv).getView(0, null, lv), R.id.text_messageto));
		assertEquals("", text(a.getWindow().getDecorView(), R.id.bottom_edittext));
		assertEquals(2, FengCCService.getInstance().getFeedBackList(0).size());
	}

}

package com.calvevo.fengcc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calvevo.fengcc.biz.AppSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric as the system would: the activity of the package's launch intent, with ServerAddr
 * set to -Dfengcc.server (default http://127.0.0.1:8090), and prints each screen that opens (activity, visible texts).
 * It does the host's part only: the activity that ActMain starts for a result is started and printed; with
 * -Dfengcc.account and -Dfengcc.password they are typed into the login screen and its login button pressed, as a
 * user would, and the screen's result handed back to ActMain, which is printed again (its tabs show as the names at the bottom).
 * Run: mvn -q test -Dtest=AppLauncher -Dfengcc.server=... (not a test: its name is outside surefire's patterns).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		AppSetting.setServerAddr(System.getProperty("fengcc.server", "http://127.0.0.1:8090"));
		FengCCApp app = FengCCApp.getApp();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity main = start(launch);

		// ActMain is expected to start the login screen for a result. If it starts nothing, the
		// run ends after printing ActMain.
		ShadowActivity.IntentForResult req = shadowOf(main).getNextStartedActivityForResult();
		String account = System.getProperty("fengcc.account");
		if (req == null) return;
		Activity next = start(req.intent);
		if (account == null) return;

		((EditText) next.findViewById(R.id.etLoginAccount)).setText(account);
		((EditText) next.findViewById(R.id.etPwd)).setText(System.getProperty("fengcc.password", ""));
		next.findViewById(R.id.btnLogin).performClick();
		// Polls up to 500 times, about 10 s, for the login screen to finish.
		for (int i = 0; i < 500 && !next.isFinishing(); i++) run(20);
		// If the login screen is still open, login did not complete, and the latest toast is
		// printed as the only hint.
		if (!next.isFinishing()) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			return;
		}
		// Hands the login screen's result code and data back to ActMain, as the system would.
		shadowOf(main).receiveResult(req.intent, shadowOf(next).getResultCode(), shadowOf(next).getResultIntent());
		run(3000); // 城市、广告等后台载入
		print(main);
	}

	private static Activity start(Intent intent) throws Exception {
		// The intent must name an explicit component, because its class name is loaded directly.
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() takes the activity through create, start and resume and makes it visible.
		Activity a = Robolectric.buildActivity(c, intent).setup().get();
		run(500);
		print(a);
		return a;
	}

	/** Runs the main looper's posted work for ms milliseconds */
	private static void run(long ms) throws InterruptedException {
		// Idles the main looper at least once even for a small ms. The 20 ms sleeps give
		// background threads time to post their results.
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
	}

	private static void print(Activity a) throws Exception {
		System.out.println("== " + a.getClass().getName() + (a.isFinishing() ? " (finishing)" : ""));
		print(a.getWindow().getDecorView(), "  ");
	}

	private static void print(View v, String indent) {
		// Views that are GONE or INVISIBLE are skipped together with their children.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			TextView tv = (TextView) v;
			// An empty EditText prints its hint in brackets. Other empty or blank texts print
			// nothing.
			String s = tv.getText().length() > 0 || !(v instanceof EditText) ? tv.getText().toString() : "[" + tv.getHint() + "]";
			if (s.trim().length() > 0) System.out.println(indent + s.trim().replace('\n', ' '));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent);
			}
		}
	}
}

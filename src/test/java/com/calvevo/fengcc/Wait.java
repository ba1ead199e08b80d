package com.calvevo.fengcc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Waiting for the app's background work (pool threads calling the stand-in): posted work is run between checks */
public class Wait {
	/** Generous: a full run on a small, busy machine can be slow */
	public static final long LIMIT = 30000;

	/** Runs posted work until done holds; fails when it does not within LIMIT */
	public static void until(Callable<Boolean> done) throws Exception {
		assertTrue("not done within " + LIMIT / 1000 + " s", within(LIMIT, done));
	}

	/** Runs posted work until done holds or ms have passed; whether it held */
	public static boolean within(long ms, Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(20);
		}
	}
}

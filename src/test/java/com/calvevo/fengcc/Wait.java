package com.calvevo.fengcc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calvevo.fengcc.common.ThreadPoolHelper;
import com.calvevo.fengcc.database.SQLiteOper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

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
			// Each round first runs what pool threads posted to the main looper. Without this, a
			// check on views would never see their results.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return true;
			}
			// The deadline is checked after the call, so a condition that holds at the last moment
			// still counts, and even ms = 0 gets one check.
			if (System.currentTimeMillis() > end) {
				return false;
			}
			// A short pause lets pool threads progress without a busy spin.
			Thread.sleep(20);
		}
	}

	/**
	 * For tearDown: the work the test left on the pool (a refresh not waited for, a count-down) is interrupted and
	 * waited for, then the local database closed, so none of it runs into the next test (a database reopened with
	 * this test's settings, a post to this test's views while the next one starts)
	 */
	public static void endOfTest() {
		try {
			// The pool is read before closeThreadPool, so this test can still interrupt and await
			// that same pool afterwards.
			Field f = ThreadPoolHelper.class.getDeclaredField("cachedPool");
			f.setAccessible(true);
			ExecutorService pool = (ExecutorService) f.get(null);
			ThreadPoolHelper.closeThreadPool();
			if (pool != null) {
				// Interrupts running tasks and drops queued ones. The wait below fails the test if
				// any task outlives LIMIT.
				pool.shutdownNow();
				assertTrue("background work still running", pool.awaitTermination(LIMIT, TimeUnit.MILLISECONDS));
			}
		} catch (ReflectiveOperationException | InterruptedException e) {
			throw new AssertionError(e);
		}
		// The database is closed only after the pool has stopped, so no task of this test can
		// reopen it.
		SQLiteOper.clearup();
	}
}

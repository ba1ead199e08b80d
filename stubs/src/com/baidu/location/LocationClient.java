// Stand-in for the Baidu location SDK's LocationClient. There is no GPS or Baidu location service here: the fix
// comes from the system property "fengcc.location" = "longitude,latitude,city,address" (bd09ll), by default
// the centre of Chengdu. Fixes are posted to the main thread after start(), then every scanSpan ms until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
	public static final String SETTING = "fengcc.location";
	public static final String DEFAULT_FIX = "104.065735,30.659462,成都,四川省成都市青羊区天府广场";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private volatile boolean started;

	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation fix = readFix();
			for (BDLocationListener l : listeners) {
				l.onReceiveLocation(fix);
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(deliver);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(deliver);
	}

	private static BDLocation readFix() {
		String[] p = System.getProperty(SETTING, DEFAULT_FIX).split(",", 4);
		return new BDLocation(Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()),
				p.length > 2 ? p[2].trim() : null, p.length > 3 ? p[3].trim() : null);
	}
}

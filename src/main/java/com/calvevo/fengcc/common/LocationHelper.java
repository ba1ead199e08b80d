/*
 * Keeps the device position from the Baidu location client and answers position, city and distance
 * queries from it. A manually chosen city position takes precedence over the automatic fix.
 * startRequestLocation builds one client, which reports every 5 s; each non-null fix is stored in
 * lastLocation under lock, waking threads blocked in getCurrBaiduAddrCity. endRequestLocation
 * stops the client but keeps the last fix. Readers copy the coordinates into an android Location,
 * and distances come from Baidu's DistanceUtil.
 */
package com.calvevo.fengcc.common;

import android.location.Location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.calvevo.fengcc.FengCCApp;
import com.calvevo.fengcc.database.SQLiteOper;

import java.util.List;
import java.util.Map;

/**
 * 当前位置（百度定位，bd09ll 坐标，与店铺的 jd/wd 一致）
 */
public class LocationHelper {
	private static final String TAG = "LocationHelper";
	// 等待首次定位的最长时间(ms)
	private static final long WAIT_FIX_TIME = 10000;

	// 手工选择的城市位置，为 null 时使用自动定位
	public static volatile Location manualSelLocation;

	/**
	 * Guards locationClient and lastLocation. It is also the monitor on which getCurrBaiduAddrCity
	 * waits for the first fix.
	 */
	private static final Object lock = new Object();
	private static LocationClient locationClient;
	private static BDLocation lastLocation;

	/** 开始定位 */
	public static void startRequestLocation() {
		synchronized (lock) {
			// The client is built once, so the listener is registered a single time. Later calls
			// only restart a stopped client.
			if (locationClient == null) {
				locationClient = new LocationClient(FengCCApp.getApp());
				LocationClientOption option = new LocationClientOption();
				option.setOpenGps(true);
				option.setCoorType("bd09ll");
				option.setScanSpan(5000);
				option.setIsNeedAddress(true);
				locationClient.setLocOption(option);
				locationClient.registerLocationListener(new BDLocationListener() {
					@Override
					public void onReceiveLocation(BDLocation location) {
						if (location != null) {
							// Storing the fix and calling notifyAll under the same lock means a
							// waiter either sees the fix before it waits or is woken by it.
							synchronized (lock) {
								lastLocation = location;
								lock.notifyAll();
							}
						}
					}
				});
			}
			if (!locationClient.isStarted()) {
				locationClient.start();
			}
		}
	}

	/** 停止定位，保留最后一次的位置 */
	public static void endRequestLocation() {
		synchronized (lock) {
			if (locationClient != null && locationClient.isStarted()) {
				locationClient.stop();
			}
		}
	}

	/** 手工选择的位置，否则最后一次定位的位置；都没有时为 null */
	public static Location getLastKnownLocation() {
		Location manual = manualSelLocation;
		if (manual != null) {
			return manual;
		}
		synchronized (lock) {
			if (lastLocation == null) {
				return null;
			}
			// A new Location is built on each call and carries only longitude and latitude. The
			// provider string records the coordinate type.
			Location re = new Location("bd09ll");
			re.setLongitude(lastLocation.getLongitude());
			re.setLatitude(lastLocation.getLatitude());
			return re;
		}
	}

	/** 当前位置所在的城市（会等待首次定位，须在后台线程调用） */
	public static String getCurrBaiduAddrCity(String defaultCity) {
		Location manual = manualSelLocation;
		if (manual != null) {
			return getNearestCity(manual, defaultCity);
		}
		synchronized (lock) {
			// The deadline is fixed before the loop, so early wakeups do not extend the 10 s wait.
			// The loop checks that left is above 0 first, so wait is never called with 0, which
			// would block with no timeout.
			long end = System.currentTimeMillis() + WAIT_FIX_TIME;
			long left;
			try {
				while (lastLocation == null && (left = end - System.currentTimeMillis()) > 0) {
					lock.wait(left);
				}
			} catch (InterruptedException e) {
				// Restores the interrupt flag, then falls through to return whatever fix exists or
				// defaultCity.
				Thread.currentThread().interrupt();
			}
			// Both cases yield defaultCity: no fix arriving within the wait, and a fix that
			// carries no city.
			if (lastLocation == null || lastLocation.getCity() == null) {
				return defaultCity;
			}
			return lastLocation.getCity();
		}
	}

	// 手工选择的位置来自城市表，取表中最近的城市
	private static String getNearestCity(Location l, String defaultCity) {
		try {
			String jd = String.valueOf(l.getLongitude());
			String wd = String.valueOf(l.getLatitude());
			// Returns the nearest row by squared degree difference, not true distance. The table
			// stores degrees.minutes, so a value of 30.30 becomes 30 + 0.30/0.6 = 30.5 degrees
			// before comparing.
			List<Map<String, String>> list = SQLiteOper.getInstance(FengCCApp.getApp()).rawQuery(
					// 表中是度.分，与 convertMap2CityGPS 一样换算成度再比较
					"select city from (select city, cast(jd as int)+(jd-cast(jd as int))/0.6 jd, cast(wd as int)+(wd-cast(wd as int))/0.6 wd from code_citygps)"
							+ " order by (jd-?)*(jd-?)+(wd-?)*(wd-?) limit 1",
					new String[] { jd, jd, wd, wd });
			if (list.size() > 0) {
				return list.get(0).get("city");
			}
		} catch (Exception e) {
			// Any query failure is logged, and the method then falls back to defaultCity.
			LogHelper.e(TAG, "", e);
		}
		return defaultCity;
	}

	/** 两点间的距离(米) */
	public static double GetDistance(double lng1, double lat1, double lng2, double lat2) {
		// LatLng takes latitude first, so the arguments are swapped relative to the lng, lat
		// parameters.
		return DistanceUtil.getDistance(new LatLng(lat1, lng1), new LatLng(lat2, lng2));
	}

	/** 当前位置到该点的距离(公里)，没有位置时为0 */
	public static double getDistinceKm(double jd, double wd) {
		Location l = getLastKnownLocation();
		if (l == null) {
			return 0;
		}
		// Meters are divided by 1000. Without any position the method returns 0, the same value as
		// standing at the point.
		return GetDistance(l.getLongitude(), l.getLatitude(), jd, wd) / 1000;
	}

	/** 当前位置到该点的距离，如 "850m"、"1.2km"；没有位置时为 "" */
	public static String getDistinceStr(double jd, double wd) {
		Location l = getLastKnownLocation();
		if (l == null) {
			return "";
		}
		double m = GetDistance(l.getLongitude(), l.getLatitude(), jd, wd);
		// 850.7 m truncates to "850m", while 1234 m gives "1.2km".
		if (m < 1000) {
			return String.format("%dm", (int) m);
		}
		return String.format("%.1fkm", m / 1000);
	}
}

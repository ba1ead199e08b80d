// Stand-in for the Baidu search SDK's RoutePlanSearch. There is no route service here: a driving search answers
// (posted to the main thread, as the service's answer arrives later) with one route straight from start to end.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class RoutePlanSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		final DrivingRouteResult result = new DrivingRouteResult();
		if (option.from == null || option.to == null || option.from.location == null || option.to.location == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.error = SearchResult.ERRORNO.NO_ERROR;
			result.routeLines.add(new DrivingRouteLine(option.from.location, option.to.location));
		}
		final OnGetRoutePlanResultListener l = listener;
		if (l != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					l.onGetDrivingRouteResult(result);
				}
			});
		}
		return true;
	}
}

// Stand-in for the Baidu map SDK's NaviParaOption: start and end of a navigation.
package com.baidu.mapapi.navi;

import com.baidu.mapapi.model.LatLng;

public class NaviParaOption {
	LatLng startPoint;
	String startName;
	LatLng endPoint;
	String endName;

	public NaviParaOption startPoint(LatLng p) {
		startPoint = p;
		return this;
	}

	public NaviParaOption startName(String name) {
		startName = name;
		return this;
	}

	public NaviParaOption endPoint(LatLng p) {
		endPoint = p;
		return this;
	}

	public NaviParaOption endName(String name) {
		endName = name;
		return this;
	}
}

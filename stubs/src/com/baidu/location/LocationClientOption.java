// Stand-in for the Baidu location SDK's LocationClientOption. Fixes are always bd09ll with an address here.
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	String coorType = "bd09ll";
	String prodName;
	int scanSpan;
	String addrType;
	boolean isNeedAddress;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}

	/** 定位间隔(ms)，小于1000只定位一次 */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}

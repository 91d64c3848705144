// Stand-in for Baidu location's LocationClientOption (com.baidu.location, device location): the
// options are kept but change nothing, the fix always comes from Android's LocationManager.
package com.baidu.location;

public class LocationClientOption {

	public boolean openGps;
	public String coorType;
	public int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void disableCache(boolean disable) {
	}

	public void setPoiNumber(int number) {
	}

	public void setPoiDistance(float distance) {
	}
}

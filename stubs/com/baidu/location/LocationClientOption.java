// Stand-in for the Baidu location SDK's LocationClientOption: the stand-in device takes no options.
package com.baidu.location;

public class LocationClientOption {
	public void setOpenGps(boolean open) {
	}

	public void setCoorType(String type) {
	}

	public void setScanSpan(int millis) {
	}

	public void setAddrType(String type) {
	}

	public void setServiceName(String name) {
	}

	public void disableCache(boolean disable) {
	}

	public void setPoiNumber(int number) {
	}

	public void setPoiDistance(float metres) {
	}

	public void setPoiExtraInfo(boolean extra) {
	}
}

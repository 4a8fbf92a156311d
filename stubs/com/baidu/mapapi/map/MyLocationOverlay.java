// Stand-in for the Baidu map SDK's MyLocationOverlay: holds the position it marks.
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {
	private LocationData data;

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	public LocationData getData() {
		return data;
	}

	protected boolean dispatchTap() {
		return false;
	}
}

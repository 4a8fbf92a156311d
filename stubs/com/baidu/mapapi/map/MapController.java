// Stand-in for the Baidu map SDK's MapController: records where the map is centred and its zoom.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private GeoPoint center;
	private float zoom;

	MapController() {
	}

	public void setCenter(GeoPoint point) {
		center = point;
	}

	public void animateTo(GeoPoint point) {
		center = point;
	}

	public void setZoom(float level) {
		zoom = level;
	}

	public void enableClick(boolean enable) {
	}

	public GeoPoint getCenter() {
		return center;
	}

	public float getZoom() {
		return zoom;
	}
}

// Stand-in for the Baidu map SDK's PopupOverlay: the bubble is on its map's overlays while shown;
// performClick(index) is a click on its index-th bitmap.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay extends Overlay {
	private final MapView mapView;
	private final PopupClickListener listener;
	private GeoPoint point;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		this.mapView = mapView;
		this.listener = listener;
	}

	public void showPopup(Bitmap bitmap, GeoPoint point, int yOffset) {
		showPopup(new Bitmap[] { bitmap }, point, yOffset);
	}

	public void showPopup(Bitmap[] bitmaps, GeoPoint point, int yOffset) {
		this.point = point;
		if (!mapView.getOverlays().contains(this)) {
			mapView.getOverlays().add(this);
		}
		mapView.refresh();
	}

	public void hidePop() {
		mapView.getOverlays().remove(this);
		mapView.refresh();
	}

	public GeoPoint getPoint() {
		return point;
	}

	public void performClick(int index) {
		listener.onClickedPopup(index);
	}
}

/*
 * MapView subclass with no added behaviour. The two constructors let it be created in code or
 * inflated from XML with attributes.
 */
package com.pelmerex.shengdacar.activity;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.mapapi.map.MapView;

/**
 * 洗车页面（sdxc_fragemnt_layout 的 bmapsView）的地图。
 */
public class MyLocationMapView extends MapView {

	public MyLocationMapView(Context context) {
		super(context);
	}

	public MyLocationMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

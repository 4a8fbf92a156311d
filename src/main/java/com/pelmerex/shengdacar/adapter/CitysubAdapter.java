/*
 * Second-column adapter that shows row parentPosition of the array and starts with no row
 * highlighted.
 */
package com.pelmerex.shengdacar.adapter;

import android.content.Context;

/**
 * 弹出菜单的第二列：第一列所选项 parentPosition 下的子项。
 */
public class CitysubAdapter extends CitysAdapter {

	public CitysubAdapter(Context context, String[][] list, int parentPosition) {
		super(context, list[parentPosition]);
		setSelectedPosition(-1);
	}
}

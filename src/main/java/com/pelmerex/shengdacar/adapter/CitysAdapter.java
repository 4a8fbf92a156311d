/*
 * Adapter for one column of plain text rows, with one highlighted row chosen by selectedPosition.
 */
package com.pelmerex.shengdacar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmerex.shengdacar.R;

/**
 * 弹出菜单的一列文字（区域、服务、排序），选中的一行高亮。
 */
public class CitysAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private String[] data;
	/**
	 * Starts at 0, so the first row is highlighted; -1 highlights no row.
	 */
	private int selectedPosition = 0;

	public CitysAdapter(Context context, String[] data) {
		inflater = LayoutInflater.from(context);
		this.data = data;
	}

	public void setSelectedPosition(int position) {
		// This does not refresh the list; the caller must call notifyDataSetChanged itself.
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		return data.length;
	}

	@Override
	public String getItem(int position) {
		return data[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast requires the root of area_row to be a TextView.
		TextView tv = (TextView) (convertView == null ? inflater.inflate(R.layout.area_row, null)
				: convertView);
		tv.setText(data[position]);
		// The background is set on every bind, because a recycled row would otherwise keep its old
		// highlight.
		tv.setBackgroundResource(position == selectedPosition ? R.color.gray_color
				: R.color.white_color);
		return tv;
	}
}

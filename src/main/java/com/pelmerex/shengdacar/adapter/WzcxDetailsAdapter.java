/*
 * Shows one plate's violation records, held in a map keyed "item0", "item1" and so on. Row n is
 * read by key "item" + n rather than by the map's iteration order. getCount is the map size, so
 * the keys must run from item0 without gaps for every row to find its record.
 */
package com.pelmerex.shengdacar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmerex.shengdacar.R;
import com.pelmerex.shengdacar.bean.WzcxDetails;

import java.util.Map;

/**
 * 一个车牌的违章，按 "item0"、"item1"... 的顺序，每行显示日期和违章行为。
 */
public class WzcxDetailsAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Map<String, WzcxDetails> items;

	public WzcxDetailsAdapter(Context context, Map<String, WzcxDetails> items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public WzcxDetails getItem(int position) {
		// Position 2, for example, reads key "item2"; a key that is absent makes this return null.
		return items.get("item" + position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row view is inflated once and keeps its holder in the tag; recycled rows reuse it.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.wzcx_details_row, null);
			holder = new ViewHolder();
			holder.date = (TextView) convertView.findViewById(R.id.wz_date);
			holder.act = (TextView) convertView.findViewById(R.id.wz_act);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WzcxDetails details = getItem(position);
		holder.date.setText(details.getDate());
		// The act column shows the record's shiyou value.
		holder.act.setText(details.getShiyou());
		return convertView;
	}

	static class ViewHolder {
		TextView date;
		TextView act;
	}
}

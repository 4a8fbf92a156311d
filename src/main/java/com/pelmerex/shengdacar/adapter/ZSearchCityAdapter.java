/*
 * Search list over a fixed city list. results starts empty, so nothing shows until
 * getFilter().filter runs. performFiltering builds a new list of matches, and publishResults swaps
 * that list in and refreshes the view.
 */
package com.pelmerex.shengdacar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.pelmerex.shengdacar.R;
import com.pelmerex.shengdacar.bean.ZxcxCitiyInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果列表：getFilter().filter(text) 留下名称含该文字的城市。
 */
public class ZSearchCityAdapter extends BaseAdapter implements Filterable {
	private LayoutInflater inflater;
	private List<ZxcxCitiyInfo> cities;
	private List<ZxcxCitiyInfo> results = new ArrayList<ZxcxCitiyInfo>();
	/**
	 * Created on first request and then reused, so every filter call goes through one Filter.
	 */
	private Filter filter;

	public ZSearchCityAdapter(Context context, List<ZxcxCitiyInfo> cities) {
		inflater = LayoutInflater.from(context);
		this.cities = cities;
	}

	@Override
	public int getCount() {
		return results.size();
	}

	@Override
	public ZxcxCitiyInfo getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.zcity_row, null);
			// The group title is hidden only when the row is first inflated; rows recycled by this
			// adapter keep it hidden.
			convertView.findViewById(R.id.group_title).setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.city_name)).setText(results.get(position)
				.getCityName());
		return convertView;
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence text) {
					// A null query is treated like a blank one, and surrounding spaces are
					// dropped; for example "  sh " searches for "sh". Matching is a case-sensitive
					// substring test.
					String key = text == null ? "" : text.toString().trim();
					List<ZxcxCitiyInfo> found = new ArrayList<ZxcxCitiyInfo>();
					for (ZxcxCitiyInfo city : cities) {
						// Cities with a null name are skipped instead of failing the contains
						// call.
						if (city.getCityName() != null && city.getCityName().contains(key)) {
							found.add(city);
						}
					}
					FilterResults fr = new FilterResults();
					fr.values = found;
					fr.count = found.size();
					return fr;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence text, FilterResults fr) {
					results = (List<ZxcxCitiyInfo>) fr.values;
					notifyDataSetChanged();
				}
			};
		}
		return filter;
	}
}

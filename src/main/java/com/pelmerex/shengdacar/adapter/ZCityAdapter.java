/*
 * Adapter for a grouped city list with a pinned group header. The constructor flattens the map's
 * lists, in the order of sections, into one row list. positions holds each section's first row
 * index in that flat list. getPositionForSection and getSectionForPosition drive both the inline
 * group titles in getView and the pinned header state. As scroll listener, the adapter asks the
 * PinnedHeaderListView to reconfigure its header for the first visible row.
 */
package com.pelmerex.shengdacar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.pelmerex.shengdacar.R;
import com.pelmerex.shengdacar.bean.CitiyInfo;
import com.pelmerex.shengdacar.bean.ZxcxCitiyInfo;
import com.pelmerex.shengdacar.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 分组城市列表：行按分组顺序取自 map，每组第一行显示组名，顶部固定当前组名。
 * 城市为 ZxcxCitiyInfo（保险、违章）或 CitiyInfo（洗车）。
 */
public class ZCityAdapter extends BaseAdapter implements SectionIndexer,
		PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {
	private LayoutInflater inflater;
	/**
	 * Holds CitiyInfo or ZxcxCitiyInfo objects; nameOf reads the name from either type.
	 */
	private List<Object> rows = new ArrayList<Object>();
	private List<String> sections;
	private List<Integer> positions;

	public ZCityAdapter(Context context, List<?> cities, Map<String, ? extends List<?>> map,
			List<String> sections, List<Integer> positions) {
		inflater = LayoutInflater.from(context);
		this.sections = sections;
		this.positions = positions;
		for (String section : sections) {
			// Every section must have an entry in map, and positions must match the resulting
			// offsets for titles to land on the right rows.
			rows.addAll(map.get(section));
		}
	}

	static String nameOf(Object city) {
		// Anything that is not a CitiyInfo is cast to ZxcxCitiyInfo, so a row of any other type
		// throws ClassCastException.
		return city instanceof CitiyInfo ? ((CitiyInfo) city).getCityName()
				: ((ZxcxCitiyInfo) city).getCityName();
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.zcity_row, null);
			holder = new ViewHolder();
			holder.group = (TextView) convertView.findViewById(R.id.group_title);
			holder.name = (TextView) convertView.findViewById(R.id.city_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		int section = getSectionForPosition(position);
		// The title shows only on a section's first row. With positions [0,3,5], row 3 is in
		// section 1 and getPositionForSection(1) is 3, so the title shows; row 4 hides it.
		if (getPositionForSection(section) == position) {
			holder.group.setVisibility(View.VISIBLE);
			holder.group.setText(sections.get(section));
		} else {
			holder.group.setVisibility(View.GONE);
		}
		holder.name.setText(nameOf(rows.get(position)));
		return convertView;
	}

	static class ViewHolder {
		TextView group;
		TextView name;
	}

	@Override
	public Object[] getSections() {
		return sections.toArray();
	}

	@Override
	public int getPositionForSection(int section) {
		// An out-of-range section gives -1, which never equals a row index, so the callers below
		// treat it as no such section.
		return section < 0 || section >= positions.size() ? -1 : positions.get(section);
	}

	/** 起始行不大于 position 的最后一组，空组因此被跳过 */
	@Override
	public int getSectionForPosition(int position) {
		int section = 0;
		// This is a linear scan. With positions [0,3,3,7] and position 5, section goes from 0 to 1
		// to 2 and stops before 7, giving 2, the later of the two equal starts. Any position
		// before positions[1] gives 0.
		while (section + 1 < positions.size() && positions.get(section + 1) <= position) {
			section++;
		}
		return section;
	}

	@Override
	public int getPinnedHeaderState(int position) {
		if (position < 0 || position >= getCount()) {
			return PINNED_HEADER_GONE;
		}
		// The header is pushed up when the next section starts on the very next row. With
		// positions [0,3], row 2 finds next 3 and is pushed up, while row 1 stays visible. In the
		// last section, next is -1, so the header stays visible.
		int next = getPositionForSection(getSectionForPosition(position) + 1);
		return next == position + 1 ? PINNED_HEADER_PUSHED_UP : PINNED_HEADER_VISIBLE;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		// Accepts either a bare TextView header or a layout containing group_title. alpha is not
		// used.
		TextView title = header instanceof TextView ? (TextView) header
				: (TextView) header.findViewById(R.id.group_title);
		title.setText(sections.get(getSectionForPosition(position)));
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * The cast requires this listener to be set only on a PinnedHeaderListView.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
	}
}

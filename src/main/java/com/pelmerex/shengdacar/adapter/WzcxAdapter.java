/*
 * Lists saved violation-query requests, showing plate and city through a ViewHolder kept in each
 * row's tag. Tapping a row puts that row's WzcxRequest under "wzcx" as a Serializable argument of
 * a new WzcxDetailsFragment, which MainActivity.switchTabContent then shows.
 */
package com.pelmerex.shengdacar.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmerex.shengdacar.MainActivity;
import com.pelmerex.shengdacar.R;
import com.pelmerex.shengdacar.activity.WzcxDetailsFragment;
import com.pelmerex.shengdacar.bean.request.WzcxRequest;

import java.util.List;

/**
 * 已保存的车牌，每行显示车牌号和城市代码；点一行查看该车牌的违章。
 */
public class WzcxAdapter extends BaseAdapter {
	private MainActivity context;
	private LayoutInflater inflater;
	private List<WzcxRequest> list;

	public WzcxAdapter(MainActivity context, List<WzcxRequest> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public WzcxRequest getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder is created once per inflated row; recycled rows fetch it back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.wzcx_row, null);
			holder = new ViewHolder();
			holder.hphm = (TextView) convertView.findViewById(R.id.wzcx_hphm);
			holder.city = (TextView) convertView.findViewById(R.id.wzcx_city);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the click listener below captures this row's request.
		final WzcxRequest request = list.get(position);
		holder.hphm.setText(request.getHphm());
		holder.city.setText(request.getCity());
		// The listener is replaced on every bind, so a recycled row opens the request it now shows
		// and not the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WzcxDetailsFragment details = new WzcxDetailsFragment();
				Bundle args = new Bundle();
				// putSerializable compiles here only because WzcxRequest is Serializable.
				args.putSerializable("wzcx", request);
				details.setArguments(args);
				context.switchTabContent(details, true);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView hphm;
		TextView city;
	}
}

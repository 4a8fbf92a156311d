/*
 * City picker fragment that fills a pinned-header list from the city data the application
 * prepares. If that data is ready, the list is filled at once; otherwise the fragment joins the
 * application's listener list and is filled when onCityComplite is called. Picking a row and
 * pressing back both end in backToSdxc, which opens a new SdxcFragment. onDestroy drops the
 * listener registration.
 */
package com.pelmerex.shengdacar.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.pelmerex.shengdacar.FragmentBase;
import com.pelmerex.shengdacar.MainActivity;
import com.pelmerex.shengdacar.PelmerexCarAplication;
import com.pelmerex.shengdacar.R;
import com.pelmerex.shengdacar.adapter.ZCityAdapter;
import com.pelmerex.shengdacar.bean.CitiyInfo;
import com.pelmerex.shengdacar.view.PinnedHeaderListView;

/**
 * 洗车页面的城市选择（是 Fragment）：列出启动时建好的按拼音首字母分组的城市，
 * 点选的城市带回 SdxcFragment。
 */
public class SelectCtiyActivity extends FragmentBase implements View.OnClickListener,
		PelmerexCarAplication.EventHandler {

	private MainActivity parentActivity = null;
	private PinnedHeaderListView mCityListView;
	private ZCityAdapter mCityAdapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		parentActivity = (MainActivity) activity;
	}

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.select_city_activity, container, false);
	}

	@Override
	public void initLayout(View view) {
		mCityListView = (PinnedHeaderListView) view.findViewById(R.id.citys_list);
		mCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// mCityAdapter is non-null here, because the list has no rows until onCityComplite
				// sets the adapter. The cast expects the application's city list to hold CitiyInfo
				// rows.
				backToSdxc(((CitiyInfo) mCityAdapter.getItem(position)).getCityName());
			}
		});
		if (PelmerexCarAplication.getInstance().isCityListComplite()) {
			onCityComplite();
		} else {
			// onDestroy removes this registration again.
			PelmerexCarAplication.mListeners.add(this);
		}
	}

	/**
	 * 城市没有经纬度，带回的是当前位置（同 HomeFragment，度数乘 10^6 取整），
	 * SdxcFragment 用它定地图中心、放“我的位置”并算距离。
	 */
	private void backToSdxc(String cityName) {
		SdxcFragment sdxc = new SdxcFragment();
		Bundle args = new Bundle();
		args.putString("cityName", cityName);
		// Degrees are multiplied by 10^6 and truncated toward zero. For example, 31.2345678
		// becomes 31234567.
		args.putInt("latitude", (int) (Double.valueOf(SdxcFragment.latitude) * 1e6));
		args.putInt("longitude", (int) (Double.valueOf(SdxcFragment.longitude) * 1e6));
		sdxc.setArguments(args);
		parentActivity.switchTabContent(sdxc, true);
	}

	@Override
	public void onCityComplite() {
		PelmerexCarAplication app = PelmerexCarAplication.getInstance();
		// Sections and positions are parallel lists, giving each group's title and its first row.
		// The adapter combines them with the map to order the rows.
		mCityAdapter = new ZCityAdapter(parentActivity, app.getCityList(), app.getMap(),
				app.getSections(), app.getPositions());
		mCityListView.setAdapter(mCityAdapter);
		// The adapter is also the scroll listener, so the pinned header is refreshed on every
		// scroll.
		mCityListView.setOnScrollListener(mCityAdapter);
		// The list is passed as parent only for layout params; the header is not attached to it.
		mCityListView.setPinnedHeaderView(LayoutInflater.from(parentActivity).inflate(
				R.layout.biz_plugin_weather_list_group_item, mCityListView, false));
	}

	@Override
	public void onNetChange() {
	}

	@Override
	public void initListener() {
		setTopTitle(parentActivity, "选择城市");
		topLeft.setOnClickListener(this);
	}

	@Override
	public void loadMethod() {
	}

	@Override
	public void onClick(View v) {
		// Back returns with the city the fragment was opened with, or null when it was created
		// without arguments.
		backToSdxc(getArguments() == null ? null : getArguments().getString("cityName"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Without this, the application would keep a reference to a destroyed fragment and could
		// still call onCityComplite on it.
		PelmerexCarAplication.mListeners.remove(this);
	}
}

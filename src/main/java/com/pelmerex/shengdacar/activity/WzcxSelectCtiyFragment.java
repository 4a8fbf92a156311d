/*
 * Shows a sectioned city list read from the asset "city_wzcx.txt", with a search box that swaps in
 * a filtered list, and opens TjpzFragment for the city that is picked. FragmentBase calls
 * setContentView, which keeps the inflated root in view, and then initLayout. initLayout wires the
 * widgets in initView and then has initDatas parse the asset and build the section tables for
 * ZCityAdapter. Typing in the search box rebuilds a ZSearchCityAdapter over the static mCities and
 * filters it. gotoFragment reads the clicked city from whichever list is visible.
 */
package com.pelmerex.shengdacar.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.pelmerex.shengdacar.FragmentBase;
import com.pelmerex.shengdacar.MainActivity;
import com.pelmerex.shengdacar.R;
import com.pelmerex.shengdacar.PelmerexCarAplication;
import com.pelmerex.shengdacar.adapter.ZCityAdapter;
import com.pelmerex.shengdacar.adapter.ZSearchCityAdapter;
import com.pelmerex.shengdacar.bean.ZxcxCitiyInfo;
import com.pelmerex.shengdacar.network.DataBuffer;
import com.pelmerex.shengdacar.uitls.AssetsTool;
import com.pelmerex.shengdacar.uitls.JsonParseUtil;
import com.pelmerex.shengdacar.uitls.L;
import com.pelmerex.shengdacar.uitls.T;
import com.pelmerex.shengdacar.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class WzcxSelectCtiyFragment extends FragmentBase implements
		TextWatcher, View.OnClickListener {
	private PinnedHeaderListView mCityListView;
	private ZCityAdapter mCityAdapter;
	private ListView mSearchListView;
	private EditText mSearchEditText;
	private ImageButton mClearSearchBtn;
	private View view;
	private MainActivity parentActivity;
	private InputMethodManager mInputMethodManager;
	private ZSearchCityAdapter mSearchCityAdapter;
	private List<ZxcxCitiyInfo> responseCity;
	/**
	 * Static, so every instance shares one list. prepareCityList replaces it with a new empty list
	 * each time the view is built, and both adapters are given this same list.
	 */
	public static List<ZxcxCitiyInfo> mCities;

	private String TAG = WzcxSelectCtiyFragment.class.getSimpleName();
	/**
	 * Maps each section key to the cities under it, as returned by
	 * JsonParseUtil.parseWzcxCityInfo.
	 */
	private Map<String, List<ZxcxCitiyInfo>> mMap;
	/**
	 * mSections and mPositions are parallel: mPositions.get(i) is the flat row index where section
	 * mSections.get(i) starts.
	 */
	private List<String> mSections;
	private List<Integer> mPositions;
	/**
	 * Holds the same start index as mPositions, looked up by section key instead of by list index.
	 */
	private Map<String, Integer> mIndexer;
	private View mCityContainer;
	private View mSearchContainer;

	/**
	 * Shows a short toast for MSG_NO_NETWORK and ignores every other message type.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DataBuffer.MSG_NO_NETWORK:
				T.show(parentActivity, "网络连接失败",
						Toast.LENGTH_SHORT);
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		L.d(TAG, "====onCreate====");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		L.d(TAG, "======onAttach======");
		parentActivity = (MainActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Needs view to be set by setContentView first, since every lookup goes through it. The search
	 * container starts hidden, so the full city list shows until text is typed.
	 */
	private void initView() {
		mInputMethodManager = (InputMethodManager) parentActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		mSearchEditText = (EditText) view.findViewById(R.id.search_edit);
		mSearchEditText.addTextChangedListener(this);
		mClearSearchBtn = (ImageButton) view.findViewById(R.id.ib_clear_text);
		mClearSearchBtn.setOnClickListener(this);
		mCityContainer = view.findViewById(R.id.city_content_container);
		mSearchContainer = view.findViewById(R.id.search_content_container);
		mCityListView = (PinnedHeaderListView) view
				.findViewById(R.id.citys_list);
		mCityListView.setEmptyView(view.findViewById(R.id.citys_list_empty));
		mSearchListView = (ListView) view.findViewById(R.id.search_list);
		mSearchListView.setEmptyView(view.findViewById(R.id.search_empty));
		mSearchContainer.setVisibility(View.GONE);
		// Touching the results hides the keyboard. Returning false leaves the touch to the list,
		// so scrolling and clicks still work.
		mSearchListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mInputMethodManager.hideSoftInputFromWindow(
						mSearchEditText.getWindowToken(), 0);
				return false;
			}
		});
		mCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				L.d(TAG, "citylist====="
						+ mCityAdapter.getItem(position).toString());
				if (position != -1) {
					gotoFragment(position);
				}
			}
		});
		mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				L.d(TAG, "searchlist==="
						+ mSearchCityAdapter.getItem(position).toString());
				if (position != -1) {
					gotoFragment(position);
				}
			}
		});
	}

	/**
	 * Reads the city at this position from the adapter of the list on show. Its code and name go to
	 * TjpzFragment under the keys "cityCode" and "cityName".
	 */
	protected void gotoFragment(int position) {
		// The choice by visibility matters because both lists hand over only a position, and the
		// same number names a different city in the filtered list than in the full one.
		// onTextChanged hides the search container with INVISIBLE, which this test also treats as
		// the full list.
		ListView list = mSearchContainer.getVisibility() == View.VISIBLE ? mSearchListView
				: mCityListView;
		ZxcxCitiyInfo zci = (ZxcxCitiyInfo) list.getAdapter().getItem(position);
		String cityName = zci.getCityName();
		String cityCode = zci.getCityCode();
			TjpzFragment tjpz = new TjpzFragment(); 
			Bundle agrs =new Bundle();
			agrs.putString("cityCode", cityCode);
			agrs.putString("cityName", cityName);
			tjpz.setArguments(agrs);
		parentActivity.switchTabContent(tjpz, true);
	}

	private void iniTop() {
		setTopTitle(parentActivity, "选择城市");
		topLeft.setOnClickListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		L.d(TAG, "===============ontextChanged===start=" + start + " s=="
				+ s + "  befored==" + before + "  count==" + count);
		// A fresh adapter over the whole of mCities is made on every text change, so the filter
		// below always starts from the full list and not from the previous result.
		mSearchCityAdapter = new ZSearchCityAdapter(parentActivity, mCities);
		mSearchListView.setAdapter(mSearchCityAdapter);
		mSearchListView.setTextFilterEnabled(true);
		// Empty text or an empty mCities shows the full list and hides the clear button. For
		// example, deleting the last character lands here and restores the city list.
		if (mCities.size() < 1 || TextUtils.isEmpty(s)) {
			mCityContainer.setVisibility(View.VISIBLE);
			mSearchContainer.setVisibility(View.INVISIBLE);
			mClearSearchBtn.setVisibility(View.GONE);
		} else {
			mClearSearchBtn.setVisibility(View.VISIBLE);
			mCityContainer.setVisibility(View.INVISIBLE);
			mSearchContainer.setVisibility(View.VISIBLE);
			if (mSearchCityAdapter != null) {
				if (mSearchCityAdapter.getFilter() != null) {
					// Filtering goes through the adapter's Filter, which publishes its result to
					// the search list after this call returns, not inside it.
					mSearchCityAdapter.getFilter().filter(s);
				} else {
					T.showLong(parentActivity,
							"mSearchCityAdapter.getFilter()  ====is  null");
					Log.d(TAG, "mSearchCityAdapter.getFilter()  ====is  null");
				}
			} else {
				T.showLong(parentActivity,
						"mSearchCityAdapter  ====is  null");
				Log.d(TAG, "mSearchCityAdapter  ====is  null");
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Hides the keyboard once the box is empty, whether it was emptied by deleting or by the
		// clear button.
		if (TextUtils.isEmpty(s)) {
			mInputMethodManager.hideSoftInputFromWindow(
					mSearchEditText.getWindowToken(), 0);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_clear_text:
			if (!TextUtils.isEmpty(mSearchEditText.getText().toString())) {
				// Setting "" runs onTextChanged again, which switches back to the full list.
				mSearchEditText.setText("");
				mInputMethodManager.hideSoftInputFromWindow(
						mSearchEditText.getWindowToken(), 0);
			}
			break;
		case R.id.top_left:
			// Back opens a new TjpzFragment with no arguments, so no city is handed over on this
			// path.
			switchFragment(new TjpzFragment());
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes this fragment from the application's shared listener collection when it is
		// destroyed.
		PelmerexCarAplication.mListeners.remove(this);
	}

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container) {
		view = inflater.inflate(R.layout.selecte_city_fragment, null);
		return view;
	}

	@Override
	public void initLayout(View view) {
		// initView must run first, because initDatas sets the adapter on mCityListView, which
		// initView looks up.
		initView();
		initDatas();

	}

	private void initDatas() {
		L.d(TAG, "initDatas====");
		prepareCityList();
		mCityAdapter = new ZCityAdapter(parentActivity, mCities, mMap,
				mSections, mPositions);
		mCityListView.setAdapter(mCityAdapter);
		// The adapter also receives the list's scroll events, next to the pinned header view set
		// below.
		mCityListView.setOnScrollListener(mCityAdapter);
		mCityListView.setPinnedHeaderView(LayoutInflater.from(parentActivity)
				.inflate(R.layout.biz_plugin_weather_list_group_item,
						mCityListView, false));
	}

	/** 准备城市列表数据 */
	private void prepareCityList() {
		// The whole asset is read as one string, which must parse as a single JSON object.
		AssetsTool at = new AssetsTool(parentActivity, "city_wzcx.txt");
		String result = at.readAssert();
		L.d(TAG, "initDatas====result==" + result);

		try {
			L.d(TAG, "prepareCityList====");
			JSONObject jo = new JSONObject(result);
			L.d(TAG, "prepareCityList===jo=" + jo.toString());
			// mCities is reset here to an empty list before parsing. The parse call receives only
			// the context and the JSON object.
			mCities = new ArrayList<ZxcxCitiyInfo>();
			mMap = JsonParseUtil.parseWzcxCityInfo(parentActivity, jo);
		} catch (JSONException e) {
			e.printStackTrace();
			T.showLong(parentActivity, e.getMessage());
			L.d(TAG, "json 解析错误==" + e.getMessage());
		}
		mSections = new ArrayList<String>();
		mPositions = new ArrayList<Integer>();
		mIndexer = new HashMap<String, Integer>();
		Set<String> keySet = mMap.keySet();
		// Sections follow the order in which the map's key set iterates, so the section order on
		// screen depends on the map type the parser returns.
		for (Iterator<String> it = keySet.iterator(); it.hasNext();) {
			String key = it.next();
			Log.d(TAG, " prepare   ---key=====" + key);
			mSections.add(key);
		}
		// Worked example: sections "A" with 3 cities and "B" with 2 give positions [0, 3] and an
		// indexer of A→0, B→3. zposition ends at 5, the total row count.
		int zposition = 0;
		for (int i = 0; i < mSections.size(); i++) {
			mIndexer.put(mSections.get(i), zposition);
			mPositions.add(zposition);
			zposition += mMap.get(mSections.get(i)).size();
		}
	}

	@Override
	public void loadMethod() {

	}

	@Override
	public void initListener() {
		// The title and back button are wired here, apart from the widgets in initView.
		iniTop();
	}
}

/*
 * Shows a city picker with a sectioned city list and a live search box, and opens a detail screen
 * for the chosen city. The city data and section tables come from the PelmerexCarAplication
 * singleton. initData uses them at once if the list is already built; otherwise onCityComplite,
 * called through the listener registered in setContentView, builds the same adapter later. Typing
 * switches between the full list and a filtered search list. Both lists, and the back button, go
 * to either EdbFragment or ZxcxFragment, as chosen by the edb argument.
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

import com.pelmerex.shengdacar.FragmentBase;
import com.pelmerex.shengdacar.MainActivity;
import com.pelmerex.shengdacar.R;
import com.pelmerex.shengdacar.PelmerexCarAplication;
import com.pelmerex.shengdacar.adapter.ZCityAdapter;
import com.pelmerex.shengdacar.adapter.ZSearchCityAdapter;
import com.pelmerex.shengdacar.bean.ZxcxCitiyInfo;
import com.pelmerex.shengdacar.network.DataBuffer;
import com.pelmerex.shengdacar.uitls.CustomProgressDialog;
import com.pelmerex.shengdacar.uitls.L;
import com.pelmerex.shengdacar.uitls.NetUtil;
import com.pelmerex.shengdacar.uitls.T;
import com.pelmerex.shengdacar.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectCtiyFragment extends FragmentBase implements
		TextWatcher, View.OnClickListener, PelmerexCarAplication.EventHandler {
	/**
	 * Sectioned list data, all taken from the application object and handed to ZCityAdapter; the
	 * list view has no data until these are loaded.
	 */
	private PinnedHeaderListView mCityListView;
	private List<Integer> mPositions;
	private List<ZxcxCitiyInfo> mCities;
	private List<String> mSections;
	private Map<String, List<ZxcxCitiyInfo>> mMap;
	private Map<String, Integer> mIndexer;

	private View mCityContainer;
	private View mSearchContainer;
	private ListView mSearchListView;
	private ImageButton mClearSearchBtn;
	private EditText mSearchEditText;

	private ZCityAdapter mCityAdapter;
	private ZSearchCityAdapter mSearchCityAdapter;
	private InputMethodManager mInputMethodManager;

	private PelmerexCarAplication mApplication;
	private View view;
	private MainActivity parentActivity;
	/**
	 * Picks where a chosen city goes: true opens EdbFragment, false opens ZxcxFragment. It stays
	 * false when no arguments or no "edb" key are supplied. onClick uses it the same way to pick
	 * the back target.
	 */
	private Boolean edb = false;
	private CustomProgressDialog progressDialog;
	/**
	 * TAG names log lines after this class.
	 */
	private List<ZxcxCitiyInfo> responseCity;
	private String TAG = SelectCtiyFragment.class.getSimpleName();

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only MSG_NO_NETWORK is acted on; other codes are ignored.
			case DataBuffer.MSG_NO_NETWORK:
				T.showShort(parentActivity, "网络连接失败");
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		L.d(TAG, "====onCreate====");
	}

	/**
	 * Reuses the existing dialog if there is one; the message is set only when a new dialog is
	 * created.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(parentActivity);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
		progressDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Clearing the field after dismissing makes the next startProgressDialog build a fresh dialog.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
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
	 * Reads the arguments, binds every view and listener, and starts with the search container
	 * hidden so the full city list shows first. It must run before initData, which puts an adapter
	 * on mCityListView.
	 */
	private void initView() {
		Bundle data = getArguments();// 获得从activity中传递过来的值
		if (data != null) {
			// Bundle.getBoolean gives false when the key is absent.
			edb = data.getBoolean("edb");
			Log.d(TAG, "initViews----edb=======" + edb.toString());
		} else {
			Log.d(TAG, "initViews----data is null===");
		}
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

		// Touching the search results hides the soft keyboard.
		mSearchListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mInputMethodManager.hideSoftInputFromWindow(
						mSearchEditText.getWindowToken(), 0);
				// Returning false leaves the touch unconsumed, so scrolling and item clicks still
				// work.
				return false;
			}
		});

		mCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				L.d(TAG, "citylist=====" + mCityAdapter.getItem(position).toString());
				// Each pick passes cityCode, pCode and cityName under those Bundle keys to the
				// target fragment, which is swapped in through the parent activity.
				if (position != AdapterView.INVALID_POSITION) {
					// The item is read through the list view's own adapter, not mCityAdapter.
					ZxcxCitiyInfo city = (ZxcxCitiyInfo) mCityListView
							.getAdapter().getItem(position);
					String cityName = city.getCityName();
					String cityCode = city.getCityCode();
					String pCode = city.getProvincecode();

					Log.d(TAG, "setOnItemClickListener----edb=======" + edb.toString());
					if (edb != null && edb) {
						EdbFragment edbFragment = new EdbFragment();
						Bundle agrs = new Bundle();
						agrs.putString("cityCode", cityCode);
						agrs.putString("pCode", pCode);
						agrs.putString("cityName", cityName);
						edbFragment.setArguments(agrs);
						parentActivity.switchTabContent(edbFragment, true);
					} else {
						ZxcxFragment zxcx = new ZxcxFragment();
						Bundle agrs = new Bundle();
						agrs.putString("cityCode", cityCode);
						agrs.putString("pCode", pCode);
						agrs.putString("cityName", cityName);
						zxcx.setArguments(agrs);
						parentActivity.switchTabContent(zxcx, true);
					}
				}
			}
		});

		mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				L.d(TAG, "searchlist===" + mSearchCityAdapter.getItem(position).toString());
				// Reads from mSearchCityAdapter, so position indexes the filtered results, not the
				// full city list.
				if (position != AdapterView.INVALID_POSITION) {
					ZxcxCitiyInfo city = mSearchCityAdapter.getItem(position);
					String cityName = city.getCityName();
					String cityCode = city.getCityCode();
					String pCode = city.getProvincecode();
					L.d(TAG, "cityName==" + cityName);

					Log.d(TAG, "setOnItemClickListener----edb=======" + edb.toString());
					if (edb != null && edb) {
						EdbFragment edbFragment = new EdbFragment();
						Bundle agrs = new Bundle();
						agrs.putString("cityCode", cityCode);
						agrs.putString("pCode", pCode);
						agrs.putString("cityName", cityName);
						edbFragment.setArguments(agrs);
						parentActivity.switchTabContent(edbFragment, true);
					} else {
						ZxcxFragment zxcx = new ZxcxFragment();
						Bundle agrs = new Bundle();
						agrs.putString("cityCode", cityCode);
						agrs.putString("pCode", pCode);
						agrs.putString("cityName", cityName);
						zxcx.setArguments(agrs);
						parentActivity.switchTabContent(zxcx, true);
					}
				}
			}
		});
	}

	public ArrayList<String> getHotCityInit() {
		ArrayList<String> hotCityList = new ArrayList<String>();
		hotCityList.add("上海");
		hotCityList.add("北京");
		hotCityList.add("广州");
		hotCityList.add("深圳");
		hotCityList.add("武汉");
		hotCityList.add("天津");
		hotCityList.add("西安");
		hotCityList.add("南京");
		hotCityList.add("杭州");
		hotCityList.add("成都");
		return hotCityList;
	}

	/**
	 * Sets the header title and sends the left button's clicks to onClick, where top_left leads
	 * back.
	 */
	private void iniTop() {
		setTopTitle(parentActivity, "选择城市");
		topLeft.setOnClickListener(this);
	}

	/**
	 * Fills the city list only if the application has finished building it. mApplication is set
	 * first and unconditionally, because onCityComplite reads from it later.
	 */
	private void initData() {
		// 获取城市列表
		mApplication = PelmerexCarAplication.getInstance();
		mInputMethodManager = (InputMethodManager) parentActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		if (mApplication.isCityListComplite()) {
			mCities = mApplication.getZxcxCityList();
			Log.d(TAG, "mCities=====" + mCities.size());
			mSections = mApplication.getZSections();
			mMap = mApplication.getZMap();
			mPositions = mApplication.getZPositions();
			mIndexer = mApplication.getIndexer();

			mCityAdapter = new ZCityAdapter(parentActivity, mCities, mMap,
					mSections, mPositions);
			mCityListView.setAdapter(mCityAdapter);
			mCityListView.setOnScrollListener(mCityAdapter);
			// Inflating with the list as parent but attachToRoot false gives the pinned header
			// layout params without adding it to the list.
			mCityListView.setPinnedHeaderView(LayoutInflater.from(parentActivity).inflate(
							R.layout.biz_plugin_weather_list_group_item,
							mCityListView, false));
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * Rebuilds the search adapter over the full mCities on every change, then filters it by the
	 * whole current text. Results show only with at least one city and non-empty text; empty text,
	 * or a city list not built yet, brings back the full list and hides the clear button.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		L.d(TAG, "===============ontextChanged===start=" + start + " s==" + s
				+ "  befored==" + before + "  count==" + count);
		mSearchCityAdapter = new ZSearchCityAdapter(parentActivity, mCities);
		mSearchListView.setAdapter(mSearchCityAdapter);
		// Lets the list view drive the adapter's filter from typed text.
		mSearchListView.setTextFilterEnabled(true);
		if (mCities != null && mCities.size() >= 1 && !TextUtils.isEmpty(s)) {
			mClearSearchBtn.setVisibility(View.VISIBLE);
			mCityContainer.setVisibility(View.INVISIBLE);
			mSearchContainer.setVisibility(View.VISIBLE);

			if (mSearchCityAdapter != null) {
				if (mSearchCityAdapter.getFilter() != null) {
					mSearchCityAdapter.getFilter().filter(s);
				} else {
					T.showLong(parentActivity,"mSearchCityAdapter.getFilter()  ====is  null");
					Log.d(TAG,"mSearchCityAdapter.getFilter()  ====is  null");
				}
			} else {
				T.showLong(parentActivity,"mSearchCityAdapter  ====is  null");
				Log.d(TAG, "mSearchCityAdapter  ====is  null");
			}
		} else {
			mCityContainer.setVisibility(View.VISIBLE);
			mSearchContainer.setVisibility(View.INVISIBLE);
			mClearSearchBtn.setVisibility(View.GONE);
		}
	}
	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_clear_text:
			// An empty box is left alone, so the keyboard stays as it is.
			if (!TextUtils.isEmpty(mSearchEditText.getText().toString())) {
				// Setting empty text fires onTextChanged, which brings back the full list and
				// hides this button.
				mSearchEditText.setText("");
				// 收起软键盘
				mInputMethodManager.hideSoftInputFromWindow(
						mSearchEditText.getWindowToken(), 0);
			}
			break;
		case R.id.top_left:
			// The back target follows edb, the same choice used for a picked city.
			if (edb != null && edb) {
				switchFragment(new EdbFragment());
			} else {
				switchFragment(new ZxcxFragment());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the add in setContentView, so the application stops calling this fragment
		// once it is destroyed.
		PelmerexCarAplication.mListeners.remove(this);
	}

	@Override
	public void onCityComplite() {
		mCities = mApplication.getZxcxCityList();
		mSections = mApplication.getZSections();
		mMap = mApplication.getZMap();
		mPositions = mApplication.getZPositions();
		mIndexer = mApplication.getIndexer();

		mCityAdapter = new ZCityAdapter(parentActivity, mCities, mMap,
				mSections, mPositions);
		mCityListView.setAdapter(mCityAdapter);
		mCityListView.setOnScrollListener(mCityAdapter);
		mCityListView.setPinnedHeaderView(LayoutInflater.from(parentActivity).inflate(
						R.layout.biz_plugin_weather_list_group_item,
						mCityListView, false));

	}

	@Override
	public void onNetChange() {
		// Shows the network error text only when NetUtil reports state 0.
		if (NetUtil.getNetworkState(parentActivity) == 0) {
			T.showLong(parentActivity, R.string.net_err);
		}
	}

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container) {
		view = inflater.inflate(R.layout.selecte_city_fragment, null);
		// Registers for onCityComplite and onNetChange; onDestroy removes it again.
		PelmerexCarAplication.mListeners.add(this);
		return view;
	}

	@Override
	public void initLayout(View view) {
		// initView must come first: initData puts the adapter on mCityListView, which initView
		// binds.
		initView();
		initData();
	}
	@Override
	public void initListener() {
		iniTop();
	}
	@Override
	public void loadMethod() {
		
	}
}

/*
 * Shows nearby shops for one city, both as a pull-to-refresh list and as pins on a Baidu map, with
 * drop-down menus to filter by area, service or sort order. The city comes from the arguments,
 * from saved preferences or from the first location fix. It then moves through a chain of Volley
 * requests: openCityRequesting (type 8) resolves citiID, requesting (type 9) loads the city's
 * areas, and the area reply starts nearRequesting for the list and nearMapRequesting for the pins.
 * Every reply is routed by createMyReqSuccessListener into the main-thread handler. Paging state
 * (currentPageNum, areaPosition, isFresh) and the static latitude/longitude strings are shared
 * between the handler, the list listeners and the map overlay.
 */
package com.pelmerex.shengdacar.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelmerex.shengdacar.MainActivity;
import com.pelmerex.shengdacar.R;
import com.pelmerex.shengdacar.PelmerexCarAplication;
import com.pelmerex.shengdacar.adapter.CitysAdapter;
import com.pelmerex.shengdacar.adapter.CitysubAdapter;
import com.pelmerex.shengdacar.adapter.SdxcAdapter;
import com.pelmerex.shengdacar.bean.CitiyAreaInfo;
import com.pelmerex.shengdacar.bean.PelmeRexXiChe;
import com.pelmerex.shengdacar.bean.request.CityAreaRequest;
import com.pelmerex.shengdacar.bean.request.NearRequest;
import com.pelmerex.shengdacar.network.DataBuffer;
import com.pelmerex.shengdacar.network.NetMessage;
import com.pelmerex.shengdacar.network.PelmerexResponse;
import com.pelmerex.shengdacar.uitls.BMapUtil;
import com.pelmerex.shengdacar.uitls.CustomProgressDialog;
import com.pelmerex.shengdacar.uitls.DialogTool;
import com.pelmerex.shengdacar.uitls.JsonParseUtil;
import com.pelmerex.shengdacar.uitls.L;
import com.pelmerex.shengdacar.uitls.NetUtils;
import com.pelmerex.shengdacar.uitls.SharedPreferencesFactory;
import com.pelmerex.shengdacar.uitls.T;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近的商户
 * */
public class SdxcFragment extends Fragment implements View.OnClickListener {

	private static final String TAG = SdxcFragment.class.getSimpleName();
	private MainActivity parentActivity = null;

	private SdxcAdapter adapter = null;

	/**
	 * Shop rows behind the list adapter. initListView replaces it with each first page, and
	 * updateNearList appends later pages to it before handing it back to the adapter with setData.
	 */
	private ArrayList<PelmeRexXiChe> sdxcList;

	private PelmerexCarAplication sdAppcation;

	private View view = null;

	private PullToRefreshListView mListView;

	private PopupWindow popWindow;

	private ListView lv;

	private CitysAdapter areaAdapter;

	public CitysubAdapter subAdapter;

	private ListView lvSub;

	/**
	 * Next list page to ask for. It is 1 before the first load and after an area change, and case
	 * 10 sets it to 2 when a first page arrives. Each accepted pull-up page raises it by one, so
	 * after the first page a pull-up asks for page 2, then page 3.
	 */
	public int currentPageNum = 1;

	// The district picked in the area menu (0 is 全城); a pull-up asks its next page.
	private int areaPosition = 0;

	private Button lineButton;

	private TextView titleTextView;

	private int pullState;

	// 百度地图

	private MKSearch mSearch = null; // 搜索模块，也可去掉地图模块独立使用

	private MyOverlay mOverlay = null;

	private PopupOverlay pop = null;// 弹出泡泡图层，浏览节点时使用

	private View viewCache = null;

	private MapView.LayoutParams layoutParam = null;

	private ArrayList<OverlayItem> mItems = null;
	private OverlayItem mCurItem = null;
	private RatingBar mRatingBar;

	private LocationData mLocationData;

	private LocationClient mLocationClient;
	private LocationClientOption mLocationClientOption;

	/**
	 * One map per shop from the pin request, holding name, address, longitude and latitude.
	 * Created in init, filled by initNearDate and read by initOverlay.
	 */
	private ArrayList<HashMap<String, Object>> dataNearArrayList;

	private static final double PI = 3.1415926535897932; // 圆周率
	private static final double Radiu = 6371.229; // 地球半径
	private TextView nameTextView;
	locationOverlay mlocationOverlay;

	Location location = null;
	public MyLocationListenner myLocationListenner = new MyLocationListenner();
	MyLocationMapView mMapView = null; // 百度地图mapview
	private MapController mMapController = null;
	/**
	 * Static preferences shared with the location listener. Each handled fix writes latitude and
	 * longitude here, and onCreateView reads them back when no arguments are given.
	 */
	public static SharedPreferences mPreferences;
	private static SharedPreferences.Editor mEditor;
	/**
	 * Map centre in degrees, kept as strings and static so MyOverlay can read them. Before
	 * building a GeoPoint they are parsed and scaled by 1e6, e.g. "39.915" becomes 39915000
	 * microdegrees.
	 */
	public static String latitude, longitude;

	/**
	 * Set true in initMapView, so the first fix that reaches the listener recentres the map and
	 * rebuilds the overlay exactly once.
	 */
	private boolean isFisrtResquest;
	/**
	 * True while the sort menu is open; its item clicks only close the popup and send no request.
	 */
	private boolean isWandian = false;
	private TextView cityName = null;
	/**
	 * City code found by the open-city check. It is sent with the area, list and pin requests and
	 * stays empty until case 8 fills it.
	 */
	private String citiID = "";
	private String cityString = null;
	/**
	 * Area names with 全城 at index 0. It stays null until the areas arrive, and while it is null
	 * the area menu is not shown.
	 */
	private String[] citiAreaArra = null;
	/**
	 * Area codes without an entry for 全城, so the code for menu position p sits at index p - 1.
	 */
	private String[] cityAreaCode = null;
	private CustomProgressDialog progressDialog = null;

	public Boolean isFresh = false;

	/**
	 * Runs on the main thread and receives the parsed responses. The message codes are the ones
	 * chosen in createMyReqSuccessListener, plus MSG_INTERPET_RUN for no network and
	 * MSG_PULL_DOWN for the end of a pull-down.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DataBuffer.MSG_NO_NETWORK:
				T.showShort(parentActivity, "网络连接失败");
				break;
			case DataBuffer.MSG_INTERPET_RUN:

				interpetRun();
				break;

			// Pin reply: initNearDate adds each shop to dataNearArrayList and then redraws the map
			// overlay.
			case 2:// 请求附近大头针数据

				DialogTool.stopProgressDialog();
				JSONObject jsonMapNear = (JSONObject) msg.obj;
				L.d(TAG, "MSG_LOGIN_SUCCESSMSG_LOGIN_SUCCESS==jsonMapnear="
						+ jsonMapNear.toString() + "========jsonMapNear===========");

				initNearDate(jsonMapNear);
				break;

			// The city's areas have arrived. Names and codes are stored first, because the two
			// requests below read cityAreaCode, and then the first list page and all pins are
			// requested for the whole city (position 0).
			case DataBuffer.MSG_REQUEST_SUCCESS:
				JSONObject json = (JSONObject) msg.obj;
				L.d(TAG, json.toString() + "===================");
				ArrayList<CitiyAreaInfo> list = JsonParseUtil.parseCityAreaInfo(parentActivity, json);
				setCitiArea(list);
				setCityAreaCode(list);
				nearRequesting(0);
				nearMapRequesting(0);
				break;
			case 8:// 当前城市是否开通服务
				DialogTool.stopProgressDialog();
				JSONObject jsonCity = (JSONObject) msg.obj;
				L.d(TAG, jsonCity.toString() + "===================");
				// getCityCode looks up cityString in the list of open cities. A code found here
				// starts the area request; otherwise the user is told the city is not open.
				citiID = JsonParseUtil.getCityCode(parentActivity, jsonCity, cityString);
				L.d(TAG, "TYPE_OPEN_SERVICE_CITY=====citiId===" + citiID);
				if (citiID != null && citiID != "") {
					requesting();
				} else {
					T.showShort(parentActivity, "该城市未开通");
				}

				break;
			case 10:// 解析列表发送的数据

				DialogTool.stopProgressDialog();
				JSONObject jsonNear = (JSONObject) msg.obj;
				L.d(TAG, jsonNear.toString() + "===================");
				// A first page replaces the whole list and a new adapter. The page number moves to
				// 2, so the next pull-up asks for the page after this one.
				initListView(JsonParseUtil.parseNearBussiness(parentActivity, jsonNear));
				currentPageNum = 2;
				break;
			case DataBuffer.MSG_PULL_DOWN: // 下拉刷新完成

				// A pull-down sends no request. This message arrives 1 s after the pull and only
				// closes the spinner and the refresh header.
				DialogTool.stopProgressDialog();
				mListView.onRefreshComplete();

				break;

			case DataBuffer.MSG_PULL_UP_FROM_END:
				JSONObject jsonlist = (JSONObject) msg.obj;
				if (PelmerexResponse.isScuccess(jsonlist, parentActivity)) {
					L.d(TAG, "刷新回来的数据  jsonlist==" + jsonlist.toString());
					// The page number is raised only for an accepted page, so a refused or failed
					// page is asked for again on the next pull-up.
					currentPageNum++;
					updateNearList(jsonlist);
				} else {
					// A refused page ends the load as updateNearList does, so a later pull-up can
					// try again.
					DialogTool.stopProgressDialog();
					mListView.onRefreshComplete();
					isFresh = false;
				}
				break;
			}
		};
	};

	protected void interpetRun() {
		T.showLong(parentActivity, "请打开网络连接");
	}

	/**
	 * Appends every entry of the reply's list array to sdxcList as a shop row. If a JSONException
	 * occurs, rows read before the bad entry are kept, and the adapter refresh and the end-of-load
	 * steps below still run.
	 */
	protected void updateNearList(JSONObject json) {
		L.d(TAG, "parseCityInfo=======" + json.toString());
		try {
			JSONArray ja = json.getJSONArray("list");

			for (int i = 0; i < ja.length(); i++) {
				PelmeRexXiChe sdxc = new PelmeRexXiChe();

				JSONObject cj = ja.getJSONObject(i);
				double longitude = cj.getDouble("longitude");
				double latitude = cj.getDouble("latitude");

				String imgicon = cj.getString("imgicon");
				String telPhone = cj.getString("telephone");
				String adrress = cj.getString("address");
				String name = cj.getString("name");
				String shopId = cj.getString("shopId");

				L.d(TAG, "parseNearBussiness====" + "imgicon" + imgicon + "  ---shopid=="
						+ shopId + "-----name==" + name + "   ---telPhone===" + telPhone
						+ "  ---longitude===" + longitude + "-----latitude===" + latitude);
				sdxc.setName(name);
				sdxc.setShopId(shopId);
				sdxc.setTelPhone(telPhone);
				sdxc.setImgPath(imgicon);
				sdxc.setAdress(adrress);
				// getDistance takes microdegree integers, so a latitude of 31.2304 is passed as
				// 31230400.
				sdxc.setDistance(JsonParseUtil.getDistance((int) (latitude * Math.pow(10, 6)),
						(int) (longitude * Math.pow(10, 6))));
				sdxcList.add(sdxc);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			L.d(TAG, e.getMessage());
			T.showShort(parentActivity, e.getMessage());
		}

		adapter.setData(sdxcList);
		adapter.notifyDataSetChanged();
		DialogTool.stopProgressDialog();
		mListView.onRefreshComplete();
		isFresh = false;
	}

	/**
	 * Reads as many entries as the reply's count field gives. If an index is past the end of the
	 * array, JSONArray.get throws a JSONException; it is caught here, the entries read so far are
	 * kept and initOverlay is skipped.
	 */
	private void initNearDate(JSONObject jsonNear) {
		try {
			if (jsonNear.getString("resultCode").equals("SUCCESS")) {

				// The list field is read as a string and then parsed again into a JSONArray.
				JSONArray array = new JSONArray(jsonNear.getString("list"));
				for (int i = 0; i < jsonNear.getInt("count"); i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					JSONObject mJSONObject = (JSONObject) (array.get(i));
					map.put("name", mJSONObject.get("name").toString());
					map.put("address", mJSONObject.get("address").toString());
					// The coordinates are stored as the raw JSON values; initOverlay later casts
					// them to String before parsing.
					map.put("longitude", mJSONObject.get("longitude"));
					map.put("latitude", mJSONObject.get("latitude"));
					dataNearArrayList.add(map);
				}
				Log.i(TAG, "dataNearArrayList is:" + dataNearArrayList);
				initOverlay();
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

	/*
	 * 设置城市区域名称，首项为全城
	 */
	public void setCitiArea(ArrayList<CitiyAreaInfo> list) {
		// Builds one slot more than there are areas: with three areas the array has four entries,
		// 全城 at 0 and the areas at 1 to 3, matching the menu rows.
		String[] data = new String[list.size() + 1];
		data[0] = "全城";
		for (int i = 0; i < list.size(); i++) {
			data[i + 1] = list.get(i).getCityName();
		}
		this.citiAreaArra = data;
	}

	/*
	 * 获取字母编码
	 */
	public void setCityAreaCode(ArrayList<CitiyAreaInfo> list) {
		// No leading 全城 here, so a menu position of 2 maps to data[1], the second area's code.
		String[] data = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {

			String areaCode = list.get(i).getCityPyszm();
			L.d(TAG, "setCityAreaCode===" + areaCode);
			data[i] = areaCode;
		}
		this.cityAreaCode = data;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept as MainActivity because the fragment changes tabs through switchTabContent.
		this.parentActivity = (MainActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		sdAppcation = PelmerexCarAplication.getInstance();
		// The shared map manager is created and initialised before the layout is inflated, since
		// that layout contains the map view.
		if (sdAppcation.mBMapManager == null) {
			sdAppcation.mBMapManager = new BMapManager(parentActivity.getApplicationContext());
			/**
			 * 如果BMapManager没有初始化则初始化BMapManager
			 */
			sdAppcation.mBMapManager.init(new PelmerexCarAplication.MyGeneralListener());
		}

		view = inflater.inflate(R.layout.sdxc_fragemnt_layout, container, false);
		mMapView = (MyLocationMapView) view.findViewById(R.id.bmapsView);
		Bundle data = getArguments();
		if (data != null) {
			String cityStr = data.getString("cityName");
			this.cityString = cityStr;
			if (!TextUtils.isEmpty(cityStr)) {
				openCityRequesting();
				DialogTool.startProgressDialog(parentActivity);
			}

			L.d(TAG, "cityString=====" + cityString);
			// 获取预先的位置

			L.d(TAG, "当期的经纬度=oncreate==" + latitude + "   " + longitude);

			// 获取切换城市后地图中心点
			latitude = data.getInt("latitude") / 1e6 + "";
			longitude = data.getInt("longitude") / 1e6 + "";
		} else {
			String cityStr = SharedPreferencesFactory.getCityName(parentActivity);
			this.cityString = cityStr;
			if (TextUtils.isEmpty(cityStr)) {
				showSelectCity();
			} else {
				L.d(TAG, "oncreate=====上次的   cityName===" + cityString);
				openCityRequesting();
				DialogTool.startProgressDialog(parentActivity);
			}
			// 无参数时（如订单的查看商家）以上次定位存下的坐标为地图中心，新定位到达后再居中
			latitude = PelmerexCarAplication.mPref.getString("latitude", "0");
			longitude = PelmerexCarAplication.mPref.getString("longitude", "0");
			L.d(TAG, "data  is null=====");
		}
		// Only the first two characters are kept. An unknown city stays null, so that the first
		// fix asks whether the located city is open. A name shorter than two characters throws
		// StringIndexOutOfBoundsException.
		this.cityString = TextUtils.isEmpty(cityString) ? null : cityString.substring(0, 2);
		// init must run after latitude and longitude are set, because initMapView parses them to
		// centre the map.
		init();
		return view;
	}

	private void showSelectCity() {
		// The left button opens the city picker; the right one only closes the dialog.
		final Dialog dialog = DialogTool.createDialog(parentActivity, -1, 1, "选择城市提示",
				Html.fromHtml(parentActivity + "<br/>当前定位城市为空，可能有些数据看不到，，要去选择城市吗？"), "确定", -1, "取消", -1);
		Button leftButton = (Button) dialog.findViewById(R.id.button_pop_onebutton_left);
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				parentActivity.switchTabContent(new SelectCtiyActivity(), true);
			}
		});

		Button rightButton = (Button) dialog.findViewById(R.id.button_pop_onebutton_right);
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onPause() {

		// The top-bar views belong to the activity and are shared with other tabs, so the city
		// arrow and the map/list toggle are removed while this fragment is paused. initTop puts
		// them back on resume.
		mMapView.onPause();
		cityName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		mapOrList.setBackgroundResource(0);
		mapOrList.setVisibility(View.GONE);
		super.onPause();
	}

	@Override
	public void onResume() {
		// 百度地图
		if (mMapView != null) {
			mMapView.onResume();
		}

		super.onResume();
		// The network is checked on every resume; when offline, a prompt is shown but the fragment
		// carries on.
		if (!NetUtils.isNetworkAvailable(parentActivity)) {
			handler.sendEmptyMessage(DataBuffer.MSG_INTERPET_RUN);
		}

		// initTop sets the toggle to the map icon, and the line below overrides it with the list
		// icon to match the map being visible.
		initTop();
		mMapView.setVisibility(View.VISIBLE);
		mapOrList.setBackgroundResource(R.drawable.list);

	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy()");
		stopGps();
		super.onDestroy();
	}

	private void init() {
		initViews();

		dataNearArrayList = new ArrayList<HashMap<String, Object>>();

	}

	private void initPopWindow(View v, String[] data, String[][] list, final TextView tv) {
		// The popup is focusable and as wide as the screen. A background drawable is set so that
		// touches outside it can dismiss it.
		popWindow = new PopupWindow(v, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popWindow.setTouchable(true); // 设置可触摸
		popWindow.setOutsideTouchable(true); // 设置外部可点击
		popWindow.setBackgroundDrawable(parentActivity.getResources().getDrawable(
				R.drawable.activitymain_myfragment03));
		lv = (ListView) v.findViewById(R.id.lv);
		lv.setVerticalScrollBarEnabled(false);
		areaAdapter = new CitysAdapter(parentActivity, data);
		lv.setAdapter(areaAdapter);
		// list holds second-level items only for the service menu; the area and sort menus pass
		// null and get no sub-list listener.
		lv.setOnItemClickListener(new MyOnItemClickListenner(list, tv));
		if (list != null) {
			lvSub = (ListView) v.findViewById(R.id.lv_sub);

			lvSub.setVerticalScrollBarEnabled(false);
			lvSub.setAdapter(new CitysubAdapter(parentActivity, list, 0));
			lvSub.setOnItemClickListener(new MySubItemClickListenner(tv));
		}
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {

		mListView = (PullToRefreshListView) view.findViewById(R.id.cultureforshow_listview);
		TextView area = (TextView) view.findViewById(R.id.area_all);
		TextView carWash = (TextView) view.findViewById(R.id.car_wash);
		TextView catoryCar = (TextView) view.findViewById(R.id.catory_car);
		// Paging state starts fresh with each new view: page 1, the whole city, and no pull-up
		// running.
		this.isFresh = false;
		currentPageNum = 1;
		areaPosition = 0;
		this.sdxcList = new ArrayList<PelmeRexXiChe>();

		// All three filter tabs share this fragment's onClick and turn grey while pressed.
		changeBackgroup(area);
		changeBackgroup(carWash);
		changeBackgroup(catoryCar);
		initMapView();

	}

	/**
	 * 初始化地图地图
	 */
	private void initMapView() {
		L.d(TAG, "------------initmapview---------------");
		isFisrtResquest = true;
		mPreferences = PelmerexCarAplication.mPref;
		mEditor = mPreferences.edit();
		mMapController = mMapView.getController();
		// Double.valueOf throws NumberFormatException on a non-numeric string. Saved preferences
		// that were never written give "0", which centres the map at 0,0.
		GeoPoint mGeoPoint = new GeoPoint((int) (Double.valueOf(latitude) * 1e6),
				(int) (Double.valueOf(longitude) * 1e6));
		mMapController.setCenter(mGeoPoint);
		mMapView.getController().setZoom(13f);
		mMapView.getController().enableClick(true);
		mMapView.setBuiltInZoomControls(false);
		mMapView.showScaleControl(true);

		createPaopao();
		mLocationClient = new LocationClient(getActivity().getApplicationContext());
		mLocationData = new LocationData();
		mLocationClient.registerLocationListener(myLocationListenner);
		mLocationClientOption = new LocationClientOption();
		mLocationClientOption.setOpenGps(true);
		// bd09ll asks for Baidu's own coordinates, which the map expects. The address type "all"
		// makes the fix carry a city name for the listener, and the client is set to locate every
		// 1000 ms.
		mLocationClientOption.setCoorType("bd09ll");
		mLocationClientOption.setScanSpan(1000);// 定时定位
		mLocationClientOption.setAddrType("all");// 返回的定位结果包含地址信息
		mLocationClient.setLocOption(mLocationClientOption);
		mLocationClient.start();

		// This overlay starts empty; initOverlay later adds another overlay that has the user and
		// shop items.
		mOverlay = new MyOverlay(getResources().getDrawable(R.drawable.map_icon_man), mMapView);

		mMapView.getOverlays().add(mOverlay);

		mMapView.refresh();
	}

	/**
	 * Inflates the bubble view once. MyOverlay writes titles into nameTextView inside it and
	 * renders the whole view as the popup bitmap.
	 */
	public void createPaopao() {
		viewCache = this.getActivity().getLayoutInflater()
				.inflate(R.layout.map_dialog_view, null);
		nameTextView = (TextView) viewCache.findViewById(R.id.map_name);
		PopupClickListener popListener = new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
				Log.v("click", "clickapoapo");
			}
		};
		pop = new PopupOverlay(mMapView, popListener);
	}

	/**
	 * 修改位置图标
	 */
	public void initOverlay() {
		// Item 0 is always the user's position, followed by one pin per shop in list order.
		// MyOverlay.onTap depends on this order.
		mOverlay = new MyOverlay(getResources().getDrawable(R.drawable.map_icon_man), mMapView);
		GeoPoint geoPoint = new GeoPoint((int) (Double.valueOf(latitude) * 1e6),
				(int) (Double.valueOf(longitude) * 1e6));
		OverlayItem myPositionItem = new OverlayItem(geoPoint, "我的位置", "");

		myPositionItem.setMarker(getResources().getDrawable(R.drawable.map_icon_woman));
		mOverlay.addItem(myPositionItem);
		Log.i(TAG, "initOverlay dataNearArrayList is:" + dataNearArrayList);
		for (int i = 0; i < dataNearArrayList.size(); i++) {
			Double shopLatitude = Double.valueOf((String) dataNearArrayList.get(i).get("latitude"));
			Double shopLongitude = Double.valueOf((String) dataNearArrayList.get(i).get("longitude"));
			GeoPoint p = new GeoPoint((int) (shopLatitude * 1e6), (int) (shopLongitude * 1e6));
			OverlayItem item = new OverlayItem(p, (String) dataNearArrayList.get(i).get("name"), "");
			Log.v(TAG, "dataNearArrayList.get(i).lat " + dataNearArrayList.get(i).get("lat"));
			item.setMarker(getResources().getDrawable(R.drawable.map_icon_man));
			mOverlay.addItem(item);
		}
		mItems = new ArrayList<OverlayItem>();
		mItems.addAll(mOverlay.getAllItem());
		mMapView.getOverlays().add(mOverlay);
		mMapView.refresh();

		PopupClickListener popListener = new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
				if (index == 0) {
					mMapView.refresh();
				}

			}
		};
		pop = new PopupOverlay(mMapView, popListener);

	}

	private Bitmap getBitmapFromView(View view) {
		view.destroyDrawingCache();
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.setDrawingCacheEnabled(true);
		return view.getDrawingCache(true);

	}

	/**
	 * The touch listener returns false, so the press colour changes without consuming the event
	 * and the click listener still fires.
	 */
	public void changeBackgroup(final TextView btn) {
		btn.setOnClickListener(this);
		btn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					btn.setBackgroundResource(R.color.gray_color);
					break;
				case MotionEvent.ACTION_UP:
					btn.setBackgroundResource(R.color.white_color);
					break;
				}
				return false;
			}
		});
	}

	// 附近列表请求网络
	public void nearRequesting(int position) {
		L.d(TAG, "==========nearRequesting===========");
		RequestQueue queue = PelmerexCarAplication.getInstance().getRequestQueue();
		NearRequest nr = new NearRequest();

		nr.setCityCode(citiID);

		L.d(TAG, "nearRequesting=====citiId===" + citiID);
		String areaCode = "";
		if (position == 0) {

		} else {
			areaCode = this.cityAreaCode[position - 1];
		}

		nr.setAreaCode(areaCode);
		nr.setPage(currentPageNum + "");
		nr.setPageSize("10");
		L.d(TAG, "nearRequesting====----" + nr.getAreaCode());
		String adress = NetMessage.getAddress(NetMessage.TYPE_NEAR_BUSINESS, nr,
				"http://203.0.113.10:8042/AutoPlatform/client!");
		L.d(TAG, "nearRequstring=====" + adress);

		// Type 10 lands in the handler as case 10 (replace the list) or as MSG_PULL_UP_FROM_END
		// (append), depending on isFresh when the reply arrives.
		JsonObjectRequest myReq = new JsonObjectRequest(Request.Method.POST, adress, null,
				createMyReqSuccessListener(10), createMyReqErrorListener());

		queue.add(myReq);
	}

	// 附近大头针请求网络
	public void nearMapRequesting(int position) {
		L.d(TAG, "==========nearMapRequesting===========");
		RequestQueue queue = PelmerexCarAplication.getInstance().getRequestQueue();
		NearRequest nr = new NearRequest();

		nr.setCityCode(citiID);
		L.d(TAG, "nearMapRequesting=====citiId===" + citiID);
		String areaCode = "";
		if (position == 0) {

		} else {
			areaCode = this.cityAreaCode[position - 1];
		}
		nr.setAreaCode(areaCode);
		// Page 1 with a page size of 100000 asks for every pin in a single reply, independently of
		// list paging.
		nr.setPage("1");
		nr.setPageSize("100000");
		L.d(TAG, "nearMapRequesting====----" + nr.getAreaCode());

		String adress = NetMessage.getAddress(NetMessage.TYPE_NEAR_BUSINESS, nr,
				"http://203.0.113.10:8042/AutoPlatform/client!");
		L.d(TAG, "nearRequstring=====" + adress);

		JsonObjectRequest myReq = new JsonObjectRequest(Request.Method.POST, adress, null,
				createMyReqSuccessListener(2), createMyReqErrorListener());

		queue.add(myReq);
	}

	/**
	 * Each call builds a new adapter around the given list and sets the refresh and click
	 * listeners again. BOTH mode enables pull-down and pull-up.
	 */
	void initListView(ArrayList<PelmeRexXiChe> nearList) {
		this.sdxcList = nearList;
		L.d(TAG, "initlistview 运行======" + sdxcList);
		adapter = new SdxcAdapter(parentActivity, this.sdxcList);

		mListView.setAdapter(adapter);
		/**
		 * 刷新一个 BOTH两个都要
		 */
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			/**
			 * 刷新 这些条目的数据
			 * */
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				L.d(TAG, "下拉刷新====");
				DialogTool.startProgressDialog(parentActivity);
				handler.sendEmptyMessageDelayed(DataBuffer.MSG_PULL_DOWN, 1000);

			}

			/**
			 * 加载更多 重新请求网络，跟刷新一样 设置pageIndex++
			 * */
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				L.d(TAG, "上拉更多====");
				// isFresh blocks overlapping pull-up loads, and it also makes the response of this
				// request go to MSG_PULL_UP_FROM_END (append) instead of 10 (replace).
				if (!isFresh) {
					isFresh = true;
					loadData();
				}

			}

		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				L.d(TAG, "position=====" + position);

				// The click position is one ahead of the adapter index, because of the row the
				// pull-to-refresh list places before the data.
				PelmeRexXiChe sdxc = adapter.getItem(position-1);
				ShowResourceFragment sf = new ShowResourceFragment();
				Bundle args = new Bundle();
				args.putSerializable("sdxc", sdxc);
				sf.setArguments(args);
				parentActivity.switchTabContent(sf, true);
			}
		});

	}

	/**
	 * Asks for the next page of the area currently picked, so paging stays within the chosen area.
	 * currentPageNum only moves when the page is accepted.
	 */
	protected void loadData() {
		L.d(TAG, "loadtata=====");
		DialogTool.startProgressDialog(parentActivity);
		nearRequesting(areaPosition);
	}

	private Button mapOrList;

	@SuppressWarnings("deprecation")
	private void initTop() {
		// These views are looked up in the activity, because the top bar is shared by the tabs.
		Button back = (Button) parentActivity.findViewById(R.id.top_left);
		back.setVisibility(View.VISIBLE);
		  mapOrList = (Button) parentActivity.findViewById(R.id.top_right);
		 cityName =(TextView) parentActivity.findViewById(R.id.top_center);
 		Drawable arrowDowmn=parentActivity.getResources().getDrawable(R.drawable.activitymain_myfragment03);
 		cityName.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDowmn
				, null);
 		 cityName.setText(this.cityString);
		
 		
		mapOrList.setVisibility(View.VISIBLE);
		mapOrList.setText("");
		mapOrList.setBackgroundResource(R.drawable.map);
		back.setOnClickListener(this);
		mapOrList.setOnClickListener(this);
		cityName.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// A new popup view is inflated on every click, including clicks on top-bar buttons that
		// never use it.
		View popupView = parentActivity.getLayoutInflater().inflate(R.layout.pop_areashow,
				null);

		switch (v.getId()) {
		case R.id.area_all:
			isWandian = false;
			TextView area = (TextView) view.findViewById(R.id.area_all);
			ListView areaSubList = (ListView) popupView.findViewById(R.id.lv_sub);
			areaSubList.setVisibility(View.GONE);
			// The area menu is shown only after the area list has arrived through MSG_REQUEST_SUCCESS.
			if (citiAreaArra != null) {
				L.d(TAG, new StringBuilder("onclic  ======citiAraeAra=====").append(
						cityAreaCode).toString());

				initPopWindow(popupView, citiAreaArra, null, area);
				if (popWindow != null && !popWindow.isShowing()) {
					popWindow.showAsDropDown(v);
				}
			}

			break;
		case R.id.car_wash:
			isWandian = false;
			// Sub-menu rows line up with these categories by index: picking 美容 (position 1) shows
			// the second row of xiches.
			String[] xiche = { "清洗", "美容", "保养", "维修" };
			final TextView carWash = (TextView) view.findViewById(R.id.car_wash);
			String[][] xiches = { { "标准洗车", "真皮洗车", "车内消毒" }, { "车身打蜡", "车身抛光", "美容套餐" },
					{ "常规保养" }, { "滚面维修" } };
			initPopWindow(popupView, xiche, xiches, carWash);
			if (popWindow.isShowing() == false) {
				popWindow.showAsDropDown(v);
			}
			break;

		case R.id.catory_car:
			isWandian = true;
			String[] leibie = { "距离最近", "星级网点", "价格最低", "评分" };
			final TextView catoryCar = (TextView) view.findViewById(R.id.catory_car);
			ListView sortSubList = (ListView) popupView.findViewById(R.id.lv_sub);
			sortSubList.setVisibility(View.GONE);
			initPopWindow(popupView, leibie, null, catoryCar);
			if (popWindow.isShowing() == false) {
				popWindow.showAsDropDown(v);
			}
			break;

		case R.id.top_left:
			// Back goes to HomeFragment without the true flag that the other tab switches pass.
			parentActivity.switchTabContent(new HomeFragment(), false);
			break;
		case R.id.top_center:
			SelectCtiyActivity city = new SelectCtiyActivity();
			Bundle args = new Bundle();
			// The city picker is given the current two-character city name.
			args.putString("cityName", cityString);
			city.setArguments(args);
			parentActivity.switchTabContent(city, true);
			break;
		case R.id.top_right:
			// The first tap hides the map and shows the list with the map icon; the next tap
			// reverses this. listShow records which view is showing.
			flipit();
			if (listShow) {
				mMapView.setVisibility(View.VISIBLE);
				mapOrList.setBackgroundResource(R.drawable.list);
				listShow = false;
			} else {
				mMapView.setVisibility(View.GONE);
				mapOrList.setBackgroundResource(R.drawable.map);
				listShow = true;
			}
			break;
		default:

			break;
		}

	}

	/**
	 * True while the list is shown in place of the map.
	 */
	Boolean listShow = false;

	private Interpolator accelerator = new AccelerateInterpolator();
	private Interpolator decelerator = new DecelerateInterpolator();

	@SuppressLint("NewApi")
	private void flipit() {
		// Flips the toggle button in two 200 ms halves, 0 to 90 degrees and then -90 to 0. The
		// second half starts from the first half's end listener, so a full flip takes 400 ms.
		ObjectAnimator visToInvis = ObjectAnimator.ofFloat(mapOrList, "rotationY", 0f, 90f);
		visToInvis.setDuration(200);
		visToInvis.setInterpolator(accelerator);
		final ObjectAnimator invisToVis = ObjectAnimator.ofFloat(mapOrList, "rotationY", -90f, 0f);
		invisToVis.setDuration(200);
		invisToVis.setInterpolator(decelerator);
		visToInvis.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator anim) {
				mapOrList.setVisibility(View.GONE);
				invisToVis.start();
				mapOrList.setVisibility(View.VISIBLE);
			}
		});
		visToInvis.start();
	}

	private void applyRotation(int position, float start, float end) {
		// Find the center of image
		final float centerX = mapOrList.getWidth() / 2.0f;
		final float centerY = mapOrList.getHeight() / 2.0f;
		// Create a new 3D rotation with the supplied parameter
		final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, centerX, centerY, 310.0f,
				true);
		rotation.setDuration(500);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		mapOrList.startAnimation(rotation);
	}

	/**
	 * 请示当前定位城市是否开通
	 */
	private void openCityRequesting() {
		L.d(TAG, "==========openCityRequesting===========");
		RequestQueue queue = PelmerexCarAplication.getInstance().getRequestQueue();

		String adress = NetMessage.getAddress(NetMessage.TYPE_OPEN_SERVICE_CITY,
				"http://203.0.113.10:8042/AutoPlatform/client!");
		L.d(TAG, adress);
		JsonObjectRequest myReq = new JsonObjectRequest(Request.Method.POST, adress,
				null, createMyReqSuccessListener(8), createMyReqErrorListener());

		queue.add(myReq);

	}

	/**
	 * Requests the areas of citiID; the reply reaches the handler as MSG_REQUEST_SUCCESS.
	 */
	private void requesting() {
		L.d(TAG, "==========requestring===========");
		RequestQueue queue = PelmerexCarAplication.getInstance().getRequestQueue();
		CityAreaRequest ca = new CityAreaRequest();
		ca.setCityId(citiID);
		String adress = NetMessage.getAddress(NetMessage.TYPE_OPEN_CITY_AREA, ca,
				"http://203.0.113.10:8042/AutoPlatform/client!");
		L.d(TAG, adress);
		JsonObjectRequest myReq = new JsonObjectRequest(Request.Method.POST, adress, null,
				createMyReqSuccessListener(9), createMyReqErrorListener());

		queue.add(myReq);

	}

	/**
	 * Maps each request type to a handler message: 9 (city areas) goes to MSG_REQUEST_SUCCESS,
	 * 8 (open-city check) to 8, 2 (map pins) to 2, and 10 (shop list) to MSG_PULL_UP_FROM_END
	 * while a pull-up load is running, otherwise to 10. Every response is handed to the main thread through the handler before any view is
	 * touched.
	 */
	private Response.Listener<JSONObject> createMyReqSuccessListener(final int type) {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				L.d(response.toString());
				if (type == 9) {
					handler.sendMessage(handler.obtainMessage(DataBuffer.MSG_REQUEST_SUCCESS, response));
				} else if (type == 10) {
					// Reads isFresh when the reply arrives, not when the request was sent.
					if (isFresh) {
						handler.sendMessage(handler.obtainMessage(DataBuffer.MSG_PULL_UP_FROM_END, response));
					} else {

						handler.sendMessage(handler.obtainMessage(10, response));
					}

				} else if (type == 8) {
					handler.sendMessage(handler.obtainMessage(type, response));
				} else if (type == 2) {
					handler.sendMessage(handler.obtainMessage(type, response));
				}
			}
		};
	}

	/**
	 * 创建请求错误监听事件
	 */
	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// 输出错误信息
				L.d(TAG, error.toString());
				// The error listener runs on the main thread, so the views and the spinner are
				// touched here directly.
				DialogTool.stopProgressDialog();
				// A failed pull-up ends as a finished one does, so a later pull-up can load again.
				mListView.onRefreshComplete();
				isFresh = false;
				handler.sendEmptyMessage(DataBuffer.MSG_NO_NETWORK);
			}
		};
	}

	/**
	 * Called from onDestroy. It stops location updates and then destroys the map view, so nothing
	 * may use mMapView afterwards.
	 */
	private void stopGps() {
		if (mLocationClient != null) {
			if (myLocationListenner != null) {
				mLocationClient.unRegisterLocationListener(myLocationListenner);
			}
			mLocationClient.stop();
			mLocationClient = null;
		}

		if (mMapView != null) {
			mMapView.destroy();
		}

	}

	private class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Stores the fix as the shared centre and saves it to preferences. If no city was
			// known, it sets the city and starts the open-city check. The first fix recentres the
			// map and redraws the pins.
			if (location != null) {
				String city = location.getCity();
				String adrr = location.getAddrStr();
				L.d(TAG, "------------onReceiveLocation-------location==--------"
						+ location.toString());
				mLocationData.latitude = location.getLatitude();
				mLocationData.longitude = location.getLongitude();

				L.d(TAG, "city=========" + city + "====adrr==" + adrr);
				L.d(TAG, "city=========" + location.getCity() + "====adrr==" + location.getAddrStr());

				L.d(TAG, "latitude-" + mLocationData.latitude + "   longitue"
						+ mLocationData.longitude);
				// 百度地图

				mLocationData.latitude = location.getLatitude();
				Log.i(TAG, "latitude is:" + location.getLatitude());
				Log.i(TAG, "longitude is:" + location.getLongitude());
				latitude = location.getLatitude() + "";
				longitude = location.getLongitude() + "";
				// Saved so that a later start without arguments can centre on this fix.
				mEditor.putString("latitude", latitude);
				mEditor.putString("longitude", longitude);
				mEditor.commit();
				// The open-city check runs only when no city came from the arguments or the
				// preferences. It compares the first two characters, as for those cities.
				if (cityString == null && !TextUtils.isEmpty(city)) {
					cityString = city.substring(0, 2);
					if (isResumed()) {
						// cityName is set only in initTop during onResume, so the title is updated
						// only while the fragment is resumed.
						cityName.setText(cityString);
					}
					openCityRequesting();
				}
				if (mMapView != null) {
					mMapView.refresh();
				}

				// Only the first fix moves the map; later fixes update the coordinates without
				// recentring.
				if (isFisrtResquest) {
					isFisrtResquest = false;
					mMapController.setCenter(new GeoPoint((int) (Double.valueOf(latitude) * 1e6),
							(int) (Double.valueOf(longitude) * 1e6)));
					// 更新位置图标
					initOverlay();
				}

				// The listener removes itself after a fix, so only the first delivered fix reaches
				// it, even though the client was set to locate every second.
				if (mLocationClient != null) {
					mLocationClient.unRegisterLocationListener(myLocationListenner);
				}

			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {

		}
	}

	/**
	 * Handles the first-level menu rows. The sort menu only closes, the service menu fills the
	 * sub-list for the picked category, and the area menu picks an area and reloads the list.
	 */
	class MyOnItemClickListenner implements AdapterView.OnItemClickListener

	{
		private String[][] list;

		private TextView tv;

		public MyOnItemClickListenner(String[][] list, TextView tv) {
			this.list = list;
			this.tv = tv;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int parentPosition, long arg3) {
			Log.d("dd", parentPosition + "");
			// Marks the picked row in the adapter and forces a redraw so the highlight shows.
			areaAdapter.setSelectedPosition(parentPosition);
			areaAdapter.notifyDataSetInvalidated();
			if (isWandian) {
				if (popWindow.isShowing()) {
					popWindow.dismiss();
				}
				
			} else {
				if (list != null) {
					subAdapter = new CitysubAdapter(parentActivity, list, parentPosition);
					lvSub.setAdapter(subAdapter);
					lvSub.setOnItemClickListener(new MySubItemClickListenner(tv));
				} else {
					String itemText = lv.getAdapter().getItem(parentPosition).toString();
					tv.setText(itemText);
					L.d(TAG, "onitemlistenner==========" + itemText + "  is show");

					// Only the shop list is requested for the chosen area, from its first page; the
					// map pins are left as they are.
					currentPageNum = 1;
					areaPosition = parentPosition;
					nearRequesting(areaPosition);
					if (popWindow.isShowing()) {
						popWindow.dismiss();
					}

				}

			}
		}

	}

	/**
	 * Pin layer whose taps open the shared bubble: index 0 shows it at the user's position, and
	 * any other index shows the pin's title at that pin.
	 */
	public class MyOverlay extends ItemizedOverlay {

		public MyOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}

		@Override
		public boolean onTap(int index) {
			OverlayItem item = getItem(index);
			mCurItem = item;
			Log.e(TAG, "index is:" + index);
			// Index 0 is the user's position item added first by initOverlay, so the bubble is
			// placed at the shared latitude/longitude.
			if (index == 0) {
				Log.e(TAG, "===onTap1=====");
				Bitmap[] bMaps = new Bitmap[] { BMapUtil.getBitmapFromView(nameTextView) };
				pop.showPopup(BMapUtil.getBitmapFromView(viewCache),
						new GeoPoint((int) (Double.valueOf(SdxcFragment.latitude) * 1e6),
								(int) (Double.valueOf(SdxcFragment.longitude) * 1e6)), 10);
			} else {
				Log.i(TAG, "===onTap2=====");
				if (getItem(index).getTitle() != null && getItem(index).getTitle().length() > 0) {
					nameTextView.setText(getItem(index).getTitle());
					nameTextView.setVisibility(View.VISIBLE);
				}
				Bitmap[] bMaps = new Bitmap[] { BMapUtil.getBitmapFromView(nameTextView),
						BMapUtil.getBitmapFromView(nameTextView) };
				pop.showPopup(BMapUtil.getBitmapFromView(viewCache), item.getPoint(), 10);
			}
			return true;
		}

		/**
		 * A tap on empty map hides the bubble and returns false, so the map still handles the tap.
		 */
		@Override
		public boolean onTap(GeoPoint pt, MapView mMapView) {
			if (pop != null) {
				pop.hidePop();
			}
			return false;
		}

	}

	/**
	 * Second-level picks only put the chosen text on the tab and close the popup; they send no
	 * request.
	 */
	class MySubItemClickListenner implements AdapterView.OnItemClickListener {

		private TextView tv;

		public MySubItemClickListenner(TextView tv) {
			this.tv = tv;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			tv.setText(lvSub.getAdapter().getItem(position).toString());
			if (popWindow.isShowing()) {
				popWindow.dismiss();
			}
			
		}

	}

	/**
	 * 重写定位图层
	 *
	 */
	public class locationOverlay extends MyLocationOverlay {

		public locationOverlay(MapView mapView) {
			super(mapView);
		}

		// 处理系统事件回调
		@Override
		protected boolean dispatchTap() {
			// Defers to the base class, so taps behave as they do in MyLocationOverlay.
			return super.dispatchTap();
		}
	}
}

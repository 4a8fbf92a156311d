/*
 * Holds application-wide state: it starts the Baidu map and location services, requests the opened
 * service cities over Volley, and builds the city lists that screens read through the getters. The
 * request's reply or failure reaches initCityList, which resets the lists and fills them on a
 * worker thread in prepareCityList. That thread then posts CITY_LIST_SCUESS to mHandler, which
 * marks the lists complete and calls onCityComplite on each registered EventHandler. The area
 * groups need the city name from the first location fix, so the lists are built again when that
 * name arrives after a build. It also forwards connectivity changes to the same listeners and
 * keeps a list of activities to finish.
 */
package com.pelmerex.shengdacar;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.pelmerex.shengdacar.bean.CitiyInfo;
import com.pelmerex.shengdacar.bean.ProvinceInfo;
import com.pelmerex.shengdacar.bean.Weatherinfo;
import com.pelmerex.shengdacar.bean.ZxcxCitiyInfo;
import com.pelmerex.shengdacar.db.CityDB;
import com.pelmerex.shengdacar.network.NetMessage;
import com.pelmerex.shengdacar.uitls.JsonParseUtil;
import com.pelmerex.shengdacar.uitls.L;
import com.pelmerex.shengdacar.uitls.NetUtil;
import com.pelmerex.shengdacar.uitls.SharedPreferencesFactory;
import com.pelmerex.shengdacar.uitls.T;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class PelmerexCarAplication extends Application {
	/**
	 * prepareCityList uses this to test for a letter section. It matches a string whose first
	 * character is a-z, A-Z or a comma, so "B" matches and "2" does not and goes under "#".
	 */
	private static final String FORMAT = "^[a-z,A-Z].*$";
	private static final int CITY_LIST_SCUESS = 0;
	/**
	 * Refreshed from NetUtil.getNetworkState in onCreate, in initData and on each connectivity
	 * broadcast.
	 */
	public static int mNetWorkState;
	/**
	 * City from the first location fix that named one, null until then; while it is empty,
	 * queryArea returns null and the area groups are left out.
	 */
	public static String cityName;
	private static PelmerexCarAplication instance;
	private List<CitiyInfo> mCityList;
	/**
	 * Sorted first-letter keys of mMap, one for each group of mCityList.
	 */
	private List<String> mSections;
	/**
	 * Group names of mZMap in list order, with the "定位城市" group first when it is present.
	 */
	private List<String> mZSections;
	private Map<String, List<CitiyInfo>> mMap;
	private Map<String, List<ZxcxCitiyInfo>> mZMap;
	/**
	 * Shared by both lists: first-letter keys and area group names each map to the list row where
	 * their group starts.
	 */
	private Map<String, Integer> mIndexer;
	/**
	 * Start rows of the mSections groups, in the same order as mSections.
	 */
	private List<Integer> mPositions;
	/**
	 * Start rows of the mZSections groups, in the same order as mZSections.
	 */
	private List<Integer> mZpositions;
	private CityDB mCityDB;// 数据库对象
	/**
	 * Every city from queryArea's province lists, plus the located city when the lookup finds it.
	 */
	private List<ZxcxCitiyInfo> mZxcxCityList;
	/** The opened cities the lists were last built from, kept to build them again. */
	private ArrayList<CitiyInfo> mOpenedCityList;
	/**
	 * False while a worker thread builds the lists; only mHandler sets it true, when it handles
	 * CITY_LIST_SCUESS.
	 */
	private boolean isCityListComplite;
	private SharedPreferencesFactory mSpUtil;
	/**
	 * Called on the main thread, by mHandler for onCityComplite and by netChangeReceiver for
	 * onNetChange.
	 */
	public static ArrayList<EventHandler> mListeners = new ArrayList<EventHandler>();
	private static String NET_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	/**保存天气信息*/
	private Weatherinfo mCurWeatherinfo;
	/**
	 * Maps each weather description text to a drawable id.
	 */
	private Map<String,Integer> mWeatherIcon;
	private RequestQueue mRequestQueue;

    /**
     * Activities registered through addActivity, in the order they were added; exit and the finish
     * methods walk this list.
     */
    private List<Activity> activityList = new LinkedList();

	/**
	 * 只在第一次定位到城市名时记录城市名
	 */
	private Boolean isFirst = true;

	
	/**
	 * MyGeneralListener.onGetPermissionState sets this false for a nonzero code and true for zero.
	 */
	public boolean m_bKeyRight = true;
	public BMapManager mBMapManager = null;
	public LocationClient mLocationClient;
	private String TAG =  PelmerexCarAplication.class.getSimpleName();

	/**
	 * The location listener is registered and started before initData sends the city request, so a
	 * fix and the city reply can arrive in either order; mHandler and MyLocationListener each
	 * handle both orders.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		L.d(TAG, "application   dddd======oncreate");
		instance = this;
		initEngineManager(this);
		mLocationClient = getLocationClient();
		// Registered before start so that the first fix reaches MyLocationListener.
		mLocationClient.registerLocationListener(myListener);
		
		mPref = PreferenceManager.getDefaultSharedPreferences(this);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // set坐标类型
		// With a 1000 ms span fixes keep arriving, but MyLocationListener keeps only the city from
		// the first one that names a city.
		option.setScanSpan(1000);//设置发起定位请求的间隔时间为1000ms 
		option.setAddrType("all");
		mLocationClient.setLocOption(option);
		// A client that has already started only needs a new request; otherwise start begins the
		// periodic fixes.
		if (mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		} else {
			mLocationClient.start();
		}
		mNetWorkState = NetUtil.getNetworkState(this);
		// initData runs initWeatherIconMap again and replaces this map with an equal one.
		initWeatherIconMap();
		initData();
	}

	/**
	 * mCityList is reset first, so it stays empty when there are no zxcx cities. Each zxcx city is
	 * added, named as in pcity or, when pcity has no such name, with the "（未开通）" suffix.
	 */
	protected void setCityList(List<CitiyInfo> pcity) {
		mCityList = new ArrayList<CitiyInfo>();
		if (mZxcxCityList == null || mZxcxCityList.size() == 0) {
			return;
		} else {
			for (int i = 0; i < mZxcxCityList.size(); i++) {
				String cn = mZxcxCityList.get(i).getCityName();
				CitiyInfo item = new CitiyInfo();
				// Each miss writes the "（未开通）" name and a match overwrites it with the plain name
				// and stops. Example: pcity [A, B] and cn B gives "B（未开通）" at j=0, then "B". An
				// empty pcity leaves the "（未开通）" name set here.
				item.setCityName(cn + "（未开通）");
				for (int j = 0; j < pcity.size(); j++) {
					String pcn = pcity.get(j).getCityName();
					if (cn.equals(pcn)) {
						L.d(TAG ,"已开通====" + cityName+ "   cityName=" +  cn);
						item.setCityName(cn);
						break;
					} else {
						item.setCityName(cn + "（未开通）");
						L.d(TAG ,"responseCity===j=" + j + "====" + cityName+ "   cityName=" +  pcn);
						System.out.println();
					}
				}
				mCityList.add(item);
			}
		}
	}

	/**
	 * Creates the one LocationClient on the application context on first use; synchronized so that
	 * concurrent first calls on this object create only one.
	 */
	public synchronized LocationClient getLocationClient() {

		if (mLocationClient == null) {
			mLocationClient = new LocationClient(getApplicationContext());
		}
		return mLocationClient;
	}

	public List<CitiyInfo> getCityList() {
		return mCityList;
	}

	public List<ZxcxCitiyInfo> getZxcxCityList() {
		return mZxcxCityList;
	}

	public List<String> getSections() {
		return mSections;
	}

	public boolean isCityListComplite() {
		return isCityListComplite;
	}

	public List<String> getZSections() {
		return mZSections;
	}

	public Map<String, List<CitiyInfo>> getMap() {
		return mMap;
	}

	public Map<String, List<ZxcxCitiyInfo>> getZMap() {
		return mZMap;
	}

	public List<Integer> getPositions() {
		return mPositions;
	}

	public List<Integer> getZPositions() {
		return mZpositions;
	}

	public Map<String, Integer> getIndexer() {
		return mIndexer;
	}

	/**
	 * Creates the "city" preferences helper on first use; initData also assigns a new one
	 * directly.
	 */
	public synchronized SharedPreferencesFactory getSharePreferenceUtil() {
		if (mSpUtil == null) {

			mSpUtil = new SharedPreferencesFactory(this, "city");
		}
		return mSpUtil;
	}

	/**
	 * Sends the opened-city request, then registers netChangeReceiver for connectivity broadcasts.
	 */
	private void initData() {
		instance = this;
		mNetWorkState = NetUtil.getNetworkState(this);
		requesting();
		initWeatherIconMap();
		mSpUtil = new SharedPreferencesFactory(this, "city");
		IntentFilter intent = new IntentFilter(NET_CHANGE_ACTION);
		registerReceiver(netChangeReceiver, intent);
	}

	/**
	 * Each call drops the previous lists and fills new ones, so readers should wait for
	 * isCityListComplite or onCityComplite before reading. cityList is saved in mOpenedCityList so
	 * that mHandler and MyLocationListener can build again from the same opened cities.
	 */
	private void initCityList(final ArrayList<CitiyInfo> cityList) {
		mOpenedCityList = cityList;
		mCityList = new ArrayList<CitiyInfo>();
		mSections = new ArrayList<String>();
		mZSections = new ArrayList<String>();
		mMap = new HashMap<String, List<CitiyInfo>>();
		mZMap = new HashMap<String, List<ZxcxCitiyInfo>>();

		mPositions = new ArrayList<Integer>();
		mZpositions = new ArrayList<Integer>();
		mZxcxCityList = new ArrayList<ZxcxCitiyInfo>();
		mIndexer = new HashMap<String, Integer>();
		// openCityDB may first copy city.db out of assets; it runs here on the calling thread,
		// before the worker thread queries the database.
		mCityDB = openCityDB();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The flag is also cleared on the worker thread, so a build started by any path
				// reports incomplete until mHandler handles the message below.
				isCityListComplite = false;
				prepareCityList(cityList);
				// Posting to mHandler moves the completion step and the listener calls onto the
				// main thread.
				mHandler.sendEmptyMessage(CITY_LIST_SCUESS);

			}
		}).start();

	}

	/**
	 * POSTs with no body for the opened service cities. Both outcomes end in initCityList: a
	 * success goes through mHandler first, and a failure calls it directly.
	 */
	private void requesting() {
		L.d(TAG ,"==========requestring===========");
		Log.d(TAG , "w oodidid-------------");
		RequestQueue queue = getRequestQueue();
		String address = NetMessage.getAddress(NetMessage.TYPE_OPEN_SERVICE_CITY, "http://203.0.113.10:8042/CarPlatform/client!");
		L.d(TAG, "requestring===adrre====" + address);
		JsonObjectRequest myReq = new JsonObjectRequest(Method.POST,
				address,
				null, createMyReqSuccessListener(), createMyReqErrorListener());
		queue.add(myReq);
	}

	private Response.Listener<JSONObject> createMyReqSuccessListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				L.d(response.toString());
				// Hands the JSON to mHandler as MSG_INIT_CITY_LIST, which parses it and starts a
				// build.
				mHandler.sendMessage(mHandler.obtainMessage(MSG_INIT_CITY_LIST, response));
			}
		};
	}

	/**
	 * volley出现异常时的监听处理，这里打印异常信息
	 * 
	 * @return
	 */
	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Without the opened cities the lists are built from city.db alone, every city
				// "（未开通）", and onCityComplite fires as after a reply.
				L.d(TAG, error.toString());
				initCityList(new ArrayList<CitiyInfo>());
			}
		};
	}

	/** 定位相关 */
	public BDLocationListener myListener = new MyLocationListener();

	private static final int MSG_INIT_CITY_LIST = 3;

	/**
	 * Returns null and asks for a new fix when no city name is known yet. Otherwise it maps each
	 * province name from city.db to that province's cities and adds every city to mZxcxCityList
	 * along the way.
	 */
	private Map<String, List<ZxcxCitiyInfo>> queryArea() {
		Map<String, List<ZxcxCitiyInfo>> map = new HashMap<String, List<ZxcxCitiyInfo>>();
		List<ProvinceInfo> pInfoList = mCityDB.getProvince();
		if (cityName == null || cityName.length() == 0) {
			mLocationClient.requestLocation();
			map = null;
		} else {
			for (ProvinceInfo provinceInfo : pInfoList) {
				String pCode = provinceInfo.getProvinceCode();
				String pName = provinceInfo.getProvinceName();
				List<ZxcxCitiyInfo> zcityInfo = mCityDB.getItemCity(pCode,
						pName);
				for (ZxcxCitiyInfo zxcxCitiyInfo : zcityInfo) {
					mZxcxCityList.add(zxcxCitiyInfo);
				}
				map.put(pName, zcityInfo);
			}
		}
		return map;
	}

	/**
	 * Runs on the worker thread started by initCityList and fills the fields that initCityList has
	 * just reset. Cities come from city.db's getAllCitys, given the opened list, and are grouped
	 * by first pinyin letter into mMap and mSections; the area groups from queryArea then go into
	 * mZMap and mZSections. For each list, the row where each group starts is recorded. It returns
	 * early, with the area lists empty, when queryArea gives null or no provinces.
	 */
	private  void prepareCityList(ArrayList<CitiyInfo> pinfoList) { 
		mCityList = mCityDB.getAllCitys(pinfoList);
		L.d(TAG ,"pinfoList is size===" + pinfoList.size());
		String locKey = "定位城市";
		for (CitiyInfo ci : mCityList) {
			String firstName = ci.getFirstPY();
			if (firstName.matches(FORMAT)) {// 判断firstName首字母是否是英文字母,不是的话则放在<"#">中
				// A key enters mSections exactly when its list is first put in mMap, so the get
				// below never returns null.
				if (mSections.contains(firstName)) {
					mMap.get(firstName).add(ci);

				} else {
					mSections.add(firstName);
					List<CitiyInfo> list = new ArrayList<CitiyInfo>();

					list.add(ci);
					mMap.put(firstName, list);

				}

			} else {
				if (mSections.contains("#")) {
					mMap.get("#").add(ci);

				} else {
					mSections.add("#");
					List<CitiyInfo> list = new ArrayList<CitiyInfo>();

					list.add(ci);
					mMap.put("#", list);

				}

			}

		}
		// Sorting only the keys is enough, because rows are counted from mMap in this sorted
		// order; "#" sorts before every letter.
		Collections.sort(mSections);
		// Example: section A with 3 cities and section B with 2 give positions 0 and 3, and
		// mIndexer maps A to 0 and B to 3.
		int position = 0;
		for (int i = 0; i < mSections.size(); i++) {
			mIndexer.put(mSections.get(i), position);// 存入map中，key为首字母字符串，value为首字母在listview中位置
			mPositions.add(position);// 首字母在listview中位置，存入list中
			position += mMap.get(mSections.get(i)).size();// 计算下一个首字母在listview的位置

		}
		// queryArea returns null when there is no city name; mHandler then sees a null mZMap and
		// builds again once the name is known.
		mZMap = queryArea();
		if(mZMap == null || mZMap.size() == 0 ){
			return;
		}
		List<ZxcxCitiyInfo> locList = new ArrayList<ZxcxCitiyInfo>();

		// cityName is non-empty here, since queryArea returned a map; only its first two
		// characters are used in the lookup.
		ZxcxCitiyInfo locCity = mCityDB.getCityCode(cityName.substring(0, 2)); // 按定位城市名的前两个字查询城市
		if (locCity != null) {// 表中没有定位城市时不加“定位城市”组
			locCity.setProvinceName(locKey);
			locList.add(locCity);
			mZxcxCityList.add(locCity);
			mZMap.put(locKey, locList);
			mZSections.add(locKey);
		}
		Iterator it;

		// HashMap iteration order is unsorted, so the province groups follow that order; the
		// located group was added first above and is skipped here.
		Set<String> keySet = mZMap.keySet();
		it = keySet.iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			Log.d(TAG ," prepare   ---key=====" + key);
			if (!locKey.equals(key)) mZSections.add(key);// 定位城市已排在最前
		}
		// Counted the same way as the letter sections: a located group of 1 city followed by
		// provinces of 10 and 4 cities gives 0, 1 and 11.
		int zposition = 0;
		// These group names go into the same mIndexer as the first letters.
		for (int i = 0; i < mZSections.size(); i++) {
			mIndexer.put(mZSections.get(i), zposition);// 存入map中，key为分组名，value为分组在listview中位置
			mZpositions.add(zposition);// 分组在listview中位置，存入list中
			zposition += mZMap.get(mZSections.get(i)).size();// 计算下一个分组在listview的位置

		}

	}
	

	private LocationClientOption getLocationClientOption() {
		LocationClientOption option = new LocationClientOption();

		option.setOpenGps(true);// 打开gps

		option.setAddrType("all");

		L.d("==============" + getPackageName());

		option.setServiceName("jjj");

		option.setScanSpan(0);

		option.disableCache(true);

		return option;
	}

	/**
	 * Created on the main thread together with the application, so both messages are handled
	 * there. CITY_LIST_SCUESS either starts one more build or marks the lists complete and tells
	 * the listeners; MSG_INIT_CITY_LIST parses the server reply into opened cities and starts a
	 * build.
	 */
	private Handler mHandler = new Handler(new Handler.Callback(){

		public boolean handleMessage(Message pmsg) {
			switch (pmsg.what) {
			case CITY_LIST_SCUESS:
				// Lists built before the first fix named the city lack the area groups: once the
				// city is known, they are built again and announced then.
				if (mZMap == null && !TextUtils.isEmpty(cityName)) {
					initCityList(mOpenedCityList);
					break;
				}
				// Reached when the area groups exist or no city name is known yet; in the second
				// case MyLocationListener builds again once a name arrives.
				isCityListComplite = true;
				if (mListeners.size() > 0) {
					for (EventHandler handler : mListeners) {
						handler.onCityComplite();
					}
				}
				break;
			case MSG_INIT_CITY_LIST:
				JSONObject json = (JSONObject) pmsg.obj;
				L.d(TAG,  "获取的已开通城市有======" + json.toString());
				ArrayList<CitiyInfo> parsCityList = JsonParseUtil.parseCityInfo(
						PelmerexCarAplication.this, json);
				initCityList(parsCityList);

				break;
			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	});
	/**
	 * Opens city.db on first use for callers outside the build; synchronized like the other lazy
	 * getters.
	 */
	public synchronized CityDB getCityDB() {
		if (mCityDB == null) {
			mCityDB = openCityDB();
		}
		return mCityDB;
	}

	public static SharedPreferences mPref;

	/** 定位功能 */
	class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location counts as a fix without a city.
			String city = location == null ? null : location.getCity();

			/**
			 * 只在APP中第一次定位到城市名时记录城市名
			 */
			if (isFirst && !TextUtils.isEmpty(city)) {
				cityName = city;
				isFirst = false;
				// 城市列表已在定位前建好、没有地区分组时，现在重建
				if (isCityListComplite && mZMap == null) {
					isCityListComplite = false;
					initCityList(mOpenedCityList);
				}
			}

		}

		public void onReceivePoi(BDLocation arg0) {
		}
	}

	/**
	 * Implementations are added to mListeners. onNetChange runs on each connectivity broadcast,
	 * and onCityComplite runs after each finished build.
	 */
	public interface EventHandler {
		void onNetChange();

		void onCityComplite();
	}

	public static PelmerexCarAplication getInstance() {
		if (instance == null) {
			instance = new PelmerexCarAplication();
		}
		return instance;
	}

	/**
	 * The one request queue that the screens and lists share, so that no request leaves its own
	 * dispatcher threads running.
	 */
	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(this);
		}
		return mRequestQueue;
	}

	/**
	 * BMapManager is created only once, but init runs on every call; a failed init shows a toast
	 * and leaves the manager in place.
	 */
	public void initEngineManager(Context context) {
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(context);
		}

		if (!mBMapManager.init(new MyGeneralListener())) {
			Toast.makeText(
					PelmerexCarAplication.getInstance().getApplicationContext(),
					"BMapManager  初始化错误!", Toast.LENGTH_LONG).show();
		}
	}

	private  CityDB openCityDB() {
		// With a data directory of "/data" this gives "/data/data/com.pelmerex.shengdacar/city.db".
		String path = "/data"
				+ Environment.getDataDirectory().getAbsolutePath()
				+ File.separator + "com.pelmerex.shengdacar" + File.separator
				+ "city.db";
		L.d(TAG, "openCityDb====path======" + path);
		File db = new File(path);
		// The bundled city.db is copied out of assets only when no file exists yet, first to a
		// temporary file in the same folder, which becomes city.db only once the copy is whole. A
		// copy failure deletes that file and exits the process.
		if (!db.exists()) {
			InputStream is;
			File part = null;
			try {
				is = this.getAssets().open("city.db");
				part = File.createTempFile("city", ".db", db.getParentFile());
				FileOutputStream fos = new FileOutputStream(part);
				byte[] buffer = new byte[1024];
				int len = 0;
				// read returns -1 at the end of the stream; each write copies only the len bytes
				// just read, so a short final chunk adds no leftover bytes from the buffer.
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					fos.flush();

				}
				fos.close();
				is.close();
				if (!part.renameTo(db)) {
					throw new IOException("cannot rename " + part + " to " + db);
				}
			} catch (IOException e) {
				if (part != null) {
					part.delete();
				}
				e.printStackTrace();
				T.showLong(PelmerexCarAplication.this, e.getMessage());
				System.exit(0);
			}
		}
		// Built from the same path whether the file already existed or was just copied.
		return new CityDB(this, path);
	}

	/**
	 * Callbacks from the map SDK: network codes 2 and 3 each show a message and other codes show
	 * none, while permission results set m_bKeyRight.
	 */
	public static class MyGeneralListener implements MKGeneralListener {
		@Override
		public void onGetNetworkState(int iError) {
			if (iError == 2) {
				Toast.makeText(
						PelmerexCarAplication.getInstance()
								.getApplicationContext(), "您的网络出错啦！",
						Toast.LENGTH_LONG).show();
			} else if (iError == 3) {
				Toast.makeText(
						PelmerexCarAplication.getInstance()
								.getApplicationContext(), "输入正确的检索条件！",
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onGetPermissionState(int iError) {
			if (iError != 0) {
				Toast.makeText(
						PelmerexCarAplication
								.getInstance()
								.getApplicationContext(),
						"请在 DemoApplication.java文件输入正确的授权Key,并检查您的网络连接是否正常！error: "
								+ iError, Toast.LENGTH_LONG).show();
				PelmerexCarAplication.getInstance().m_bKeyRight = false;
			} else {
				PelmerexCarAplication.getInstance().m_bKeyRight = true;
				Toast.makeText(
						PelmerexCarAplication.getInstance()
								.getApplicationContext(), "key认证成功",
						Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Registered in initData for the connectivity action only. The state is refreshed after the
	 * listeners run, so onNetChange still sees the earlier mNetWorkState.
	 */
	BroadcastReceiver netChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(NET_CHANGE_ACTION)) {
				if (mListeners.size() > 0) {

					for (EventHandler handler : mListeners) {
						handler.onNetChange();
					}
				}
			}

			mNetWorkState = NetUtil.getNetworkState(instance);
		}
	};

	public Map<String,Integer> getWeatherIconMap() {
		return mWeatherIcon;
	}

	/**
	 * The keys are weather description texts, and a lookup needs an exact match; for example, "大雨"
	 * and "中雨" map to different icons.
	 */
	private void initWeatherIconMap(){
		mWeatherIcon = new HashMap<String,Integer>();
		mWeatherIcon.put("暴雪", R.drawable.biz_plugin_weather_baoxue);
		mWeatherIcon.put("暴雨", R.drawable.biz_plugin_weather_baoyu);
		mWeatherIcon.put("大暴雨", R.drawable.biz_plugin_weather_dabaoyu);
		mWeatherIcon.put("大雪", R.drawable.biz_plugin_weather_daxue);
		mWeatherIcon.put("大雨", R.drawable.biz_plugin_weather_dayu);
		mWeatherIcon.put("多云", R.drawable.biz_plugin_weather_duoyun);
		mWeatherIcon.put("雷阵雨", R.drawable.biz_plugin_weather_leizhenyu);
		mWeatherIcon.put("雷阵雨冰雹", R.drawable.biz_plugin_weather_leizhenyubingbao);
		mWeatherIcon.put("晴", R.drawable.biz_plugin_weather_qing);
		mWeatherIcon.put("沙尘暴", R.drawable.biz_plugin_weather_shachenbao);
		mWeatherIcon.put("特大暴雨", R.drawable.biz_plugin_weather_tedabaoyu);
		mWeatherIcon.put("雾", R.drawable.biz_plugin_weather_wu);
		mWeatherIcon.put("小雪", R.drawable.biz_plugin_weather_xiaoxue);
		mWeatherIcon.put("小雨", R.drawable.biz_plugin_weather_xiaoyu);
		mWeatherIcon.put("阴", R.drawable.biz_plugin_weather_yin);
		mWeatherIcon.put("雨夹雪", R.drawable.biz_plugin_weather_yujiaxue);
		mWeatherIcon.put("阵雪", R.drawable.biz_plugin_weather_zhenxue);
		mWeatherIcon.put("阵雨", R.drawable.biz_plugin_weather_zhenyu);
		mWeatherIcon.put("中雪", R.drawable.biz_plugin_weather_zhongxue);
		mWeatherIcon.put("中雨", R.drawable.biz_plugin_weather_zhongyu);
	}

    public void addActivity(Activity activity){
        this.activityList.add(activity);
    }

    /**
     * Finishes each registered activity, then ends the process.
     */
    public void  exit(){
        for (Activity activity:activityList){
            activity.finish();
        }
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Finishes and removes only the first activity whose class equals c exactly, so subclasses do
     * not match. Returning right after the remove means the iterator is never used on the changed
     * list.
     */
    public void finishActivity(Class  c){
        if (c == null || activityList ==null || activityList.size() <= 0)
            return ;
        Iterator<Activity>iterator = activityList.iterator();
        while (iterator.hasNext()){
            Activity a= iterator.next();
            if (a.getClass().equals(c)){
                a.finish();
                activityList.remove(a);
                return ;
            }
        }
    }

    /**
     * Finishes the most recently added activity only when more than one is registered, so the
     * first one always stays; the cast requires that activity to be a MyActivity.
     */
    public void finishLastActivity(){
        if (activityList ==null )
            return ;
        if (activityList.size() >1) {
            MyActivity activity = (MyActivity)activityList.get(activityList.size()-1);
            activity.finish();
            activityList.remove(activityList.size()-1);
        }
    }

	/**
	 * Null until a caller passes a value to setmCurWeatherinfo.
	 */
	public Weatherinfo getmCurWeatherinfo() {
		return mCurWeatherinfo;
	}

	public void setmCurWeatherinfo(Weatherinfo mCurWeatherinfo) {
		this.mCurWeatherinfo = mCurWeatherinfo;
	}
}

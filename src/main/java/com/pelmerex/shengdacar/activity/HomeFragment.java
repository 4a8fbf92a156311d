/*
 * Home screen fragment that sizes its tile buttons to the screen, finds the device's city with the
 * Baidu location client and shows that city's weather. onCreateView runs initViews and then
 * initLocation. A good location fix posts LOACTION_OK to mHandler, which looks the city up in
 * CityDB and calls updateWeather. The lookup runs on a worker thread through getWeatherInfo, which
 * tries the application's in-memory copy, then the URL cache, then the network and last a local
 * file; parseWeatherInfo fills mCurWeatherinfo, and a GET_WEATHER_RESULT message lets
 * updateWeatherInfo draw it. Tile clicks swap in other fragments through
 * MainActivity.switchTabContent, sending some through a login screen first.
 */
package com.pelmerex.shengdacar.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.pelmerex.shengdacar.MainActivity;
import com.pelmerex.shengdacar.R;
import com.pelmerex.shengdacar.PelmerexCarAplication;
import com.pelmerex.shengdacar.bean.CitiyInfo;
import com.pelmerex.shengdacar.bean.Weatherinfo;
import com.pelmerex.shengdacar.db.CityDB;
import com.pelmerex.shengdacar.network.DataBuffer;
import com.pelmerex.shengdacar.uitls.ConfigCache;
import com.pelmerex.shengdacar.uitls.L;
import com.pelmerex.shengdacar.uitls.NetUtil;
import com.pelmerex.shengdacar.uitls.SharedPreferencesFactory;
import com.pelmerex.shengdacar.uitls.T;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.SystemDefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is the click listener for all eight tiles; onClick picks the destination by view
 * id.
 */
public class HomeFragment extends Fragment implements OnClickListener {
	/**
	 * Message code the worker thread sends when a weather lookup ends; it must differ from
	 * LOACTION_OK because mHandler dispatches on msg.what.
	 */
	private static final int GET_WEATHER_RESULT =3;
	/**
	 * Requests append the city code and ".html" to this base, and the full URL is also the key for
	 * the ConfigCache entry.
	 */
	public static final String WEATHER_BASE_URL = "http://m.weather.com.cn/atad/";
	/**
	 * Private app file read by getInfoFromFile when the network returns an empty string.
	 */
	private static final String WEATHER_INFO_FILENAME = "_weather.json";
	private static final String TAG = HomeFragment.class.getSimpleName();
	private MainActivity parentActivity = null;
	protected static final int LOACTION_OK =0;
	private PelmerexCarAplication mApplication;
	private TextView climateTv;
	private TextView temp;
	private TextView dateWeek;
	private TextView indexXc;
	private LinearLayout weatherBg;
	private ImageView weatherImg;
	private LocationClient mLocationClient;
	private CityDB mCityDB;
	/**
	 * Coordinates from the first good fix after the view is built; onClick hands them on
	 * multiplied by one million.
	 */
	protected double longitude;
	protected double latitude;
	/**
	 * Set by mHandler from CityDB before updateWeather runs; getWeatherInfo reads its city code on
	 * the worker thread.
	 */
	private CitiyInfo cityiInfo;
	private String cityName;
	private View view=null;
	/**
	 * Result of the latest lookup, written by the worker thread and read by updateWeatherInfo
	 * after GET_WEATHER_RESULT; null means there is no usable data.
	 */
	private Weatherinfo mCurWeatherinfo;
	private Map<ArrayList<String>, ArrayList<String>> map;
	/**
	 * Screen size divided by the 640 by 960 reference layout, set in initViews before any setSize
	 * call.
	 */
	private double scaleWidth;
	private double scaleHeight;
	boolean btMeasured = true;
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be MainActivity, whose getSlidingMenu and switchTabContent
		// are used later.
		parentActivity = (MainActivity) activity;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.home_fragemnt_layout, null);
		// Resetting isFirst each time the view is built makes the next fix record new coordinates
		// and force a network refresh.
		isFirst=true;
		// Views are bound before location starts, because a fix can lead to updateWeatherInfo
		// writing into them.
		init();
		return view;
	}

	private void init() {
		initViews();
		initLocation();
	}
	private void updateWeather(final boolean isRefresh) {
		// With no network a forced refresh only shows a toast; a non-refresh request still
		// proceeds, since memory or the URL cache can serve it.
		if(NetUtil.getNetworkState(parentActivity)==0 && isRefresh){
			T.showLong(parentActivity, R.string.net_err);
		}else {
		// The lookup runs on a worker thread, since it may go to the network; the handler
		// redraws on the main thread when it finishes.
		new Thread()
		{
			public void run() {
				super.run();
				L.d(TAG,"thread   ==   istart");
			try {
				// A JSON failure is only logged; the result message below is sent after it as
				// well, so the screen is redrawn.
				getWeatherInfo(isRefresh);
			}catch(JSONException e) {
				e.printStackTrace();
			}
			if (mCurWeatherinfo != null) {
				L.i(mCurWeatherinfo.toString());
			}
			mHandler.sendEmptyMessage(GET_WEATHER_RESULT);
			}
			
		}.start();
		}
	}

	/**
	 * Storing the result in the application lets a later non-refresh lookup reuse it from memory.
	 * Each text view changes only when its field is non-empty, so an absent field keeps the
	 * previous text.
	 */
	private void updateWeatherInfo() {
		if(mCurWeatherinfo!=null){
			mApplication.setmCurWeatherinfo(mCurWeatherinfo);
			String climate=mCurWeatherinfo.getWeather1();
			String temp1=mCurWeatherinfo.getTemp1();
			String date_y=mCurWeatherinfo.getDate_y();
			String week=mCurWeatherinfo.getWeek();
			String indexXC=mCurWeatherinfo.getIndex_cx();
			if(climate!=null&&climate.length()>0)
			{
				climateTv.setText(climate);//天气描述
			}
			if(temp1!=null&&temp1.length()>0)
			{
				temp.setText(temp1);
			}
			if(date_y!=null&&date_y.length()>0&&week!=null&&week.length()>0)
			{
				dateWeek.setText(date_y+"     "+week);
			}
			if(indexXC!=null&&indexXC.length()>0)
			{
				// An index containing 不宜 clears the view; any other index is shown with 洗车
				// appended.
				if(!indexXC.contains("不宜"))
				{
					indexXc.setText(indexXC+"洗车");
				}else{
					indexXc.setText("");
				}
			}
			// The icon is looked up by the exact climate text; text not in the map leaves the
			// current icon as it is.
			if(mApplication.getWeatherIconMap().containsKey(climate)){
				int iconRes=mApplication.getWeatherIconMap().get(climate);
				weatherImg.setImageResource(iconRes);
			}
		}else{
			// No parsed data: show N/A with a fixed default icon.
			climateTv.setText("N/A");
			weatherImg.setImageResource(R.drawable.biz_plugin_weather_qing);
			}
	}

	
	/**
	 * With isRefresh false it tries the application's copy, then the URL cache, and returns on the
	 * first hit. Only when both are empty, or with isRefresh true, does it go to the network,
	 * falling back to the local file when the response text is empty.
	 */
	private void getWeatherInfo(final boolean isRefresh) throws JSONException {
		final String cityCode = cityiInfo.getCityCode();
		final String url = WEATHER_BASE_URL + cityCode + ".html";
		L.d(TAG, "请求天气信息接口  完整地址====" + url);
		L.d(TAG, "isRefresh    ==========" + isRefresh);
		if (!isRefresh) {
			if (mApplication.getmCurWeatherinfo() != null) {
				mCurWeatherinfo = mApplication.getmCurWeatherinfo();
				L.i("get the weather info from memory");
				return;
			} else {
				L.d(TAG, "开始执行  result=============");
				String result = ConfigCache.getUrlCache(url);
				L.d(TAG, "返回的数据 是==========" + result);
				if (!TextUtils.isEmpty(result)) {
					parseWeatherInfo(url, result, false);
					L.i("get the weather info from file");
					return;
				}
			}
		}
		// connServerForResult returns the empty string with no network or on any error, which
		// sends the lookup to the file.
		String weatherResult = connServerForResult(url);
		if (TextUtils.isEmpty(weatherResult)) {
			weatherResult = getInfoFromFile(WEATHER_INFO_FILENAME);
		}
		// Passing true writes the text back to the URL cache, whether it came from the network or
		// from the file.
		parseWeatherInfo(url, weatherResult, true);
	}
	/**
	 * Blocking HTTP GET, so it has to run off the main thread as updateWeather arranges. The body
	 * is read as UTF-8 text whatever the status code; with no network, or on any exception, the
	 * empty string is returned.
	 */
	private String connServerForResult(String url) {
		// 用于连接服务器
		HttpGet httpRequest = new HttpGet(url);
		String strResult = "";
		if (NetUtil.getNetworkState(parentActivity) != 0) {
			try {
				HttpClient httpClient = new SystemDefaultHttpClient();
				HttpResponse httpResponse = httpClient.execute(httpRequest);
				// 获得相应对象
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					L.d(TAG,
							"connServerForResult======"
									+ httpResponse.getEntity().toString());
				}
				// 获得响应信息
				strResult = EntityUtils.toString(httpResponse.getEntity(),
						"utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return strResult;
	}

	/**
	 * 读取本地文件中的JSON数据
	 * @param fileName
	 * @return
	 */
	private String getInfoFromFile(String fileName) {
		String result = "";
		try {
			FileInputStream fis = parentActivity.openFileInput(fileName);
			// available() is taken as the whole file size and read in one call, and the bytes are
			// decoded with the platform default charset. A missing file raises
			// FileNotFoundException, an IOException, so the empty string is returned.
			byte[] buffer = new byte[fis.available()];
			fis.read(buffer);
			result = new String(buffer);
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Expects an object with a weatherinfo member holding date_y, week, temp1, weather1 and
	 * index_xc; a missing key throws JSONException to the caller.
	 */
	private void parseWeatherInfo(String url, String result,
			boolean isRefreshWeather) throws JSONException {
		// Both copies are cleared first, so empty text or a not-found page leaves null and
		// updateWeatherInfo shows N/A.
		mCurWeatherinfo = null;
		mApplication.setmCurWeatherinfo(null);
		// Text containing the not-found phrase 页面没有找到 is handled like an empty result.
		if (!TextUtils.isEmpty(result) && !result.contains("页面没有找到")) {
			String date_y = null;
			String week = null;
			String temp1 = null;
			String weather1 = null;
			String index_cx = null;
			L.d(TAG, "parseWeatherInfo"+result.toString());
			mCurWeatherinfo = new Weatherinfo();
			JSONObject jsonObject = new JSONObject(result);
			JSONObject weatherinfo = jsonObject.getJSONObject("weatherinfo");
			date_y = weatherinfo.getString("date_y");
			week = weatherinfo.getString("week");
			temp1 = weatherinfo.getString("temp1");
			weather1 = weatherinfo.getString("weather1");
			index_cx = weatherinfo.getString("index_xc");
			L.d(TAG,"天气===="+weather1+"   星期======"+week);
			if (mCurWeatherinfo != null) {
				if (!TextUtils.isEmpty(date_y)) {
					mCurWeatherinfo.setDate_y(date_y);
				}
				if (!TextUtils.isEmpty(week)) {
					mCurWeatherinfo.setWeek(week);
				}
				if (!TextUtils.isEmpty(weather1)) {
					mCurWeatherinfo.setWeather1(weather1);
				}
				if (!TextUtils.isEmpty(temp1)) {
					mCurWeatherinfo.setTemp1(temp1);
				}
				if (!TextUtils.isEmpty(index_cx)) {
					mCurWeatherinfo.setIndex_cx(index_cx);
				}
			} else {
				result = "";
			}
		} else {
			result = "";
		}
		// Reached only when parsing did not throw; reads from the URL cache pass false, so they
		// are not written back.
		if (isRefreshWeather && !TextUtils.isEmpty(result)) {
			ConfigCache.setUrlCache(result, url);
		}
	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		Button mButton_sdxc=(Button) view.findViewById(R.id.sdxc_activitymain);
		Button mButton_wzcx=(Button) view.findViewById(R.id.wzcx_activitymain);
		Button mButton_dljy =(Button) view.findViewById(R.id.dljy_activitymain);
		Button mButton_wdzq = (Button) view.findViewById(R.id.wdzq_activitymain);
		Button mButton_czdt = (Button) view.findViewById(R.id.czdt_activitymain);
		Button mButton_cxlp =(Button) view.findViewById(R.id.cxlp_activitymain);
		Button mButton_edb =(Button) view.findViewById(R.id.edb_activitymain);
		Button mButton_zxcx =(Button) view.findViewById(R.id.zxcx_activitymain);
		weatherBg=(LinearLayout) view.findViewById(R.id.ll_weatherbg);
		climateTv=(TextView) view.findViewById(R.id.climate);
		weatherImg=(ImageView) view.findViewById(R.id.wheather_ico);
		temp=(TextView) view.findViewById(R.id.temp);
		dateWeek=(TextView) view.findViewById(R.id.date_week);
		indexXc=(TextView) view.findViewById(R.id.index_xc);
		// Sizes are the default display's pixels, compared with a 640 by 960 reference; a 720 by
		// 1280 screen gives 1.125 and about 1.333.
		int screenWidth = parentActivity.getWindowManager().getDefaultDisplay().getWidth();
		int screenHeight = parentActivity.getWindowManager().getDefaultDisplay().getHeight();
		scaleWidth=screenWidth / 640.0;
		scaleHeight=screenHeight / 960.0;
		Log.d(TAG,"屏幕的宽度  ="+screenWidth+"  屏幕的高度 ="+screenHeight);
		parentActivity.getSlidingMenu().setTouchModeAbove(1);
		// Tile sizes are in reference pixels; the first and last tiles and the weather strip get
		// no top margin, the other tiles get 5dp.
		setSize(mButton_sdxc,301,301,false);
		setSize(mButton_wzcx,301,139,true);
		setSize(mButton_dljy,301,153,true);
		setSize(mButton_wdzq,301,291,true);  
		setSize(mButton_czdt,301,144,true);
		setSize(mButton_cxlp,301,300,true);
		setSize(mButton_edb,301,271,true);
		setSize(mButton_zxcx,301,169,false);
		setSize(weatherBg,640,319,false);
		
		// Padding is converted from dp with the display density, so it follows density rather than
		// the 640-wide scale.
		int padding10=dip2px(parentActivity,10);
		int padding20=dip2px(parentActivity,20);
		weatherBg.setPadding(padding20, padding10, padding10, padding10);
		// Each tile gets its own touch listener for the press animation; it returns false, so the
		// click listeners set below still fire.
		mButton_sdxc.setOnTouchListener(new AnimalOntouchListenner(mButton_sdxc));
		mButton_wzcx. setOnTouchListener(new AnimalOntouchListenner(mButton_wzcx));
		mButton_dljy. setOnTouchListener(new AnimalOntouchListenner(mButton_dljy));
		mButton_wdzq. setOnTouchListener(new AnimalOntouchListenner(mButton_wdzq));
		mButton_czdt. setOnTouchListener(new AnimalOntouchListenner(mButton_czdt));
		mButton_cxlp. setOnTouchListener(new AnimalOntouchListenner(mButton_cxlp));
		mButton_edb. setOnTouchListener(new AnimalOntouchListenner(mButton_edb));
		mButton_zxcx. setOnTouchListener(new AnimalOntouchListenner(mButton_zxcx));
		mButton_sdxc.setOnClickListener(this);
		mButton_wzcx.setOnClickListener(this);
		mButton_dljy.setOnClickListener(this);
		mButton_wdzq.setOnClickListener(this);
		mButton_czdt.setOnClickListener(this);
		mButton_cxlp.setOnClickListener(this);
		mButton_edb.setOnClickListener(this);
		mButton_zxcx.setOnClickListener(this);		
	}
	
	/**
	 * Registers the listener on the application's shared client and applies the options before
	 * starting. With a network it asks a started client for a fix or starts it; without one it
	 * only shows a toast, and no weather lookup follows.
	 */
	private void initLocation() {
		mApplication=PelmerexCarAplication.getInstance();
		mLocationClient=mApplication.getLocationClient();
		mCityDB=mApplication.getCityDB();
		mLocationClient.registerLocationListener(mLocationListener);
		showOption();
		if(NetUtil.getNetworkState(parentActivity)!=0){
			L.d(TAG,"有网络 ，开始定位");
			if (mLocationClient != null && mLocationClient.isStarted()) {
				mLocationClient.requestLocation();
			} else {
				Log.d(TAG, "locClient is null or not started");
				mLocationClient.start();
			}
		}else {
			T.showShort(parentActivity, R.string.net_err);
		}
	}
	/**
	 * Builds a fresh option set on each call; setScanSpan asks for repeated fixes, but the
	 * listener stops the client after the first one that has an address.
	 */
	public void showOption() {
		LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开GPS
			option.setAddrType("all");// 返回的定位结果包含地址信息
			option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
			option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
			option.disableCache(true);// 禁止启用缓存定位
			option.setPoiNumber(5); // 最多返回POI个数
			option.setPoiDistance(1000); // poi查询距离
			option.setPoiExtraInfo(true); // 是否需要POI的电话和地址等详细信息
			mLocationClient.setLocOption(option);
		}
		/**
		 * True until mHandler handles the first fix after the view is built; it chooses a forced
		 * refresh and whether the listener records coordinates and city.
		 */
		private Boolean isFirst=true;
		BDLocationListener mLocationListener = new BDLocationListener() {
			@Override
			public void onReceivePoi(BDLocation poiLocation) {
				L.d(TAG, "onReceivePoi======BdLocation===" + poiLocation.toString());
			}
			@Override
			public void onReceiveLocation(BDLocation location) {
				L.d(TAG, "onReceiveLocation======location===" + location);
				if (location!= null &&!TextUtils.isEmpty(location.getAddrStr())) {
						// Later fixes keep the first coordinates and city and only post the stored
						// city again.
						if(isFirst){
							longitude=location.getLongitude();
							latitude=location.getLatitude();
							cityName =location.getCity();
							SharedPreferencesFactory.saveCityName(parentActivity, cityName);
						}
						L.d(TAG, "城市是=====" +location.getAddrStr()+cityName+"--long"+longitude+"---latitude"+latitude);
						// Stopping after one good fix ends the periodic requests set by
						// setScanSpan.
						mLocationClient.stop();
						Message msg_localRsult = mHandler.obtainMessage();
						msg_localRsult.what =LOACTION_OK;
						msg_localRsult.obj=cityName;
						mHandler.sendMessage(msg_localRsult);
				} else {
					L.d(TAG,"onReceiveLocation======location===不为空");
					T.showShort(parentActivity, "定位失败！");
				}
			}
		};
		/**
		 * Built with the no-argument constructor, so messages run on the looper of the thread that
		 * creates the fragment; the location listener and the worker thread both report through
		 * it.
		 */
		private Handler mHandler=new Handler(){
			
			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case LOACTION_OK:
					String cityName=(String) msg.obj;
					L.i(TAG,"cityName ================"+cityName);
					// cityiInfo has to be set here, before updateWeather, because getWeatherInfo
					// builds its URL from it.
					cityiInfo=mCityDB.getCity(cityName);
					// The first fix after onCreateView forces a network fetch; later ones may be
					// served from memory or the URL cache.
					if(isFirst){
						updateWeather(true);
						isFirst=false;
					}else {
						updateWeather(false);
					}
					break;
				case GET_WEATHER_RESULT:
					updateWeatherInfo();
					break;
				default:
					break;
				}
			}
		};
	/**
	 * Both dimensions are multiplied by scaleWidth, so the 640-wide design keeps its proportions;
	 * with scaleWidth 1.125, 301 by 139 becomes 338 by 156 after the casts truncate.
	 */
	private void setSize(View view, int width, int height,Boolean isMargin) {
		Log.d(TAG,"控件的宽度 ="+width+"控件的高度  ="+height+"缩放宽度"+scaleWidth+"  缩放高度"+scaleHeight);
		int scaledWidth = (int) (width * scaleWidth) ;
		int scaledHeight = (int)(height *scaleWidth) ;
		LayoutParams params = new LayoutParams(scaledWidth, scaledHeight);
		if(isMargin){
		params.topMargin= dip2px(parentActivity,5) ;
		}
		view.setLayoutParams(params);
	}
	/**
	 * Converts dp to pixels with the display density, adding 0.5 to round to the nearest pixel;
	 * 10dp at density 1.5 gives 15.5, cast to 15.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.sdxc_activitymain:
			SdxcFragment mSdxcFragment=new SdxcFragment();
			Bundle mBundle=new Bundle();
			// Coordinates travel as integer microdegrees, truncated toward zero; 116.5 becomes
			// 116500000, within int range since 180 million is below 2^31.
			int longitudeE6=(int) (longitude*Math.pow(10, 6));
			int latitudeE6=(int) (latitude*Math.pow(10, 6));
			mBundle.putInt("longitude", longitudeE6);
			mBundle.putInt("latitude", latitudeE6);
			L.d(TAG,"onclick=====longit=="+longitudeE6+ "====lati" +latitudeE6);
			mBundle.putString("cityName", cityName);
			mSdxcFragment.setArguments(mBundle);
			parentActivity.switchTabContent(mSdxcFragment,true);
			break;
		case R.id.wzcx_activitymain:
			WzcxFragment wzcx=new WzcxFragment();
			// Without a login the target is wrapped by LoginFragment.newInstance; the other
			// login-guarded tiles follow the same pattern.
			if(DataBuffer.getInstance().isLogin()){
				parentActivity.switchTabContent(wzcx,true);
			}else {
				parentActivity.switchTabContent(LoginFragment.newInstance(wzcx),true);			
		}
			break;
		case R.id.cxlp_activitymain:
			CxlpFragment mCxlpFragment=new CxlpFragment();
			parentActivity.switchTabContent(mCxlpFragment,true);
			break;
		case R.id.czdt_activitymain:
			CzdtFragment mCzdtFragment=new CzdtFragment();
			parentActivity.switchTabContent(mCzdtFragment,true);
			break;
		case R.id.zxcx_activitymain:
			ZxcxFragment mZxcxFragment=new ZxcxFragment();
			parentActivity.switchTabContent(mZxcxFragment,true);
			break;
		case R.id.edb_activitymain:
			final EdbFragment edb=new EdbFragment();
			if(DataBuffer.getInstance().isLogin()){
				parentActivity.switchTabContent(edb,true);
			}else {
				parentActivity.switchTabContent(LoginFragment.newInstance(edb),true);			
			}
			break;
		case R.id.dljy_activitymain:
			DljyFragment mDljyFragment=new DljyFragment();
			parentActivity.switchTabContent(mDljyFragment,true);	
			break;
		case R.id.wdzq_activitymain:
			// The bottom tab rb2 is checked before the content is switched.
			RadioButton mButton_mine=(RadioButton) parentActivity.findViewById(R.id.rb2);
			mButton_mine.setChecked(true);
			final OrdreTabFragment order=new OrdreTabFragment();
			if(DataBuffer.getInstance().isLogin()){
				parentActivity.switchTabContent(order,true);
			}else {
				parentActivity.switchTabContent(LoginFragment.newInstance(order),true);			
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Hides the activity's top bar while this fragment is shown; onPause makes it visible
		// again.
		initTop();
	}
	private void initTop() {
		parentActivity.findViewById(R.id.top).setVisibility(View.GONE);
	}
	@Override
	public void onPause() {
		super.onPause();
		L.d(TAG,"onpause===================");
		// Location updates stop while the fragment is paused. onResume does not restart them; a
		// new fix comes only when initLocation runs again from onCreateView. The listener leaves
		// the shared client too, or it would stop the fixes other screens ask for.
		if(mLocationClient!=null){
			mLocationClient.unRegisterLocationListener(mLocationListener);
			mLocationClient.stop();
		}
		parentActivity.findViewById(R.id.top).setVisibility(View.VISIBLE);
	}
	/**
	 * Press feedback for a tile: down shrinks it to 95% about its centre over 200 ms, up or cancel
	 * grows it back, and fillAfter holds each end state between events.
	 */
	class AnimalOntouchListenner implements OnTouchListener{
		private Button bt;
		private AnimalOntouchListenner(Button b){
			this.bt=b;
		}
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Animation scaleAnimation=new ScaleAnimation(1.0f, 0.95f, 1.0f, 0.95f,  
	                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);  
			Animation endAnimation=new ScaleAnimation(0.95f, 1.0f, 0.95f, 1.0f,  
	                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);  
			scaleAnimation.setDuration(200);  
	        scaleAnimation.setFillAfter(true);  
	        endAnimation.setDuration(200);  
	        endAnimation.setFillAfter(true);  
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				bt .startAnimation(scaleAnimation);
				break;
			case MotionEvent.ACTION_CANCEL:
				bt .startAnimation(endAnimation);
				break;
			case MotionEvent.ACTION_UP:
				bt .startAnimation(endAnimation);
				break;
			default:
				break;
			}
			// Returning false leaves the event unconsumed, so the button's own click handling and
			// onClick still run.
			return false;
		}
	}
}

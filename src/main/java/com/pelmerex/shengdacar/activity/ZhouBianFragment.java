/*
 * Shows a nearby map of car parks and petrol stations around the user. Inflating the layout makes
 * sure the app has one map manager, then binds the views and sets up the map, the app's location
 * client and a POI search. The first location fix, guarded by isFirst, stores the coordinates and
 * searches car parks within 5000 of them. Each POI result clears the map overlays, adds the
 * markers plus a fresh own-location overlay, and moves to the first POI. The park and gas buttons
 * restyle themselves and search again only after that first fix. The lifecycle methods forward
 * pause, resume and destroy to the MapView and the search, and detach or reattach the location
 * listener.
 */
package com.pelmerex.shengdacar.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.pelmerex.shengdacar.FragmentBase;
import com.pelmerex.shengdacar.MainActivity;
import com.pelmerex.shengdacar.R;
import com.pelmerex.shengdacar.PelmerexCarAplication;
import com.pelmerex.shengdacar.uitls.L;
import com.pelmerex.shengdacar.uitls.T;

import java.util.ArrayList;
import java.util.List;

public class ZhouBianFragment extends FragmentBase implements OnClickListener{

	private static final String TAG = ZhouBianFragment.class.getSimpleName();

	/**
	 * Set in onAttach; the cast fails if the host is not a MainActivity.
	 */
	private MainActivity parentActivity = null;
	private Button btPark;
	private Button btGas;
	private MapView mMapview;
	private MKSearch mSearch = null;  // 搜索模块
	private int bottomHeight;
	private int gasHeight;
	private TextView name;
	private View view;
	private LocationClient mLocationClient;
	private LocationClientOption mLocationClientOption;
	/**
	 * Registered in initMap and in onResume, and removed in onPause.
	 */
	public MyLocationListenner myLocationListenner = new MyLocationListenner();
	/**
	 * Hold the first processed fix, in degrees; both stay 0.0 until a fix arrives.
	 */
	private double longitude,latitude;
	/**
	 * True until a fix is handled; while true, the next fix triggers a car park search and the
	 * park and gas buttons skip searching. initMap sets it, and so does the location button when
	 * the client is running.
	 */
	private Boolean isFirst=true;


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		parentActivity = (MainActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		L.d(TAG, "=================oncreate=========");
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		L.d(TAG, "=================oncreateView=========");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * 初始化
	 * @param app 
	 */
	private void init(PelmerexCarAplication app) {
		// Views first, because initMap works on mMapview.
		initViews();
		initMap(app);
	}


	/**
	 * Builds a new overlay from the stored coordinates on each call and adds it to the overlay
	 * list, so repeated calls add further overlays unless something clears the list.
	 */
	private void setMyLocationOVerlay(){
		MyLocationOverlay myLocationOverlay = new MyLocationOverlay(mMapview);
		LocationData locData = new LocationData();
		locData.latitude = latitude;
		locData.longitude = longitude;
		locData.direction = (float) 2.0;
		myLocationOverlay.setData(locData);
		//更新定位数据
		mMapview.getOverlays().add(myLocationOverlay); 
		mMapview.refresh();
		//移动地图到定位点
		mMapview.getController().animateTo(new GeoPoint((int)(locData.latitude* 1e6), (int)(locData.longitude* 1e6)));
	}
	/**
	 * 初始化地图
	 * @param app 
	 */
	private void initMap(PelmerexCarAplication app) {
		isFirst = true;
		mMapview.getController().enableClick(true);
		mMapview.getController().setZoom(16);
		mMapview.setDoubleClickZooming(true);

		//		 初始化搜索模块，注册事件监听
		mSearch = new MKSearch(); 

		// The client belongs to the app, so the options set below replace whatever another screen
		// had set on it.
		mLocationClient = app.getLocationClient();  
		mLocationClient.registerLocationListener( myLocationListenner ); //注册监听函数

		mLocationClientOption = new LocationClientOption();
		mLocationClientOption.setOpenGps(true);//打开gps
		mLocationClientOption.setCoorType("bd09ll");     //设置坐标类型
		// Requests fixes every 1000 ms; the listener acts only on the one that arrives while
		// isFirst is true.
		mLocationClientOption.setScanSpan(1000);   //扫描间隔
		mLocationClientOption.setAddrType("all");

		mLocationClient.setLocOption(mLocationClientOption);


		L.d(TAG, "mlocation    is  tarte????");
		// A client that is already running is asked for a fresh fix instead of being started
		// again.
		if(mLocationClient.isStarted()){
			L.d(TAG, "mlocation    is  tarted======");
			mLocationClient.requestLocation();
		}else {
			L.d(TAG, "mlocation   start");
			mLocationClient.start();
		}
		
		MKSearchListener mkSearchListener = new MKSearchListener() {//添加监听
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
				// A nonzero error code or a null result ends the handling with a toast and no map
				// change.
				if (error != 0 || res == null) {
					T.showShort(parentActivity, "抱歉，未找到结果");
					return;
				}
				if(res.getCurrentNumPois() > 0){
					MyOverlay poiOverlay =new MyOverlay(parentActivity.getResources().getDrawable(R.drawable.map_icon_cheng), mMapview);
					poiOverlay.initPoplayout(parentActivity, mSearch, longitude, latitude);
					ArrayList<MKPoiInfo> piList = res.getAllPoi();
					//将所有的poi数据加入到同一图层
					for(int i=0;i<piList.size();i++){
						MKPoiInfo mkpoiInof = piList.get(i);
						String name = mkpoiInof.name;
						//设置marker
						OverlayItem item = new OverlayItem(mkpoiInof.pt, name, "");
						L.d(TAG, "-----"+mkpoiInof.name);
						// Chooses the marker by name alone: any POI whose name contains "加油站" gets
						// the gas icon, and every other POI, from either search, gets the park
						// icon.
						if(mkpoiInof.name.indexOf("加油站")!=-1){
							item.setMarker(getResources().getDrawable(R.drawable.map_gas));
						}else{
							item.setMarker(getResources().getDrawable(R.drawable.map_park));
						}
						poiOverlay.addItem(item);
					}
					
					//					 将所有在当前范围内的marker显示在地图上
					if(mMapview!=null){
						List<Overlay> overlays = mMapview.getOverlays();
						if(overlays!=null){
							L.d(TAG, "mmapview  is  clear=====");
							// Clearing drops every earlier overlay, including a drawn route and
							// older location overlays. The POI layer is added first and a new
							// location overlay after it.
							mMapview.getOverlays().clear();
						}
						mMapview.getOverlays().add(poiOverlay);
						//刷新地图
						setMyLocationOVerlay();
						mMapview.refresh();
						// 移动到第一个有坐标的poi
						for (MKPoiInfo info : res.getAllPoi()) {
							if (info.pt != null){
								mMapview.getController().animateTo(info.pt);
								break;
							}
						}
					}
					return;
				} 
				// Reached when the search found no POI here but lists other cities; for cities A
				// and B the toast reads "在A,B,找到结果", with a comma after each name.
				if(res.getCityListNum() > 0){
					String strInfo = "在";
					for(int i = 0; i < res.getCityListNum(); i++){
						strInfo += res.getCityListInfo(i).city;
						strInfo += ",";
					}
					strInfo += "找到结果";

					Toast.makeText(parentActivity, strInfo, Toast.LENGTH_LONG).show();
				}
			}

			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
					int error) {
				L.d(TAG, "==onGetDrivingRouteResult==============");
				if (res != null) {
					RouteOverlay routeOverlay = new RouteOverlay(parentActivity, mMapview);
					// 此处仅展示第一个方案
					routeOverlay.setData(res.getPlan(0).getRoute(0));
					mMapview.getOverlays().clear();
					mMapview.getOverlays().add(routeOverlay );
					mMapview.refresh();
				}
			}

			public void onGetAddrResult(MKAddrInfo res, int error) {
			}

			public void onGetWalkingRouteResult(MKWalkingRouteResult res,
					int error) {

			}

			public void onGetTransitRouteResult(MKTransitRouteResult res,
					int error) {

			}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
					int arg2) {

			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult arg0,
					int arg1) {
			}

			@Override
			public void onGetPoiDetailSearchResult(int type, int error) {
				if (error != 0) {
					Toast.makeText(parentActivity, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
				}
				else {
					Toast.makeText(parentActivity, "成功，查看详情页面", Toast.LENGTH_SHORT).show();	
				}
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {

			}
		};

		// The listener is tied to the app's map manager, which setContentView creates before
		// calling init.
		mSearch.init(app.mBMapManager, mkSearchListener);

	}
	//初始化
	private void initViews() {
		btPark  = (Button) view.findViewById(R.id.bt_park);
		btGas = (Button) view.findViewById(R.id.bt_gas);
		Button btLocation = (Button) view.findViewById(R.id.btn_location);
		mMapview= (MapView) view.findViewById(R.id.bmapView);
		
		//添加点击事件
		btPark.setOnClickListener(this);
		btGas.setOnClickListener(this);
		btLocation.setOnClickListener(this);
	}
	private void initTop() {
		// The top bar belongs to the activity, so its views are looked up there. The back button
		// is hidden and gets no listener here.
		Button back = (Button) parentActivity.findViewById(R.id.top_left);
		name = (TextView) parentActivity.findViewById(R.id.top_center);
		name.setText("周边");
		back.setVisibility(View.GONE);			
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left:
			parentActivity.getSupportFragmentManager().popBackStack();
			break;
		case R.id.btn_location:
			L.d(TAG, "======定位图标  我点击了=======");
			// The flag is reset only while the client runs; the next fix then searches car parks
			// again and refreshes the stored coordinates. The overlay is drawn at once from the
			// coordinates already stored.
			if(mLocationClient.isStarted()){
				isFirst =true;
				mLocationClient.requestLocation();
			}
			setMyLocationOVerlay();
			break;
		case R.id.bt_park:
			btPark.setBackgroundResource(R.color.gray_color);
			btGas.setBackgroundResource(R.color.white_color);
			setDrawTop(btPark, R.drawable.menu_park_p);
			setDrawTop(btGas, R.drawable.menu_gas_n);
			//地理位置异步 加载时就不进行重新加载
			if(!isFirst){
				L.d(TAG, "我点击了  不是第一次"+isFirst);
				mSearch.poiSearchNearBy("停车场", new GeoPoint((int)(latitude* 1e6), (int)(longitude* 1e6)), 5000);
			}
			break;
		case R.id.bt_gas:
			btPark.setBackgroundResource(R.color.white_color);
			btGas.setBackgroundResource(R.color.gray_color);
			setDrawTop(btPark, R.drawable.menu_park_n);
			setDrawTop(btGas, R.drawable.menu_gas_p);
			if(!isFirst){
				mSearch.poiSearchNearBy("加油站", new GeoPoint((int)(latitude* 1e6), (int)(longitude* 1e6)), 5000);
			}
			break;

		default:
			break;
		}
	}

	private void setDrawTop(Button bt,int resId){
		Resources res = parentActivity.getResources();
		Drawable drawable = res.getDrawable(resId);
		// setCompoundDrawables draws nothing without bounds, so the drawable's minimum size is
		// used.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); 
		bt.setCompoundDrawables(null, drawable, null, null);
	}
	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container) {
		PelmerexCarAplication app = PelmerexCarAplication.getInstance();
		// The manager is created once and kept on the app object for later instances of this
		// screen.
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(parentActivity.getApplicationContext());
			app.mBMapManager.init(new PelmerexCarAplication.MyGeneralListener());
		}
		view = inflater.inflate(R.layout.zhoubian_fragemnt_layout, container,false);
		init(app);
		return view;
	}

	@Override
	public void initLayout(View view) {

	}

	@Override
	public void initListener() {

	}
	@Override
	public void loadMethod() {

	}


	/**
	 * 定位侦听
	 *
	 */
	class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			L.d(TAG, "onreceivelocation=======");
			if (location == null){
				return;
			}
			//仅处理首次定位结果
			if(isFirst){
				isFirst = false;
				String city = location.getCity();
				double longitude = location.getLongitude();
				double latitude = location.getLatitude();
				L.d(TAG, "longitude===="+longitude+"------latitude===="+latitude);
				mSearch.poiSearchNearBy("停车场", new GeoPoint((int)(latitude* 1e6), (int)(longitude* 1e6)), 5000);

				L.d(TAG, "城市名称=========="+city);
				ZhouBianFragment.this.longitude = longitude;
				ZhouBianFragment.this.latitude = latitude;
			}
		}
		public void onReceivePoi(BDLocation poiLocation) {
			L.d(TAG, "onReceivePoi=======");
		}
	}

	
	@Override
	public void onDestroy() {
		L.d(TAG, "=================onDestroy=========");
		// Releases the map and the search module before the base class finishes destroying the
		// fragment.
		mMapview.destroy();
		mSearch.destory();
		super.onDestroy();
	}
	@Override
	public void onPause() {
		L.d(TAG, "=================onPause=========");
		super.onPause();
		mMapview.onPause();
		// The client is the app's; the listener leaves it while paused and comes back on resume.
		mLocationClient.unRegisterLocationListener(myLocationListenner);
	}
	@Override
	public void onResume() {
		L.d(TAG, "=================onResume=========");
		super.onResume();
		mMapview.onResume();
		mLocationClient.registerLocationListener(myLocationListenner);
		// Runs on every resume so the activity's shared top bar shows this screen's title again.
		initTop();
	}

	PopupClickListener popListener = new PopupClickListener(){
		@Override
		public void onClickedPopup(int index){
			// Only logs the popup index; index 0 and index 2 get an extra log line.
			L.d(TAG, "====onClickedPopup========="+index);

			if(index == 0){
				L.d(TAG, "====onClickedPopup=======index=="+index);
			}else if(index ==2){
				L.d(TAG, "====onClickedPopup=========");
			}
		}
	};


}

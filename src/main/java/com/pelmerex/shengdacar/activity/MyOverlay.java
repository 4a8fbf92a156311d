/*
 * Item overlay for the map: tapping an item fills a popup with its title and shows it, as a
 * bitmap, at the item's point. Tapping the popup starts a driving route search from the stored car
 * position to that item. initPoplayout must be called before any tap, because onTap and the popup
 * listener use the views, search object and coordinates it sets. A tap elsewhere on the map hides
 * the popup.
 */
package com.pelmerex.shengdacar.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.pelmerex.shengdacar.R;
import com.pelmerex.shengdacar.uitls.BMapUtil;
import com.pelmerex.shengdacar.uitls.L;

/**
 * 用于显示地图上的overlay items，并处理item点击事件
 */
public class MyOverlay extends ItemizedOverlay<OverlayItem> {
	private static final String TAG = MyOverlay.class.getSimpleName();
	private PopupOverlay pop = null; // 弹出泡泡图层，浏览节点时使用
	private OverlayItem mCurItem = null; // 当前覆盖物的overlayitem
	private TextView tvName  = null;
	private Button btPlanning = null;
	LinearLayout popLayout = null;										//用来获取view(放置移动小车图标)转换成bitmap
	/**
	 * Car position in degrees, converted to microdegrees when the route starts.
	 */
	private double longitude;															
	private double latitude;	
	private MKSearch mSearch;
	/**
	 * 构造函数
	 * 
	 * @param marker
	 */
	public MyOverlay(Drawable marker, MapView mapView) {
		// popListener is a field initializer, so it already holds its listener when the
		// PopupOverlay is built here.
		super(marker, mapView);
		// 初始化建立泡泡
		pop = new PopupOverlay(mapView, popListener);
	}
	/**
	 * 初始化poplayout布局
	 * @param context 上下文
	 * @param search mksearch
	 * @param loni   小车经度
	 * @param lati	       小车纬度
	 */
	public void initPoplayout(Context context,MKSearch search,double loni,double lati){
		View viewCache = LayoutInflater.from(context)
				.inflate(R.layout.pop_showtext, null);
		popLayout = (LinearLayout) viewCache.findViewById(R.id.ll);
		tvName = (TextView) viewCache.findViewById(R.id.tv_name);
		btPlanning = (Button)viewCache.findViewById(R.id.bt_path_planning);
		mSearch = search;
		longitude = loni;
		latitude  = lati;
	}
	/**
	 * 泡泡点击监听：点击后从小车位置规划驾车路线到当前item
	 */
	PopupClickListener popListener = new PopupClickListener() {
		@Override
		public void onClickedPopup(int index) {
			L.d(TAG, "====onClickedPopup=========" + index);
			if (index == 0) {
				L.d(TAG, "====onClickedPopup=======index==" + index);
				MKPlanNode start = new MKPlanNode();
				// Latitude goes first; for example 30.5 degrees becomes 30500000.
				start.pt = new GeoPoint((int) (latitude * 1e6),
						(int) (longitude * 1e6));
				MKPlanNode end = new MKPlanNode();
				end.pt = mCurItem.getPoint();
				// 设置驾车路线搜索策略
				mSearch.setDrivingPolicy(0);
				// City arguments are null; only the two points are given.
				mSearch.drivingSearch(null, start, null, end);
				pop.hidePop();
			} else if (index == 2) {
				L.d(TAG, "====onClickedPopup=========");
			}
		}
	};

	@Override
	public boolean onTap(int i) {
		// 修改pop需要显示的view的内容，并显示
		OverlayItem item = getItem(i);
		mCurItem = item;
		L.d(TAG, "=====onTap=====");
		tvName.setText(getItem(i).getTitle());
			// The layout is turned into a bitmap after the title is set, so the popup shows the
			// new text.
			Bitmap[] bitMaps = { BMapUtil.getBitmapFromView(popLayout) };
			L.d(TAG, "=====onTap==showpop===");
			pop.showPopup(bitMaps, item.getPoint(), 32);
		// Returning true consumes the item tap.
		return true;
	}

	@Override
	public boolean onTap(GeoPoint pt, MapView mMapView) {
		// 隐藏pop
		if (pop != null) {
			pop.hidePop();
		}
		// Returning false lets the map keep handling a tap that hit no item.
		return false;
	}
}

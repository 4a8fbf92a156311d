/*
 * Binds a list of OrderInfoBean orders to order-list rows for MainActivity, reusing inflated rows
 * through a ViewHolder kept in each view's tag. Each bind fills the order number, activity name
 * and end date, plus price and usage texts that are the same for every order. It also rewires
 * three click targets: statuses "1" to "4" show a scan button that opens a CaptureActivity
 * carrying the order's activity name and id, the code area opens a dialog that loads the order
 * image through Volley, and the business area switches to an SdxcFragment. Screen changes go
 * through MainActivity.switchTabContent on the activity the adapter holds.
 */
package com.pelmerex.shengdacar.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.pelmerex.shengdacar.MainActivity;
import com.pelmerex.shengdacar.PelmerexCarAplication;
import com.pelmerex.shengdacar.R;
import com.pelmerex.shengdacar.activity.SdxcFragment;
import com.pelmerex.shengdacar.bean.OrderInfoBean;
import com.pelmerex.shengdacar.uitls.DialogTool;
import com.pelmerex.shengdacar.uitls.L;
import com.zbar.lib.CaptureActivity;

import java.util.ArrayList;
import java.util.Arrays;

public class OderFragmentAdapter extends BaseAdapter {

	public static final String TAG = OderFragmentAdapter.class.getSimpleName();
	/**
	 * May be null: getCount then gives 0 and getItem gives null.
	 */
	private ArrayList<OrderInfoBean> orderList;
	private MainActivity contex = null;

	private LayoutInflater layouInflater = null;


	public OderFragmentAdapter(MainActivity contex, ArrayList<OrderInfoBean> list) {
		layouInflater = LayoutInflater.from(contex);
		this.contex = contex;
		orderList = list;
	}

	/**
	 * 设置数据
	 * 
	 * @param data 订单信息List
	 */
	public void setData(ArrayList<OrderInfoBean> data) {
		// The logs read the current list before the swap and the new one after it, so both
		// orderList and data must be non-null here.
		L.d(TAG, "orderData======" + Arrays.toString(orderList.toArray()));
		L.d(TAG, "data======" + Arrays.toString(orderList.toArray()));
		orderList = null;
		// Only the reference changes and observers are not notified, so a list on screen redraws
		// only after notifyDataSetChanged is called.
		orderList = data;
		L.d(TAG,"fuzhihou======" + Arrays.toString(orderList.toArray()));
	}

	@Override
	public int getCount() {
		return orderList != null ? orderList.size() : 0;
	}

	@Override
	public OrderInfoBean getItem(int position) {
		// A position at or past the size gives null instead of throwing, but a negative position
		// still reaches ArrayList.get and throws.
		return orderList != null && orderList.size() > position
				? orderList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with no parent, so the layout_ attributes on the item's root are not
			// applied.
			convertView = layouInflater.inflate(R.layout.item_orderfragment_list, null);

			holder = new ViewHolder();
			holder.orderType = (TextView) convertView.findViewById(R.id.tv_use_order);
			holder.orderId = (TextView) convertView
					.findViewById(R.id.item_orderfragment_order_id);
			holder.price = (TextView) convertView
					.findViewById(R.id.item_orderfragment_price);
			holder.endTime = (TextView) convertView
					.findViewById(R.id.item_orderfragment_endtime);
			holder.useExplain = (TextView) convertView
					.findViewById(R.id.item_orderfragment_use_explain);
			holder.activityName = (TextView) convertView
					.findViewById(R.id.item_orderfragment_tv01);
			holder.twoCode = (LinearLayout) convertView.findViewById(R.id.order_towcode);
			holder.seeBussiness = (LinearLayout) convertView.findViewById(R.id.see_bussiness);
			// Keeping the holder in the tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// getItem returns null past the list end, and the row is then returned still showing what
		// a recycled view last held.
		final OrderInfoBean order = getItem(position);
		
		if (order != null) {
			L.d(TAG, "getVeiw ----orderid====" + order.getOrderId() + " --status==" + order.getOrderStatus() + "---imagePath==" + order.getImagurl());
			// Only the exact strings "1" to "4" show the scan button. Any other status, null
			// included, hides it, which also removes a button left visible on a recycled row.
			if("1".equals(order.getOrderStatus()) || "2".equals(order.getOrderStatus()) || "3".equals(order.getOrderStatus()) || "4".equals(order.getOrderStatus())) {
				holder.orderType.setVisibility(View.VISIBLE);
				holder.orderType.setText("扫码消费");
				holder.orderType.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Each bind installs a new listener, so a click reads the order this row
						// was last bound to.
						CaptureActivity ca = new CaptureActivity();
						Bundle b = new Bundle();
						b.putString("activityName",order.getActivityName());
						b.putString("orderid",order.getOrderId());
						ca.setArguments(b);
						L.d(TAG, "getView----onclick=====" + order.getActivityName());
						contex.switchTabContent(ca,false);
						
					}
				});

			} else {
				holder.orderType.setVisibility(View.GONE);
			}


			// Does nothing when the image URL is empty. Each click builds a new cache on the app's
			// shared request queue, so bitmaps are not shared between clicks. The left dialog button
			// is hidden.
			holder.twoCode.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					String url = order.getImagurl();
					if(!TextUtils.isEmpty(url)) {
						RequestQueue mQueue = PelmerexCarAplication.getInstance().getRequestQueue();
						Dialog dialog =  DialogTool.createDialog(contex, 0);
						ImageView image = (ImageView) dialog.findViewById(R.id.image);
						L.d(TAG, "getview=====orderadapter===imgurl="+url);
						ImageLoader mImageLoader = new ImageLoader(mQueue, new BitmapCache());
						ImageLoader.ImageListener listener = ImageLoader.getImageListener(image, R.drawable.ic_launcher, R.drawable.ic_launcher);
						mImageLoader.get(url, listener);
						dialog.findViewById(R.id.button_pop_onebutton_left).setVisibility(View.GONE);
						dialog.show();
					}

				}
			});

			// A null order id is concatenated as the text "null" after the grey label.
			holder.orderId.setText(Html.fromHtml("<font color=#919699>赠券编号："
					+ "</font>" + order.getOrderId()));
			holder.activityName.setText(order.getActivityName());
			if (order.getEndDate() == null || order.getEndDate().length() <= 0 || order.getEndDate() == "null") {
				holder.endTime.setText(Html.fromHtml("<font color=#919699>有效期至："
						+ "</font>" + order.getEndDate()));
			}

			// Runs for every order, so the end date is always shown, and a null date appears as
			// "null".
			holder.endTime.setText(Html.fromHtml("<font color=#919699>有效期至："
					+ "</font>" + order.getEndDate()));
			// These two texts are fixed literals and do not depend on the order.
			holder.price.setText(Html.fromHtml("<font color=#919699>需付:" + "</font>"
					+ "<font color=#873422>协议价</font>"));
			holder.useExplain
			.setText(Html.fromHtml("<font color=#919699>使用说明：</font>" + "实时消费"));
			holder.seeBussiness.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SdxcFragment sdxc = new SdxcFragment();
					contex.switchTabContent(sdxc, true);
					
				}
			});
		}
		
	

		return convertView;
	}

	/**
	 * Parses the status as an int, so a null or non-numeric value throws NumberFormatException.
	 * For example "1" gives the first label and "5" the second, while "2" and any unlisted number
	 * give an empty string.
	 */
	public String getOrderStudus(String orderStatus) {
		int type = Integer.parseInt(orderStatus);
		String status = "";
		switch (type) {
		case 1:
			status = "确认消费";
			break;
		case 2:
			status = "";
			break;
		case 5:
			status = "已消费";
			break;

		default:
			break;
		}
		return status;

	}

	static class ViewHolder {
		TextView orderType;
		TextView orderId;
		TextView price;
		TextView endTime;
		TextView useExplain;
		TextView activityName;
		LinearLayout twoCode;
		LinearLayout seeBussiness;
		

	}
	 /**
	  * Volley ImageCache backed by an LruCache bounded at 10 * 1024 * 1024 = 10,485,760. Because
	  * sizeOf counts bytes, the bound is in bytes: a 200 by 100 ARGB_8888 bitmap has 800 row bytes
	  * times 100 rows, or 80,000. Least recently used entries are evicted once the total passes
	  * the bound.
	  */
	 class BitmapCache implements ImageLoader.ImageCache {

	    	private LruCache<String, Bitmap> mCache;

	    	@SuppressLint("NewApi")
			public BitmapCache() {
	    		int maxSize = 10 * 1024 * 1024;
	    		mCache = new LruCache<String, Bitmap>(maxSize) {
	    			@Override
	    			protected int sizeOf(String key, Bitmap value) {
	    						// Row bytes times height gives the bitmap's pixel memory, which
	    						// ties the cache limit to memory and not to an entry count.
	    						return value.getRowBytes() * value.getHeight();
	    			}
	    		};
	    	}

	    	@SuppressLint("NewApi")
			@Override
	    	public Bitmap getBitmap(String url) {
	    		// A miss returns null, and ImageLoader then fetches the image through the request
	    		// queue.
	    		return mCache.get(url);
	    	}

	    	@SuppressLint("NewApi")
			@Override
	    	public void putBitmap(String url, Bitmap bitmap) {
	    		mCache.put(url, bitmap);
	    	}

	}
}

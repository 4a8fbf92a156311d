/*
 * Fills a ListView with EdbDetailsInfo entries, one row per list element, and reuses row views
 * through a ViewHolder stored in the view tag. Each row shows the product id, the company name, a
 * car-type label, a rebate text made from two ratio strings, and a logo loaded through a Volley
 * ImageLoader. The row's button opens XunjiaTabFragment with that row's carType and insuranceName.
 */
package com.pelmerex.shengdacar.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.pelmerex.shengdacar.MainActivity;
import com.pelmerex.shengdacar.PelmerexCarAplication;
import com.pelmerex.shengdacar.R;
import com.pelmerex.shengdacar.activity.XunjiaTabFragment;
import com.pelmerex.shengdacar.bean.EdbDetailsInfo;
import com.pelmerex.shengdacar.bean.WzcxDetails;
import com.pelmerex.shengdacar.uitls.L;

import java.util.List;

public class EdbDetailsAdapter extends BaseAdapter {
	private static final String TAG = EdbDetailsAdapter.class.getSimpleName();
	private List<EdbDetailsInfo> edbList;
	private MainActivity context;
	private LayoutInflater inflater;

	public EdbDetailsAdapter(MainActivity context, List<EdbDetailsInfo> edb) {
		this.context = context;
		this.edbList = edb;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The row count is the size of the list given to the constructor, so that list must be
		// non-null.
		return edbList.size();
	}

	@Override
	public WzcxDetails getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A view is inflated and its child views looked up only when no recycled view is passed
		// in; a recycled view gets its holder back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_edb, null);
			viewHolder = new ViewHolder();
			viewHolder.productId = (TextView) convertView.findViewById(R.id.product_id);
			viewHolder.insuranceName = (TextView) convertView.findViewById(R.id.gsmc_edb);
			viewHolder.cayType = (TextView) convertView.findViewById(R.id.cartype_edb);
			viewHolder.logo = (ImageView) convertView.findViewById(R.id.logo);
			viewHolder.xunjia = (Button) convertView.findViewById(R.id.btn_xunjia);
			viewHolder.fandian = (TextView) convertView.findViewById(R.id.fandian_edb);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		EdbDetailsInfo ei = edbList.get(position);

		// These are final so the click listener below can capture this row's values.
		final String carType = ei.getCarType();
		final String insuranceName = ei.getInsuranceName(); 
		String jqt = "";
		String syt = "";
		if (ei != null) {
			Log.d(TAG, "id===" + ei.getProductId());
			Log.d(TAG, "carType===" +ei.getCarType());
			String eijq = ei.getJqTransRatio();
			String eisy = ei.getSyTransRatio();
			if (!TextUtils.isEmpty(eijq)) {
				double tr = Double.parseDouble(ei.getJqTransRatio());
				// Turns the ratio into a percentage string: "0.5" becomes 100 * 0.5 = 50.0, so jqt
				// is "50.0%". A non-numeric string throws NumberFormatException.
				jqt = 100 * tr + "%";
			}
			if (!TextUtils.isEmpty(eisy)) {
				double sytr = Double.parseDouble(ei.getSyTransRatio());
				syt = 100 * sytr + "%";
			}
			viewHolder.productId.setText("产品编号:" + ei.getProductId());
			viewHolder.insuranceName.setText(ei.getInsuranceName());
			viewHolder.cayType.setText(getCarTypeString(carType));
			// Combines both percentages: jq "0.5" with an empty sy ratio shows "50.0%+返点".
			viewHolder.fandian.setText(jqt + "+" + syt + "返点"); 
			String img = ei.getLogo();
			// Both a null logo and the literal string "null" count as no logo.
			if (img != null && !"null".equals(img)) {
				RequestQueue mQueue = PelmerexCarAplication.getInstance().getRequestQueue();
				L.d(TAG, "getview=====sdxcadapter===imgurl=" + img);
				ImageLoader mImageLoader = new ImageLoader(mQueue, new BitmapCache());
				// The listener shows ic_launcher as the placeholder while loading and as the image
				// on error.
				ImageLoader.ImageListener listener = ImageLoader.getImageListener(viewHolder.logo, R.drawable.ic_launcher, R.drawable.ic_launcher);
				mImageLoader.get(img, listener);
			} else {
				L.d(TAG, "getview=====sdxcadapter===imgurl is null");
				viewHolder.logo.setImageResource(R.drawable.ic_launcher);
			}
		}
 
		// The listener is set again on every bind, so a recycled row's button uses the current
		// position's carType and insuranceName.
		viewHolder.xunjia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			    XunjiaTabFragment xjtf= new XunjiaTabFragment();
				Bundle agrs = new Bundle();
				agrs.putString("carType", carType);
				agrs.putString("insuranceName", insuranceName);
				xjtf.setArguments(agrs);
				context.switchTabContent(xjtf, true);
			}
		});
		return convertView;
	}

	/**
	 * An in-memory LRU cache for the ImageLoader, keyed by URL. It is limited to 10 * 1024 * 1024
	 * = 10485760 bytes, counted by sizeOf.
	 */
	class BitmapCache implements ImageLoader.ImageCache {

		private LruCache<String, Bitmap> mCache;

		@SuppressLint("NewApi")
		public BitmapCache() {
			int maxSize = 10 * 1024 * 1024;
			mCache = new LruCache<String, Bitmap>(maxSize) {

				@Override
				protected int sizeOf(String key, Bitmap value) {
					// Counts a bitmap by its pixel bytes: 100x100 at 4 bytes per pixel is 400 *
					// 100 = 40000.
					return value.getRowBytes() * value.getHeight();
				}

			};
		}

		@SuppressLint("NewApi")
		@Override
		public Bitmap getBitmap(String url) {
			return mCache.get(url);
		}

		@SuppressLint("NewApi")
		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			mCache.put(url, bitmap);
		}
	}

	/**
	 * Maps "1" and "2" to their labels and anything else to an empty string; carType must be
	 * non-null.
	 */
	private String getCarTypeString(String carType) {
		String typeName = "";
		if (carType.equals("1")) {
			typeName = "公户车";
		} else if (carType.equals("2")) {
			typeName = "私车";
		}
		return typeName;
	}

	static class ViewHolder {
		TextView productId;
		TextView insuranceName;
		TextView cayType;
		ImageView logo;
		TextView fandian;
		Button xunjia;
	}

}

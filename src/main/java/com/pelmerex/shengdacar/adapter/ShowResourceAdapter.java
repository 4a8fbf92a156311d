/*
 * Binds ResourceInfo entries to rows that show an image, an activity type name, a struck-through
 * original price and a current price, reusing rows through a ViewHolder kept in the view tag.
 * Images load through the app's shared Volley request queue, with the launcher icon as both
 * placeholder and error image. A missing path sets that icon directly, so a recycled row does not
 * keep an old picture. The list must be non-null, since every count, item and bind call reads it
 * without a check.
 */
package com.pelmerex.shengdacar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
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
import com.pelmerex.shengdacar.PelmerexCarAplication;
import com.pelmerex.shengdacar.R;
import com.pelmerex.shengdacar.bean.ResourceInfo;
import com.pelmerex.shengdacar.uitls.L;

import java.util.ArrayList;

public class ShowResourceAdapter extends BaseAdapter {
    public static final String TAG = ShowResourceAdapter.class.getSimpleName();

    private Context contex = null;
    private ArrayList<ResourceInfo> list = null;
    private LayoutInflater layouInflater = null;

    public ShowResourceAdapter(Context contex, ArrayList<ResourceInfo> list) {
	this.contex = contex;
	layouInflater = LayoutInflater.from(contex);
	this.list = list;

    }

    @Override
    public int getCount() {
	// Throws NullPointerException when the list is null.
	return list.size();
    }

    @Override
    public ResourceInfo getItem(int position) {
	// An out-of-range position throws IndexOutOfBoundsException.
	return list.get(position);
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

	ViewHolder holder;

	if (convertView == null) {
	    convertView = layouInflater.inflate(R.layout.item_shop_resource_list, null);

	    holder = new ViewHolder();

	    holder.activitype_name = (TextView) convertView.findViewById(R.id.activitype_name);
	    holder.originl_price = (TextView) convertView.findViewById(R.id.originl_price);
	    holder.price = (TextView) convertView.findViewById(R.id.price);
	    holder.image = (ImageView) convertView.findViewById(R.id.image);
	    holder.yuding = (Button) convertView.findViewById(R.id.yuding);
	    convertView.setTag(holder);
	} else {
	    holder = (ViewHolder) convertView.getTag();
	}
	// A null entry skips all binding, leaving a recycled row as it was.
	ResourceInfo ri = list.get(position);

	if (ri != null) {
		String img=ri.getImgPath();
	    // The literal string "null" is skipped as well as a real null, and the row shows the
	    // placeholder. An empty string still goes to the loader.
	    if (img!=null&&!"null".equals(img)) {
		RequestQueue mQueue = PelmerexCarAplication.getInstance().getRequestQueue();
		L.d(TAG, "getview=====sdxcadapter===imgurl=" + img);
		// A new cache is built on every bind, so a later bind of the same URL does not find the
		// bitmap here.
		ImageLoader mImageLoader = new ImageLoader(mQueue, new BitmapCache());
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.image, R.drawable.ic_launcher, R.drawable.ic_launcher);
		mImageLoader.get(ri.getImgPath(), listener);
	    } else {
		L.d(TAG, "getview=====sdxcadapter===imgurl is null");
		holder.image.setImageResource(R.drawable.ic_launcher);
	    }

	    // Each text is set only when its value is non-empty, and cleared otherwise, so a recycled
	    // row keeps nothing of its earlier resource.
	    if (!TextUtils.isEmpty(ri.getActivityTypeName())) {
		holder.activitype_name.setText(ri.getActivityTypeName());
	    } else {
		holder.activitype_name.setText("");
	    }
	    if (!TextUtils.isEmpty(ri.getOriginlPrice())) {
		// The original price is prefixed with the label "原价" and sits next to the current price.
		holder.originl_price.setText("原价" + ri.getOriginlPrice());
		// setFlags replaces the paint's whole flag set with the strike-through flag alone. The
		// flag stays on the recycled view even after the else branch clears the text.
		holder.originl_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
	    } else {
		holder.originl_price.setText("");
	    }

	    if (!TextUtils.isEmpty(ri.getPrice())) {
		// The price is prefixed with the full-width yen sign, so "25" shows as "￥25".
		holder.price.setText("￥" + ri.getPrice());

	    } else {
		holder.price.setText("");
	    }
	}
	return convertView;
    }

    static class ViewHolder {

	public TextView activitype_name;
	public TextView originl_price;
	public TextView price;
	public ImageView image;
	public Button yuding;

    }

    /**
     * An LRU image cache bounded at 10,485,760 bytes, each bitmap counted as row bytes times
     * height. Least recently used bitmaps are evicted first.
     */
    class BitmapCache implements ImageLoader.ImageCache {

	private LruCache<String, Bitmap> mCache;

	@SuppressLint("NewApi")
	public BitmapCache() {
	    int maxSize = 10 * 1024 * 1024;
	    mCache = new LruCache<String, Bitmap>(maxSize) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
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
}

/*
 * Binds PelmeRexXiChe entries to rows that show a name, a distance in kilometres, an address and
 * an image loaded through Volley, reusing rows through a ViewHolder kept in the view tag. The list
 * must be non-null, because getCount, getItem, setData and getView all read it directly. setData
 * swaps the list without notifying observers, so callers must trigger a redraw themselves.
 */
package com.pelmerex.shengdacar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.pelmerex.shengdacar.PelmerexCarAplication;
import com.pelmerex.shengdacar.R;
import com.pelmerex.shengdacar.bean.PelmeRexXiChe;
import com.pelmerex.shengdacar.uitls.L;

import java.util.ArrayList;
import java.util.Arrays;

public class SdxcAdapter extends BaseAdapter {

    public static final String TAG = SdxcAdapter.class.getSimpleName();
    private Context contex = null;
    private ArrayList<PelmeRexXiChe> list = null;
    private LayoutInflater layouInflater = null;

    public SdxcAdapter(Context contex, ArrayList<PelmeRexXiChe> list) {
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
    public PelmeRexXiChe getItem(int position) {
	L.d(TAG, "getItem-----list is size  ====" + list.size() + "position==" + position);
	// An out-of-range position throws IndexOutOfBoundsException, and no null is returned.
	return list.get(position);
    }

    /**
     * 设置数据
     * 
     * @param data 数据List
     */
    public void setData(ArrayList<PelmeRexXiChe> data) {
	// The logs call toArray on the old list and then on the new one, so neither may be null.
	L.d(TAG, "orderData======" + Arrays.toString(list.toArray()));
	L.d(TAG, "data======" + Arrays.toString(list.toArray()));
	list = null;
	list = data;
	L.d(TAG, "fuzhihou======" + Arrays.toString(list.toArray()));
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

	ViewHolder holder;

	if (convertView == null) {
	    convertView = layouInflater.inflate(R.layout.sdxc_item_listview_layout, null);

	    holder = new ViewHolder();

	    holder.name = (TextView) convertView.findViewById(R.id.name);
	    holder.distance = (TextView) convertView.findViewById(R.id.instance);
	    holder.telPhone = (TextView) convertView.findViewById(R.id.telphone);
	    holder.image = (ImageView) convertView.findViewById(R.id.image);

	    convertView.setTag(holder);
	} else {

	    holder = (ViewHolder) convertView.getTag();
	}

	// A null entry skips binding, so a recycled row keeps its earlier texts and image.
	PelmeRexXiChe sdxc = list.get(position);

	if (sdxc != null) {
	    // Rows share the app's request queue; a new cache is made for every bound row, so rows do
	    // not share loaded images. With a null path the image view keeps what a recycled row last
	    // showed.
	    RequestQueue mQueue = PelmerexCarAplication.getInstance().getRequestQueue();

	    if (sdxc.getImgPath() != null) {
		L.d(TAG, "getview=====sdxcadapter===imgurl=" + sdxc.getImgPath());
		ImageLoader mImageLoader = new ImageLoader(mQueue, new BitmapCache());
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.image, R.drawable.ic_launcher, R.drawable.ic_launcher);
		// The listener shows the launcher icon while loading and again on failure, then sets the
		// bitmap on success.
		mImageLoader.get(sdxc.getImgPath(), listener);
	    } else {
		L.d(TAG, "getview=====sdxcadapter===imgurl is null");
	    }

	    holder.name.setText(sdxc.getName());
	    // The distance is divided by 1000 and shown with two decimals. For example 1534 gives
	    // 1.534, which formats to "1.53" and is shown as "1.53KM". String.format uses the default
	    // locale, so the decimal separator can be a comma.
	    double km = sdxc.getDistance()/1000.0;
	    String result = String.format("%.2f", km);
	    L.d(TAG,"disstance"+sdxc.getDistance()+"v ----"+km+"dddd -----");
	    holder.distance.setText(new StringBuilder(String.valueOf(result)).append("KM").toString());
	    // The telPhone view receives the address text.
	    holder.telPhone.setText(sdxc.getAdress());

	}
	return convertView;
    }

    static class ViewHolder {
	public TextView name;
	public TextView distance;
	public TextView telPhone;
	public ImageView image;
	

    }
    /**
     * A byte-bounded LRU cache of 10,485,760 bytes, where sizeOf gives row bytes times height. A
     * fresh instance is made per bound row, so each one holds only that row's images.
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

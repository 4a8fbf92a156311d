/*
 * Fills a ListView with EdbOrderInfoBean entries, one row per order, and reuses row views through
 * a ViewHolder kept in the view tag. Each bind hides the right-hand panel, copies the order's
 * fields into local strings that default to empty, and writes them to the row's text views.
 * Numeric codes are turned into display values: the insurance type becomes a text label, and the
 * source becomes an icon resource found in EdbFragment's parallel arrays.
 */
package com.pelmerex.shengdacar.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.pelmerex.shengdacar.MainActivity;
import com.pelmerex.shengdacar.R;
import com.pelmerex.shengdacar.activity.EdbFragment;
import com.pelmerex.shengdacar.bean.EdbOrderInfoBean;
import com.pelmerex.shengdacar.bean.WzcxDetails;

import java.util.List;

public class EdbHistoryOrderAdapter extends BaseAdapter {
	private MainActivity context;
	private List<EdbOrderInfoBean> edbList;
	private LayoutInflater inflater;
	private static final String TAG = EdbHistoryOrderAdapter.class.getSimpleName();

	public EdbHistoryOrderAdapter(MainActivity context, List<EdbOrderInfoBean> edb) {
		this.context = context;
		this.edbList = edb;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The row count is the size of the constructor's list, which must be non-null.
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_history_order, null);
			viewHolder = new ViewHolder();
			viewHolder.order_number = (TextView) convertView.findViewById(R.id.order_number);
			viewHolder.order_date = (TextView) convertView.findViewById(R.id.time_date);
			viewHolder.ivBxicon = (ImageView) convertView.findViewById(R.id.iv_bxicon);
			viewHolder.llRight = (LinearLayout) convertView.findViewById(R.id.ll_right);
			viewHolder.insuranceType = (TextView) convertView.findViewById(R.id.instype_tv);
			viewHolder.fandian = (TextView) convertView.findViewById(R.id.fandian_tv);
			viewHolder.payAmount = (TextView) convertView.findViewById(R.id.pay_amount_tv);

			viewHolder.chezhu = (TextView) convertView.findViewById(R.id.chezhu_tv);
			viewHolder.carId = (TextView) convertView.findViewById(R.id.car_id_tv);
			viewHolder.insuranceName = (TextView) convertView.findViewById(R.id.insurance_name_tv);
			viewHolder.insuranceNumber = (TextView) convertView.findViewById(R.id.insurance_number_tv);
			viewHolder.chezhuName = (TextView) convertView.findViewById(R.id.chezhu_name_tv);
			viewHolder.chezhuNumber = (TextView) convertView.findViewById(R.id.chezhu_number_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The panel is hidden on every bind, so recycled rows show it hidden as well.
		viewHolder.llRight.setVisibility(View.GONE);
		EdbOrderInfoBean ei = edbList.get(position);
		// Empty defaults are used for every field when the list entry is null.
		String orderId = "";
		String orderTime = "";
		String source = "";
		String carId = "";
		String insurantName = "";
		String insurantNumber = "";
		String insuranceType = "";
		String amount = "";

		if (ei != null) {
			orderId = ei.getOrderId();
			orderTime = ei.getOrderTime();
			source = ei.getSource();
			carId = ei.getCarId();
			insurantName = ei.getInsurantName();
			insurantNumber = ei.getInsurantNumber();
			insuranceType = ei.getInsuranceType();
			amount = ei.getPayAmount();
		}
		if (source != null && source.length() > 0) {
			// The icon is looked up only for a non-null, non-empty source.
			viewHolder.ivBxicon.setImageResource(getImageResource(source));
		}
		viewHolder.order_date.setText(orderTime);
		viewHolder.order_number.setText(orderId);
		viewHolder.carId.setText(carId);
		viewHolder.insuranceName.setText(insurantName);
		viewHolder.insuranceNumber.setText(insurantNumber);
		// The insured name and number are written to two pairs of views, so both show the same
		// values.
		viewHolder.chezhuName.setText(insurantName);
		viewHolder.chezhuNumber.setText(insurantNumber);
		viewHolder.insuranceType.setText(getInsuranceType(insuranceType));
		viewHolder.payAmount.setText(amount);
		return convertView;
	}

	/**
	 * Codes other than 1 to 3, and a missing or non-numeric insuranceType, give an empty string.
	 */
	private CharSequence getInsuranceType(String insuranceType) {
		int type = 0;
		try {
			type = Integer.parseInt(insuranceType);
		} catch (NumberFormatException e) {
			// no usable code: the type stays blank
		}
		String typeName = "";
		switch (type) {
		case 1:
			typeName = "商业险";
			break;
		case 2:
			typeName = "交强险";
			break;
		case 3:
			typeName = "商业险+交强险";
			break;
		}
		return typeName;
	}

	static class ViewHolder {
		TextView order_number;
		TextView order_date;
		ImageView ivBxicon;
		LinearLayout llRight;
		TextView insuranceType;
		TextView chezhu;
		TextView carId;
		TextView insuranceName;
		TextView insuranceNumber;
		TextView chezhuName;
		TextView chezhuNumber;
		TextView payAmount;
		TextView fandian;
	}

	/**
	 * An LRU image cache keyed by URL, limited to 10485760 bytes, where each bitmap counts as row
	 * bytes times height.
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

	/**
	 * Returns the label for "1" or "2", or an empty string for any other code; carType must be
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

	/**
	 * Searches linearly for source in EdbFragment.bxgsArray and returns the bxIconRes entry at the
	 * same index, so the two arrays must line up and bxgsArray must be at least as long as
	 * bxIconRes. The first match wins, and when nothing matches the result is -3.
	 */
	private int getImageResource(String source) {
		int res = -3;
		for (int i = 0; i < EdbFragment.bxIconRes.length; i++) {
			if (EdbFragment.bxgsArray[i].equals(source)) {
				res = EdbFragment.bxIconRes[i];
				break;
			}
		}
		return res;
	}
}

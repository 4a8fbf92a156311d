/*
 * Binds EdbOrderInfoBean orders to history rows showing the order number, time, car id, insured
 * person's name and number, an insurance type label, the pay amount and a company icon. Each
 * bean's values are copied into local strings before any view is touched. The icon comes from
 * finding the source name in EdbFragment.bxgsArray and taking the entry at the same index in
 * EdbFragment.bxIconRes, and the type label comes from a numeric code. The list must be non-null,
 * because getCount and getView read it directly.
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

/*
 * 历史订单列表数据适配器
 */
public class XunjiaFeedBackAdapter extends BaseAdapter {
    private static final String TAG = XunjiaFeedBackAdapter.class.getSimpleName();
    private MainActivity context;

    private List<EdbOrderInfoBean> edbList;
    private LayoutInflater inflater;

    public XunjiaFeedBackAdapter(MainActivity context, List<EdbOrderInfoBean> edbList) {
	super();
	this.context = context;
	this.edbList = edbList;
	inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
	// Throws NullPointerException when the list is null.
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
	    viewHolder = new ViewHolder();
	    convertView = inflater.inflate(R.layout.item_history_order, null);
	    viewHolder.order_number = (TextView) convertView.findViewById(R.id.order_number);// 订单编号
	    viewHolder.order_date = (TextView) convertView.findViewById(R.id.time_date);// 订单日期
	    viewHolder.ivBxicon = (ImageView) convertView.findViewById(R.id.iv_bxicon);// 保险icon
	    viewHolder.llRight = (LinearLayout) convertView.findViewById(R.id.ll_right); // 右边布局就地保险信息
	    viewHolder.insuranceType = (TextView) convertView.findViewById(R.id.instype_tv);// 保险类别
	    viewHolder.fandian = (TextView) convertView.findViewById(R.id.fandian_tv);// 订单返点
	    viewHolder.payAmount = (TextView) convertView.findViewById(R.id.pay_amount_tv);// 订单金额
	    viewHolder.chezhu = (TextView) convertView.findViewById(R.id.chezhu_tv);// 车主
	    viewHolder.carId = (TextView) convertView.findViewById(R.id.car_id_tv);// 车牌
	    viewHolder.insuranceName = (TextView) convertView.findViewById(R.id.insurance_name_tv);// 保险名
	    viewHolder.insuranceNumber = (TextView) convertView.findViewById(R.id.insurance_number_tv);// 保单号
	    viewHolder.chezhuName = (TextView) convertView.findViewById(R.id.chezhu_name_tv);// 车主
	    viewHolder.chezhuNumber = (TextView) convertView.findViewById(R.id.chezhu_number_tv);// 身份证
	    convertView.setTag(viewHolder);
	} else {
	    viewHolder = (ViewHolder) convertView.getTag();

	}

	// A null bean leaves every field as an empty string, and the type blank.
	EdbOrderInfoBean ei = edbList.get(position);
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

	// The icon changes only for a non-empty source, so a recycled row with no source keeps the
	// previous row's icon.
	if (source != null && source.length() > 0) {
	    viewHolder.ivBxicon.setImageResource(getImageResource(source));
	}
	viewHolder.order_date.setText(orderTime);
	viewHolder.order_number.setText(orderId);
	viewHolder.carId.setText(carId);

	viewHolder.insuranceName.setText(insurantName);
	viewHolder.insuranceNumber.setText(insurantNumber);

	// The same insured name and number are shown in two pairs of views.
	viewHolder.chezhuName.setText(insurantName);
	viewHolder.chezhuNumber.setText(insurantNumber);
	// A code of "3", for example, parses to 3 and gives the combined label.
	viewHolder.insuranceType.setText(getInsuranceType(insuranceType));
	viewHolder.payAmount.setText(amount);

	return convertView;
    }

    private CharSequence getInsuranceType(String insuranceType) {
	// A null, empty or non-numeric type, like any code other than 1 to 3, gives an empty string.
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

	default:
	    break;
	}
	return typeName;
    }

    /**
     * 根据来源名称获取对应的icon
     * 
     * @param source 来源名称
     * @return 返回该icon的资源ID
     */
    private int getImageResource(String source) {
	// Gives -3 when no name matches. The loop runs to the length of bxIconRes but indexes
	// bxgsArray, so bxgsArray needs at least as many entries, and each entry must be non-null
	// because equals is called on it.
	int res = -3;
	for (int i = 0; i < EdbFragment.bxIconRes.length; i++) {
	    if (EdbFragment.bxgsArray[i].equals(source)) {
		res = EdbFragment.bxIconRes[i];
		break;
	    }
	}
	return res;
    }

    /**
     * type must be non-null because equals is called on it. "1" gives the first label, "2" the
     * second, and anything else an empty string.
     */
    private String getCarTypeString(String type) {
	String typeName = "";
	if (type.equals("1")) {
	    typeName = "公户车";
	} else if (type.equals("2")) {
	    typeName = "私车";
	}

	return typeName;
    }

    static class ViewHolder {
	TextView order_number;
	TextView order_date;
	ImageView ivBxicon;
	LinearLayout llRight;
	TextView insuranceType;
	TextView fandian;
	TextView payAmount;
	TextView chezhu, carId, insuranceName, insuranceNumber, chezhuName, chezhuNumber;

    }

    /**
     * An LRU image cache bounded at 10,485,760 bytes, with each bitmap counted as row bytes times
     * height, so eviction follows memory use.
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

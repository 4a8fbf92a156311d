/*
 * Lists a shop's orders page by page in a pull-to-refresh list, fetching each page with a Volley
 * POST of page size 10. onCreateView inflates the layout and resets the page to 1, isFresh to
 * false and the order list to empty. Every response passes through the success listener, which
 * updates the badge through the static bvListenner, ends the refresh animation, and posts the JSON
 * to the handler as either a new first page or, while isFresh is set, a page to append.
 * currentPageNum and isFresh are shared by the listeners and the handler: the page advances after
 * each accepted response, and isFresh blocks a second pull-up until the append or an error clears
 * it.
 */
package com.pelmerex.shengdacar.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelmerex.shengdacar.MainActivity;
import com.pelmerex.shengdacar.PelmerexCarAplication;
import com.pelmerex.shengdacar.R;
import com.pelmerex.shengdacar.adapter.OderFragmentAdapter;
import com.pelmerex.shengdacar.bean.OrderInfoBean;
import com.pelmerex.shengdacar.bean.request.OrderManagerRequest;
import com.pelmerex.shengdacar.network.DataBuffer;
import com.pelmerex.shengdacar.network.NetMessage;
import com.pelmerex.shengdacar.network.PelmerexResponse;
import com.pelmerex.shengdacar.uitls.CustomProgressDialog;
import com.pelmerex.shengdacar.uitls.L;
import com.pelmerex.shengdacar.uitls.SharedPreferencesFactory;
import com.pelmerex.shengdacar.uitls.T;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GifOrderFragment extends Fragment {
	public static final String TAG = GifOrderFragment.class.getSimpleName();
	private MainActivity parentActivity;
	private View view;
	/**
	 * Found in initViews; showOrders sets its adapter, mode and refresh listener.
	 */
	private PullToRefreshListView mListView;
	/**
	 * showOrders builds a new one for each first page; updateOrderList reuses it to append.
	 */
	private OderFragmentAdapter oAdapter;
	private OderFragmentAdapter adapter;
	private int timeNum = 2;
	/**
	 * The 1-based page to request next. Each accepted response increments it and a pull-down
	 * resets it to 1; for example, after pages 1 and 2 have loaded it holds 3.
	 */
	public int currentPageNum = 1;
	/**
	 * True while a pull-up request is outstanding. The success listener reads it to route the
	 * response to the append branch; updateOrderList, a rejected append or the error listener
	 * clears it.
	 */
	public Boolean isFresh = false;
	private ArrayList<OrderInfoBean> orderInfoList = null;
	/**
	 * Static, so one newInstance call sets it for every instance; the success listener calls
	 * setGiftBadgeViewText on it for each response that carries a size key.
	 */
	public static BadgeViewSetViewListenner bvListenner = null;

	// 累加次数
	int count = 0;
	/**
	 * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so each
	 * load after a stop gets a new dialog.
	 */
	private CustomProgressDialog progressDialog = null;

	@Override
	public void onResume() {
		super.onResume();
		// init runs in onCreateView, once per view: a resume keeps the orders shown, their page
		// and isFresh.

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case DataBuffer.MSG_NO_NETWORK:
				T.show(parentActivity,
						"网络连接失败", Toast.LENGTH_SHORT);
				break;
			case DataBuffer.MSG_INTERPET_RUN:
				interpetRun();
				break;
			case DataBuffer.MSG_REQUEST_SUCCESS:
				JSONObject json = (JSONObject) msg.obj;
				// A rejected response leaves currentPageNum unchanged, so the same page is
				// requested again on the next load.
				if (PelmerexResponse.isScuccess(json, parentActivity)) {
					Log.d(TAG, "返回success=======" + json.toString()
							+ "-----isfresh===" + isFresh);
					// Advanced before showing, so the next pull-up asks for the page after this
					// one.
					currentPageNum++;
					showOrders(json);
				} else {
					T.showShort(parentActivity,"请求超时……");

				}

				break;
			case DataBuffer.MSG_PULL_UP_FROM_END:
				JSONObject jsonlist = (JSONObject) msg.obj;
				if (PelmerexResponse.isScuccess(jsonlist, parentActivity)) {

					currentPageNum++;
					updateOrderList(jsonlist);

				} else {
					// Clears the pull-up lock so a later pull can retry; on success,
					// updateOrderList clears it instead.
					isFresh = false;
					T.showShort(parentActivity,"请求超时……");
				}
				break;
			}
		};
	};

	/**
	 * Replaces orderInfoList with a new list parsed from the orders array, where endTime,
	 * activityName, orderStatus, orderId and imgicon are required strings. A missing key stops
	 * parsing with a toast, but the orders parsed so far are still bound. It then installs a new
	 * adapter and refresh listener, so a pull-down reload also rebuilds the adapter.
	 */
	private void showOrders(JSONObject json) {
		try {
			orderInfoList = new ArrayList<OrderInfoBean>();
			JSONArray orders = json.getJSONArray("orders");
			for (int i = 0; i < orders.length(); i++) {
				OrderInfoBean orderInfo = new OrderInfoBean();
				JSONObject order = (JSONObject) orders.get(i);
				String endTime = order.getString("endTime");
				String activityName = order.getString("activityName");
				String orderStatus = order.getString("orderStatus");
				String orderId = order.getString("orderId");
				String imageUrl = order.getString("imgicon");
				orderInfo.setEndDate(endTime);
				orderInfo.setOrderId(orderId);
				orderInfo.setOrderStatus(orderStatus);
				orderInfo.setActivityName(activityName);
				orderInfo.setImagurl(imageUrl);
				L.d(TAG, endTime + "--------------" + orderId);
				orderInfoList.add(orderInfo);
			}
		} catch (JSONException e) {
			T.showLong(parentActivity, e.getMessage());
			e.printStackTrace();
		}

		oAdapter = new OderFragmentAdapter(parentActivity, orderInfoList);
		mListView.setAdapter(oAdapter);

		// BOTH enables both pull-down and pull-up on the list.
		mListView.setMode(Mode.BOTH);
		// A pull-down reloads the first page; a pull-up loads the next page once the list holds at
		// least one order. In this file this listener is the only caller of loadData.
		mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// isFresh is left unchanged here, so while it is false the reload takes the
				// MSG_REQUEST_SUCCESS path and showOrders replaces the whole list.
				currentPageNum = 1;
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				L.d(TAG, "      State.PULL_TO_REFRESH=======");
				if (orderInfoList != null) {
					if (orderInfoList.size() != 0 && !isFresh) {

						isFresh = true;
						loadData();
						return;
					}
				}
				// Ends the pull-up animation when no request is sent, which happens when the list
				// is empty or a pull-up is already running.
				refreshView.onRefreshComplete();
			}
		});

	}

	/**
	 * Appends the next page to orderInfoList in place, so showOrders must have created the list
	 * and oAdapter first. Whether or not parsing finishes, it passes the same list to the adapter
	 * and clears isFresh.
	 */
	private void updateOrderList(JSONObject json) {
		L.d(TAG, "orderinfolist======" + Arrays.toString(orderInfoList.toArray()));
		try {
			JSONArray orders = json.getJSONArray("orders");
			for (int i = 0; i < orders.length(); i++) {
				OrderInfoBean orderInfo = new OrderInfoBean();
				JSONObject order = (JSONObject) orders.get(i);
				String date = order.optString("date");
				String orderStatus = order.getString("orderStatus");
				String activityName = order.getString("activityName");
				String orderId = order.getString("orderId");
				String appointmeentData = order.optString("appointmentData");
				String tel = order.optString("tel");
				// Only the keys that showOrders reads are required: the others are read with
				// optString so their absence does not abort parsing. A missing required key throws
				// and stops the loop, keeping the orders already added.
				String reservationMan = order.optString("userName");

				orderInfo.setDate(date);
				orderInfo.setEndDate(order.getString("endTime"));
				orderInfo.setImagurl(order.getString("imgicon"));
				orderInfo.setOrderId(orderId);
				orderInfo.setOrderStatus(orderStatus);
				L.d(TAG, reservationMan + "--------------" + orderId);
				orderInfo.setActivityName(activityName);
				orderInfo.setUserName(reservationMan);
				orderInfo.setAppointmentData(appointmeentData);
				orderInfo.setTel(tel);
				orderInfoList.add(orderInfo);

			}
		} catch (JSONException e) {
			T.showLong(parentActivity, e.getMessage());
			e.printStackTrace();
		}
		// setData followed by notifyDataSetChanged redraws the list with both the old and the new
		// orders.
		oAdapter.setData(orderInfoList);
		oAdapter.notifyDataSetChanged();
		isFresh = false;

	}

	/**
	 * 加载数据
	 */
	protected void loadData() {
		// The page comes from currentPageNum: 1 after a pull-down, or the next page after a
		// pull-up.
		requesting(3);
		startProgressDialog(parentActivity);
	}

	/**
	 * 打开loading
	 * 
	 * @param activity
	 */
	public void startProgressDialog(MainActivity activity) {
		// Reuses a dialog that is already open when loads overlap, so a single stopProgressDialog
		// closes it.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(activity);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
		progressDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * 停止loading
	 */
	public void stopProgressDialog() {
		// Does nothing when no dialog is open. Setting the field to null lets the next start
		// create a new dialog.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

	}

	/**
	 * 请求服务器信息提示
	 */
	protected void interpetRun() {
		T.show(parentActivity, "请打开网络连接", Toast.LENGTH_LONG);
	}

	public void setNowPage(int nowPage) {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host activity is not MainActivity.
		parentActivity = (MainActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getArguments();
		L.d(TAG, "oncreateview=--------nowpage====");

		view = null;

		view = inflater.inflate(R.layout.ordercontent_fragemnt_layout,
				container, false);
		init();
		return view;

	}

	private void init() {
		initViews();
	}

	/**
	 * 创建新的实例对象
	 * 
	 * @param bv
	 * @return
	 */
	public static GifOrderFragment newInstance(BadgeViewSetViewListenner bv) {
		// bv goes into the static field shared by all instances; the new fragment itself gets no
		// arguments.
		GifOrderFragment f = new GifOrderFragment();
		bvListenner = bv;
		return f;
	}

	private void initViews() {
		// Resets paging state each time a view is created, so a recreated view starts again from
		// page 1 with an empty list.
		currentPageNum = 1;
		isFresh = false;
		orderInfoList = new ArrayList<OrderInfoBean>();
		mListView = (PullToRefreshListView) view
				.findViewById(R.id.cultureforshow_listview);

	}

	/**
	 * Volley请求
	 * 
	 * @param orderType
	 */
	public void requesting(int orderType) {
		RequestQueue queue = PelmerexCarAplication.getInstance().getRequestQueue();
		OrderManagerRequest oRequest = new OrderManagerRequest();
		L.d(TAG, "all orderType======" + orderType + "   ----cirrenypage"
				+ currentPageNum);
		oRequest.setOrderType(orderType + "");
		oRequest.setQuerydate("2");
		oRequest.setPage(currentPageNum + "");
		oRequest.setShopId(SharedPreferencesFactory.getShopId(parentActivity));
		oRequest.setPageSize("10");
		String adress = NetMessage.getAddress(NetMessage.TYPE_ORDER_MANAGER,
				oRequest, "http://203.0.113.10:8042/CarPlatform/client!");
		L.d(TAG, "requesting =======" + adress);
		JsonObjectRequest myReq = new JsonObjectRequest(Method.POST, adress,
				null, createMyReqSuccessListener(), createMyReqErrorListener());
		queue.add(myReq);

	}

	/**
	 * 成功监听并处理所有成功请求
	 * 
	 * @return
	 */
	private Listener<JSONObject> createMyReqSuccessListener() {
		return new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				L.d(TAG, "onResponse scusse =============");
				L.d(response.toString());
				stopProgressDialog();
				int type = DataBuffer.MSG_REQUEST_SUCCESS;
				int size;
				try {
					// A missing size key skips the count and badge update, but the response is
					// still passed to the handler.
					size = response.getInt("size");
					count += size;
					GifOrderFragment.bvListenner.setGiftBadgeViewText(size + "");

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A response that arrives during a pull refresh goes to case MSG_PULL_UP_FROM_END and
				// is appended through the existing adapter. Otherwise case MSG_REQUEST_SUCCESS builds
				// a new adapter.
				if (isFresh) {
					type = DataBuffer.MSG_PULL_UP_FROM_END;
				}
				// Stops the refresh animation before the handler runs, which ends both pull-down
				// and pull-up states.
				mListView.onRefreshComplete();
				handler.sendMessage(handler.obtainMessage(type, response));

			}

		};
	}

	/**
	 * 请求监听，处理所有请求错误
	 * 
	 * @return
	 */
	private ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				L.d(TAG, error.toString());
				stopProgressDialog();
				// Clears the lock so the next pull-up can fire. currentPageNum is left as it is,
				// so a retry asks for the same page.
				isFresh = false;
				mListView.onRefreshComplete();
				handler.sendEmptyMessage(DataBuffer.MSG_NO_NETWORK);

			}
		};
	}

}

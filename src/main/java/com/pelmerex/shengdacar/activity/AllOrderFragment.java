/*
 * Shows the shop's orders page by page in a pull-to-refresh list. requesting posts the current
 * page number, order type and a page size of 10 through the application's shared Volley queue. The
 * success listener pushes the "size" value to the static badge listener, then picks a message type
 * from isFresh. MSG_REQUEST_SUCCESS rebuilds the list in showOrders, and MSG_PULL_UP_FROM_END
 * appends to it in updateOrderList. currentPageNum advances after each successful page, and
 * isFresh stops a second pull-up load from starting while one is running.
 */
package com.pelmerex.shengdacar.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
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
import com.pelmerex.shengdacar.uitls.DialogTool;
import com.pelmerex.shengdacar.uitls.L;
import com.pelmerex.shengdacar.uitls.SharedPreferencesFactory;
import com.pelmerex.shengdacar.uitls.T;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllOrderFragment extends Fragment {

	public static final String TAG = AllOrderFragment.class.getSimpleName();

	public MainActivity parentActivity;

	/**
	 * oAdapter is created only in showOrders. updateOrderList relies on it, and that is reached
	 * only through the pull-up listener that showOrders installs together with the adapter.
	 */
	private OderFragmentAdapter adapter, oAdapter;
	private PullToRefreshListView mListView;
	private View view;
	/**
	 * Set from the response's "size" and reset to 0 in each onResume.
	 */
	public int count;
	private int timeNum = 2;

	/**
	 * Next page to request. Example: the first load asks for page 1 and moves this to 2, then a
	 * pull-up asks for page 2 and moves it to 3.
	 */
	public int currentPageNum = 1;
	/**
	 * True while a pull-up load is in flight. It makes the response route to the append path and
	 * blocks further pull-ups; it is cleared after appending, on a failed response and on a
	 * network error.
	 */
	public Boolean isFresh = false;
	private ArrayList<OrderInfoBean> orderInfoList = null;
	private CustomProgressDialog progressDialog = null;
	/**
	 * Static, so the listener from the most recent newInstance call is used by every instance.
	 */
	public static BadgeViewSetViewListenner bvListenner = null;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DataBuffer.MSG_NO_NETWORK:
				T.showShort(parentActivity, "网络连接失败");
				break;
			case DataBuffer.MSG_INTERPET_RUN:
				interpetRun();
				break;

			case DataBuffer.MSG_REQUEST_SUCCESS:
				JSONObject json = (JSONObject) msg.obj;
				DialogTool.stopProgressDialog();
				if (PelmerexResponse.isScuccess(json, parentActivity)) {
					Log.d(TAG, "返回success=======" + json.toString()
							+ "-----isfresh===" + isFresh);
					// The page counter advances before parsing, so a page whose entries fail to
					// parse is still skipped on the next pull-up.
					currentPageNum++;
					showOrders(json);
				} else {
					T.showShort(parentActivity, "请求超时……");
				}
				break;
			// 刷新数据
			case DataBuffer.MSG_PULL_UP_FROM_END:
				DialogTool.stopProgressDialog();
				JSONObject jsonlist = (JSONObject) msg.obj;
				if (PelmerexResponse.isScuccess(jsonlist, parentActivity)) {
					L.d(TAG, "刷新回来的数据  jsonlist==" + jsonlist.toString());
					currentPageNum++;
					updateOrderList(jsonlist);
				} else {
					isFresh = false;
					T.showShort(parentActivity, "请求超时……");
				}
				break;
			}
		}
	};

	/**
	 * Appends one page to the existing list. It reads more fields than showOrders (date, userName,
	 * tel and "appointmentData" are optional; endTime, imgicon and others are required). A missing
	 * required key throws, which stops the loop, but entries added before it remain, and the
	 * adapter refresh and isFresh reset after the catch still run.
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
		oAdapter.setData(orderInfoList);
		oAdapter.notifyDataSetChanged();
		isFresh = false;
	}

	/**
	 * Replaces the list with a new one built from this page. The adapter and refresh listener are
	 * installed only when at least one order parsed; for an empty page the earlier adapter, if
	 * any, stays on screen.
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
				if (orderInfoList != null) {
					orderInfoList.add(orderInfo);
				} else {
					L.d(TAG, "orderInfoList====is null");
				}
			}
		} catch (JSONException e) {
			T.showLong(parentActivity, e.getMessage());
			e.printStackTrace();
		}

		if (orderInfoList != null && orderInfoList.size() > 0) {
			oAdapter = new OderFragmentAdapter(parentActivity, orderInfoList);
			mListView.setAdapter(oAdapter);
			// BOTH enables pull-down to reload and pull-up to load the next page.
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
			mListView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
						// 下拉：与选中本页一样，从第一页重新加载
						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							// Resetting to page 1 while isFresh is false makes the response go to
							// showOrders, which rebuilds the list from scratch.
							currentPageNum = 1;
							loadData();
						}

						// 上拉：加载下一页
						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							L.d(TAG, "      State.PULL_TO_REFRESH=======");
							L.d(TAG, "      State.PULL_TO_REFRESH=====isfresh=="
									+ isFresh);
							// With nothing loaded there is no page to continue, so the refresh
							// indicator is closed at once.
							if (orderInfoList == null
									|| orderInfoList.size() == 0) {
								refreshView.onRefreshComplete();
								return;
							}
							if (!isFresh) {
								// Set before loadData so the response is routed to updateOrderList
								// and a second pull-up is ignored until it is cleared.
								isFresh = true;
								loadData();

							}
						}
					});
		} else {
			L.d(TAG, "ordertin   is  null");
		}
	}

	public static AllOrderFragment newInstance(BadgeViewSetViewListenner bv) {
		AllOrderFragment f = new AllOrderFragment();
		// Assigns the static listener, not a field of the new instance.
		bvListenner = bv;
		return f;
	}

	protected void loadData() {
		L.d(TAG, "loadtata=====");
		DialogTool.startProgressDialog(parentActivity);
		// Always requests order type 0.
		requesting(0);
	}

	protected void interpetRun() {
		T.showLong(parentActivity, "请打开网络连接");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		parentActivity = (MainActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = null;

		view = inflater.inflate(R.layout.ordercontent_fragemnt_layout,
				container, false);
		Log.d(TAG, "========oncreateView=====");
		init();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume==========");
		count = 0;
	}

	private void init() {
		initViews();
	}

	private void initViews() {
		L.d(TAG, "=====initViews -----");
		// Each new view restarts paging at page 1 with an empty list and no pull-up in flight.
		currentPageNum = 1;
		isFresh = false;
		orderInfoList = new ArrayList<OrderInfoBean>();
		mListView = (PullToRefreshListView) view
				.findViewById(R.id.cultureforshow_listview);

	}

	public void requesting(int orderType) {
		// Uses the application-wide queue instead of creating one per request.
		RequestQueue queue = PelmerexCarAplication.getInstance().getRequestQueue();
		OrderManagerRequest oRequest = new OrderManagerRequest();
		L.d(TAG, "all orderType======" + orderType + "   ----cirrenypage" + currentPageNum);
		// All parameters are sent as strings; the query date is fixed at "2" and the page size at
		// "10".
		oRequest.setOrderType(orderType + "");
		oRequest.setQuerydate("2");
		oRequest.setPage(currentPageNum + "");
		oRequest.setShopId(SharedPreferencesFactory.getShopId(parentActivity));
		oRequest.setPageSize("10");
		String adress = NetMessage.getAddress(
				NetMessage.TYPE_ORDER_MANAGER, oRequest,
				"http://203.0.113.10:8042/AutoPlatform/client!");
		L.d(TAG, "requesting =======" + adress);
		JsonObjectRequest myReq = new JsonObjectRequest(Method.POST, adress,
				null, createMyReqSuccessListener(), createMyReqErrorListener());
		queue.add(myReq);
	}

	private Response.Listener<JSONObject> createMyReqSuccessListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {

				L.d(TAG, "onResponse scusse ===========refresh=="
						+ isFresh);
				L.d(response.toString());
				int type = DataBuffer.MSG_REQUEST_SUCCESS;

				// 获取订单数量并显示到badgeView上
				try {
					// If "size" is missing, the JSONException is caught and only the badge update
					// is skipped; the list still gets the response.
					int size = response.getInt("size");
					count = size;
					
					bvListenner.setOrderBadgeViewText(size + "");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (isFresh) {
					type = DataBuffer.MSG_PULL_UP_FROM_END;
				}
				// Closes the refresh indicator before the handler processes the data.
				mListView.onRefreshComplete();
				handler.sendMessage(handler.obtainMessage(type, response));

			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				L.d(TAG, error.toString());
				DialogTool.stopProgressDialog();
				// Clearing isFresh lets the next pull-up try again after a failure; the handler
				// then shows the connection message.
				isFresh = false;
				mListView.onRefreshComplete();
				handler.sendEmptyMessage(DataBuffer.MSG_NO_NETWORK);
			}
		};
	}

}

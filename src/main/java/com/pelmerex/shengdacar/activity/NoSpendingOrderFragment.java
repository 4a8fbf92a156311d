/*
 * Shows the order-type-2 list in a pull-to-refresh list and fetches it page by page from the
 * order-manager service. onResume resets paging and asks for page 1. The success listener stops
 * the progress dialog, passes the reply's size to the badge listener and posts the JSON to the
 * handler. isFresh picks the handler path: false rebuilds the rows and adapter in showOrders, true
 * appends rows in updateOrderList. currentPageNum and isFresh are public, and the tab host also
 * resets them before it calls requesting directly.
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
import android.widget.Toast;

import com.android.volley.Request;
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
import com.pelmerex.shengdacar.uitls.L;
import com.pelmerex.shengdacar.uitls.SharedPreferencesFactory;
import com.pelmerex.shengdacar.uitls.T;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待服务
 */
public class NoSpendingOrderFragment extends Fragment  {

	public static final String TAG = NoSpendingOrderFragment.class
			.getSimpleName();

	/**
	 * Root inflated in onCreateView; initViews looks up the list inside it, so onCreateView must
	 * have run before onResume.
	 */
	private View view;
	private PullToRefreshListView mListView;
	/**
	 * Sent as querydate on every request; no shown code changes it.
	 */
	private int timeNum = 2;
	/**
	 * Page number for the next request. Example: the first load asks for page 1 and a success sets
	 * this to 2; a pull-up then asks for page 2 and a success makes it 3.
	 */
	public int currentPageNum = 1;
	/**
	 * True while a pull-up load is outstanding; the success listener reads it to choose between
	 * appending and rebuilding.
	 */
	public Boolean isFresh = false;
	/**
	 * Built in showOrders and reused by updateOrderList, so an append needs a first-page load
	 * before it.
	 */
	private OderFragmentAdapter oAdapter;
	public MainActivity parentActivity;
	private OderFragmentAdapter adapter;
	/**
	 * Rows behind the adapter: initViews empties it, showOrders replaces it and updateOrderList
	 * appends to it.
	 */
	private ArrayList<OrderInfoBean> orderInfoList = null;
	
	/**
	 * Static, so every instance reports its count to the listener given in the latest newInstance
	 * call.
	 */
	private static BadgeViewSetViewListenner bvListenner;;
	/** 等待滚轮小圆圈 */
	private CustomProgressDialog progressDialog = null;
	
	/**
	 * Dispatches Volley responses by what. MSG_REQUEST_SUCCESS is a first-page load that rebuilds
	 * the list view. MSG_PULL_UP_FROM_END is a pull-triggered load that appends to the existing
	 * adapter. The page
	 * counter moves forward only after a successful response, so a failed page is asked for again
	 * on the next pull.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case DataBuffer.MSG_PULL_UP_FROM_END:
				JSONObject jsonlist = (JSONObject) msg.obj;
				if (PelmerexResponse.isScuccess(jsonlist, parentActivity)) {
					L.d(TAG, "刷新回来的数据" + jsonlist.toString());
					currentPageNum += 1;
					updateOrderList(jsonlist);
				} else {
					isFresh = false;
					T.showShort(parentActivity, "请求超时……");
				}
				break;
			// Posted by the error listener for any Volley error, whether the network is down or
			// not.
			case DataBuffer.MSG_NO_NETWORK:
				T.show(parentActivity, "网络连接失败", Toast.LENGTH_SHORT);
				break;
			case DataBuffer.MSG_INTERPET_RUN:
				interpetRun();
				break;
			case DataBuffer.MSG_REQUEST_SUCCESS:
				JSONObject json = (JSONObject)msg.obj;
				if (PelmerexResponse.isScuccess(json, parentActivity)) {
					Log.d(TAG, "返回success=======" + json.toString() + "-----isfresh==="
							+ isFresh);
					// Set to 2 rather than incremented, because every first-page load, whether
					// from initViews, a pull-down or the tab host, fetched page 1.
					currentPageNum = 2;
					showOrders(json);
				}else{
					T.showShort(parentActivity, "请求超时……");
				}
				break;
			default:
				break;
			}
		}
	};

	public void onResume() {
		super.onResume();
		init();
	};

	// 显示
	private void showOrders(JSONObject json) {
		
			// A missing key makes getString throw, which ends the loop; rows parsed before it are
			// kept and still shown.
			try {
				// A new list replaces the old one, so a pull-down or a tab reload drops the pages
				// appended earlier.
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
			// A new adapter and refresh listener are installed on each first-page load; the
			// listener replaces the old one.
			oAdapter = new OderFragmentAdapter(parentActivity, orderInfoList);
			mListView.setAdapter(oAdapter);
			mListView.setMode(PullToRefreshBase.Mode.BOTH);

			// With mode BOTH, a pull-down reloads the first page and a pull-up loads the next page.
			// The pull-up guard skips it while the list is empty or while isFresh still marks a load
			// in flight. isFresh is cleared at the end of updateOrderList and on a failed reply.
			mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					// isFresh is not set here, so with no pull-up in flight the reply takes the
					// rebuild path in showOrders.
					currentPageNum = 1;
					loadData();
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					L.d(TAG, "      State.PULL_TO_REFRESH=======");
						if (orderInfoList == null
								|| orderInfoList.size() == 0
								|| (isFresh == true ? true : false)) {
							refreshView.onRefreshComplete();
							return;
						}
						// Set before the request is queued, so the success listener routes the
						// reply to the append path.
						isFresh = true;
						loadData();
					
				}
				
			});
			
	}

	/**
	 * Uses order type 2, the same as initViews and the tab host; the dialog is shown after the
	 * request is queued.
	 */
	protected void loadData() {
		requesting(2);
		startProgressDialog(parentActivity);
	}

	public static NoSpendingOrderFragment newInstance(BadgeViewSetViewListenner bv){

		// No arguments Bundle is set; the listener goes into the static field, not into the
		// instance.
		NoSpendingOrderFragment fragment = new NoSpendingOrderFragment();
		bvListenner = bv;
		return fragment;
	}

	protected void interpetRun() {
		T.show(parentActivity, "请打开网络连接", Toast.LENGTH_LONG);
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires a MainActivity host; any other activity throws ClassCastException
		// here.
		parentActivity = (MainActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void setNowPage(int i) {
	}

	// 请求成功在显示数据
		private void updateOrderList(JSONObject json) {
			
			L.d(TAG, "orderinfolist======" + Arrays.toString(orderInfoList.toArray()));
				try {
					// Unlike showOrders, this reads date, appointmentData, tel and userName with
					// optString, so their absence does not throw; endTime, imgicon, orderStatus,
					// activityName and orderId still use getString and end the loop if missing.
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
				// The adapter gets the grown list and is told to redraw.
				oAdapter.setData(orderInfoList);
				oAdapter.notifyDataSetChanged();
				// Cleared even after a JSON error, so the pull-up guard lets later pulls through.
				isFresh = false;
		}
		
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			view = null;
			// attachToRoot is false because the fragment manager adds the returned view to the
			// container itself.
			view = inflater.inflate(R.layout.ordercontent_fragemnt_layout, container,
					false);
			return view;
		}

		private void init() {
		
			initViews();
			
		}
		
		private void initViews() {
			// Runs on every onResume, so coming back to this fragment reloads from page 1 with an
			// empty list.
			currentPageNum = 1;
			isFresh = false;
			orderInfoList = new ArrayList<OrderInfoBean>();
			mListView = (PullToRefreshListView) view
					.findViewById(R.id.cultureforshow_listview);
			startProgressDialog(parentActivity);
			requesting(2);
		}
		//显示等待滚轮
		public void startProgressDialog(MainActivity activity) {
			// Built once and reused until stopProgressDialog clears it; later calls only show it
			// again.
			if (progressDialog == null) {
				progressDialog = CustomProgressDialog.createDialog(activity);
				progressDialog.setMessage("正在加载中...");
			}

			progressDialog.show();
			progressDialog.setCanceledOnTouchOutside(false);
		}
		//取消等待滚轮
		public void stopProgressDialog() {
			if (progressDialog != null) {
				progressDialog.dismiss();
				// Dropped so the next start builds a new dialog.
				progressDialog = null;
			}
		}
		
		/**
		 * The request goes on the app's shared RequestQueue. querydate is always timeNum (2) and
		 * pageSize is fixed at 10. page is the current counter, so the first call after a reset asks
		 * for page 1.
		 */
		public void requesting(int orderType) {
			//创建请求队列
			RequestQueue queue = PelmerexCarAplication.getInstance().getRequestQueue();

			OrderManagerRequest oRequest = new OrderManagerRequest();
			L.d(TAG, " isServiceOrder   orderType======" + orderType + "----curentpage" + currentPageNum);
			oRequest.setOrderType(orderType + "");
			oRequest.setQuerydate(timeNum + "");

			oRequest.setPage(currentPageNum + "");
			// The shop id is read from saved preferences through parentActivity, so onAttach must
			// have run first.
			oRequest.setShopId(SharedPreferencesFactory.getShopId(parentActivity));
			oRequest.setPageSize("10");

			String adress = NetMessage
					.getAddress(
							NetMessage.TYPE_ORDER_MANAGER,
							oRequest,
							"http://203.0.113.10:8042/PelmeRexAutoPlatform/client!");
			
			L.d(TAG, "requesting " + "=======" + adress);
			
			// POST with no JSON body; the request object is passed only to getAddress.
			JsonObjectRequest myReq = new JsonObjectRequest(Request.Method.POST,
					adress, null, createMyReqSuccessListener(),//
					createMyReqErrorListener());

			queue.add(myReq);
		}

		

		/*
		 * 创建响应监听器
		 */
		private Response.Listener<JSONObject> createMyReqSuccessListener() {
			return new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {

					L.d(TAG, "onResponse " + "scusse =============");
					stopProgressDialog();
					try {
						// If the reply has no size, the badge stays as it was and the reply is
						// still dispatched below.
						int size = response.getInt("size");
						bvListenner.setServiBadgeViewText(size+"");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					L.d(response.toString());

					int type = DataBuffer.MSG_REQUEST_SUCCESS;

					// Read when the reply arrives: a reply counts as an append only if a pull-up
					// set isFresh before then.
					if (isFresh) {
						type = DataBuffer.MSG_PULL_UP_FROM_END;
					}
					// Ends the pull animation before the handler runs, on both the rebuild and the
					// append path.
					mListView.onRefreshComplete();

					handler.sendMessage(handler.obtainMessage(type,
							response));


				}
			};
		}

		/*
		 * 创建错误监听器
		 */
		private Response.ErrorListener createMyReqErrorListener() {
			return new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {

					L.d(TAG, error.toString());
					stopProgressDialog();
					// Cleared so the pull-up guard accepts the next pull after a failure.
					isFresh = false;
					mListView.onRefreshComplete();
					handler.sendEmptyMessage(DataBuffer.MSG_NO_NETWORK);

				}
			};
		}
		

}

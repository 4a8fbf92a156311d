/*
 * Fetches the user's order query from the server and lists the returned orders. setContentView
 * inflates the layout and at once calls init, which finds the list and sends a Volley POST built
 * from the stored user name and the "orderId" argument. The success listener forwards the JSON to
 * handler, which stops the progress dialog, checks resultCode and fills the list through
 * XunjiaFeedBackAdapter. The error listener stops the dialog and shows a toast. parentActivity
 * must already be set by onAttach, since the request and the dialog use it.
 */
package com.pelmerex.shengdacar.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.pelmerex.shengdacar.FragmentBase;
import com.pelmerex.shengdacar.MainActivity;
import com.pelmerex.shengdacar.PelmerexCarAplication;
import com.pelmerex.shengdacar.R;
import com.pelmerex.shengdacar.adapter.XunjiaFeedBackAdapter;
import com.pelmerex.shengdacar.bean.EdbOrderInfoBean;
import com.pelmerex.shengdacar.bean.request.OrderQueryRequest;
import com.pelmerex.shengdacar.network.DataBuffer;
import com.pelmerex.shengdacar.network.NetMessage;
import com.pelmerex.shengdacar.uitls.DialogTool;
import com.pelmerex.shengdacar.uitls.JsonParseUtil;
import com.pelmerex.shengdacar.uitls.L;
import com.pelmerex.shengdacar.uitls.SharedPreferencesFactory;
import com.pelmerex.shengdacar.uitls.T;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class XunjiaFeedBackFragment extends FragmentBase implements
		View.OnClickListener {

	public static final String TAG = XunjiaFeedBackFragment.class
			.getSimpleName();
	private MainActivity parentActivity = null;
	private ListView listView;
	private ArrayList<EdbOrderInfoBean> listOrder;
	private XunjiaFeedBackAdapter adapter;
	private View view;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what is the type given to createMyReqSuccessListener. MSG_REQUEST_SUCCESS carries
			// the order query response.
			switch (msg.what) {
			case DataBuffer.MSG_NO_NETWORK:
				T.show(parentActivity, "网络连接失败", Toast.LENGTH_SHORT);
				break;
			case DataBuffer.MSG_REQUEST_SUCCESS:
				// The cast holds because the success listener always posts the response JSONObject
				// as obj.
				JSONObject json = (JSONObject) msg.obj;
				// The dialog stops before parsing, so it closes whether or not the result is
				// SUCCESS.
				DialogTool.stopProgressDialog();
				// If resultCode is missing, getString throws. flag then stays false and resultCode stays
				// "", so an empty toast is shown.
				Boolean flag = false;
				String resultCode = "";
				try {
					resultCode = json.getString("resultCode");
					flag = resultCode.equals("SUCCESS");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (flag) {
					// Only a resultCode of exactly "SUCCESS", compared case by case, reaches this
					// branch. Any other value is shown as the toast text.
					listOrder = JsonParseUtil.parseEdbOrderList(
							parentActivity, json);
					initListView();
				} else {
					T.showLong(parentActivity, resultCode);
				}
				L.d(TAG, "json===" + json);
				break;
			default:
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Each successful response builds a new adapter, so the list's contents are replaced, not
	 * appended to.
	 */
	protected void initListView() {
		adapter = new XunjiaFeedBackAdapter(parentActivity, this.listOrder);
		listView.setAdapter(adapter);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d(TAG, " =====onAttach===========");
		// Reads getActivity instead of the parameter. Both refer to the activity now attached.
		parentActivity = (MainActivity) this.getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void init() {
		initViews();
	}

	private void initViews() {
		// The request goes out as soon as the list is found, so the list exists before any
		// response can arrive.
		listView = (ListView) this.view.findViewById(R.id.lv);
		requestringQueryOrder();
	}

	/**
	 * Uses the app's one RequestQueue. orderId stays "" when the fragment has no arguments.
	 */
	private void requestringQueryOrder() {
		RequestQueue queue = PelmerexCarAplication.getInstance().getRequestQueue();
		OrderQueryRequest request = new OrderQueryRequest();
		request.setUserName(SharedPreferencesFactory
				.getUserName(parentActivity));
		Bundle data = getArguments();
		String orderId = "";
		if (data != null) {
			orderId = data.getString("orderId");
		}
		request.setOrderId(orderId);
		String url = NetMessage.getAddress(NetMessage.TYPE_ORDER_QUERY,
				request, "http://203.0.113.10:8042/AutoPlatform/ePolicy!");
		L.d(TAG, "queryInfo====url===" + url);
		// With a null body nothing is posted in the body. The user name and order id reach the
		// server only through the URL built by getAddress.
		JsonObjectRequest myReq = new JsonObjectRequest(Method.POST, url, null,
				createMyReqSuccessListener(DataBuffer.MSG_REQUEST_SUCCESS),
				createMyReqErrorListener());
		queue.add(myReq);
		// Volley delivers responses on the main thread. The dialog is therefore started before the
		// success handler or the error listener can stop it.
		DialogTool.startProgressDialog(parentActivity);
	}

	private Response.Listener<JSONObject> createMyReqSuccessListener(
			final int type) {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				L.d(response.toString());
				// Posting through the handler routes every success type through the one switch in
				// handleMessage.
				handler.sendMessage(handler.obtainMessage(type, response));
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				L.d(TAG, error.toString());
				T.showShort(parentActivity, "请求服务器失败");
				// Stops the dialog here as well, since no message reaches handler when the request
				// fails.
				DialogTool.stopProgressDialog();
			}
		};
	}

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container) {
		view = inflater.inflate(R.layout.xunjia_feedback_fragment, container,
				false);
		this.init();
		return view;
	}

	@Override
	public void initLayout(View view) {

	}

	@Override
	public void initListener() {
		setTopTitle(parentActivity, "询价反馈");
		topLeft.setOnClickListener(this);
	}

	@Override
	public void loadMethod() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left:
			// Back opens a new XunjiaTabFragment.
			switchFragment(new XunjiaTabFragment());
			break;
		}
	}
}

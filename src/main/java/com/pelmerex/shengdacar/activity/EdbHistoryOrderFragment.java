/*
 * Shows a user's order history in a list fetched from the server with one Volley POST.
 * setContentView inflates the layout and runs init, which finds the list view and sends the query
 * built from the stored user name. The progress dialog opens right after the request is queued.
 * The success listener forwards the JSON to the handler, which stops the dialog, checks
 * resultCode, and either parses the orders into a new adapter or toasts the code. The back button
 * in the title bar hands a new EdbFragment to switchFragment.
 */
package com.pelmerex.shengdacar.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.pelmerex.shengdacar.FragmentBase;
import com.pelmerex.shengdacar.MainActivity;
import com.pelmerex.shengdacar.PelmerexCarAplication;
import com.pelmerex.shengdacar.R;
import com.pelmerex.shengdacar.adapter.EdbHistoryOrderAdapter;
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

public class EdbHistoryOrderFragment extends FragmentBase implements OnClickListener {
	/**
	 * Set in onAttach and used as the Context for the adapter, dialog, toasts and stored user
	 * name, so the request depends on onAttach having run first.
	 */
	private MainActivity parentActivity = null;
	private View view;
	private ListView listView;
	private EdbHistoryOrderAdapter adapter;
	/**
	 * Null until a SUCCESS response arrives; each such response replaces it with a newly parsed
	 * list.
	 */
	private ArrayList<EdbOrderInfoBean> listOrder;
	public static final String TAG = EdbHistoryOrderFragment.class
			.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
	}

	/**
	 * Builds a new adapter over listOrder on every call; the handler calls it only right after
	 * parsing a SUCCESS response, so listOrder is filled by then.
	 */
	protected void initListView() {
		adapter = new EdbHistoryOrderAdapter(parentActivity, listOrder);
		listView.setAdapter(adapter);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d(TAG, " =====onAttach===========");
		// The cast throws ClassCastException if the host activity is anything other than
		// MainActivity.
		parentActivity = (MainActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container,
				savedInstanceState);

	}

	private void init() {
		initViews();
	}

	private void initViews() {
		// findViewById needs view to be set already; setContentView assigns it before it calls
		// init.
		listView = (ListView) view.findViewById(R.id.lv);
		requestringQueryOrder();
	}

	private void requestringQueryOrder() {
		// The app's one request queue.
		RequestQueue queue = PelmerexCarAplication.getInstance().getRequestQueue();

		OrderQueryRequest request = new OrderQueryRequest();
		request.setUserName(SharedPreferencesFactory
				.getUserName(parentActivity));
		getArguments();
		request.setOrderId("");
		String url = NetMessage.getAddress(
				NetMessage.TYPE_ORDER_QUERY, request,
				"http://203.0.113.10:8042/CarPlatform/ePolicy!");
		L.d(TAG, "queryInfo====url===" + url);
		// MSG_REQUEST_SUCCESS makes the success listener post a message that the handler's
		// MSG_REQUEST_SUCCESS branch parses. That same branch dismisses the progress dialog started
		// below; the error listener dismisses it on a failure.
		JsonObjectRequest myReq = new JsonObjectRequest(Method.POST, url, null,
				createMyReqSuccessListener(DataBuffer.MSG_REQUEST_SUCCESS), createMyReqErrorListener());
		queue.add(myReq);
		DialogTool.startProgressDialog(parentActivity);

	}

	/**
	 * handler信息提示
	 */
	private Handler handler = new Handler() {

		// Messages come from the success listener, with the response JSON as msg.obj.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case DataBuffer.MSG_NO_NETWORK:
				T.show(parentActivity, "网络连接失败",
						Toast.LENGTH_SHORT);
				break;
			case DataBuffer.MSG_REQUEST_SUCCESS: {

				JSONObject json = (JSONObject) msg.obj;
				DialogTool.stopProgressDialog();
				String resultCode = "";
				Boolean flag = false;
				try {
					// The list is shown only when resultCode is exactly SUCCESS. A missing key
					// leaves flag false, and the else branch toasts whatever resultCode holds.
					resultCode = json.getString("resultCode");
					flag = resultCode.equals("SUCCESS");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (flag) {
					listOrder = JsonParseUtil.parseEdbOrderList(parentActivity,
							json);
					initListView();
				}else {
					T.showLong(parentActivity, resultCode);
				}

				L.d(TAG, "json===" + json);
			}
				break;

			}
		};
	};

	/**
	 * Volley请求监听
	 * @param type
	 * @return
	 */
	private Listener<JSONObject> createMyReqSuccessListener(final int type) {
		return new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				L.d(response.toString());
				// Hands the response to the handler as msg.obj, tagged with the what code chosen
				// when the listener was created, here MSG_REQUEST_SUCCESS.
				handler.sendMessage(handler.obtainMessage(type, response));
			}
		};
	}

	/**
	 * Volley请求错误监听
	 * @return ErrorListener
	 */
	private ErrorListener createMyReqErrorListener() {
		return new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				L.d(TAG, error.toString());
				T.showShort(parentActivity, "请求服务器失败");
				// Closes the dialog opened in requestringQueryOrder, so a failed request does not
				// leave it showing.
				DialogTool.stopProgressDialog();
			}
		};
	}

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container) {
		view = inflater.inflate(R.layout.xunjia_feedback_fragment, container,
				false);
		// init must run after view is assigned, because initViews looks up the list view inside
		// it.
		init();
		return view;
	}

	@Override
	public void initLayout(View view) {

	}

	@Override
	public void initListener() {
		setTopTitle(parentActivity, "历史订单");
		// topLeft is a FragmentBase field; its clicks go to onClick below.
		topLeft.setOnClickListener(this);
	}

	@Override
	public void loadMethod() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left:
			switchFragment(new EdbFragment());
			break;

		default:
			break;
		}

	}
}

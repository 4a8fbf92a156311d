/*
 * Shows the signed-in member's profile fields after fetching them from the server with Volley.
 * onCreateView inflates the layout, sets up the activity's top bar and the four edit fields, then
 * starts the request at once, so the fields stay empty until a reply arrives. The success listener
 * forwards the JSON to the handler, which stops the progress dialog, checks the response status
 * and fills the fields; the error listener instead stops the dialog and shows a toast.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.pelmerex.shengdacar.MainActivity;
import com.pelmerex.shengdacar.PelmerexCarAplication;
import com.pelmerex.shengdacar.R;
import com.pelmerex.shengdacar.bean.MemberInfo;
import com.pelmerex.shengdacar.bean.request.MemberInfoRequest;
import com.pelmerex.shengdacar.network.DataBuffer;
import com.pelmerex.shengdacar.network.NetMessage;
import com.pelmerex.shengdacar.network.PelmerexResponse;
import com.pelmerex.shengdacar.uitls.CustomProgressDialog;
import com.pelmerex.shengdacar.uitls.JsonParseUtil;
import com.pelmerex.shengdacar.uitls.L;
import com.pelmerex.shengdacar.uitls.SharedPreferencesFactory;
import com.pelmerex.shengdacar.uitls.T;

import org.json.JSONObject;

public class UserInfoMrgFragment extends Fragment implements View.OnClickListener {

	private MainActivity parentActivity = null;
	private View view;
	private TextView name;
	private EditText etRealName;
	private EditText etSource;
	private EditText etCarId;
	private EditText etTelphone;
	private static final String TAG = UserInfoMrgFragment.class.getSimpleName();

	private CustomProgressDialog progressDialog;
	/**
	 * Field-initialized Handler bound to the Looper of the constructing thread; it is the only
	 * path by which a successful reply reaches showMemberInfo.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DataBuffer.MSG_INTERPET_RUN:
				interpetRun();
				break;
			case DataBuffer.MSG_NO_NETWORK:
				T.showShort(parentActivity, "网络连接失败");
				break;
			case DataBuffer.MSG_REQUEST_SUCCESS: {
				JSONObject json = (JSONObject) msg.obj;
				stopProgressDialog();
				L.d(TAG, json.toString());
				// Fields are filled only when PelmerexResponse.isScuccess accepts the JSON;
				// otherwise the dialog is closed and nothing is shown.
				if (PelmerexResponse.isScuccess(json, parentActivity)) {
					Log.d(TAG, "handle ======" + json.toString());
					MemberInfo memberInfo = JsonParseUtil.getMemberInfo(parentActivity, json);
					showMemberInfo(memberInfo);
				}
				break;
			}

			}
		}

	};

	private void startProgressDialog() {
		// The dialog is created lazily and stopProgressDialog nulls it, so each start after a stop
		// builds a new dialog instead of reusing a dismissed one.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(parentActivity);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
		progressDialog.setCanceledOnTouchOutside(false);

	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Nulling makes a repeated stop do nothing, which matters because both the success
			// path and the error listener call this.
			progressDialog = null;
		}
	}

	private void showMemberInfo(MemberInfo memberInfo) {
		L.d(TAG, "realname====" + memberInfo.getRealName());
		etRealName.setText(memberInfo.getRealName());
		etCarId.setText(memberInfo.getCarId());
		etSource.setText(memberInfo.getSource());
		etTelphone.setText(memberInfo.getTelphone());
	}

	protected void interpetRun() {

		T.showLong(parentActivity, "请打开网络连接");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// onAttach runs before onCreateView, so initTop and requesting can rely on this reference;
		// a host other than MainActivity fails the cast.
		parentActivity = (MainActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.user_infomrg_fragemnt_layout, container, false);
		init();
		requesting();

		return view;
	}

	private void init() {
		initTop();
		initViews();
	}

	private void initViews() {
		etRealName = (EditText) view.findViewById(R.id.real_name);
		etSource = (EditText) view.findViewById(R.id.source);
		etCarId = (EditText) view.findViewById(R.id.car_id);
		etTelphone = (EditText) view.findViewById(R.id.tel_phone);
	}

	private void initTop() {
		// The back button and title belong to the activity's layout, not this fragment's; this
		// fragment resets their visibility, text and click listener each time its view is created.
		Button back = (Button) parentActivity.findViewById(R.id.top_left);
		back.setVisibility(View.VISIBLE);
		name = (TextView) parentActivity.findViewById(R.id.top_center);
		name.setText(R.string.user_infomrg_string);
		back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left:
			parentActivity.switchTabContent(new MyFragment(), false);
			break;

		default:
			break;
		}

	}

	/*********************************************************************************
	 * 网络请求
	 *********************************************************************************/
	public void requesting() {
		startProgressDialog();
		RequestQueue queue = PelmerexCarAplication.getInstance().getRequestQueue();

		MemberInfoRequest mr = new MemberInfoRequest();
		// The user id sent is whatever SharedPreferencesFactory returns as the shop id.
		mr.setUserId(SharedPreferencesFactory.getShopId(parentActivity));

		String adrress = NetMessage.getAddress(NetMessage.TYPE_MEMBER_INFO, mr, "http://203.0.113.10:8042/CarPlatform/client!");
		// The request body is null, so any parameters can only travel in the address that
		// NetMessage.getAddress builds from the request type and MemberInfoRequest.
		JsonObjectRequest myReq = new JsonObjectRequest(Method.POST, adrress, null, createMyReqSuccessListener(),
				createMyReqErrorListener());
		queue.add(myReq);
	}

	private Response.Listener<JSONObject> createMyReqSuccessListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				L.d(TAG, "onResponse scusse =============" + response.toString());
				// Forwarding through the handler keeps parsing and view updates in handleMessage
				// rather than in the listener.
				handler.sendMessage(handler.obtainMessage(DataBuffer.MSG_REQUEST_SUCCESS, response));
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				L.d(TAG, error.toString());
				stopProgressDialog();
				T.showShort(parentActivity, "请求服务器失败");
			}
		};
	}

}

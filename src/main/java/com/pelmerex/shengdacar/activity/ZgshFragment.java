/*
 * Sends an agent qualification application: subInfo reads four text fields from the inflated
 * layout, stops at the first empty one with a toast, and otherwise queues a Volley POST that
 * carries the stored user name and shows a progress dialog. The success listener passes the JSON
 * reply to the Handler, which closes the dialog and checks resultCode. On "SUCCESS" it sets the
 * static EdbFragment.isZgsh and switches to EdbFragment. Otherwise it shows the code as a toast.
 * setContentView stores the view that subInfo searches, so it has to run before a submit click.
 */
package com.pelmerex.shengdacar.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import com.pelmerex.shengdacar.bean.request.ZgshRequest;
import com.pelmerex.shengdacar.network.DataBuffer;
import com.pelmerex.shengdacar.network.NetMessage;
import com.pelmerex.shengdacar.uitls.DialogTool;
import com.pelmerex.shengdacar.uitls.L;
import com.pelmerex.shengdacar.uitls.SharedPreferencesFactory;
import com.pelmerex.shengdacar.uitls.T;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代理人申请
 *
 */
public class ZgshFragment  extends FragmentBase implements OnClickListener{

	private String TAG = ZgshFragment.class.getSimpleName();
	
	/**
	 * Set in onAttach and used for toasts, preferences and the dialog; the cast throws
	 * ClassCastException if the host is not a MainActivity.
	 */
	private MainActivity parentActivity;

	private View view;
	
	
	
	@Override
	public void onResume() {
		
		super.onResume();
	}
	
	
	
	/**
	 * 提示打开网络连接
	 */
	protected void interpetRun() {
		// Called from the Handler when it receives MSG_INTERPET_RUN.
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
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void initTop() {
		
		
	}

	
	@Override
	public void onClick(View v) {
		// The top-left button replaces this screen with a new HomeFragment, and the submit button
		// starts the application request.
		switch (v.getId()) {
		case R.id.top_left:
			switchFragment(new HomeFragment());
			break;
		//提交
		case R.id.btn_submit:
			L.d(TAG, "提交   ---");
			subInfo();
			break;

		default:
			break;
		}
		
	}
	
	
	
	
	/**
	 * 提交代理人资格申请信息
	 */
	private void subInfo(){
		//获取输入的基本信息
		EditText etRealName = (EditText) view.findViewById(R.id.real_name_zgsh);
		EditText etTelephone = (EditText) view.findViewById(R.id.telephone_zgsh);
		EditText etIdcard = (EditText) view.findViewById(R.id.idcard_zgsh);
		EditText etDlr = (EditText) view.findViewById(R.id.dlr_name_zgsh);
		String realName = null;
		String telephone = null;
		String idcard = null;
		String dlr = null;
		
		// A field missing from the layout leaves its value null, which then fails the matching
		// check below.
		if(etRealName != null){
			realName = etRealName.getText().toString();
		}
		
		if(etTelephone != null){
			telephone = etTelephone.getText().toString();
		}
		
		if(etIdcard != null){
			idcard = etIdcard.getText().toString();
		}
		
		if(etDlr != null){
			dlr = etDlr.getText().toString();
		}
		
		//判断
		if(realName == null || realName.length()<1){
			T.showLong(parentActivity, "姓名不规范");
			return;
		}
		if(telephone == null || telephone.length()<1){
			T.showLong(parentActivity, "手机号码不规范");
			return;
		}
		if(idcard == null || idcard.length()<1){
			T.showLong(parentActivity, "身份证号码不规范");
			return;
		}
		if(dlr == null || dlr.length()<1){
			T.showLong(parentActivity, "代理人资格号码不规范");
			return;
		}
		
		String userName = SharedPreferencesFactory.getUserName(parentActivity);
		
		RequestQueue queue = PelmerexCarAplication.getInstance().getRequestQueue();
		
		ZgshRequest request = new ZgshRequest();
		request.setUserName(userName);
		request.setRealName(realName);
		request.setIdCard(idcard);
		request.setTelephone(telephone);
		// The agent qualification number typed by the user is sent as the certificate number.
		request.setCertificateNumeber(dlr);
		// The request below is built with a null JSON body, so the application data reaches the
		// server only through the URL built here from the request type and bean.
		String url = NetMessage.getAddress(NetMessage.TYPE_DLR_ZGSQ,request,"http://203.0.113.10:8042/CarPlatform/ePolicy!");
		
		L.d(TAG, "===subInfo====");
		
		JsonObjectRequest myReq = new JsonObjectRequest(Method.POST, 
				url,
				null, 
				createMyReqSuccessListener(),
				createMyReqErrorListener());
		
		// Closed again either by the error listener or by the Handler's success branch.
		queue.add(myReq);
		
		//loading
		DialogTool.startProgressDialog(parentActivity);
	}
	
	
	/**
	 * 请求成功后交给handler处理返回结果
	 */
	private Response.Listener<JSONObject> createMyReqSuccessListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				L.d(response.toString());
				// The response becomes msg.obj, which the MSG_REQUEST_SUCCESS case casts back to
				// JSONObject.
				handler.sendMessage(handler.obtainMessage(DataBuffer.MSG_REQUEST_SUCCESS,response));
			}
		};
	}
	
	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				L.d("ddd", error.toString());
				// A failed request only shows a toast and closes the dialog; nothing is resent.
				T.showShort(parentActivity, "请求服务器失败");
				DialogTool.stopProgressDialog();
			}
		};
	}
	
	
	
	/**
	 * Built without a Looper argument, so it is bound to the Looper of the thread that constructs
	 * the fragment.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case DataBuffer.MSG_NO_NETWORK:
				T.show(parentActivity, "网络连接失败", Toast.LENGTH_SHORT);
				break;
			case DataBuffer.MSG_INTERPET_RUN:
				interpetRun();
				break;
			case DataBuffer.MSG_REQUEST_SUCCESS:
				JSONObject json =  (JSONObject)msg.obj;

				DialogTool.stopProgressDialog();
				// If resultCode is missing, the JSONException leaves flag false and resultCode "",
				// so the else branch toasts an empty text; a reply of {"resultCode":"FAIL"} shows
				// "FAIL".
				Boolean flag = false;
				String resultCode = "";
				try {
					resultCode = json.getString("resultCode");
					flag = resultCode.equals("SUCCESS");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				//成功后进入EdbFragment
				if(flag){
					// Set before the new EdbFragment is created so that screen can read it as soon
					// as it starts.
					EdbFragment.isZgsh = true;
					switchFragment(new EdbFragment());
				}else{
					T.showLong(parentActivity, resultCode);
				}
				
				L.d(TAG, "json==="+json);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container) {
		
		// attachToRoot is false, so the container supplies only layout parameters.
		view =  inflater.inflate(R.layout.zgsh_fragemnt_layout, container,false);
		return view;
	}

	@Override
	public void initLayout(View view) {
		
		Button btnSubmit = (Button) view.findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void initListener() {
		setTopTitle(parentActivity, "代理人申请");
		// topLeft comes from FragmentBase; its clicks reach onClick's top_left case.
		topLeft.setOnClickListener(this);
	}

	@Override
	public void loadMethod() {
		
		
	}

	
}

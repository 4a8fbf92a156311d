/*
 * Registers a new account in two steps: clickRegister validates the fields, then requstingIsExit
 * asks the server through Volley whether the user name exists, and the reply reaches the handler
 * as message code 2. When its "result" is false, requstingRegister sends the registration through
 * FragmentBase.sendRequest and passes what that returns to setResult, which opens LoginFragment on
 * success. onCreateView defers to FragmentBase; the layout, views and title come through the
 * overridden setContentView, initLayout and loadMethod. The progress dialog is the shared one in
 * DialogTool, started for each request and stopped on the error, duplicate and finished paths.
 * nameString and passwordStr keep the validated input across the asynchronous check.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.pelmerex.shengdacar.FragmentBase;
import com.pelmerex.shengdacar.MainActivity;
import com.pelmerex.shengdacar.PelmerexCarAplication;
import com.pelmerex.shengdacar.R;
import com.pelmerex.shengdacar.bean.request.RegisterRequest;
import com.pelmerex.shengdacar.network.DataBuffer;
import com.pelmerex.shengdacar.network.NetMessage;
import com.pelmerex.shengdacar.network.NetResult;
import com.pelmerex.shengdacar.network.RequestObject;
import com.pelmerex.shengdacar.uitls.DialogTool;
import com.pelmerex.shengdacar.uitls.L;
import com.pelmerex.shengdacar.uitls.T;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragment extends FragmentBase implements NetResult, View.OnClickListener{
	
	private static final String TAG = RegisterFragment.class.getSimpleName();
	private MainActivity parentActivity;
	private View view;
	private EditText etUserName,etPassword,etSurePassword;
	private NetResult result;
	private String nameString,passwordStr,surePasswordStr;
	/**
	 * Code 2 is the type passed to createMyReqSuccessListener in requstingIsExit, so both must
	 * stay equal; a reply without a boolean "result" throws JSONException, which is only printed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case DataBuffer.MSG_NO_NETWORK:
				T.show(parentActivity, "网络连接失败", Toast.LENGTH_SHORT);
				
				break;
			case DataBuffer.MSG_INTERPET_RUN:
				interpetRun();
				break;
			case 2:
				JSONObject json = (JSONObject) msg.obj;
				L.d(TAG, "json==="+json);
				Boolean flag;
				try {
					flag = json.getBoolean("result");
					if(flag){
						T.showLong(parentActivity, "该账户已注册！");
						DialogTool.stopProgressDialog();
					}else {
						requstingRegister();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Sent by setResult when sendRequest returned null.
			case DataBuffer.MSG_ERROR:
				DialogTool.stopProgressDialog();
				break;
			} 
		};
	};

		@Override
		public void onResume() {
			super.onResume();
		}
	
	protected void checkExit(JSONObject json) {
	
	}
	/**
	 * Only shows a toast; the activity stays open.
	 */
	protected void interpetRun() {
		T.show(parentActivity, "请打开网络连接", Toast.LENGTH_LONG);
	}
	
	/**
	 * 注意Fragement 和Activity之间的关系是多对一的，所以如果需要用到parentActivity里的任何方法一定要，以下步骤
	 */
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
	
	  @Override  
	    public View setContentView(LayoutInflater inflater,
	            ViewGroup container) {  
	        // 给View添加内容并返回  
		  view = inflater.inflate(R.layout.registerfragment, container,
	                false);  
		  return view;
	        
	    }  

	@Override
	public void initLayout(View view) {
		// Uses the view passed in, which shadows the field of the same name.
		Button register = (Button)view.findViewById(R.id.bt_register);
		etUserName		= (EditText)view.findViewById(R.id.et_username);
		etPassword		= (EditText)view.findViewById(R.id.et_userpassword);
		etSurePassword	= (EditText)view.findViewById(R.id.et_sure_userpassword);
		register.setOnClickListener(this);
	}
	
	private void initTop() {
		// setTopTitle and topLeft come from FragmentBase; the back button is hidden on this
		// screen.
		setTopTitle(parentActivity, "注册");
		topLeft.setVisibility(View.GONE);
		
	}

	@Override
	public void initListener() {
		
	}

	@Override
	public void loadMethod() {
		// The only FragmentBase hook here that sets up the top bar.
		initTop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_register:
			clickRegister();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Stores trimmed input in fields that the later requests read; if an EditText is null the
	 * field keeps its previous value. Example: name "tom", password "123", confirm "124" shows the
	 * mismatch toast and sends nothing.
	 */
	private void clickRegister(){
		if(etUserName != null) nameString = etUserName.getText().toString().trim();
		if(etPassword != null) passwordStr = etPassword.getText().toString().trim();
		if(etSurePassword != null) surePasswordStr = etSurePassword.getText().toString().trim();
		if((nameString != null && nameString.length()>=1)){
			if(passwordStr != null && passwordStr.length()>=1){
				if(surePasswordStr != null && surePasswordStr.length()>=1){
					if(!passwordStr.equals(surePasswordStr)){
						T.show(parentActivity, "两次密码不一样", Toast.LENGTH_LONG);
					}else {
						requstingIsExit();
					}
				}else {
					T.show(parentActivity, "确认密码不规范", Toast.LENGTH_LONG);
				}
			}else {
				T.show(parentActivity, "密码不规范", Toast.LENGTH_LONG);				
			}
		}else {
			T.show(parentActivity, "用户名不规范", Toast.LENGTH_LONG);
		}
	}
	
	/**
	 * Uses the application's shared queue, and only the user name goes into the check request.
	 */
	private void requstingIsExit(){
		DialogTool.startProgressDialog(parentActivity);
		RequestQueue queue = PelmerexCarAplication.getInstance().getRequestQueue();
		RegisterRequest request = new RegisterRequest();
		request.setClientUserName(nameString);
		L.d(TAG, nameString);
		String url=NetMessage.getAddress(NetMessage.TYPE_CHECK, request,"http://203.0.113.10:8042/AutoPlatform/ePolicy!");
		L.d(TAG, url);
		JsonObjectRequest myReq = new JsonObjectRequest(JsonObjectRequest.Method.POST, url, 
				null, 
				createMyReqSuccessListener(2), 
				createMyReqErrorListener());
		queue.add(myReq);
	}
	
	@SuppressWarnings("unused")
	private void requstRegisterHttp(){
		String url = "http://192.168.2.112:8041/AutoPlatform/ePolicy!register?";
		LinkedList<BasicNameValuePair> params=new LinkedList<BasicNameValuePair>();
		RegisterRequest request = new RegisterRequest();
		String time = NetMessage.getNetMessageExt();           //获取时间戳
		String service = NetMessage.ADDRESS[NetMessage.TYPE_REGISTER];//业务类型
		String digest =  NetMessage.getMD5(service, time, "YOUR_DIGEST_SECRET").trim();
		request.setClientUserName(nameString);
		request.setClientPassword(passwordStr);
		    
		    params.add(new BasicNameValuePair("userName", request.getClientUserName()));
		    params.add(new BasicNameValuePair("password", request.getClientPassword()));
		    params.add(new BasicNameValuePair("userType", request.getClientUserType()));
		    params.add(new BasicNameValuePair("service", service));
		    params.add(new BasicNameValuePair("timestamp", time));
		    params.add(new BasicNameValuePair("digest", digest));
		    
		    try {
		    	 String postUrl = new String(url.getBytes(),"UTF-8");
		    	 Log.d(TAG, postUrl+"");
				HttpPost postMethod = new HttpPost(postUrl);
				postMethod.setEntity(new UrlEncodedFormEntity(params,"utf-8"));
				HttpClient httpClient =new DefaultHttpClient();
				HttpResponse response = httpClient.execute(postMethod);
				Log.i(TAG, "resCode = "+response.getStatusLine().getStatusCode());
				Log.i(TAG, "response = "+response.getEntity().toString());
				Log.i(TAG, "result = "+EntityUtils.toString(response.getEntity(),"utf-8"));
				
			}  catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} 
	}
	
	/**
	 * requestType, a FragmentBase field, is set before building the URL from the base path, the
	 * ADDRESS entry for that type and a trailing "?".
	 */
	private void requstingRegister(){
		DialogTool.startProgressDialog(parentActivity);
		RegisterRequest request = new RegisterRequest();
		request.setClientUserName(nameString);
		request.setClientPassword(passwordStr);
		L.d(TAG, "用户名；====="+nameString);
		requestType = NetMessage.TYPE_REGISTER;
		String url = "http://203.0.113.10:8042/AutoPlatform/ePolicy!"+ NetMessage.ADDRESS[requestType]+"?";
		// Whatever sendRequest returns goes straight to setResult.
		setResult(sendRequest(request, result, handler, url));
		Log.i(TAG, "request get username is:"+request.getClientUserName());
	}

	/**
	 * The type parameter becomes the message's what, so each caller picks the handler case that
	 * handles its reply.
	 */
	private Response.Listener<JSONObject> createMyReqSuccessListener(final int type) {
	    return new Response.Listener<JSONObject>() {
	        @Override
	        public void onResponse(JSONObject response) {
	        	L.d(response.toString());
	            handler.sendMessage(handler.obtainMessage(type, response));
	            
	        }
	    };
	}
	
	/**
	 * Stops the shared dialog and shows a toast; no message goes to the handler.
	 */
	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				L.d(TAG, error.toString());
				DialogTool.stopProgressDialog();
				T.showShort(parentActivity, "请求服务器失败");
			}
		};
	}

@Override
public void setResult(RequestObject requestResult) {
	// A null result is routed through the handler's MSG_ERROR case, which stops the dialog;
	// otherwise the dialog is stopped here and a failed isSuccess check shows nothing.
	if(requestResult == null){
		handler.sendEmptyMessage(DataBuffer.MSG_ERROR);
	}else if(requestResult !=null){
		JSONObject jsonRegister = requestResult.getJsonobject();
		DialogTool.stopProgressDialog();
		L.d(TAG, "setResult----json==="+jsonRegister);
		if(isSuccess(jsonRegister)){
			T.showLong(parentActivity, "注册成功");
			parentActivity.switchTabContent(new LoginFragment(),false);
			
		}
	}
}

@Override
public RequestObject getResut() {
	return null;
}



}

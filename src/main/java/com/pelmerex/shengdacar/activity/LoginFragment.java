/*
 * Shows a login form, fills it from saved preferences or fragment arguments, and posts the trimmed
 * name and password as a form-encoded Volley request. The Volley success callback hands the JSON
 * to the fragment's Handler. The Handler dismisses the progress dialog, saves the returned user
 * fields, sets the shared DataBuffer login flag and switches to the fragment given to newInstance,
 * or HomeFragment if none was given. initViews, reached through initLayout, must run before any
 * check box change or login result, because it creates the static preferences editor those paths
 * write through. Auto login is a delayed Handler message that replays the login button's path.
 */
package com.pelmerex.shengdacar.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.pelmerex.shengdacar.FragmentBase;
import com.pelmerex.shengdacar.MainActivity;
import com.pelmerex.shengdacar.PelmerexCarAplication;
import com.pelmerex.shengdacar.R;
import com.pelmerex.shengdacar.bean.request.LoginRequest;
import com.pelmerex.shengdacar.network.DataBuffer;
import com.pelmerex.shengdacar.network.NetMessage;
import com.pelmerex.shengdacar.network.PelmerexResponse;
import com.pelmerex.shengdacar.uitls.CustomProgressDialog;
import com.pelmerex.shengdacar.uitls.DialogTool;
import com.pelmerex.shengdacar.uitls.L;
import com.pelmerex.shengdacar.uitls.NetUtils;
import com.pelmerex.shengdacar.uitls.SharedPreferencesFactory;
import com.pelmerex.shengdacar.uitls.T;

import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆界面
 * */
public class LoginFragment extends FragmentBase implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Set in onAttach and used as the Context for toasts, dialogs, preferences and fragment
	 * switching.
	 */
	private MainActivity mainActivity;
	private final static String TAG = LoginFragment.class.getSimpleName();
	private View view;
	
	private EditText userName;
	private EditText userPassword;
	private CustomProgressDialog progressDialog = null;

	/**
	 * Trimmed copies of the input fields, taken in clickLogin and kept so the Handler can save the
	 * name, and the password when remember is on, after the response.
	 */
	private String tname;
	private String tPassword;
	// 保存密码按钮
	private CheckBox rememberBox;
	//	自动登陆按钮
	private CheckBox autoBox;
	
	/**
	 * Opened in initViews on the "loginInfo" file; static, so every instance shares the latest
	 * one.
	 */
	public static SharedPreferences mPreferences;
	private  static SharedPreferences.Editor mEditor;
	//	是否安全保存密码
	private boolean isSafePassUser;
	/**
	 * Mirrors the auto-login box; when true at view setup, a login is fired one second later.
	 */
	private boolean isAutoLogin;
	
	/**
	 * Target after a successful login; static, so newInstance sets it for the next instance, and
	 * once defaulted to HomeFragment it stays so until newInstance is called again.
	 */
	private static Fragment toFragment ;
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each change is committed at once so the flag outlives the fragment; the setChecked calls
		// in initViews also land here and write back the values just read.
		switch (buttonView.getId()) {
		case R.id.remember_checkBox:
			isSafePassUser = isChecked;
			mEditor.putBoolean("remenberPssword", isSafePassUser);
			mEditor.commit();
			break;
		case R.id.auto_checkBox1:
			isAutoLogin = isChecked;
			mEditor.putBoolean("autoLogin", isAutoLogin);
			mEditor.commit();
//			自动选择记住密码
			rememberBox.setChecked(true);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Both the Volley success listener and the auto-login timer post here, so dialog, preference
	 * and navigation work happens on the Handler's thread in one place.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DataBuffer.MSG_NO_NETWORK:
				T.showShort(mainActivity,
						"网络连接失败");
				break;
			case DataBuffer.MSG_INTERPET_RUN:							// 提示网络
				interpetRun();
				break;
				
				
			case DataBuffer.MSG_LOGIN_SUCCESS:
				JSONObject json = (JSONObject) msg.obj;
				stopProgressDialog();
				L.d(TAG, json.toString());
				// Success is decided by PelmerexResponse; otherwise the server's resultDesc is
				// shown.
				if(PelmerexResponse.isScuccess(json, mainActivity)){
					T.showLong(mainActivity, "登录成功");
					Log.d(TAG, json.toString());
					String userId;
					String commissionType;
					int userType;
						// If any of the three keys is missing, the exception skips the commit, so
						// nothing here is saved, yet the navigation below still runs.
						try {
							userId = json.getString("userId");
							commissionType = json.getString("commissionType");
							userType = json.getInt("userType");
							mEditor.putString("userId", userId);
							mEditor.putInt("userType", userType);
							mEditor.putString("userName", tname);
							mEditor.putString("commissionType", commissionType);
							// With remember off an empty string is stored, overwriting any
							// password saved before.
							mEditor.putString("password", isSafePassUser ? tPassword : "");
							mEditor.commit();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// 若null也跳转到默认的Fragment
						if(toFragment == null ){
							toFragment = new HomeFragment();
						}
						L.d(TAG, "toFra==========" + toFragment.getClass().getSimpleName());
						DataBuffer.getInstance().setLogin(true);
						// Matches on simple class names; these two targets are switched with
						// false, every other target with true.
						if(OrdreTabFragment.class.getSimpleName().equals(toFragment.getClass().getSimpleName()) || 
								MyFragment.class.getSimpleName().equals(toFragment.getClass().getSimpleName())){
							L.d(TAG, "is   ordertabFragment==========");
							mainActivity.switchTabContent(toFragment, false);
						}else{
							L.d(TAG, "======跳转======");
							mainActivity.switchTabContent(toFragment, true);
						}
				}else{
					showError(json);
				}
				break;
			case DataBuffer.MSG_AUTO_LOGIN:
				clickLogin();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * If resultDesc is missing, only a stack trace is printed and the user sees nothing.
	 */
	private void showError(JSONObject json){
		String errorInfo;
		try {
			errorInfo = json.getString("resultDesc");
			DialogTool.createToast(mainActivity, errorInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	protected void interpetRun() {
		T.showLong(mainActivity, "请打开网络连接");
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainActivity = (MainActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("fragment1", "fragment1===============onCreate");
	}
	
	/**
	 * 创建实例
	 * @param fragment	登陆成功跳转的Fragment
	 * @return
	 */
	public static LoginFragment newInstance(Fragment fragment) {
		toFragment = fragment;
		return new LoginFragment();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Only warns; the login button stays usable without a network.
		if(!NetUtils.isNetworkAvailable(mainActivity)){
			handler.sendEmptyMessage(DataBuffer.MSG_INTERPET_RUN);
		}
		initTop();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d("fragment1", "fragment1===============onCreateView");
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	/**
	 * The editor is created before the listeners are set, because the setChecked calls below fire
	 * onCheckedChanged, which writes through mEditor.
	 */
	private void initViews(){
		
		
		mPreferences = mainActivity.getSharedPreferences("loginInfo", Activity.MODE_PRIVATE);
		mEditor = mPreferences.edit();
		
		Button login = (Button) view.findViewById(R.id.bt_login);
		Button register = (Button) view.findViewById(R.id.bt_register);
		userName = (EditText) view.findViewById(R.id.et_username);
		userPassword = (EditText) view.findViewById(R.id.et_userpassword);
		
		rememberBox = (CheckBox) view.findViewById(R.id.remember_checkBox);
		autoBox = (CheckBox) view.findViewById(R.id.auto_checkBox1);
		rememberBox.setOnCheckedChangeListener(this);
		autoBox.setOnCheckedChangeListener(this);
		
		isSafePassUser = mPreferences.getBoolean("remenberPssword", false);
		isAutoLogin = mPreferences.getBoolean("autoLogin", false);
		rememberBox.setChecked(isSafePassUser);
		autoBox.setChecked(isAutoLogin);
		
		
		// Saved credentials win over the "account" and "password" arguments; with neither, the
		// fields stay empty.
		if(isSafePassUser){
			userName.setText(SharedPreferencesFactory.getUserName(mainActivity));
			userPassword.setText(SharedPreferencesFactory.getPassword(mainActivity));
		}else if(getArguments() != null){
			userName.setText(getArguments().getString("account"));
			userPassword.setText(getArguments().getString("password"));
		}
//		自动登陆
		if(isAutoLogin){
			// After 1000 ms clickLogin validates whatever the fields hold, so empty fields only
			// produce a toast.
			handler.sendEmptyMessageDelayed(DataBuffer.MSG_AUTO_LOGIN, 1 * 1000);
		}
		
		login.setOnClickListener(this);
		register.setOnClickListener(this);
	}
	
	/**
	 * 设置顶部布局
	 */
	private void initTop(){
		Button left = (Button) mainActivity.findViewById(R.id.top_left);
		left.setVisibility(View.GONE);
		// 设置标题
		setTopTitle(mainActivity, "用户登录");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.bt_login:
			L.d(TAG, "  onclicklogin==============");
			clickLogin();
			break;
		case R.id.bt_register:
			L.d(TAG, "  onclick=====register==============");
			mainActivity.switchTabContent(new RegisterFragment(), true);
			break;
		case R.id.top_left:
			mainActivity.getSupportFragmentManager().popBackStack();
			break;
		}
	}

	/**
	 * Trims both fields, rejects an empty name before checking the password, then queues the
	 * request; for example "  bob " is sent as "bob", and "   " fails the name check.
	 */
	private void clickLogin(){
		if(userName != null){
			tname = userName.getText().toString().trim();
		}
		if(userPassword != null){
			tPassword = userPassword.getText().toString().trim();
		}
		if(tname == null || tname.length() < 1){
			T.showLong(mainActivity, "用户名不规范");
		}else{
			if(tPassword == null || tPassword.length() < 1){
				T.showLong(mainActivity, "密码不规范");
			} else {
				//	请求登陆接口
				RequestQueue queue = PelmerexCarAplication.getInstance().getRequestQueue();
				LoginRequest request = new LoginRequest();
				request.setClientUserName(tname);
				request.setClientPassword(tPassword);
				L.d(TAG, tname);
				// 用户名和密码放在表单里提交，不放进地址
				String url = "http://203.0.113.10:8042/AutoPlatform/ePolicy!" + NetMessage.ADDRESS[NetMessage.TYPE_USER_LOGIN];
				// Parameters for the login type are URL-encoded as UTF-8 into a
				// key=value&key=value string and captured for getBody.
				final String form = URLEncodedUtils.format(NetMessage.getParams(NetMessage.TYPE_USER_LOGIN, request), "UTF-8");
				L.d(TAG, url);
				// The JSON body argument is null; the two overrides supply the form content type
				// and the encoded form as the body.
				JsonObjectRequest myReq = new JsonObjectRequest(Request.Method.POST,
						url, null, createMyReqSuccessListener(),
						createMyReqErrorListener()) {
					@Override
					public String getBodyContentType() {
						return "application/x-www-form-urlencoded; charset=UTF-8";
					}

					@Override
					public byte[] getBody() {
						return form.getBytes();
					}
				};
				// The dialog opens after queueing; the Handler closes it on success and the error
				// listener on failure.
				queue.add(myReq);
				// 开启进度条
				startProgressDialog();
			}
		}
	}

	/**
	 * Reuses a live dialog; stopProgressDialog nulls the field, so the next start builds a fresh
	 * one.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(mainActivity);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
		progressDialog.setCanceledOnTouchOutside(false);
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * Only forwards the response to the Handler, which parses it and closes the dialog.
	 */
	private Response.Listener<JSONObject> createMyReqSuccessListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				L.d(response.toString());
				handler.sendMessage(handler.obtainMessage(DataBuffer.MSG_LOGIN_SUCCESS, response));
			}
		};
	}

	/**
	 * On any Volley error it shows a toast and closes the dialog; there is no retry.
	 */
	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				L.d("ddd", error.toString());
				T.showShort(mainActivity, "请求服务器失败");
				stopProgressDialog();
			}
		};
	}

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container) {
		// Inflated against the container without attaching, and kept in the field that initViews
		// searches.
		view = inflater.inflate(R.layout.loginfragment, container, false);
		return view;
	}

	@Override
	public void initLayout(View view) {
		// initViews reads the field set in setContentView, not this parameter.
		initViews();
	}

	@Override
	public void initListener() {
		
	}

	@Override
	public void loadMethod() {
		
	}

}

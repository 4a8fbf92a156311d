/*
 * Lets the user change the password for the shop id stored in SharedPreferences: the fragment
 * inflates its own layout, shows the stored user name, and on the confirm button validates three
 * fields before posting a reset request through Volley. The success listener hands the JSON reply
 * to the handler, which pops the back stack when PelmerexResponse reports success, while the error
 * listener only shows a toast. Both listeners dismiss the progress dialog that subMit opens right
 * after queuing the request. The back button in the activity's top bar is reused and switches to
 * MyFragment.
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
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.pelmerex.shengdacar.FragmentBase;
import com.pelmerex.shengdacar.MainActivity;
import com.pelmerex.shengdacar.R;
import com.pelmerex.shengdacar.bean.request.ResetPasswordRequest;
import com.pelmerex.shengdacar.network.DataBuffer;
import com.pelmerex.shengdacar.network.NetMessage;
import com.pelmerex.shengdacar.network.PelmerexResponse;
import com.pelmerex.shengdacar.uitls.CustomProgressDialog;
import com.pelmerex.shengdacar.uitls.L;
import com.pelmerex.shengdacar.uitls.SharedPreferencesFactory;
import com.pelmerex.shengdacar.uitls.T;

import org.json.JSONObject;

public class PasswordUpdateFragment extends FragmentBase implements View.OnClickListener{
	
	private static final String TAG = PasswordUpdateFragment.class.getSimpleName();
	private TextView bName,name;
	private EditText oPassword,password,sPassword;
	private View view;
	private MainActivity parentActivity = null;
	private CustomProgressDialog progressDialog = null;
	
	
	
	/**
	 * Built with the looper of the thread that creates the fragment, so replies posted by the
	 * Volley listener are handled there; any reply that PelmerexResponse rejects gets the same
	 * toast, whatever its cause.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DataBuffer.MSG_NO_NETWORK:
				T.show(parentActivity, "网络连接失败", Toast.LENGTH_SHORT);
				
				break;
			case DataBuffer.MSG_INTERPET_RUN:
				interpetRun();
				break;			
			case DataBuffer.MSG_REQUEST_SUCCESS:
				JSONObject json = (JSONObject) msg.obj;
				if (PelmerexResponse.isScuccess(json, parentActivity)) {
					T.showLong(parentActivity, "密码修改成功");
					parentActivity.getSupportFragmentManager().popBackStack();
				}else{
					T.showLong(parentActivity, "请求超时");
				}
				break;

			}
		}
		
	};
	/**
	 * Shows a toast and then finishes the whole host activity, not just this fragment.
	 */
	protected void interpetRun() {
		T.show(parentActivity, "请打开网络连接", Toast.LENGTH_LONG);
		getActivity().finish();

	}
	

	    /**
	     * Reuses an existing dialog, so repeated calls show one dialog; touches outside it are
	     * ignored once shown.
	     */
	    private void startProgressDialog(){  
	        if (progressDialog == null){  
	            progressDialog = CustomProgressDialog.createDialog(parentActivity);  
	            progressDialog.setMessage("正在加载中...");  
	        }  
	          
	        progressDialog.show();  
	        progressDialog.setCanceledOnTouchOutside(false);
	    }  
	      
	    /**
	     * Clearing the field makes the next start build a fresh dialog, and a second stop does
	     * nothing.
	     */
	    private void stopProgressDialog(){
	        if (progressDialog != null){  
	            progressDialog.dismiss();  
	            progressDialog = null;  
	        }  
	    }
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		  // The cast requires the host to be MainActivity, otherwise attaching throws
		  // ClassCastException.
		  parentActivity = (MainActivity) activity;  
	}
	  
	  @Override  
	    public void onCreate(Bundle savedInstanceState) {  
	        super.onCreate(savedInstanceState);  
	    }  

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views are inflated and wired here, which is why the FragmentBase hooks below are left
		// empty and setContentView returns null.
		view =  inflater.inflate(R.layout.password_uadate_fragemnt_layout, container, false);
		init();
		return view;
	}
	
	private void init(){
		// The top bar is set up first; both parts need parentActivity, which onAttach has already
		// set.
		initTop();
		initViews();
	}


	private void initViews() {
		bName = (TextView)view.findViewById(R.id.user_infomrg_fragment_ed01);
		oPassword =  (EditText)view.findViewById(R.id.et_origin_password);
		password  =  (EditText)view.findViewById(R.id.et_userpassword);
		sPassword =  (EditText)view.findViewById(R.id.et_surepassword);
		Button sure   =  (Button)view.findViewById(R.id.bt_sure);
		bName.setText(SharedPreferencesFactory.getUserName(parentActivity));
		sure.setOnClickListener(this);
		
	}

	private void initTop() {
		// These views belong to the activity's layout, not this fragment's view, so their
		// listeners route clicks to this fragment's onClick.
		Button back = (Button)parentActivity.findViewById(R.id.top_left);
		back.setVisibility(View.VISIBLE);
		name =(TextView)parentActivity.findViewById(R.id.top_center);
		name.setText(R.string.my_fragment_passwordupdate_string);
		back.setOnClickListener(this);
	 
	
	}
	
	/**
	 * Checks the old, new and confirm fields in that order and stops at the first problem with a
	 * toast, so no request is sent; values are trimmed, so " abc " matches "abc". Example: old
	 * "a", new "b", confirm "c" gives the mismatch toast.
	 */
	private void subMit(){
		String op = null,p=null,sp=null;
		if(oPassword!=null)
			op = oPassword.getText().toString().trim();
		if(password!=null)
			p = password.getText().toString().trim();
		if(sPassword!=null)
			sp = sPassword.getText().toString().trim();
		if(op !=null && op.length()!=0){
			if((p!=null && p.length()!=0)){				
				if(sp!=null && sp.length()!=0){
					if(!p.equals(sp)){
						T.showShort(parentActivity, "两次密码不一样");
					}else{
						// The confirmation is sent as the new password; it equals p at this point.
						requesting(op,sp);
						// Volley delivers the response later on the main thread, so showing the
						// dialog after queuing cannot miss the listener's dismiss.
						startProgressDialog();
					}
				}else{
					T.showShort(parentActivity, "确认密码不能为空");
				}
			}else{
				T.showShort(parentActivity, "密码不能为空");
			}
		}else{
			T.showShort(parentActivity, "原始密码不能为空");
		}
	}
	
	private void requesting(String oldP,String newP){
		
		L.d(TAG, "==========requestring===========");
		Log.d(TAG, "w oodidid-------------");
		RequestQueue queue = Volley.newRequestQueue(parentActivity);
		ResetPasswordRequest request = new ResetPasswordRequest();
		request.setShopId(SharedPreferencesFactory.getShopId(parentActivity));
		request.setPassword(oldP);
		request.setNewPassword(newP);		
		// NetMessage.getAddress builds the full URL from the reset type, the request and the base
		// path; the POST body below is null.
		String adress = NetMessage.getAddress(NetMessage.TYPE_PASSWOR_RESET, request,"http://203.0.113.10:8042/AutoPlatform/client!");
		L.d(TAG, "adress==========="+adress);
		JsonObjectRequest myReq = new JsonObjectRequest(JsonObjectRequest.Method.POST, adress, 
				null, 
				createMyReqSuccessListener(), 
				createMyReqErrorListener());
		queue.add(myReq);
	
	}
	
	private Response.Listener<JSONObject> createMyReqSuccessListener() {
	    return new Response.Listener<JSONObject>() {
	        @Override
	        public void onResponse(JSONObject response) {
	        	L.d(response.toString());
	            // The message is only queued here, so the dialog is dismissed before the handler
	            // reads the reply.
	            handler.sendMessage(handler.obtainMessage(DataBuffer.MSG_REQUEST_SUCCESS, response));
	            stopProgressDialog();
	        }
	    };
	}
	
	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				L.d(TAG, error.toString());
				T.showShort(parentActivity, "请求服务器失败");
				stopProgressDialog();
			}
		};
	}

	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_sure:
			subMit();
			break;
		case R.id.top_left:
			// Back replaces this screen with a new MyFragment rather than popping the back stack.
			parentActivity.switchTabContent(new MyFragment(), false);
			break;
		default:
			break;
		}
	}

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container) {
		return null;
	}

	@Override
	public void initLayout(View view) {
		
	}

	@Override
	public void initListener() {
		
	}

	@Override
	public void loadMethod() {
		
	}

	
}

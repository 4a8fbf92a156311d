/*
 * Collects an insurance query from the user: one radio group picks the insurance type, another
 * picks the insurer, and a button opens the city picker. Radio changes update insType,
 * insuranceFlag and insuranceName through MyCheckChangeListener. The OK button writes these with
 * the city into the "edbGetInfo" preferences, then POSTs a product query with Volley. The response
 * goes through handler: "SUCCESS" is parsed into a list and shown in EdbDetailsFragment, and any
 * other resultCode is shown as a toast. initListener first checks the user type and may send the
 * user to HomeFragment or to an application dialog instead.
 */
package com.pelmerex.shengdacar.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.pelmerex.shengdacar.FragmentBase;
import com.pelmerex.shengdacar.MainActivity;
import com.pelmerex.shengdacar.R;
import com.pelmerex.shengdacar.PelmerexCarAplication;
import com.pelmerex.shengdacar.bean.EdbDetailsInfo;
import com.pelmerex.shengdacar.bean.request.EdbRequest;
import com.pelmerex.shengdacar.network.DataBuffer;
import com.pelmerex.shengdacar.network.NetMessage;
import com.pelmerex.shengdacar.uitls.DialogTool;
import com.pelmerex.shengdacar.uitls.JsonParseUtil;
import com.pelmerex.shengdacar.uitls.L;
import com.pelmerex.shengdacar.uitls.SharedPreferencesFactory;
import com.pelmerex.shengdacar.uitls.T;
import com.pelmerex.shengdacar.view.RadioGroup;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代保险询价第一步，获取客户信息
 */
public class EdbFragment extends FragmentBase implements View.OnClickListener {

	private MainActivity parentActivity;
	private View view;
	/**
	 * Until a radio button changes them, saveEdbInfo stores these defaults: rb3's insurer,
	 * "CPIC" (bxgsArray[2]) named "太平洋".
	 */
	private String insType = "3";
	private String insuranceFlag = "CPIC";
	
	private String insuranceName = "太平洋";
	/**
	 * Set only from the "cityCode" argument, otherwise it stays empty; Bundle.getString returns
	 * null for a missing key, so it can also become null.
	 */
	private String cityCode = "";
	
	/**
	 * Keys for values written into the "edbGetInfo" preferences by saveEdbInfo and
	 * requestQueryInfo; "cityCode" is written with a literal key instead.
	 */
	public static final String INSURANCE_NAME="insuranceName";
	public static final String CITY_NAME="cityName";
	public static final String INS_TYPE = "insType";
	public static final String INSURANCE_FLAG = "insuranceFlag";
	
	
	/**
	 * rg03 drives insType through setIntyps and rg04 drives the insurer through setInsurance; each
	 * gets its own MyCheckChangeListener, which tells them apart by group id.
	 */
	private  RadioGroup rg03,rg04;
	/**
	 * Stays -1 until initListener reads it from preferences; only 0 and 2 lead to any action
	 * there.
	 */
	private int userType =-1;//代理人申请状态

	/**
	 * Static, so it holds across instances; initListener checks it before userType, so true sends
	 * the user home whatever userType is.
	 */
	public static boolean isZgsh =false;

	/**
	 * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that created the fragment; codes other than the three below are ignored.
	 */
	private Handler handler = new Handler() {

		@Override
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
				L.d(TAG, "json===" + json);
				DialogTool.stopProgressDialog();

				// flag stays false if "resultCode" is missing, because getString throws
				// JSONException. For example, "SUCCESS" is parsed, "FAIL" shows the toast "FAIL",
				// and a missing key shows an empty toast.
				Boolean flag = false;
				String resultCode="";
				try {
					resultCode = json.getString("resultCode");
					
					flag = resultCode.equals("SUCCESS");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 对json数据进行处理
				if (flag) {
					List<EdbDetailsInfo> list = JsonParseUtil.parseEdb(parentActivity, json);
					// list must not be null, since gotoFragment and EdbDetailsFragment.newInstance
					// both call size() on it.
					gotoFragment(list);
					
				}else {
					T.showLong(parentActivity, resultCode);
				}
				break;
			}
		}
	};
	public String TAG = EdbFragment.class.getSimpleName();
	
	@Override
    public void onResume() {
    	super.onResume();
    	// Runs on every resume to restore the top bar, because onPause clears topRight's text and
    	// drawables.
    	initTop();
    };
    
	protected void gotoFragment(List<EdbDetailsInfo> list) {
		L.i(TAG, "gotoFragment ===list==" + list.size());
		parentActivity.switchTabContent(EdbDetailsFragment.newInstance(list), true);
	}

	private void initTop() {
		topRight.setVisibility(View.VISIBLE);
		this.setTopTitle(parentActivity, "E代保");
		topLeft.setOnClickListener(this);
		topRight.setText("历史订单");
		topRight.setOnClickListener(this);
	}

	@Override
	public void onPause() {
		// topRight is inherited, and clearing it keeps this screen's "历史订单" text and any drawable
		// off the next screen that shows the same top bar.
		topRight.setCompoundDrawables(null, null, null, null);
		topRight.setText("");
		super.onPause();
	}

	protected void interpetRun() {
		T.show(parentActivity, "请打开网络连接", Toast.LENGTH_LONG);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.parentActivity = (MainActivity) activity;
	}

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		L.d(TAG, "====onCreateVew====");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container) {
		view = inflater.inflate(R.layout.edb_fragemnt_layout, container, false);
		L.d(TAG, "====setContentView====");
		// init runs here, right after inflation, so arguments, radio listeners and buttons are set
		// up before initLayout, which does nothing else here.
		init();
		return view;
	}

	private void init() {
		L.d(TAG, "====init====");
		//判断是否从选择城市界面而来，若有则接收，没有则默认值
		Bundle data = getArguments();
		if (data != null) {
			// These arguments arrive when the screen is reopened from the city picker; a missing
			// key gives null, which the cityName check below replaces.
			cityCode = data.getString("cityCode");
			cityName = data.getString("cityName");
			L.d(TAG, "cityName====" + cityName + " ----cityCode==="+cityCode);
		}
		rg03 = (RadioGroup) view.findViewById(R.id.rg_03);
		rg03.setOnCheckedChangeListener(new MyCheckChangeListener());
		rg04 = (RadioGroup) view.findViewById(R.id.rg_04);
		rg04.setOnCheckedChangeListener(new MyCheckChangeListener());
		
		Button btnCity = (Button) view.findViewById(R.id.btn_city);
		
		// City name order is: arguments, then the app-wide PelmerexCarAplication.cityName, then the
		// placeholder "城市".
		if (cityName == null || cityName.length() == 0) {
			if (TextUtils.isEmpty(PelmerexCarAplication.cityName)) {
				cityName = "城市";
			}else {
				cityName = PelmerexCarAplication.cityName;
			}
			
		}
		btnCity.setText(cityName);
		btnCity.setOnClickListener(this);
		// The id name uses the full-width "＿", and the btn＿ok case in onClick must use the same id
		// for the OK button to work.
		Button btnOk = (Button) view.findViewById(R.id.btn＿ok);
		btnOk.setOnClickListener(this);
	}

	@Override
	public void initLayout(View view) {
		L.d(TAG, "initLayout====");
		
	}

	private String cityName="";

    @Override
    public void initListener() {
    	// Read fresh from preferences on every call, so a status change shows up the next time
    	// this runs.
    	userType = SharedPreferencesFactory.getUserType(parentActivity);
		L.d(TAG, "userType====="+userType);
		if (isZgsh) {
			T.showLong(parentActivity, "e代保代理人还在审核中");
			this.switchFragment(new HomeFragment());
		}else if (userType == 0) {
			//弹出对话框，去申请代理人
			showZgsq();
		}else if (userType == 2) {
			//提示代理人还在审核中
			T.showLong(parentActivity, "e代保代理人还在审核中");
			
			this.switchFragment(new HomeFragment());
		}
    	
    }
    private void showZgsq() {
		// setCanceledOnTouchOutside(false) keeps the dialog open on outside taps, leaving the
		// button, which dismisses it and opens ZgshFragment, as the way on.
		final Dialog dialog = DialogTool.createDialog(parentActivity, 0);
		dialog.setCanceledOnTouchOutside(false);
		TextView tv = (TextView) dialog.findViewById(R.id.text_popwindows_content);
		tv.setText("您还不是代理人，本功能只针对代理用户才开放，赶快去申请代理人吧！");
		Button leftButton = (Button) dialog.findViewById(R.id.button_pop_onebutton_left);
		leftButton.setText("确定");
		leftButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				//跳转到申请代理人界面
				switchFragment(new ZgshFragment());
			}
		});
	}
	@Override
	public void loadMethod() {

	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_left:
	    	switchFragment(new HomeFragment(), false);
			break;
		case R.id.top_right:
			// The boolean passed to switchFragment differs from the top_left case; its meaning
			// lies in FragmentBase.
			this.switchFragment(new EdbHistoryOrderFragment(),true);
			break;
		case R.id.btn_city:
			SelectCtiyFragment city = new SelectCtiyFragment();	
			Bundle args = new Bundle();
			// The city picker gets the boolean argument "edb" set to true before it replaces this
			// fragment.
			args.putBoolean("edb", true);
			city.setArguments(args);
			parentActivity.switchTabContent(city, true);
			break;
		// Saving happens before the query so the next fragments can read "edbGetInfo".
		case R.id.btn＿ok:
			//保存数据
			saveEdbInfo();
			//查询产品，询价再到第二第三步的分fragment
			requestQueryInfo();
			break;
		}
	}
	/**
	 * commit writes synchronously, so the five values are on disk before requestQueryInfo runs.
	 */
	private void saveEdbInfo() {
		SharedPreferences sp = parentActivity.getSharedPreferences("edbGetInfo", parentActivity.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(INS_TYPE, insType);
		ed.putString(INSURANCE_FLAG, insuranceFlag);
		ed.putString("cityCode", cityCode);
		ed.putString(CITY_NAME, cityName);
		ed.putString(INSURANCE_NAME, insuranceName);
		ed.commit();
	}

	/**
	 * setInsurance reads indices 0 to 7 by position (rb1 maps to "PAIC", rb8 to "TPIC"), so this
	 * array must keep eight entries in this order; bxIconRes also has eight entries.
	 */
	public  static String[] bxgsArray = new String[]{"PAIC","PICC","CPIC","YGBX","TPBX","CCIC","GPIC","TPIC"};
	public static int[] bxIconRes = new int[]{
			R.drawable.pacn_n,
			R.drawable.rbcn_n,
			R.drawable.tpy_n,
			R.drawable.ygbx_n,
			R.drawable.astp_n,
			R.drawable.ddbx_n,
			R.drawable.gscx_n,
			R.drawable. tpcn_n
	};
	
	/**
	 * Ids outside rb1 to rb8 leave both fields unchanged. For example, rb5 sets insuranceName to
	 * "安盛天平" and insuranceFlag to bxgsArray[4], "TPBX".
	 */
	public void setInsurance(int checkedId) {
		switch (checkedId) {
		case R.id.rb1:
			insuranceName = "中国平安";
			L.d(TAG, "rb1   点击====");
			insuranceFlag = bxgsArray[0];
			break;
		case R.id.rb2:
			insuranceName = "中国人保";
			insuranceFlag = bxgsArray[1];
			break;
		case R.id.rb3:
			insuranceName = "太平洋";
			L.d(TAG, "rb3   点击====");
			insuranceFlag = bxgsArray[2];
			break;
		case R.id.rb4:
			insuranceName = "阳光保险";
			insuranceFlag = bxgsArray[3];
			break;
		case R.id.rb5:
			insuranceName = "安盛天平";
			insuranceFlag = bxgsArray[4];
			break;
		case R.id.rb6:
			insuranceName = "大地保险";
			insuranceFlag = bxgsArray[5];
			break;
		case R.id.rb7:
			insuranceName = "国寿财险";
			insuranceFlag = bxgsArray[6];
			break;
		case R.id.rb8:
			insuranceName = "中国太平";
			insuranceFlag = bxgsArray[7];
			break;
		default:
			break;
		}
		
	}

	/**
	 * rb01, rb02 and rb03 map to "1", "2" and "3"; any other id keeps the current insType.
	 */
	public void setIntyps(int checkedId) {
		switch (checkedId) {
		case R.id.rb01:
			insType = "1";
			break;
		case R.id.rb02:
			insType = "2";
			break;
		case R.id.rb03:
			insType = "3";
			break;

		default:
			break;
		}
		
	}

    /**
     * Uses the app's one RequestQueue and asks for page "1" with 10 items per page.
     */
    private void requestQueryInfo(){
        RequestQueue queue = PelmerexCarAplication.getInstance().getRequestQueue();

    	EdbRequest request = new EdbRequest();
    	request.setInsType(insType);
    	request.setInsuranceFlag(insuranceFlag);
    	request.setPage("1");
    	request.setPageSize("10");
    	
		// Writes the same values as saveEdbInfo again except insuranceName; without remove or
		// clear, the insuranceName saved just before is kept.
		SharedPreferences sp = parentActivity.getSharedPreferences("edbGetInfo", parentActivity.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(INS_TYPE, insType);
		ed.putString(INSURANCE_FLAG, insuranceFlag);
		ed.putString("cityCode", cityCode);
		ed.putString(CITY_NAME, cityName);
		ed.commit();
    	
        // The URL is built by NetMessage.getAddress from the query type, the request object and a
        // base endpoint.
        String url = NetMessage.getAddress(NetMessage.TYPE_INSURANCE_PRODUCT_QUERY, request, "http://203.0.113.10:8042/AutoPlatform/ePolicy!");
        L.d(TAG, "queryInfo====url==="+url);
        // With a null JSON body, Volley sends the POST with no body, so the query values reach the
        // server only through url.
        JsonObjectRequest myReq = new JsonObjectRequest(Request.Method.POST, url,null,
                createMyReqSuccessListener(),
                createMyReqErrorListener());

        // The progress dialog is closed by the handler on MSG_REQUEST_SUCCESS or by the error listener.
        queue.add(myReq);
      	// Volley delivers callbacks on the main thread by default, so this dialog is shown before
      	// either listener can stop it.
      	DialogTool.startProgressDialog(parentActivity);
        
    }
    /**
     * Does not touch the UI itself; parsing and the screen switch happen later in handler.
     */
    private Response.Listener<JSONObject> createMyReqSuccessListener() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                L.d(response.toString());
                // Goes through the handler as MSG_REQUEST_SUCCESS, which carries the JSONObject in obj.
                handler.sendMessage(handler.obtainMessage(
						DataBuffer.MSG_REQUEST_SUCCESS, response));
            }
        };
    }
    
    /**
     * On failure the handler is not used: the toast and closing the dialog happen here, and
     * nothing moves to another screen.
     */
    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                L.d(TAG,error.toString());
                T.showShort(parentActivity, "请求服务器失败");
                DialogTool.stopProgressDialog();
            }
        };
    }
    /**
     * RadioGroup here is the app's own view class, not android.widget.RadioGroup; ids of unknown
     * groups are ignored.
     */
    class MyCheckChangeListener implements RadioGroup.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
			Log.d(TAG,"checkedId=="+checkedId+"  radioGroup=="+radioGroup.getId());
			switch (radioGroup.getId()) {
			case R.id.rg_03:
				setIntyps(checkedId);
				break;
			case R.id.rg_04:
				setInsurance(checkedId);
				break;

			default:
				break;
			}
		}

	}

}

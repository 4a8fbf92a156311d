/*
 * Shows the online car insurance screen: it reads city and province codes from the fragment
 * arguments, fetches a value over Volley and keeps it as tbsn, and sends each button tap to
 * another fragment. The Volley success listener posts the raw response to a Handler, which parses
 * it as a JSON array and closes the progress dialog that requestringBycity opened. The order of
 * setup matters: setContentView inflates the layout, initLayout binds the buttons and only then
 * calls initData, and loadMethod sets up the top bar. One company button builds a web URL from
 * pCode, cityCode and tbsn, and the other company buttons all open CxlpFragment.
 */
package com.pelmerex.shengdacar.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.pelmerex.shengdacar.FragmentBase;
import com.pelmerex.shengdacar.MainActivity;
import com.pelmerex.shengdacar.R;
import com.pelmerex.shengdacar.bean.request.CityCodeRequest;
import com.pelmerex.shengdacar.network.DataBuffer;
import com.pelmerex.shengdacar.network.NetMessage;
import com.pelmerex.shengdacar.uitls.DialogTool;
import com.pelmerex.shengdacar.uitls.L;
import com.pelmerex.shengdacar.uitls.T;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 在线车险 */
public class ZxcxFragment extends FragmentBase implements View.OnClickListener {
	private String TAG = ZxcxFragment.class.getSimpleName();
	private View view;
	private MainActivity parentActivity;
	/**
	 * cityCode and pCode come from the arguments in initData; tbsn is written only by a successful
	 * MSG_REQUEST_SUCCESS parse.
	 */
	private String cityCode, pCode, tbsn;
	private Button btnCity;

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause(); 
		// Clears the label that initTop put on topRight when this fragment was shown.
		topRight.setText("");
	}

	/**
	 * Created without a Looper, so it binds to the thread that constructs the fragment; the
	 * handler acts only on MSG_NO_NETWORK, MSG_INTERPET_RUN and MSG_REQUEST_SUCCESS.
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
				// obj is the raw response String that requestringBycity posts, so the cast matches
				// that sender.
				String json = (String) msg.obj;
				try {
					// The response must be a JSON array with at least two elements, and a response
					// of ["A","B"] gives tbsn "A,B". A shorter array or any other JSON throws
					// JSONException, which is caught, and tbsn keeps its old value.
					JSONArray jArray = new JSONArray(json);
					String first = jArray.getString(0);
					String second = jArray.getString(1);
					Log.d(TAG, "str1======" + first);
					tbsn = first + "," + second;

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This sits after the try/catch, so the dialog closes whether or not the parse
				// succeeded.
				DialogTool.stopProgressDialog();
				L.d(TAG, "json===" + json);
				break;
			}
		}
	};

	protected void interpetRun() {
		T.show(parentActivity, "请打开网络连接", Toast.LENGTH_LONG);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host activity to be a MainActivity; any other host throws
		// ClassCastException here.
		parentActivity = (MainActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container) {
		view = inflater.inflate(R.layout.zxcx_fragemnt_layout, container, false);
		return view;
	}

	/**
	 * When there are no arguments, or either code is empty, the select-city dialog is shown.
	 */
	private void initData() {
		Bundle citydata = getArguments();
		if (citydata != null) {
			cityCode = citydata.getString("cityCode");
			pCode = citydata.getString("pCode");
			String cityName = citydata.getString("cityName");
			// Needs btnCity to be bound already, which is why initLayout calls this method only
			// after findViewById.
			btnCity.setText(cityName);
			if (cityCode == null || cityCode.length() == 0 || pCode == null || pCode.length() == 0) {
				showSelectCity();
			}
			Log.d(TAG, "cityCode====" + cityCode + "===  pcode====" + pCode);
			requestringBycity(cityCode, pCode);
		} else {
			Log.d(TAG, "dddd====");
			showSelectCity();
		}
	}

	/**
	 * Opens a progress dialog before queuing the request. Success closes it through the handler's
	 * MSG_REQUEST_SUCCESS; the error listener closes it directly and only logs the error, leaving tbsn
	 * unchanged.
	 */
	private void requestringBycity(String cityCode, String pCode) {
		// Each call creates its own RequestQueue from the activity context.
		RequestQueue requestQueue = Volley.newRequestQueue(parentActivity);
		CityCodeRequest ccr = new CityCodeRequest();
		ccr.setCityCode(cityCode);
		ccr.setProvinceCode(pCode);
		L.d(TAG, "requestringbyCity===  cityCode==" + cityCode + "====pcode===" + pCode);
		// NetMessage.getAddress builds the URL from the order-id request type, the two codes held
		// in ccr, and the base address given here.
		String url = NetMessage.getAddress(NetMessage.TYPE_GENERATION_ORDER_ID, ccr, "http://203.0.113.10:8042/AutoPlatform/cpicOrder!");
		L.d(TAG, "requestringbyCity===url=" + url);
		DialogTool.startProgressDialog(parentActivity);
		StringRequest strReq = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				L.d(response.toString());
				// Volley calls this on the main thread; the response goes through the handler so
				// that parsing and closing the dialog happen in handleMessage.
				handler.sendMessage(handler.obtainMessage(DataBuffer.MSG_REQUEST_SUCCESS, response));
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				L.d(TAG, error.toString() + error.getMessage());
				DialogTool.stopProgressDialog();
			}
		});
		requestQueue.add(strReq);
	}

	/**
	 * Builds a listener that puts a JSON response into a handler message, with what set to type
	 * and obj set to the JSONObject.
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
	 * Builds a listener that logs the error and shows a short toast; no message is sent to the
	 * handler.
	 */
	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				L.d(TAG, error.toString());
				T.showShort(parentActivity, "请求服务器失败");
			}
		};
	}

	/** 弹出层设置 */
	private void showSelectCity() {
		// The dialog layout must contain text_popwindows_content and button_pop_onebutton_left, or
		// the lookups below return null.
		final Dialog dialog = DialogTool.createDialog(parentActivity, 0);
		// Touching outside the dialog does not close it, so the user leaves it through the button,
		// which goes to SelectCtiyFragment.
		dialog.setCanceledOnTouchOutside(false);
		TextView txt = (TextView) dialog.findViewById(R.id.text_popwindows_content);
		txt.setText("您还没选择城市，请先选择城市！");
		Button buttonLeft = (Button) dialog.findViewById(R.id.button_pop_onebutton_left);
		buttonLeft.setText("确定");
		buttonLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				parentActivity.switchTabContent(new SelectCtiyFragment(), true);
			}
		});
	}

	@Override
	public void initLayout(View view) {
		// Every button registers this fragment as its listener, and onClick tells them apart by
		// view id.
		btnCity = (Button) view.findViewById(R.id.btn_city);
		btnCity.setOnClickListener(this);
		Button btn_pacn = (Button) view.findViewById(R.id.btn_pacn);
		Button btn_rbcn = (Button) view.findViewById(R.id.btn_rbcn);
		Button btn_tpy = (Button) view.findViewById(R.id.btn_tpy);
		Button btn_ygbx = (Button) view.findViewById(R.id.btn_ygbx);
		Button btn_astp = (Button) view.findViewById(R.id.btn_astp);
		Button btn_ddbx = (Button) view.findViewById(R.id.btn_ddbx);
		Button btn_gscx = (Button) view.findViewById(R.id.btn_gscx);
		Button btn_tpcn = (Button) view.findViewById(R.id.btn_tpcn);
		btn_pacn.setOnClickListener(this);
		btn_rbcn.setOnClickListener(this);
		btn_tpy.setOnClickListener(this);
		btn_ygbx.setOnClickListener(this);
		btn_astp.setOnClickListener(this);
		btn_ddbx.setOnClickListener(this);
		btn_gscx.setOnClickListener(this);
		btn_tpcn.setOnClickListener(this);

		// Runs last, because initData writes the city name into btnCity.
		initData();
	}

	private void initTop() {
		setTopTitle(parentActivity, "在线车险");
		topLeft.setOnClickListener(this);
		topRight.setText("比价");
		topRight.setVisibility(View.VISIBLE);
		// Passing resource 0 removes any background from topRight, so only the text shows.
		topRight.setBackgroundResource(0);
	}

	@Override
	public void initListener() {

	}

	@Override
	public void loadMethod() {
		initTop();
	}

	@Override
	public void onClick(View v) {
		// The CxlpFragment and its "zxcx" argument are built on every click, but only the company
		// cases below use it.
		CxlpFragment cxlp = new CxlpFragment();
		Bundle agrs = new Bundle();
		agrs.putString("zxcx", "zxcx");
		cxlp.setArguments(agrs);
		switch (v.getId()) {
		case R.id.btn_city:
			parentActivity.switchTabContent(new SelectCtiyFragment(), true);
			break;
		case R.id.top_left:
			L.d(TAG, "返回=======");
			switchFragment(new HomeFragment(), false);
			break;
		case R.id.btn_tpy:
			Log.d(TAG, "onclick======");
			// pCode, cityCode and tbsn are read when the button is clicked, so the URL holds
			// whatever initData and the last successful response have stored by then.
			String url = "http://203.0.113.20/cpiccar/sale/businessCollect/initVehicleBaseInfo?areaCode=" + pCode + "&citySelected=" + cityCode
					+ "&otherSource=587&businesssource=02&tbsn=" + tbsn + "&sellerId=30";
			Log.d(TAG, "onclick======" + url);
			CzdtFragment czdt = new CzdtFragment();
			Bundle agrs1 = new Bundle();
			agrs1.putString("url", url); 
			czdt.setArguments(agrs1);
			parentActivity.switchTabContent(czdt, true);
			break;
		case R.id.btn_rbcn:
			Log.d(TAG, "onclick======");
			// Six of the company buttons open the same CxlpFragment, with the same argument.
			switchFragment(cxlp);
			break;
		case R.id.btn_pacn:
			Log.d(TAG, "onclick======");
			switchFragment(cxlp);
			break;
		case R.id.btn_ygbx:
			Log.d(TAG, "onclick======");
			switchFragment(cxlp);
			break;
		case R.id.btn_astp:
			Log.d(TAG, "onclick======");
			switchFragment(cxlp);
			break;
		case R.id.btn_ddbx:
			Log.d(TAG, "onclick======");
			switchFragment(cxlp);
			break;
		case R.id.btn_gscx:
			Log.d(TAG, "onclick======");
			switchFragment(cxlp);
			break;
		case R.id.btn_tpcn:
			switchFragment(cxlp);
			Log.d(TAG, "onclick======");
			break;

		}
	}

}

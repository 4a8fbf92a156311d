/*
 * Collects a city, plate number, engine number and frame number for one vehicle, validates them
 * and stores them as a row through WzcxDbOperate before returning to WzcxFragment. setContentView
 * inflates the layout into the view field, which initViews then searches for widgets; initLayout
 * wires the form and loadMethod sets up the top bar. The city name and code arrive as fragment
 * arguments, and cityCode is the value saved. Tapping the add button runs digistRules, which calls
 * submit only once every check passes.
 */
package com.pelmerex.shengdacar.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmerex.shengdacar.FragmentBase;
import com.pelmerex.shengdacar.MainActivity;
import com.pelmerex.shengdacar.R;
import com.pelmerex.shengdacar.db.WzcxDbOperate;
import com.pelmerex.shengdacar.network.DataBuffer;
import com.pelmerex.shengdacar.uitls.AssetsTool;
import com.pelmerex.shengdacar.uitls.DialogTool;
import com.pelmerex.shengdacar.uitls.L;
import com.pelmerex.shengdacar.uitls.T;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for adding a car plate
 *
 */
public class TjpzFragment extends FragmentBase implements View.OnClickListener, TextWatcher{
	
	private Button btAddPz;
	private View view;
	private MainActivity parentActivity;
	private TextView cityTv;
	private EditText etCph;
	private EditText etFdjh;
	private EditText etCjh;
	private String[] cphS = { "京", "沪", "浙", "闽", "冀", "吉", "辽", "鲁", "豫",
			"苏", "陕 ", "粤", "鄂", "黑 ", "云", "晋", " 琼", "贵", "新", "甘", "宁", "湘","藏","蒙","渝"};
	
	
	private String strCph;
	private String strFdjh;
	private String strCjh;
	private String TAG = TjpzFragment.class.getSimpleName();
	private String cityCode;
	/**
	 * Created during field initialization, so it is bound to the Looper of the thread that
	 * constructs the fragment; each message kind leads to a toast, a network prompt or handling of
	 * a reply.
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
			case DataBuffer.MSG_REQUEST_SUCCESS:
				   // The success reply is expected as a JSON array string with at least two
				   // elements; with fewer, getString(1) throws, the exception is caught, and the
				   // progress dialog is still stopped below.
				   String json = (String) msg.obj;
				    JSONArray jArray;
					try {
						jArray = new JSONArray(json);
						String first = jArray.getString(0);
						String second = jArray.getString(1);

						Log.d(TAG, "str1======"+first);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				DialogTool.stopProgressDialog();
				L.d(TAG, "json===" + json);
				break;
			}
		}

		
	};
	@Override
	public void onResume() {
		super.onResume();

	}

	protected void interpetRun() {

		T.showLong(parentActivity, "请打开网络连接");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if any activity other than MainActivity hosts this
		// fragment; every later toast and database call uses this reference.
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
	public View setContentView(LayoutInflater inflater, ViewGroup container) {
		// Kept in the view field because initViews looks up every widget from it rather than from
		// the parameter passed to initLayout.
		view = inflater.inflate(R.layout.tjpz_fragemnt_layout, container, false);
		return view;
	}

	
	
	@Override
	public void initLayout(View view) {
	
		initViews();
	}

	private void initViews() {
		LinearLayout llQueryCity = (LinearLayout) view.findViewById(R.id.ll_query_city);
		etCjh = (EditText) view.findViewById(R.id.et_cjh);
		btAddPz = (Button) view.findViewById(R.id.bt_add_pz);
		btAddPz.setOnClickListener(this);
		etCph = (EditText) view.findViewById(R.id.et_cph);
		etFdjh = (EditText) view.findViewById(R.id.et_fdjh);
		cityTv = (TextView) view.findViewById(R.id.city_tv);
		
		/*
		 * Read the city list from assets and parse it as JSON
		 */
		AssetsTool at =new AssetsTool(parentActivity, "city_wzcx.txt");
		// The asset text is parsed as one JSON object only to log it; a parse failure is caught
		// and logged, and the listener setup below still runs.
		String result = at.readAssert();
		try {

			L.d(TAG, "prepareCityList====");
			JSONObject jo = new JSONObject(result);
			L.d(TAG, "prepareCityList===jo=" + jo.toString());
		
		} catch (JSONException e) {
			e.printStackTrace();
			L.d(TAG, "json 解析错误==" + e.getMessage());
		}
		
		llQueryCity.setOnClickListener(this);
		etCph.addTextChangedListener(this);
		
		
		// Without arguments cityCode stays null and the city label keeps its layout text, so
		// digistRules refuses to save until a city is supplied.
		Bundle data = getArguments();
		if (data != null) {
			String cityName = data.getString("cityName");
			cityCode = data.getString("cityCode");
			cityTv.setText(cityName);
		}
	}

	
	private void initTop(){
		setTopTitle(parentActivity, "添加牌照");
		topLeft.setOnClickListener(this);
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
	
		switch (v.getId()) {
		case R.id.ll_query_city:
			switchFragment(new WzcxSelectCtiyFragment());
			
			break;
		case R.id.bt_add_pz:
			digistRules();
			break;
		case R.id.top_left:
			switchFragment(new WzcxFragment());
			break;

		default:
			break;
		}

		
	}

	

	private void submit() {
     //save  data in db 
		
		/*
		 * connect db of wzcx
		 */
		
		WzcxDbOperate db = new WzcxDbOperate(parentActivity);
		db.openDBConnect();
		// Column names here must match those WzcxFragment reads back: the frame number field goes
		// to classno and the engine number field to engineno.
		ContentValues values=new ContentValues();
		values.put("city", cityCode);
		values.put("hphm", etCph.getText().toString());
		values.put("classno", etCjh.getText().toString());
		values.put("engineno", etFdjh.getText().toString());
		db.Add(values);
		db.closeDBConnect();
        
		// A new WzcxFragment queries the table again in its onResume, so the row just added shows
		// in its list.
		gotoFragment();

	}

	private void gotoFragment() {
		
		WzcxFragment fragment = new WzcxFragment();
		switchFragment(fragment);
	}

	private void digistRules() {
		// validate the input fields before saving

		strCph = etCph.getText().toString();
		strFdjh = etFdjh.getText().toString();
		strCjh = etCjh.getText().toString();
		
		// Checks run in a fixed order and stop at the first failure with a single toast: city,
		// plate present, plate format, engine number, then frame number.
		if (cityCode!=null && cityCode.length() != 0) {
			if (strCph != null && strCph.length() != 0) {
				Boolean flag = digitsCph(strCph);
				if (flag == false) {
					T.showLong(parentActivity, "车牌号格式不正确");
				} else {
					if (strFdjh != null && strFdjh.length() != 0) {
						if (strCjh != null && strCjh.length() != 0) {
							submit();
						} else {
							T.showLong(parentActivity, "请输入车架号，不能为空");
						}
					} else {
						T.showLong(parentActivity, "请输入发动机号，不能为空");
					}
				}
			} else {
				T.showLong(parentActivity, "请输入车牌号，不能为空");
			}
			
		}else{
			
			T.showLong(parentActivity, "请选择城市，城市不为空");
			
		}

	}

	private Boolean digitsCph(String cphStr) {
 		// digits the car plate number 

		Boolean flag = true;
		// Accepts exactly seven characters: one CJK ideograph in the range U+4E00 to U+9FA5
		// followed by six ASCII letters or digits; an ideograph plus A12345 passes, A123456 fails
		// because its first character is ASCII, and an ideograph plus five characters fails on
		// length.
		String cphRegex = "^[\u4e00-\u9fa5][A-Za-z0-9]{6}$";
		Pattern p = Pattern.compile(cphRegex);
		Matcher match = p.matcher(cphStr);
		flag =  match.matches();
		return flag;
	}

	private void requestQueryCity() {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// The three TextWatcher callbacks on the plate field only log the text; they neither
		// change nor validate it.
		L.d(TAG, "====beforeTextChanged====s=="+s+"---count="+count);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		L.d(TAG, "====onTextChanged====s=="+s+"---count="+count);
	}

	@Override
	public void afterTextChanged(Editable s) {
		L.d(TAG, "====afterTextChanged====s=="+s);
	}

}

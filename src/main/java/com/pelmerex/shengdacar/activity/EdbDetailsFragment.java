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

import com.pelmerex.shengdacar.FragmentBase;
import com.pelmerex.shengdacar.MainActivity;
import com.pelmerex.shengdacar.R;
import com.pelmerex.shengdacar.adapter.EdbDetailsAdapter;
import com.pelmerex.shengdacar.bean.EdbDetailsInfo;
import com.pelmerex.shengdacar.network.DataBuffer;
import com.pelmerex.shengdacar.uitls.DialogTool;
import com.pelmerex.shengdacar.uitls.L;
import com.pelmerex.shengdacar.uitls.T;

import java.util.List;

import org.json.JSONObject;

/**
 * 查询e代保保单fragment
 */
public class EdbDetailsFragment extends FragmentBase implements View.OnClickListener  {
	private static String TAG = EdbDetailsFragment.class.getSimpleName();
	private MainActivity parentActivity;
	private View view;
	private static List<EdbDetailsInfo> edbList;
	private EdbDetailsAdapter adapter;
	private ListView lvEdbInfo;
	private static EdbDetailsFragment ef;

    @Override
    public void onResume() {
    	super.onResume();
    	initTop();
    };
    /**
     * Only MSG_NO_NETWORK, MSG_INTERPET_RUN and MSG_REQUEST_SUCCESS are handled; any other code
     * is ignored. MSG_REQUEST_SUCCESS only closes the progress dialog and logs the reply.
     */
    private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DataBuffer.MSG_NO_NETWORK:
				T.showShort(
						parentActivity, "网络连接失败");
				break;
			case DataBuffer.MSG_INTERPET_RUN:
				interpetRun();
				break;
			case DataBuffer.MSG_REQUEST_SUCCESS:
				JSONObject json = (JSONObject) msg.obj;
				// 关闭请求对话框
				DialogTool
						.stopProgressDialog();
				L.d(TAG, "json===" + json);	
				break;
			}
		}
	};
	
	

	protected void interpetRun() {
		T.showLong(
				parentActivity, "请打开网络连接");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.parentActivity= (MainActivity) activity;
	}
	@Override
	public void onCreate(Bundle paramBundle) {	
		super.onCreate(paramBundle);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container) {
		view = inflater.inflate(R.layout.edb_details_fragemnt_layout,
				container, false);

		return view;
	}
	
	/**
	 * Every call replaces the shared static list and returns the cached instance until that one is
	 * destroyed, so an earlier caller's fragment shows the newest list. list must not be null,
	 * because size() is called on it before any check.
	 */
	public static EdbDetailsFragment newInstance(List<EdbDetailsInfo> list) {
		
		edbList = list;
		Log.i(TAG, "newInstance====edblist  size=="+edbList.size());
		if (ef == null) {
			ef = new EdbDetailsFragment();
		}
		return ef;
	}

	/** The cached instance goes with its activity and views; newInstance makes the next one. */
	@Override
	public void onDestroy() {
		super.onDestroy();
		ef = null;
	}

	@Override
	public void initLayout(View view) {
		
		// If the list was never set, the ListView is left with no adapter and nothing is shown.
		if (edbList != null) {
			adapter = new EdbDetailsAdapter(parentActivity, edbList);
			Log.i(TAG, "init====edblist  size=="+edbList.size());
			lvEdbInfo = (ListView) view.findViewById(R.id.lv_edb_details);
			lvEdbInfo.setAdapter(adapter);
		}else {
			Log.i(TAG, "edblist  is  null");
		}
	}
	
	/**
	 * Runs from both onResume and loadMethod, so the title and back listener are set again after
	 * each resume.
	 */
	private void initTop() {
		this.setTopTitle(parentActivity, "E代保");
		topLeft.setOnClickListener(this);
		topRight.setText("历史订单");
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
		case R.id.top_left:
			// Going back always builds a new EdbFragment, so the earlier city and insurer choices
			// are not kept.
			switchFragment(new EdbFragment());
			break;
		}
	}
	
}

/*
 * Fetches traffic-violation records for one saved vehicle and lists them. initLayout finds the
 * ListView and calls requestingWzcx, which reads the WzcxRequest passed as the "wzcx" argument,
 * sends it with sendRequest and hands the returned RequestObject to setResult. On result code 200
 * setResult parses the records, initInfo copies them into the items map, and WzcxDetailsAdapter is
 * bound; whenever both resultcode and reason parse, the reply's reason text is shown.
 */
package com.pelmerex.shengdacar.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelmerex.shengdacar.FragmentBase;
import com.pelmerex.shengdacar.MainActivity;
import com.pelmerex.shengdacar.R;
import com.pelmerex.shengdacar.adapter.WzcxDetailsAdapter;
import com.pelmerex.shengdacar.bean.WzcxDetails;
import com.pelmerex.shengdacar.bean.request.WzcxRequest;
import com.pelmerex.shengdacar.network.DataBuffer;
import com.pelmerex.shengdacar.network.NetMessage;
import com.pelmerex.shengdacar.network.NetResult;
import com.pelmerex.shengdacar.network.RequestObject;
import com.pelmerex.shengdacar.uitls.DialogTool;
import com.pelmerex.shengdacar.uitls.JsonParseUtil;
import com.pelmerex.shengdacar.uitls.L;
import com.pelmerex.shengdacar.uitls.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WzcxDetailsFragment extends FragmentBase implements NetResult, View.OnClickListener {

	private MainActivity parentActivity;
	private View view;

	private List<WzcxDetails> wzcxList;

	private WzcxDetailsAdapter wzcxAdapter;

	private NetResult result;

	private ListView lvInfo;

	private Map<String, WzcxDetails> items = new HashMap<String, WzcxDetails>();
	private String TAG = WzcxDetailsFragment.class.getSimpleName();

	/**
	 * Of these cases only MSG_ERROR, sent by setResult when no RequestObject came back, closes the
	 * progress dialog; the network messages just show toasts.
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
			case DataBuffer.MSG_ERROR:
				DialogTool.stopProgressDialog();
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
		parentActivity = (MainActivity) activity;
	}

	public void initInfo(ArrayList<WzcxDetails> wzData) {
		wzcxList = wzData;
		if (wzcxList.size() != 0 && wzcxList != null) {
			L.d(TAG, "data is not null");
		} else {
			T.showLong(parentActivity, "您没有违章行为");
			L.d(TAG, "您没有违章行为");
		}

		// Keys are "item" plus the list index, so three records become item0, item1 and item2 for
		// WzcxDetailsAdapter.
		for (int j = 0; j < wzcxList.size(); j++) {
			items.put("item" + j, wzcxList.get(j));
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container) {
		view = inflater.inflate(R.layout.wzcx_details_fragemnt_layout, container, false);
		// This fragment acts as its own NetResult; requestingWzcx passes it to sendRequest.
		result = this;
		return view;
	}

	@Override
	public void initLayout(View view) {
		lvInfo = (ListView) view.findViewById(R.id.lvInfo);
		// 请求网路，获取数据
		requestingWzcx();

	}

	private void requestingWzcx() {
		Bundle data = getArguments();
		// With no arguments no dialog is shown and no request is sent, so the list stays empty.
		if (data != null) {
			DialogTool.startProgressDialog(parentActivity);
			WzcxRequest request = (WzcxRequest) data.getSerializable("wzcx");
			L.d(TAG, "车架号==" + request.getEngineno());
			// requestType is inherited from FragmentBase; it selects which NetMessage.ADDRESS
			// entry forms the endpoint path.
			requestType = NetMessage.TYPE_WZCX_COUNT;
			String url =  "http://v.juhe.cn/wz/" + NetMessage.ADDRESS[requestType] + "?";
			setResult(sendRequest(request, result, handler, url));
		}

	}

	private void initListView(ArrayList<WzcxDetails> wzData) {

		initInfo(wzData);
		wzcxAdapter = new WzcxDetailsAdapter(parentActivity, items);
		lvInfo.setAdapter(wzcxAdapter);

	}

	@Override
	public void initListener() {
		setTopTitle(parentActivity, "违章明细查询");
		topLeft.setOnClickListener(this);
	}

	@Override
	public void loadMethod() {
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.top_left:
			switchFragment(new WzcxFragment());
			break;

		default:
			break;
		}
	}

	@Override
	public void setResult(RequestObject requestResult) {
		if (requestResult == null) {
			// A null result means no reply object; the handler's MSG_ERROR case stops the dialog.
			handler.sendEmptyMessage(DataBuffer.MSG_ERROR);

		} else {
			JSONObject json = requestResult.getJsonobject();
			DialogTool.stopProgressDialog();

			L.d(TAG, "setResult----json===" + json);
			String resultCode;
			try {
				// A reply missing resultcode or reason throws JSONException, which is logged, and
				// then neither the list nor a toast appears.
				resultCode = json.getString("resultcode");

				String reason = json.getString("reason");

				// TextUtils.equals compares text, so only the exact string 200 counts as success;
				// any other code still toasts the reason but leaves the list unbound.
				if (TextUtils.equals(resultCode, "200")) {
					// parse json and init listview
					L.d(TAG, "inti  listView===");
					initListView(JsonParseUtil.parseWzcxRules(parentActivity, json));

				}
				T.showLong(parentActivity, reason);

			} catch (JSONException e) {

				e.printStackTrace();
				L.d(TAG, "" + e.getMessage());
			}

		}

	}

	@Override
	public RequestObject getResut() {
		return null;
	}

}

/*
 * Shows either an about page or a feedback form, chosen by the "about" flag that newInstance
 * stores in the arguments and initLayout reads back. setContentView keeps the inflated layout in
 * the view field, and initTop and initViews look up widgets in it, so setContentView must run
 * before initLayout. In feedback mode the submit button validates the trimmed text and posts it
 * with the stored shop id through Volley. The success listener forwards the JSON to the handler,
 * which returns to MyFragment when the server reports success. Resuming without a network
 * connection finishes the host activity.
 */
package com.pelmerex.shengdacar.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.pelmerex.shengdacar.FragmentBase;
import com.pelmerex.shengdacar.MainActivity;
import com.pelmerex.shengdacar.R;
import com.pelmerex.shengdacar.bean.request.FeedBackRequest;
import com.pelmerex.shengdacar.network.DataBuffer;
import com.pelmerex.shengdacar.network.NetMessage;
import com.pelmerex.shengdacar.network.PelmerexResponse;
import com.pelmerex.shengdacar.uitls.CustomProgressDialog;
import com.pelmerex.shengdacar.uitls.DialogTool;
import com.pelmerex.shengdacar.uitls.L;
import com.pelmerex.shengdacar.uitls.NetUtils;
import com.pelmerex.shengdacar.uitls.SharedPreferencesFactory;
import com.pelmerex.shengdacar.uitls.T;

import org.json.JSONObject;

/**
 * Host-activity field is assigned in onAttach and cast to MainActivity, so this fragment only
 * works inside MainActivity.
 */
public class AboutAndFeedbackFragment  extends FragmentBase implements
		View.OnClickListener  {

	private static final String TAG = AboutAndFeedbackFragment.class
			.getSimpleName();
	private EditText feedbackTxt;
	private MainActivity parentActivity = null;
	private CustomProgressDialog progressDialog = null;
	private View view;
	private TextView name;
	private View editFeedback;

	/**
	 * No-argument Handler, bound to the looper of the thread that constructs the fragment; it
	 * dispatches on msg.what so network callbacks and the resume check end up in one switch.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DataBuffer.MSG_NO_NETWORK:
				T.showShort(parentActivity, "网络连接失败");
				break;
			case DataBuffer.MSG_INTERPET_RUN:
				interpetRun();
				break;
			case DataBuffer.MSG_REQUEST_SUCCESS:
				JSONObject json = (JSONObject) msg.obj;
				// On success, shows the confirmation and swaps the tab back to MyFragment with
				// false; any other response only shows a message and leaves the form as is.
				if (PelmerexResponse.isScuccess(json, parentActivity)) {
					T.showLong(parentActivity,"意见已提交");
					parentActivity.switchTabContent(new MyFragment(), false);
				} else {
					T.showLong(parentActivity, "请求超时");
				}
				break;
			}
		}
	};

	/**
	 * Posted from onResume when no network is available; it finishes the whole host activity, not
	 * just this fragment.
	 */
	protected void interpetRun() {
		T.showLong(parentActivity, "请打开网络连接");
		getActivity().finish();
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

	/**
	 * The flag is stored under the key "about", the same key initLayout reads.
	 */
	public static AboutAndFeedbackFragment newInstance(Boolean about) {
		AboutAndFeedbackFragment affm = new AboutAndFeedbackFragment();
		Bundle args = new Bundle();
		args.putBoolean("about", about);
		affm.setArguments(args);
		return affm;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * initTop runs before initViews; both read the view field, so setContentView must already have
	 * run.
	 */
	private void init(Boolean about) {
		initTop(about);
		initViews();
	}

	private void initViews() {
		feedbackTxt = (EditText) view.findViewById(R.id.feedback_et);
		Button submit = (Button) view.findViewById(R.id.btn_submit);
		submit.setOnClickListener(this);
	}

	// 顶部
	private void initTop(Boolean about) {

		// The back button is looked up in the activity's layout rather than in the fragment view,
		// because the top bar belongs to the host.
		Button back = (Button) parentActivity.findViewById(R.id.top_left);

		Resources res = parentActivity.getResources();

		if (about) {
			setTopTitle(parentActivity, res.getString(R.string.my_fragment_about_string));
		} else {
			setTopTitle(parentActivity,res.getString(R.string.my_fragment_feedback_string));
			// In feedback mode the text field also uses this fragment as click listener; onClick
			// has no case for its id, so those clicks pass through the switch.
			editFeedback = view.findViewById(R.id.feedback_et);
			editFeedback.setOnClickListener(this);
		}

		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.top_left:
			parentActivity.switchTabContent(new MyFragment(), false);

			break;
		case R.id.btn_submit:
			// Text is trimmed first, so surrounding spaces don't count; length must exceed 1, so
			// "a" is rejected and "ok" is sent.
			String feedBack = feedbackTxt.getText().toString().trim();
			if(feedBack != null && feedBack.length() > 1 ){
			request(feedBack);
			// The progress dialog is started after the request is queued; both the success and
			// error listeners stop it.
			DialogTool.startProgressDialog(parentActivity);
			}else{
				T.showShort(parentActivity, "意见为空！");
			}
			break;
		}
	}

	

	/**
	 * Builds a new RequestQueue for each submission and sends a POST with a null body; the shop id
	 * and suggestion go into the request bean, which NetMessage.getAddress combines with the type
	 * and base address to build the URL.
	 */
	private void request(String suggestion) {

		RequestQueue queue = Volley.newRequestQueue(parentActivity);
		FeedBackRequest request = new FeedBackRequest();
		request.setShopId(SharedPreferencesFactory.getShopId(parentActivity));
		request.setSuggestion(suggestion);
		String adress = NetMessage.getAddress(
				NetMessage.TYPE_FEED_BACK, request,
				"http://203.0.113.10:8042/AutoPlatform/client!");
		L.d(TAG, "request======" + adress);
		JsonObjectRequest myReq = new JsonObjectRequest(Method.POST, adress,
				null, createMyReqSuccessListener(), createMyReqErrorListener());
		queue.add(myReq);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Checked on every resume, so losing connectivity while away leads to the activity being
		// finished on return.
		if (!NetUtils.isNetworkAvailable(parentActivity)) {
			handler.sendEmptyMessage(DataBuffer.MSG_INTERPET_RUN);
		}
	}
	private Response.Listener<JSONObject> createMyReqSuccessListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {

				L.d(response.toString());
				L.d(TAG, "onResponse========" + response.toString());

				// The response travels as msg.obj, and the handler casts it back to JSONObject.
				handler.sendMessage(handler.obtainMessage(
						DataBuffer.MSG_REQUEST_SUCCESS,
						response)); // 发送数据
				DialogTool.stopProgressDialog();

			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				L.d("ddd", error.toString());
				// Errors are handled here directly rather than through the handler: a message is
				// shown and the dialog is stopped.
				T.showLong(parentActivity, "服务器错误");
				DialogTool.stopProgressDialog();
			}
		};
	}

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container) {
		// Kept in the field because initTop and initViews find their widgets in this view.
		view = inflater.inflate(R.layout.aboutand_feedback_fragemnt_layout,
				container, false);
		return view;
	}

	@Override
	public void initLayout(View view) {
		// A missing "about" key reads as false, which selects feedback mode.
		Boolean about = getArguments().getBoolean("about");
		LinearLayout rlFeedback =(LinearLayout) view.findViewById(R.id.ll_feedback);
		if(about){
			// About mode hides the feedback block; feedback mode shows it.
			rlFeedback.setVisibility(View.GONE);
		}else{
			rlFeedback.setVisibility(View.VISIBLE);
		}
		init(about);
	}

	@Override
	public void initListener() {

	}

	@Override
	public void loadMethod() {

	}
}

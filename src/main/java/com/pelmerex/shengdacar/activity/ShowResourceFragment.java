/*
 * Shows one shop's details (icon, name, address text and a call button) above a pull-to-refresh
 * list of that shop's resources fetched from the server. setContentView must run before onResume,
 * because it inflates the layout and reads the serialized "sdxc" argument that initViews and
 * getShopId depend on. Each onResume rebinds the views, sets the activity's top bar and queues a
 * Volley POST. The response listeners post the JSON to the handler, which checks it, parses it and
 * rebuilds the list through initListView. The isFresh flag is shared by the pull listener, the
 * response listeners and the handler; it picks which handler case runs and stops a second pull
 * from starting another request.
 */
package com.pelmerex.shengdacar.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.android.volley.toolbox.JsonObjectRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelmerex.shengdacar.FragmentBase;
import com.pelmerex.shengdacar.MainActivity;
import com.pelmerex.shengdacar.PelmerexCarAplication;
import com.pelmerex.shengdacar.R;
import com.pelmerex.shengdacar.adapter.ShowResourceAdapter;
import com.pelmerex.shengdacar.bean.ResourceInfo;
import com.pelmerex.shengdacar.bean.PelmeRexXiChe;
import com.pelmerex.shengdacar.bean.request.ResourceRequest;
import com.pelmerex.shengdacar.network.DataBuffer;
import com.pelmerex.shengdacar.network.NetMessage;
import com.pelmerex.shengdacar.network.PelmerexResponse;
import com.pelmerex.shengdacar.uitls.CustomProgressDialog;
import com.pelmerex.shengdacar.uitls.JsonParseUtil;
import com.pelmerex.shengdacar.uitls.L;
import com.pelmerex.shengdacar.uitls.T;

import java.util.ArrayList;

import org.json.JSONObject;

public class ShowResourceFragment extends FragmentBase implements OnClickListener {

	private static final String TAG = ShowResourceFragment.class
			.getSimpleName();
	private View view;
	private MainActivity parentActivity;
	/**
	 * Set only in setContentView, from the "sdxc" argument; getShopId sends an empty id when it is
	 * null.
	 */
	private PelmeRexXiChe sdxc;

	private ImageView bussinessIcon;
	private TextView bussinessName;
	private TextView bussinessTelPhone;
	private PullToRefreshListView mListView;
	private ShowResourceAdapter adapter;
	private Button call_phone;
	private ArrayList<ResourceInfo> listRi;
	/**
	 * True while a pull-triggered reload is in flight; set by the pull listener and cleared by the
	 * error listener, the handler's case 13 and initViews.
	 */
	private boolean isFresh=false;

	private CustomProgressDialog progressDialog = null;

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
	public void onResume() {
		super.onResume();
		// Runs on every resume, so each return to this fragment queries the server again and
		// rebuilds the adapter.
		init();
	}

	private void init() {
		initViews();
	}

	private void initViews() {
		// view is the layout inflated in setContentView.
		mListView = (PullToRefreshListView) view
				.findViewById(R.id.cultureforshow_listview);
		bussinessName = (TextView) view.findViewById(R.id.bussiness_name);
		bussinessTelPhone = (TextView) view
				.findViewById(R.id.bussiness_telphone);
		bussinessIcon = (ImageView) view.findViewById(R.id.bussiness_icon);
		call_phone = (Button) view.findViewById(R.id.call_phone);
		// Only starts the dialog and queues the request; the list is filled later from the
		// handler, after the header below has been set.
		requesting();
		initTop();

		// The icon is requested only when an image path exists; otherwise the ImageView keeps the
		// image from the layout.
		if (!TextUtils.isEmpty(sdxc.getImgPath())) {
			com.android.volley.RequestQueue mQueue = PelmerexCarAplication.getInstance().getRequestQueue();
			// A new loader with a new BitmapCache is built on each call, so bitmaps held in memory
			// are not shared between resumes.
			com.android.volley.toolbox.ImageLoader mImageLoader = new com.android.volley.toolbox.ImageLoader(
					mQueue, new BitmapCache());
			// ic_launcher is shown both while loading and when the load fails.
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(
					bussinessIcon, R.drawable.ic_launcher,
					R.drawable.ic_launcher);
			mImageLoader.get(sdxc.getImgPath(), listener);
		}

		// The telephone TextView shows the address; the phone number itself is only used by
		// onClick.
		bussinessTelPhone.setText(sdxc.getAdress());
		bussinessName.setText(sdxc.getName());
		call_phone.setOnClickListener(this);

		isFresh = false;
	}

	private void requesting() {
		startProgressDialog();
		RequestQueue queue = PelmerexCarAplication.getInstance().getRequestQueue();

		ResourceRequest oRequest = new ResourceRequest();

		oRequest.setShopId(getShopId());
		String adress = NetMessage.getAddress(NetMessage.TYPE_SHOPACTIVITY, oRequest,
				"http://203.0.113.10:8042/ServicePlatform/client!");
		L.d(TAG, "requesting =======" + adress);
		// The body is null, so the request's parameters travel in the address built by
		// NetMessage.getAddress.
		JsonObjectRequest myReq = new JsonObjectRequest(Method.POST, adress,
				null, createMyReqSuccessListener(), createMyReqErrorListener());
		queue.add(myReq);
	}

	private String getShopId() {
		String shopId = "";
		if (sdxc != null) {
			shopId = sdxc.getShopId();
		}
		return shopId;
	}

	private com.android.volley.Response.Listener<JSONObject> createMyReqSuccessListener() {
		return new com.android.volley.Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				L.d(TAG, "onResponse scusse =============");
				L.d(response.toString());
				// A normal load goes to MSG_REQUEST_SUCCESS and a pull-triggered load goes to case
				// 13; both rebuild the list, but case 13 also clears isFresh and shows no toast on
				// failure.
				int type = DataBuffer.MSG_REQUEST_SUCCESS;
				if (isFresh) {
					type = 13;
				}
				handler.sendMessage(handler.obtainMessage(type, response));

			}
		};
	}

	private com.android.volley.Response.ErrorListener createMyReqErrorListener() {
		return new com.android.volley.Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				L.d(TAG, error.toString());
				// Dismisses the dialog and clears isFresh so that a later pull can request again.
				stopProgressDialog();
				isFresh = false;
				handler.sendEmptyMessage(DataBuffer.MSG_NO_NETWORK);
			}
		};
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DataBuffer.MSG_REQUEST_SUCCESS:
				stopProgressDialog();
				JSONObject json = (JSONObject) msg.obj;
				L.d(TAG, "msg_request_succss" + json);
				// If the server reply does not pass the check, a short toast is shown and the
				// current list stays.
				if(PelmerexResponse.isScuccess(json, parentActivity)){					
				ArrayList<ResourceInfo> riList = JsonParseUtil.parseResource(
						parentActivity, json);
				initListView(riList);
				}else {
					T.showShort(parentActivity, "请求超时……");
				}
				break;
			case 13:
				stopProgressDialog();
				JSONObject jsonlist = (JSONObject) msg.obj;
				if (PelmerexResponse.isScuccess(jsonlist, parentActivity)) {
					initListView(JsonParseUtil.parseResource(parentActivity, jsonlist));
				}

				isFresh=false;
				break;
			
			case DataBuffer.MSG_NO_NETWORK:
				T.showShort(parentActivity, "网络连接失败");
				break;
			case DataBuffer.MSG_INTERPET_RUN:// 没有网络
				interpetRun();
				break;
			}
		}
	};

	protected void loadData() {

		requesting();
		startProgressDialog();

	}

	/**
	 * Creates the dialog lazily and reuses it until stopProgressDialog clears it, so a start after
	 * a stop builds a fresh dialog.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(parentActivity);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
		progressDialog.setCanceledOnTouchOutside(false);
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the field makes the next start build a new dialog instead of showing the
			// dismissed one.
			progressDialog = null;
		}
	}

	protected void interpetRun() {
		T.showLong(parentActivity, "请打开网络连接");
		;
	}

	/**
	 * The top bar belongs to the activity's layout, so it is looked up through parentActivity; its
	 * left button is handled in onClick.
	 */
	private void initTop() {
		Button back = (Button) parentActivity.findViewById(R.id.top_left);
		TextView centerTitle = (TextView) parentActivity
				.findViewById(R.id.top_center);
		centerTitle.setText("获取资源");
		back.setOnClickListener(this);

	}

	/**
	 * Replaces the list and its adapter on each successful response, so after a refresh only the
	 * latest result is shown.
	 */
	void initListView(ArrayList<ResourceInfo> riList) {

		listRi = riList;

		adapter = new ShowResourceAdapter(parentActivity, listRi);
		L.d(TAG, "initListView" + listRi.toString());
		mListView.setAdapter(adapter);

		mListView.setMode(Mode.BOTH);
		mListView.setOnPullEventListener(new OnPullEventListener<ListView>() {

			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView,
					State state, Mode direction) {
				L.d(TAG, "      State.PULL_TO_REFRESH=======");
				// Pull events fire for each state change; this guard reloads only when a list is
				// shown and no reload is pending, so one gesture starts at most one request until
				// isFresh is cleared.
				if (listRi != null && listRi.size() != 0 && !isFresh) {
					isFresh = true;
					loadData();

				}
			}
		});

	}

	/**
	 * Left empty; the views are set up in initViews from onResume.
	 */
	@Override
	public void initLayout(View view) {

	}

	@Override
	public void initListener() {

	}

	@Override
	public void loadMethod() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.call_phone:
			// A call is started only for a non-empty number; ACTION_CALL dials directly rather
			// than opening the dialer.
			String phoneNum = sdxc.getTelPhone();
			L.d(TAG, "dianjile   ----------------" + phoneNum);
			if (!TextUtils.isEmpty(phoneNum)) {
				String telUri = "tel:" + phoneNum;
				L.d(TAG, "打电话名字=====" + telUri);
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(telUri));
				parentActivity.startActivity(intent);
			}
			break;
		case R.id.top_left:
			// Back replaces this fragment with SdxcFragment.
			parentActivity.switchTabContent(new SdxcFragment(), false);
			break;

		}
	}

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container) {
		// Inflated without attaching to the container; the fragment framework adds it.
		view = inflater.inflate(R.layout.resource_fragemnt_layout, container,
				false);
		Bundle args = getArguments();
		if (args != null) {
			if (args.getSerializable("sdxc") != null) {
				sdxc = (PelmeRexXiChe) args.getSerializable("sdxc");
			}

		}

		return view;
	}

	/**
	 * Memory cache for Volley's ImageLoader, keyed by the string the loader passes in and limited
	 * by bitmap size in bytes.
	 */
	class BitmapCache implements ImageCache {

		private LruCache<String, Bitmap> mCache;

		@SuppressLint("NewApi")
		public BitmapCache() {
			// The limit is 10 * 1024 * 1024 = 10,485,760 bytes; a 200x200 ARGB_8888 bitmap counts
			// 800 * 200 = 160,000 bytes, so about 65 of them fit before the least recently used
			// are evicted.
			int maxSize = 10 * 1024 * 1024;
			mCache = new LruCache<String, Bitmap>(maxSize) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					return bitmap.getRowBytes() * bitmap.getHeight();
				}
			};
		}

		@Override
		@SuppressLint("NewApi")
		public Bitmap getBitmap(String url) {

			return mCache.get(url);

		}

		@Override
		@SuppressLint("NewApi")
		public void putBitmap(String url, Bitmap bitmap) {
			mCache.put(url, bitmap);

		}

	}
}

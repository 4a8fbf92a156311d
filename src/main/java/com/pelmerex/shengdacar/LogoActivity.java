/*
 * Splash screen that shows the installed version and asks the server, through a Volley POST,
 * whether a newer client exists. The Volley callbacks and the download thread all report through
 * the single handler, whose messages drive what happens next. When no update is needed, when the
 * reply is not successful, or when the request fails, it waits 2 seconds and starts MainActivity.
 * When an update is accepted, it opens a progress dialog and starts DownFileThread, whose
 * progress, completion and storage errors come back as further messages. It also holds the static
 * HTTPMANAGER that fragments use in sendRequest.
 */
package com.pelmerex.shengdacar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.pelmerex.shengdacar.bean.VersionInfo;
import com.pelmerex.shengdacar.bean.request.UpdateRequest;
import com.pelmerex.shengdacar.network.DataBuffer;
import com.pelmerex.shengdacar.network.HttpManager;
import com.pelmerex.shengdacar.network.HttpManagerFactory;
import com.pelmerex.shengdacar.network.NetMessage;
import com.pelmerex.shengdacar.network.UpdateResponse;
import com.pelmerex.shengdacar.uitls.DialogTool;
import com.pelmerex.shengdacar.uitls.DownFileThread;
import com.pelmerex.shengdacar.uitls.L;
import com.pelmerex.shengdacar.uitls.NetUtils;
import com.pelmerex.shengdacar.uitls.T;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class LogoActivity extends Activity {
	private static final String TAG = LogoActivity.class.getSimpleName();
	public static final int SHARED_PREFERENCES_MODE = 3;
	public static final String SHARED_PREFERENCES_NAME = "WelfareLotteryAndroidInfo";
	public static final String KEY_STATUS = "status";
	public static String source = "";
	/**
	 * Set from the installed package's versionName in init. It is also sent to the server in the
	 * update request.
	 */
	public static String version;
	private Activity activity;
	/**
	 * Created when this class is first loaded and shared by every fragment through
	 * FragmentBase.sendRequest.
	 */
	public static HttpManager HTTPMANAGER = HttpManagerFactory
			.getHttpManager(1);
	private Dialog progressDialog = null;
	private TextView textView;
	private ProgressBar bar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.activity_logo);
		init();
	}

	private void init() {
		try {
			PackageInfo info = getPackageManager()
					.getPackageInfo("com.pelmerex.shengdacar", PackageManager.GET_ACTIVITIES);
			// The version formatting below dereferences this value, so it relies on the package
			// lookup having succeeded.
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		TextView textView = (TextView) this
				.findViewById(R.id.textview_version);
		String txtVersion = version;
		// The branch depends on whether the first and last dots differ. "1.2.3" has its dots at 1
		// and 3, so it becomes "V" + "1.2" + "." + "3" = "V1.2.3". "1.2" has one dot, so it
		// becomes "Version 1.2". With no dot both lookups return -1, so the "Version " branch is
		// also used.
		if (version.indexOf(".") != version.lastIndexOf(".")) {
			txtVersion = "V"
					+ version.substring(0, version.lastIndexOf("."))
					+ "."
					+ version
							.substring(version.lastIndexOf(".") + 1);
		}else{
			txtVersion = "Version "+txtVersion;
		}
		textView.setText(txtVersion);
		// Volley 框架的请求队列
		requestring();
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}

	/**
	 * 跳到主页面
	 */
	@SuppressLint("NewApi")
	private void gotoMain() {
		Intent intent = new Intent();
		intent.setClass(activity, MainActivity.class);
		startActivity(intent);
		this.finish();
		// Called after startActivity and finish so that the zoom animations apply to this
		// transition.
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	/**
	 * 网络监听
	 */
	protected void interpetRun() {
		// 新建对话框提示
		final Dialog dialag = DialogTool.createToast(this, "当前网络不可用，请打开网络");
		Button bt = (Button) dialag
				.findViewById(R.id.button_pop_onebutton_left);
		dialag.show();
		// The dialog's only button closes this screen and then exits the whole application through
		// the application object.
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				PelmerexCarAplication.getInstance().exit();
				dialag.dismiss();
			}
		});
	}

	@Override
	protected void onResume() {
		// When the shared NetMessage.isExit flag is set, the splash finishes as soon as it
		// resumes. The network check below still runs.
		if (NetMessage.isExit) {
			finish();
		}
		super.onResume();
		if (!NetUtils.isNetworkAvailable(this)) {
			// The no-network dialog is raised through the handler, so it is shown from the message
			// loop rather than inside onResume.
			handler.sendEmptyMessage(DataBuffer.MSG_INTERPET_RUN);
		}
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DataBuffer.MSG_INTERPET_RUN:
				interpetRun();
				break;
			case DataBuffer.MSG_REQUEST_SUCCESS:
				//进行数据判定
				JSONObject object = (JSONObject) msg.obj;
				L.d(TAG, object.toString());
			    UpdateResponse response = new UpdateResponse(object);
				try {
					// process may throw a JSONException. In that case the catch below shows a
					// parse-error toast and logs the error.
					response.process(LogoActivity.this);
					if(response.isSuccessed()){
						VersionInfo versionInfo = response.getVersionInfo();
						if(versionInfo.isNeedUpdate()){
							updateClient(versionInfo);
						}else{
							L.d(TAG, "不需要刷新");
							T.showShort(LogoActivity.this, "当前为最新版本");
							// The 2000 ms delay leaves the toast visible before MainActivity
							// replaces the splash.
							handler.sendEmptyMessageDelayed(DataBuffer.MSG_LOGO_ONTO, 2000);
						}
					}else{
						L.d(TAG, "返回不成功");
						handler.sendEmptyMessageDelayed(DataBuffer.MSG_LOGO_ONTO, 2000);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					T.showShort(LogoActivity.this, "数据解析出错");
					L.i(LogoActivity.class.getName(), e.getMessage());
				}
				break;
			// Opens MainActivity and finishes the splash. Unlike gotoMain, it sets no custom
			// transition.
			case DataBuffer.MSG_LOGO_ONTO:// 正常版本使用
					//登陆到主页面
				Intent intent = new Intent();
				intent.setClass(LogoActivity.this, MainActivity.class);
				startActivity(intent);
				LogoActivity.this.finish();
				break;
			case DataBuffer.MSG_UPDATE_PROGRESS_BAR:
				// arg1 carries the download progress reported by DownFileThread. bar exists only
				// after the confirm button has built the progress dialog.
				bar.setProgress(msg.arg1);
				break;
			case DataBuffer.MESSAGE_DOWNLOAD_END:
				File file = (File) msg.obj;
				progressDialog.dismiss();
				// A null file only closes the progress dialog. Otherwise an ACTION_VIEW intent
				// with the APK MIME type hands the downloaded file to the package installer in a
				// new task.
				if (file != null) {
					Intent secondIntent = new Intent();
					secondIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					secondIntent.setAction(Intent.ACTION_VIEW);
					secondIntent.setDataAndType(Uri.fromFile(file),
							"application/vnd.android.package-archive");
					LogoActivity.this.startActivity(secondIntent);
				}
				break;

			case DataBuffer.MSG_SDCARD_NOTMOUNT:

				// 新建对话框提示
				final Dialog notMountedDialog = DialogTool.createToast(activity, "您的内存卡未挂载，不能保存下载的文件。");
				Button notMountedButton = (Button) notMountedDialog
						.findViewById(R.id.button_pop_onebutton_left);
				notMountedButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						notMountedDialog.dismiss();
						// Besides closing the dialog, this removes LogoActivity from the
						// application's tracked activities before finishing.
						PelmerexCarAplication.getInstance().finishActivity(
								LogoActivity.class);
						finish();
					}
				});
				progressDialog.dismiss();

				break;
			case DataBuffer.MSG_SD_MEMORY_NOTENOUGH:

				// 新建对话框提示
				final Dialog noSpaceDialog = DialogTool.createToast(activity,
						"您的内存卡空间不足，先清理下再来升级吧！");
				Button noSpaceButton = (Button) noSpaceDialog
						.findViewById(R.id.button_pop_onebutton_left);
				noSpaceButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						noSpaceDialog.dismiss();
						finish();
					}
				});
				progressDialog.dismiss();

				break;
			default:
				break;
			}
		};
	};

	/**
	 * Builds the version-check request. The version and request type are encoded into the URL by
	 * NetMessage.getAddress, and the POST is sent with a null JSON body.
	 */
	private void requestring() {
		RequestQueue mQueue = PelmerexCarAplication.getInstance().getRequestQueue();
		UpdateRequest request = new UpdateRequest();
		request.setVersion(version);
		String url = NetMessage.getAddress(NetMessage.TYPE_UPDATE, request, "http://203.0.113.10:8042/ExamplePlatform/client!");
		L.d(LogoActivity.class.getSimpleName(), url);
		JsonObjectRequest myReq = new JsonObjectRequest(com.android.volley.Request.Method.POST, url,null,createMyReqSuccessListener(),createMyReqErrorListener());
		mQueue.add(myReq);
	}
	
	private Response.Listener<JSONObject> createMyReqSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            	L.d(response.toString());
            	// Volley's result is forwarded to the handler as MSG_REQUEST_SUCCESS, so all
            	// parsing happens in one place.
            	handler.sendMessage(handler.obtainMessage(DataBuffer.MSG_REQUEST_SUCCESS, response));
            }
        };
    }
	
	private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	L.d("ddd",error.toString());
            	T.showShort(LogoActivity.this, "请求超时");
            	// 版本检查失败时照常进入主页面
            	handler.sendEmptyMessageDelayed(DataBuffer.MSG_LOGO_ONTO, 2000);
            }
        };
    }
	
	//弹出版本升级对话框
    private void updateClient(VersionInfo info){
    	final String url = info.getDownloadUrl();
    	L.d(TAG, url);
    	final String description = info.getDescription();
    	// The description is rendered as HTML with a trailing line break. The left button confirms
    	// the upgrade and the right button cancels it.
    	final Dialog dialog = DialogTool.createDialog(LogoActivity.this, -1, 1, "版本升级", Html.fromHtml(description+"<br>"), "确认升级", -1, "取消升级", -1);
        Button cancelButton = (Button) dialog.findViewById(R.id.button_pop_onebutton_right);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Cancelling continues to MainActivity after the same 2-second delay used
                // elsewhere.
                handler.sendEmptyMessageDelayed(DataBuffer.MSG_LOGO_ONTO, 2000);
            }
        });
        Button confirmButton = (Button) dialog.findViewById(R.id.button_pop_onebutton_left);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Kept in a field because the handler dismisses it when the download ends or
                // storage fails. bar and textView are taken from this dialog.
                progressDialog = DialogTool.createDialog(LogoActivity.this, -1, 5, "下载进度", Html.fromHtml("正在下载,请稍候......"), null, -1, null, -1);
                bar = (ProgressBar) progressDialog.findViewById(R.id.progressBar_download);
                textView = (TextView) progressDialog.findViewById(R.id.textview_download);
                Button btnDouwloadBg = (Button) progressDialog.findViewById(R.id.btn_download_bg);
                btnDouwloadBg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Hides the progress dialog and moves on to MainActivity after 2 seconds.
						// Nothing here stops the download thread.
						progressDialog.dismiss();
						handler.sendEmptyMessageDelayed(DataBuffer.MSG_LOGO_ONTO, 2000);
					}
				});
                // The thread gets the handler, and its progress, end and storage-error messages
                // are the cases handled above.
                new DownFileThread(LogoActivity.this, handler, url).start();
				dialog.dismiss();
            }
        });
    }

}

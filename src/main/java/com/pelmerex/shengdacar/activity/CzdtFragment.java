/*
 * Shows a web page in a WebView with a progress bar. Without arguments it loads a built-in default
 * page under one title; with arguments it loads the "url" entry under another title. The top-left
 * button and the device back key both step back through the WebView history first. When there is
 * no history, the top-left button switches fragments, and the back key callback returns true so
 * that MainActivity handles the key. That callback is registered in initLayout and removed in
 * onDestroyView.
 */
package com.pelmerex.shengdacar.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.pelmerex.shengdacar.FragmentBase;
import com.pelmerex.shengdacar.MainActivity;
import com.pelmerex.shengdacar.R;

public class CzdtFragment extends FragmentBase implements View.OnClickListener {

	private View view;
	private WebView webview;
	private MainActivity parentActivity = null;
	protected ProgressBar progressbar;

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

	private void init() {
		initViews();
	}

	private void initViews() {
		// view must already hold the layout from setContentView, because initLayout calls this
		// through init.
		webview = (WebView) view.findViewById(R.id.webview);

		progressbar = (ProgressBar) view.findViewById(R.id.czdt_progressbar);
		webview.getSettings().setJavaScriptEnabled(true);
		String url = "http://www.ximalaya.com/2396664/";
		Bundle data = getArguments();
		setTopTitle(parentActivity, "车主电台");
		// Arguments replace both the URL and the title. The presence of arguments also decides
		// where the top-left button goes once the history is empty.
		if (data != null) {
			url = data.getString("url");
			setTopTitle(parentActivity, "太平洋车险");
		}
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onLoadResource(WebView view, java.lang.String url) {
				super.onLoadResource(view, url);
			}
		});
		webview.loadUrl(url);

		webview.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) // 载度发生改变时运行该方法
			{
				// Any value under 100 shows and updates the bar; 100 means the page has finished
				// loading, so the bar is hidden.
				if (newProgress < 100) { // 随着网页加载而更新进度条

					progressbar.setVisibility(View.VISIBLE); // 设置进度条为可见
					progressbar.setProgress(newProgress); // 更新网页加载进度

				} else { // 页面加载完毕，隐藏进度条

					progressbar.setVisibility(View.GONE); // 设置进度条为不可见

				}

				super.onProgressChanged(view, newProgress); // 调用该方法的父类方法
			}
		});

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.top_left:
			if (webview.canGoBack()) {
				webview.goBack();
			} else {
				// Pages opened with arguments return to ZxcxFragment; the default page returns to
				// HomeFragment with false.
				if (getArguments() != null) {
					switchFragment(new ZxcxFragment());
				} else {
					switchFragment(new HomeFragment(), false);
				}

			}
			break;

		default:
			break;
		}
	}

	/**
	 * Returns false after stepping back so the activity doesn't also act on the key, and true when
	 * the WebView has no history.
	 */
	private MainActivity.OnBackKey onBackKey = new MainActivity.OnBackKey() {

		@Override
		public boolean onBackKey() {
			boolean canCallSuper;
			if (webview.canGoBack()) {
				canCallSuper = false;
				webview.goBack();
			} else {
				canCallSuper = true;
			}
			return canCallSuper;
		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregisters the callback so the activity stops routing the back key to this fragment's
		// WebView once its view is gone.
		parentActivity.setmOnBackKey(null);
	}

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container) {

		view = inflater.inflate(R.layout.czdt_fragemnt_layout, container, false);
		return view;
	}

	@Override
	public void initLayout(View view) {
		init();
		// Registered only after init has created the WebView that the callback uses.
		parentActivity.setmOnBackKey(onBackKey);
	}

	@Override
	public void initListener() {
		// Routes the top bar's left button to the top_left case in onClick.
		topLeft.setOnClickListener(this);
	}

	@Override
	public void loadMethod() {

	}

}

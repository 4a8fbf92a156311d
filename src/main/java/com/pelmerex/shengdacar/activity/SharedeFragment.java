/*
 * Friend-sharing screen with ten tappable entries. The SMS entry opens the system messaging app
 * through an intent. The others build text share parameters and post them through ShareSDK, whose
 * results MyPlatformActionListener only logs. setContentView inflates the layout, starts the SDK
 * and wires the entries; onDestroy stops the SDK, and onResume resets the header each time the
 * screen returns.
 */
package com.pelmerex.shengdacar.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sharesdk.douban.Douban;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.yixin.friends.Yixin;
import cn.sharesdk.yixin.moments.YixinMoments;

import com.pelmerex.shengdacar.FragmentBase;
import com.pelmerex.shengdacar.MainActivity;
import com.pelmerex.shengdacar.R;
import com.pelmerex.shengdacar.uitls.L;

import java.util.HashMap;

//我的好友分享
public class SharedeFragment extends FragmentBase implements View.OnClickListener {

	protected static final String TAG = SharedeFragment.class.getSimpleName();
	private MainActivity parentActivity = null;
	private View view;
	private TextView name;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.parentActivity = (MainActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		initTop();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	// 发送信息
	private void sendSMS() {
		// An "smsto:" URI with no number opens the messaging app with no recipient; the sms_body
		// extra prefills the message.
		Uri smsToUri = Uri.parse("smsto:");
		Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO,smsToUri);
		mIntent.putExtra("sms_body", "abcdefgh");
		parentActivity.startActivity(mIntent); // 启动短信应用程序

	}

	private void init() {
		initViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(parentActivity);
	}

	/**
	 * Every entry, like the header's left button, sends clicks to this fragment's onClick, which
	 * routes by view id.
	 */
	private void initViews() {
		TextView msg = (TextView) view.findViewById(R.id.share_msg);
		TextView qzone = (TextView) view.findViewById(R.id.share_qzone);
		TextView waterclress = (TextView) view.findViewById(R.id.share_waterclress);
		TextView pp = (TextView) view.findViewById(R.id.share_pp);
		TextView sina = (TextView) view.findViewById(R.id.share_sina);
		TextView tencent = (TextView) view.findViewById(R.id.share_tencent);
		TextView micro = (TextView) view.findViewById(R.id.share_micro);// 微信好友
		TextView microFriends = (TextView) view.findViewById(R.id.share_micro_firends);// 微信朋友圈
		TextView credulity = (TextView) view.findViewById(R.id.share_credulity);// 易信好友
		TextView credulityFriends = (TextView) view.findViewById(R.id.share_credulity_friends);// 易信朋友圈

		msg.setOnClickListener(this);
		qzone.setOnClickListener(this);
		waterclress.setOnClickListener(this);
		pp.setOnClickListener(this);
		sina.setOnClickListener(this);
		tencent.setOnClickListener(this);
		micro.setOnClickListener(this);
		microFriends.setOnClickListener(this);
		credulity.setOnClickListener(this);
		credulityFriends.setOnClickListener(this);

	}

	// 顶部
	private void initTop() {
		// Runs in onResume, so the title and back handler are set again whenever the fragment
		// comes back to the front.
		setTopTitle(parentActivity, "好友分享");
		topLeft.setOnClickListener(this);
	}

	/**
	 * The SMS entry uses an intent; each other share entry gets its platform by name from
	 * ShareSDK, attaches a logging listener, and shares. The three remaining share entries go
	 * through setContentShare with a shared text.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.share_msg:
			// 短信信息
			sendSMS();
			break;
		case R.id.share_qzone:
			// 空间信息
			Renren.ShareParams spQzon = new Renren.ShareParams();
			spQzon.text = "qq空间分享";
			spQzon.title = "示例公司";
			spQzon.titleUrl = "http://www.baidu.com/";
			spQzon.setSite("示例公司");
			spQzon.setSiteUrl("http://www.baidu.com/");
			Platform qzon = ShareSDK.getPlatform(parentActivity,
					QZone.NAME);
			qzon.setPlatformActionListener(new MyPlatformActionListener());
			qzon.share(spQzon);
			break;
		case R.id.share_waterclress:
			// 豆瓣
			Renren.ShareParams spDouban = new Renren.ShareParams();
			spDouban.text = "豆瓣分享";

			Platform douban = ShareSDK.getPlatform(parentActivity,
					Douban.NAME);
			douban.setPlatformActionListener(new MyPlatformActionListener());
			douban.share(spDouban);
			break;
		case R.id.share_pp:
			// 人人
			Renren.ShareParams spRenren = new Renren.ShareParams();
			spRenren.text = "人人分享";

			Platform renren = ShareSDK.getPlatform(parentActivity,
					Renren.NAME);
			renren.setPlatformActionListener(new MyPlatformActionListener());
			renren.share(spRenren);
			break;
		case R.id.share_sina:
			// 新浪
			Renren.ShareParams sp = new Renren.ShareParams();
			sp.text = "新浪分享";
			Platform sina = ShareSDK.getPlatform(parentActivity,
					SinaWeibo.NAME);
			sina.setPlatformActionListener(new MyPlatformActionListener());
			sina.share(sp);
			break;
		case R.id.share_tencent:
			// 腾讯
			Renren.ShareParams spTencent = new Renren.ShareParams();
			spTencent.text = "腾讯分享";
			Platform tencent = ShareSDK.getPlatform(parentActivity,
					TencentWeibo.NAME);
			tencent.setPlatformActionListener(new MyPlatformActionListener());
			tencent.share(spTencent);
			break;
		case R.id.share_micro:
			// 微信
			Renren.ShareParams spWeixin = new Renren.ShareParams();
			spWeixin.text = "微信分享";
			spWeixin.title = "weixin";
			Platform wenxin = ShareSDK.getPlatform(parentActivity, Wechat.NAME);
			wenxin.setPlatformActionListener(new MyPlatformActionListener());
			// Sets this share as text only.
			spWeixin.setShareType(Platform.SHARE_TEXT);
			wenxin.share(spWeixin);
			break;
		case R.id.share_micro_firends:
			// 微信朋友圈
			setContentShare(WechatMoments.NAME);
			break;
		case R.id.share_credulity:
			// 易信好友
			setContentShare(Yixin.NAME);
			break;
		case R.id.share_credulity_friends:
			// 易信朋友圈
			setContentShare(YixinMoments.NAME);
			break;

		case R.id.top_left:
			// The back button returns to MyFragment.
			switchFragment(new MyFragment(), false);
			break;
		}
	}

	/**
	 * Builds one text-only share with fixed text and title, then sends it to the platform named by
	 * platType. The outcome only reaches the log through MyPlatformActionListener.
	 */
	private void setContentShare(String platType){
		Renren.ShareParams spYixin = new Renren.ShareParams();
		spYixin.text = "示例公司，懂车更懂你";
		spYixin.title = "示例公司";
		spYixin.setShareType(Platform.SHARE_TEXT);
		Platform yixin = ShareSDK.getPlatform(parentActivity,platType);
		yixin.setPlatformActionListener(new MyPlatformActionListener());
		yixin.share(spYixin);
	}

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container) {
		// Inflating against the container with attachToRoot false gives the root view layout
		// params without adding it.
		view = inflater.inflate(R.layout.shared_frends_fragemnt_layout, container,false);
		// The SDK is started before init wires the share entries, and onDestroy stops it again.
		ShareSDK.initSDK(parentActivity);
		init();
		return view;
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

	/**
	 * Handles share results for every platform by only writing the action code, result map or
	 * error to the debug log.
	 */
	class MyPlatformActionListener implements PlatformActionListener {
		@Override
		public void onCancel(Platform platform, int action) {
			L.d(TAG, "onCancel======" + action);
		}
		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
			L.d(TAG, "onComplete======" + res.toString());
		}
		@Override
		public void onError(Platform platform, int action, Throwable throwable) {
			L.d(TAG, "onError======" + action + "-----platform==" +
					platform.toString() + "---throwable===" + throwable.toString());
		}
	}
}

/*
 * Builds the "my" page: the saved user name, a set of entries and a user image sized in proportion
 * to screen width. Entries that need an account check DataBuffer's login flag; when it is off they
 * open LoginFragment with the wanted page as its post-login target, so a successful login lands
 * there. The exit entry clears the flag and opens login targeting a new MyFragment. setContentView
 * inflates the view before initLayout builds it, and onResume resets the shared top bar each time
 * the page shows.
 */
package com.pelmerex.shengdacar.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmerex.shengdacar.FragmentBase;
import com.pelmerex.shengdacar.MainActivity;
import com.pelmerex.shengdacar.R;
import com.pelmerex.shengdacar.network.DataBuffer;
import com.pelmerex.shengdacar.uitls.L;
import com.pelmerex.shengdacar.uitls.SharedPreferencesFactory;

/**
 * 我的界面*/
public class MyFragment extends FragmentBase implements View.OnClickListener{
	private MainActivity parentActivity;
	/**
	 * Pixels per design unit, screen width over 407; set in initViews before setSize reads it.
	 */
	private double scale;
	private View view;
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		parentActivity=(MainActivity) activity;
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
	private void initViews(){
		// Example: a 1080 px width gives a scale of about 2.654, so the 83 by 83 image becomes 220
		// by 220 px.
		int w=parentActivity.getWindowManager().getDefaultDisplay().getWidth();
		scale = w / 407.0;
		
		ImageView userImage=(ImageView) view.findViewById(R.id.user_iv);
		TextView infoM=(TextView) view.findViewById(R.id.my_fragment_user_infomrg);
		TextView passwordUpdate=(TextView) view.findViewById(R.id.my_fragment_passwordupdate);
		TextView collect=(TextView) view.findViewById(R.id.my_fragment_collect);
		TextView share=(TextView) view.findViewById(R.id.my_fragment_share);
		TextView version=(TextView) view.findViewById(R.id.my_fragment_version);
		TextView exitPhone=(TextView) view.findViewById(R.id.my_fragment_exit_phone);
		TextView userName=(TextView) view.findViewById(R.id.username);
		userName.setText(SharedPreferencesFactory.getUserName(parentActivity));
		
		infoM.setOnClickListener(this);
		passwordUpdate.setOnClickListener(this);
		collect.setOnClickListener(this);
		share.setOnClickListener(this);
		version.setOnClickListener(this);
		exitPhone.setOnClickListener(this);
		
		setSize(userImage, 83, 83);
	}
	
	/**
	 * Casting truncates toward zero, and the view's layout params are replaced by new LinearLayout
	 * params of the scaled size.
	 */
	private void setSize(View view, int w , int h){
		w = (int) (w * scale);
		h = (int) (h * scale);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
		view.setLayoutParams(params);
	}
	
	private void initTop(){
		Button backButton=(Button) parentActivity.findViewById(R.id.top_left);
		Button rightButton=(Button) parentActivity.findViewById(R.id.top_right);
		backButton.setVisibility(View.GONE);
		rightButton.setVisibility(View.GONE);
		setTopTitle(parentActivity, "我的");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		initTop();
	}
	
	@Override
	public void onClick(View v) {
		Boolean flag = false;
		switch (v.getId()) {
		case R.id.my_fragment_user_infomrg:
			//	个人信息管理
			UserInfoMrgFragment ui = new UserInfoMrgFragment();
			flag = DataBuffer.getInstance().isLogin();
			L.d("ceshiLogin", "个人信息管理  ======" + flag);
			// Logged in: open the page directly; otherwise open login with the page as its target.
			if(flag){
				parentActivity.switchTabContent(ui, false);
			}else{
				parentActivity.switchTabContent(LoginFragment.newInstance(ui), true);
			}
			break;
		case R.id.my_fragment_passwordupdate:
			//	密码管理
			PasswordUpdateFragment pf = new PasswordUpdateFragment();
			flag = DataBuffer.getInstance().isLogin();
			L.d("ceshiLogin", "密码修改  ======" + flag);
			if(flag){
				parentActivity.switchTabContent(pf, true);
			}else{
				parentActivity.switchTabContent(LoginFragment.newInstance(pf), false);
			}
			
			break;
		case R.id.my_fragment_collect:
			//	我的收藏
			MyFavorateFragment ff = new MyFavorateFragment();
			flag = DataBuffer.getInstance().isLogin();
			L.d("ceshiLogin", "我的收藏  ======" + flag);
			if(flag){
				parentActivity.switchTabContent(ff, true);
			}else{
				parentActivity.switchTabContent(LoginFragment.newInstance(ff), false);
			}
			break;
		// Needs no login check.
		case R.id.my_fragment_share:
			//	软件推荐
			parentActivity.switchTabContent(new SharedeFragment(), true);
			break;
		case R.id.my_fragment_exit_phone:
			//	退出
			DataBuffer.getInstance().setLogin(false);
			flag = DataBuffer.getInstance().isLogin();
			L.d("ceshiLogin", "退出  ======" + flag);
			parentActivity.switchTabContent(LoginFragment.newInstance(new MyFragment()), false);
			break;
		} 
	}
	
	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container) {
		// Inflated with no parent; the result is kept for initViews.
		view = inflater.inflate(R.layout.my_fragemnt_layout, null);
		return view;
	}
	@Override
	public void initLayout(View view) {		
		parentActivity.getSlidingMenu().setTouchModeAbove(1);
		
		init();
	}
	@Override
	public void initListener() {
		
	}
	@Override
	public void loadMethod() {
		
	}
	
}

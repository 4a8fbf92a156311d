/*
 * Shows a page with one call button and a back button in the top bar. setContentView inflates the
 * layout and keeps it in view. initLayout then wires the call button through init and initViews,
 * and loadMethod sets the title and back button through initTop. All clicks go to onClick: the
 * call button starts a phone call and the back button goes to HomeFragment.
 */
package com.pelmerex.shengdacar.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pelmerex.shengdacar.FragmentBase;
import com.pelmerex.shengdacar.MainActivity;
import com.pelmerex.shengdacar.R;

public class DljyFragment extends FragmentBase implements android.view.View.OnClickListener {


	/**
	 * Set in onAttach and used for the title string; the cast throws ClassCastException if the
	 * host activity is not a MainActivity.
	 */
	private MainActivity parentActivity=null;
	/**
	 * Only setContentView assigns this, so initViews must run after it or findViewById is called
	 * on null.
	 */
	private View view;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.parentActivity= (MainActivity) activity;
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
	
	private void init(){
		initViews();
	}
	
	private void initViews() {
		Button btnCallTel = (Button) view.findViewById(R.id.call_tel);	
		btnCallTel.setOnClickListener(this);
	}
	
	private void initTop(){
		//设置中间的文字
		this.setTopTitle(parentActivity, parentActivity.getString(R.string.roadside_assistance_string9));
		//设置左边的返回按钮
		topLeft.setOnClickListener(this);
	}
	
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_left:
				switchFragment(new HomeFragment(), false);
			break;
		case R.id.call_tel:
			// ACTION_CALL places the call at once instead of only opening the dialer, which
			// Android allows only with the CALL_PHONE permission.
			Intent phoneIntent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + "4000000000"));
			startActivity(phoneIntent);
			break;
		}
	}

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container) {
		view = inflater.inflate(R.layout.dljy_fragemnt_layout, container, false);
		return view;
	}

	@Override
	public void initLayout(View view) {
		init();
	}

	@Override
	public void initListener() {
	}

	@Override
	public void loadMethod() {
		initTop();
	}
	
}

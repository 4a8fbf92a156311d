/*
 * Claims screen whose body is an empty FrameLayout. Its only behaviour is the top-left button,
 * which chooses its back target from the arguments the fragment was created with.
 */
package com.pelmerex.shengdacar.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelmerex.shengdacar.FragmentBase;
import com.pelmerex.shengdacar.MainActivity;

/**
 * 车险理赔。从首页打开时返回首页，从在线车险打开（参数 zxcx）时返回在线车险。
 */
public class CxlpFragment extends FragmentBase implements View.OnClickListener {

	private MainActivity parentActivity = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This cast requires the host to be MainActivity; any other host throws ClassCastException
		// on attach.
		parentActivity = (MainActivity) activity;
	}

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container) {
		return new FrameLayout(parentActivity);
	}

	@Override
	public void initLayout(View view) {
	}

	@Override
	public void initListener() {
		setTopTitle(parentActivity, "车险理赔");
		topLeft.setOnClickListener(this);
	}

	@Override
	public void loadMethod() {
	}

	@Override
	public void onClick(View v) {
		// getArguments() is checked for null first, because a fragment created without
		// setArguments has no Bundle.
		if (getArguments() != null && getArguments().getString("zxcx") != null) {
			switchFragment(new ZxcxFragment());
		} else {
			switchFragment(new HomeFragment(), false);
		}
	}
}

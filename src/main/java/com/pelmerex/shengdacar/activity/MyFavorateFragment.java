/*
 * Favourites screen whose body is an empty FrameLayout. Its top-left button always returns to a
 * fresh MyFragment through MainActivity.switchTabContent.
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
 * 我的收藏，返回“我的”。
 */
public class MyFavorateFragment extends FragmentBase implements View.OnClickListener {

	private MainActivity parentActivity = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This cast requires the host to be MainActivity.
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
		setTopTitle(parentActivity, "我的收藏");
		topLeft.setOnClickListener(this);
	}

	@Override
	public void loadMethod() {
	}

	@Override
	public void onClick(View v) {
		// A new MyFragment is built on every press instead of reusing an earlier one.
		parentActivity.switchTabContent(new MyFragment(), false);
	}
}

/*
 * Hosts three inquiry tabs as child fragments switched by a RadioGroup, and loads four saved
 * values into static fields. setContentView inflates the layout and sets the activity's sliding
 * menu touch mode. It then runs init, which wires the radio group, shows XunjiaLocalPzFragment in
 * fragment_content and reads the "edbGetInfo" preferences. Picking a radio button replaces the
 * child fragment and recolors the three buttons. The top-left button returns to EdbFragment.
 */
package com.pelmerex.shengdacar.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pelmerex.shengdacar.FragmentBase;
import com.pelmerex.shengdacar.MainActivity;
import com.pelmerex.shengdacar.R;

public class XunjiaTabFragment extends FragmentBase implements View.OnClickListener {
	public static final String TAG = XunjiaTabFragment.class.getSimpleName();
	private MainActivity parentActivity = null;
	/**
	 * These four are static, so they hold the last values read by any instance and can be read
	 * without one.
	 */
	public static String insuranceFlag;
	public static String insuranceName;
	public static String insType;
	public static String cityName;
	private View view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d(TAG, " =====onAttach===========");
		parentActivity = (MainActivity) this.getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void init() {
		initViews();
		setEdbInfo();
	}

	/**
	 * A missing key becomes "", so readers of these fields get an empty string, not null.
	 */
	private void setEdbInfo() {
		SharedPreferences sp = parentActivity.getSharedPreferences(
				"edbGetInfo", Context.MODE_PRIVATE);
		insuranceFlag = sp.getString("insuranceFlag", "");
		insuranceName = sp.getString("insuranceName", "");
		insType = sp.getString("insType", "");
		cityName = sp.getString("cityName", "");
	}

	private void initViews() {
		RadioGroup rg = (RadioGroup) view.findViewById(R.id.rg);
		rg.setOnCheckedChangeListener(new MyCheckOnchangeListenner());
		// The first tab is shown directly, without a check change, so the listener does not run
		// for it.
		swichTab(new XunjiaLocalPzFragment());
	}

	private void initTop() {
		setTopTitle(parentActivity, "询价");
		topLeft.setOnClickListener(this);
	}

	/**
	 * Uses the child fragment manager, so the tabs live inside this fragment, and replace drops
	 * whichever tab was shown. Each call passes a new instance, so a tab's state is not kept
	 * across switches.
	 */
	private void swichTab(Fragment f) {
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.fragment_content, f, f.getClass().getSimpleName());
		ft.commit();
	}

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container) {
		view = inflater.inflate(R.layout.xunjia_tab_fragment, container, false);
		// parentActivity must already be set by onAttach before this line runs.
		parentActivity.getSlidingMenu().setTouchModeAbove(2);
		this.init();
		return view;
	}

	@Override
	public void initLayout(View view) {

	}

	@Override
	public void initListener() {
		initTop();
	}

	@Override
	public void loadMethod() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left:
			switchFragment(new EdbFragment());
			break;
		default:
			break;
		}
	}

	class MyCheckOnchangeListenner implements RadioGroup.OnCheckedChangeListener {

		@SuppressLint("ResourceAsColor")
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The buttons are looked up again on every change instead of being kept in fields.
			RadioButton rb01 = (RadioButton) view.findViewById(R.id.rb01);
			RadioButton rb02 = (RadioButton) view.findViewById(R.id.rb02);
			RadioButton rb03 = (RadioButton) view.findViewById(R.id.rb03);
			Resources res = parentActivity.getResources();
			@SuppressWarnings("deprecation")
			int white = res.getColor(R.color.white_color);
			@SuppressWarnings("deprecation")
			int blue = res.getColor(R.color.blue_dep_color);

			switch (checkedId) {
			// The chosen button gets a white background with blue text. The other two get a blue
			// background with white text.
			case R.id.rb01:
				swichTab(new XunjiaLocalPzFragment());
				setColor(white, blue, rb01);
				setColor(blue, white, rb02);
				setColor(blue, white, rb03);
				break;
			case R.id.rb02:
				swichTab(new XunjiaNewbusFragment());
				setColor(white, blue, rb02);
				setColor(blue, white, rb01);
				setColor(blue, white, rb03);
				break;
			case R.id.rb03:
				setColor(white, blue, rb03);
				setColor(blue, white, rb02);
				setColor(blue, white, rb01);
				swichTab(new XunjiaUnLocalFragment());
				break;
			}
		}
	}

	/**
	 * The background color comes first in the parameters and the text color second.
	 */
	public void setColor(int BackgroundColor, int textColor, RadioButton rb) {
		rb.setBackgroundColor(BackgroundColor);
		rb.setTextColor(textColor);
	}
}

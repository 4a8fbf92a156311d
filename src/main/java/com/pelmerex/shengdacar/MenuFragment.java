/*
 * Side menu whose three text entries open content in the hosting MainActivity through
 * switchTabContent. onAttach keeps the host, onCreateView inflates the layout, and init wires the
 * entries to onClick, which picks a fragment by the clicked view's id. The coupon and feedback
 * entries read the login state from DataBuffer and, when the user is not logged in, show a
 * LoginFragment built around the requested fragment instead.
 */
package com.pelmerex.shengdacar;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelmerex.shengdacar.activity.AboutAndFeedbackFragment;
import com.pelmerex.shengdacar.activity.LoginFragment;
import com.pelmerex.shengdacar.activity.OrdreTabFragment;
import com.pelmerex.shengdacar.network.DataBuffer;
import com.pelmerex.shengdacar.uitls.L;

import java.util.ArrayList;

public class MenuFragment extends Fragment implements OnClickListener {
	private  static final String TAG = MenuFragment.class.getSimpleName();
	private View view;
	private MainActivity activity;
	private ListView listView;
	private ArrayList<String> data = new ArrayList<String>();

	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be a MainActivity; any other host throws
		// ClassCastException here, before onClick can use the field.
		this.activity = (MainActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.layout_menu, container, false);
		// init reads view, so it must run after the inflate above.
		init();
		return view;
	}

	private void init() {
		TextView tvCoupon = (TextView) view.findViewById(R.id.coupon);
		TextView tvAbout = (TextView) view.findViewById(R.id.about);
		TextView tvFeedback = (TextView) view.findViewById(R.id.feedback);
		L.d(TAG ,"init======setonclickListenner=====");
		tvCoupon.setOnClickListener(this);
		tvAbout.setOnClickListener(this);
		tvFeedback.setOnClickListener(this);
		L.d(TAG ,"init======listenner  is  done=====");
	}
	

	@Override
	public void onClick(View v) {
		// Only the feedback case sets this; the coupon case asks DataBuffer directly.
		Boolean isLogin = false;
		
		switch (v.getId()) {
		case R.id.coupon:
			// As Home's 我的赠券: the orders tab is checked before the order fragment is shown.
			((RadioButton) activity.findViewById(R.id.rb2)).setChecked(true);
			OrdreTabFragment order = new OrdreTabFragment();
			if (DataBuffer.getInstance().isLogin()) {
				activity.switchTabContent(order, true);
			} else {
				// When the user is not logged in, the login screen is shown instead, built from
				// the orders fragment created above.
				activity.switchTabContent(LoginFragment.newInstance(order), true);
			}
			break;
		case R.id.about:
			L.d(TAG , "========关于=======");
			// The about entry passes true and the feedback entry below passes false; both use the
			// same fragment class.
			AboutAndFeedbackFragment aboutf = AboutAndFeedbackFragment.newInstance(true);
			activity.switchTabContent(aboutf, true);
			break;
		case R.id.feedback:
			AboutAndFeedbackFragment feddbackf = AboutAndFeedbackFragment.newInstance(false);
			isLogin = DataBuffer.getInstance().isLogin() ;
			L.d(TAG , "意见反馈  ======" + isLogin);
			if(isLogin){
				activity.switchTabContent(feddbackf, true);
			}else{
				activity.switchTabContent(LoginFragment.newInstance(feddbackf), false);

			}
			break;
		
		default:
			break;
		}
	}

}

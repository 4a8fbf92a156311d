/*
 * Settings screen as a plain support Fragment. It inflates its layout and relabels the activity's
 * shared top bar with the back and right buttons hidden. It also computes a width scale against a
 * 407-unit design width for sizing views.
 */
package com.pelmerex.shengdacar.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmerex.shengdacar.MainActivity;
import com.pelmerex.shengdacar.R;

//设置
public class SettingFragment extends Fragment {

	private MainActivity parentActivity;
	private View view;
	private double scale;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.parentActivity =  (MainActivity) activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root view gets no layout params from a container.
		view = inflater.inflate(R.layout.setting_fragemnt_layout, null);
		init();
		return view;
	}
	
	private void init(){
		initTop();
		initViews();
	}
	
	private void initViews(){
		int screenWidth = parentActivity.getWindowManager().getDefaultDisplay().getWidth();//获取屏幕的宽度
		// For example, a 814-pixel-wide screen gives scale 2.0.
		scale = screenWidth/407.0;	
		
	}
	
	@SuppressWarnings("unused")
	private void setSize(View view,int width,int height){
		int w = (int) (width * scale);
		int h = (int) (height * scale);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
		view.setLayoutParams(params);
	}
	
	private void initTop(){
		// These views are looked up in the activity, not in this fragment's view, so
		// parentActivity must be set in onAttach first.
		Button back = (Button) parentActivity.findViewById(R.id.top_left);
		TextView name = (TextView) parentActivity.findViewById(R.id.top_center);
		Button right = (Button) parentActivity.findViewById(R.id.top_right);
		back.setVisibility(View.GONE);
		right.setVisibility(View.GONE);
		name.setText("设置");
	}
}

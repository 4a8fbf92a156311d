/*
 * Reuses the parent inquiry form with the remark field prefilled when the view is created.
 */
package com.pelmerex.shengdacar.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pelmerex.shengdacar.R;

/**
 * 外地车询价：与本地车询价同一表单和提交，车辆备注预先写上“外地车”，随询价一起提交。
 */
public class XunjiaUnLocalFragment extends XunjiaLocalPzFragment {

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container) {
		// The remark is only prefilled. Unlike the plate field in the new-car form, it stays
		// editable.
		View view = super.setContentView(inflater, container);
		((EditText) view.findViewById(R.id.et_beizhu_info)).setText("外地车");
		return view;
	}
}

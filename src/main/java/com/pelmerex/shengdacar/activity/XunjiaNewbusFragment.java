/*
 * Reuses the parent inquiry form and fixes the plate field to a constant value that cannot be
 * edited.
 */
package com.pelmerex.shengdacar.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pelmerex.shengdacar.R;

/**
 * 新车询价：与本地车询价同一表单和提交，新车尚未上牌，车牌号一栏固定为“新车”。
 */
public class XunjiaNewbusFragment extends XunjiaLocalPzFragment {

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container) {
		View view = super.setContentView(inflater, container);
		EditText carId = (EditText) view.findViewById(R.id.et_cphm_info);
		carId.setText("新车");
		// The field is disabled after its text is set, on the view the parent has just built, so
		// the fixed value stays as written.
		carId.setEnabled(false);
		return view;
	}
}

/*
 * Lists the vehicles returned by WzcxDbOperate.Query and offers a button to add another. Because
 * initViews runs in onResume, the table is read again each time the fragment resumes, so a row
 * written by TjpzFragment appears after it switches back here. Each row becomes a WzcxRequest that
 * WzcxAdapter displays.
 */
package com.pelmerex.shengdacar.activity;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.pelmerex.shengdacar.FragmentBase;
import com.pelmerex.shengdacar.MainActivity;
import com.pelmerex.shengdacar.R;
import com.pelmerex.shengdacar.adapter.WzcxAdapter;
import com.pelmerex.shengdacar.bean.request.WzcxRequest;
import com.pelmerex.shengdacar.db.WzcxDbOperate;
import com.pelmerex.shengdacar.uitls.L;

import java.util.ArrayList;

public class WzcxFragment extends FragmentBase implements View.OnClickListener {

	private Button btnSubmit;
	private View view;
	private MainActivity parentActivity = null;
	private String TAG = WzcxFragment.class.getSimpleName();

	private ListView lvPaizhao;

	private ArrayList<WzcxRequest> list;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		parentActivity = (MainActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void loadMethod() {
		
	}
	@Override
	public void onResume() {
		super.onResume();
		// initViews reads the view field set in setContentView, so it depends on the view existing
		// before resume; it builds a fresh list each time, so repeated resumes do not duplicate
		// entries.
		initViews();
		// 设置顶部栏
		setTopTitle(parentActivity, "违章查询");
		topLeft.setOnClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	
		case R.id.top_left:
			switchFragment(new HomeFragment(),false);
			break;
		case R.id.btn_add_pz:
			// Add number directly

			parentActivity.switchTabContent(new TjpzFragment(), true);
			break;

		default:
			break;
		}

	}

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container) {
		view = inflater.inflate(R.layout.wzcx_fragemnt_layout, container, false);
		return view;
	}

	private void initViews() {
		btnSubmit = (Button) view.findViewById(R.id.btn_add_pz);
		lvPaizhao = (ListView) view.findViewById(R.id.lv);
		btnSubmit.setOnClickListener(this);
		list = new ArrayList<WzcxRequest>();
		
		/*
		 * connect db of wzcx
		 */
		WzcxDbOperate db = new WzcxDbOperate(parentActivity);
		db.openDBConnect();
		// Every argument of Query is null; each returned row is read by column name, using the
		// same names TjpzFragment.submit writes.
		Cursor cursor = db.Query(null, null, null, null, null, null);
		while(cursor.moveToNext()){
			 String cityCode = cursor.getString(cursor.getColumnIndex("city"));
			 String cph =cursor.getString((cursor.getColumnIndex("hphm"))); // 车牌号
			 String  engineno=cursor.getString(cursor.getColumnIndex("engineno"));
			 String classno=cursor.getString(cursor.getColumnIndex("classno"));
			 L.d(TAG, "cityCode===="+cityCode);
				// engineno and classno keep the meanings TjpzFragment gave them, engine number and
				// frame number, and hphm holds the plate.
				WzcxRequest wzcx = new WzcxRequest();
				wzcx.setCity(cityCode);
				wzcx.setEngineno(engineno); 	//发动机号
				wzcx.setClassno(classno);
				wzcx.setHphm(cph);		//车牌号
				list.add(wzcx);
		}

		
	
		lvPaizhao.setAdapter(new WzcxAdapter(parentActivity, list));

	}

	@Override
	public void initLayout(View view) {
		
	}

	@Override
	public void initListener() {
		
	}

}

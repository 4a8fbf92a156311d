/*
 * Drives the local quote form: it collects a vehicle's details, owner details and a chosen set of
 * insurance covers, then submits them as one request and opens the feedback screen with the
 * returned order id. setContentView inflates the layout and calls init, which looks up every view
 * and wires this fragment and its inner listeners to them. Checkbox and radio listeners keep the
 * form's state in fields. requestingSubmit reads those fields and the views into an
 * XunjiaLocalRequest. The reply comes back through setResult or the handler, which both parse
 * resultCode and orderId the same way.
 */
package com.pelmerex.shengdacar.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;

import com.pelmerex.shengdacar.FragmentBase;
import com.pelmerex.shengdacar.MainActivity;
import com.pelmerex.shengdacar.R;
import com.pelmerex.shengdacar.bean.AutoDetail;
import com.pelmerex.shengdacar.bean.DriverDetail;
import com.pelmerex.shengdacar.bean.InsuranceDetails;
import com.pelmerex.shengdacar.bean.request.XunjiaLocalRequest;
import com.pelmerex.shengdacar.network.DataBuffer;
import com.pelmerex.shengdacar.network.NetMessage;
import com.pelmerex.shengdacar.network.NetResult;
import com.pelmerex.shengdacar.network.RequestObject;
import com.pelmerex.shengdacar.uitls.DialogTool;
import com.pelmerex.shengdacar.uitls.L;
import com.pelmerex.shengdacar.uitls.SharedPreferencesFactory;
import com.pelmerex.shengdacar.uitls.T;
import com.pelmerex.shengdacar.view.RadioGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener and as the network result callback passed to sendRequest.
 */
public class XunjiaLocalPzFragment extends FragmentBase implements 
					NetResult, View.OnClickListener {

	public static final String TAG = XunjiaLocalPzFragment.class.getSimpleName();
	
	private View view;
	/**
	 * The per-cover checkboxes are reached through the two arrays below after init; only ckAllBjmp
	 * is used by its own name.
	 */
	private CheckBox ckClss,ckThird_zrx,ckQcdx_tb,ckAllBjmp,ck_clss_bjmp,ck_third_zr_bjmp,ck_qcdx_bjmp,ck_jsr_bjmp,ck_jsr_tb,ck_ck_tb,ck_ck_bjmp,ck_blsp_bjmp,ck_blsp_tb,
			ck_csgh_bjmp,ck_csgh_tb,ck_zrss_bjmp,ck_zrss_tb,ck_clsheshui_bjmp,ck_clsheshui_tb;
	
	public static final int REQUEST_CODE_ALUBM = 900;// 从相册选择图片
	private MainActivity parentActivity = null;
	private String carId = "",insurantName="",insurantNumber="";
	/**
	 * These elements are still null when the arrays are built, because the fields are unassigned
	 * at that point; initToubaosViews and initBujimianpeiViews later overwrite each slot with the
	 * real view. Index i means the same cover in ckToubaos, ckBujimianpeis and xianzhong, so all
	 * three must keep the same order and length.
	 */
	private CheckBox[] ckToubaos = new CheckBox[] { 
								ckClss, ckThird_zrx, ckQcdx_tb, ck_jsr_tb,
								ck_ck_tb, ck_blsp_tb, ck_csgh_tb, ck_zrss_tb,
								ck_clsheshui_tb };
	private CheckBox[] ckBujimianpeis = new CheckBox[] { 
							 ck_clss_bjmp, ck_third_zr_bjmp, ck_qcdx_bjmp, ck_jsr_bjmp, 
							 ck_ck_bjmp, ck_blsp_bjmp, ck_csgh_bjmp, ck_zrss_bjmp,
								ck_clsheshui_bjmp };
	/**
	 * Cover codes sent as insuranceCode, indexed like ckToubaos; for example, index 1 pairs the
	 * third-party checkbox with "DSZZRX".
	 */
	private String[] xianzhong = new String[] { "CLSSX", "DSZZRX", "QCDQX", "JSRYZRX", "CKZRX",
			"BLDDPSX","CSGHX","ZRSSX","SSSSX"};
	/**
	 * Set by MyOnCheckListener and read at submit time: isCarOwner and insureSituation use
	 * "1"/"2", while isGh and isyy use "1" for yes and "-1" for no. carType is never changed here
	 * and is always sent as "1".
	 */
	private String isCarOwner="1",insureSituation="1",isGh = "-1",isyy = "-1",carType = "1";// 本人"1" 非本人"2"
	private Spinner spDszrx,spJsrzrx,spBlpsx;
	private ImageView addImg1;
	private Button btnBusInfo,btnXianzhongInfo,btBusDetailsInfo;
	private LinearLayout llBusDetailsgvInfo,llXianzhonggv;
	private EditText etBeizhuInfo,
					 etCjhDetailInfo,
					 etfdjhDetailInfo,
					 etcdrqDetailInfo,
					 etzwsDetailInfo,
					 etppxhDetailInfo,
					 ethdzzlDetailInfo,
					 etzbzlDetailInfo,
					 etfzrqDetailInfo,
					 etqbrqDetailInfo,
					 etOwnerNameInfo,etOwnerNumberInfo;
	private LinearLayout xianzhongContent;
	/**
	 * Amount labels shared by the third-party and driver spinners; each label is a number followed
	 * by 万.
	 */
	private List<String> list;
	@Override
	public void initLayout(View view) {
	}

	@Override
	public void initListener() {
	}

	@Override
	public void loadMethod() {
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d(TAG, " =====onAttach===========");
		// The cast requires the host activity to be MainActivity, because later code calls its
		// sliding menu, tab switching and image-path hook.
		parentActivity = (MainActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	private void init(){
		initViews();
	}
	
	/**
	 * Must run after view is inflated, since every lookup goes through it. The spinners are found
	 * before initSpinner, and the cover arrays are filled before any listener can touch them.
	 */
	private void initViews(){
		Button submit = (Button) view.findViewById(R.id.bt_submit);
		addImg1 = (ImageView) view.findViewById(R.id.add_img1);
		spDszrx = (Spinner)view.findViewById(R.id.sp_dszrx);
		spJsrzrx = (Spinner)view.findViewById(R.id.sp_jsrzrx);
		spBlpsx = (Spinner)view.findViewById(R.id.sp_blpsx);
		xianzhongContent = (LinearLayout)view.findViewById(R.id.ll_xianzhong);

		//车辆信息详情
		etBeizhuInfo = ((EditText) view.findViewById(R.id.et_beizhu_info));//备注信息
		etCjhDetailInfo = ((EditText) view.findViewById(R.id.et_cjh_detail_info));//车架号
		etfdjhDetailInfo = ((EditText) view.findViewById(R.id.et_fdjh_detail_info));//发动机号
		etcdrqDetailInfo = ((EditText) view.findViewById(R.id.et_cdrq_detail_info));//初登日期
		etzwsDetailInfo = ((EditText) view.findViewById(R.id.et_zws_detail_info));//座位数
		etppxhDetailInfo = ((EditText) view.findViewById(R.id.et_ppxh_detail_info));//品牌型号
		ethdzzlDetailInfo = ((EditText) view.findViewById(R.id.et_hdzzl_detail_info));//核定载质量
		etzbzlDetailInfo = ((EditText) view.findViewById(R.id.et_zbzl_detail_info));//整备质量
		etfzrqDetailInfo = ((EditText) view.findViewById(R.id.et_fzrq_detail_info));//发证日期
		etqbrqDetailInfo = ((EditText) view.findViewById(R.id.et_qbrq_detail_info));//强保日期
		
		//车主信息详情
		etOwnerNameInfo = ((EditText) view.findViewById(R.id.et_owner_name));//车主姓名
		etOwnerNumberInfo =  ((EditText) view.findViewById(R.id.et_owner_numbers));//车主身份证号码
		
		//初始化下拉框
		initSpinner();
		addImg1.setOnClickListener(this);
		submit.setOnClickListener(this);
		btnBusInfo = (Button) view.findViewById(R.id.btn_bus_info);
		btnXianzhongInfo = (Button) view.findViewById(R.id.btn_xianzhong_info);
		btBusDetailsInfo = (Button) view.findViewById(R.id.btn_bus_detail_info);
		llBusDetailsgvInfo = (LinearLayout) view.findViewById(R.id.ll_bus_detail_info_gv);
		llXianzhonggv = (LinearLayout) view.findViewById(R.id.ll_xianzhong_gv);
		btnBusInfo.setOnClickListener(this);
		btnXianzhongInfo.setOnClickListener(this);
		btBusDetailsInfo.setOnClickListener(this);
		llBusDetailsgvInfo.setOnClickListener(this);
		llXianzhonggv.setOnClickListener(this);

		// 是否投保
		initToubaosViews();
		// 是否不计免赔
		initBujimianpeiViews();

		RadioGroup rgyz = (RadioGroup) view.findViewById(R.id.rg_czinfo);// 车主是否验证
		RadioGroup rgclcbqk = (RadioGroup) view.findViewById(R.id.rg_cb);
		RadioGroup rgGh = (RadioGroup) view.findViewById(R.id.rg_gh);// 是否挂户
		RadioGroup rgYy = (RadioGroup) view.findViewById(R.id.rg_yy);// 是否营运
		CheckBox ck_all_toubao = (CheckBox) view.findViewById(R.id.ck_all_toubao);
		ckAllBjmp = (CheckBox) view.findViewById(R.id.ck_all_bjmp);
		// No cover is ticked yet, so the select-all deductible box starts disabled; the select-all
		// cover listener enables it.
		ckAllBjmp.setEnabled(false);
		// Both select-all boxes share one listener class, which branches on the view id; the
		// string argument does not affect behaviour.
		ck_all_toubao.setOnCheckedChangeListener(new MyCheckedCombunListener("tb"));
		ckAllBjmp.setOnCheckedChangeListener(new MyCheckedCombunListener("bjmp"));

		DriverDetail dd = new DriverDetail();
		L.d(TAG, "json===" + dd.getThisJson());
		rgyz.setOnCheckedChangeListener( new MyOnCheckListener());
		// 车辆承保情况
		rgclcbqk.setOnCheckedChangeListener( new MyOnCheckListener());
		rgGh.setOnCheckedChangeListener( new MyOnCheckListener());
		rgYy.setOnCheckedChangeListener( new MyOnCheckListener());
		// Shows or hides the cover section based on the insurance type chosen on the tab fragment.
		setXianzhongShow();
	}

	/**
	 * Keeps each deductible checkbox usable only while its matching cover is ticked. Unticking a
	 * cover also clears its deductible tick, so a deductible is never sent for a cover that is
	 * off.
	 */
	class MyCheckedCombunListener implements CompoundButton.OnCheckedChangeListener {

		private String cb ;
		
		public MyCheckedCombunListener (String cb){
			this.cb = cb;
		}
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			 L.d(TAG, "oncheckedChanged---------buttonview==" + buttonView.getId());
			// setChecked on a cover box fires this same listener again for that box's id. Ticking
			// select-all therefore also runs the per-cover cases below.
			switch (buttonView.getId()) {
			case R.id.ck_all_toubao:
				if (isChecked) {
					// With the box ticked, all nine covers are ticked and their deductible boxes
					// enabled. Unticking also clears the select-all deductible box, but leaves
					// each individual deductible tick to be cleared by its cover's own case.
					for (int i = 0; i < ckToubaos.length; i++) {
						ckToubaos[i].setChecked(true);
						ckBujimianpeis[i].setEnabled(true);
						ckAllBjmp.setEnabled(true);
					}

				} else {
					for (int i = 0; i < ckToubaos.length; i++) {
						ckToubaos[i].setChecked(false);
						ckBujimianpeis[i].setEnabled(false);
						ckAllBjmp.setEnabled(false);
						ckAllBjmp.setChecked(false);
					}
				}
				break;
			case R.id.ck_all_bjmp:
				if (isChecked) {
					for (int i = 0; i < ckBujimianpeis.length; i++) {
						ckBujimianpeis[i].setChecked(true);
					}
				} else {
					for (int i = 0; i < ckBujimianpeis.length; i++) {
						ckBujimianpeis[i].setChecked(false);
					}
				}
				break;
				
				// 车辆损失险
			case R.id.ck_clss_tb:
				if (isChecked) {
					ckBujimianpeis[0].setEnabled(true);
				} else {
					ckBujimianpeis[0].setEnabled(false);
					ckBujimianpeis[0].setChecked(false);
				}
				break;
				
				// 三者险
			case R.id.ck_third_zrx_tb:
				if (isChecked) {
					ckBujimianpeis[1].setEnabled(true);
				} else {
					ckBujimianpeis[1].setEnabled(false);
					ckBujimianpeis[1].setChecked(false);
				}
				break;
				
				// 全车盗抢险
			case R.id.ck_qcdx_tb:
				if (isChecked) {
					ckBujimianpeis[2].setEnabled(true);
				} else {
					ckBujimianpeis[2].setEnabled(false);
					ckBujimianpeis[2].setChecked(false);
				}
				break;

				// 驾驶人员险
			case R.id.ck_jsr_tb:
				if (isChecked) {
					ckBujimianpeis[3].setEnabled(true);
				} else {
					ckBujimianpeis[3].setEnabled(false);
					ckBujimianpeis[3].setChecked(false);
				}
				break;

				// 车上座位险
			case R.id.ck_ck_tb:
				if (isChecked) {
					ckBujimianpeis[4].setEnabled(true);
				} else {
					ckBujimianpeis[4].setEnabled(false);
					ckBujimianpeis[4].setChecked(false);
				}
				break;

				// 玻璃破碎险
			case R.id.ck_blsp_tb:
				if (isChecked) {
					ckBujimianpeis[5].setEnabled(true);
				} else {
					ckBujimianpeis[5].setEnabled(false);
					ckBujimianpeis[5].setChecked(false);
				}
				break;

				// 车身划痕险
			case R.id.ck_csgh_tb:
				if (isChecked) {
					ckBujimianpeis[6].setEnabled(true);
				} else {
					ckBujimianpeis[6].setEnabled(false);
					ckBujimianpeis[6].setChecked(false);
				}
				break;

				// 自燃损失险
			case R.id.ck_zrss_tb:
				if (isChecked) {
					ckBujimianpeis[7].setEnabled(true);
				} else {
					ckBujimianpeis[7].setEnabled(false);
					ckBujimianpeis[7].setChecked(false);
				}
				break;

				// 车辆涉水损失险
			case R.id.ck_clsheshui_tb:
				if (isChecked) {
					ckBujimianpeis[8].setEnabled(true);
				} else {
					ckBujimianpeis[8].setEnabled(false);
					ckBujimianpeis[8].setChecked(false);
				}
				break;
			}
		}
		
	}
	/**
	 * Each radio pair writes a flag field used at submit time. Some pairs also toggle extra
	 * inputs: the owner-verification block shows on "no", the insurance-status image shows on
	 * "no", and the operating-vehicle image shows on "yes".
	 */
	class MyOnCheckListener implements RadioGroup.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			 // These containers are looked up again on every change, rather than cached in fields.
			 LinearLayout czsfyz = (LinearLayout) view.findViewById(R.id.ll_czsfyz);
			 LinearLayout llyyImage = (LinearLayout) view.findViewById(R.id.ll_yy_img);
			 RelativeLayout addImage = (RelativeLayout) view.findViewById(R.id.rl_cbqk);
			 switch (checkedId) {
			 case R.id.rb_czinfo_yes:
				 // 车主是否验证
				 isCarOwner = "1";
				 czsfyz.setVisibility(View.GONE);
				 break;
				 case R.id.rb_czinfo_no:
				 czsfyz.setVisibility(View.VISIBLE);
				 isCarOwner = "2";
				 break;
				 case R.id.rb_cb_yes:
				 // 车辆承保情况
				 insureSituation = "1";
				 addImage.setVisibility(View.GONE);
				 break;
				 case R.id.rb_cb_no:
				 addImage.setVisibility(View.VISIBLE);
				 insureSituation = "2";
				 break;
				 case R.id.rb_gh_no:
				 isGh = "-1";
				 break;
				 case R.id.rb_gh_yes:
				 isGh = "1";
				 break;
				 case R.id.rb_yy_no:
				 isyy = "-1";
				 llyyImage.setVisibility(View.GONE);
				 break;
				 case R.id.rb_yy_yes:
				 isyy = "1";
				 llyyImage.setVisibility(View.VISIBLE);
				 break;
			 }
		}
		
	}
	
	/**
	 * 初始化投保
	 */
	private void initToubaosViews(){
		// Ids listed in the same order as xianzhong, so slot i gets the view for cover code i.
		int[] ckViews = new int[] {
				R.id.ck_clss_tb,R.id.ck_third_zrx_tb,R.id.ck_qcdx_tb,R.id.ck_jsr_tb,R.id.ck_ck_tb,
				R.id.ck_blsp_tb,R.id.ck_csgh_tb,R.id.ck_zrss_tb,R.id.ck_clsheshui_tb};
		// Each cover box gets its own listener instance; the shared switch picks the right
		// deductible index by view id.
		for (int i = 0; i < ckToubaos.length; i++) {
			ckToubaos[i] = (CheckBox) view.findViewById(ckViews[i]);
			ckToubaos[i].setOnCheckedChangeListener(new MyCheckedCombunListener("tb"));
		}
		
	}
	/**
	 * 初始化不计免赔
	 */
	private void initBujimianpeiViews(){
		int[] bjmpViews= new int[]{R.id.ck_clss_bjmp,R.id.ck_third_zr_bjmp,R.id.ck_qcdx_bjmp,R.id.ck_jsr_bjmp,
				R.id.ck_ck_bjmp,R.id.ck_blsp_bjmp,R.id.ck_csgh_bjmp,R.id.ck_zrss_bjmp,R.id.ck_clsheshui_bjmp };
		// Deductible boxes start disabled because no cover is ticked when the form opens.
		for (int i = 0; i < ckBujimianpeis.length; i++) {
			ckBujimianpeis[i] = (CheckBox) view.findViewById(bjmpViews[i]);
			ckBujimianpeis[i].setEnabled(false);
		}
	}
	
	/**
	 * 请求提交
	 */
	private void requestingSubmit() {
		// Uses the insurance flag, type, name and city stored in static fields of
		// XunjiaTabFragment, so that tab must have set them before submission.
		XunjiaLocalRequest localReq = new XunjiaLocalRequest();
		L.d(TAG, "insuranceFlag==" + XunjiaTabFragment.insuranceFlag + "----insType==" + XunjiaTabFragment.insType
				+ "---insuanName" + XunjiaTabFragment.insuranceName + "---cityname=" + XunjiaTabFragment.cityName);
		localReq.setUserName(SharedPreferencesFactory.getUserName(parentActivity));
		localReq.setInsuranceFlog(XunjiaTabFragment.insuranceFlag);
		localReq.setCityCode(XunjiaTabFragment.cityName);
		localReq.setCommissionType(SharedPreferencesFactory.getCommissionType(parentActivity));
		localReq.setInsType(XunjiaTabFragment.insType);
		localReq.setCarId(carId);//车牌照
		localReq.setInsurantName(insurantName);//被保险人
		localReq.setInsurantNumber(insurantNumber);//被保险人证件号
		localReq.setCarType(carType);
		localReq.setIsCarOwner(isCarOwner);
		localReq.setInsureSituation(insureSituation);
		L.d(TAG, "备注====" + etBeizhuInfo.getText().toString());
		localReq.setCarRemark(etBeizhuInfo.getText().toString());//车辆信息的备注
		//设置车辆信息类
		localReq.setAutoDetail(getAutoDetail());
		//设置车主信息类
		localReq.setDriverDetail(getDriverDetail());
		// Only ticked covers produce entries, so an empty list means nothing is ticked.
		List<String> insuranceList = setInsuranceDeatils(XunjiaTabFragment.insType);
		// 交强险 alone has no cover to tick: setXianzhongShow hides the section
		if (insuranceList.size() < 1 && !TextUtils.equals(XunjiaTabFragment.insType, "2")) {
			T.showLong(parentActivity,"必须选择投保");
			
		}else{
			localReq.setInsuranceList(insuranceList);
		// requestType picks the action name from NetMessage.ADDRESS to append to the endpoint. The
		// progress dialog is started before sending and is stopped in setResult or the handler.
		requestType = NetMessage.TYPE_CONFIRM;
		 String address = "http://203.0.113.10:8042/AutoPlatform/ePolicy!"+NetMessage.ADDRESS[requestType] + "?";
		DialogTool.startProgressDialog(parentActivity);
		// A null result from sendRequest turns into MSG_ERROR in setResult, which only closes the
		// dialog.
		setResult(sendRequest(localReq, this, handler, address));
		}
	}
	
	/**
	 * 车主信息类
	 * @return
	 */
	private DriverDetail getDriverDetail(){
		// Owner name and id card come straight from the text fields, with no checks; empty fields
		// are sent as empty strings.
		DriverDetail driverDetail = new DriverDetail();
		driverDetail.setDriverName(etOwnerNameInfo.getText().toString());
		driverDetail.setIdCard(etOwnerNumberInfo.getText().toString());
		return driverDetail;
	}
	
	/**
	 * 返回车辆信息详情类
	 * @return
	 */
	private AutoDetail getAutoDetail() {
		// The two flags come from the radio listener fields and keep their defaults of "-1" when
		// the user never touches those groups.
		AutoDetail autoDetail = new AutoDetail();
		autoDetail.setIsGh(isGh);
		autoDetail.setIsHy(isyy);
		autoDetail.setVin(etCjhDetailInfo.getText().toString());
		autoDetail.setPpxh(etppxhDetailInfo.getText().toString());
		autoDetail.setEngineId(etfdjhDetailInfo.getText().toString());
		autoDetail.setFirstRegisteTime(etcdrqDetailInfo.getText().toString());
		autoDetail.setZwCount(etzwsDetailInfo.getText().toString());
		autoDetail.setHdzzl(ethdzzlDetailInfo.getText().toString());
		autoDetail.setZbzl(etzbzlDetailInfo.getText().toString());
		autoDetail.setFazTime(etfzrqDetailInfo.getText().toString());
		autoDetail.setQbTime(etqbrqDetailInfo.getText().toString());
		return autoDetail;
	}

	/**
	 * Builds one JSON string for each ticked cover, in index order, for the request's insurance
	 * list.
	 */
	private List<String> setInsuranceDeatils(String instype) {
		List<String> insuranceList = new ArrayList<String>();
		for (int i = 0; i < ckToubaos.length; i++) {
			InsuranceDetails detailInsuranceDetails = new InsuranceDetails();
			// The deductible flag is read even for unticked covers, but it is only used when the
			// cover is ticked.
			Boolean tbFlag = ckToubaos[i].isChecked();
			Boolean bjmpFlag = ckBujimianpeis[i].isChecked();
			if (tbFlag) {
				// Index 1 (third party) and index 3 (driver) turn the spinner label into a plain
				// number. For example, "50万" becomes "50", then "500000".
				if (i == 1) {
					String amount = spDszrx.getSelectedItem().toString();
					amount = amount.replace("万", "");
					detailInsuranceDetails.setAmount(amount + "0000");//金额
				} else if (i == 3) {
					String amount = spJsrzrx.getSelectedItem().toString();
					amount = amount.replace("万", "");
					detailInsuranceDetails.setAmount(amount + "0000");//金额
				} else if (i == 5) {
					// Index 5 (glass) sends the selected label, domestic or imported, as a
					// description instead of an amount.
					String amountDesc = spBlpsx.getSelectedItem().toString();
					detailInsuranceDetails.setAmountDesc(amountDesc);//玻璃破碎险
				}
				detailInsuranceDetails.setIsDeductible(getIntParam(bjmpFlag));//是否不计免赔---"1"是,"0"否
				detailInsuranceDetails.setInsuranceType(instype);
				detailInsuranceDetails.setInsuranceName(XunjiaTabFragment.insuranceName);
				detailInsuranceDetails.setInsuranceCode(xianzhong[i]);//险种代码
				insuranceList.add(detailInsuranceDetails.getThisJson());
			}
		}
		return insuranceList;
	}

	/**
	 * Maps the checkbox state to "1" for true and "0" for false, the form used for isDeductible.
	 */
	private String getIntParam(Boolean flag) {
		return flag == true ? "1" : "0";
	}
	
	@Override
	public void onClick(View v) {
		// Every view and drawable is fetched on each click, whatever the clicked id, before the
		// switch decides which one to use.
		LinearLayout  busContent = (LinearLayout) view.findViewById(R.id.ll);	
		LinearLayout  busDetailsContent = (LinearLayout) view.findViewById(R.id.ll_bus_details_info);
		LinearLayout  bdgvContent = (LinearLayout) view.findViewById(R.id.ll_bus_details_info_gv);
		TableLayout xzgvContent =(TableLayout)view.findViewById(R.id.tl_xianzhong_gv);
		Resources res = parentActivity.getResources();
		Drawable open = res.getDrawable(R.drawable.blue_up);
		Drawable close = res.getDrawable(R.drawable.blue_down);
		Drawable closeGv = res.getDrawable(R.drawable.xunjia_gv_close);
		Drawable openGv = res.getDrawable(R.drawable.xunjia_gv_open);
		ImageView ivDbi = (ImageView) view.findViewById(R.id.iv_bdi_gv);
		ImageView ivXz = (ImageView) view.findViewById(R.id.iv_xz_gv);
		switch (v.getId()) {
		// 选择图片
		case R.id.add_img1:
			// The picker result reaches MainActivity, because the request is started from there
			// with REQUEST_CODE_ALUBM. The callback set next receives the resulting path.
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			parentActivity.startActivityForResult(intent, REQUEST_CODE_ALUBM);
			// This callback is replaced on each tap and cleared in onDestroy.
			parentActivity.setOngetImgPath(new OnGetImagePath() {
				@Override
				public void getImagePath(String path) {
					Log.d(TAG, "getImagePath=------path=" + path);
					BitmapFactory.Options options = new BitmapFactory.Options();
					// A sample size of 4 decodes at a quarter of the width and height, which is
					// one sixteenth of the pixels.
					options.inSampleSize = 4;
						Log.d(TAG, "addImg1不是空的");
						addImg1.setImageBitmap(BitmapFactory.decodeFile(path,options));
				}
			});
			break;
		case R.id.btn_bus_info:
			toShowOrHide(busContent, btnBusInfo,open,close);
			break;
		case R.id.btn_bus_detail_info:
			toShowOrHide(busDetailsContent, btBusDetailsInfo,open,close);
			break;
		case R.id.ll_bus_detail_info_gv:
			// Once the panel is shown, the icon becomes xunjia_gv_close; once it is hidden, the
			// icon becomes xunjia_gv_open.
			toDetailsShowOrHide(bdgvContent, ivDbi, R.drawable.xunjia_gv_close, R.drawable.xunjia_gv_open);
			break;
		case R.id.btn_xianzhong_info:
			toShowOrHide(xianzhongContent,btnXianzhongInfo,open,close);
			break;
		case R.id.ll_xianzhong_gv://点击时图标点击一次更换成另一个图标
			toDetailsShowOrHide(xzgvContent, ivXz, R.drawable.xunjia_gv_close, R.drawable.xunjia_gv_open);
			break;
			// 立即询价
		case R.id.bt_submit:
			// This is the last case, so it needs no break.
			clickSubmit();
		}
	}
	

	
	/**
	 * Checks plate number, insured name and insured id in that order, and shows a toast for the
	 * first empty one. The request is sent only when all three are non-empty.
	 */
	private void clickSubmit() {
		 EditText etCarid = (EditText) view.findViewById(R.id.et_cphm_info);
		 EditText etInsurantName = (EditText) view.findViewById(R.id.et_dwname_info);
		 EditText etInsurantNumber = (EditText) view.findViewById(R.id.et_zzjg_daima_info);
		 carId = etCarid.getText().toString();
		 insurantName = etInsurantName.getText().toString();
		 insurantNumber = etInsurantNumber.getText().toString();
		 if (carId == null || carId.length() == 0) {
			 T.showLong(parentActivity, "车牌号不能为空！");
		 }else if(insurantName == null || insurantName.length() == 0) {
			 T.showLong(parentActivity, "被保险人姓名不能为空！");
		 }else if(insurantNumber == null || insurantNumber.length() == 0) {
			 T.showLong(parentActivity, "被保险人证件不能为空！");
		 }else{
			 //提交到后台
			 requestingSubmit();}
	}

	/**
	 * Returns the file path from the DATA column of the first row that the content resolver gives
	 * for the image URI.
	 */
	public static String getRealPathFromURI(Uri contentUri, ContentResolver cr) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = cr.query(contentUri, proj, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		// Only the first row is read, because a single image URI is expected to match one row.
		cursor.moveToFirst();
		String res = cursor.getString(column_index);
		cursor.close();
		return res;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the image callback so MainActivity no longer refers to this fragment's views.
		parentActivity.setOngetImgPath(null);
	}

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container) {
		// view must be set before init, since initViews resolves every widget through it.
		view = inflater.inflate(R.layout.xunjia_localpz_fragment, container,
				false);
		// 2：关闭侧滑菜单的触摸滑动
		parentActivity.getSlidingMenu().setTouchModeAbove(2);
		init();
		return view;
	}

	@Override
	public void setResult(RequestObject requestResult) {

		// A null result routes through the handler, so the error case runs on the handler's
		// thread.
		if (requestResult == null) {
			handler.sendEmptyMessage(DataBuffer.MSG_ERROR);
		} else {
			// If a key is missing, the JSON exception is only printed, and the variables keep
			// their empty-string defaults.
			JSONObject json = requestResult.getJsonobject();
			DialogTool.stopProgressDialog();
			String resultCode = "";
			String orderId = "";
			try {
				resultCode = json.getString("resultCode");
				orderId = json.getString("orderId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			L.d(TAG, "setResult----json===" + json);
			// Success is decided by isSuccess rather than the resultCode string. On failure, the
			// resultCode text is shown as the toast message.
			if (isSuccess(json)) {
				XunjiaFeedBackFragment feedFragment = new XunjiaFeedBackFragment();
				Bundle bd = new Bundle();
				bd.putString("orderId", orderId);
				feedFragment.setArguments(bd);
				parentActivity.switchTabContent(feedFragment,true);
			} else {
				T.showLong(parentActivity, resultCode);
			}
		}
	}

	/**
	 * Handles the status messages posted by the network layer. The success case repeats
	 * setResult's parsing, deciding success directly from the "SUCCESS" resultCode.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DataBuffer.MSG_NO_NETWORK:
				T.showShort(parentActivity, "网络连接失败");
				break;
			case DataBuffer.MSG_ERROR:
				DialogTool.stopProgressDialog();
				break;
			case DataBuffer.MSG_REQUEST_SUCCESS:
				JSONObject json = (JSONObject) msg.obj;
				DialogTool.stopProgressDialog();
				
				 Boolean flag = false;
				 String resultCode = "";
				 String orderId = "";
				 try {
                   resultCode = json.getString("resultCode");
				  // flag is set before orderId is read. If resultCode is "SUCCESS" but orderId is
				  // missing, navigation still happens with an empty orderId.
				  flag = resultCode.equals("SUCCESS");
				   orderId = json.getString("orderId");
				 } catch (JSONException e) {
				  e.printStackTrace();
				  }
				 if (flag) {
					 XunjiaFeedBackFragment feedFragment = new XunjiaFeedBackFragment();
					 Bundle bd = new Bundle();
					 bd.putString("orderId", orderId);
					 feedFragment.setArguments(bd);
					 parentActivity.switchTabContent(feedFragment,true);
				  } else {
						 T.showLong(parentActivity, resultCode);
				 }
				
				L.d(TAG, "json===" + json);
				break;
			default:
				break;
			}
		};
	};

	@Override
	public RequestObject getResut() {
		return null;
	}
	
	
	/**
	 * Toggles a section between GONE and VISIBLE and shows the matching arrow on the right side of
	 * its button. A section that is INVISIBLE counts as open and gets hidden.
	 */
	private void toShowOrHide(View view,Button btn,Drawable Open,Drawable Close){
		if (view.getVisibility() == View.GONE) {
			view.setVisibility(View.VISIBLE);
			btn.setCompoundDrawablesWithIntrinsicBounds(null, null, Open, null);
		}else {
			view.setVisibility(View.GONE);
			btn.setCompoundDrawablesWithIntrinsicBounds(null, null, Close, null);
		}
	}
	/**
	 * Same toggle as toShowOrHide, but it swaps an image resource on an ImageView instead of a
	 * button's drawable.
	 */
	private void toDetailsShowOrHide(View view,ImageView iv,int Open,int Close){
		if (view.getVisibility() == View.GONE) {
			view.setVisibility(View.VISIBLE);
			iv.setImageResource(Open);
		}else {
			view.setVisibility(View.GONE);
			iv.setImageResource(Close);
		}
	}
	
	private void initSpinner(){
		// The amount labels must keep the "number + 万" form, because setInsuranceDeatils removes 万
		// and appends four zeros.
		list = new ArrayList<String>();
		list.add("5万");
		list.add("10万");
		list.add("15万");
		list.add("20万");
		list.add("30万");
		list.add("50万");
		list.add("100万");
		List<String> blpsxList = new ArrayList<String>();
		blpsxList.add("国产");
		blpsxList.add("进口");
		
		List<String> csghList = new ArrayList<String>();
		csghList.add("2000");
		csghList.add("5000");
		csghList.add("10000");
		
        //设置适配器
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(parentActivity, R.layout.dialog_spinner, list);
		//设置样式
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		// Both spinners share one adapter, so they show the same amount choices.
		spDszrx.setAdapter(adapter);
		spJsrzrx.setAdapter(adapter);
		ArrayAdapter<String> blpsxAdapter = new ArrayAdapter<String>(parentActivity, R.layout.dialog_spinner, blpsxList);
		blpsxAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		// The glass spinner gets its adapter only when the view was found; the log text is the
		// same on both branches.
		if (spBlpsx != null) {
			L.d(TAG, "bukong====");
			spBlpsx.setAdapter(blpsxAdapter);
		}else{
			L.d(TAG, "bukong====");
		}
		ArrayAdapter<String> csghAdapter = new ArrayAdapter<String>(parentActivity, R.layout.dialog_spinner, csghList);
		csghAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		L.d(TAG, "选择的是 =====" + spDszrx.getSelectedItem().toString());
	}
	/**
	 * Insurance type "2" hides the cover section and its toggle button. This is why
	 * requestingSubmit accepts an empty cover list for that type.
	 */
	private void setXianzhongShow(){
		if (TextUtils.equals(XunjiaTabFragment.insType, "2")) {
			xianzhongContent.setVisibility(View.GONE);
			btnXianzhongInfo.setVisibility(View.GONE);
		}else{
			xianzhongContent.setVisibility(View.VISIBLE);
			btnXianzhongInfo.setVisibility(View.VISIBLE);
		}
	}
}

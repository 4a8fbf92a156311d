/*
 * Exercises the online insurance and E代保 flows that start from MainActivity's home tiles, against
 * the stub platform: the city picker, the insurer pages, the agent check and application, the
 * product list, the quote tabs, checking and sending a quote, and the order history. The helpers
 * chain the screens in the order the app needs them: picker reaches the city picker through its
 * dialog, edb logs in through the E代保 tile, quoteTabs goes from E代保 through the product list to
 * the quote tabs, and quoteForm takes the form from the tabs' child fragment. To see what the app
 * actually sent, several checks read what the stub stored through stub.stored. EdbFragment.isZgsh,
 * the XunjiaTabFragment fields and ShadowToast are static, so the tests reset them or read them
 * right after the step that sets them.
 */
package com.pelmerex.shengdacar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SectionIndexer;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelmerex.shengdacar.activity.CxlpFragment;
import com.pelmerex.shengdacar.activity.CzdtFragment;
import com.pelmerex.shengdacar.activity.EdbDetailsFragment;
import com.pelmerex.shengdacar.activity.EdbFragment;
import com.pelmerex.shengdacar.activity.EdbHistoryOrderFragment;
import com.pelmerex.shengdacar.activity.HomeFragment;
import com.pelmerex.shengdacar.activity.SelectCtiyFragment;
import com.pelmerex.shengdacar.activity.XunjiaFeedBackFragment;
import com.pelmerex.shengdacar.activity.XunjiaLocalPzFragment;
import com.pelmerex.shengdacar.activity.XunjiaNewbusFragment;
import com.pelmerex.shengdacar.activity.XunjiaTabFragment;
import com.pelmerex.shengdacar.activity.XunjiaUnLocalFragment;
import com.pelmerex.shengdacar.activity.ZgshFragment;
import com.pelmerex.shengdacar.activity.ZxcxFragment;
import com.pelmerex.shengdacar.network.DataBuffer;
import com.pelmerex.shengdacar.uitls.SharedPreferencesFactory;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Online car insurance and E代保, from Home's tiles 在线车险 and E代保. */
public class InsuranceTest extends AppTestBase {

    /**
     * agentGateChecksApplicationThenUserType sets this flag to true, and
     * agentApplicationNeedsAllFieldsAndIsStoredUnderReview waits for the app to set it, so each
     * test starts with it false.
     */
    @Before
    public void notApplied() {
        EdbFragment.isZgsh = false;
    }

    /** Home tile 在线车险 without a city: the dialog, whose button opens the picker. */
    private static Fragment picker(MainActivity main) {
        // With no city chosen yet, the tile shows a dialog instead of opening its screen; the
        // helper checks the dialog's text, so a change in this flow fails here first.
        main.findViewById(R.id.zxcx_activitymain).performClick();
        shown(main);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("您还没选择城市，请先选择城市！", text(d.findViewById(R.id.text_popwindows_content)));
        d.findViewById(R.id.button_pop_onebutton_left).performClick();
        return shown(main);
    }

    /** Home tile E代保 through the login screen. */
    private static Fragment edb(MainActivity main, String user, String password) {
        // freshState logged the user out, so the tile leads to the login screen, and logInHere
        // fills it in and returns the screen shown after the login.
        main.findViewById(R.id.edb_activitymain).performClick();
        return logInHere(main, user, password);
    }

    /** E代保's 下一步, then 询价 on the first product: the quote tabs. */
    private static Fragment quoteTabs(MainActivity main) {
        // The next step loads the products over the network, so the test waits until the details
        // fragment has replaced E代保.
        shown(main).getView().findViewById(R.id.btn＿ok).performClick();
        waitFor(() -> shown(main) instanceof EdbDetailsFragment);
        // Row 0 is built through the adapter, since the list may have no laid-out children; its
        // btn_xunjia opens the quote tabs.
        row((ListView) shown(main).getView().findViewById(R.id.lv_edb_details), 0).findViewById(R.id.btn_xunjia)
                .performClick();
        return shown(main);
    }

    private static View quoteForm(MainActivity main) {
        // The form is a child fragment of the tabs, held in fragment_content, not in the
        // activity's content_frame.
        return quoteTabs(main).getChildFragmentManager().findFragmentById(R.id.fragment_content).getView();
    }

    private static View row(ListView list, int position) {
        // Asks the adapter for a new view with no convertView, so the row reflects the adapter's
        // data whether or not the list has been laid out.
        return list.getAdapter().getView(position, null, list);
    }

    private static void pick(ListView list, int position) {
        // Passes the position as both the position and the id, which fires the list's
        // OnItemClickListener as a tap would.
        list.performItemClick(row(list, position), position, position);
    }

    private static void set(View form, int id, String value) {
        ((EditText) form.findViewById(id)).setText(value);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static String toast() {
        // Returns null when no toast has been shown since ShadowToast was last reset.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void cityPickerShowsGroupsFiltersAndHandsThePickToOnlineInsurance() {
        MainActivity main = startMain();
        Fragment f = picker(main);
        assertTrue(f instanceof SelectCtiyFragment);
        ListView cities = (ListView) f.getView().findViewById(R.id.citys_list);
        View first = row(cities, 0);
        // The first row is the located-city group, holding 上海.
        assertEquals("定位城市", text(first.findViewById(R.id.group_title)));
        assertEquals("上海", text(first.findViewById(R.id.city_name)));
        // then the provinces, each a pinned group
        List<Object> groups = Arrays.asList(((SectionIndexer) cities.getAdapter()).getSections());
        assertEquals(35, groups.size());
        assertTrue(groups.contains("北京"));

        set(f.getView(), R.id.search_edit, "北京");
        settle(100);
        ListView found = (ListView) f.getView().findViewById(R.id.search_list);
        assertEquals(1, found.getAdapter().getCount());
        pick(found, 0);
        Fragment zxcx = shown(main);
        assertTrue(zxcx instanceof ZxcxFragment);
        // The chosen city comes back to ZxcxFragment both as the cityCode argument and as the text
        // on its city button.
        assertEquals("110100", zxcx.getArguments().getString("cityCode"));
        assertEquals("北京", text(zxcx.getView().findViewById(R.id.btn_city)));

        // offline, the picker says so
        zxcx.getView().findViewById(R.id.btn_city).performClick();
        shown(main);
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle(100);
        assertEquals(main.getString(R.string.net_err), toast());
    }

    @Test
    public void onlineInsuranceOpensTheInsurersPageWithTheTokenAndTheOthersAsClaims() {
        MainActivity main = startMain();
        // Row 0 is the located city, so no search is needed here.
        pick((ListView) picker(main).getView().findViewById(R.id.citys_list), 0);
        Fragment zxcx = shown(main);
        // The pCode argument is the area code that the insurer URL below has to carry.
        String pCode = zxcx.getArguments().getString("pCode");
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the token has come
        zxcx.getView().findViewById(R.id.btn_tpy).performClick();
        Fragment page = shown(main);
        assertTrue(page instanceof CzdtFragment);
        String url = page.getArguments().getString("url");
        // The pattern requires areaCode=pCode and fixed values for citySelected, otherSource and
        // businesssource. tbsn must read 1, then pCode, then 310100 and six digits, then a comma
        // and 32 lowercase hex digits, and the URL ends with sellerId=30.
        assertTrue(url, url.matches("http://203.0.113.20/cpiccar/sale/businessCollect/initVehicleBaseInfo\\?areaCode="
                + pCode + "&citySelected=310100&otherSource=587&businesssource=02&tbsn=1" + pCode
                + "310100\\d{6},[0-9a-f]{32}&sellerId=30"));
        assertEquals("太平洋车险", text(main.findViewById(R.id.top_center)));

        main.findViewById(R.id.top_left).performClick();
        Fragment back = shown(main);
        assertTrue(back instanceof ZxcxFragment);
        ShadowDialog.getLatestDialog().dismiss();
        back.getView().findViewById(R.id.btn_pacn).performClick();
        Fragment claims = shown(main);
        assertTrue(claims instanceof CxlpFragment);
        // The claims screen receives the argument key zxcx with the same value, zxcx.
        assertEquals("zxcx", claims.getArguments().getString("zxcx"));
    }

    @Test
    public void agentGateChecksApplicationThenUserType() {
        MainActivity main = startMain();
        // By the comment below, the stub's driver account logs in with userType 0, so the apply
        // dialog appears at once.
        edb(main, "driver", "654321");
        // userType 0: the apply dialog, whose button opens the application
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(text(d.findViewById(R.id.text_popwindows_content)).startsWith("您还不是代理人"));
        d.findViewById(R.id.button_pop_onebutton_left).performClick();
        assertTrue(shown(main) instanceof ZgshFragment);

        // an application under review comes first
        EdbFragment.isZgsh = true;
        // Back on the home screen, the tile is clicked again; with isZgsh true the app stays on
        // HomeFragment and only shows the under-review toast.
        main.findViewById(R.id.top_left).performClick();
        shown(main);
        main.findViewById(R.id.edb_activitymain).performClick();
        assertTrue(shown(main) instanceof HomeFragment);
        assertEquals("e代保代理人还在审核中", toast());

        // userType 2, as the login saves it: still under review
        EdbFragment.isZgsh = false;
        // userType 2 is written straight into the LOGIN_INFO preferences, where the login saves
        // it, so the tile's check sees it without a new login.
        main.getSharedPreferences(SharedPreferencesFactory.LOGIN_INFO, Activity.MODE_PRIVATE).edit()
                .putInt("userType", 2).commit();
        // The reset is needed because the expected toast has the same text as the one before;
        // without it, a missing new toast would still pass.
        ShadowToast.reset();
        main.findViewById(R.id.edb_activitymain).performClick();
        assertTrue(shown(main) instanceof HomeFragment);
        assertEquals("e代保代理人还在审核中", toast());
    }

    @Test
    public void agentApplicationNeedsAllFieldsAndIsStoredUnderReview() {
        MainActivity main = startMain();
        edb(main, "driver", "654321");
        ShadowDialog.getLatestDialog().findViewById(R.id.button_pop_onebutton_left).performClick();
        View form = shown(main).getView();
        int[] fields = { R.id.real_name_zgsh, R.id.telephone_zgsh, R.id.idcard_zgsh, R.id.dlr_name_zgsh };
        String[] values = { "李四", "13800138000", "310101199001011234", "A2025001" };
        String[] missing = { "姓名不规范", "手机号码不规范", "身份证号码不规范", "代理人资格号码不规范" };
        // Each submit toasts the first empty field in order, and then that field is filled. So the
        // first submit, with everything empty, gives 姓名不规范; after the name is set, the second
        // gives 手机号码不规范, and so on.
        for (int i = 0; i < fields.length; i++) {
            form.findViewById(R.id.btn_submit).performClick();
            assertEquals(missing[i], toast());
            set(form, fields[i], values[i]);
        }
        form.findViewById(R.id.btn_submit).performClick();
        // A successful application sets isZgsh; the request runs off the main thread, so the test
        // pumps the looper until the flag is set.
        waitFor(() -> EdbFragment.isZgsh);
        assertTrue(shown(main) instanceof HomeFragment);
        assertEquals("e代保代理人还在审核中", toast());
        // The stub's stored users hold the qualification number under the key certificateNumeber;
        // the failure message prints the whole stored text.
        assertTrue(stub.stored("users"), stub.stored("users").contains("\"certificateNumeber\":\"A2025001\""));

        // the platform's login now reports the applicant under review
        DataBuffer.getInstance().setLogin(false);
        logIn(main, "driver", "654321");
        // After this login the saved user type is 2.
        assertEquals(2, SharedPreferencesFactory.getUserType(main));
    }

    @Test
    public void productsFollowTheChosenTypeAndInsurer() {
        MainActivity main = startMain();
        View form = edb(main, "merchant", "123456").getView();
        assertEquals("E代保", text(main.findViewById(R.id.top_center)));
        // Choosing rb1 unchecks rb3, so the product type that is sent changes.
        form.findViewById(R.id.rb1).performClick();
        assertFalse(((RadioButton) form.findViewById(R.id.rb3)).isChecked());
        form.findViewById(R.id.btn＿ok).performClick();
        waitFor(() -> shown(main) instanceof EdbDetailsFragment);
        ListView list = (ListView) shown(main).getView().findViewById(R.id.lv_edb_details);
        // For this type and insurer the stub returns exactly one product.
        assertEquals(1, list.getAdapter().getCount());
        View row = row(list, 0);
        assertEquals("产品编号:P2001 | 中国平安 | 私车 | 4.0%+18.0%返点 | 询价 | ", texts(row));
        ImageView logo = (ImageView) row.findViewById(R.id.logo);
        // The logo is loaded after the row is drawn; the wait lasts until it is a bitmap 64 pixels
        // wide.
        waitFor(() -> logo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 64);

        row.findViewById(R.id.btn_xunjia).performClick();
        assertTrue(shown(main) instanceof XunjiaTabFragment);
        // Clicking 询价 copies the row's insurer into XunjiaTabFragment's static fields.
        assertEquals("PAIC", XunjiaTabFragment.insuranceFlag);
        assertEquals("中国平安", XunjiaTabFragment.insuranceName);
    }

    @Test
    public void pickerReturnsTheCityToEdb() {
        MainActivity main = startMain();
        // E代保's city button opens the same picker, and picking a city returns to EdbFragment
        // instead of ZxcxFragment.
        edb(main, "merchant", "123456").getView().findViewById(R.id.btn_city).performClick();
        Fragment f = shown(main);
        set(f.getView(), R.id.search_edit, "北京");
        settle(100);
        pick((ListView) f.getView().findViewById(R.id.search_list), 0);
        Fragment edb = shown(main);
        assertTrue(edb instanceof EdbFragment);
        assertEquals("北京", text(edb.getView().findViewById(R.id.btn_city)));
        quoteTabs(main);
        // The city chosen on E代保 flows on into XunjiaTabFragment's static cityName.
        assertEquals("北京", XunjiaTabFragment.cityName);
    }

    @Test
    public void quoteTabsSwitchTheFormAndTheirColours() {
        MainActivity main = startMain();
        edb(main, "merchant", "123456");
        Fragment tabs = quoteTabs(main);
        View v = tabs.getView();
        // The local tab's form is the one shown first.
        assertTrue(tabs.getChildFragmentManager().findFragmentById(R.id.fragment_content) instanceof XunjiaLocalPzFragment);
        // The colours are read from resources, so the assertions follow the app's own palette.
        int white = main.getResources().getColor(R.color.white_color);
        int blue = main.getResources().getColor(R.color.blue_dep_color);
        // The settle lets the child fragment transaction run before the new form is looked up.
        v.findViewById(R.id.rb02).performClick();
        settle(100);
        Fragment newCar = tabs.getChildFragmentManager().findFragmentById(R.id.fragment_content);
        assertTrue(newCar instanceof XunjiaNewbusFragment);
        EditText plate = (EditText) newCar.getView().findViewById(R.id.et_cphm_info);
        // The new-car form fills the plate with 新车 and disables the field.
        assertEquals("新车", plate.getText().toString());
        assertFalse(plate.isEnabled());
        // The selected tab's text turns blue and the one it replaced turns white.
        assertEquals(blue, ((RadioButton) v.findViewById(R.id.rb02)).getCurrentTextColor());
        assertEquals(white, ((RadioButton) v.findViewById(R.id.rb01)).getCurrentTextColor());

        v.findViewById(R.id.rb03).performClick();
        settle(100);
        Fragment other = tabs.getChildFragmentManager().findFragmentById(R.id.fragment_content);
        assertTrue(other instanceof XunjiaUnLocalFragment);
        assertEquals("外地车", text(other.getView().findViewById(R.id.et_beizhu_info)));
        assertEquals(blue, ((RadioButton) v.findViewById(R.id.rb03)).getCurrentTextColor());
        assertEquals(white, ((RadioButton) v.findViewById(R.id.rb02)).getCurrentTextColor());
    }

    @Test
    public void quoteChecksItsInputs() {
        MainActivity main = startMain();
        edb(main, "merchant", "123456");
        View form = quoteForm(main);
        int[] fields = { R.id.et_cphm_info, R.id.et_dwname_info, R.id.et_zzjg_daima_info };
        String[] values = { "沪B54321", " ", "310101198505051234" };
        String[] missing = { "车牌号不能为空！", "被保险人姓名不能为空！", "被保险人证件不能为空！" };
        // Same order as the agent form: each submit toasts the first missing input, which is then
        // filled. A single space is enough to pass the name check.
        for (int i = 0; i < fields.length; i++) {
            form.findViewById(R.id.bt_submit).performClick();
            assertEquals(missing[i], toast());
            set(form, fields[i], values[i]);
        }
        form.findViewById(R.id.bt_submit).performClick();
        // With all inputs filled, the next check asks for at least one cover to be ticked.
        assertEquals("必须选择投保", toast());

        // a blank name passes here but the platform refuses it; no spinner is left over the form
        form.findViewById(R.id.ck_clss_tb).performClick();
        form.findViewById(R.id.bt_submit).performClick();
        assertEquals("PARAM_ERROR", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shown(main) instanceof XunjiaTabFragment);
        // offline: the network error, and again no spinner left
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        form.findViewById(R.id.bt_submit).performClick();
        shown(main);
        assertEquals("网络连接失败", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void localQuoteIsStoredAndFedBack() throws Exception {
        MainActivity main = startMain();
        edb(main, "merchant", "123456");
        View form = quoteForm(main);
        set(form, R.id.et_cphm_info, "沪B54321");
        set(form, R.id.et_dwname_info, "张三");
        set(form, R.id.et_zzjg_daima_info, "310101198505051234");
        // Both "no" answers are later stored as "2" in isCarOwner and insureSituation.
        form.findViewById(R.id.rb_czinfo_no).performClick();
        form.findViewById(R.id.rb_cb_no).performClick();
        // a no-deductible box goes with its coverage
        CheckBox thirdBjmp = (CheckBox) form.findViewById(R.id.ck_third_zr_bjmp);
        assertFalse(thirdBjmp.isEnabled());
        form.findViewById(R.id.ck_third_zrx_tb).performClick();
        assertTrue(thirdBjmp.isEnabled());
        thirdBjmp.performClick();
        // ck_all_toubao ticks every cover, ck_zrss_tb among them.
        form.findViewById(R.id.ck_all_toubao).performClick();
        assertTrue(((CheckBox) form.findViewById(R.id.ck_zrss_tb)).isChecked());
        ((Spinner) form.findViewById(R.id.sp_dszrx)).setSelection(2);

        // the photo of last year's policy, picked from the gallery
        Uri photo = Uri.parse("content://gallery/images/7");
        // The cursor gives column index 0 for any name and returns the file path, so the app
        // resolves the gallery Uri to /sdcard/DCIM/policy.jpg; close does nothing.
        shadowOf(main.getContentResolver()).setCursor(photo, new BaseCursor() {
            public int getColumnIndexOrThrow(String column) { return 0; }
            public boolean moveToFirst() { return true; }
            public String getString(int column) { return "/sdcard/DCIM/policy.jpg"; }
            public void close() { }
        });
        form.findViewById(R.id.add_img1).performClick();
        // add_img1 starts ACTION_PICK for a result, and receiveResult returns the photo's Uri as
        // the result's data.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        ImageView img = (ImageView) form.findViewById(R.id.add_img1);
        // The bitmap in the image view was decoded from the path the cursor gave.
        assertEquals("/sdcard/DCIM/policy.jpg", shadowOf(((BitmapDrawable) img.getDrawable()).getBitmap()).getCreatedFromPath());

        form.findViewById(R.id.bt_submit).performClick();
        waitFor(() -> shown(main) instanceof XunjiaFeedBackFragment);
        ListView list = (ListView) shown(main).getView().findViewById(R.id.lv);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        View row = row(list, 0);
        assertEquals("沪B54321", text(row.findViewById(R.id.car_id_tv)));
        assertEquals("张三", text(row.findViewById(R.id.chezhu_name_tv)));
        assertEquals("商业险+交强险", text(row.findViewById(R.id.instype_tv)));
        assertEquals("张三", text(row.findViewById(R.id.insurance_name_tv)));
        ImageView icon = (ImageView) row.findViewById(R.id.iv_bxicon);
        assertEquals(R.drawable.tpy_n, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // what the platform stored: E代保's default insurer, the owner and history answers, the amounts
        JSONObject q = new JSONArray(stub.stored("quotes")).getJSONObject(1);
        assertEquals("CPIC", q.getString("source"));
        assertEquals("2", q.getString("isCarOwner"));
        assertEquals("2", q.getString("insureSituation"));
        String detail = q.getString("insuranceDetail");
        // isDeductible "1" comes from the ticked no-deductible box of that cover.
        assertTrue(detail, detail.contains("\"amount\":\"150000\",\"amountDesc\":\"\",\"insuranceCode\":\"DSZZRX\","
                + "\"insuranceName\":\"太平洋\",\"insuranceType\":\"3\",\"isDeductible\":\"1\""));
        // the ninth cover, 涉水损失险, has its own code; the rear-left photo's key is whole
        assertEquals(detail, 1, detail.split("\"CLSSX\"").length - 1);
        assertTrue(detail, detail.contains("\"insuranceCode\":\"SSSSX\""));
        assertTrue(q.getString("autoDetail"), q.getString("autoDetail").contains("\"autoHz45Pic\":\"\""));
    }

    /** 交强险 alone hides the covers, so it is sent without one; the feedback row reads at 320 px. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void compulsoryOnlyQuoteIsSentWithoutCovers() throws Exception {
        MainActivity main = startMain();
        View edb = edb(main, "merchant", "123456").getView();
        // rb02 and rb1 on E代保 choose the type and insurer; the stored source below is PAIC.
        edb.findViewById(R.id.rb02).performClick();
        edb.findViewById(R.id.rb1).performClick();
        View form = quoteForm(main);
        // With only 交强险 chosen, the cover boxes are not shown, so nothing can be ticked.
        assertFalse(form.findViewById(R.id.ck_clss_tb).isShown());
        set(form, R.id.et_cphm_info, "沪C11111");
        set(form, R.id.et_dwname_info, "赵六");
        set(form, R.id.et_zzjg_daima_info, "310101197707071234");
        form.findViewById(R.id.bt_submit).performClick();
        waitFor(() -> shown(main) instanceof XunjiaFeedBackFragment);
        ListView list = (ListView) shown(main).getView().findViewById(R.id.lv);
        waitFor(() -> list.getAdapter() != null);
        // Here the row is the list's real laid-out child rather than an adapter view, so under
        // native graphics its line counts are the ones actually drawn.
        View row = list.getChildAt(0);
        assertEquals("交强险", text(row.findViewById(R.id.instype_tv)));
        assertEquals("沪C11111", text(row.findViewById(R.id.car_id_tv)));
        int[] values = { R.id.order_number, R.id.time_date, R.id.car_id_tv, R.id.chezhu_name_tv,
                R.id.chezhu_number_tv, R.id.chezhu_tv, R.id.fandian_tv, R.id.insurance_name_tv, R.id.insurance_number_tv };
        // Each text field on the row must fit in at most two lines.
        for (int id : values) {
            TextView v = (TextView) row.findViewById(id);
            assertTrue(text(v) + ": " + v.getLineCount() + " lines", v.getLineCount() <= 2);
        }
        JSONObject q = new JSONArray(stub.stored("quotes")).getJSONObject(1);
        assertEquals("PAIC", q.getString("source"));
        // The cover list is sent empty.
        assertEquals("[]", q.getString("insuranceDetail"));
    }

    @Test
    public void historyListsTheUsersQuotes() {
        MainActivity main = startMain();
        edb(main, "merchant", "123456");
        // The top bar's right button on E代保 opens the history screen.
        main.findViewById(R.id.top_right).performClick();
        Fragment f = shown(main);
        assertTrue(f instanceof EdbHistoryOrderFragment);
        ListView list = (ListView) f.getView().findViewById(R.id.lv);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        // The expected string is every visible text on the row in view order, each followed by " |
        // ".
        assertEquals("订单编号： | Q20250601001 | 订单日期： | 2025-06-01 10:20:00 | 保险类别： | 商业险+交强险 | 订单金额： | "
                + "车牌号： | 沪A12345 | 被保险人： | 王建国 | 证件号： | 310101198001011234 | ", texts(row(list, 0)));
    }

    /** An order that the platform holds without an insurance type is listed with the type blank. */
    @Test
    public void historyListsAnOrderWithoutAType() throws Exception {
        // Before the app starts, the order is written to the stub through the platform's confirm
        // URL with an empty insuranceType; the request goes through the proxy that freshState set,
        // and the plate and name are URL-encoded.
        new URL("http://203.0.113.10:8042/AutoPlatform/ePolicy!confirm?userName=merchant&source=PICC&insuranceType="
                + "&carId=" + URLEncoder.encode("沪D22222", "UTF-8") + "&insurantName=" + URLEncoder.encode("孙七", "UTF-8")
                + "&insurantNumber=310101196606061234").openStream().close();
        MainActivity main = startMain();
        edb(main, "merchant", "123456");
        main.findViewById(R.id.top_right).performClick();
        ListView list = (ListView) shown(main).getView().findViewById(R.id.lv);
        waitFor(() -> list.getAdapter() != null);
        // The new order comes second, after the user's existing one, which is unchanged.
        assertEquals(2, list.getAdapter().getCount());
        View row = row(list, 1);
        assertEquals("沪D22222", text(row.findViewById(R.id.car_id_tv)));
        assertEquals("", text(row.findViewById(R.id.instype_tv)));
        assertEquals("王建国", text(row(list, 0).findViewById(R.id.insurance_name_tv)));
    }

    /** With the network gone, the order query of the history and of a quote's feedback closes its spinner. */
    @Test
    public void aFailedOrderQueryClosesItsSpinner() throws Exception {
        MainActivity main = startMain();
        edb(main, "merchant", "123456");
        // serverDown points the proxy at a port that drops every connection, so the history
        // request fails and shows the server-failure toast.
        serverDown();
        main.findViewById(R.id.top_right).performClick();
        waitFor(() -> "请求服务器失败".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        serverBack();
        // With the server back, the top bar's back leads to E代保 so that a quote can be filled in.
        main.findViewById(R.id.top_left).performClick();
        View form = quoteForm(main);
        set(form, R.id.et_cphm_info, "沪B54321");
        set(form, R.id.et_dwname_info, "张三");
        set(form, R.id.et_zzjg_daima_info, "310101198505051234");
        // Ticking a cover lets the form's checks pass, so submitting sends the quote.
        form.findViewById(R.id.ck_clss_tb).performClick();
        form.findViewById(R.id.bt_submit).performClick();
        serverDown();
        // The reset means the wait can only end on a new failure toast, raised after the feedback
        // screen appears.
        ShadowToast.reset();
        waitFor(() -> shown(main) instanceof XunjiaFeedBackFragment && "请求服务器失败".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}

/*
 * Exercises the traffic-violation flow: the Home tile leads through login to the plate list, where
 * tests add plates by picking a city and filling in the plate, engine and frame fields, then open
 * a plate to query its violations. Before each test, the picker's static city cache is cleared and
 * a fresh MainActivity is logged in, so every test starts on WzcxFragment. The private helpers act
 * on whatever fragment shown(main) returns at the moment of each call, so each step reads the
 * screen as the previous step left it.
 */
package com.pelmerex.shengdacar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmerex.shengdacar.activity.TjpzFragment;
import com.pelmerex.shengdacar.activity.WzcxDetailsFragment;
import com.pelmerex.shengdacar.activity.WzcxFragment;
import com.pelmerex.shengdacar.activity.WzcxSelectCtiyFragment;
import com.pelmerex.shengdacar.adapter.ZCityAdapter;
import com.pelmerex.shengdacar.bean.ZxcxCitiyInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Traffic violations, from the Home tile 违章 through login. */
public class ViolationsTest extends AppTestBase {
    /**
     * Set anew before each test; every helper reaches the current screen through it.
     */
    private MainActivity main;

    @Before
    public void openViolations() {
        // mCities is static, so it is cleared before each test to keep a city list from an earlier
        // test from carrying over.
        WzcxSelectCtiyFragment.mCities = null;
        main = startMain();
        main.findViewById(R.id.wzcx_activitymain).performClick();
        logInHere(main, "merchant", "123456");
        waitFor(() -> shown(main) instanceof WzcxFragment);
    }

    @Test
    public void pickTheCityFromTheProvinceList() {
        click(R.id.btn_add_pz);
        click(R.id.ll_query_city);
        assertTrue(shown(main) instanceof WzcxSelectCtiyFragment);
        ListView list = (ListView) view().findViewById(R.id.citys_list);
        ZCityAdapter cities = (ZCityAdapter) list.getAdapter();
        assertEquals(70, cities.getCount());
        // each province heads its first city only
        int suzhou = row(list, "苏州");
        assertEquals("江苏", cities.getSections()[cities.getSectionForPosition(suzhou)]);
        assertEquals("苏州 | ", texts(cities.getView(suzhou, null, list)));
        assertEquals("上海 | 上海 | ", texts(cities.getView(row(list, "上海"), null, list)));
        // Tapping 上海 leaves the picker for the plate form, which must then show the picked city.
        tap(list, row(list, "上海"));
        assertTrue(shown(main) instanceof TjpzFragment);
        assertEquals("上海", text(R.id.city_tv));
    }

    @Test
    public void theSearchPicksTheRightCityAndClears() {
        click(R.id.btn_add_pz);
        click(R.id.ll_query_city);
        // search returns only once at least one result is listed, and 苏州 must match exactly one
        // row, which fills the form's city when tapped.
        ListView found = search("苏州");
        assertEquals("苏州 | ", texts(found));
        tap(found, 0);
        assertEquals("苏州", text(R.id.city_tv));
        // a second visit lists each city once; clearing brings back the provinces
        click(R.id.ll_query_city);
        // On a second visit to the picker, searching 州 must give 11 rows with each city listed
        // once. The clear button then empties the field, shows the province list again and hides
        // itself.
        found = search("州");
        assertEquals(11, found.getAdapter().getCount());
        click(R.id.ib_clear_text);
        assertEquals("", text(R.id.search_edit));
        assertEquals(View.VISIBLE, view().findViewById(R.id.city_content_container).getVisibility());
        assertEquals(View.GONE, view().findViewById(R.id.ib_clear_text).getVisibility());
    }

    @Test
    public void saveAPlate() {
        save("沪A12345", "E123456", "1234567");
        assertTrue(shown(main) instanceof WzcxFragment);
        // After saving, the plate list shows the add entry followed by the plate and SH.
        assertEquals("添加牌照 | 沪A12345 | SH | ", texts(view()));
    }

    @Test
    public void eachInputCheckOfTheNewPlate() {
        click(R.id.btn_add_pz);
        click(R.id.bt_add_pz);
        assertEquals("请选择城市，城市不为空", ShadowToast.getTextOfLatestToast());
        click(R.id.ll_query_city);
        ListView list = (ListView) view().findViewById(R.id.citys_list);
        tap(list, row(list, "上海"));
        // Each row holds a plate, an engine number, a frame number and the expected toast. The
        // rows are checked in order with the city already set: a plate that is too short and one
        // that lacks the leading character are both rejected. After every rejected save, the form
        // must still be shown.
        String[][] cases = {{"", "", "", "请输入车牌号，不能为空"}, {"沪A1234", "E1", "F1", "车牌号格式不正确"},
                {"A123456", "E1", "F1", "车牌号格式不正确"}, {"沪A12345", "", "F1", "请输入发动机号，不能为空"},
                {"沪A12345", "E1", "", "请输入车架号，不能为空"}};
        for (String[] c : cases) {
            fill(c[0], c[1], c[2]);
            click(R.id.bt_add_pz);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
            assertTrue(shown(main) instanceof TjpzFragment);
        }
    }

    @Test
    public void savedPlatesOpenTheirViolations() {
        save("沪A12345", "E123456", "1234567");
        save("沪B54321", "E9", "F9");
        assertEquals("添加牌照 | 沪A12345 | SH | 沪B54321 | SH | ", texts(view()));
        ListView plates = (ListView) view().findViewById(R.id.lv);
        // getChildAt(1) is the second saved plate, 沪B54321, which must open the details screen
        // with its title and the no-violations toast.
        plates.getChildAt(1).performClick();
        Fragment details = shown(main);
        assertTrue(details instanceof WzcxDetailsFragment);
        assertEquals("违章明细查询", ((TextView) main.findViewById(R.id.top_center)).getText().toString());
        assertTrue(ShadowToast.showedToast("您没有违章行为"));
    }

    @Test
    public void aPlatesViolations() {
        save("沪A12345", "E123456", "1234567");
        ((ListView) view().findViewById(R.id.lv)).getChildAt(0).performClick();
        // With the first plate opened, the details list shows two violations, each as a time
        // followed by a description. The success toast must be the latest one, and the progress
        // dialog must be closed.
        assertTrue(shown(main) instanceof WzcxDetailsFragment);
        assertEquals("2025-05-12 08:30:00 | 机动车违反禁止标线指示的 | 2025-04-02 17:45:00 | 机动车违反规定停放、临时停车的 | ",
                texts(view()));
        assertEquals("查询成功", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPlateWithoutViolations() {
        save("沪B54321", "E9", "F9");
        ((ListView) view().findViewById(R.id.lv)).getChildAt(0).performClick();
        // An empty details view must come with the no-violations toast, followed by the success
        // toast as the latest.
        assertEquals("", texts(view()));
        assertTrue(ShadowToast.showedToast("您没有违章行为"));
        assertEquals("查询成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongEngineNumberOrNoNetwork() {
        save("沪A12345", "E000000", "1234567");
        ((ListView) view().findViewById(R.id.lv)).getChildAt(0).performClick();
        // With engine number E000000, the list stays empty and the latest toast asks the user to
        // check the engine and frame numbers.
        assertEquals("", texts(view()));
        assertEquals("车辆信息有误，请核对发动机号和车架号", ShadowToast.getTextOfLatestToast());
        // offline: the progress dialog closes again
        main.findViewById(R.id.top_left).performClick();
        // After the test goes back to the plate list, the network is removed before the plate is
        // opened again. The details fragment still appears, with the connection-failed toast and
        // the progress dialog closed.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((ListView) view().findViewById(R.id.lv)).getChildAt(0).performClick();
        assertTrue(shown(main) instanceof WzcxDetailsFragment);
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private View view() {
        // Looked up again on each call, so it follows every change of screen.
        return shown(main).getView();
    }

    private void click(int id) {
        view().findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) view().findViewById(id)).getText().toString();
    }

    private void fill(String plate, String engine, String frame) {
        ((EditText) view().findViewById(R.id.et_cph)).setText(plate);
        ((EditText) view().findViewById(R.id.et_fdjh)).setText(engine);
        ((EditText) view().findViewById(R.id.et_cjh)).setText(frame);
    }

    /** From the saved plates: 添加牌照, the city 上海, the fields, 保存. */
    private void save(String plate, String engine, String frame) {
        // Each save starts from the plate list and returns to it, so it can be called repeatedly
        // to add several plates.
        click(R.id.btn_add_pz);
        click(R.id.ll_query_city);
        ListView list = (ListView) view().findViewById(R.id.citys_list);
        tap(list, row(list, "上海"));
        fill(plate, engine, frame);
        click(R.id.bt_add_pz);
    }

    private ListView search(String text) {
        ((EditText) view().findViewById(R.id.search_edit)).setText(text);
        // The list is captured once and polled until it has rows; settle then lets any later
        // updates land before the caller reads it.
        ListView found = (ListView) view().findViewById(R.id.search_list);
        waitFor(() -> found.getAdapter().getCount() > 0);
        settle(100);
        return found;
    }

    /**
     * Scans the adapter linearly and returns the first item named city; if no row matches, an
     * AssertionError naming the city fails the test.
     */
    private static int row(ListView list, String city) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (city.equals(((ZxcxCitiyInfo) list.getAdapter().getItem(i)).getCityName())) {
                return i;
            }
        }
        throw new AssertionError(city);
    }

    private static void tap(ListView list, int position) {
        // Clicks the item through the list's item-click listener, passing a null view and the
        // position as the id.
        list.performItemClick(null, position, position);
    }
}

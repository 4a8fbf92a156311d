/*
 * Exercises the shops screen reached from Home's 洗车 tile: its list and map, the district, sort and
 * service menus, paging by pull-up, changing city, and a shop's offers. openShops starts the app,
 * waits until Home has saved a city, opens the screen, reads the map centre before the screen's
 * own location can move it, and waits for the first page; most tests build on it or on openOffers.
 * Rows are read by binding each adapter position afresh, skipping the pull list's header and
 * footer. serverDown and serverBack produce failures, and offersOfS101 edits the stub's data so
 * that later requests see new offers.
 */
package com.pelmerex.shengdacar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelmerex.shengdacar.activity.SdxcFragment;
import com.pelmerex.shengdacar.activity.SelectCtiyActivity;
import com.pelmerex.shengdacar.activity.ShowResourceFragment;
import com.pelmerex.shengdacar.uitls.SharedPreferencesFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Car-wash shops near me, a shop's offers, changing city; from the Home tile 洗车. */
public class ShopsTest extends AppTestBase {
    /**
     * The four 徐汇区 shops in list order; the first is on the city's first page and the other three
     * arrive with the second.
     */
    private static final List<String> XUHUI = Arrays.asList("盛达洗车(徐家汇店)", "车美仕(衡山路店)",
            "快洁汽车服务(漕溪北路店)", "驰洁洗车(天钥桥路店)");
    private MainActivity main;
    /**
     * Map centre as Home handed it on, read in openShops.
     */
    private GeoPoint centreFromHome;

    @Test
    public void shopsOfMyCity() {
        SdxcFragment f = openShops();
        assertEquals("上海", ((TextView) main.findViewById(R.id.top_center)).getText().toString());
        List<String> rows = rows(list(f));
        // The first page holds ten shops, from 0.28 km to 4.94 km.
        assertEquals(10, rows.size());
        assertEquals("盛达洗车(人民广场店) | 0.28KM | 黄浦区西藏中路268号 | ", rows.get(0));
        assertEquals("盛达洗车(徐家汇店) | 4.94KM | 徐汇区肇嘉浜路1111号 | ", rows.get(9));
        // the shop's image from the stub (64 px) in place of the 48 px placeholder
        ImageView image = (ImageView) list(f).getChildAt(1).findViewById(R.id.image);
        waitFor(() -> image.getDrawable().getIntrinsicWidth() == 64);
        // the map: centred on the fix (Home hands it on as int degrees x 10^6), "我的位置" and a
        // pin for each of the city's 13 shops
        assertEquals(31230416, centreFromHome.getLatitudeE6());
        assertEquals(121473701, centreFromHome.getLongitudeE6());
        List<Overlay> overlays = map(f).getOverlays();
        @SuppressWarnings("unchecked")
        ItemizedOverlay<OverlayItem> pins = (ItemizedOverlay<OverlayItem>) overlays.get(overlays.size() - 1);
        assertEquals(14, pins.getAllItem().size());
        assertEquals("我的位置", pins.getItem(0).getTitle());
        // Tapping a pin adds a popup overlay at that pin's point, which then becomes the last
        // overlay.
        pins.onTap(3);
        PopupOverlay bubble = (PopupOverlay) overlays.get(overlays.size() - 1);
        assertEquals(pins.getItem(3).getPoint(), bubble.getPoint());
        // the bubble is drawn from this view
        TextView name = ReflectionHelpers.getField(f, "nameTextView");
        assertEquals("速洁洗车(淮海中路店)", name.getText().toString());
    }

    @Test
    public void cityNotOpened() {
        // With location.city set, Home saves 广州市 as the city, as the wait below checks.
        System.setProperty("location.city", "广州市");
        try {
            main = startMain();
            waitFor(() -> "广州市".equals(SharedPreferencesFactory.getCityName(main)));
            main.findViewById(R.id.sdxc_activitymain).performClick();
            waitFor(() -> "该城市未开通".equals(ShadowToast.getTextOfLatestToast()));
            // The title drops the trailing 市, so 广州市 shows as 广州.
            assertEquals("广州", ((TextView) main.findViewById(R.id.top_center)).getText().toString());
            // Nothing is listed for a city that is not opened.
            assertEquals(0, rows(list((SdxcFragment) shown(main))).size());
        } finally {
            // Cleared so later tests get the default city.
            System.clearProperty("location.city");
        }
    }

    @Test
    public void districtFilter() {
        SdxcFragment f = openShops();
        TextView tab = (TextView) f.getView().findViewById(R.id.area_all);
        tab.performClick();
        // The district menu opens as a popup window listing 全城 and three districts.
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        ListView menu = (ListView) popup.getContentView().findViewById(R.id.lv);
        assertEquals(Arrays.asList("全城 | ", "黄浦区 | ", "静安区 | ", "徐汇区 | "), rows(menu));
        // The current choice, 全城, has the gray background.
        assertTrue(highlighted(menu, 0));
        shadowOf(menu).clickFirstItemContainingText("静安区");
        // A click moves the highlight to 静安区 and closes the popup.
        assertTrue(highlighted(menu, 2) && !highlighted(menu, 0));
        assertTrue(!popup.isShowing());
        assertEquals("静安区", tab.getText().toString());
        // Six items are four shops plus the pull header and footer.
        waitFor(() -> list(f).getCount() == 6);
        assertEquals(Arrays.asList("盛达洗车(静安寺店)", "车博士(江宁路店)", "精洗工坊(延安中路店)", "蓝鲸洗车(北京西路店)"),
                names(list(f)));
    }

    @Test
    public void moreShops() {
        SdxcFragment f = openShops();
        // top_right switches from the map to the list, so the list can be pulled.
        main.findViewById(R.id.top_right).performClick();
        pullUp(f);
        // More than 12 items means more than page 1's ten shops plus header and footer.
        waitFor(() -> list(f).getCount() > 12);
        settle(300);
        List<String> names = names(list(f));
        // 13 distinct names: page 1's ten plus three new ones, none repeated.
        assertEquals(13, new HashSet<String>(names).size());
        assertEquals(XUHUI.subList(1, 4), names.subList(10, 13));
    }

    /** After pulls the next page is 3; a district pick asks for that district's code from page 1. */
    @Test
    public void districtFilterSendsTheDistrictsCode() {
        SdxcFragment f = openShops();
        main.findViewById(R.id.top_right).performClick();
        pullUp(f);
        waitFor(() -> list(f).getCount() > 12);
        f.getView().findViewById(R.id.area_all).performClick();
        shadowOf(menu(R.id.lv)).clickFirstItemContainingText("徐汇区");
        // Fewer than 12 items means the district's shops replaced the city's two pages.
        waitFor(() -> list(f).getCount() < 12);
        // All four shops of 徐汇区 are listed, including the one from page 1, so the request started
        // again from page 1.
        assertEquals(XUHUI, names(list(f)));
    }

    /** A pull-up after a district pick asks that district's next page, not the whole city's. */
    @Test
    public void moreShopsStayInThePickedDistrict() {
        SdxcFragment f = openShops();
        main.findViewById(R.id.top_right).performClick();
        f.getView().findViewById(R.id.area_all).performClick();
        shadowOf(menu(R.id.lv)).clickFirstItemContainingText("徐汇区");
        // currentPageNum 2 after a pick means page 1 has loaded and page 2 is the next one asked
        // for.
        waitFor(() -> list(f).getCount() < 12 && f.currentPageNum == 2);
        pullUp(f);
        // The pull-up asked for the district's page 2; the list stays as it was, with no shop from
        // elsewhere in the city.
        waitFor(() -> f.currentPageNum == 3);
        settle(300);
        assertEquals(XUHUI, names(list(f)));
    }

    @Test
    public void mapOrList() {
        SdxcFragment f = openShops();
        View map = map(f);
        assertEquals(View.VISIBLE, map.getVisibility());
        main.findViewById(R.id.top_right).performClick();
        // List mode hides the map entirely rather than only covering it.
        assertEquals(View.GONE, map.getVisibility());
        assertTrue(list(f).isShown());
        main.findViewById(R.id.top_right).performClick();
        assertEquals(View.VISIBLE, map.getVisibility());
    }

    @Test
    public void anotherCity() {
        openShops();
        main.findViewById(R.id.top_center).performClick();
        assertTrue(shown(main) instanceof SelectCtiyActivity);
        assertEquals("选择城市", ((TextView) main.findViewById(R.id.top_center)).getText().toString());
        // The city list replaces the shops screen, and picking a city opens a new shops screen.
        shadowOf((ListView) main.findViewById(R.id.citys_list)).clickFirstItemContainingText("北京");
        SdxcFragment f = (SdxcFragment) shown(main);
        assertEquals("北京", f.getArguments().getString("cityName"));
        // The new screen keeps the original location, so its distances run from Shanghai: over
        // 1068 km to the Beijing shops.
        assertEquals(31230416, f.getArguments().getInt("latitude"));
        assertEquals(121473701, f.getArguments().getInt("longitude"));
        // More than two items means at least one shop besides the header and footer.
        waitFor(() -> list(f).getCount() > 2);
        assertEquals("北京", ((TextView) main.findViewById(R.id.top_center)).getText().toString());
        assertEquals(Arrays.asList("盛达洗车(王府井店) | 1068.23KM | 东城区王府井大街88号 | ",
                "车之美(三里屯店) | 1068.50KM | 朝阳区三里屯路19号 | "), rows(list(f)));
    }

    @Test
    public void shopOffers() {
        SdxcFragment f = openShops();
        main.findViewById(R.id.top_right).performClick();
        // Position 1 is the first shop, after the pull header.
        shadowOf(list(f)).performItemClick(1);
        Fragment shop = shown(main);
        assertTrue(shop instanceof ShowResourceFragment);
        ListView offers = ((PullToRefreshListView) shop.getView().findViewById(R.id.cultureforshow_listview))
                .getRefreshableView();
        // Four items: two offers plus the header and footer.
        waitFor(() -> offers.getCount() == 4);
        assertTrue(texts(shop.getView()).startsWith("盛达洗车(人民广场店) | 黄浦区西藏中路268号 | "));
        assertEquals(Arrays.asList("标准洗车 | ￥25 | 原价40 | 预订 | ", "车身打蜡 | ￥150 | 原价200 | 预订 | "),
                rows(offers));
        View offer = offers.getChildAt(1);
        TextView original = (TextView) offer.findViewById(R.id.originl_price);
        // The original price is drawn struck through.
        assertTrue((original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        ImageView image = (ImageView) offer.findViewById(R.id.image);
        ImageView icon = (ImageView) shop.getView().findViewById(R.id.bussiness_icon);
        // Both the offer's image and the shop's icon are replaced by the stub's 64 px image.
        waitFor(() -> image.getDrawable().getIntrinsicWidth() == 64 && icon.getDrawable().getIntrinsicWidth() == 64);
        shop.getView().findViewById(R.id.call_phone).performClick();
        // The phone button starts a call intent with the shop's number.
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:021-63501001", call.getDataString());
    }

    /** The sort menu sends nothing and keeps its label; the service menu then still opens its sub-items. */
    @Test
    public void serviceMenuAfterSortMenu() {
        SdxcFragment f = openShops();
        TextView sort = (TextView) f.getView().findViewById(R.id.catory_car);
        sort.performClick();
        // Picking 价格最低 leaves the label at 距离最近.
        shadowOf(menu(R.id.lv)).clickFirstItemContainingText("价格最低");
        assertEquals("距离最近", sort.getText().toString());
        TextView service = (TextView) f.getView().findViewById(R.id.car_wash);
        service.performClick();
        // 美容 opens a second list of its sub-items, and picking one labels the tab with it.
        shadowOf(menu(R.id.lv)).clickFirstItemContainingText("美容");
        assertEquals(Arrays.asList("车身打蜡 | ", "车身抛光 | ", "美容套餐 | "), rows(menu(R.id.lv_sub)));
        shadowOf(menu(R.id.lv_sub)).clickFirstItemContainingText("车身抛光");
        assertEquals("车身抛光", service.getText().toString());
    }

    /** Home's fix had no address, so it hands on no city: the screen's own fix picks the city. */
    @Test
    public void shopsOfTheLocatedCityWhenHomeHasNone() {
        // With an empty address Home saves no city, so the screen's own location has to choose 上海.
        System.setProperty("location.address", "");
        try {
            main = startMain();
            main.findViewById(R.id.sdxc_activitymain).performClick();
            SdxcFragment f = (SdxcFragment) shown(main);
            waitFor(() -> list(f).getCount() > 2);
            assertEquals("上海", ((TextView) main.findViewById(R.id.top_center)).getText().toString());
        } finally {
            System.clearProperty("location.address");
        }
    }

    /** A pull-up whose page fails ends and says so; the next pull-up loads the page. */
    @Test
    public void aFailedPullUpLetsTheNextOneLoad() throws IOException {
        SdxcFragment f = openShops();
        main.findViewById(R.id.top_right).performClick();
        PullToRefreshListView ptr = (PullToRefreshListView) f.getView().findViewById(R.id.cultureforshow_listview);
        serverDown();
        pullUp(f);
        // The failed pull-up shows the network error and ends its refresh.
        waitFor(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()) && !ptr.isRefreshing());
        serverBack();
        // Gives the restored server time before the second pull.
        settle(500);
        pullUp(f);
        waitFor(() -> list(f).getCount() > 12);
    }

    /** Offers that fail to load close their spinner and say so. */
    @Test
    public void offersThatFailToLoadCloseTheSpinner() throws IOException {
        SdxcFragment f = openShops();
        main.findViewById(R.id.top_right).performClick();
        serverDown();
        shadowOf(list(f)).performItemClick(1);
        waitFor(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
        // The loading spinner is closed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A pull on a shop's offers loads them again, as the shop offers them now. */
    @Test
    public void pullingTheOffersLoadsThemAgain() throws JSONException {
        PullToRefreshListView ptr = openOffers();
        ListView offers = ptr.getRefreshableView();
        waitFor(() -> offers.getCount() == 4);
        // S101 now has three offers instead of two.
        offersOfS101(new String[] { "标准洗车", "40", "25" }, new String[] { "车内消毒", "120", "88" },
                new String[] { "车身打蜡", "200", "150" });
        // A pull-down near the top of the list: down at 20, moves to 50, 60 and 620, released at
        // 620.
        drag(ptr, 20, 50, 60, 620, 620);
        // Five items are three offers plus header and footer, so the reload used the edited data.
        waitFor(() -> offers.getCount() == 5);
        assertEquals(Arrays.asList("标准洗车 | ￥25 | 原价40 | 预订 | ", "车内消毒 | ￥88 | 原价120 | 预订 | ",
                "车身打蜡 | ￥150 | 原价200 | 预订 | "), rows(offers));
    }

    /** Scrolled down to an offer without name or prices, its row shows nothing of another offer. */
    @Test
    public void anOfferWithoutNameOrPricesShowsNoneOfAnother() throws JSONException {
        // Eleven named offers, then a twelfth whose name and prices are all empty.
        String[][] many = new String[12][];
        for (int i = 0; i < 11; i++) {
            many[i] = new String[] { "标准洗车" + i, "40", "25" };
        }
        many[11] = new String[] { "", "", "" };
        offersOfS101(many);
        ListView offers = openOffers().getRefreshableView();
        // 14 items are 12 offers plus the header and footer.
        waitFor(() -> offers.getCount() == 14);
        // Scrolling in two steps makes the list recycle row views, so the last offer is bound into
        // a view that showed another.
        offers.setSelection(6);
        settle(300);
        offers.setSelection(12);
        settle(300);
        // Adapter position 12 is the twelfth offer, after the header; only the booking button's
        // text is left, with no name or price from a recycled row.
        assertEquals("预订 | ", texts(offers.getChildAt(12 - offers.getFirstVisiblePosition())));
    }

    /**
     * The Home tile 洗车, once Home has its fix; returns the shops screen with its first page. Its
     * map centre is read before its own fix comes in, so it is the one Home handed on.
     */
    private SdxcFragment openShops() {
        main = startMain();
        // A saved city name marks that Home has its location.
        waitFor(() -> SharedPreferencesFactory.getCityName(main) != null);
        main.findViewById(R.id.sdxc_activitymain).performClick();
        Fragment shown = null;
        // Runs main-looper tasks one at a time, up to 100, until content_frame holds the shops
        // fragment with its view, so no later task runs before the centre is read.
        for (int i = 0; i < 100 && (!(shown instanceof SdxcFragment) || shown.getView() == null); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            shown = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        }
        SdxcFragment f = (SdxcFragment) shown;
        centreFromHome = map(f).getController().getCenter();
        // More than two items means the first page arrived beyond the header and footer.
        waitFor(() -> list(f).getCount() > 2);
        return f;
    }

    /** The first shop's offers, opened from the list; returns their pull-to-refresh list. */
    private PullToRefreshListView openOffers() {
        SdxcFragment f = openShops();
        main.findViewById(R.id.top_right).performClick();
        shadowOf(list(f)).performItemClick(1);
        return (PullToRefreshListView) shown(main).getView().findViewById(R.id.cultureforshow_listview);
    }

    /** The stub's first shop (S101) offers these from now on, each {name, price, shop price}. */
    private static void offersOfS101(String[]... offers) throws JSONException {
        JSONArray all = new JSONArray();
        for (String[] o : offers) {
            // Each offer becomes an array in the order given; {"标准洗车", "40", "25"} shows as "标准洗车
            // | ￥25 | 原价40".
            all.put(new JSONArray(Arrays.asList(o)));
        }
        // Replaces the first shop's offers in the stub's private data object, which later requests
        // read.
        ReflectionHelpers.<JSONObject>getField(stub, "data").getJSONArray("shops").getJSONObject(0).put("offers", all);
    }

    private static MapView map(SdxcFragment f) {
        return (MapView) f.getView().findViewById(R.id.bmapsView);
    }

    private static ListView list(SdxcFragment f) {
        return ((PullToRefreshListView) f.getView().findViewById(R.id.cultureforshow_listview)).getRefreshableView();
    }

    private ListView menu(int id) {
        // The lists live in the latest popup, so this reads whichever menu opened last.
        return (ListView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** The texts of each row, without the pull header and footer. */
    private static List<String> rows(ListView lv) {
        List<String> rows = new ArrayList<String>();
        // Skips the pull list's header and footer, so 6 items give 4 rows.
        for (int i = lv.getHeaderViewsCount(); i < lv.getCount() - lv.getFooterViewsCount(); i++) {
            rows.add(texts(lv.getAdapter().getView(i, null, lv)));
        }
        return rows;
    }

    private static List<String> names(ListView lv) {
        List<String> names = new ArrayList<String>();
        for (String row : rows(lv)) {
            // The name is the row's text up to the first " | ".
            names.add(row.substring(0, row.indexOf(" | ")));
        }
        return names;
    }

    private boolean highlighted(ListView menu, int row) {
        // A row counts as chosen when its background colour equals gray_color.
        int colour = ((ColorDrawable) menu.getAdapter().getView(row, null, menu).getBackground()).getColor();
        return colour == main.getResources().getColor(R.color.gray_color);
    }

    /** A finger on the last row of the list, dragged up past the footer and let go. */
    private static void pullUp(SdxcFragment f) {
        ListView lv = list(f);
        // count - 2 is the last shop row, just before the footer.
        lv.setSelection(lv.getCount() - 2);
        settle(300);
        // Starts 20 px above the list's bottom; the finger then moves up 30, 40 and 600 px and is
        // lifted at 600.
        int y = lv.getHeight() - 20;
        drag((PullToRefreshListView) f.getView().findViewById(R.id.cultureforshow_listview), y, y - 30, y - 40, y - 600, y - 600);
    }

    /** A finger put down on a pull-to-refresh list, moved through the heights given and let go. */
    private static void drag(PullToRefreshListView ptr, int... ys) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            // The first height is the down, the last is the up and any between are moves, so two
            // heights give no move.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP
                    : MotionEvent.ACTION_MOVE;
            // Events are 10 ms apart, all at x = 100.
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, 100, ys[i], 0));
        }
    }
}

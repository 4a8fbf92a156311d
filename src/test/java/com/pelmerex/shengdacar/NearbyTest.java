/*
 * Drives the nearby screen of MainActivity under Robolectric. Each test first calls openNearby,
 * which clicks rb4 and waits until the MyOverlay marker overlay is on the Baidu MapView. The tests
 * then read the map's overlay list to check which places are marked, where the location overlay
 * and the camera sit, how the gas and park buttons restyle, and which route is drawn. The fix
 * comes from the location.* system properties, which defaultFix clears around every test and fixAt
 * sets. The fields main and map are only valid once openNearby has run.
 */
package com.pelmerex.shengdacar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.pelmerex.shengdacar.activity.MyOverlay;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Parking and petrol stations near the fix on the rb4 map, and the route to one. */
public class NearbyTest extends AppTestBase {
    private MainActivity main;
    private MapView map;

    /**
     * Running both before and after each test means every test starts without any location
     * property set, and a fix set by fixAt never leaks into the next test. With no properties, the
     * first test expects the fix 31.230416, 121.473701.
     */
    @Before
    @After
    public void defaultFix() {
        for (String k : new String[] {"latitude", "longitude", "city", "address"}) {
            System.clearProperty("location." + k);
        }
    }

    /**
     * Must come first in every test because it fills main and map. The wait means the first search
     * has already placed its markers, so markers() does not return null and places() does not fail
     * when called right after.
     */
    private void openNearby() {
        main = startMain();
        main.findViewById(R.id.rb4).performClick();
        map = (MapView) shown(main).getView().findViewById(R.id.bmapView);
        waitFor(() -> markers() != null);
    }

    /**
     * Returns the first overlay of the given type in the map's list, or null when there is none.
     * Tests use that null to see that a bubble is gone or that a route is not drawn yet.
     */
    private <T> T overlay(Class<T> type) {
        for (Overlay o : map.getOverlays()) {
            if (type.isInstance(o)) {
                return type.cast(o);
            }
        }
        return null;
    }

    private MyOverlay markers() {
        return overlay(MyOverlay.class);
    }

    /** The places marked, each as "name:marker". */
    private List<String> places() {
        // Each marker is identified by the resource its drawable was created from. map_gas gives
        // "gas" and map_park gives "park"; any other resource id appears as its number, so a wrong
        // icon shows up in the assertion text.
        List<String> l = new ArrayList<String>();
        for (OverlayItem i : markers().getAllItem()) {
            int res = shadowOf(i.getMarker()).getCreatedFromResId();
            l.add(i.getTitle() + ":" + (res == R.drawable.map_gas ? "gas" : res == R.drawable.map_park ? "park" : res));
        }
        return l;
    }

    /**
     * Formats a point from its integer micro-degree fields, so two points compare as equal strings
     * with no floating-point tolerance; for example, 31.230416 degrees becomes 31230416.
     */
    private static String at(GeoPoint p) {
        return p.getLatitudeE6() + "," + p.getLongitudeE6();
    }

    /**
     * getCompoundDrawables is ordered left, top, right, bottom, so index 1 is the icon above the
     * button text, reported as the resource id it was created from.
     */
    private static int topOf(Button b) {
        return shadowOf(b.getCompoundDrawables()[1]).getCreatedFromResId();
    }

    /**
     * Sets only latitude and longitude; city and address stay cleared. The new fix matters only
     * when the app next reads a location, such as after btn_location is clicked.
     */
    private void fixAt(String lat, String lon) {
        System.setProperty("location.latitude", lat);
        System.setProperty("location.longitude", lon);
    }

    @Test
    public void parkingNearTheFixIsMarkedAndFarPlacesLeftOut() {
        openNearby();
        // within 5000 m of the fix, nearest first; 世纪公园 (7 km), 虹桥 and 苏州 are out
        assertEquals("[人民广场地下停车场:park, 南京东路停车场:park, 新天地停车场:park, 外滩停车场:park, 静安寺停车场:park]",
                places().toString());
        LocationData me = overlay(MyLocationOverlay.class).getData();
        assertEquals(31.230416, me.latitude, 1e-9);
        assertEquals(121.473701, me.longitude, 1e-9);
        // The camera centres on the first marker, which is the nearest place, not on the fix
        // itself.
        assertEquals(at(markers().getItem(0).getPoint()), at(map.getController().getCenter()));
    }

    @Test
    public void gasAndParkSwitchTheSearchAroundTheFix() {
        openNearby();
        Button park = (Button) main.findViewById(R.id.bt_park);
        Button gas = (Button) main.findViewById(R.id.bt_gas);
        int grey = main.getResources().getColor(R.color.gray_color);
        int white = main.getResources().getColor(R.color.white_color);
        // Switching to gas starts a new search around the same fix. The markers are replaced
        // asynchronously, so the test waits until the first entry is a gas marker.
        gas.performClick();
        waitFor(() -> places().get(0).endsWith(":gas"));
        // 五角场 (8 km) is out
        assertEquals("[中石化西藏中路加油站:gas, 中石油延安东路加油站:gas, 中石化淮海路加油站:gas]", places().toString());
        // The pressed button turns grey with its _p icon and the other turns white with its _n
        // icon. The checks after the park click show that the switch works in both directions.
        assertEquals(grey, ((ColorDrawable) gas.getBackground()).getColor());
        assertEquals(white, ((ColorDrawable) park.getBackground()).getColor());
        assertEquals(R.drawable.menu_gas_p, topOf(gas));
        assertEquals(R.drawable.menu_park_n, topOf(park));
        park.performClick();
        waitFor(() -> places().get(0).endsWith(":park"));
        assertEquals(5, places().size());
        assertEquals(grey, ((ColorDrawable) park.getBackground()).getColor());
        assertEquals(R.drawable.menu_park_p, topOf(park));
        assertEquals(R.drawable.menu_gas_n, topOf(gas));
    }

    @Test
    public void locateAgainSearchesAroundTheNewFix() {
        openNearby();
        fixAt("31.223510", "121.446020"); // 静安寺
        main.findViewById(R.id.btn_location).performClick();
        // Waiting on the first title shows that the markers came from a search around the new fix,
        // with 静安寺停车场 now nearest, rather than the old list staying in place.
        waitFor(() -> places().get(0).startsWith("静安寺停车场"));
        LocationData me = overlay(MyLocationOverlay.class).getData();
        assertEquals(31.223510, me.latitude, 1e-9);
        assertEquals(121.446020, me.longitude, 1e-9);
        // no parking within 5000 m of 五角场: the cities that have some
        fixAt("31.300020", "121.514010");
        main.findViewById(R.id.btn_location).performClick();
        // When nothing lies within range, the app reports in a toast the cities that do have
        // results, so the test waits on the toast text instead of on the markers.
        waitFor(() -> "在上海市,苏州市,找到结果".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void bubbleTapShowsTheRouteFromTheFix() {
        openNearby();
        MyOverlay markers = markers();
        // onTap with an index opens the bubble for that item; the PopupOverlay is placed at the
        // item's point.
        markers.onTap(1);
        assertEquals(at(markers.getItem(1).getPoint()), at(overlay(PopupOverlay.class).getPoint()));
        markers.onTap(markers.getItem(1).getPoint(), map); // a tap on the map hides the bubble
        assertNull(overlay(PopupOverlay.class));
        markers.onTap(2);
        assertEquals("新天地停车场", bubbleText(markers));
        // Clicking the bubble's first region asks for a route to that place. Once it arrives, the
        // map holds only the route overlay, so the markers, the bubble and the location overlay
        // have all been removed.
        overlay(PopupOverlay.class).performClick(0);
        waitFor(() -> overlay(RouteOverlay.class) != null);
        assertEquals(1, map.getOverlays().size());
        // The route starts at the fix itself, not at the map centre, which sits on a marker.
        assertEquals("31230416,121473701", at(overlay(RouteOverlay.class).getData().getStart()));
        assertEquals(at(markers.getItem(2).getPoint()), at(overlay(RouteOverlay.class).getData().getEnd()));
    }

    /** The map's listener leaves the app's location client with the map, however often it is opened. */
    @Test
    public void leavingTheMapLeavesTheLocationClient() {
        openNearby();
        // Leaving the map, coming back and leaving again checks that the listener registered at
        // each opening is removed, not only the first one.
        main.findViewById(R.id.rb1).performClick();
        main.findViewById(R.id.rb4).performClick();
        main.findViewById(R.id.rb1).performClick();
        shown(main);
        // Reads the location client's private listeners field by reflection. Any listener whose
        // class name contains ZhouBian would still be attached after the map was closed.
        List<?> listeners = ReflectionHelpers.getField(PelmerexCarAplication.getInstance().getLocationClient(), "listeners");
        for (Object l : listeners) {
            assertFalse(l.getClass().getName().contains("ZhouBian"));
        }
    }

    /** The name drawn in the bubble (tv_name of pop_showtext). */
    private static String bubbleText(MyOverlay o) {
        // tvName is private in MyOverlay, so it is read by reflection. A missing or inaccessible
        // field fails the test as an AssertionError instead of a checked exception.
        try {
            java.lang.reflect.Field f = MyOverlay.class.getDeclaredField("tvName");
            f.setAccessible(true);
            return ((TextView) f.get(o)).getText().toString();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}

/*
 * Drives MainActivity's home screen under Robolectric against the stub platform from AppTestBase:
 * the weather panel, the tiles and the screens they open, the tiles that need a login first, the
 * roadside call, the radio WebView and where the claims screen goes back to. Each test starts the
 * activity with startMain and stores it in main. The private helpers then work on whatever
 * fragment sits in content_frame: tap clicks an id on it and returns the fragment shown
 * afterwards, and back presses the top bar's left button. The location.* system properties a test
 * sets are cleared around every test by defaultFix.
 */
package com.pelmerex.shengdacar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.pelmerex.shengdacar.activity.*;
import com.pelmerex.shengdacar.network.DataBuffer;
import com.pelmerex.shengdacar.uitls.ConfigCache;
import com.pelmerex.shengdacar.uitls.SharedPreferencesFactory;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The home tab's weather, its tiles, roadside call, owner radio and the claims screen. */
public class HomeTest extends AppTestBase {
    /**
     * The activity under test; every helper reads from it, so each test must assign it before
     * calling them.
     */
    private MainActivity main;

    @Before
    @After
    public void defaultFix() {
        // With all four properties cleared the app uses its default fix; weatherOfTheLocatedCity
        // shows that this gives 上海市.
        for (String k : new String[] {"latitude", "longitude", "city", "address"}) {
            System.clearProperty("location." + k);
        }
        // A static flag that InsuranceTest sets to true; resetting it here means no test in this
        // class starts with it left on.
        EdbFragment.isZgsh = false;
    }

    /**
     * Looks the fragment up again on each call (after shown's 100 ms settle), so the result
     * follows screen changes.
     */
    private View view() {
        return shown(main).getView();
    }

    /**
     * The id must exist on the current screen; if it does not, findViewById returns null and the
     * click throws a NullPointerException.
     */
    private Fragment tap(int id) {
        view().findViewById(id).performClick();
        return shown(main);
    }

    /** The top bar's back button. */
    private Fragment back() {
        // The top bar belongs to the activity, not to the fragment, and it is GONE on the home
        // screen (see tilesOpenTheirScreens), so back only makes sense from an inner screen.
        main.findViewById(R.id.top_left).performClick();
        return shown(main);
    }

    private String title() {
        return ((TextView) main.findViewById(R.id.top_center)).getText().toString();
    }

    /**
     * Returns the drawable resource id the weather image was created from, so it can be compared
     * with the entry in the app's weather icon map.
     */
    private int icon() {
        return shadowOf(((ImageView) view().findViewById(R.id.wheather_ico)).getDrawable()).getCreatedFromResId();
    }

    private String weather() {
        // The texts joiner puts " | " after each visible text, so an empty panel reads "" and a
        // panel showing only "N/A" reads "N/A | ".
        return texts(view().findViewById(R.id.ll_weatherbg));
    }

    private void offline() {
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app's own connectivity check reports that it is
        // offline, even though the stub is still running.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void weatherOfTheLocatedCity() {
        main = startMain();
        // The weather page is fetched on another thread (see weatherIsFetchedOffTheMainThread), so
        // the main looper is pumped until the answer has been drawn.
        waitFor(() -> weather().contains("多云"));
        assertEquals("多云 | 28℃~21℃ | 2025年6月1日     星期日 | 较适宜洗车 | ", weather());
        assertEquals(PelmerexCarAplication.getInstance().getWeatherIconMap().get("多云").intValue(), icon());
        assertEquals("上海市", SharedPreferencesFactory.getCityName(main));
        // the reply is kept for its URL
        String url = HomeFragment.WEATHER_BASE_URL + "101020100.html";
        assertTrue(ConfigCache.getUrlCache(url).contains("\"weather1\":\"多云\""));
    }

    /**
     * After a first answer the network is cut and the location client is started again; no toast
     * appears and the same weather is still shown, so the second fix is answered without the
     * network.
     */
    @Test
    public void laterFixAnswersWeatherWithoutTheNetwork() {
        main = startMain();
        waitFor(() -> weather().contains("多云"));
        offline();
        // The toasts are cleared first, so a null latest toast proves that this new fix raised no
        // toast.
        ShadowToast.reset();
        PelmerexCarAplication.getInstance().getLocationClient().start();
        settle(300);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(weather().startsWith("多云 | 28℃~21℃"));
    }

    /** The weather page is fetched off the main thread, which only draws the answer. */
    @Test
    public void weatherIsFetchedOffTheMainThread() {
        ProxySelector system = ProxySelector.getDefault();
        // Copy-on-write, because the fetching threads add to the list while the test thread reads
        // it.
        List<Thread> fetchers = new CopyOnWriteArrayList<Thread>();
        // URL connections ask the default ProxySelector about each URI, so this wrapper sees the
        // thread of every weather request and then passes the call on to the saved selector, which
        // keeps AppTestBase's proxy in use.
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                if ("m.weather.com.cn".equals(uri.getHost())) {
                    fetchers.add(Thread.currentThread());
                }
                return system.select(uri);
            }

            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
                system.connectFailed(uri, sa, e);
            }
        });
        try {
            main = startMain();
            waitFor(() -> weather().contains("多云"));
            // Checking that the list is not empty first stops the second assertion from passing on
            // a list that recorded nothing.
            assertFalse(fetchers.isEmpty());
            assertFalse(fetchers.contains(Looper.getMainLooper().getThread()));
        } finally {
            // Restored in finally, so a failed assertion does not leave later tests recording
            // through this selector.
            ProxySelector.setDefault(system);
        }
    }

    @Test
    public void weatherBranches() {
        // "不宜" clears the car-wash index
        System.setProperty("location.city", "北京市");
        main = startMain();
        waitFor(() -> weather().contains("雷阵雨"));
        assertEquals("", ((TextView) view().findViewById(R.id.index_xc)).getText().toString());
        assertEquals(PelmerexCarAplication.getInstance().getWeatherIconMap().get("雷阵雨").intValue(), icon());
        // a city the weather service has no page for: N/A
        System.setProperty("location.city", "广州市");
        // Opening another tile and coming back makes the home screen ask for the weather again,
        // and this time it reads the changed city property.
        tap(R.id.dljy_activitymain);
        back();
        waitFor(() -> weather().equals("N/A | "));
    }

    @Test
    public void offlineHomeShowsNetErr() {
        main = startMain();
        // The network is cut before the home screen comes back, so its weather request finds no
        // network: the net_err toast appears and the panel stays empty.
        offline();
        tap(R.id.dljy_activitymain);
        back();
        assertEquals(main.getString(R.string.net_err), ShadowToast.getTextOfLatestToast());
        assertEquals("", weather());
    }

    @Test
    public void tilesOpenTheirScreens() {
        main = startMain();
        View top = main.findViewById(R.id.top);
        assertEquals(View.GONE, top.getVisibility());
        // a pressed tile shrinks to 0.95 and grows back on release, which opens its screen
        View sdxc = view().findViewById(R.id.sdxc_activitymain);
        // The events are timed at 0 and 50 ms and land at (5, 5) inside the tile; scale reads each
        // animation at its end state.
        sdxc.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(0.95f, scale(sdxc), 1e-6);
        sdxc.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(1f, scale(sdxc), 1e-6);
        Fragment f = shown(main);
        assertTrue(f instanceof SdxcFragment);
        Bundle a = f.getArguments();
        // The arguments carry the coordinates as whole numbers, degrees times one million
        // (31.230416 becomes 31230416), and the delta of 1 allows for rounding.
        assertEquals(31230416, a.getInt("latitude"), 1);
        assertEquals(121473701, a.getInt("longitude"), 1);
        assertEquals("上海市", a.getString("cityName"));
        assertEquals(View.VISIBLE, top.getVisibility());
        // the shops' pins have come (SdxcFragment fails when they come after it has gone)
        MapView pins = (MapView) f.getView().findViewById(R.id.bmapsView);
        // The last overlay on the map is taken to be the pins' overlay, and it must hold more than
        // one item.
        waitFor(() -> pins.getOverlays().size() > 0
                && ((ItemizedOverlay<?>) pins.getOverlays().get(pins.getOverlays().size() - 1)).getAllItem().size() > 1);
        back();
        // Each tap is followed by back to the home screen, because tap looks its id up on the
        // screen currently shown.
        assertTrue(tap(R.id.cxlp_activitymain) instanceof CxlpFragment);
        back();
        assertTrue(tap(R.id.czdt_activitymain) instanceof CzdtFragment);
        back();
        assertTrue(tap(R.id.zxcx_activitymain) instanceof ZxcxFragment);
        back();
        assertTrue(tap(R.id.dljy_activitymain) instanceof DljyFragment);
        assertTrue(back() instanceof HomeFragment);
        assertEquals(View.GONE, top.getVisibility());
    }

    @Test
    public void loginTilesGoThroughLogin() {
        main = startMain();
        // freshState has logged the user out, so these tiles open LoginFragment first; logging in
        // there then continues to the tile's own screen.
        assertTrue(tap(R.id.wzcx_activitymain) instanceof LoginFragment);
        assertTrue(logInHere(main, "merchant", "123456") instanceof WzcxFragment);
        // Logging out again makes the next tile go through the login screen as well.
        DataBuffer.getInstance().setLogin(false);
        back();
        assertTrue(tap(R.id.edb_activitymain) instanceof LoginFragment);
        assertTrue(logInHere(main, "merchant", "123456") instanceof EdbFragment);
        DataBuffer.getInstance().setLogin(false);
        back();
        assertTrue(tap(R.id.wdzq_activitymain) instanceof LoginFragment);
        // The wdzq tile also moves the bottom bar to rb2 before showing the login, and after the
        // login its orders tab is shown.
        assertTrue(((RadioButton) main.findViewById(R.id.rb2)).isChecked());
        assertTrue(logInHere(main, "merchant", "123456") instanceof OrdreTabFragment);
    }

    @Test
    public void roadsideCallsTheNumber() {
        main = startMain();
        tap(R.id.dljy_activitymain);
        assertEquals(main.getString(R.string.roadside_assistance_string9), title());
        tap(R.id.call_tel);
        // The ACTION_CALL intent is recorded by Robolectric rather than dialled; this call takes
        // it off the queue.
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
        assertTrue(back() instanceof HomeFragment);
    }

    @Test
    public void ownerRadioAndInsurerPage() {
        main = startMain();
        tap(R.id.czdt_activitymain);
        assertEquals("车主电台", title());
        WebView web = (WebView) view().findViewById(R.id.webview);
        assertEquals("http://www.ximalaya.com/2396664/", shadowOf(web).getLastLoadedUrl());
        View bar = view().findViewById(R.id.czdt_progressbar);
        // The shadow WebView loads nothing, so the test calls the progress callback itself: below
        // 100 the bar is shown with that progress, and at 100 it is hidden.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, ((ProgressBar) bar).getProgress());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());
        assertTrue(back() instanceof HomeFragment);
        // the insurer's page, opened from online insurance, goes back there
        tap(R.id.zxcx_activitymain);
        tap(R.id.btn_tpy);
        assertEquals("太平洋车险", title());
        web = (WebView) view().findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://203.0.113.20/cpiccar/sale/"));
        // Going back lands on ZxcxFragment, not on the home screen, so the page returns to the
        // screen that opened it.
        assertTrue(back() instanceof ZxcxFragment);
    }

    @Test
    public void claimsScreenGoesBackToItsCaller() {
        main = startMain();
        tap(R.id.cxlp_activitymain);
        assertEquals("车险理赔", title());
        assertTrue(back() instanceof HomeFragment);
        tap(R.id.zxcx_activitymain);
        // The online insurance screen's btn_pacn opens the same CxlpFragment as the home tile, and
        // back returns to whichever screen opened it.
        Fragment cxlp = tap(R.id.btn_pacn);
        assertTrue(cxlp instanceof CxlpFragment);
        assertEquals("车险理赔", title());
        assertTrue(back() instanceof ZxcxFragment);
    }

    /** The scale a view's animation leaves it at. */
    private static float scale(View v) {
        // The animation is initialised with 100 × 100 sizes and a start time of 0, then sampled
        // 1000 ms later as its final state; MSCALE_X of the resulting matrix is the horizontal
        // scale.
        Animation a = v.getAnimation();
        a.initialize(100, 100, 100, 100);
        a.setStartTime(0);
        Transformation t = new Transformation();
        a.getTransformation(1000, t);
        float[] m = new float[9];
        t.getMatrix().getValues(m);
        return m[Matrix.MSCALE_X];
    }
}

/*
 * Drives the app under Robolectric from the splash screen through the version check, the update
 * download, the no-network notice and an offline start, then checks the city lists built at
 * startup, the main tabs, the back-key exit and the side menu. Each test builds its own activities
 * and then waits on the inherited helpers (waitFor, settle, shown, startMain) for asynchronous
 * work to land. Dialogs are found by the text they show rather than by their buttons, because
 * several of them use the same button ids. Tests that end the app run the exit through
 * exitBlocked. Tests that change system properties or the security manager restore them in finally
 * blocks, so later tests see the defaults.
 */
package com.pelmerex.shengdacar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;
import com.pelmerex.shengdacar.activity.AboutAndFeedbackFragment;
import com.pelmerex.shengdacar.activity.HomeFragment;
import com.pelmerex.shengdacar.activity.LoginFragment;
import com.pelmerex.shengdacar.activity.MyFragment;
import com.pelmerex.shengdacar.activity.OrdreTabFragment;
import com.pelmerex.shengdacar.activity.SelectCtiyFragment;
import com.pelmerex.shengdacar.activity.ZhouBianFragment;
import com.pelmerex.shengdacar.bean.CitiyInfo;
import com.pelmerex.shengdacar.bean.ZxcxCitiyInfo;

import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** From the splash to the main screen, its tabs, the exit and the side menu. */
public class StartTest extends AppTestBase {

    @Test
    public void splashShowsVersionAndCurrentVersionGoesToMain() {
        // The stub's latest version matches the V1.0.0 label asserted on the splash, and the test
        // waits for the current-version toast before expecting the move to MainActivity.
        stub.setLatestVersion("1.0.0");
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        assertEquals("V1.0.0", ((TextView) logo.findViewById(R.id.textview_version)).getText().toString());
        waitFor(() -> "当前为最新版本".equals(ShadowToast.getTextOfLatestToast()));
        goesToMain(logo);
    }

    @Test
    public void newerVersionDownloadsTheApkAndInstallsIt() {
        // the host's part: a mounted card with room
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers block counts for the external storage directory, so a StatFs query on it
        // returns these figures rather than the shadow's defaults; together with the mounted
        // state, this lets the apk be written there.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        Dialog update = updateDialog();
        assertTrue(texts(update.getWindow().getDecorView()).contains("1.新增E代保询价\n2.修复已知问题"));
        // The left button confirms the upgrade, so the download dialog that follows is the latest
        // dialog, and its progress bar must start at 0.
        update.findViewById(R.id.button_pop_onebutton_left).performClick(); // 确认升级
        Dialog download = ShadowDialog.getLatestDialog();
        ProgressBar bar = (ProgressBar) download.findViewById(R.id.progressBar_download);
        assertEquals(0, bar.getProgress());
        // The queued install intent is the completion signal: once an activity start is pending,
        // progress must read 100, the apk must exceed 1000 bytes and the progress dialog must be
        // closed.
        waitFor(() -> shadowOf(logo).peekNextStartedActivity() != null);
        assertEquals(100, bar.getProgress());
        // The peek above leaves the intent queued; getNextStartedActivity takes it off here so its
        // action, file Uri and package-archive MIME type can be checked.
        Intent install = shadowOf(logo).getNextStartedActivity();
        File apk = new File(Environment.getExternalStorageDirectory(), "com.pelmerex.shengdacar.apk");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(apk.length() > 1000);
        assertFalse(download.isShowing());
    }

    @Test
    public void cancelOrBackgroundDownloadGoesOnToMain() {
        // This test launches the splash twice. First the right button cancels the upgrade. Then a
        // second splash confirms it and sends the download to the background with btn_download_bg.
        // Both paths must still finish the splash and start MainActivity.
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        updateDialog().findViewById(R.id.button_pop_onebutton_right).performClick(); // 取消升级
        goesToMain(logo);

        logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        updateDialog().findViewById(R.id.button_pop_onebutton_left).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_download_bg).performClick();
        goesToMain(logo);
    }

    @Test
    public void noNetworkNoticeEndsTheApp() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity shadow report no connection before the
        // splash is created, and the resulting notice is then looked up by its text.
        shadowOf(cm).setActiveNetworkInfo(null);
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        Dialog notice = dialogWith("当前网络不可用，请打开网络");
        // Confirming the notice calls System.exit, which exitBlocked turns into an exception; the
        // splash must also be finishing afterwards.
        exitBlocked(() -> notice.findViewById(R.id.button_pop_onebutton_left).performClick());
        assertTrue(logo.isFinishing());
    }

    /** No network at the start: each request of the app's queue fails, once the test starts the queue. */
    public static class Offline extends PelmerexCarAplication {
        /**
         * The network lambda throws NoConnectionError for every request, and NoCache serves
         * nothing from a cache, so each request ends in a Volley error. The queue is not started
         * here, so requests wait until a test calls offlineQueue().start().
         */
        final RequestQueue queue = new RequestQueue(new NoCache(), request -> {
            throw new NoConnectionError();
        });

        /**
         * Overrides the application's getter so every caller of getRequestQueue receives the
         * failing queue.
         */
        @Override
        public RequestQueue getRequestQueue() {
            return queue;
        }
    }

    /**
     * The cast holds only in tests configured with application = Offline.class; under any other
     * application class it throws ClassCastException.
     */
    private static RequestQueue offlineQueue() {
        return ((Offline) PelmerexCarAplication.getInstance()).queue;
    }

    @Test
    @Config(application = Offline.class)
    public void withoutNetworkTheSplashGoesOnAndTheCityListsComeFromCityDb() {
        // Starting the queue before the splash lets the splash's request fail, and the test then
        // waits for the timeout toast before expecting the move to MainActivity.
        offlineQueue().start();
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        waitFor(() -> "请求超时".equals(ShadowToast.getTextOfLatestToast()));
        goesToMain(logo);
        startMain();
        PelmerexCarAplication app = PelmerexCarAplication.getInstance();
        // Even with every request failing, the lists still fill: the test expects 86 entries, each
        // name ending in the not-opened suffix, and 上海 as the located city.
        assertEquals(86, app.getCityList().size());
        for (CitiyInfo c : app.getCityList()) {
            assertTrue(c.getCityName(), c.getCityName().endsWith("（未开通）"));
        }
        assertEquals("上海", app.getZMap().get("定位城市").get(0).getCityName());
    }

    @Test
    @Config(application = Offline.class)
    public void typingInThePickerBeforeTheCityListsAreBuilt() {
        // The queue stays stopped here until after the first search, so the picker receives text
        // before the city lists exist.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.zxcx_activitymain).performClick();
        shown(main);
        // The tile click shows a dialog whose left button, once confirmed, leads to the city
        // picker checked below.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_pop_onebutton_left).performClick();
        Fragment picker = shown(main);
        assertTrue(picker instanceof SelectCtiyFragment);
        EditText search = (EditText) picker.getView().findViewById(R.id.search_edit);
        search.setText("北京"); // no city list yet
        offlineQueue().start();
        // waitFor polls isCityListComplite; setting the same text a second time then searches the
        // finished list, and after settle the result list must hold exactly one row.
        waitFor(() -> PelmerexCarAplication.getInstance().isCityListComplite());
        search.setText("北京"); // typed again once the list is there
        settle(100);
        assertEquals(1, ((ListView) picker.getView().findViewById(R.id.search_list)).getCount());
    }

    /** A first fix without a city (no address yet): the city named by a later fix still heads the groups. */
    @Test
    public void aFirstFixWithoutCityThenTheCity() {
        // The static cityName is reset and both location properties are set to empty strings, so
        // the first fix names no city; the finally block clears the properties even if startMain
        // throws, keeping them out of later tests.
        PelmerexCarAplication.cityName = null; // a fresh process: no city named yet
        System.setProperty("location.city", "");
        System.setProperty("location.address", "");
        MainActivity main;
        try {
            main = startMain();
        } finally {
            System.clearProperty("location.city");
            System.clearProperty("location.address");
        }
        tab(main, R.id.rb2);
        tab(main, R.id.rb1); // Home asks for a fix again
        PelmerexCarAplication app = PelmerexCarAplication.getInstance();
        waitFor(() -> app.isCityListComplite() && app.getZMap() != null);
        // After the return to Home, the located group must both lead the sections and hold 上海, the
        // city named by the later fix.
        assertEquals("定位城市", app.getZSections().get(0));
        assertEquals("上海", app.getZMap().get("定位城市").get(0).getCityName());
    }

    /** Located in 石家庄市, whose first two characters name no area: no 定位城市 group, the provinces still. */
    @Test
    public void locatedWhereTheAreaTableHasNoSuchName() {
        // The located city is given with a full street address; startMain runs inside try, so the
        // properties are cleared whatever happens.
        System.setProperty("location.city", "石家庄市");
        System.setProperty("location.address", "石家庄市长安区中山东路1号");
        try {
            startMain();
        } finally {
            System.clearProperty("location.city");
            System.clearProperty("location.address");
        }
        PelmerexCarAplication app = PelmerexCarAplication.getInstance();
        // With no matching area, the group list holds no located-city entry and is expected to
        // have 34 sections.
        assertFalse(app.getZSections().contains("定位城市"));
        assertEquals(34, app.getZSections().size());
    }

    @Test
    public void cityListsAtStart() {
        // CloseGuard errors are reset first, so only leaks reported during this test are inspected
        // at the end.
        ShadowCloseGuard.reset();
        final int[] notified = { 0 };
        // A listener registered in the static mListeners must see onCityComplite exactly once over
        // the whole start, so a second notification fails the test.
        PelmerexCarAplication.mListeners.add(new PelmerexCarAplication.EventHandler() {
            public void onNetChange() {
            }

            public void onCityComplite() {
                notified[0]++;
            }
        });
        startMain();
        assertEquals(1, notified[0]);
        PelmerexCarAplication app = PelmerexCarAplication.getInstance();
        // letter sections: sorted, each starting where the sizes of the ones before end
        List<String> sections = app.getSections();
        List<String> sorted = new ArrayList<String>(sections);
        Collections.sort(sorted);
        assertEquals(sorted, sections);
        assertEquals(sections.size(), app.getPositions().size());
        // Each position must equal the running total of the earlier sections' sizes. For example,
        // sections A with 3 cities and B with 2 give positions 0 and 3 and a total of 5, which
        // must equal the city list size.
        int position = 0;
        for (int i = 0; i < sections.size(); i++) {
            assertEquals(position, (int) app.getPositions().get(i));
            position += app.getMap().get(sections.get(i)).size();
        }
        assertEquals(app.getCityList().size(), position);
        // Every city filed under S must have a first pinyin that starts with S.
        for (CitiyInfo c : app.getMap().get("S")) {
            assertTrue(c.getFirstPY().startsWith("S"));
        }
        // province groups: "定位城市" first and once, holding the located city, then the provinces
        List<String> groups = app.getZSections();
        Map<String, List<ZxcxCitiyInfo>> zmap = app.getZMap();
        assertEquals("定位城市", groups.get(0));
        assertEquals(1, Collections.frequency(groups, "定位城市"));
        assertEquals(zmap.size(), groups.size());
        assertEquals("上海", zmap.get("定位城市").get(0).getCityName());
        // The same running-total check runs over the province groups and must end at the size of
        // the zxcx city list.
        position = 0;
        for (int i = 0; i < groups.size(); i++) {
            assertEquals(position, (int) app.getZPositions().get(i));
            position += zmap.get(groups.get(i)).size();
        }
        assertEquals(app.getZxcxCityList().size(), position);
        // city.db's cursors are closed once read
        settle(500);
        // After settle, each CloseGuard error's stack trace is turned into a string, and one that
        // mentions CityDB.get fails the test with that trace as its message.
        for (Throwable t : ShadowCloseGuard.getErrors()) {
            String at = Arrays.toString(t.getStackTrace());
            assertFalse(at, at.contains("CityDB.get"));
        }
    }

    @Test
    public void mainScreenTabs() {
        // Before login, tabs rb2 and rb3 both show LoginFragment. After logIn, the same tabs show
        // OrdreTabFragment and MyFragment, and rb4 shows ZhouBianFragment.
        MainActivity main = startMain();
        assertTrue(shown(main) instanceof HomeFragment);
        tab(main, R.id.rb2);
        assertTrue(shown(main) instanceof LoginFragment);
        tab(main, R.id.rb3);
        assertTrue(shown(main) instanceof LoginFragment);
        logIn(main, "merchant", "123456");
        tab(main, R.id.rb4);
        assertTrue(shown(main) instanceof ZhouBianFragment);
        tab(main, R.id.rb2);
        assertTrue(shown(main) instanceof OrdreTabFragment);
        tab(main, R.id.rb3);
        assertTrue(shown(main) instanceof MyFragment);
    }

    @Test
    public void backAsksAndExitFinishesEveryActivity() {
        // Two main activities are started so the test can check that the exit also finishes the
        // earlier one, not just the one that got the back key. The first back press is cancelled
        // with the right button, which must close the prompt and leave the activity running.
        MainActivity first = startMain();
        MainActivity main = startMain();
        back(main);
        Dialog ask = dialogWith("退出提示");
        ask.findViewById(R.id.button_pop_onebutton_right).performClick(); // 取消
        assertFalse(ask.isShowing());
        assertFalse(main.isFinishing());
        back(main);
        // dialogWith matches only dialogs still showing, so this finds the prompt from the second
        // back press rather than the cancelled one.
        exitBlocked(() -> dialogWith("退出提示").findViewById(R.id.button_pop_onebutton_left).performClick());
        assertTrue(first.isFinishing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void sideMenuAboutAndFeedbackThroughLogin() {
        MainActivity main = startMain();
        // The menu key opens the sliding menu. Picking About must show the about fragment titled
        // 关于 and must also close the menu.
        main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(main.getSlidingMenu().isMenuShowing());
        main.findViewById(R.id.about).performClick();
        assertTrue(shown(main) instanceof AboutAndFeedbackFragment);
        assertEquals("关于", title(main));
        assertFalse(main.getSlidingMenu().isMenuShowing());

        main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        // Feedback requires login: it first shows the login fragment, and logging in there
        // continues to the same about-and-feedback fragment, now titled 意见反馈.
        main.findViewById(R.id.feedback).performClick();
        assertTrue(shown(main) instanceof LoginFragment);
        assertTrue(logInHere(main, "merchant", "123456") instanceof AboutAndFeedbackFragment);
        assertEquals("意见反馈", title(main));
    }

    @Test
    public void sideMenuCouponsOpenTheOrdersThroughLogin() {
        MainActivity main = startMain();
        main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        // When no one is logged in, the coupon entry checks rb2, closes the menu and shows login;
        // logging in then leads on to the order tabs.
        main.findViewById(R.id.coupon).performClick();
        assertTrue(((RadioButton) main.findViewById(R.id.rb2)).isChecked());
        assertTrue(shown(main) instanceof LoginFragment);
        assertFalse(main.getSlidingMenu().isMenuShowing());
        assertTrue(logInHere(main, "merchant", "123456") instanceof OrdreTabFragment);

        // logged in, straight to the order tabs
        tab(main, R.id.rb1);
        // Once logged in, the same menu entry goes straight to the order tabs without a login
        // step.
        main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        main.findViewById(R.id.coupon).performClick();
        assertTrue(shown(main) instanceof OrdreTabFragment);
    }

    /**
     * Waits until a showing dialog contains 版本升级, then looks it up again to return it, because the
     * waitFor condition cannot hand the dialog back.
     */
    private static Dialog updateDialog() {
        waitFor(() -> dialogWith("版本升级") != null);
        return dialogWith("版本升级");
    }

    /**
     * Scans every dialog shown so far and returns the first one still showing whose decor view
     * text contains the given text, or null if there is none; closed dialogs are skipped so that
     * old prompts with the same text do not match.
     */
    private static Dialog dialogWith(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) {
                return d;
            }
        }
        return null;
    }

    /** The splash finishes and starts MainActivity (an install intent may come first). */
    private static void goesToMain(Activity logo) {
        // The loop discards started intents that have no component, such as the install intent
        // built from an action and data, until one naming an activity class turns up; that one
        // must be MainActivity.
        waitFor(() -> logo.isFinishing());
        Intent next = shadowOf(logo).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(logo).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    private static void tab(MainActivity main, int id) {
        main.findViewById(id).performClick();
    }

    private static void back(MainActivity main) {
        // Sends only a back key-down event, straight to onKeyDown, with no key-up.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.top_center)).getText().toString();
    }

    /** Runs r, which ends in System.exit: a security manager turns the exit into an exception. */
    private static void exitBlocked(Runnable r) {
        // Both checkPermission overrides are empty, so every other permission is granted,
        // including the one needed to remove this manager again in finally. Only checkExit throws,
        // and its message carries the exit status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
        try {
            r.run();
            // fail throws an AssertionError, which this catch does not take, so a run that never
            // calls System.exit fails the test.
            fail("no System.exit");
        } catch (SecurityException expected) {
            // the app ended itself
        } finally {
            // Clearing the manager in finally removes the exit block for later tests, even when r
            // throws something else.
            System.setSecurityManager(null);
        }
    }
}

/*
 * Drives the merchant's order tabs through clicks, fake pager drags and dispatched touch events,
 * then reads the result back from the page adapters. openOrders logs in, opens the tabs and waits
 * for page 0's five rows, so every test starts there. Rows are read by binding each adapter
 * position into a fresh view (row, rows, ids), so assertions see what the adapter would show, not
 * just what happens to be laid out. main and tabs are shared by all helpers, and tabs must be read
 * again whenever a new tabs fragment is shown. via routes HTTP to a local socket server for one
 * step and then points it back at the stub.
 */
package com.pelmerex.shengdacar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Instrumentation;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelmerex.shengdacar.activity.OrdreTabFragment;
import com.pelmerex.shengdacar.activity.SdxcFragment;
import com.zbar.lib.CaptureActivity;
import com.zbar.lib.camera.CameraStandIn;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The order tabs, their rows, more orders, the QR code, the shop and scan-to-consume. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrdersTest extends AppTestBase {
    /**
     * The activity started before each test; list and shown read the current fragment from it.
     */
    private MainActivity main;
    /**
     * Root view of the tabs fragment; select, badgeView and cursorX look up their views under it,
     * so it is reassigned after returning from another screen.
     */
    private View tabs;

    /** Logged in as the merchant, rb2 opens the order tabs on 待服务. */
    @Before
    public void openOrders() {
        main = startMain();
        logIn(main, "merchant", "123456");
        ((RadioButton) main.findViewById(R.id.rb2)).performClick();
        tabs = shown(main).getView();
        // Until the first reply is bound, ids(0) is empty because the list or its adapter is still
        // null; five ids means page 0 has loaded.
        waitFor(() -> ids(0).size() == 5);
    }

    @Test
    public void tabsAndSwipesSwitchThePagesOfEachType() {
        assertEquals("[20250601001, 20250601002, 20250601003, 20250601004, 20250601005]", ids(0).toString());
        ViewPager pager = (ViewPager) tabs.findViewById(R.id.pager);
        // A drag left by 70% of the pager's width passes the halfway point, so the pager settles
        // on page 1 rather than springing back.
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() * 0.7f);
        pager.endFakeDrag();
        waitFor(() -> ids(1).size() == 3);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("[20250601007, 20250601008, 20250601009]", ids(1).toString());
        // The cursor's resting x on page 1; on page 3 it must lie further right, and it must be
        // above 0.
        float confirmX = cursorX();
        select(R.id.gift_vouchers, 3);
        assertEquals(3, pager.getCurrentItem());
        assertEquals("[20250601011, 20250601012, 20250601013, 20250601014]", ids(3).toString());
        assertTrue(cursorX() > confirmX && confirmX > 0);
        select(R.id.to_service, 0);
        assertEquals(0, pager.getCurrentItem());
        // Back on page 0, the cursor's animation ends at x = 0 exactly.
        assertEquals(0f, cursorX(), 0f);
    }

    @Test
    public void eachBadgeShowsTheCountOfItsType() {
        assertEquals("5", badge(R.id.to_service));
        // The badge is pinned to the top right corner of the tab's frame.
        assertEquals(Gravity.TOP | Gravity.RIGHT, ((FrameLayout.LayoutParams) badgeView(R.id.to_service)
                .getLayoutParams()).gravity);
        // The all-orders badge is hidden until its page has been selected and loaded.
        assertEquals(null, badge(R.id.all_order));
        select(R.id.to_confirmed, 1);
        select(R.id.all_order, 2);
        select(R.id.gift_vouchers, 3);
        // All orders shows 14 while its first page binds only 10 rows, so a badge carries the
        // type's full count, not the rows bound so far.
        assertEquals("5 3 14 4", badge(R.id.to_service) + " " + badge(R.id.to_confirmed) + " "
                + badge(R.id.all_order) + " " + badge(R.id.gift_vouchers));
    }

    @Test
    public void rowsShowTheCouponAndScanOnlyForUsableStatuses() {
        // A row's text is its views' texts joined by " | ": coupon number, service name, expiry,
        // then the rest.
        assertTrue(rows(0).get(0).startsWith("赠券编号：20250601001 | 标准洗车 | 有效期至：2027-06-01 | "));
        // A usable order's row ends with the scan button.
        assertTrue(rows(0).get(0).endsWith("扫码消费 | "));
        select(R.id.all_order, 2);
        // 20250601006 is used (status 5): no scan button
        assertTrue(rows(2).get(5).startsWith("赠券编号：20250601006 | 标准洗车 | 有效期至：2027-05-20 | "));
        assertFalse(rows(2).get(5).contains("扫码消费"));
    }

    @Test
    public void aPullAppendsTheNextPage() {
        select(R.id.all_order, 2);
        // The first page of all orders holds ten; the pull adds the other four.
        assertEquals(10, ids(2).size());
        pull(2);
        waitFor(() -> ids(2).size() == 14);
        assertTrue(rows(2).get(12).startsWith("赠券编号：20250601013 | 洗车代金券20元 | 有效期至：2027-03-31 | "));
        // a pulled row's QR code opens too
        row(2, 12).findViewById(R.id.order_towcode).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.image) != null);
    }

    /** A pull loads on letting go, once; a pull-down reloads the first page; each pull ends. */
    @Test
    public void aPullDownReloadsTheFirstPageAndEachPullSendsOneRequest() {
        select(R.id.all_order, 2);
        List<String> first = ids(2);
        // Dialogs shown so far; a pull that sends one request adds exactly one spinner.
        int spinners = ShadowDialog.getShownDialogs().size();
        // The finger is held for a second before release, yet the pull must still add only one
        // spinner.
        drag(2, false, 1000);
        waitFor(() -> ids(2).size() == 14 && !list(2).isRefreshing());
        // Gives any late second request time to show its spinner before the count is checked.
        settle(500);
        assertEquals(spinners + 1, ShadowDialog.getShownDialogs().size());
        // No id appears twice among the 14, so the next page was appended once.
        assertEquals(14, new HashSet<String>(ids(2)).size());
        // A pull-down from the top with no hold replaces the 14 rows with page 1's ten, in the
        // same order as before.
        drag(2, true, 0);
        waitFor(() -> ids(2).size() == 10 && !list(2).isRefreshing());
        assertEquals(first, ids(2));
    }

    /** A pull whose request fails, or whose reply is a failure, closes its spinner, says so, and the next pull loads. */
    @Test
    public void aFailedPullEndsAndTheNextPullLoads() throws Exception {
        // Each tab's id with its page index; page 0 is already selected by openOrders, so it is
        // not clicked.
        int[][] tabs = { { R.id.to_service, 0 }, { R.id.to_confirmed, 1 }, { R.id.gift_vouchers, 3 }, { R.id.all_order, 2 } };
        for (int[] tab : tabs) {
            if (tab[1] != 0) {
                select(tab[0], tab[1]);
            }
            // null makes via drop the connection unanswered; the FAIL body is a complete reply
            // that reports failure.
            for (String reply : new String[] { null, "{\"resultCode\":\"FAIL\"}" }) {
                // The toast each case must show.
                String says = reply == null ? "网络连接失败" : "请求超时……";
                // Cleared so a toast from the previous round cannot satisfy this round's wait.
                ShadowToast.reset();
                via(reply, () -> {
                    drag(tab[1], false, 0);
                    waitFor(() -> ShadowToast.showedToast(says) && !list(tab[1]).isRefreshing());
                });
                // The loading spinner is closed after the failure, not left showing.
                assertFalse(ShadowDialog.getLatestDialog().isShowing());
            }
        }
        // After eight failed pulls across the four tabs, all orders still appends its next page,
        // so each failure left the list ready to pull again.
        pull(2);
        waitFor(() -> ids(2).size() == 14);
    }

    /** A next page whose orders carry the keys that the first page's do is appended whole. */
    @Test
    public void aNextPageWithTheFirstPagesKeysIsAppended() throws Exception {
        select(R.id.all_order, 2);
        // One order carrying the same keys as the orders of the first page.
        String order = "{\"orderId\":\"20250601099\",\"activityName\":\"标准洗车\",\"orderStatus\":\"2\","
                + "\"endTime\":\"2027-06-01\",\"imgicon\":\"http://203.0.113.10:8042/images/qr_20250601099.png\"}";
        // The reply has size 11 and a single order; after the pull the list holds the ten shown
        // plus this one.
        via("{\"resultCode\":\"SUCCESS\",\"size\":11,\"orders\":[" + order + "]}", () -> {
            pull(2);
            waitFor(() -> ids(2).size() == 11);
        });
        assertTrue(rows(2).get(10).startsWith("赠券编号：20250601099 | 标准洗车 | 有效期至：2027-06-01 | "));
    }

    /** After the app was left and resumed, a pull-up still appends the next page. */
    @Test
    public void aPullAfterAResumeAppendsTheNextPage() {
        select(R.id.all_order, 2);
        // Pauses and resumes the activity directly, as leaving and returning to the app would.
        Instrumentation i = new Instrumentation();
        i.callActivityOnPause(main);
        i.callActivityOnResume(main);
        settle(300);
        // The resume neither cleared nor reloaded the page: it still has ten rows.
        assertEquals(10, ids(2).size());
        pull(2);
        waitFor(() -> ids(2).size() == 14);
    }

    @Test
    public void noDuplicateRowsAfterAPullOrReselectingAPage() {
        select(R.id.all_order, 2);
        pull(2);
        waitFor(() -> ids(2).size() == 14);
        pull(2); // page 3 is empty
        // With no rows to wait for, the closed spinner marks the end of the request.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(14, new HashSet<String>(ids(2)).size());
        // Neither duplicates nor extra rows came from the empty third page.
        assertEquals(14, ids(2).size());
        // tab, page, its orders; each page is selected again while it is still attached
        int[][] steps = { { R.id.gift_vouchers, 3, 4 }, { R.id.all_order, 2, 10 }, { R.id.gift_vouchers, 3, 4 },
                { R.id.to_confirmed, 1, 3 }, { R.id.to_service, 0, 5 }, { R.id.to_confirmed, 1, 3 },
                { R.id.to_service, 0, 5 } };
        // select waits for a new adapter, so each step proves the page was reloaded, and the size
        // check proves the reload replaced its rows instead of appending to them.
        for (int[] step : steps) {
            select(step[0], step[1]);
            assertEquals(step[2], ids(step[1]).size());
        }
    }

    @Test
    public void theQrCodeShowsTheOrdersImageFromTheServer() throws Exception {
        row(0, 0).findViewById(R.id.order_towcode).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView image = (ImageView) dialog.findViewById(R.id.image);
        // A 64 px wide bitmap means the server's image has replaced whatever was shown before it.
        waitFor(() -> bitmap(image) != null && bitmap(image).getWidth() == 64);
        assertTrue(dialog.isShowing());
        // the stub draws qr_<orderId> as 8x8 cells, black where a bit of the name's MD5 is set
        byte[] h = MessageDigest.getInstance("MD5").digest("qr_20250601001".getBytes("UTF-8"));
        for (int bit = 0; bit < 64; bit++) {
            // Bit b is bit b % 8 of digest byte b / 8, lowest first, sampled at the centre of cell
            // (b % 8, b / 8); for b = 10 that is bit 2 of byte 1, read at pixel (20, 12).
            int black = (h[bit / 8] >> (bit % 8)) & 1;
            assertEquals(black == 1 ? Color.BLACK : Color.WHITE, bitmap(image).getPixel(bit % 8 * 8 + 4, bit / 8 * 8 + 4));
        }
    }

    @Test
    public void seeTheShopOpensTheShops() {
        // The shop button on the first row of 待服务.
        row(0, 0).findViewById(R.id.see_bussiness).performClick();
        assertTrue(shown(main) instanceof SdxcFragment);
        // The shops screen lists this shop once its first page has loaded.
        waitFor(() -> texts(shown(main).getView()).contains("盛达洗车(人民广场店)"));
    }

    @Test
    public void aScanConsumesTheOrderAndItLeavesToService() {
        View capture = openScan();
        // Feeds the scanner the first order's number, as if it had been read from a code.
        CameraStandIn.deliver("20250601001");
        waitFor(() -> texts(capture).contains("消费成功"));
        // top_left leads back to the order tabs, which have a new view, so tabs is read again.
        main.findViewById(R.id.top_left).performClick();
        tabs = shown(main).getView();
        // The consumed order left 待服务, which now has four rows, and its badge dropped from 5 to 4.
        waitFor(() -> ids(0).size() == 4);
        assertFalse(ids(0).contains("20250601001"));
        assertEquals("4", badge(R.id.to_service));
    }

    @Test
    public void aScanOfAnUnusableOrderIsRefused() {
        View capture = openScan();
        // An order already used, then a number no order has; each shows its own message on the
        // scan screen.
        CameraStandIn.deliver("20250601006");
        waitFor(() -> texts(capture).contains("该订单已消费"));
        CameraStandIn.deliver("20250602001");
        waitFor(() -> texts(capture).contains("该订单不存在"));
    }

    /** 扫码消费 on the first row of 待服务: the scan screen shows that order. */
    private View openScan() {
        row(0, 0).findViewById(R.id.tv_use_order).performClick();
        CaptureActivity scan = (CaptureActivity) shown(main);
        // The scan screen opens showing the order's service name and coupon number.
        assertTrue(texts(scan.getView()).startsWith("标准洗车 | 赠券编号：20250601001 | "));
        return scan.getView();
    }

    /** Clicks a tab and waits until its page has shown a new reply. */
    private void select(int tab, int page) {
        // The adapter before the click; the wait ends only once a different adapter is set, so a
        // page that already had one must receive a new reply.
        Object before = list(page) == null ? null : list(page).getRefreshableView().getAdapter();
        tabs.findViewById(tab).performClick();
        waitFor(() -> list(page) != null && list(page).getRefreshableView().getAdapter() != null
                && list(page).getRefreshableView().getAdapter() != before);
    }

    /** A pull-up by touch from the list's last row, to load the next page. */
    private void pull(int page) {
        drag(page, false, 0);
    }

    /** A finger drags the list down from its top, or up from its last row, and lets go after holding it. */
    private void drag(int page, boolean down, long holdMillis) {
        PullToRefreshListView l = list(page);
        // Scrolls to the edge the drag starts from, top for a pull-down and last row for a
        // pull-up, so the pull can take hold.
        l.getRefreshableView().setSelection(down ? 0 : l.getRefreshableView().getCount() - 1);
        settle(200);
        // The finger runs along the centre line across 80% of the list's height: from 10% to 90%
        // for a pull-down, or from 90% to 10% for a pull-up.
        float x = l.getWidth() / 2f, from = l.getHeight() * (down ? 0.1f : 0.9f), to = l.getHeight() * (down ? 0.9f : 0.1f);
        // Every event shares this down time; the moves are 1 ms apart and the up is stamped t + 20
        // ms, whatever the hold.
        long t = SystemClock.uptimeMillis();
        l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            l.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
        }
        // Runs the main looper for holdMillis while the finger is still down.
        settle(holdMillis);
        l.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, to, 0));
    }

    /** Runs a step while the app's requests go to a server here that answers each with reply, or (null) drops it. */
    private static void via(String reply, Runnable step) throws Exception {
        // Port 0 takes any free port on loopback.
        ServerSocket s = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        // Points http.proxyPort at this server for the length of step; the finally block points it
        // back at the stub.
        System.setProperty("http.proxyPort", String.valueOf(s.getLocalPort()));
        new Thread(() -> {
            // Accepts until close() in the finally block makes accept throw; the catch swallows
            // that, and the loop then ends.
            while (!s.isClosed()) {
                try (Socket c = s.accept()) {
                    if (reply == null) {
                        // With no reply, try-with-resources closes the connection at once,
                        // unanswered.
                        continue;
                    }
                    BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), "UTF-8"));
                    // Skips the request line and headers up to the blank line; any body is left
                    // unread.
                    for (String h = in.readLine(); h != null && !h.isEmpty(); h = in.readLine()) {
                    }
                    // Content-Length must count UTF-8 bytes, not chars, since a reply can hold
                    // Chinese text.
                    byte[] b = reply.getBytes("UTF-8");
                    c.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: application/json;charset=UTF-8\r\nContent-Length: "
                            + b.length + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
                    c.getOutputStream().write(b);
                } catch (Exception e) {
                    // closed
                }
            }
        }).start();
        try {
            step.run();
        } finally {
            // Restored before the server closes, even if step threw, so later requests go to the
            // stub.
            System.setProperty("http.proxyPort", String.valueOf(stub.getPort()));
            s.close();
        }
    }

    private PullToRefreshListView list(int page) {
        // The page's fragment from the tabs fragment's list; its view is null while the page is
        // detached, and then so is the result.
        View v = ((OrdreTabFragment) shown(main)).list.get(page).getView();
        return v == null ? null : (PullToRefreshListView) v.findViewById(R.id.cultureforshow_listview);
    }

    /** Row i of a page, as its adapter binds it. */
    private View row(int page, int i) {
        PullToRefreshListView l = list(page);
        ListAdapter a = l.getRefreshableView().getAdapter();
        // Adapter positions are offset by the header views, so row 0 is the first order.
        return a.getView(i + l.getRefreshableView().getHeaderViewsCount(), null, l.getRefreshableView());
    }

    private List<String> rows(int page) {
        List<String> rows = new ArrayList<String>();
        PullToRefreshListView l = list(page);
        if (l != null && l.getRefreshableView().getAdapter() != null) {
            ListAdapter a = l.getRefreshableView().getAdapter();
            // Counts order rows only, leaving out the pull list's header and footer views.
            int n = a.getCount() - l.getRefreshableView().getHeaderViewsCount() - l.getRefreshableView().getFooterViewsCount();
            for (int i = 0; i < n; i++) {
                rows.add(texts(row(page, i)));
            }
        }
        return rows;
    }

    private List<String> ids(int page) {
        List<String> ids = new ArrayList<String>();
        for (String r : rows(page)) {
            // The coupon number is the text between the label and the first " | ".
            ids.add(r.substring("赠券编号：".length(), r.indexOf(" | ")));
        }
        return ids;
    }

    private TextView badgeView(int tab) {
        // The badge is the tab's sibling, at index 1 of the tab's parent.
        return (TextView) ((ViewGroup) tabs.findViewById(tab).getParent()).getChildAt(1);
    }

    /** The badge's text, or null while it is hidden. */
    private String badge(int tab) {
        TextView b = badgeView(tab);
        return b.getVisibility() == View.VISIBLE ? b.getText().toString() : null;
    }

    /** Where the cursor's last animation leaves it. */
    private float cursorX() {
        // The cursor is moved by its animation, not its layout, so its end point is found by
        // running the animation.
        Animation a = tabs.findViewById(R.id.cursor).getAnimation();
        Transformation t = new Transformation();
        // A 1x1 size and a start time of 0 let the transform be sampled 1000 ms in; the x
        // translation of its matrix is the result.
        a.initialize(1, 1, 1, 1);
        a.setStartTime(0);
        a.getTransformation(1000, t);
        float[] v = new float[9];
        t.getMatrix().getValues(v);
        return v[Matrix.MTRANS_X];
    }

    private static Bitmap bitmap(ImageView image) {
        Drawable d = image.getDrawable();
        // null while the image holds no drawable or one that is not a bitmap.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }
}

/*
 * Robolectric tests that drive MainActivity through the account screens and check what those
 * screens show, store and log. Each test starts from startMain and moves between screens by
 * clicking views, reading the fragment on screen through shown. Results arrive asynchronously, so
 * they are awaited with waitFor before asserting. The tests observe the "loginInfo"
 * SharedPreferences, the login flag on the DataBuffer singleton, the latest Toast and Dialog
 * shadows, ShadowLog and the stub object's stored data; after serverDown, requests fail and the
 * screens show the server-failure toast.
 */
package com.pelmerex.shengdacar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelmerex.shengdacar.activity.AboutAndFeedbackFragment;
import com.pelmerex.shengdacar.activity.LoginFragment;
import com.pelmerex.shengdacar.activity.MyFavorateFragment;
import com.pelmerex.shengdacar.activity.MyFragment;
import com.pelmerex.shengdacar.activity.PasswordUpdateFragment;
import com.pelmerex.shengdacar.activity.RegisterFragment;
import com.pelmerex.shengdacar.activity.SharedeFragment;
import com.pelmerex.shengdacar.activity.UserInfoMrgFragment;
import com.pelmerex.shengdacar.network.DataBuffer;
import com.pelmerex.shengdacar.uitls.MD5;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;
import org.robolectric.shadows.ShadowToast;

/** Log in, register, me, profile, password, share, about and feedback, favourites. */
public class AccountTest extends AppTestBase {

    @Test
    public void logInStoresTheUserAndRemembersAndAutoLogsIn() {
        // Tab rb3 opens the login form, and the form must keep the password when auto-login is
        // ticked, as the refilled fields after logging out show.
        MainActivity main = startMain();
        ((RadioButton) main.findViewById(R.id.rb3)).performClick();
        View v = shown(main).getView();
        ((CheckBox) v.findViewById(R.id.auto_checkBox1)).setChecked(true); // ticks "remember" too
        fill(v, "merchant", "123456");
        v.findViewById(R.id.bt_login).performClick();
        waitFor(() -> shown(main) instanceof MyFragment);
        // Login writes the account's id, type, name and commission type to "loginInfo"; the same
        // user id 1001 appears again in the feedback test's stored suggestion.
        SharedPreferences sp = main.getSharedPreferences("loginInfo", 0);
        assertEquals("1001", sp.getString("userId", null));
        assertEquals(1, sp.getInt("userType", -1));
        assertEquals("merchant", sp.getString("userName", null));
        assertEquals("1", sp.getString("commissionType", null));
        // after 退出 the form comes back filled in, and logs in by itself after a second
        shown(main).getView().findViewById(R.id.my_fragment_exit_phone).performClick();
        v = shown(main).getView();
        assertFalse(DataBuffer.getInstance().isLogin());
        assertEquals("merchant", text(v, R.id.et_username));
        assertEquals("123456", text(v, R.id.et_userpassword));
        // No click happens here: reaching MyFragment logged in again shows that auto-login fired
        // on its own.
        waitFor(() -> DataBuffer.getInstance().isLogin() && shown(main) instanceof MyFragment);
    }

    @Test
    public void logInKeepsThePasswordOutOfTheAddressAndUnrememberedOutOfStore() {
        MainActivity main = startMain();
        logIn(main, "merchant", "123456");
        // With remember left unticked, the password key must be absent or empty.
        assertEquals("", main.getSharedPreferences("loginInfo", 0).getString("password", ""));
        String hash = MD5.encodeString("123456", "UTF-8");
        // Every captured log line is scanned for the MD5 of the password, so any line holding the
        // hashed password fails the test, whatever wrote it.
        for (LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains(hash));
        }
    }

    @Test
    public void logInChecksItsInput() {
        MainActivity main = startMain();
        ((RadioButton) main.findViewById(R.id.rb3)).performClick();
        View v = shown(main).getView();
        // With both fields empty the username check fires first; the toast is read straight after
        // the click, so validation has to run before any request is sent.
        v.findViewById(R.id.bt_login).performClick();
        assertEquals("用户名不规范", ShadowToast.getTextOfLatestToast());
        fill(v, "merchant", "");
        v.findViewById(R.id.bt_login).performClick();
        assertEquals("密码不规范", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordShowsTheServersReason() {
        MainActivity main = startMain();
        ((RadioButton) main.findViewById(R.id.rb3)).performClick();
        View v = shown(main).getView();
        fill(v, "merchant", "654321");
        v.findViewById(R.id.bt_login).performClick();
        // The server's reason is shown in a dialog, not a toast, and the user stays logged out on
        // the login screen.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && dialogText().contains("用户名或密码错误"));
        assertFalse(DataBuffer.getInstance().isLogin());
        assertTrue(shown(main) instanceof LoginFragment);
    }

    @Test
    public void registerThenLogInAsTheNewUser() {
        MainActivity main = startMain();
        View v = openRegister(main);
        fill(v, "newcomer", "abc123");
        ((EditText) v.findViewById(R.id.et_sure_userpassword)).setText("abc123");
        v.findViewById(R.id.bt_register).performClick();
        // A successful register returns to the login form with a toast; logging in with the same
        // name and password then shows the new account is accepted.
        waitFor(() -> shown(main) instanceof LoginFragment);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        v = shown(main).getView();
        fill(v, "newcomer", "abc123");
        v.findViewById(R.id.bt_login).performClick();
        waitFor(() -> DataBuffer.getInstance().isLogin());
        assertEquals("newcomer", main.getSharedPreferences("loginInfo", 0).getString("userName", null));
    }

    @Test
    public void registerChecksItsInput() {
        MainActivity main = startMain();
        View v = openRegister(main);
        // Each row holds the username, password, confirmation and expected toast, and each row
        // passes every check before the one it targets: name first, then password, then
        // confirmation, then whether the two passwords match.
        String[][] cases = { { "", "", "", "用户名不规范" }, { "x", "", "", "密码不规范" },
                { "x", "a", "", "确认密码不规范" }, { "x", "a", "b", "两次密码不一样" } };
        for (String[] c : cases) {
            fill(v, c[0], c[1]);
            ((EditText) v.findViewById(R.id.et_sure_userpassword)).setText(c[2]);
            v.findViewById(R.id.bt_register).performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // No row may leave the register screen.
        assertTrue(shown(main) instanceof RegisterFragment);
    }

    @Test
    public void registerRefusesATakenName() {
        MainActivity main = startMain();
        View v = openRegister(main);
        fill(v, "merchant", "abc123");
        ((EditText) v.findViewById(R.id.et_sure_userpassword)).setText("abc123");
        v.findViewById(R.id.bt_register).performClick();
        // The taken name is refused only after an asynchronous check, so the toast is awaited
        // instead of read at once.
        waitFor(() -> "该账户已注册！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(main) instanceof RegisterFragment);
    }

    @Test
    public void registerWithoutNetworkOrServerClosesTheSpinner() throws Exception {
        MainActivity main = startMain();
        View v = openRegister(main);
        fill(v, "newcomer", "abc123");
        ((EditText) v.findViewById(R.id.et_sure_userpassword)).setText("abc123");
        // the name check gets through, the register itself finds no network
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        v.findViewById(R.id.bt_register).performClick();
        waitFor(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
        // After each failure the latest dialog must be closed, so no loading spinner is left on
        // screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // no server: the name check fails
        serverDown();
        // The network is still off for this click; only the expected toast text tells this path
        // apart from the first.
        v.findViewById(R.id.bt_register).performClick();
        waitFor(() -> "请求服务器失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void meShowsTheUserAndLeadsToItsScreens() {
        MainActivity main = startMain();
        View me = logIn(main, "merchant", "123456").getView();
        assertEquals("merchant", text(me, R.id.username));
        // items and screens are parallel arrays: the i-th menu entry must open the i-th fragment
        // class, and the top-left button must lead back to MyFragment each time.
        int[] items = { R.id.my_fragment_user_infomrg, R.id.my_fragment_passwordupdate, R.id.my_fragment_collect,
                R.id.my_fragment_share };
        Class<?>[] screens = { UserInfoMrgFragment.class, PasswordUpdateFragment.class, MyFavorateFragment.class,
                SharedeFragment.class };
        for (int i = 0; i < items.length; i++) {
            shown(main).getView().findViewById(items[i]).performClick();
            assertEquals(screens[i], shown(main).getClass());
            main.findViewById(R.id.top_left).performClick();
            assertTrue(shown(main) instanceof MyFragment);
        }
        // Exiting must both show the login form and clear the login flag.
        shown(main).getView().findViewById(R.id.my_fragment_exit_phone).performClick();
        assertTrue(shown(main) instanceof LoginFragment);
        assertFalse(DataBuffer.getInstance().isLogin());
    }

    @Test
    public void profileShowsTheUsersDetail() throws Exception {
        MainActivity main = startMain();
        logIn(main, "merchant", "123456").getView().findViewById(R.id.my_fragment_user_infomrg).performClick();
        View v = shown(main).getView();
        // The profile loads after the screen opens, so the test waits for the name field to fill
        // before checking each field.
        waitFor(() -> text(v, R.id.real_name).length() > 0);
        assertEquals("王建国", text(v, R.id.real_name));
        assertEquals("沪A12345", text(v, R.id.car_id));
        assertEquals("商户app", text(v, R.id.source));
        assertEquals("13800138000", text(v, R.id.tel_phone));
        // without the server, the screen says so and leaves no spinner
        main.findViewById(R.id.top_left).performClick();
        // From here on requests fail: reopening the profile must toast the server failure and
        // close the loading dialog.
        serverDown();
        shown(main).getView().findViewById(R.id.my_fragment_user_infomrg).performClick();
        waitFor(() -> "请求服务器失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void changedPasswordLogsInAndTheOldOneDoesNot() {
        MainActivity main = startMain();
        logIn(main, "merchant", "123456").getView().findViewById(R.id.my_fragment_passwordupdate).performClick();
        View v = shown(main).getView();
        ((EditText) v.findViewById(R.id.et_origin_password)).setText("123456");
        ((EditText) v.findViewById(R.id.et_userpassword)).setText("secret9");
        ((EditText) v.findViewById(R.id.et_surepassword)).setText("secret9");
        // The original password is typed once and the new one twice; the success toast arrives
        // asynchronously.
        v.findViewById(R.id.bt_sure).performClick();
        waitFor(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        main.findViewById(R.id.top_left).performClick();
        shown(main).getView().findViewById(R.id.my_fragment_exit_phone).performClick();
        v = shown(main).getView();
        // The change persists: the old password is now refused with the server's reason in a
        // dialog, and the new one logs in.
        fill(v, "merchant", "123456");
        v.findViewById(R.id.bt_login).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && dialogText().contains("用户名或密码错误"));
        fill(v, "merchant", "secret9");
        v.findViewById(R.id.bt_login).performClick();
        waitFor(() -> DataBuffer.getInstance().isLogin());
    }

    @Test
    public void shareBySmsAndOnEachPlatform() {
        MainActivity main = startMain();
        logIn(main, "merchant", "123456").getView().findViewById(R.id.my_fragment_share).performClick();
        View v = shown(main).getView();
        v.findViewById(R.id.share_msg).performClick();
        // The SMS entry starts an ACTION_SENDTO intent to an empty smsto: address, with the share
        // text as sms_body, so the user picks the recipient.
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertEquals("abcdefgh", sms.getStringExtra("sms_body"));
        int[] entries = { R.id.share_qzone, R.id.share_waterclress, R.id.share_pp, R.id.share_sina,
                R.id.share_tencent, R.id.share_micro, R.id.share_micro_firends, R.id.share_credulity,
                R.id.share_credulity_friends };
        // entries and platforms run in the same order, and the i-th log line under the tag
        // SharedeFragment is matched to the i-th click, so each click must log exactly one line
        // there and the SMS click none; each line must be the error report for the expected
        // platform.
        String[] platforms = { "QZone", "Douban", "Renren", "SinaWeibo", "TencentWeibo", "Wechat",
                "WechatMoments", "Yixin", "YixinMoments" };
        for (int i = 0; i < entries.length; i++) {
            v.findViewById(entries[i]).performClick();
            String log = ShadowLog.getLogsForTag("SharedeFragment").get(i).msg;
            assertTrue(log, log.startsWith("onError======1-----platform==" + platforms[i] + "---"));
        }
    }

    @Test
    public void aboutAndFeedbackFromTheSideMenu() {
        MainActivity main = startMain();
        // The MENU key opens the side menu; its about entry must show the about text with the
        // feedback part hidden.
        main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        main.findViewById(R.id.about).performClick();
        View about = shown(main).getView();
        assertTrue(texts(about).startsWith("盛大汽车："));
        assertEquals(View.GONE, about.findViewById(R.id.ll_feedback).getVisibility());
        // feedback goes through login
        main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        // Feedback needs a logged-in user, so the login form comes first and returns to the
        // feedback screen after a successful login.
        main.findViewById(R.id.feedback).performClick();
        View v = shown(main).getView();
        fill(v, "merchant", "123456");
        v.findViewById(R.id.bt_login).performClick();
        waitFor(() -> shown(main) instanceof AboutAndFeedbackFragment);
        View f = shown(main).getView();
        ((EditText) f.findViewById(R.id.feedback_et)).setText("好");
        // A one-character suggestion is still refused with the empty-suggestion toast.
        f.findViewById(R.id.btn_submit).performClick();
        assertEquals("意见为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) f.findViewById(R.id.feedback_et)).setText("洗车很快 & 干净");
        f.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> shown(main) instanceof MyFragment);
        assertEquals("意见已提交", ShadowToast.getTextOfLatestToast());
        // The stored suggestion must carry the user id and the exact text, so the ampersand and
        // the spaces have to reach the stub unchanged.
        assertTrue(stub.stored("suggestions").contains("\"user\":\"1001\",\"suggestion\":\"洗车很快 & 干净\""));
    }

    @Test
    public void favouritesHasItsTitleAndGoesBackToMe() {
        MainActivity main = startMain();
        logIn(main, "merchant", "123456").getView().findViewById(R.id.my_fragment_collect).performClick();
        assertTrue(shown(main) instanceof MyFavorateFragment);
        assertEquals("我的收藏", text(main.getWindow().getDecorView(), R.id.top_center));
        main.findViewById(R.id.top_left).performClick();
        assertTrue(shown(main) instanceof MyFragment);
    }

    /**
     * Goes through the login screen, because the register screen is opened from its button.
     */
    private static View openRegister(MainActivity main) {
        ((RadioButton) main.findViewById(R.id.rb3)).performClick();
        shown(main).getView().findViewById(R.id.bt_register).performClick();
        return shown(main).getView();
    }

    private static void fill(View v, String user, String password) {
        ((EditText) v.findViewById(R.id.et_username)).setText(user);
        ((EditText) v.findViewById(R.id.et_userpassword)).setText(password);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Collects the text of the latest dialog's window, where the server's reason appears after a
     * refused login.
     */
    private static String dialogText() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }
}

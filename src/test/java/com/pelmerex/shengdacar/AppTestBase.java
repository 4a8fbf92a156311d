package com.pelmerex.shengdacar;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelmerex.shengdacar.network.DataBuffer;
import com.pelmerex.shengdacar.uitls.DialogTool;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import server.PlatformStub;

/** Does the host's part for every test: the stub server, the proxy setting, the data folder. */
@RunWith(AppTestBase.Runner.class)
public abstract class AppTestBase {
    /** Takes org.apache.http from httpclient 4.5, not from the older copy inside android-all. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("org.apache.http").build();
        }
    }

    protected static PlatformStub stub;

    @BeforeClass
    public static void host() {
        if (stub == null) {
            stub = PlatformStub.start(0);
            proxyToStub();
            // the host's part: a fresh data folder for the app
            new File("/data/data/com.pelmerex.shengdacar").mkdirs();
            File db = new File("/data/data/com.pelmerex.shengdacar/city.db");
            if (db.lastModified() < new File("src/main/assets/city.db").lastModified()) {
                db.delete();
            }
        }
    }

    /** Each Robolectric sandbox (one per configuration) has its own stub: the proxy follows the test's. */
    private static void proxyToStub() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(stub.getPort()));
    }

    @Before
    public void freshState() throws Exception {
        proxyToStub();
        stub.reset();
        DataBuffer.getInstance().setLogin(false);
        PelmerexCarAplication.mListeners.clear();
        // a spinner that an earlier test left open belongs to a window gone with its activity
        Field spinner = DialogTool.class.getDeclaredField("progressDialog");
        spinner.setAccessible(true);
        spinner.set(null, null);
    }

    private ServerSocket dropping;

    /**
     * Points the proxy at a local port that drops every connection, until serverBack. (With no
     * proxy listening, Java would go to the address in the URL instead.)
     */
    protected void serverDown() throws IOException {
        serverBack();
        final ServerSocket s = dropping = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            while (true) {
                try {
                    s.accept().close();
                } catch (IOException e) {
                    return;
                }
            }
        }).start();
        System.setProperty("http.proxyPort", String.valueOf(s.getLocalPort()));
    }

    /** After each test too: the next test's app asks for its cities as it is made, before any @Before. */
    @After
    public void serverBack() throws IOException {
        proxyToStub();
        if (dropping != null) {
            dropping.close();
            dropping = null;
        }
    }

    /** Runs the main looper, letting background requests finish, until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out");
                }
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper for a while, timers included. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    protected static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> PelmerexCarAplication.getInstance().isCityListComplite());
        return main;
    }

    /** Logs in through the "me" tab's login screen, as a person would; returns the screen shown after it. */
    protected static Fragment logIn(MainActivity main, String user, String password) {
        ((RadioButton) main.findViewById(R.id.rb3)).performClick();
        return logInHere(main, user, password);
    }

    /** Logs in on the login screen shown now; returns the screen shown after it. */
    protected static Fragment logInHere(MainActivity main, String user, String password) {
        View login = shown(main).getView();
        ((EditText) login.findViewById(R.id.et_username)).setText(user);
        ((EditText) login.findViewById(R.id.et_userpassword)).setText(password);
        login.findViewById(R.id.bt_login).performClick();
        waitFor(() -> DataBuffer.getInstance().isLogin());
        return shown(main);
    }

    protected static Fragment shown(MainActivity main) {
        settle(100);
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The texts of the visible TextViews under a view, joined by " | ". */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append(" | ");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }
}

package com.pelmerex.shengdacar;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pelmerex.shengdacar.activity.HomeFragment;
import com.pelmerex.shengdacar.activity.LoginFragment;
import com.pelmerex.shengdacar.activity.MyFragment;
import com.pelmerex.shengdacar.activity.OnGetImagePath;
import com.pelmerex.shengdacar.activity.OrdreTabFragment;
import com.pelmerex.shengdacar.activity.XunjiaLocalPzFragment;
import com.pelmerex.shengdacar.activity.ZhouBianFragment;
import com.pelmerex.shengdacar.network.DataBuffer;
import com.pelmerex.shengdacar.uitls.DialogTool;
import com.pelmerex.shengdacar.uitls.L;
import com.pelmerex.slidingmenu.lib.SlidingMenu;

/**
 * Main screen with one content frame for fragments and a right-side sliding menu. A bottom
 * RadioGroup's four tabs replace the content through switchTabContent, which
 * FragmentBase.switchFragment also uses. The second and third tabs check DataBuffer's login state
 * and, when the user is logged out, show a LoginFragment built around the target fragment. The
 * back key pops the fragment back stack, which an OnBackKey listener can veto, or asks to confirm
 * exit when the stack is empty. Album results are passed to the OnGetImagePath a fragment
 * registered.
 */
public class MainActivity extends MyActivity implements View.OnClickListener {

    private Button iv1;
    private HomeFragment homeFragment;
    private MyFragment myFragment;
    private OrdreTabFragment ordreTabFragment;
    public RadioGroup rg;
    /**
     * A fragment can register this through setmOnBackKey to decide whether the back key pops the
     * back stack.
     */
    private OnBackKey mOnBackKey;
    Boolean mIsCanEixt = false;
    private MenuFragment menuFragment;
    /**
     * Receives the file path of an image chosen from the album; registered by a fragment through
     * setOngetImgPath.
     */
    private OnGetImagePath mOnGetImagePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        init();
        initSlidingMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * 侧边栏
     */
    private void initSlidingMenu() {
        // 设置SlidingMenu
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // HomeFragment is added as the first content before the menu is configured; later tab
        // switches replace it.
        ft.add(R.id.content_frame, new HomeFragment());
        ft.commit();

        SlidingMenu sm = getSlidingMenu();
        sm.setMode(SlidingMenu.RIGHT);
        setBehindContentView(R.layout.menu_frame);
        // Sliding starts disabled with touch mode 2. FragmentBase.onCreate sets mode 1 each time a
        // content fragment is created.
        getSlidingMenu().setSlidingEnabled(false);
        getSlidingMenu().setTouchModeAbove(2);
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setShadowWidthRes(R.dimen.shadow_width);
        // The behind view scrolls at a quarter of the content's speed and fades by the same
        // factor.
        sm.setBehindScrollScale(0.25f);
        sm.setFadeDegree(0.25f);
        MenuFragment menuFragment = new MenuFragment();
        // The menu container from menu_frame is filled with a new MenuFragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.menu_frame, menuFragment).commit();
    }

    private void init() {
        initViews();
    }

    /**
     * 功能描述：切换内容区域的Fragment void
     */

    public void switchTabContent(Fragment fragment, Boolean isBack) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Log.d("simplename", "得到的class name  " + fragment.getClass().getSimpleName());
        // Tagged with the fragment's simple class name, for example "HomeFragment", so it can
        // later be found by that tag.
        ft.replace(R.id.content_frame, fragment, fragment.getClass().getSimpleName());
        if (Boolean.valueOf(false)) {
            ft.addToBackStack(null);
        }
        ft.commit();
        // 背后的一段提前处理的代码，用于立即显示sliding
        new Handler().postDelayed(new Runnable() {
            public void run() {
                getSlidingMenu().showContent();
            }
        }, 3);
    }

    /**
     * 功能描述：底部导航 void
     */
    private void initViews() {
        rg = (RadioGroup) findViewById(R.id.rg);
        rg.setOnCheckedChangeListener(new MyOncheckedChangeListener());
        RadioButton more = (RadioButton) findViewById(R.id.rb4);
        more.setOnClickListener(this);
    }

    class MyOncheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rb1:
                    new OrdreTabFragment();
                    // 默认进入商品首页
                    // 切换
                    switchTabContent(new HomeFragment(), false);

                    break;
                case R.id.rb2:
                    OrdreTabFragment otf = new OrdreTabFragment();
                    Boolean isLogin = DataBuffer.getInstance().isLogin();
                    L.d("ceshiLogin", "意见反馈  ======" + isLogin);
                    if (isLogin) {
                        switchTabContent(otf, false);
                    } else {
                        // When logged out, the order tab's fragment is passed to
                        // LoginFragment.newInstance instead of being shown directly. The third tab
                        // follows the same rule for MyFragment.
                        switchTabContent(LoginFragment.newInstance(otf), true);
                    }
                    break;
                case R.id.rb3:
                    MyFragment my = new MyFragment();
                    if (DataBuffer.getInstance().isLogin()) {
                        switchTabContent(my, false);
                    } else {
                        switchTabContent(LoginFragment.newInstance(my), true);
                    }

                    break;
                case R.id.rb4:
                    switchTabContent(new ZhouBianFragment(), false);
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }

    }

    public interface OnBackKey {
        boolean onBackKey();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The superclass runs first. This method returns false for every key.
        super.onKeyDown(keyCode, event);
        Log.d("simplename", "keydown called");
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With entries on the back stack, a registered OnBackKey decides the pop: its true
            // result pops the entry. Without a listener, the entry is popped directly.
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                if (mOnBackKey != null) { // 判断是否重写back事件
                    if (mOnBackKey.onBackKey()) {
                        getSupportFragmentManager().popBackStack();
                    }
                } else {
                    getSupportFragmentManager().popBackStack();
                }
            } else {
                // When the back stack is empty, the back key asks for confirmation instead of
                // leaving.
                exitDialog();
            }
        }
        return false;
    }

    public OnBackKey getmOnBackKey() {
        return mOnBackKey;
    }

    public void setmOnBackKey(OnBackKey mOnBackKey) {
        this.mOnBackKey = mOnBackKey;
    }

    public void setOngetImgPath(OnGetImagePath onGetImagePath) {
        mOnGetImagePath = onGetImagePath;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 相册选图，把图片路径交给 XunjiaLocalPzFragment
        if (requestCode == XunjiaLocalPzFragment.REQUEST_CODE_ALUBM && resultCode == RESULT_OK && data != null && mOnGetImagePath != null) {
            mOnGetImagePath.getImagePath(
                    XunjiaLocalPzFragment.getRealPathFromURI(data.getData(), getContentResolver()));
        }
    }

    /**
     * 功能描述：退出提示 void
     */

    private void exitDialog() {
        final Dialog dialog = DialogTool.createDialog(this, -1, 1,
                "退出提示", Html.fromHtml("确认退出?"), "退出", -1, "取消", -1);

        Button leftButton = (Button) dialog.findViewById(R.id.button_pop_onebutton_left);
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                PelmerexCarAplication.getInstance().exit();
                // After the application's own exit, System.exit(0) ends the process.
                System.exit(0);
            }
        });
        Button rightButton = (Button) dialog.findViewById(R.id.button_pop_onebutton_right);
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancelling only closes the dialog and leaves the current screen as it was.
                dialog.dismiss();

            }
        });
    }
}

/*
 * Base activity that puts every screen inside a SlidingMenu. Either setContentView overload makes
 * the given view the menu's content and then installs the SlidingMenu itself as the window
 * content. setBehindContentView supplies the menu layout. The Menu key opens or closes the menu,
 * and each instance registers with the application in onCreate.
 */
package com.pelmerex.shengdacar;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;

import com.pelmerex.slidingmenu.lib.SlidingMenu;

// 带侧边栏的 Activity 基类：内容放在 SlidingMenu 前面，菜单放在后面
public class MyActivity extends FragmentActivity {

    private SlidingMenu mSlidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 先建好侧边栏：恢复的 Fragment 在 super.onCreate 里就会调用 getSlidingMenu()
        mSlidingMenu = new SlidingMenu(this);
        super.onCreate(savedInstanceState);
        PelmerexCarAplication.getInstance().addActivity(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Passing false inflates with the SlidingMenu's layout params but does not attach the
        // view, because the View overload attaches it through setContent.
        setContentView(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
    }

    @Override
    public void setContentView(View view) {
        mSlidingMenu.setContent(view);
        super.setContentView(mSlidingMenu);
    }

    public void setBehindContentView(int layoutResID) {
        mSlidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
    }

    public SlidingMenu getSlidingMenu() {
        return mSlidingMenu;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            mSlidingMenu.toggle();
            // Returning true consumes the Menu key, so the default handling never sees it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

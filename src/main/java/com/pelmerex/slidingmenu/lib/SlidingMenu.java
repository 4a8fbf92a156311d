/*
 * A FrameLayout that holds a menu container behind a content container. The menu is shown by
 * making it visible and moving the content sideways with setTranslationX, and hidden by moving the
 * content back and making the menu invisible. Whether the menu is showing is read from the menu
 * container's visibility, and toggle uses that to switch.
 */
package com.pelmerex.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

// 侧边栏：菜单在后，内容在前；菜单显示时内容让开，只留 behind offset 宽。
// No touch drag, shadow, scroll scale or fade: the menu opens and closes at once.
public class SlidingMenu extends FrameLayout {
    public static final int RIGHT = 1;

    private final FrameLayout mBehind;
    private final FrameLayout mAbove;
    /**
     * Only RIGHT is checked; any other value opens the menu from the left.
     */
    private int mMode;
    private int mBehindOffset;

    public SlidingMenu(Context context) {
        super(context);
        mBehind = new FrameLayout(context);
        mAbove = new FrameLayout(context);
        mBehind.setVisibility(View.INVISIBLE);
        addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setContent(View view) {
        mAbove.removeAllViews();
        mAbove.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        mBehind.removeAllViews();
        mBehind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setBehindOffsetRes(int resId) {
        mBehindOffset = getResources().getDimensionPixelSize(resId);
    }

    // 以下只作用于拖动和阴影，这里没有拖动
    public void setSlidingEnabled(boolean enabled) {
    }

    public void setTouchModeAbove(int mode) {
    }

    public void setShadowWidthRes(int resId) {
    }

    public void setBehindScrollScale(float scale) {
    }

    public void setFadeDegree(float degree) {
    }

    public boolean isMenuShowing() {
        return mBehind.getVisibility() == View.VISIBLE;
    }

    public void showMenu() {
        // Before the first layout getWidth is 0, so the screen width is used instead. With a width
        // of 1080 and an offset of 200, open is 880: in left mode the content moves 880 px to the
        // right, leaving 200 px of it visible, and the menu gets 200 px of right padding so none
        // of it lies under that strip.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int open = width - mBehindOffset;
        // 菜单露在内容让出的一边
        mBehind.setPadding(mMode == RIGHT ? mBehindOffset : 0, 0, mMode == RIGHT ? 0 : mBehindOffset, 0);
        mBehind.setVisibility(View.VISIBLE);
        mAbove.setTranslationX(mMode == RIGHT ? -open : open);
    }

    public void showContent() {
        mAbove.setTranslationX(0);
        mBehind.setVisibility(View.INVISIBLE);
    }

    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }
}

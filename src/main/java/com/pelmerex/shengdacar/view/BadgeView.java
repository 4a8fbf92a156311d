/*
 * A small red rounded label that sits on a corner of another view. The constructor moves the
 * target into a new FrameLayout, placed at the target's old index with its old layout params so
 * the surrounding layout is unchanged, and stacks the badge over it. The badge starts hidden until
 * show is called, and setBadgePosition moves it between corners afterwards.
 */
package com.pelmerex.shengdacar.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

// 角标：把目标 view 放进同位置的 FrameLayout，角标浮在它上面
public class BadgeView extends TextView {

    public BadgeView(Context context, View target) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        // Sizes scale with screen density: at density 2, pad is 6 px, the horizontal padding 12 px
        // and the corner radius 18 px.
        int pad = (int) (3 * getResources().getDisplayMetrics().density);
        setPadding(pad * 2, 0, pad * 2, 0);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.RED);
        bg.setCornerRadius(pad * 3);
        setBackgroundDrawable(bg);
        setVisibility(View.GONE);

        // The target must already sit inside a ViewGroup; with no parent this throws
        // NullPointerException.
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout frame = new FrameLayout(context);
        parent.addView(frame, index, lp);
        frame.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        frame.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    // 1 左上，2 右上，3 左下，4 右下
    public void setBadgePosition(int position) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        // Position 1 gives TOP|LEFT, 2 TOP|RIGHT, 3 BOTTOM|LEFT and 4 BOTTOM|RIGHT;
        // setLayoutParams makes the change take effect.
        lp.gravity = (position <= 2 ? Gravity.TOP : Gravity.BOTTOM)
                | (position % 2 == 0 ? Gravity.RIGHT : Gravity.LEFT);
        setLayoutParams(lp);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }
}

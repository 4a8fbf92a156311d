/*
 * A LinearLayout that keeps one RadioButton checked across buttons nested at any depth. addView
 * walks each added subtree and gives every RadioButton in it one shared listener; that listener
 * records the newly checked button, unchecks the previous one and reports the change to the
 * group's listener.
 */
package com.pelmerex.shengdacar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

// 可以把 RadioButton 分行嵌套在子布局里的单选组：整组只选中一个
public class RadioGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(RadioGroup group, int checkedId);
    }

    private OnCheckedChangeListener mListener;
    private RadioButton mChecked;

    private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // Unchecking the old button calls back here with isChecked false, which this guard
            // ignores, so each change is reported only once.
            if (!isChecked || button == mChecked) {
                return;
            }
            RadioButton old = mChecked;
            mChecked = (RadioButton) button;
            if (old != null) {
                old.setChecked(false);
            }
            if (mListener != null) {
                mListener.onCheckedChanged(RadioGroup.this, button.getId());
            }
        }
    };

    public RadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        track(child);
    }

    // 子布局里的 RadioButton 也归这一组
    private void track(View view) {
        if (view instanceof RadioButton) {
            RadioButton rb = (RadioButton) view;
            if (rb.isChecked()) {
                if (mChecked != null) {
                    mChecked.setChecked(false);
                }
                mChecked = rb;
            }
            // This replaces any listener the button already had. Only buttons already inside a
            // subtree when it is added are tracked, and a checked button added later wins over one
            // checked earlier, without notifying the group listener.
            rb.setOnCheckedChangeListener(mChildListener);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                track(group.getChildAt(i));
            }
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }
}

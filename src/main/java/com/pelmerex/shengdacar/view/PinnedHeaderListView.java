/*
 * A ListView that draws a header view over its top edge without making it a child: onMeasure and
 * onLayout size and place it, and dispatchDraw paints it after the rows so it stays on top. When
 * the adapter implements PinnedHeaderAdapter, it decides for each position whether the header is
 * hidden, shown or being pushed up, and fills in the header's content. configureHeaderView applies
 * that answer; onLayout calls it with the first visible position, and callers can call it again
 * while scrolling.
 */
package com.pelmerex.shengdacar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

// 顶部固定分组标题的 ListView：标题 view 由 setPinnedHeaderView 给出，内容和位置由适配器决定
public class PinnedHeaderListView extends ListView {

    public interface PinnedHeaderAdapter {
        int PINNED_HEADER_GONE = 0;
        int PINNED_HEADER_VISIBLE = 1;
        int PINNED_HEADER_PUSHED_UP = 2;

        int getPinnedHeaderState(int position);

        void configurePinnedHeader(View header, int position, int alpha);
    }

    private PinnedHeaderAdapter mAdapter;
    private View mHeaderView;
    private boolean mHeaderVisible;

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPinnedHeaderView(View view) {
        mHeaderView = view;
        if (view != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // An adapter without the interface leaves mAdapter null, so configureHeaderView returns at
        // once and mHeaderVisible is not changed.
        mAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), mHeaderView.getMeasuredHeight());
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    public void configureHeaderView(int position) {
        if (mHeaderView == null || mAdapter == null) {
            return;
        }
        int y = 0;
        int alpha = 255;
        switch (mAdapter.getPinnedHeaderState(position)) {
        case PinnedHeaderAdapter.PINNED_HEADER_GONE:
            mHeaderVisible = false;
            return;
        case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP:
            // 下一组的标题把固定标题往上推
            View first = getChildAt(0);
            int height = mHeaderView.getHeight();
            // The first row's bottom rising above the header's bottom means the next group's title
            // is reaching the header. With a height of 40 and a bottom of 30, y is -10 and alpha
            // is 255*30/40 = 191; at a bottom of 0 the header is fully up and transparent. A
            // height of 0 before the first layout skips the shift.
            if (first != null && height > 0 && first.getBottom() < height) {
                y = first.getBottom() - height;
                alpha = 255 * (height + y) / height;
            }
            break;
        }
        mAdapter.configurePinnedHeader(mHeaderView, position, alpha);
        if (mHeaderView.getTop() != y) {
            mHeaderView.layout(0, y, mHeaderView.getMeasuredWidth(), mHeaderView.getMeasuredHeight() + y);
        }
        mHeaderVisible = true;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderVisible) {
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }
}

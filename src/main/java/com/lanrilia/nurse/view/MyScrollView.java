/*
 * A ScrollView that reports each vertical scroll position to one listener and also signals when
 * the bottom of its first child comes into view. Two flags decide whether overscrolling is
 * allowed.
 */
package com.lanrilia.nurse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滚动距离与滚到底部的 ScrollView
 */
public class MyScrollView extends ScrollView {
    private OnScrollListener onScrollListener;
    private boolean enableTopRebound = true, enableBottomRebound = true;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public void setEnableTopRebound(boolean enable) {
        enableTopRebound = enable;
        updateOverScroll();
    }

    public void setEnableBottomRebound(boolean enable) {
        enableBottomRebound = enable;
        updateOverScroll();
    }

    private void updateOverScroll() {
        // Overscroll stays on if either edge allows it, so it can only be turned off for both
        // edges together.
        setOverScrollMode(enableTopRebound || enableBottomRebound ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener == null) {
            return;
        }
        onScrollListener.onScroll(t);
        // Example: a 2000 px child in an 800 px view reaches the bottom at t = 1200. Every further
        // scroll change while it stays there calls scrollToBottom again.
        if (getChildCount() > 0 && t + getHeight() >= getChildAt(0).getMeasuredHeight()) {
            onScrollListener.scrollToBottom();
        }
    }

    public interface OnScrollListener {
        void onScroll(int scrollY);

        void scrollToBottom();
    }
}

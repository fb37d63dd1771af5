package com.fennenex.browser.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.support.v4.widget.NestedScrollView;

/**
 * A scroll view that reports its scrolling and scrolls at most maxDy down (once maxDy is set). A
 * NestedScrollView, so a wrap_content list in the page lays out all of its rows, not only those
 * that fit on the first screen.
 */
public class NtentScrollView extends NestedScrollView {

    public interface OnScrollListener {
        void onScroll(int scrollY, int oldScrollY);
    }

    private OnScrollListener onScrollListener;
    private int maxDy = -1;

    public NtentScrollView(Context context) {
        super(context);
    }

    public NtentScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    public void setMaxDy(int maxDy) {
        this.maxDy = maxDy;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, maxDy >= 0 ? Math.min(y, maxDy) : y);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScroll(t, oldt);
        }
    }
}

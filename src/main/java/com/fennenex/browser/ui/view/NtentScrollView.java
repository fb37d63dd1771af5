package com.fennenex.browser.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scrolling and scrolls at most maxDy down (once maxDy is set).
 */
public class NtentScrollView extends ScrollView {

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

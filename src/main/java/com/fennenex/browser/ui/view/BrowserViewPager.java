/*
 * Turns the pager's own XML children into its pages, using an adapter that hands back the existing
 * child for each position instead of creating views.
 */
package com.fennenex.browser.ui.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The browser activity's pages, the child views given in its layout in order: page 0 the browser,
 * then the bonus pages. All pages stay attached.
 */
public class BrowserViewPager extends ViewPager {

    public static final int BROWSER_PAGE = 0;

    public BrowserViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Counted once inflation has finished, so the page count is fixed at the number of
        // children declared in the layout.
        final int count = getChildCount();
        // With every page inside the offscreen limit the pager does not tear pages down, which is
        // why destroyItem can do nothing and the children stay in place.
        setOffscreenPageLimit(count);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                return getChildAt(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
    }

    public boolean isOnBrowserPage() {
        return getCurrentItem() == BROWSER_PAGE;
    }
}

package com.fennenex.browser.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.fennenex.browser.bus.OttoBus;
import com.fennenex.browser.bus.event.LaunchURLEvent;
import com.fennenex.browser.quickstartentry.QuickNav;
import com.fennenex.browser.search.history.MostVisited;
import com.fennenex.browser.utils.URLUtils;

/**
 * A home page tile (ntent_view_homepage_icon): a favourite's or a most visited site's icon and
 * title, the icon iconSize pixels wide and high. A most visited tile opens its site when tapped.
 */
public class HomePageIcon extends QuickStartItem {

    public HomePageIcon(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setup(QuickNav quickNav, int iconSize) {
        setIconSize(iconSize);
        setupEntry(quickNav);
    }

    public void setup(final MostVisited mostVisited, int iconSize) {
        setIconSize(iconSize);
        String name = mostVisited.getTitle();
        if (name == null || name.trim().isEmpty()) {
            name = URLUtils.getHostName(mostVisited.getUrlNoParams());
        }
        setup(name, name.substring(0, 1).toUpperCase(), null, true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                OttoBus.getInstance().post(new LaunchURLEvent(getContext(), mostVisited.getUrlNoParams()));
            }
        });
    }

    /** Shows the site's large icon in place of the letter circle. */
    public void setLargeIcon(Bitmap icon) {
        image.setImageBitmap(icon);
    }

    private void setIconSize(int iconSize) {
        ViewGroup.LayoutParams params = image.getLayoutParams();
        params.width = iconSize;
        params.height = iconSize;
        image.setLayoutParams(params);
    }
}

package com.fennenex.browser.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Header of a page's context menu: the link address or title, on at most two lines.
 */
public class NtentContextMenuTitleView extends TextView {

    public NtentContextMenuTitleView(Context context, String title) {
        super(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        setMaxLines(2);
        setEllipsize(TextUtils.TruncateAt.END);
        setText(title);
    }
}

/*
 * Shows one quick start tile as an icon and a title bound to a QuickNav entry. It exposes that
 * entry to the container's drag handling through GetQuickNav. The image and title views are looked
 * up in onFinishInflate, so setupEntry and setup only work after inflation. Static entries show a
 * stored bitmap. Other entries get a generated filled circle whose colour comes from the favicon's
 * palette, with the entry's initial drawn in white. A long press starts a drag that carries the
 * tile as local state and hides the tile, and clicks are wrapped so an analytics event is logged
 * after the caller's listener runs.
 */
package com.fennenex.browser.ui.view;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.graphics.Palette;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennenex.browser.R;
import com.fennenex.browser.analytics.Analytics;
import com.fennenex.browser.analytics.AnalyticsDataModel.AnalyticsModel;
import com.fennenex.browser.db.DbManager;
import com.fennenex.browser.favicon.Favicon;
import com.fennenex.browser.quickstartentry.QuickNav;
import com.fennenex.browser.ui.view.interfaces.GetQuickNav;
import com.fennenex.browser.utils.StrUtil;
import com.fennenex.browser.utils.URLUtils;

public class QuickStartItem extends LinearLayout
        implements GetQuickNav {
    private static final float SATURATION = 100.0F;
    private static final float VALUE = 100.0F;
    /**
     * 26 colours, one per letter, indexed by letter minus 'A' in getLetterColor.
     */
    private static final int[] LETTER_COLORS = {Color.HSVToColor(new float[]{0.0F, SATURATION, VALUE})
            , Color.HSVToColor(new float[]{14.0F, SATURATION, VALUE})
            , Color.HSVToColor(new float[]{28.0F, SATURATION, VALUE})
            , Color.HSVToColor(new float[]{42.0F, SATURATION, VALUE})
            , Color.HSVToColor(new float[]{101.0F, SATURATION, VALUE})
            , Color.HSVToColor(new float[]{144.0F, SATURATION, VALUE})
            , Color.HSVToColor(new float[]{160.0F, SATURATION, VALUE})
            , Color.HSVToColor(new float[]{174.0F, SATURATION, VALUE})
            , Color.HSVToColor(new float[]{200.0F, SATURATION, VALUE})
            , Color.HSVToColor(new float[]{222.0F, SATURATION, VALUE})
            , Color.HSVToColor(new float[]{270.0F, SATURATION, VALUE})
            , Color.HSVToColor(new float[]{287.0F, SATURATION, VALUE})
            , Color.HSVToColor(new float[]{300.0F, SATURATION, VALUE})
            , Color.HSVToColor(new float[]{332.0F, SATURATION, VALUE})
            , Color.HSVToColor(new float[]{7.0F, SATURATION, VALUE})
            , Color.HSVToColor(new float[]{21.0F, SATURATION, VALUE})
            , Color.HSVToColor(new float[]{35.0F, SATURATION, VALUE})
            , Color.HSVToColor(new float[]{48.0F, SATURATION, VALUE})
            , Color.HSVToColor(new float[]{94.0F, SATURATION, VALUE})
            , Color.HSVToColor(new float[]{135.0F, SATURATION, VALUE})
            , Color.HSVToColor(new float[]{185.0F, SATURATION, VALUE})
            , Color.HSVToColor(new float[]{240.0F, SATURATION, VALUE})
            , Color.HSVToColor(new float[]{260.0F, SATURATION, VALUE})
            , Color.HSVToColor(new float[]{289.0F, SATURATION, VALUE})
            , Color.HSVToColor(new float[]{315.0F, SATURATION, VALUE})
            , Color.HSVToColor(new float[]{350.0F, SATURATION, VALUE})};
    /**
     * Null for tiles set up without an entry; the drag handler reads this through getQuickNav to
     * skip such tiles.
     */
    protected QuickNav entry;
    /**
     * Bound in onFinishInflate from the inflated layout and null until then.
     */
    protected ImageView image;
    protected TextView title;

    public QuickStartItem(Context context) {
        super(context);
    }

    public QuickStartItem(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public QuickStartItem(Context context, AttributeSet attributeSet,
                          int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * Each call wraps the given listener anew, so the event is logged once per click whatever
     * listener is set.
     */
    @Override
    public void setOnClickListener(final View.OnClickListener listener) {
        // The caller's listener runs first, then a click event is logged. Static entries log their
        // static name, others (most visited tiles have no entry) log a URL press.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
                // An entry whose static name is null or empty falls through to the generic URL
                // event, as does a tile with no entry.
                if (entry != null && !StrUtil.safeEmpty(QuickStartItem.this.entry.getStaticName())) {
                    AnalyticsModel staticPressedModel = Analytics.EVENT_QUICKSTART_STATIC_PRESSED.createEvent(new String[]{QuickStartItem.this.entry.getStaticName()});
                    DbManager.getAnalyticsManager().addTestEvent(staticPressedModel);
                } else {
                    AnalyticsModel urlPressedModel = Analytics.EVENT_URL_PRESSED.createEvent(new String[0]);
                    DbManager.getAnalyticsManager().addTestEvent(urlPressedModel);
                }
            }
        });
    }

    @TargetApi(21)
    public QuickStartItem(Context context, AttributeSet attributeSet,
                          int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.image = ((ImageView) findViewById(R.id.quickStartItemImage));
        this.title = ((TextView) findViewById(R.id.quickStartItemTitle));
    }

    /**
     * A null entry only clears the field: the title, image and any long-click listener set earlier
     * are left unchanged.
     */
    public void setupEntry(QuickNav quickNav) {
        this.entry = quickNav;
        if (quickNav != null) {
            Bitmap bitmap = null;
            // A static name selects the stored bitmap. Otherwise the favicon is used only when its
            // byte array is present, and the bitmap stays null if none is found.
            if (quickNav.getStaticName() != null) {
                bitmap = DbManager.getQuickStartManager().getStaticEntryBitmap(quickNav.getStaticName());
            } else {
                Favicon favicon = DbManager.getIconManager().getFavicon(quickNav.getEntryUrl());
                if ((favicon != null) && (favicon.getFaviconByteArray() != null)) {
                    bitmap = favicon.getFaviconBitmap();
                }
            }
            // An empty title gives no letter; the host's first one is used instead.
            String letter = quickNav.getEntryTitle().isEmpty() ? "" : quickNav.getEntryTitle().substring(0, 1).toUpperCase();
            if (letter.length() == 0) {
                letter = URLUtils.getHostName(quickNav.getEntryUrl()).substring(0, 1).toUpperCase();
            }
            // Only non-static entries get the generated circle icon
            boolean generateCircle = quickNav.getStaticName() == null;
            setup(quickNav.getEntryTitle(), letter, bitmap, generateCircle);
        }
        if (quickNav != null) {
            // The listener captures this entry, so calling setupEntry again replaces it with one
            // bound to the new entry.
            setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The drag carries the entry's URL under the label "url" that the container's
                    // DragHandler accepts, and the tile itself as local state; the tile hides
                    // while it is dragged.
                    ClipData data = ClipData.newPlainText("url", quickNav.getEntryUrl());
                    // The tile passed as local state is what DragHandler checks for a View and
                    // later moves by child index.
                    startDrag(data, new DragShadowBuilder(QuickStartItem.this), QuickStartItem.this, 0);
                    // Hidden so only the drag shadow shows while dragging; the container makes it
                    // visible again after the drop.
                    setVisibility(INVISIBLE);
                    return true;
                }
            });
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * With generateCircle the favicon is never shown directly; it only picks the circle colour,
     * and the image becomes the generated circle.
     */
    public void setup(String titleText, String letter, Bitmap bitmap, boolean generateCircle) {
        Bitmap imageBitmap = bitmap;
        this.title.setText(titleText);
        if (generateCircle)
            imageBitmap = generateCircleBitmapForFavicon(letter, imageBitmap);
        this.image.setImageBitmap(imageBitmap);
    }

    @Override
    public void setOnDragListener(View.OnDragListener listener) {
        super.setOnDragListener(listener);
    }

    protected Bitmap generateCircleBitmapForFavicon(String letter, Bitmap favicon) {
        // The circle bitmap takes the intrinsic size of a bundled drawable, so generated icons
        // match the size of the stored static icons.
        int width = getImageWidth();
        int height = getImageHeight();
        Bitmap circleBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circleBitmap);
        Paint paint = new Paint();
        // Smooths the circle and letter edges.
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getBestColor(favicon, letter));
        // The radius is half the width and the circle is centred, so it fills a square bitmap edge
        // to edge.
        canvas.drawCircle(circleBitmap.getWidth() / 2, circleBitmap.getHeight() / 2, circleBitmap.getWidth() / 2, paint);
        paint.setColor(getContext().getResources().getColor(R.color.white));
        // Text size is 24 scaled by screen density, so the letter has the same physical size on
        // every screen.
        paint.setTextSize(24.0F * getContext().getResources().getDisplayMetrics().density);
        int textWidth = (int) paint.measureText(letter);
        // Ascent is negative, so subtracting half of descent plus ascent from the centre puts the
        // glyph's middle on the centre. With ascent -22 and descent 6, the baseline lands 8 pixels
        // below the centre. The horizontal offset subtracts half the text width, truncated to an
        // int.
        canvas.drawText(letter, circleBitmap.getWidth() / 2 - textWidth / 2, circleBitmap.getHeight() / 2 - (paint.descent() + paint.ascent()) / 2.0F, paint);
        return circleBitmap;
    }

    /**
     * Each lookup gets -1 as its default, and -1 is read as "none". The first other result wins,
     * in the order dark vibrant, vibrant, light vibrant, muted, dark muted, light muted. If all return -1, or there is no bitmap, the unknown colour
     * resource is used.
     */
    protected int getBestColor(Bitmap bitmap, String letter) {
        int color;
        if (bitmap != null) {
            // Palette generation runs synchronously on the calling thread, once per generated
            // icon.
            Palette palette = Palette.from(bitmap).generate();
            int vibrant = palette.getVibrantColor(-1);
            int darkVibrant = palette.getDarkVibrantColor(-1);
            int lightVibrant = palette.getLightVibrantColor(-1);
            int muted = palette.getMutedColor(-1);
            int darkMuted = palette.getDarkMutedColor(-1);
            int lightMuted = palette.getLightMutedColor(-1);
            if (darkVibrant != -1)
                color = darkVibrant;
            else if (vibrant != -1)
                color = vibrant;
            else if (lightVibrant != -1) {
                color = lightVibrant;
            } else if (muted != -1) {
                color = muted;
            } else if (darkMuted != -1) {
                color = darkMuted;
            } else
                color = lightMuted == -1 ? getResources().getColor(R.color.ntent_view_quick_start_item_unknown_color) : lightMuted;
        } else {
            color = getResources().getColor(R.color.ntent_view_quick_start_item_unknown_color);
        }
        return color;
    }

    private int getLetterColor(String letter) {
        int index = letter.charAt(0) - 'A';
        return LETTER_COLORS[index];
    }

    @Override
    public QuickNav getQuickNav() {
        return this.entry;
    }

    protected int getImageHeight() {
        // Loads the drawable afresh on each call and requires it to be a BitmapDrawable, or the
        // cast fails.
        return ((BitmapDrawable) getContext().getResources().getDrawable(R.drawable.ntent_icon_food)).getIntrinsicHeight();
    }

    protected int getImageWidth() {
        return ((BitmapDrawable) getContext().getResources().getDrawable(R.drawable.ntent_icon_food)).getIntrinsicWidth();
    }
}

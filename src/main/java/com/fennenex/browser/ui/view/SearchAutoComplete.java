/*
 * Sends a finger lift over one of the field's four compound drawables to the callback registered
 * for that side. When no side matches or that side has no callback, the touch gets the normal text
 * handling. Callbacks sit in an array indexed by the position's ordinal, one per side, so
 * registering again for a side replaces the earlier callback. voiceButton is only stored and
 * reported back.
 */
package com.fennenex.browser.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The search/address field. A tap on a compound drawable goes to the callback registered for its
 * position instead of the text.
 */
public class SearchAutoComplete extends AppCompatAutoCompleteTextView {

    /**
     * Ordinals 0 to 3 follow the order of getCompoundDrawables(): left, top, right, bottom.
     * drawableAt relies on this when it picks drawables by fixed index.
     */
    public enum CompoundButtonPosition {
        LEFT, TOP, RIGHT, BOTTOM
    }

    private final CompoundDrawableClickCallback[] callbacks = new CompoundDrawableClickCallback[4];
    private boolean voiceButton;

    public SearchAutoComplete(Context context) {
        super(context);
    }

    public SearchAutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchAutoComplete(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addOnCompoundButtonClickedListener(CompoundDrawableClickCallback callback, CompoundButtonPosition position) {
        callbacks[position.ordinal()] = callback;
    }

    /**
     * Sets the drawables; voiceButton tells whether the right one is the voice search button.
     */
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom, boolean voiceButton) {
        this.voiceButton = voiceButton;
        setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    public boolean isVoiceButton() {
        return voiceButton;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lift is checked, so down and move events still reach the text view.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            CompoundButtonPosition position = drawableAt(event.getX(), event.getY());
            if (position != null && callbacks[position.ordinal()] != null) {
                callbacks[position.ordinal()].onClick();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private CompoundButtonPosition drawableAt(float x, float y) {
        Drawable[] drawables = getCompoundDrawables();
        // Sides are tested left, right, top, bottom, and the first hit wins; a corner touch inside
        // both the left and top areas goes to LEFT. A side is hit when the touch lies within its
        // padding plus the drawable's bounds width, or height, from that edge.
        if (drawables[0] != null && x <= getPaddingLeft() + drawables[0].getBounds().width()) {
            return CompoundButtonPosition.LEFT;
        }
        if (drawables[2] != null && x >= getWidth() - getPaddingRight() - drawables[2].getBounds().width()) {
            return CompoundButtonPosition.RIGHT;
        }
        if (drawables[1] != null && y <= getPaddingTop() + drawables[1].getBounds().height()) {
            return CompoundButtonPosition.TOP;
        }
        if (drawables[3] != null && y >= getHeight() - getPaddingBottom() - drawables[3].getBounds().height()) {
            return CompoundButtonPosition.BOTTOM;
        }
        return null;
    }
}

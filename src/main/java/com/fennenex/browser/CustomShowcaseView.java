/*
 * Dims the screen behind a centred title and text and reacts to taps relative to a target view.
 * The Builder writes the target and touch flags straight into the view it creates, but holds the
 * text ids, delay and padding until show, which lays out the texts and attaches the overlay to the
 * window's decor view after the delay. On each finger lift, onTouchEvent decides whether to remove
 * the overlay and whether to pass a click to the target. dismiss detaches the overlay from
 * whatever parent holds it.
 */
package com.fennenex.browser;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A one-time hint over the screen: a dimmed layer with a title and a text, pointing at a target
 * view. It needs an Activity context; touching dismisses it as the builder says.
 */
public class CustomShowcaseView extends FrameLayout {

    /**
     * isOnTarget reads this view's screen bounds on every lifted touch.
     */
    private View target;
    /**
     * When true, a lift inside the target also clicks the target.
     */
    private boolean targetTouchable;
    /**
     * When true, a lift inside the target removes the overlay.
     */
    private boolean dismissOnTargetTouch;
    /**
     * When true, a lift anywhere removes the overlay.
     */
    private boolean dismissOnTouch;

    CustomShowcaseView(Context context) {
        super(context);
        // ARGB with alpha 0xCC (204 of 255, about 80% opaque) over black, so the screen below
        // stays faintly visible.
        setBackgroundColor(0xCC000000);
        // Together with onTouchEvent returning true, this makes the layer take touches instead of
        // letting them fall through to the views underneath.
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lift completes a tap here; down and move events are swallowed without effect.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            boolean onTarget = isOnTarget(event);
            // Dismissal runs before the click-through. For example, with both target flags on, a
            // tap on the target first removes the overlay and then clicks the target.
            if (dismissOnTouch || (onTarget && dismissOnTargetTouch)) {
                dismiss();
            }
            // The click is passed on whether or not the overlay was just dismissed.
            if (onTarget && targetTouchable) {
                target.performClick();
            }
        }
        // Claiming every event keeps the whole gesture on the overlay, so it also receives the
        // lift.
        return true;
    }

    private boolean isOnTarget(MotionEvent event) {
        int[] location = new int[2];
        target.getLocationOnScreen(location);
        // Compares raw screen coordinates with the target's screen rectangle, edges included. A
        // target at (100, 200) sized 50x40 accepts x from 100 to 150 and y from 200 to 240.
        return event.getRawX() >= location[0] && event.getRawX() <= location[0] + target.getWidth()
                && event.getRawY() >= location[1] && event.getRawY() <= location[1] + target.getHeight();
    }

    public void dismiss() {
        // A dismiss before the delayed add, or a second dismiss, finds no parent and does nothing.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public static class Builder {
        /**
         * Created up front so the setters for the target and flags can write into it directly.
         */
        private final CustomShowcaseView view;
        private int titleText;
        private int contentText;
        private int delay;
        private int shapePadding;

        public Builder(Context context) {
            view = new CustomShowcaseView(context);
        }

        public Builder setTarget(View target) {
            view.target = target;
            return this;
        }

        public Builder setTitleText(int titleText) {
            this.titleText = titleText;
            return this;
        }

        public Builder setContentText(int contentText) {
            this.contentText = contentText;
            return this;
        }

        public Builder setDelay(int delay) {
            this.delay = delay;
            return this;
        }

        public Builder setShapePadding(int shapePadding) {
            this.shapePadding = shapePadding;
            return this;
        }

        public Builder setTargetTouchable(boolean targetTouchable) {
            view.targetTouchable = targetTouchable;
            return this;
        }

        public Builder setDismissOnTargetTouch(boolean dismissOnTargetTouch) {
            view.dismissOnTargetTouch = dismissOnTargetTouch;
            return this;
        }

        public Builder setDismissOnTouch(boolean dismissOnTouch) {
            view.dismissOnTouch = dismissOnTouch;
            return this;
        }

        /** Adds the hint over the activity's window after the delay; nothing without an Activity. */
        public CustomShowcaseView show() {
            final Context context = view.getContext();
            // Only an Activity has a window to attach to, so the texts are not even built in that
            // case.
            if (!(context instanceof Activity)) {
                return view;
            }
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            // Four times the shape padding on every side; a shape padding of 10 gives 40 pixels
            // all round.
            texts.setPadding(shapePadding * 4, shapePadding * 4, shapePadding * 4, shapePadding * 4);
            TextView title = new TextView(context);
            title.setTextColor(Color.WHITE);
            title.setTextSize(20);
            title.setText(titleText);
            TextView content = new TextView(context);
            content.setTextColor(Color.WHITE);
            content.setText(contentText);
            texts.addView(title);
            texts.addView(content);
            // The texts span the full width and are centred vertically in the overlay.
            view.addView(texts, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            // The decor view is the window's root, so the overlay covers everything the window
            // draws, not only the content area.
            final ViewGroup decor = (ViewGroup) ((Activity) context).getWindow().getDecorView();
            // The add runs on the UI thread after the delay in milliseconds; a delay of 0 still
            // defers it to a later message.
            decor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    decor.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }, delay);
            // The returned view is still unattached until the delay passes, so a dismiss before
            // then does nothing and the add still happens.
            return view;
        }
    }
}

package com.fennenex.browser.bonus.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * The star that flies from the middle of its container to a target view (the bottom bar's
 * achievements icon) when new data has been earned.
 */
public class StarAnimationView extends ImageView {

    private static final long DURATION = 800;

    public StarAnimationView(Context context) {
        super(context);
    }

    /** Shows the star, flies it to the target's centre, hides it and runs onArrived. */
    public void play(View target, final Runnable onArrived) {
        View parent = (View) getParent();
        int[] from = new int[2];
        int[] to = new int[2];
        parent.getLocationOnScreen(from);
        target.getLocationOnScreen(to);
        setTranslationX((parent.getWidth() - getWidth()) / 2f);
        setTranslationY((parent.getHeight() - getHeight()) / 2f);
        setScaleX(2f);
        setScaleY(2f);
        setVisibility(VISIBLE);
        animate().translationX(to[0] - from[0] + (target.getWidth() - getWidth()) / 2f)
                .translationY(to[1] - from[1] + (target.getHeight() - getHeight()) / 2f)
                .scaleX(0.5f)
                .scaleY(0.5f)
                .setDuration(DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setVisibility(INVISIBLE);
                        onArrived.run();
                    }
                })
                .start();
    }
}

/*
 * Lays out a popup over an overlay that highlights a circle. The circle's center and radius are
 * set from outside, stored here, forwarded to the overlay, and each change triggers a new layout.
 * During layout a triangle pointer is placed just above the circle, the popup box is stacked on
 * that triangle, and a tappable square is set over the circle. Tapping the square or touching the
 * overlay clears the container's children and writes a settings value. Only the square also posts
 * an event to show achievements.
 */
package com.fennenex.browser.bonus.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fennenex.browser.R;
import com.fennenex.browser.bus.OttoBus;
import com.fennenex.browser.bus.event.ShowAchievementsEvent;
import com.fennenex.browser.settings.SettingDefinition;
import com.fennenex.browser.settings.SettingsManager;
import com.fennenex.browser.ui.view.Overlay;
import com.fennenex.browser.ui.view.TriangleDrawable;

public class PopupContainer extends FrameLayout {

	Overlay overlay;
	LinearLayout popup;
	int centerX;
	int centerY;
	int radius;
	private View triangle;
	private int triangleTopSpacing;
	private final int TRIANGLE_TOP_MARGIN_DP = 8;
	private View clickableRegion;
	private boolean blurApplied = false;

	public PopupContainer(Context context) {
		super(context);
	}

	public PopupContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		// Needs the display density, so it is computed here rather than where the field is
		// declared. The cast truncates, so 8 dp at density 1.33 gives 10 px.
		triangleTopSpacing =
				(int) (TRIANGLE_TOP_MARGIN_DP * getResources().getDisplayMetrics().density);

		overlay = (Overlay) findViewById(R.id.overlay);
		triangle = findViewById(R.id.triangle);
		triangle.setBackground(new TriangleDrawable());

		popup = (LinearLayout) findViewById(R.id.popup);

		clickableRegion = findViewById(R.id.clickable_region);
		clickableRegion.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removing every child dismisses the overlay, triangle and popup together before
				// the setting is written and achievements are requested.
				removeAllViews();
				SettingsManager.getInstance().getSetting(SettingDefinition.OVERLAY_SESSION_COUNT).set(4);
				OttoBus.getInstance().post(new ShowAchievementsEvent());
			}
		});

		overlay.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				removeAllViews();
				SettingsManager.getInstance().getSetting(SettingDefinition.OVERLAY_SESSION_COUNT).set(4);
				// Returning true consumes the touch so it does not reach views underneath. No
				// achievements event is posted on this path.
				return true;
			}
		});
	}

	/**
	 * Both setters store geometry for onLayout and mirror it to the overlay. requestLayout is what
	 * moves the triangle, popup and square, since they are positioned only in onLayout.
	 */
	public void setCircleRadius(int radius) {
		this.radius = radius;
		overlay.setCircleRadius(radius);
		invalidate();
		requestLayout();
	}

	public void setCircleCenter(int centerX, int centerY) {
		this.centerX = centerX;
		this.centerY = centerY;
		overlay.setCircleCenter(centerX, centerY);
		invalidate();
		requestLayout();
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if (triangle != null) {
			int width = triangle.getMeasuredWidth();
			// The triangle is centered on centerX with its bottom on the circle's top edge. For
			// example, center (200, 500), radius 50 and a 20x10 triangle give (190, 440, 210,
			// 450). With 16 px spacing, the offset moves it to (190, 424, 210, 434).
			int triangleLeft = centerX - width / 2;
			int triangleTop = centerY - radius - triangle.getMeasuredHeight();
			int triangleRight = centerX + width / 2;
			int triangleBottom = centerY - radius;

			Rect newTriangle = new Rect(
					triangleLeft,
					triangleTop,
					triangleRight,
					triangleBottom);
			newTriangle.offset(0, -triangleTopSpacing);
			triangle.layout(
					newTriangle.left,
					newTriangle.top,
					newTriangle.right,
					newTriangle.bottom);

			if (popup != null) {
				// The popup sits directly on the triangle's top. Its right edge is kept from the
				// bounds the FrameLayout pass gave it, and its left edge comes from the measured
				// width. With the example above and a 100 px tall popup, it spans from top 324 to
				// bottom 424.
				int popupBottom = newTriangle.top;
				int popupTop = popupBottom - popup.getMeasuredHeight();
				int popupRight = popup.getRight();
				int popupLeft = popupRight - popup.getMeasuredWidth();
				int popupBottomFinal = popupTop + popup.getMeasuredHeight();
				popup.layout(
						popupLeft,
						popupTop,
						popupRight,
						popupBottomFinal);
			}

			if (clickableRegion != null) {
				// This margin is 30 raw pixels, not density scaled. Radius 50 at (200, 500) gives
				// the square (120, 420, 280, 580).
				int margin = 30;
				int top2 = centerY - radius - margin;
				int bottom2 = centerY + radius + margin;
				int left2 = centerX - radius - margin;
				int right2 = centerX + radius + margin;
				Rect newClickableRegion = new Rect(
						left2,
						top2,
						right2,
						bottom2);
				clickableRegion.layout(
						newClickableRegion.left,
						newClickableRegion.top,
						newClickableRegion.right,
						newClickableRegion.bottom);
			}
		}
	}
}

/*
 * Runs a paged onboarding flow: getAdapter builds the page list, with the brand page always first
 * and the bonus sign-in page second only when Features.supportsBonus(), and the nested adapter
 * asks the activity to build each page's view. mPages is assigned only in getAdapter, so the page
 * listener and the Next button rely on getAdapter having run first. Selecting the bonus page
 * requests permissions and logs an analytics event, and a granted first permission starts location
 * updates. The sign-in state and phone number are read back from the pager on save and restored in
 * onCreate, then handed to the next sign-in view. Either finishing route opens the browser intent,
 * sets ONBOARDING_SHOWN and finishes, while MsisdnCallback results are forwarded to mAdapter.
 */
package com.fennenex.activ.browser.ui.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.fennenex.browser.R;
import com.fennenex.browser.analytics.Analytics;
import com.fennenex.browser.analytics.AnalyticsDataModel.AnalyticsModel;
import com.fennenex.browser.bonus.interfaces.MsisdnCallback;
import com.fennenex.browser.bonus.interfaces.OnboardingMsisdnAdapter;
import com.fennenex.browser.bonus.interfaces.TaskFragment;
import com.fennenex.browser.bonus.ui.view.MsisdnSignInOnboardingView;
import com.fennenex.browser.bonus.ui.view.MsisdnSignInOnboardingView.Completed;
import com.fennenex.browser.bonus.ui.view.MsisdnSignInView;
import com.fennenex.browser.bonus.ui.view.MsisdnSignInView.ButtonState;
import com.fennenex.browser.db.DbManager;
import com.fennenex.browser.featureswitcher.Features;
import com.fennenex.browser.permissions.PermissionManager;
import com.fennenex.browser.settings.SettingDefinition;
import com.fennenex.browser.settings.SettingsManager;
import com.fennenex.browser.utils.ApplicationHelper;
import com.fennenex.browser.utils.LocationUpdateUtil;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

public class OnboardingActivity extends com.fennenex.browser.ui.activity.OnboardingActivity implements MsisdnCallback {

	/**
	 * Bundle keys under which onSaveInstanceState stores the sign-in button state and the typed
	 * phone number.
	 */
	private final static String KEY_STATE = "state";
	private final static String KEY_PHONE = "saved_phone";
	/**
	 * Request code that onRequestPermissionsResult matches to start location updates.
	 */
	private final static int REQUEST_LOCATION_PERMISSION = 100;
	/**
	 * Stays null until it is restored from the bundle or read from the sign-in view, and is passed
	 * as-is to the MsisdnSignInOnboardingView constructor.
	 */
	private ButtonState signInState;
	private String phoneNumber = "";
	private OnboardingMsisdnAdapter mAdapter;
	/**
	 * Pager positions index into this list, so with bonus support position 0 is BRAND_PAGE and
	 * position 1 is BONUS_PAGE.
	 */
	List<PAGES> mPages;
	/**
	 * Holds the root of the brand layout, assigned whenever the brand screen is inflated.
	 */
	ScrollView mScrollView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_STATE))
			signInState = (ButtonState) savedInstanceState.getSerializable(KEY_STATE);

		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_PHONE))
			phoneNumber = (String) savedInstanceState.getSerializable(KEY_PHONE);

		// The task fragment is looked up by tag first, so that recreating the activity reuses the
		// existing one instead of adding a second.
		FragmentManager fm = getSupportFragmentManager(); 
		TaskFragment taskFragment = (TaskFragment) fm.findFragmentByTag(TAG_TASK_FRAGMENT); 

		if (taskFragment == null) { 
			taskFragment = new TaskFragment(); 
			fm.beginTransaction().add(taskFragment, TAG_TASK_FRAGMENT).commit();
		}

		onboardingViewpager.addOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {
			}

			@Override
			public void onPageSelected(int pageIndex) {
				// The index is looked up in mPages rather than compared to a fixed number, so the
				// check still holds when the bonus page is absent.
				if (mPages.get(pageIndex) == PAGES.BONUS_PAGE) {

						// Requests every permission in PermissionManager.permissions under
						// REQUEST_LOCATION_PERMISSION, and the answer arrives in
						// onRequestPermissionsResult.
						PermissionManager.getInstance().requestPermissions(OnboardingActivity.this, REQUEST_LOCATION_PERMISSION, false, PermissionManager.permissions.toArray(new String[0]));

					if (mScrollView != null) {
						mScrollView.post(new Runnable() {
							@Override
							public void run() {

							}
						});
					}

					AnalyticsModel analyticsModel = Analytics.EVENT_ONBOARDING_AUTOCAPTUREPHONE_OPENED.createEvent();
					DbManager.getAnalyticsManager().addTestEvent(analyticsModel);
				}
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
	}

	@Override
	public PagerAdapter getAdapter() {
		// The brand page is added first, so it always sits at position 0 and a supported bonus
		// page lands at position 1.
		List<PAGES> pages = new ArrayList<PAGES>();
		pages.add(PAGES.BRAND_PAGE);
		if (Features.supportsBonus())
			pages.add(PAGES.BONUS_PAGE);
		mPages = pages;
		return new OnboardingAdapter(this, pages);
	}


	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Takes the first pager child that is an MsisdnSignInView. If no child is one, the two fields
	 * keep their restored or initial values.
	 */
	public void getSavedState() {
		MsisdnSignInView child = null;
		for (int i = 0; i < onboardingViewpager.getChildCount(); i++) {
			View v = onboardingViewpager.getChildAt(i);
			if (v instanceof MsisdnSignInView) {
				child = (MsisdnSignInView) v;
				break;
			}
		}

		if (child != null) {
			signInState = child.getState();
			phoneNumber = child.getCurrentPhone();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Runs before the puts so that the values saved are the view's current ones rather than
		// the ones from creation.
		getSavedState();
		outState.putSerializable(KEY_STATE, signInState);
		outState.putSerializable(KEY_PHONE, phoneNumber);
	}

	@Override
	public void onBackPressed() {
		// Back steps one page left, and only on the first page does it fall through to the default
		// back handling.
		if (onboardingViewpager.getCurrentItem() > 0) {
			onboardingViewpager.setCurrentItem(onboardingViewpager.getCurrentItem() - 1);
		} else {
			super.onBackPressed();
		}
	}

	final View getOnboardingBrandScreen() {
		// Inflated without a parent because instantiateItem adds the view to the pager container
		// itself.
		View rootView = LayoutInflater.from(this).inflate(R.layout.ntent_view_onboarding_brand, null);
		ImageView backgroundView = (ImageView) rootView.findViewById(R.id.ntent_gradient_background);
		backgroundView.setImageDrawable(createBrandBackground(this));
		// The cast requires the root element of the brand layout to be a ScrollView.
		mScrollView = (ScrollView) rootView;
		rootView.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Index 1 is the bonus page when it exists. Without it, Next ends onboarding.
				if (mPages.contains(PAGES.BONUS_PAGE)) {
					onboardingViewpager.setCurrentItem(1, true);
				} else {
					startActivity(ApplicationHelper.getBrandHelper().createBrowserIntent());
					SettingsManager.getInstance().getSetting(SettingDefinition.ONBOARDING_SHOWN).set(true);
					finish();
				}
			}
		});
		return rootView;
	}

	final View getOnboardingSignInView() {
		// A new adapter is made each time the sign-in page is built, so the MsisdnCallback methods
		// below forward to the most recently built one.
		mAdapter = new OnboardingMsisdnAdapter(this);
		MsisdnSignInOnboardingView msisdnSignInOnboardingView = new MsisdnSignInOnboardingView(this, signInState, phoneNumber, mAdapter);
		msisdnSignInOnboardingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		msisdnSignInOnboardingView.setListener(new Completed() {
			@Override
			public void msisdnSetupComplete() {
				// Follows the same exit route as Next on the brand page when there is no bonus
				// page: it opens the browser, marks onboarding as shown and closes this activity.
				startActivity(ApplicationHelper.getBrandHelper().createBrowserIntent());
				SettingsManager.getInstance().getSetting(SettingDefinition.ONBOARDING_SHOWN).set(true);
				finish();
			}
		});
		return  msisdnSignInOnboardingView;
	}

	@SuppressWarnings("deprecation")
	private Drawable createBonusBackground(Context context) {
		Resources res = context.getResources();
		return new GradientDrawable(GradientDrawable.Orientation.BL_TR,
				new int[]{res.getColor(R.color.ntent_onboarding_gradient_3),
						res.getColor(R.color.ntent_onboarding_gradient_4),
						res.getColor(R.color.ntent_onboarding_gradient_5),
						res.getColor(R.color.ntent_onboarding_gradient_6)});
	}

	@SuppressWarnings("deprecation")
	private Drawable createBrandBackground(Context context) {
		Resources res = context.getResources();
		return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
				new int[]{res.getColor(R.color.ntent_onboarding_gradient_1),
						res.getColor(R.color.ntent_onboarding_gradient_2)});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case REQUEST_LOCATION_PERMISSION:
				// The results array can be empty when the request is interrupted, hence the length
				// check, and only the first permission's result decides whether updates start.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					LocationUpdateUtil.getInstance(this).startUpdates();
				}
				return;

			default:
				return;
		}
	}

	// MsisdnCallback implementation
	@Override
	public void onSuccess() {
		// Forwards to the adapter created in getOnboardingSignInView, as do onError and
		// onShowManual.
		mAdapter.onSuccess();
	}

	@Override
	public void onError(String errorMessage) {
		mAdapter.onError(errorMessage);
	}

	@Override
	public void onShowManual() {
		mAdapter.onShowManual();
	}

	public static enum PAGES {
		BONUS_PAGE,
		BRAND_PAGE
	}

	/**
	 * Maps each pager position to a PAGES value through the shared list, and delegates view
	 * creation to the owning activity.
	 */
	static class OnboardingAdapter extends PagerAdapter{
		private List<PAGES> mPages;
		final OnboardingActivity activity;
		public OnboardingAdapter(final OnboardingActivity activity,List<PAGES> mPages) {
			this.activity = activity;
			this.mPages = mPages;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Stays null only if a PAGES value has no case below.
			String ret = null;
			PAGES pageID = mPages.get(position);
			switch (pageID) {
				case BONUS_PAGE:
					ret = activity.getString(R.string.ntent_onboarding_page1_title1);
					break;
				case BRAND_PAGE:
					ret = activity.getString(R.string.ntent_onboarding_page2_title1);
					break;
			}
			return ret;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object view) {
			// The object returned by instantiateItem is the page view itself, so it can be removed
			// from the container directly.
			container.removeView((View) view);
		}

		@Override
		public int getCount() {
			return this.mPages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// This is an identity check, which works because instantiateItem returns the view as
			// its key object.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = null;
			PAGES pageID = mPages.get(position);
			switch (pageID) {
				case BONUS_PAGE:
					view = activity.getOnboardingSignInView();
					break;
				case BRAND_PAGE:
					view = activity.getOnboardingBrandScreen();
					break;
				// Not reached with the two current values, but it throws if a new PAGES value is
				// added without a view for it.
				default:
					throw new InvalidParameterException();
			}

			view.setVisibility(View.VISIBLE);
			container.addView(view);

			return view;
		}
	}
}

/*
 * Builds the abstract home (new-tab) page on top of NtentNativePage. onInflate looks up the
 * layout's views, creates the icon helpers, and wires listeners for the omnibar search box, the
 * back breadcrumb, the tabs and menu buttons, and layout sizing. Typed text goes through a
 * TextWatcher, which refreshes the right-hand icon and asks the suggestion provider for results to
 * show in suggestionsContainer. Submitting posts a LaunchURLEvent on the bus and logs analytics.
 * onShow refreshes the logo, background, tab count and icon; onHidden and onDestroyed stop the
 * logo, and destroy releases the icon helpers and the tab-state observer. Most view fields are
 * null until onInflate runs, so nearly every other method depends on it having run first.
 */
package com.fennenex.browser.tab.nativepage.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.browser.CustomShowcaseView;
import com.fennenex.browser.R;
import com.fennenex.browser.analytics.Analytics;
import com.fennenex.browser.analytics.AnalyticsDataModel.AnalyticsModel;
import com.fennenex.browser.analytics.LocalyticsManager;
import com.fennenex.browser.bus.OttoBus;
import com.fennenex.browser.bus.event.LaunchURLEvent;
import com.fennenex.browser.db.DbManager;
import com.fennenex.browser.favicon.Favicon;
import com.fennenex.browser.favicon.FaviconLarge;
import com.fennenex.browser.features.homepagelogo.HomepageLogoManager;
import com.fennenex.browser.featureswitcher.BuildFeatureSwitcher;
import com.fennenex.browser.featureswitcher.Features;
import com.fennenex.browser.featureswitcher.suggestions.Suggestion;
import com.fennenex.browser.featureswitcher.suggestions.SuggestionProvider;
import com.fennenex.browser.search.url.UrlManager;
import com.fennenex.browser.settings.SettingDefinition;
import com.fennenex.browser.settings.SettingsManager;
import com.fennenex.browser.tab.nativepage.NativePageUtils;
import com.fennenex.browser.tab.nativepage.NativeTabState;
import com.fennenex.browser.tab.nativepage.NtentNativePage;
import com.fennenex.browser.tab.nativepage.SuggestionsNativePage;
import com.fennenex.browser.ui.view.CompoundDrawableClickCallback;
import com.fennenex.browser.ui.view.NtentScrollView;
import com.fennenex.browser.ui.view.SearchAutoComplete;
import com.fennenex.browser.utils.ApplicationHelper;
import com.fennenex.browser.utils.DisplayUtil;
import com.fennenex.browser.utils.QuickstartUtils;
import com.fennenex.browser.utils.SoftKeyboard;
import com.fennenex.browser.utils.StrUtil;
import com.fennenex.browser.utils.TabUtil;

import java.util.List;
import java.util.Map;

import org.chromium.chrome.browser.favicon.FaviconHelper;
import org.chromium.chrome.browser.favicon.LargeIconBridge;
import org.chromium.chrome.browser.profiles.Profile;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tabmodel.TabModelSelectorObserver;
import org.chromium.content_public.browser.NavigationEntry;

/**
 * Abstract base for homepage variants. Its layout is fixed by getViewResourceId, and it offers
 * subclasses an icon lookup, a long-click drag starter and empty drag hooks.
 */
public abstract class HomeNativePage extends NtentNativePage {
    /**
     * Chosen once, when the page is constructed, from the build's feature switch;
     * searchForSuggestions sends every query to it.
     */
    private SuggestionProvider provider = BuildFeatureSwitcher.getOmnibarProvider();

    /**
     * Whether or not the NativePage has been destroyed.
     */
    protected boolean mDestroyed;
    /**
     * Created in onInflate and released and nulled in destroy; the null checks there let destroy
     * run before inflation without failing.
     */
    protected LargeIconBridge largeIconBridge;
    protected FaviconHelper faviconHelper;
    /**
     * Created in onInflate; it reads icons stored in the local icon database rather than asking
     * the bridge.
     */
    protected LargeIconManager manager;
    /**
     * Created lazily by getDragHandler, so one instance serves every view it is attached to.
     */
    protected DragHandler dragHandler;

    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread.
     */
    protected Handler uiHandler;
    /**
     * Cached by getLongClickListener so every tile shares one listener.
     */
    protected View.OnLongClickListener longClickListener;
    /**
     * Pixel sizes read in onInflate; screenHeight is read again on every layout pass of the scroll
     * view's child, so it follows rotation.
     */
    protected int screenWidth;
    protected int screenHeight;

    /**
     * Set in onInflate from the page layout; null before that.
     */
    SearchAutoComplete searchAutoCompleteTv;
    ImageView homeLogo;
    TextView numberOfTabsTv;
    NtentScrollView scrollView;
    LinearLayout suggestionsContainer;

    /**
     * Header (top part) of the page.
     */
    View header;

    /**
     * Colored top part of the page.
     */
    View coloredTop;

    /**
     * showTabsButton is the stub omnibar's tabs button and opens the tab switcher when clicked.
     */
    private View tabsButton, showTabsButton;

    /**
     * Overflow menu button
     */
    View omnibarOverflowButton;

    /**
     * Tabs button on the omnibar. Not the same as "tabsButton".
     */
    View omnibarTabsButton;

    /**
     * The logo currently shown. It is stopped before being replaced and whenever the page is
     * hidden or destroyed, so an animated logo doesn't keep running out of sight.
     */
    private HomepageLogoManager.HomepageLogo mLogo;
    /**
     * Computed once in onInflate and applied to coloredTop by updateBackground for non-incognito
     * tabs.
     */
    private Drawable homepageBackground;
    private TextView backTitleTv;
    private View scrollViewChild;
    /**
     * Back breadcrumb; updateBackground shows it only when the tab can go back to a page that
     * isn't native.
     */
    private View backCaretBreadIcon;
    ViewGroup homepageContentContainer;
    View omniBarContentContainer;
    private View topBar;
    /**
     * Set only when tab state was not yet initialized at inflation; destroy unregisters it when it
     * is non-null.
     */
    private TabModelSelectorObserver tabStateObserver;

    public HomeNativePage(Context context, Tab tab, Map<String, Object> map, NativeTabState state) {
        // Only forwards its arguments; views and helpers are set up later, in onInflate.
        super(context, tab, map, state);
    }

    /**
     * Stops any previous logo first, then shows the manager's current logo and starts it, or the
     * built-in drawable when the manager returns null. It is called from onInflate and again from
     * onShow, so a logo changed while the page was hidden is picked up.
     */
    private void loadHomeLogo() {
        if (mLogo != null) {
            mLogo.stop();
        }

        mLogo = HomepageLogoManager.getInstance().getHomepageLogo();

        if (mLogo == null) {
            homeLogo.setImageResource(R.drawable.ntent_icon_homepage_logo);
        } else {
            homeLogo.setImageDrawable(mLogo.getDrawable());
            mLogo.start();
        }
    }

    @Override
    public void onInflate() {
        // Prefers the brand's gradient and falls back to a flat drawable of the header color when
        // the brand supplies none.
        homepageBackground = ApplicationHelper.getBrandHelper().getHomepageGradient() == null ? new ColorDrawable(getContext().getResources().getColor(R.color.ntent_homepage_header_color)) : ApplicationHelper.getBrandHelper().getHomepageGradient();

        backCaretBreadIcon = getView().findViewById(R.id.backCaretBreadCrumb);
        backTitleTv = (TextView) getView().findViewById(R.id.titleName);

        // Each inflation creates fresh helpers; destroy is what releases the bridge and favicon
        // helper.
        manager = new LargeIconManager();
        largeIconBridge = new LargeIconBridge(Profile.getLastUsedProfile());
        faviconHelper = new FaviconHelper();
        uiHandler = new Handler(Looper.getMainLooper());
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        searchAutoCompleteTv = (SearchAutoComplete) getView().findViewById(R.id.omnibarSearchView);
        tabsButton = getView().findViewById(R.id.overflowMenuButton);
        header = getView().findViewById(R.id.header);
        coloredTop = getView().findViewById(R.id.colored_top);
        omnibarOverflowButton = getView().findViewById(R.id.overflowMenuButton);
        omnibarTabsButton = getView().findViewById(R.id.omnibarTabsButton);
        scrollView = (NtentScrollView) getView().findViewById(R.id.scroll_view);
        omniBarContentContainer = getView().findViewById(R.id.omniBarContentContainer);
        homepageContentContainer = (ViewGroup) getView().findViewById(R.id.homepageContentContainer);
        topBar = getView().findViewById(R.id.top_layout);
        suggestionsContainer = (LinearLayout) getView().findViewById(R.id.nativeSuggestionsContainer);
        showTabsButton = getView().findViewById(R.id.stubOmnibarTabsButton);
        numberOfTabsTv = (TextView) getView().findViewById(R.id.currentNumberOfTabsStubOmnibar);

        homeLogo = (ImageView) getView().findViewById(R.id.homepage_logo);

        // First child of the scroll view
        scrollViewChild = scrollView.getChildAt(0);

        // Loading home logo
        loadHomeLogo();

        // Returning false leaves the touch unconsumed, so the logo's normal touch handling still
        // runs.
        homeLogo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // Goes back one history entry only when the navigation controller allows it. A
        // NullPointerException from the tab's web contents chain is logged, with its stack trace
        // copied into a new Exception, and is not rethrown.
        backCaretBreadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getCurrentTab() != null) {
                    try {
                        if (getCurrentTab().getWebContents().getNavigationController().canGoBack()) {
                            getCurrentTab().getWebContents().getNavigationController().goBack();
                        }
                    } catch (NullPointerException e) {
                        String strSource = "HomeNativePage - tab exception";
                        Exception e2 = new Exception();
                        e2.setStackTrace(e.getStackTrace());
                        DbManager.getExceptionLogger().logException(getContext(), strSource, e2);
                    }
                }
            }
        });

        // One-shot listener that removes itself on the first layout; API 16 renamed the removal
        // method, so older devices use the deprecated name.
        header.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    header.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    header.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        // The tab count is read at once if the selector's tab state is ready; otherwise the
        // observer fills it in when the state is initialized.
        if (getCurrentTab() != null) {
            if (getCurrentTab().getTabModelSelector().isTabStateInitialized()) {
                int numberOfTabs = getCurrentTab().getTabModelSelector().getCurrentModel().getComprehensiveModel().getCount();
                numberOfTabsTv.setText(String.valueOf(numberOfTabs));
            } else {
                // Kept in a field so destroy can unregister it; only onTabStateInitialized does
                // anything.
                getCurrentTab().getTabModelSelector().addObserver(tabStateObserver = new TabModelSelectorObserver() {
                    @Override
                    public void onTabStateInitialized() {
                        int numberOfTabs = getCurrentTab().getTabModelSelector().getCurrentModel().getComprehensiveModel().getCount();
                        numberOfTabsTv.setText(String.valueOf(numberOfTabs));
                    }

                    @Override
                    public void onChange() {

                    }

                    @Override
                    public void onNewTabCreated(Tab tab) {

                    }
                });
            }

            // Update background for the new tab
            updateBackground(getCurrentTab(), false);
        }

        // Pull the suggestions up slightly
        int topMargin = ((FrameLayout.LayoutParams) suggestionsContainer.getLayoutParams()).topMargin - 10;
        ((FrameLayout.LayoutParams) suggestionsContainer.getLayoutParams()).topMargin = topMargin;

        // Opens the tab switcher, as omnibarTabsButton does.
        showTabsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TabUtil.get().openTabs(getContext());
            }

        });

        // Shows the navigation menu anchored to the tapped button.
        getView().findViewById(R.id.stubOverflowMenuButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplicationHelper.getMainActivity().getNavigationMenu().show(v);
            }
        });

        // The bonus button is removed from the layout when the feature is off; otherwise it opens
        // the bonus menu anchored to itself.
        if (!Features.supportsBonus()) {
            getView().findViewById(R.id.stubBonusButton).setVisibility(View.GONE);
        } else {
            getView().findViewById(R.id.stubBonusButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApplicationHelper.getMainActivity().getBonusMenuController().show(v);
                }
            });
        }

        // Requests focus on every touch but returns false, so the text view still handles the
        // touch itself (cursor placement, keyboard).
        searchAutoCompleteTv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                searchAutoCompleteTv.requestFocusFromTouch();
                return false;
            }
        });

        // Only losing focus acts: it hides the keyboard and runs the closing omnibar animation,
        // which brings the buttons back and narrows the field. Gaining focus does nothing here.
        searchAutoCompleteTv.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean focusGained) {
                if (!focusGained) {
                    SoftKeyboard.hide(getContext(), view);
                    animateOmnibar(false);
                }
            }
        });

        // Sets the scroll child's minimum height to screen height plus colored-top height, minus
        // status bar and omnibar heights. Example: 1920 + 600 − 72 − 150 = 2298 px. It writes the
        // value only when it changed, because setMinimumHeight triggers another layout that calls
        // this listener again. A change, such as after rotation, also clears the search box's
        // focus.
        final View childAt = scrollView.getChildAt(0);
        childAt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int statusBar = DisplayUtil.getStatusBarHeight(getContext());
                screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
                int min = (screenHeight + coloredTop.getMeasuredHeight() - statusBar) - omniBarContentContainer.getMeasuredHeight();
                if (childAt.getMinimumHeight() != min) {
                    childAt.setMinimumHeight(min);
                    searchAutoCompleteTv.clearFocus();
                }
            }
        });

        // Submits on Go, Search, IME_NULL or an Enter key event. Blank text only drops focus.
        // Otherwise the page collapses the omnibar if needed and scrolls to just below the header.
        // It then posts the URL that searchOrLoadUrl builds from the untrimmed text. Analytics are
        // logged only when there is a current tab, since the incognito flag comes from it.
        // Returning false lets other editor actions pass through.
        searchAutoCompleteTv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (StrUtil.safeEmpty(searchAutoCompleteTv.getText().toString().trim())) {
                        searchAutoCompleteTv.clearFocus();
                        return true;
                    }
                    if (omnibarExpanded()) {
                        animateOmnibar(false);
                    }
                    scrollView.smoothScrollTo(0, header.getMeasuredHeight());
                    OttoBus.getInstance().post(new LaunchURLEvent(getContext(), UrlManager.getInstance(getContext()).searchOrLoadUrl(searchAutoCompleteTv.getText().toString())));

                    if (getCurrentTab() != null) {
                        // The query length is sent as a string; typing "cats" sends "4".
                        LocalyticsManager.getInstance(getContext()).searchInitiated("User Query", searchAutoCompleteTv.getText().toString(), false, null, String.valueOf(searchAutoCompleteTv.getText().length()), null, null, null, false, getCurrentTab().isIncognito());
                        AnalyticsModel model = Analytics.EVENT_SEARCH_INITIATED.createEvent("User Query",
                                searchAutoCompleteTv.getText().toString(),
                                "false", null,
                                String.valueOf(searchAutoCompleteTv.getText().length()), null, null,
                                null, null);
                        DbManager.getAnalyticsManager().addTestEvent(model);

                    }

                    SoftKeyboard.hide(getContext(), v);
                    return true;
                }
                return false;
            }

        });

        // Runs after every change, including setText("") or setText(null) from the clear button
        // and back handling; that refreshes the icon and requests suggestions for the empty query.
        searchAutoCompleteTv.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateRightDrawable();
                searchForSuggestions(s.toString());
            }
        });

        // Registered only for the right-hand compound drawable, the one that updateRightDrawable
        // and updateRightDrawableNoVoice swap.
        searchAutoCompleteTv.addOnCompoundButtonClickedListener(new CompoundDrawableClickCallback() {
            @Override
            public void onClick() {
                // Matches the icon shown: when unfocused or empty, the icon is mic/mute and starts
                // voice input (the plain search icon without voice search, which starts nothing);
                // otherwise it is the clear button and empties the field.
                if ((!searchAutoCompleteTv.isFocused()) || searchAutoCompleteTv.getText().length() == 0) {
                    if (Features.supportsVoiceSearch()) {
                        ApplicationHelper.getMainActivity().requestVoskSpeechService();
                    }
                } else {
                    // Clearing fires the TextWatcher, which switches the icon back from clear to
                    // mic or mute and refreshes suggestions.
                    searchAutoCompleteTv.setText("");
                }
            }
        }, SearchAutoComplete.CompoundButtonPosition.RIGHT);

        scrollView.setOnScrollListener(new NtentScrollView.OnScrollListener() {

            @Override
            public void onScroll(int scrollY, int oldScrollY) {
            }
        });

        // Same action as showTabsButton, from the omnibar's own tabs button.
        omnibarTabsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TabUtil.get().openTabs(getContext());
            }
        });

        // Limits scrolling to the gap between content height and scroll view height. Example: 2400
        // − 1800 gives 600 px. Math.abs keeps the value non-negative when the content is shorter
        // than the view.
        homepageContentContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                float maxDy = Math.abs(homepageContentContainer.getMeasuredHeight() - scrollView.getMeasuredHeight());
                scrollView.setMaxDy(((int) maxDy));
                // The child's minimum height is left to the listener above: setting it here too,
                // with another formula, asked for a new layout on every pass, and the two
                // listeners undid each other (and cleared the search box's focus) frame after frame.
            }
        });

        // Update click handlers of voice search
        if (Features.supportsVoiceSearch()) {
            // The voice showcase shows at most once: only while the never-shown flag is true and
            // the target view exists. The flag is cleared right after show; if the target view is
            // missing, the flag stays set for a later inflation.
            updateRightDrawable();
            if (SettingsManager.getInstance().readBoolean(SettingDefinition.VOICE_FIRST_TIME_SHOWCASE_NEVER_SHOWN) && getView().findViewById(R.id.custom_view_for_mic_ShowCase) != null) {
                showCase(getView().findViewById(R.id.custom_view_for_mic_ShowCase));
                SettingsManager.getInstance().getSetting(SettingDefinition.VOICE_FIRST_TIME_SHOWCASE_NEVER_SHOWN).set(false);
            }

        } else {
            // Without voice search, the right icon is only a search icon or a clear button.
            updateRightDrawableNoVoice();
        }
    }

    /**
     * Update current content for a given tab
     *
     * @param tab Tab
     */
    @Override
    public void onContentChanged(Tab tab) {
        // Uses the tab's original URL (getLastEntry false) to decide whether the back breadcrumb
        // is shown.
        super.onContentChanged(tab);
        updateBackground(tab, false);
    }

    /**
     * Starts a drag of the pressed view's parent, not of the view itself. The parent's id goes
     * into the ClipData as plain text, and the parent itself is passed as local state so drop
     * handlers can reach it. The parent must be a View, or the cast fails.
     */
    protected View.OnLongClickListener getLongClickListener() {
        if (longClickListener == null) {
            longClickListener = new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    View group = (View) v.getParent();
                    ClipData data = ClipData.newPlainText("id", String.valueOf(group.getId()));
                    View.DragShadowBuilder builder = new View.DragShadowBuilder(group);
                    group.startDrag(data, builder, group, 0);
                    return true;
                }
            };
        }
        return longClickListener;
    }

    /**
     * One DragHandler is created on first use and returned from then on.
     */
    protected View.OnDragListener getDragHandler() {
        if (dragHandler == null) {
            dragHandler = new DragHandler();
        }
        return dragHandler;
    }

    protected class LargeIconManager {
        /**
         * Hands the callback the stored large icon of the URL's host, else its favicon, scaled to
         * sizePx; with neither the callback is not called.
         */
        public void getLargeIcon(String url, int sizePx, LargeIconCallback callback) {
            // The host's stored large icon is tried first, then the stored favicon. The callback
            // runs synchronously on the calling thread with a filtered square copy; for example, a
            // 16 px favicon with sizePx 96 comes back as 96×96.
            FaviconLarge large = DbManager.getIconManager().getLargeFavicon(url);
            Bitmap icon = large == null ? null : large.getLargeFaviconBitmap();
            if (icon == null) {
                Favicon favicon = DbManager.getIconManager().getFavicon(url);
                icon = favicon == null ? null : favicon.getFaviconBitmap();
            }
            if (icon != null) {
                callback.onLargeIconAvailable(Bitmap.createScaledBitmap(icon, sizePx, sizePx, true));
            }
        }
    }

    /**
     * Sends the five handled drag actions to empty hooks; other actions, such as
     * ACTION_DRAG_LOCATION, are ignored.
     */
    protected class DragHandler implements View.OnDragListener {

        @Override
        public boolean onDrag(View view, DragEvent dragEvent) {
            final int action = dragEvent.getAction();
            switch (action) {
                case DragEvent.ACTION_DRAG_STARTED:
                    onStart(dragEvent);
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    onEnter(dragEvent);
                    break;

                case DragEvent.ACTION_DRAG_EXITED:
                    onExit(dragEvent);
                    break;
                case DragEvent.ACTION_DROP:
                    onDrop(dragEvent);
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    onEnd(dragEvent);
                    break;
            }
            // Returning true on ACTION_DRAG_STARTED is what makes Android keep sending this drag's
            // later events to the view; here every event returns true.
            return true;
        }

        /**
         * Empty hooks; subclasses override the ones they need.
         */
        protected void onStart(DragEvent dragEvent) {
        }

        protected void onDrop(DragEvent dragEvent) {
        }

        protected void onEnter(DragEvent dragEvent) {
        }

        protected void onExit(DragEvent dragEvent) {
        }

        protected void onEnd(DragEvent dragEvent) {
        }
    }


    /**
     * Update right icon of the edit box
     */
    final void updateRightDrawableNoVoice() {
        // The clear icon appears only when the field is focused and non-empty; every other case
        // shows the plain search icon.
        if ((searchAutoCompleteTv.isFocused()) && searchAutoCompleteTv.getText().length() != 0) {
            searchAutoCompleteTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.ntent_btn_search_x), null, false);
        } else {
            searchAutoCompleteTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.ntent_icon_search), null, false);
        }
    }

    /**
     * Updates right icon of the edit box
     */
    public void updateRightDrawable() {
        // Focused with text shows the clear icon, passed with false. Any other state shows the mic
        // if the PERMISSION_AUDIO setting is true, else the mute icon, both passed with true.
        if ((searchAutoCompleteTv.isFocused())) {
            if (searchAutoCompleteTv.getText().length() == 0) {
                if (SettingsManager.getInstance().readBoolean(SettingDefinition.PERMISSION_AUDIO)) {
                    searchAutoCompleteTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.ntent_mic_omnibar), null, true);
                } else {
                    searchAutoCompleteTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.ntent_ic_mute_omnibar), null, true);
                }
            } else {
                searchAutoCompleteTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.ntent_btn_search_x), null, false);
            }
        } else {
            if (SettingsManager.getInstance().readBoolean(SettingDefinition.PERMISSION_AUDIO)) {
                searchAutoCompleteTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.ntent_mic_omnibar), null, true);
            } else {
                searchAutoCompleteTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.ntent_ic_mute_omnibar), null, true);
            }
        }
    }


    /**
     * Searches for suggestions to display under the homepage omnibox, if suggestions are enabled in settings.
     *
     * @param str query text
     */

    final void searchForSuggestions(String str) {
        // Nothing is requested while the SHOW_SEARCH_SUGGESTIONS setting is off, and then
        // suggestionsContainer keeps whatever visibility it had.
        if (!SettingsManager.getInstance().readBoolean(SettingDefinition.SHOW_SEARCH_SUGGESTIONS)) {
            return;
        }
        provider.getSuggestions(getContext(), str, new SuggestionProvider.SuggestionsHandler() {
            @Override
            public void onSuggestionsFound(List<Suggestion> result) {
                // The rows are rebuilt before visibility is decided. The decision reads the
                // field's text at callback time rather than the query str.
                SuggestionsNativePage.showSuggestions(getContext(), suggestionsContainer, result);

                // With more than three characters typed, at least two results are needed to show
                // the list; with three or fewer, one is enough. Example: "weat" with one result
                // hides it, while "we" with one result shows it.
                if (searchAutoCompleteTv.getText().toString().length() > 3) {
                    if (result.size() == 0 || result.size() == 1) {
                        suggestionsContainer.setVisibility(View.GONE);
                    } else {
                        suggestionsContainer.setVisibility(View.VISIBLE);
                    }

                } else {
                    if (result.size() == 0) {
                        suggestionsContainer.setVisibility(View.GONE);
                    } else {
                        suggestionsContainer.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
    }

    @Override
    public void onShown(Tab tab) {
        if (getCurrentTab() != null) {
            getCurrentTab().equals(tab);
        }
    }

    /**
     * Only stops the logo; onShow restarts it through loadHomeLogo.
     */
    @Override
    public void onHidden(Tab tab) {
        if (mLogo != null) {
            mLogo.stop();
        }
    }

    @Override
    public void onDestroyed(Tab tab) {
        if (mLogo != null) {
            mLogo.stop();
        }
    }

    /**
     * The background uses the previous history entry here (getLastEntry true). The tab count is
     * re-read without checking that tab state is initialized.
     */
    @Override
    protected void onShow() {
        // Load home logo
        loadHomeLogo();

        if (getCurrentTab() != null) {
            updateBackground(getCurrentTab(), true);
        }
        // Invalidate the thumbnail as soon as the page is shown.
        invalidateThumbnail();

        if (getCurrentTab() != null) {
            int numberOfTabs = getCurrentTab().getTabModelSelector().getCurrentModel().getComprehensiveModel().getCount();
            numberOfTabsTv.setText(String.valueOf(numberOfTabs));
        }

        if (Features.supportsVoiceSearch()) {
            updateRightDrawable();
        }
    }

    /**
     * Returns the URL of the entry just before the last committed one, the page the user would go
     * back to. Example: committed index 3 reads entry 2. A null tab or a null entry yields null.
     */
    private String getLastNavigationUrl(Tab tab) {
        if (tab != null) {
            int lastIndex = tab.getWebContents().getNavigationController().getLastCommittedEntryIndex() - 1;
            NavigationEntry entry = tab.getWebContents().getNavigationController().getEntryAtIndex(lastIndex);
            if (entry != null) {
                return entry.mUrl;
            }
        }
        return null;
    }

    /**
     * Dereferences tab, so it must not be null. The breadcrumb is hidden for incognito tabs, tabs
     * that can't go back, and native-page URLs. Incognito uses the incognito color and search bar;
     * other tabs use homepageBackground and the normal search bar.
     */
    public void updateBackground(Tab tab, boolean getLastEntry) {
        String url = getLastEntry ? getLastNavigationUrl(tab) : tab.getOriginalUrl();
        if (tab.isIncognito() || !tab.canGoBack() || NativePageUtils.isNativePage(url)) {
            backCaretBreadIcon.setVisibility(View.GONE);
        } else {
            backCaretBreadIcon.setVisibility(View.VISIBLE);
        }

        if (tab.isIncognito()) {
            topBar.setBackground(null);
            coloredTop.setBackgroundColor(getContext().getResources().getColor(R.color.ntent_fragment_omnibar_incognito_color));
            searchAutoCompleteTv.setBackground(getContext().getResources().getDrawable(R.drawable.ntent_searchbar_homescreen_incognito));
        } else {
            topBar.setBackground(null);
            coloredTop.setBackground(homepageBackground);
            searchAutoCompleteTv.setBackground(getContext().getResources().getDrawable(R.drawable.ntent_searchbar_homescreen));
        }
    }

    /**
     * Returns the Y scroll position we need for the top container to be visible.
     *
     * @return Y position.
     */
    final int getThreshold() {
        // Example: colored top 600 px and omnibar 150 px give 450. Both are measured heights, so
        // this returns 0 before the first layout.
        int coloredTopHeight = coloredTop.getMeasuredHeight();
        int omnibarHeight = omniBarContentContainer.getMeasuredHeight();
        int threshold = coloredTopHeight - omnibarHeight;
        return threshold;
    }

    /**
     * Animates the omnibar being expanded / collapsed
     *
     * @param progress 0 = not animated, 1 = fully animated
     */
    private void animateOmnibar(float progress) {
        // Moves the omnibar up by half its height times progress. The halving is integer division:
        // a height of 121 at progress 0.5 gives 60 × 0.5 = 30, so −30.
        omniBarContentContainer.setTranslationY((-1) * ((int) ((omniBarContentContainer.getMeasuredHeight() / 2) * progress)));
    }

    /**
     * Appends a new row to layout, filling its width and wrapping its height, and returns it for
     * the caller to fill; LinearLayout defaults to horizontal.
     */
    protected LinearLayout getNewRow(ViewGroup layout) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        layout.addView(linearLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return linearLayout;
    }


    @Override
    protected int getViewResourceId() {
        // The layout that onInflate looks its views up in.
        return R.layout.ntent_layout_home_page;
    }

    @Override
    public void destroy() {
        // The parent is destroyed first. Both helpers are then released and nulled so a later call
        // skips them. Removing the observer needs a current tab whenever the observer was
        // registered.
        super.destroy();
        mDestroyed = true;
        if (largeIconBridge != null) {
            largeIconBridge.destroy();
            largeIconBridge = null;
        }
        if (faviconHelper != null) {
            faviconHelper.destroy();
            faviconHelper = null;
        }
        if (tabStateObserver != null) {
            getCurrentTab().getTabModelSelector().removeObserver(tabStateObserver);
        }
        String.format("onDestroy() %s isAlive %b isCurrntTabNativePAge %b", toString(), isAlive(), null);
    }

    @Override
    public boolean handleBackPressed() {
        // If the header is expanded, back is not handled here
        if (headerExpanded()) {
            return false;
        }
        // If there is something in the text field, clear it
        if (!StrUtil.safeEmpty(searchAutoCompleteTv.getText().toString())) {
            // Clearing fires the TextWatcher, which refreshes the icon and the suggestions.
            searchAutoCompleteTv.setText(null);
            return true;
        }
        if (scrollView.getScrollY() > 0) {
            // Scroll back to just below the header.
            scrollView.smoothScrollTo(0, header.getMeasuredHeight());
            return true;
        }
        return false;
    }

    /**
     * Checks if header is expanded
     *
     * @return True/False
     */
    private boolean headerExpanded() {
        // Only an exact translation of 0 counts as expanded; any offset counts as collapsed.
        return header.getTranslationY() == 0;
    }

    /**
     * Check if omnibar is expanded. Omnibar should either be fully expanded or fully collapsed. If something is in transit it is
     * considered expanded so it will start collapsing.
     */
    final boolean omnibarExpanded() {
        // Any non-zero shift of the overflow button, including one mid-animation, counts as
        // expanded.
        return omnibarOverflowButton.getTranslationX() != 0;
    }

    /**
     * Set buttons to visible and shift them so they are out of screen
     */
    private void setButtonsVisibleAndTranslation() {
        // Shift the omnibar buttons first and only then show them
        omnibarOverflowButton.setTranslationX(omnibarOverflowButton.getMeasuredWidth());
        // The tabs button is shifted by both widths so it ends up beside the shifted overflow
        // button; with two 48 px buttons that is 48 and 96. Both are shifted before being made
        // visible, so they never appear in their resting place for a frame.
        omnibarTabsButton.setTranslationX(omnibarTabsButton.getMeasuredWidth() + omnibarOverflowButton.getMeasuredWidth());
        omnibarOverflowButton.setVisibility(View.VISIBLE);
        omnibarTabsButton.setVisibility(View.VISIBLE);
    }

    /**
     * Animates the opening and closing of the omnibar
     */
    private void animateOmnibar(boolean open) {
        // If toolbar buttons are hidden (invisible), show them here and set them to proper initial positions
        if (omnibarOverflowButton.getVisibility() == View.INVISIBLE) {
            // Runs once, while the buttons are still hidden, to place them off their resting
            // positions.
            setButtonsVisibleAndTranslation();
        }
        // Fully open means the overflow button is shifted by exactly its width; 48 px wide and
        // shifted 48 is open, while 0 or 20 is not.
        boolean fullyOpen = omnibarOverflowButton.getTranslationX() == omnibarOverflowButton.getMeasuredWidth();
        // Nothing to do if the buttons are already in the requested state
        if (fullyOpen == open) {
            return;
        }
        // Buttons and field are animated only on API 17 and up, since createResizeAnimator needs
        // getPaddingStart; on older devices nothing moves.
        if (open) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Overflow button will be completely off screen, and tabs button will move right by width of overflow button
                ObjectAnimator.ofFloat(omnibarOverflowButton, "translationX", 0, omnibarOverflowButton.getMeasuredWidth()).start();
                // Opening animates from 0; closing, below, starts from each button's current
                // translation.
                ObjectAnimator.ofFloat(omnibarTabsButton, "translationX", 0, omnibarTabsButton.getMeasuredWidth() + omnibarOverflowButton.getMeasuredWidth()).start();
                // Widens the field into the space the buttons leave.
                createResizeAnimator(true).start();
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Make buttons show up in starting positions
                ObjectAnimator.ofFloat(omnibarOverflowButton, "translationX", omnibarOverflowButton.getTranslationX(), 0).start();
                // Both buttons slide back to 0 from wherever they are.
                ObjectAnimator.ofFloat(omnibarTabsButton, "translationX", omnibarTabsButton.getTranslationX(), 0).start();
                // Narrows the field to make room for the returning buttons.
                createResizeAnimator(false).start();
            }
        }
    }

    /**
     * Creates animator to resize the edit box text field to be proper width. Animation is done manually
     *
     * @param forwards if going to full expanded omnibar or if going to full collapsed omnibar
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private Animator createResizeAnimator(final boolean forwards) {
        // Open target: container width minus twice the start padding (the shift doubles it), so
        // 1000 − 48 = 952. Closed target: container minus overflow width minus one padding, so
        // 1000 − 48 − 24 = 928.
        final int targetSize = forwards ? omniBarContentContainer.getMeasuredWidth() - (searchAutoCompleteTv.getPaddingStart() << 1) : omniBarContentContainer.getMeasuredWidth() - omnibarOverflowButton.getMeasuredWidth() - searchAutoCompleteTv.getPaddingStart();
        // Starts from the field's current measured width, so a resize begun mid-animation has no
        // jump.
        ValueAnimator va = ValueAnimator.ofInt(searchAutoCompleteTv.getMeasuredWidth(), targetSize);
        // The field's parent must be a RelativeLayout, or this cast fails.
        final RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) searchAutoCompleteTv.getLayoutParams());

        // Resize the edit box manually on each animation step
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Each frame writes the width and re-applies the params, which asks for a new layout.
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                layoutParams.width = value.intValue();
                searchAutoCompleteTv.setLayoutParams(layoutParams);
            }
        });
        // Once the omnibar is fully expanded, let the edit box fill its container again
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the opening animation switches back to MATCH_PARENT; after closing, the
                // field keeps the last fixed pixel width.
                if (forwards) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) searchAutoCompleteTv.getLayoutParams();
                    params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    searchAutoCompleteTv.setLayoutParams(params);
                }
            }
        });
        // Returned unstarted; the caller starts it.
        return va;
    }


    @Override
    public String getTitle() {
        // A single space rather than an empty title.
        return " ";
    }

    @Override
    public String getUrl() {
        // getUrl and getHost both return the NEW_TAB endpoint setting.
        return SettingsManager.getInstance().readString(SettingDefinition.END_POINT_NEW_TAB);
    }

    @Override
    public String getHost() {
        return SettingsManager.getInstance().readString(SettingDefinition.END_POINT_NEW_TAB);
    }


    protected int getIconDimension() {
        // Icon size in pixels, as given by QuickstartUtils for the homepage.
        return QuickstartUtils.getHomepageIconSize(getContext());
    }


    public void showCase(View view) {
        // Shows the voice-search showcase over the given view at once, with 10 of shape padding;
        // touching the target or anywhere else dismisses it.
        new CustomShowcaseView.Builder(getContext()).setTarget(view).setTitleText(R.string.voice_showcase_tv_title)
                .setContentText(R.string.voice_showcase_tv_content).setDelay(0).setShapePadding(10)
                .setTargetTouchable(true).setDismissOnTargetTouch(true)
                .setDismissOnTouch(true)
                .show();
    }

}

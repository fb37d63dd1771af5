/*
 * Runs the browser screen around a NtentTabModelSelector. onCreate builds the layout by hand,
 * registers with OttoBus, opens one tab on the new-tab address and then handles any deep link in
 * the launching intent. Every tab the selector creates passes through setUpTab, whose observers
 * track loads, record history, swap in error pages and keep the omnibar current. Selector changes
 * call showActiveTab to put the current tab's view into tabContainer. Bus events, the bottom bar
 * and voice results end in loadUrl or in tab and pager changes.
 */
package com.fennenex.browser.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.fennenex.browser.BrowserApplication;
import com.fennenex.browser.R;
import com.fennenex.browser.bonus.ui.view.AchievementParentView;
import com.fennenex.browser.bus.OttoBus;
import com.fennenex.browser.bus.ReceivesEvent;
import com.fennenex.browser.bus.event.ChangeUserAgentEvent;
import com.fennenex.browser.bus.event.LaunchFeedbackEvent;
import com.fennenex.browser.bus.event.LaunchURLEvent;
import com.fennenex.browser.bus.event.ShareEvent;
import com.fennenex.browser.bus.event.ShowBrowserEvent;
import com.fennenex.browser.bus.events.LoadYourRewardsPageEvent;
import com.fennenex.browser.db.DbManager;
import com.fennenex.browser.favicon.Favicon;
import com.fennenex.browser.notification.DeepLinkHelper;
import com.fennenex.browser.popupmenu.NavigationMenu;
import com.fennenex.browser.search.url.UrlManager;
import com.fennenex.browser.settings.SettingDefinition;
import com.fennenex.browser.settings.SettingsManager;
import com.fennenex.browser.tab.NtentTabModelSelector;
import com.fennenex.browser.tab.delegates.NtentContextMenuPopulator;
import com.fennenex.browser.tab.delegates.NtentTabContextMenuItemDelegate;
import com.fennenex.browser.tab.nativepage.ErrorNativePageNotFound;
import com.fennenex.browser.tab.nativepage.NativePageCoordinator;
import com.fennenex.browser.tab.nativepage.NativePageUtils;
import com.fennenex.browser.tab.nativepage.NativeTabState;
import com.fennenex.browser.tab.nativepage.NtentNativePage;
import com.fennenex.browser.ui.view.BottomBar;
import com.fennenex.browser.ui.view.BrowserViewPager;
import com.fennenex.browser.ui.view.SearchAutoComplete;
import com.fennenex.browser.utils.ApplicationHelper;
import com.fennenex.browser.utils.BitmapUtils;
import com.fennenex.browser.utils.SoftKeyboard;
import com.fennenex.browser.utils.StrUtil;
import com.fennenex.browser.utils.TabUtil;

import org.chromium.chrome.browser.NativePage;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabObserver;
import org.chromium.chrome.browser.tabmodel.TabModel;
import org.chromium.chrome.browser.tabmodel.TabModelSelectorObserver;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.content_public.browser.WebContentsObserver;
import org.json.JSONException;
import org.json.JSONObject;
import org.vosk.android.RecognitionListener;
import org.vosk.android.SpeechService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The browser screen. Page 0 of its pager is the browser (omnibar, the current tab's view, bottom
 * bar), the next pages hold the bonus screens. It opens a tab on the new-tab page, shows each
 * tab's native pages and error pages, and answers the events only the browser can answer. The
 * *WithNative hooks and finishNativeInitialization run from its own life cycle.
 */
public class BrowserActivity extends BaseActivity {

    /**
     * Page BROWSER_PAGE holds the browser, and page 1 is the bonus screen that BonusMenuController
     * opens.
     */
    protected BrowserViewPager viewPager;
    protected BottomBar bottomBar;
    protected SearchAutoComplete omnibarView;
    /**
     * Made in onCreate on the UI thread, so runnables posted to it run there.
     */
    protected Handler mHandler;

    private NtentTabModelSelector tabModelSelector;
    private NavigationMenu navigationMenu;
    private BonusMenuController bonusMenuController;
    /**
     * Holds the current tab's view as its only child; showActiveTab swaps it.
     */
    private ViewGroup tabContainer;
    private TextView tabCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // BaseActivity finds no ContentView on this class, so it sets no layout and injects
        // nothing; the layout comes from setContentView() below.
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        // Registered early so code running during start-up can reach this activity through
        // BrowserApplication.
        BrowserApplication.setActiveBrowserActivity(this);
        setContentView();
        // The provider asks for the tab on each call, so the menu sees the current tab rather than
        // one fixed at creation.
        navigationMenu = new NavigationMenu(this, new NavigationMenu.TabProvider() {
            @Override
            public Tab getActiveTab() {
                return BrowserActivity.this.getActiveTab();
            }
        });
        bonusMenuController = new BonusMenuController();
        tabModelSelector = new NtentTabModelSelector(this);
        // Added before the first tab is opened, so the observer is in place for it.
        tabModelSelector.addObserver(new TabModelSelectorObserver() {
            @Override
            public void onTabStateInitialized() {
            }

            @Override
            public void onChange() {
                showActiveTab();
            }

            @Override
            public void onNewTabCreated(Tab tab) {
                setUpTab(tab);
            }
        });
        // Registered before the first tab opens and before deep links are handled, so events
        // posted from then on reach the handlers below.
        OttoBus.getInstance().register(this);
        // Opens the first tab on the address stored as END_POINT_NEW_TAB, launched as if from the
        // menu.
        tabModelSelector.openNewTab(new LoadUrlParams(SettingsManager.getInstance().readString(SettingDefinition.END_POINT_NEW_TAB)),
                TabModel.TabLaunchType.FROM_MENU_OR_OVERVIEW, null, false);
        tabModelSelector.markTabStateInitialized();
        finishNativeInitialization();
        // Handled last, once a tab exists for the deep link to act on.
        new DeepLinkHelper(this).handledDeepLink(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent() calls see this one instead of the
        // launching intent.
        setIntent(intent);
        new DeepLinkHelper(this).handledDeepLink(intent);
    }

    /**
     * Sets the layout and its views up.
     */
    public void setContentView() {
        setContentView(R.layout.ntent_activity_browser);
        viewPager = (BrowserViewPager) findViewById(R.id.browserViewPager);
        bottomBar = (BottomBar) findViewById(R.id.browserBottomBar);
        omnibarView = (SearchAutoComplete) findViewById(R.id.browserOmnibar);
        tabContainer = (ViewGroup) findViewById(R.id.browserTabContainer);
        tabCount = (TextView) findViewById(R.id.bottomBarTabs);

        omnibarView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the Go action, IME_NULL and any event with the Enter key code, so both
                // soft and hardware keyboards can submit.
                if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_NULL
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String text = omnibarView.getText().toString();
                    // Blank input loads nothing, but focus and keyboard are still dropped and the
                    // action is still consumed.
                    if (!StrUtil.safeEmpty(text.trim())) {
                        // UrlManager turns the typed text into the address to load, and loadUrl
                        // opens it in the current tab.
                        loadUrl(UrlManager.getInstance(BrowserActivity.this).searchOrLoadUrl(text));
                    }
                    omnibarView.clearFocus();
                    SoftKeyboard.hide(BrowserActivity.this, v);
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.bottomBarBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tabCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab count opens the list of tabs through TabUtil.
                TabUtil.get().openTabs(BrowserActivity.this);
            }
        });
        findViewById(R.id.bottomBarAchievements).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBonusMenuController().show(v);
            }
        });
        findViewById(R.id.bottomBarStar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tab tab = getActiveTab();
                // The favicon may be missing; then the extra is null and the add-page screen gets
                // no icon bytes.
                Favicon favicon = DbManager.getIconManager().getFavicon(tab.getUrl());
                startActivity(ApplicationHelper.getBrandHelper().createQuickStartAddPageIntent()
                        .putExtra(QuickStartAddPageActivity.KEY_URL, tab.getUrl())
                        .putExtra(QuickStartAddPageActivity.KEY_TITLE, tab.getTitle())
                        .putExtra(QuickStartAddPageActivity.KEY_FAVICON,
                                favicon == null ? null : favicon.getFaviconByteArray()));
            }
        });
        findViewById(R.id.bottomBarMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNavigationMenu().show(v);
            }
        });
    }

    /**
     * Native pages for native URLs, the context menu, the desktop-site setting, the error page
     * NativePageCoordinator asks for after a failed load, and the history of web pages started.
     */
    private void setUpTab(final Tab tab) {
        // Each tab gets its own coordinator and failure map, so the load state of one tab never
        // mixes with another's.
        final NativePageCoordinator coordinator = new NativePageCoordinator(this);
        // Filled by didFailLoad with the latest main-frame failure and copied when an error page
        // is built.
        final Map<String, Object> failure = new HashMap<>();
        tab.setNativePageFactory(new Tab.NativePageFactory() {
            @Override
            public NativePage createNativePage(Tab t, String url) {
                NativeTabState state = NativePageUtils.getStateForUrl(url);
                // Returning null makes no native page, leaving the URL to the web contents; a
                // native URL whose state is WEB is treated the same.
                if (!NativePageUtils.isNativePage(url) || state == NativeTabState.WEB) {
                    return null;
                }
                return NativePageUtils.createPage(BrowserActivity.this, t, state, null);
            }
        });
        tab.setContextMenuPopulator(new NtentContextMenuPopulator(new NtentTabContextMenuItemDelegate(tab), 0));
        // Applies the saved desktop-site choice to the new tab; the false argument asks for no
        // reload.
        tab.getWebContents().getNavigationController().setUseDesktopUserAgent(
                SettingsManager.getInstance().readBoolean(SettingDefinition.USE_DESKTOP_SITE), false);
        tab.getWebContents().addObserver(new WebContentsObserver() {
            @Override
            public void didStartProvisionalLoadForFrame(long frameId, long parentFrameId, boolean isMainFrame,
                    String validatedUrl, boolean isErrorPage, boolean isIframeSrcdoc) {
                // The coordinator is told of every load first; the history check below doesn't
                // depend on its state.
                coordinator.didStartProvisionalLoadForFrame(frameId, parentFrameId, isMainFrame, validatedUrl,
                        isErrorPage, isIframeSrcdoc);
                // History gets only main-frame loads that are not error pages, not native pages
                // and not in incognito tabs.
                if (isMainFrame && !isErrorPage && !tab.isIncognito() && !NativePageUtils.isNativePage(validatedUrl)) {
                    DbManager.getHistoryManager().addSearchHistory(validatedUrl);
                }
            }

            @Override
            public void didCommitProvisionalLoadForFrame(long frameId, boolean isMainFrame, String url,
                    int pageTransition, boolean isFragmentNavigation) {
                coordinator.didCommitProvisionalLoadForFrame(frameId, isMainFrame, url, pageTransition,
                        isFragmentNavigation);
                // An error page replaces the content only when a main-frame commit finds the
                // coordinator changed and in an error state.
                if (isMainFrame && coordinator.hasChanged() && coordinator.isErrorState()) {
                    // The map is copied, so a later failure that rewrites it leaves the page's
                    // extras unchanged.
                    tab.showNativePage(NativePageUtils.createPage(BrowserActivity.this, tab, coordinator.getState(),
                            new HashMap<>(failure)));
                }
                // Background tabs load too, but only the visible tab may drive the omnibar.
                if (tab == getActiveTab()) {
                    updateOmnibar(tab);
                }
            }

            @Override
            public void didFailLoad(boolean isMainFrame, boolean isNetError, int errorCode, String description,
                    String failingUrl, boolean showingErrorPage) {
                // Only main-frame failures are kept, and they are stored before the coordinator
                // hears of the failure.
                if (isMainFrame) {
                    failure.put(ErrorNativePageNotFound.KEY_EXTRA_FAIL_URL, failingUrl);
                    failure.put(ErrorNativePageNotFound.KEY_EXTRA_FAIL_CODE, errorCode);
                }
                coordinator.didFailLoad(isMainFrame, isNetError, errorCode, description, failingUrl, showingErrorPage);
            }
        });
        tab.addObserver(new TabObserver() {
            @Override
            public void onContentChanged(Tab t) {
                // When the active tab switches between a native page and web contents its view
                // changes, so it is put on screen again.
                if (t == getActiveTab()) {
                    showActiveTab();
                }
            }
        });
    }

    /**
     * Puts the current tab's view (native page or page view) on screen.
     */
    private void showActiveTab() {
        Tab tab = getActiveTab();
        // There is no tab before the selector exists or before the first tab opens.
        if (tab == null) {
            return;
        }
        View view = tab.getView();
        // Skips re-adding when the container already holds only this view, so repeated onChange
        // calls don't rebuild the screen.
        if (tabContainer.getChildCount() != 1 || tabContainer.getChildAt(0) != view) {
            tabContainer.removeAllViews();
            // A View can have only one parent and addView throws while it still has one, so it is
            // detached from its old parent first.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            tabContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        updateOmnibar(tab);
        // The tabs button shows the count of the current model's comprehensive model.
        tabCount.setText(String.valueOf(tabModelSelector.getCurrentModel().getComprehensiveModel().getCount()));
    }

    /**
     * The omnibar shows the page's address; the home page has its own search box instead. The
     * favourite button shows on web pages.
     */
    private void updateOmnibar(Tab tab) {
        boolean nativePage = NativePageUtils.isNativePage(tab.getUrl());
        omnibarView.setVisibility(NativePageUtils.isHomePage(tab) ? View.GONE : View.VISIBLE);
        findViewById(R.id.bottomBarStar).setVisibility(nativePage ? View.GONE : View.VISIBLE);
        // While the user is typing, the omnibar text is left alone so a page commit doesn't
        // overwrite it.
        if (!omnibarView.isFocused()) {
            // Native pages show an empty omnibar rather than their internal address.
            omnibarView.setText(nativePage ? "" : tab.getUrl());
        }
    }

    /**
     * Loads the URL in the current tab, on the browser page.
     */
    public void loadUrl(String url) {
        // Switching to the browser page first makes a load started from a bonus page visible.
        viewPager.setCurrentItem(BrowserViewPager.BROWSER_PAGE);
        getActiveTab().loadUrl(new LoadUrlParams(url));
    }

    @Override
    protected void onStart() {
        super.onStart();
        onStartWithNative();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again here because another BrowserActivity may have become the active one while this
        // one was in the background.
        BrowserApplication.setActiveBrowserActivity(this);
        onResumeWithNative();
    }

    @Override
    protected void onPause() {
        // The hook runs before super.onPause, the reverse of start and resume, so subclasses pause
        // while the activity is still resumed.
        onPauseWithNative();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        OttoBus.getInstance().unregister(this);
        // Cleared only if this instance is still the active one, so a newer activity that
        // registered itself stays registered.
        if (BrowserApplication.getActiveBrowserActivity() == this) {
            BrowserApplication.setActiveBrowserActivity(null);
        }
        super.onDestroy();
    }

    /**
     * Runs once the tabs are set up, at the end of onCreate.
     */
    public void finishNativeInitialization() {
    }

    public void onStartWithNative() {
    }

    public void onResumeWithNative() {
    }

    public void onPauseWithNative() {
    }

    /**
     * Back closes the bonus page's popup or leaves a bonus page, else lets the native page handle
     * it, else goes back in the tab.
     */
    @Override
    public void onBackPressed() {
        AchievementParentView bonusScreen = (AchievementParentView) findViewById(R.id.browserBonusScreen);
        // Page 1 is the bonus screen; its view sees Back first, e.g. to close a popup, and returns
        // true when it used it.
        if (viewPager.getCurrentItem() == 1 && bonusScreen.handleBackPressed()) {
            return;
        }
        // Any other non-browser page goes straight back to the browser page.
        if (!viewPager.isOnBrowserPage()) {
            viewPager.setCurrentItem(BrowserViewPager.BROWSER_PAGE);
            return;
        }
        Tab tab = getActiveTab();
        // A native page of type NtentNativePage may consume Back for its own navigation.
        if (tab != null && tab.getNativePage() instanceof NtentNativePage
                && ((NtentNativePage) tab.getNativePage()).handleBackPressed()) {
            return;
        }
        if (tab != null && tab.canGoBack()) {
            tab.goBack();
            return;
        }
        // Only when nothing above used Back does the platform's handling run, which finishes the
        // activity.
        super.onBackPressed();
    }

    public Tab getActiveTab() {
        // Null until onCreate has built the selector, so earlier callers get no tab.
        return tabModelSelector == null ? null : tabModelSelector.getCurrentTab();
    }

    public NtentTabModelSelector getTabModelSelector() {
        return tabModelSelector;
    }

    public NavigationMenu getNavigationMenu() {
        return navigationMenu;
    }

    public BonusMenuController getBonusMenuController() {
        return bonusMenuController;
    }

    /**
     * Listens for spoken words and searches for them (or loads them when they are an address).
     */
    public void requestVoskSpeechService() {
        new SpeechService().startListening(new RecognitionListener() {
            @Override
            public void onResult(String hypothesis) {
                String words;
                try {
                    // The recogniser's result is JSON; only its "text" member is used, and
                    // optString gives "" when it is missing.
                    words = new JSONObject(hypothesis).optString("text");
                } catch (JSONException e) {
                    // Results that are not valid JSON are dropped.
                    return;
                }
                // An empty recognition loads nothing.
                if (!StrUtil.safeEmpty(words)) {
                    loadUrl(UrlManager.getInstance(BrowserActivity.this).searchOrLoadUrl(words));
                }
            }

            @Override
            public void onError(Exception exception) {
            }
        });
    }

    @ReceivesEvent(LaunchURLEvent.class)
    public void onLaunchUrl(LaunchURLEvent event) {
        // Posted, for example, by BookmarksActivity right after it starts this screen.
        loadUrl(event.getUrl());
    }

    @ReceivesEvent(ShareEvent.class)
    public void onShare() {
        Tab tab = getActiveTab();
        // The page's title goes in the subject and its URL in the text of a plain-text share.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, tab.getTitle())
                .putExtra(Intent.EXTRA_TEXT, tab.getUrl());
        // The chooser makes the user pick a target each time instead of using a remembered
        // default.
        startActivity(Intent.createChooser(share, getString(R.string.ntent_share_chooser_title)));
    }

    @ReceivesEvent(ChangeUserAgentEvent.class)
    public void onChangeUserAgent(ChangeUserAgentEvent event) {
        // Any type other than DESKTOP selects the mobile agent.
        boolean desktop = event.getType() == ChangeUserAgentEvent.Type.DESKTOP;
        // Stored first so tabs set up later by setUpTab read the new choice too.
        SettingsManager.getInstance().getSetting(SettingDefinition.USE_DESKTOP_SITE).set(desktop);
        // Only the active tab switches now; other open tabs keep their agent.
        getActiveTab().getWebContents().getNavigationController().setUseDesktopUserAgent(desktop, event.shouldReload());
    }

    @ReceivesEvent(LaunchFeedbackEvent.class)
    public void onLaunchFeedback(LaunchFeedbackEvent event) {
        Intent intent = ApplicationHelper.getBrandHelper().createFeedbackIntent();
        // The feedback screen reads each flag from the extra's presence.
        if (event.isComplaint()) {
            intent.putExtra(FeedbackActivity.EXTRA_IS_COMPLAINT, true);
        }
        if (event.isDeepLink()) {
            intent.putExtra(FeedbackActivity.EXTRA_IS_DEEPLINK, true);
        }
        // Saved synchronously before the feedback screen starts, so the file is in place when that
        // screen opens.
        saveScreenshot();
        startActivity(intent);
    }

    /**
     * Saves a PNG of the current page as files/screenshot.png, the file the feedback mail
     * attaches. Nothing is saved while the page has no size.
     */
    private void saveScreenshot() {
        View page = getActiveTab().getView();
        // A view without size can't give a bitmap, since Bitmap.createBitmap rejects a zero width
        // or height.
        if (page.getWidth() == 0 || page.getHeight() == 0) {
            return;
        }
        // ARGB_8888 takes four bytes a pixel: a 1080 by 1920 page needs 1080 * 1920 * 4 =
        // 8,294,400 bytes.
        Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(bitmap));
        // The stream replaces any earlier screenshot, and try-with-resources closes it on every
        // path.
        try (FileOutputStream out = new FileOutputStream(new File(getFilesDir(), "screenshot.png"))) {
            out.write(BitmapUtils.bitmapToByteArray(bitmap));
        } catch (IOException e) {
            // A write failure is only logged; feedback still opens.
            e.printStackTrace();
        }
    }

    @ReceivesEvent(ShowBrowserEvent.class)
    public void onShowBrowser() {
        // Brings the browser page to the front of the pager without changing the tab.
        viewPager.setCurrentItem(BrowserViewPager.BROWSER_PAGE);
    }

    /**
     * Loads the rewards page (END_POINT_YOUR_REWARDS) in the tab with the event's id and shows it.
     */
    @ReceivesEvent(LoadYourRewardsPageEvent.class)
    public void onLoadYourRewardsPage(LoadYourRewardsPageEvent event) {
        // Searches normal tabs first, then incognito tabs.
        for (boolean incognito : new boolean[]{false, true}) {
            TabModel model = tabModelSelector.getModel(incognito);
            for (int i = 0; i < model.getCount(); i++) {
                if (model.getTabAt(i).getId() == event.getTabId()) {
                    // Makes the found tab current in its model before loading into it.
                    model.setIndex(i);
                    viewPager.setCurrentItem(BrowserViewPager.BROWSER_PAGE);
                    model.getTabAt(i).loadUrl(new LoadUrlParams(
                            SettingsManager.getInstance().readString(SettingDefinition.END_POINT_YOUR_REWARDS)));
                    // Stops at the first match; when no tab has the id, nothing happens.
                    return;
                }
            }
        }
    }

    /**
     * Shows the bonus page.
     */
    public class BonusMenuController {
        public void show(View v) {
            // Page 1 of the pager holds the bonus screen that onBackPressed checks.
            viewPager.setCurrentItem(1);
        }
    }
}

// Stand-in for Chromium's Tab: a host class that is not rebuilt here. It fetches a page over HTTP
// without rendering it and reports the main frame's load to its WebContentsObservers as the engine
// would (start, then commit, or failure with a net error code followed by the error page's start
// and commit). A URL its NativePageFactory makes a page for is shown as that native page instead.
// Its page view shows the page's title and address; a long press asks its context menu populator.
package org.chromium.chrome.browser.tab;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.chromium.chrome.browser.NativePage;
import org.chromium.chrome.browser.contextmenu.ChromeContextMenuPopulator;
import org.chromium.chrome.browser.contextmenu.ContextMenuHelper;
import org.chromium.chrome.browser.contextmenu.ContextMenuParams;
import org.chromium.chrome.browser.tabmodel.TabModelSelector;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.content_public.browser.NavigationController;
import org.chromium.content_public.browser.NavigationEntry;
import org.chromium.content_public.browser.WebContents;
import org.chromium.content_public.browser.WebContentsObserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLException;

public class Tab {
    /** Makes the native page for a URL, or returns null when the URL is not a native page's. */
    public interface NativePageFactory {
        NativePage createNativePage(Tab tab, String url);
    }

    private static final long MAIN_FRAME_ID = 1;
    private static final int PAGE_TRANSITION_LINK = 0;
    private static final int TIMEOUT_MS = 15000;
    private static final int MAX_PAGE_CHARS = 256 * 1024;
    private static final String MOBILE_USER_AGENT = "Mozilla/5.0 (Linux; Android) AppleWebKit/537.36 "
            + "(KHTML, like Gecko) Chrome/50.0 Mobile Safari/537.36";
    private static final String DESKTOP_USER_AGENT = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 "
            + "(KHTML, like Gecko) Chrome/50.0 Safari/537.36";
    /**
     * The title is the first title element this pattern finds in at most the first 262144 chars
     * read (one more 4096-char buffer can overshoot that). In Chromium the title comes from the
     * parsed document and follows scripts that change it.
     */
    private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern CHARSET = Pattern.compile("charset=\"?([\\w.:-]+)", Pattern.CASE_INSENSITIVE);

    private final int mId;
    private final Context mContext;
    private final boolean mIncognito;
    private final TabModelSelector mSelector;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<TabObserver> mObservers = new ArrayList<>();
    private final List<WebContentsObserver> mWebContentsObservers = new ArrayList<>();
    private final List<NavigationEntry> mEntries = new ArrayList<>();
    private final Contents mContents = new Contents();
    private final ContextMenuHelper mContextMenuHelper = new ContextMenuHelper();
    private final LinearLayout mPageView;
    private final TextView mTitleView;
    private final TextView mUrlView;
    private NativePageFactory mNativePageFactory;
    private NativePage mNativePage;
    private int mIndex = -1;
    private int mLoadId;
    private String mPendingUrl;
    private String mUrl = "";
    private String mOriginalUrl = "";
    private String mTitle = "";
    private boolean mIsImage;
    private boolean mHidden = true;
    private boolean mDesktopUserAgent;

    public Tab(int id, Context context, boolean incognito, TabModelSelector selector) {
        mId = id;
        mContext = context;
        mIncognito = incognito;
        mSelector = selector;
        mPageView = new LinearLayout(context);
        mPageView.setOrientation(LinearLayout.VERTICAL);
        mTitleView = new TextView(context);
        mTitleView.setTextSize(20);
        mUrlView = new TextView(context);
        mPageView.addView(mTitleView);
        mPageView.addView(mUrlView);
        mPageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press anywhere on the page view reports the page's own URL as the link,
                // or as the image source when the page is an image. In Chromium the params
                // describe the element under the press.
                return mContextMenuHelper.showContextMenu(v,
                        new ContextMenuParams(mUrl, mIsImage ? null : mUrl, mIsImage ? mUrl : null, mTitle));
            }
        });
    }

    public int getId() {
        return mId;
    }

    public Context getApplicationContext() {
        return mContext.getApplicationContext();
    }

    public boolean isIncognito() {
        return mIncognito;
    }

    public TabModelSelector getTabModelSelector() {
        return mSelector;
    }

    public WebContents getWebContents() {
        return mContents;
    }

    public void addObserver(TabObserver observer) {
        mObservers.add(observer);
    }

    public void removeObserver(TabObserver observer) {
        mObservers.remove(observer);
    }

    public void setNativePageFactory(NativePageFactory factory) {
        mNativePageFactory = factory;
    }

    public void setContextMenuPopulator(ChromeContextMenuPopulator populator) {
        mContextMenuHelper.setPopulator(populator);
    }

    /** The URL shown: the one loading, else the last committed one. */
    public String getUrl() {
        return mUrl;
    }

    /** The URL that was asked for before any redirect, of the last committed entry. */
    public String getOriginalUrl() {
        return mOriginalUrl;
    }

    public String getTitle() {
        return mNativePage != null ? mNativePage.getTitle() : mTitle;
    }

    /** The native page's view when one is shown, else the page view. */
    public View getView() {
        return mNativePage != null ? mNativePage.getView() : mPageView;
    }

    public NativePage getNativePage() {
        return mNativePage;
    }

    public boolean isNativePage() {
        return mNativePage != null;
    }

    /** Shows the page (null: the page view) and destroys the native page shown before. */
    public void showNativePage(NativePage page) {
        NativePage previous = mNativePage;
        if (previous == page) {
            return;
        }
        mNativePage = page;
        for (TabObserver observer : new ArrayList<>(mObservers)) {
            observer.onContentChanged(this);
        }
        if (previous != null) {
            previous.destroy();
        }
    }

    public boolean isHidden() {
        return mHidden;
    }

    public void show() {
        mHidden = false;
        for (TabObserver observer : new ArrayList<>(mObservers)) {
            observer.onShown(this);
        }
    }

    public void hide() {
        mHidden = true;
        for (TabObserver observer : new ArrayList<>(mObservers)) {
            observer.onHidden(this);
        }
    }

    public void loadUrl(LoadUrlParams params) {
        navigate(params.getUrl(), params, -1);
    }

    public boolean canGoBack() {
        return mIndex > 0;
    }

    public void goBack() {
        if (canGoBack()) {
            navigate(mEntries.get(mIndex - 1).mUrl, null, mIndex - 1);
        }
    }

    public void reload() {
        if (mIndex >= 0) {
            navigate(mEntries.get(mIndex).mUrl, null, mIndex);
        }
    }

    /**
     * Starts a load of a new entry (entryIndex -1) or of the entry at entryIndex. A load still
     * under way fails with -3 (ABORTED) first.
     */
    private void navigate(final String url, LoadUrlParams params, final int entryIndex) {
        if (mPendingUrl != null) {
            notifyFailed(mPendingUrl, -3, "net::ERR_ABORTED");
        }
        final int loadId = ++mLoadId;
        mPendingUrl = null;
        mUrl = url;
        notifyStarted(url, false);
        NativePage page = mNativePageFactory == null ? null : mNativePageFactory.createNativePage(this, url);
        if (page != null) {
            showNativePage(page);
            commit(url, url, page.getTitle(), false, entryIndex);
            return;
        }
        mPendingUrl = url;
        final String headers = params == null ? null : params.mVerbatimHeaders;
        final String referrer = params == null || params.mReferrer == null ? null : params.mReferrer.getUrl();
        final String userAgent = mDesktopUserAgent ? DESKTOP_USER_AGENT : MOBILE_USER_AGENT;
        // Every navigation fetches again in this stub, including one that changes only the
        // fragment. Chromium navigates within the same document for a fragment change instead.
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(loadId, url, headers, referrer, userAgent, entryIndex);
            }
        }).start();
    }

    /** Runs on a background thread; reports on the UI thread unless another load began since. */
    private void fetch(final int loadId, final String url, String headers, String referrer, String userAgent,
            final int entryIndex) {
        String finalUrl = url;
        String title = null;
        boolean image = false;
        int error = 0;
        String description = null;
        HttpURLConnection connection = null;
        try {
            URLConnection opened = new URL(url).openConnection();
            // A scheme without an HTTP connection, such as file:, ends as error -302 here, unlike
            // Chromium, which loads file: URLs itself.
            if (!(opened instanceof HttpURLConnection)) {
                throw new MalformedURLException(url);
            }
            connection = (HttpURLConnection) opened;
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestProperty("User-Agent", userAgent);
            if (referrer != null) {
                connection.setRequestProperty("Referer", referrer);
            }
            if (headers != null) {
                for (String line : headers.split("\n")) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        connection.setRequestProperty(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                    }
                }
            }
            InputStream body = connection.getResponseCode() >= 400 ? connection.getErrorStream()
                    : connection.getInputStream();
            // HttpURLConnection does not follow a redirect between http and https, so such a load
            // commits the redirect response under the first URL. Chromium follows it.
            finalUrl = connection.getURL().toString();
            String type = connection.getContentType();
            image = type != null && type.startsWith("image/");
            if (!image && body != null) {
                title = readTitle(body, type);
            }
        } catch (IOException e) {
            error = netError(e);
            description = String.valueOf(e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        final String committedUrl = finalUrl;
        final String pageTitle = title == null ? "" : title;
        final boolean isImage = image;
        final int errorCode = error;
        final String errorDescription = description;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loadId != mLoadId) {
                    return;
                }
                mPendingUrl = null;
                if (errorCode == 0) {
                    showNativePage(null);
                    commit(committedUrl, url, pageTitle, isImage, entryIndex);
                } else {
                    notifyFailed(url, errorCode, errorDescription);
                    if (loadId != mLoadId) {
                        return;
                    }
                    notifyStarted(url, true);
                    // The error page commits with an empty title, and the page view shows only its
                    // URL. Chromium renders an error page with its own title and text.
                    commit(url, url, "", false, entryIndex);
                }
            }
        });
    }

    private static String readTitle(InputStream body, String type) throws IOException {
        Matcher charset = CHARSET.matcher(type == null ? "" : type);
        Reader reader = new InputStreamReader(body, charset.find() ? charset.group(1) : "UTF-8");
        StringBuilder page = new StringBuilder();
        char[] buffer = new char[4096];
        int read;
        while (page.length() < MAX_PAGE_CHARS && (read = reader.read(buffer)) != -1) {
            page.append(buffer, 0, read);
        }
        reader.close();
        Matcher title = TITLE.matcher(page);
        return title.find() ? Html.fromHtml(title.group(1)).toString().trim() : null;
    }

    /** Chromium's net error code for a failed fetch (net/base/net_error_list.h). */
    private int netError(IOException e) {
        if (e instanceof MalformedURLException) {
            return -302; // UNKNOWN_URL_SCHEME
        }
        NetworkInfo network = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return -106; // INTERNET_DISCONNECTED
        }
        if (e instanceof UnknownHostException) {
            return -105; // NAME_NOT_RESOLVED
        }
        if (e instanceof SocketTimeoutException) {
            return -7; // TIMED_OUT
        }
        if (e instanceof ConnectException) {
            return -102; // CONNECTION_REFUSED
        }
        if (e instanceof NoRouteToHostException) {
            return -109; // ADDRESS_UNREACHABLE
        }
        if (e instanceof SSLException) {
            return -107; // SSL_PROTOCOL_ERROR
        }
        return -2; // FAILED
    }

    /** Makes the URL the entry at entryIndex, or a new last entry in place of any forward ones. */
    private void commit(String url, String originalUrl, String title, boolean image, int entryIndex) {
        String previous = mIndex >= 0 ? mEntries.get(mIndex).mUrl : null;
        if (entryIndex < 0) {
            mEntries.subList(mIndex + 1, mEntries.size()).clear();
            mEntries.add(new NavigationEntry(url));
            mIndex = mEntries.size() - 1;
        } else {
            mEntries.set(entryIndex, new NavigationEntry(url));
            mIndex = entryIndex;
        }
        mUrl = url;
        mOriginalUrl = originalUrl;
        mTitle = title;
        mIsImage = image;
        mTitleView.setText(title);
        mUrlView.setText(url);
        boolean fragment = previous != null && url.indexOf('#') >= 0
                && withoutFragment(previous).equals(withoutFragment(url));
        for (WebContentsObserver observer : new ArrayList<>(mWebContentsObservers)) {
            // Every commit is reported as a link transition, 0, even for a back, reload or typed
            // load. Chromium reports each navigation's own transition type.
            observer.didCommitProvisionalLoadForFrame(MAIN_FRAME_ID, true, url, PAGE_TRANSITION_LINK, fragment);
        }
    }

    private static String withoutFragment(String url) {
        int hash = url.indexOf('#');
        return hash < 0 ? url : url.substring(0, hash);
    }

    private void notifyStarted(String url, boolean isErrorPage) {
        for (WebContentsObserver observer : new ArrayList<>(mWebContentsObservers)) {
            observer.didStartProvisionalLoadForFrame(MAIN_FRAME_ID, -1, true, url, isErrorPage, false);
        }
    }

    private void notifyFailed(String url, int errorCode, String description) {
        for (WebContentsObserver observer : new ArrayList<>(mWebContentsObservers)) {
            observer.didFailLoad(true, true, errorCode, description, url, false);
        }
    }

    /** The tab's WebContents and NavigationController. */
    private class Contents implements WebContents, NavigationController {
        @Override
        public NavigationController getNavigationController() {
            return this;
        }

        @Override
        public void addObserver(WebContentsObserver observer) {
            mWebContentsObservers.add(observer);
        }

        @Override
        public boolean canGoBack() {
            return Tab.this.canGoBack();
        }

        @Override
        public void goBack() {
            Tab.this.goBack();
        }

        @Override
        public int getLastCommittedEntryIndex() {
            return mIndex;
        }

        @Override
        public NavigationEntry getEntryAtIndex(int index) {
            return index >= 0 && index < mEntries.size() ? mEntries.get(index) : null;
        }

        @Override
        public void setUseDesktopUserAgent(boolean override, boolean reloadOnChange) {
            boolean changed = mDesktopUserAgent != override;
            mDesktopUserAgent = override;
            if (changed && reloadOnChange) {
                reload();
            }
        }
    }
}

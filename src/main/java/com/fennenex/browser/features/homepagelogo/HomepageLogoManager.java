/*
 * Keeps one process-wide homepage logo and refreshes it whenever the logo endpoint setting
 * changes. onCreate registers the listener and onDestroy unregisters it. fetchLogo runs a single
 * background load through Glide with a ten-second wait and stores the result as a HomepageLogo.
 * Readers fetch it with getHomepageLogo. A volatile flag drops extra fetch requests while one is
 * in flight. HomepageLogo.start and stop animate the image only when it is a GIF.
 */
package com.fennenex.browser.features.homepagelogo;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.FutureTarget;
import com.fennenex.browser.settings.Setting;
import com.fennenex.browser.settings.SettingDefinition;
import com.fennenex.browser.settings.SettingsManager;
import com.fennenex.browser.utils.ApplicationHelper;
import com.fennenex.browser.utils.NtentThreadPool;
import com.fennenex.browser.utils.StrUtil;

import java.util.concurrent.TimeUnit;

import org.chromium.base.Log;

import android.graphics.drawable.Drawable;

public class HomepageLogoManager implements Setting.OnSettingChangedListener<String> {

    final static String TAG = HomepageLogoManager.class.getSimpleName();

    private static HomepageLogoManager instance = null;

    Context mContext;

    private static HomepageLogo mHomepageLogo;

    /**
     * Set inside the synchronized fetchLogo and cleared at the end of the worker, so at most one
     * fetch is queued at a time.
     */
    static volatile boolean sPullingLogo;

    /**
     * Seconds, applied as the wait limit on the Glide future below.
     */
    private static final int TIMEOUT_LOGO_FETCH = 10;

    /**
     * Lazily creates the single instance, whose constructor needs the base application to exist
     * already.
     */
    public static HomepageLogoManager getInstance() {
        if (instance == null) {
            instance = new HomepageLogoManager();
        }
        return instance;
    }

    private HomepageLogoManager() {
        mContext = ApplicationHelper.getBaseApplication().getApplicationContext();
    }

    /**
     * The logo field is static but guarded by this singleton's monitor through both accessors.
     */
    public synchronized HomepageLogo getHomepageLogo() {
        return mHomepageLogo;
    }

    final synchronized void setHomepageLogo(HomepageLogo homepageLogo) {
        mHomepageLogo = homepageLogo;
    }

    /**
     * Registration is required for setting changes to trigger fetchLogo, and onDestroy must undo
     * it before the context is dropped.
     */
    public void onCreate() {
        mContext = ApplicationHelper.getBaseApplication().getApplicationContext();
        SettingsManager.getInstance().getSetting(SettingDefinition.CONFIG_HOMEPAGE_LOGO_IMAGE_ENDPOINT).addOnSettingChangedListener(this);

    }

    public void onDestroy() {
        mContext = null;
        SettingsManager.getInstance().getSetting(SettingDefinition.CONFIG_HOMEPAGE_LOGO_IMAGE_ENDPOINT).removeOnSettingChangedListener(this);
    }

    @Override
    public void onSettingChanged(Setting<String> setting, String newValue, String oldValue) {
        String.format("Setting change new value: %s old value: %s", newValue, oldValue);

        fetchLogo();
    }

    public synchronized void fetchLogo() {

        if (!sPullingLogo) {

            sPullingLogo = true;

            NtentThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {

                    String logoImageEndpoint = SettingsManager.getInstance().readString(SettingDefinition.CONFIG_HOMEPAGE_LOGO_IMAGE_ENDPOINT);
                    // An empty endpoint clears the logo immediately without contacting Glide.
                    if (StrUtil.safeEmpty(logoImageEndpoint)) {
                        setHomepageLogo(null);
                    } else {
                        // Any exception while building, starting or waiting for the request is
                        // logged and leaves d null. A failed fetch therefore clears the previous
                        // logo instead of keeping it.
                        Drawable d = null;
                        try {
                            // Future target for the image, loaded on the main thread
                            FutureTarget<Drawable> target = Glide.with(mContext).load(logoImageEndpoint).submit();
                            // Blocks this pool thread for at most ten seconds, and a timeout
                            // surfaces as an exception caught below.
                            d = (Drawable) target.get(TIMEOUT_LOGO_FETCH, TimeUnit.SECONDS); //NOSONAR
                        } catch (Exception ex) {
                            Log.w(TAG, "Error fetching homepage logo", ex);
                        }
                        setHomepageLogo(d == null ? null : new HomepageLogo(d));
                    }
                    // The flag is cleared only after the new logo is stored, so a following
                    // fetchLogo starts from the updated state.
                    sPullingLogo = false;
                }
            });
        }
    }

    /**
     * Wraps the loaded Drawable so callers can start or stop animation without knowing its type,
     * and for a non-GIF drawable these calls do nothing.
     */
    public static class HomepageLogo {

        private Drawable mDrawable;

        HomepageLogo(Drawable drawable) {
            mDrawable = drawable;
        }

        public Drawable getDrawable() {
            return mDrawable;
        }

        public void start() {
            if (mDrawable instanceof GifDrawable) {
                ((GifDrawable) mDrawable).start();
            }
        }

        public void stop() {
            if (mDrawable instanceof GifDrawable) {
                ((GifDrawable) mDrawable).stop();
            }
        }
    }
}

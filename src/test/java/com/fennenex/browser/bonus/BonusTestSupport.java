/*
 * Starts a StubServer on a free port that serves the stubs/stubserver/data directory, then nulls
 * four static singleton fields by reflection and initialises DbManager again. The endpoints are
 * written only after this reset, so they go to the settings instance obtained after sInstance was
 * cleared. waitFor delegates to DbTestSupport, and set writes a setting through SettingsManager.
 */
package com.fennenex.browser.bonus;

import com.fennenex.browser.bonus.achievements.AchievementsManager;
import com.fennenex.browser.db.DbManager;
import com.fennenex.browser.db.DbTestSupport;
import com.fennenex.browser.features.balancecheck.MSISDNHelper;
import com.fennenex.browser.settings.SettingDefinition;
import com.fennenex.browser.settings.SettingsManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Statics outlive a test's application in the sandbox: drops the singletons a new process would
 * not have, and points the endpoints at a replacement server of this test.
 */
final class BonusTestSupport {

    static StubServer startServer() throws IOException {
        // Port 0 lets the server pick a free port, which getPort then reports for the endpoint
        // URLs.
        StubServer server = new StubServer(0, new File("stubs/stubserver/data")).start();
        clear(DbManager.class, "sInstance");
        clear(SettingsManager.class, "sInstance");
        clear(AchievementsManager.class, "manager");
        clear(MSISDNHelper.class, "sCheckDone");
        DbManager.init();
        String base = "http://127.0.0.1:" + server.getPort();
        set(SettingDefinition.END_POINT_CARRIER_ID, base + "/msisdn");
        set(SettingDefinition.END_POINT_ACHIEVEMENTS, base + "/achievements");
        set(SettingDefinition.END_POINT_ANALYTICS, base + "/analytics");
        return server;
    }

    static void set(SettingDefinition definition, Object value) {
        SettingsManager.getInstance().getSetting(definition).set(value);
    }

    static void waitFor(BooleanSupplier condition) {
        DbTestSupport.waitFor(condition);
    }

    /**
     * Sets a static field to null; a missing field fails the test with an AssertionError instead
     * of being ignored.
     */
    private static void clear(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}

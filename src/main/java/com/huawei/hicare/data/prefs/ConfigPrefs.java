package com.huawei.hicare.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.common.core.app.AppComponentManager;

import java.util.Set;

/**
 * The app's stored settings: the manual catalogue's state ("manual_config") and the area-data
 * flags, each in the prefs file its readers name.
 */
public final class ConfigPrefs {
    private static final ConfigPrefs INSTANCE = new ConfigPrefs();
    private static final String MANUAL = "manual_config";

    private ConfigPrefs() {
    }

    public static ConfigPrefs getInstance() {
        return INSTANCE;
    }

    public static ConfigPrefs load() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(String name) {
        return AppComponentManager.getInstance().getContext().getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
    }

    /**
     * Sets a flag that other screens read from prefs file prefsName, such as "pro"/"pro" once the
     * provinces are stored.
     */
    public static void saveFlag(String prefsName, String key, boolean value) {
        prefs(prefsName).edit().putBoolean(key, value).commit();
    }

    public static void saveLanguages(Set<String> languages) {
        prefs(MANUAL).edit().putStringSet("languages", languages).commit();
    }

    public static void saveCurrentLanguage(String language) {
        prefs(MANUAL).edit().putString("currentLanguage", language).commit();
    }

    public static void saveVersionId(String versionId) {
        prefs(MANUAL).edit().putString("versionId", versionId).commit();
    }

    public static void saveManualUrl(String url) {
        prefs(MANUAL).edit().putString("manualUrl", url).commit();
    }

    public static String getVersionId() {
        return prefs(MANUAL).getString("versionId", "");
    }

    public static String getManualUrl() {
        return prefs(MANUAL).getString("manualUrl", "");
    }

    /**
     * The state of the app's configuration (3 = ready) as its loader stores it; 0 before that.
     */
    public static int getState() {
        return prefs(MANUAL).getInt("state", 0);
    }
}

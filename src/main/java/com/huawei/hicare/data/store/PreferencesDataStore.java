package com.huawei.hicare.data.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.common.core.app.AppComponentManager;

/**
 * The main screen's own settings, in the prefs "main_settings": whether the first-run guide is
 * still due, and the tab shown last.
 */
public final class PreferencesDataStore {
    private static final PreferencesDataStore INSTANCE = new PreferencesDataStore();

    private PreferencesDataStore() {
    }

    public static PreferencesDataStore getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return AppComponentManager.getInstance().getContext().getSharedPreferences("main_settings",
                Context.MODE_PRIVATE);
    }

    public static boolean isFirstLaunch() {
        return prefs().getBoolean("firstLaunch", true);
    }

    public static void setFirstLaunch(boolean firstLaunch) {
        prefs().edit().putBoolean("firstLaunch", firstLaunch).commit();
    }

    public static int getLastTab() {
        return prefs().getInt("lastTab", 0);
    }

    public static void saveLastTab(int tab) {
        prefs().edit().putInt("lastTab", tab).commit();
    }

    /**
     * Nothing in the app registers the device, so the main screen asks for the site on each
     * start.
     */
    public static boolean isDeviceRegistered() {
        return prefs().getBoolean("deviceRegistered", false);
    }
}
